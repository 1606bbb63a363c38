/*
 * Runs store, search, upload and delete end to end against partners whose REST configs point back
 * at this same test server's /partner/search and /partner/register actions. The class setup builds
 * REM2 with a search and a register action, PUTTER and GETTER that register with PUT and GET, and
 * GONE whose search URL points at a port where nothing listens. All tests share the in-memory
 * store for the life of the process, so resources stored by one test stay visible to the others.
 */
package org.telvalor.marketplace

import groovy.json.JsonSlurper
import org.junit.BeforeClass
import org.junit.Test
import org.telvalor.marketplace.PartnerAction.Act
import org.telvalor.marketplace.PartnerActionRestConfig.Method

import static org.telvalor.marketplace.TestServer.*

class PartnerJobsTest {

    // Runs once for the class; the partners stay stored for every test after it.
    @BeforeClass
    static void partners() {
        partner('REM2', [(Act.SEARCH): [Method.GET, '/partner/search', 'format=rss'],
                         (Act.REGISTER): [Method.POST, '/partner/register', 'context=marketplace']])
        partner('PUTTER', [(Act.REGISTER): [Method.PUT, '/partner/register', 'context=put']])
        partner('GETTER', [(Act.REGISTER): [Method.GET, '/partner/register', 'context=get']])
        Partner gone = partner('GONE', [(Act.SEARCH): [Method.GET, '/search', '']])
        // The changed baseUrl needs no save, because the stub store keeps the saved object itself;
        // GONE's search then fails with a refused connection.
        PartnerActionRestConfig.list().find { it.partnerAction.partner == gone }.baseUrl = 'http://localhost:1'
    }

    // Save is called by GET; the dispatcher treats query parameters like form fields.
    private static String save(Map fields) {
        get("/registration/save?${fields.collect { "${it.key}=${q(it.value)}" }.join('&')}")
    }

    /** Stores a resource at REM2 and answers the URL the partner keeps it under. */
    private static String store(String name, String description) {
        // This exact text is what RegistrationController.save renders when StoreService returns no
        // exception.
        assert save(name: name, description: description, type: 'Widget', selectedPartners: 'REM2') == 'Stored the resource at REM2'
        String feed = get("/partner/search?text=${q(name)}")
        // Looks the item up by title in REM2's RSS search feed and returns its link, which later
        // serves as the repository URL for the DSD form and for delete.
        new XmlSlurper().parseText(feed).channel.item.find { it.title == name }.link.text()
    }

    @Test
    void storedResourcesAreFoundBySearchCaasAndHomepage() {
        store('Tide table', '[Featured] tides')
        // Repeating selectedPartners sends both aliases, so one search asks a partner that answers
        // and one that fails.
        String page = get('/search/index?searchText=tide&selectedPartners=REM2&selectedPartners=GONE')
        assert page.contains('>Tide table</a> <small>REM2</small>')
        assert page.count('rss20.xml (dev only') == 4 && page.contains('>Recommended item</a>')
        // GONE's failure is listed as an item naming the refused localhost:1 connection, while
        // REM2's hit still shows, as SearchService collects exceptions per partner.
        assert page =~ /<li>GONE: .*localhost:1 refused/

        def rss = new XmlSlurper().parseText(get('/caasSearch/get?text=tide&aka=REM2'))
        assert rss.channel.item*.title*.text() == ['Tide table']

        String home = get('/')
        // The '[Featured]' marker in the description puts the resource into the homepage's
        // featured list.
        assert home =~ /class="featured"><li><a href="[^"]+">Tide table</
        assert home.contains('Sample item four</a> <small>Sample news</small>')
    }

    @Test
    void resourcesAreStoredByPostOrPutAndOtherMethodsReported() {
        assert save(name: 'Put one', description: 'd', selectedPartners: 'PUTTER') == 'Stored the resource at PUTTER'
        assert get('/partner/search?text=Put+one').contains('<title>Put one</title>')
        // The double space is part of the expected message.
        assert save(name: 'Get one', selectedPartners: 'GETTER') == 'Could not store the resource: unrecognized method for doing store:  GET'
        // NOBODY matches no partner, so no register action is found.
        assert save(name: 'Nobody', selectedPartners: 'NOBODY').startsWith('Could not store the resource: no partners know how to do store')
    }

    @Test
    void uploadedFileIsForwardedToThePartner() {
        HttpURLConnection conn = open('/registration/doUploadFile')
        String boundary = 'boundary42'
        conn.requestMethod = 'POST'
        conn.doOutput = true
        // The multipart body is written by hand; the dispatcher's MultipartRequest splits it into
        // the selectedPartners field and the files[] file.
        conn.setRequestProperty('Content-Type', "multipart/form-data; boundary=${boundary}")
        conn.outputStream.withWriter('UTF-8') {
            it << "--${boundary}\r\nContent-Disposition: form-data; name=\"selectedPartners\"\r\n\r\nREM2\r\n"
            it << "--${boundary}\r\nContent-Disposition: form-data; name=\"files[]\"; filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n"
            it << "--${boundary}--\r\n"
        }
        // The partner's answer comes back unchanged: the file's name and size, and 'hello' is 5
        // bytes.
        assert new JsonSlurper().parse(conn.inputStream) == [[name: 'note.txt', size: 5]]
    }

    @Test
    void storedResourceLoadsIntoTheDsdFormAndIsDeleted() {
        String url = store('River gauge', 'levels')
        String dsd = get("/dsd/index?repositoryUrl=${q(url)}")
        assert dsd.contains('"name":"River gauge"') && dsd.contains('"description":"levels"')
        // The same resource under another spelling of the host is not recognised: the DSD form
        // comes back empty and delete fails.
        String elsewhere = url.replace('localhost', '127.0.0.1')
        assert get("/dsd/index?repositoryUrl=${q(elsewhere)}").contains('"name":""')
        assert get("/registration/delete?repositoryUrl=${q(elsewhere)}").startsWith('Could not delete the resource:')

        assert get("/registration/delete?repositoryUrl=${q(url)}") == "Deleted ${url}"
        assert !get('/partner/search?text=River').contains('River gauge')
        // An empty repositoryUrl is refused before any partner is asked.
        assert get('/registration/delete?repositoryUrl=').startsWith('Could not delete the resource: not sufficient information')
        // Deleting an already deleted resource fails.
        assert get("/registration/delete?repositoryUrl=${q(url)}").startsWith('Could not delete the resource:')
        assert get("/dsd/index?repositoryUrl=${q(url)}").contains('"name":""')
    }
}
