/*
 * Drives the admin pages of the running TestServer over plain HTTP and checks what lands in the
 * in-memory store. The first test creates a partner, one of its actions and that action's REST
 * config by form POSTs, taking each new id from the redirect Location. It then edits the partner,
 * reads the list, show and JSON info pages, deletes the partner and checks that everything
 * belonging to it is gone. The other tests check alias validation and the Partner lookup helpers
 * on partners built directly with TestServer.partner.
 */
package org.telvalor.marketplace

import groovy.json.JsonSlurper
import org.junit.Test
import org.telvalor.marketplace.PartnerAction.Act

import static org.telvalor.marketplace.TestServer.*

class AdminTest {

    // Form-encodes every value with q and returns the connection unread, so the caller can look at
    // the status, the Location header or the body.
    private static HttpURLConnection post(String path, Map form) {
        HttpURLConnection conn = open(path)
        // Without this, HttpURLConnection would follow the 302 of a successful save to the show
        // page, and callers would see 200 and no Location.
        conn.instanceFollowRedirects = false
        conn.requestMethod = 'POST'
        conn.doOutput = true
        conn.outputStream.withWriter { it << form.collect { "${it.key}=${q(it.value.toString())}" }.join('&') }
        conn
    }

    @Test
    void partnerActionAndConfigAreCreatedEditedListedAndDeleted() {
        HttpURLConnection created = post('/partner/save', [name: 'Admin One', aka: 'ADM1', homepageUrl: 'http://adm1.test', description: 'first'])
        assert created.responseCode == 302
        // The redirect ends in the new id, so a Location such as .../partner/show/7 tokenizes to a
        // last element of '7'.
        String partnerId = created.getHeaderField('Location').tokenize('/')[-1]
        String actionId = post('/partnerAction/save', [name: 'adm1 search', act: 'SEARCH', enabled: 'true', partner: partnerId])
                .getHeaderField('Location').tokenize('/')[-1]
        assert post('/partnerActionRestConfig/save', [partnerAction: actionId, baseUrl: 'http://adm1.test', actionPath: '/s',
                queryParams: '', configSettings: '', method: 'GET']).responseCode == 302
        // Only description is sent, yet the next line still finds aka ADM1 in the list, so fields
        // left out of an update keep their values.
        assert post("/partner/update/${partnerId}", [description: 'edited']).responseCode == 302
        assert get("/partner/show/${partnerId}").contains('edited') && get('/partner/list').contains('<td>ADM1</td>')
        assert get('/partnerAction/create').contains("<option value=\"${partnerId}\">")

        def partners = new JsonSlurper().parseText(get('/partner/getPartnerInfo'))
        assert partners.find { it.aka == 'ADM1' }.description == 'edited'
        // JSON ids come back as numbers, so the id taken from the Location string is converted
        // before comparing.
        assert new JsonSlurper().parseText(get('/partnerAction/getPartnerActionInfo')).find { it.id == actionId.toInteger() }.act == 'SEARCH'
        assert new JsonSlurper().parseText(get('/partnerActionRestConfig/getPartnerActionRestConfigInfo')).any { it.baseUrl == 'http://adm1.test' }

        // deleting the partner deletes what belongs to it
        assert post("/partner/delete/${partnerId}", [:]).responseCode == 302
        // Only the status is read here; reading inputStream, as get does, would throw on a 404.
        assert open("/partner/show/${partnerId}").responseCode == 404
        assert open("/partnerAction/show/${actionId}").responseCode == 404
        // The test runs in the same process as the server, so it can ask the store directly
        // instead of going through a page.
        assert !PartnerActionRestConfig.list().any { it.baseUrl == 'http://adm1.test' }
    }

    @Test
    void blankOrDuplicateAliasesAreRefused() {
        // A blank alias is refused with the validation message in a page body rather than a
        // redirect.
        assert post('/partner/save', [name: 'Admin Two', aka: '', homepageUrl: 'h', description: 'd']).inputStream.text
                .contains('Property [aka] of class [Partner] cannot be blank')
        partner('ADM2', [:])
        // A duplicate alias answers 200 instead of the 302 of a stored partner, and the next line
        // checks that no second ADM2 was stored.
        assert post('/partner/save', [name: 'Admin Three', aka: 'ADM2', homepageUrl: 'h', description: 'd']).responseCode == 200
        assert Partner.findAllByAka('ADM2').size() == 1
    }

    @Test
    void partnersAreFoundByAliasAndAct() {
        Partner registers = partner('ADM3', [(Act.REGISTER): [PartnerActionRestConfig.Method.POST, '/partner/register', 'context=c']])
        Partner searches = partner('ADM4', [(Act.SEARCH): [PartnerActionRestConfig.Method.GET, '/partner/search', '']])
        // The result follows the order of the aliases given, not the order the partners were made.
        assert Partner.getAllInAkaList(['ADM4', 'ADM3']) == [searches, registers]
        // An unknown alias gives a null entry, not an empty list, which is why SearchService
        // checks each partner for null.
        assert Partner.getAllInAkaList('NONE') == [null]
        // With no aliases at all every partner is returned.
        assert Partner.getAllInAkaList(null).containsAll([registers, searches])
        assert Partner.findAllEnabledPartners(Act.REGISTER).contains(registers)
        assert !Partner.findAllEnabledPartners(Act.REGISTER).contains(searches)
        assert registers.findAllEnabledPartnerActions(Act.REGISTER)*.name == ['ADM3 REGISTER']
        assert registers.findAllEnabledPartnerActions(Act.SEARCH).isEmpty()
        assert registers.canRegister() && !searches.canRegister()
        assert PartnerController.canRegister(new SourceInfo(name: 'ADM3'))
        assert !PartnerController.canRegister(new SourceInfo(name: 'ADM4'))
    }
}
