/*
 * Converts RSS/Atom syndication feeds into a ResultList of ResultItem entries using the ROME
 * parser. The HTTP-response and URL overloads each get the feed into a SyndFeed and hand it to the
 * SyndFeed overload, which does all the mapping. That overload copies feed-level metadata, then
 * per-entry fields and foreign markup, and tags every item with the given source. The only shared
 * state is the logger.
 */
package org.telvalor.marketplace

import com.sun.syndication.feed.synd.SyndFeed
import com.sun.syndication.io.SyndFeedInput
import com.sun.syndication.io.XmlReader
import groovy.util.slurpersupport.GPathResult
import groovy.xml.XmlUtil
import groovyx.net.http.HttpResponseDecorator
import org.apache.commons.logging.LogFactory

public class RomeIngestService {

    static transactional = false
    private static final log = LogFactory.getLog(this)

    /**
     * Only a 200 status is parsed. Any other status, or a body that is neither a GPathResult nor a
     * ByteArrayInputStream, returns an empty ResultList with no exception recorded.
     */
    static ResultList convert(HttpResponseDecorator resp, SourceInfo source) {
        SyndFeedInput input
        SyndFeed feed
        ResultList listing = new ResultList()

        if (resp.status == 200) {
            if (resp.data instanceof GPathResult) {
                input = new SyndFeedInput()
                // The already parsed GPath tree is serialized back to XML text so that ROME can
                // parse it itself.
                String str = XmlUtil.serialize(resp.data)
                feed = input.build(new StringReader(str))
                listing = convert(feed, source)
                println "from gpathResult:  ${listing.size()}"
            }
            else if (resp.data instanceof ByteArrayInputStream) {
                input = new SyndFeedInput()
                feed = input.build(new InputStreamReader(resp.data))
                listing = convert(feed, source)
                println "from byteArrayInputStream:  ${listing.size()}"
            }
            else {
               println "don't know how to handle ${resp.data.class.name} type"
            }
        }
        listing
    }

    /**
     * Failures while opening or parsing are not thrown. They are logged and added to the list's
     * exceptions as a FeedIngest-stage ProcessException, so callers must check exceptions as well
     * as size.
     */
    static ResultList convert(URL url, SourceInfo source) {
        ResultList list = new ResultList()
        SyndFeedInput input = new SyndFeedInput()
        try {
            Reader reader = null
            if (NetworkProxyService.usingProxies()) {
                //  if the system is using proxies, supply the connection information via the helper class to the reader
                reader = new XmlReader(NetworkProxyService.getUrlConnection(url))
            }
            else {
                // no proxies, read the URL directly
                reader = new XmlReader(url)
            }
            if (reader) {
                SyndFeed feed = reader.withReader { input.build(it) }
                list = convert(feed, source)
            }
        }
        catch (Exception e) {
            log.error( "convert( ${url}, ${source} )\n  ${e.getClass().simpleName}:  ${e.message}" )
            ProcessException pe = new ProcessException(e, source, ProcessException.Stage.FeedIngest)
            list.exceptions.add(pe)
        }
        list
    }

    /**
     * Copies the feed's link, title and description onto the list, then builds one ResultItem per
     * entry, in feed order.
     */
    static ResultList convert(SyndFeed feed, SourceInfo source) {
        ResultList listing = new ResultList()
        listing.url = feed.link
        listing.title = feed.title
        listing.description = feed.description
        listing.sources.add(source)
        // The source just added, which every item in this listing shares.
        SourceInfo src = listing.sources[0]
           
        feed.entries.each {
            def ri = new ResultItem(it.link, it.title)
            ri.description = it.description?.value
            ri.publishedDate = it.publishedDate
            ri.updatedDate = it.updatedDate
            ri.source = src

            // Each foreign element is recorded as a namespace on the list and as extension data on
            // the item, whatever its namespace. Only the two recognized namespaces also set typed
            // fields.
            List e = it.getForeignMarkup()
            e.each { fmks ->
                def nsUri = fmks.getNamespaceURI()
                listing.addNamespace(fmks.getNamespacePrefix(), fmks.getNamespaceURI())
                ri.addExtData(fmks.getNamespaceURI(), fmks.getNamespacePrefix(), fmks.getName(), fmks.getValue())
                if (['http://telvalor.org/rem2/rss-ext/', "http://www.simplec2.org"].contains(nsUri)) {
                    // For example, a "type" element with value "widget" sets category to "widget".
                    // Unlisted names are ignored, and a later duplicate element overwrites an
                    // earlier one.
                    switch (fmks.getName()) {
                        case "type": ri.category = fmks.getValue()
                            break
                        case "mimeType": ri.mime = fmks.getValue()
                            break
                        case "repository-url": ri.repositoryUrl = fmks.getValue()
                            println("repository-url=${ri.repositoryUrl}")
                            break
                        case "imageUrl": ri.imageUrl = fmks.getValue()
                            break
                    }
                }  // end if we have the namespace of interest
            }   // end for each foreign markup

            listing.add(ri)
        }  // end for each entry

        listing
    }

}
