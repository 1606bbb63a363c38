/*
 * Turns a result list into a ROME syndication feed: the arguments set the feed metadata, each
 * result item becomes one entry with a title, link, published date and HTML description, and
 * SyndFeedOutput writes the feed into an in-memory StringBuffer.
 */
package org.telvalor.marketplace

import com.sun.syndication.feed.synd.SyndContent
import com.sun.syndication.feed.synd.SyndContentImpl
import com.sun.syndication.feed.synd.SyndEntry
import com.sun.syndication.feed.synd.SyndEntryImpl
import com.sun.syndication.feed.synd.SyndFeed
import com.sun.syndication.feed.synd.SyndFeedImpl
import com.sun.syndication.io.SyndFeedOutput
import org.codehaus.groovy.runtime.StringBufferWriter
import org.springframework.web.util.UriUtils

class RomeOutputService {

    static String outputRSS(ResultList results, String typeVersion, String title, String link, String feedDescription) {

        SyndFeed feed = new SyndFeedImpl()
        // typeVersion must name a feed type that ROME can write.
        feed.feedType = typeVersion
        feed.title = title
        feed.link = link
        feed.description = feedDescription

        List entries = []

        // An empty results list yields a feed with no entries.
        results.each() { item ->

            SyndEntry entry = new SyndEntryImpl()
            entry.title = item.title
            // need to handle spaces in path (e.g. a file name)
            entry.link = item.url.contains(' ') ? UriUtils.encodePath(item.url, 'ISO-8859-1') : item.url
            entry.setPublishedDate(item.publishedDate)

            SyndContent description = new SyndContentImpl()
            description.setType("text/html")
            // Interpolating a null description gives the text 'null'.
            description.setValue("${item.description}")  // always a String, even when the description is null

            entry.setDescription(description)
            entries << entry

        }
        feed.setEntries(entries)


        StringBuffer sbuf = new StringBuffer()
        StringBufferWriter sbufWriter = new StringBufferWriter(sbuf)
        SyndFeedOutput output = new SyndFeedOutput()
        output.output(feed, sbufWriter)
        sbufWriter.close()
        return sbufWriter.toString()
    }


}
