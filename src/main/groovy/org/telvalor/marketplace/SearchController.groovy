/*
 * Builds the search page model by running SearchService.search on the request parameters, merging
 * its results into a main listing and adding a recommended listing, all partners and the partners
 * chosen in the request. In development it also ingests local RSS and Atom sample files through
 * RomeIngestService: RSS items join the main listing and Atom items become the recommended
 * listing. Exceptions from both listings are gathered into one list.
 */
package org.telvalor.marketplace

import com.sun.syndication.feed.synd.SyndFeed
import com.sun.syndication.io.SyndFeedInput

import grails.util.GrailsUtil

class SearchController {

    def index() {
        log.debug("index() params=${params}")

        // A missing or empty searchText becomes an empty string for the view.
        def searchText = params['searchText'] ?: ''

        def partners = Partner.findAll().sort{it.name}

        def selectedPartners = getSelectedPartners(params)

        ResultList listing = new ResultList()
        // Outside development this stays an empty ResultList, so its exceptions add nothing.
        ResultList rListing = new ResultList()
        ResultList searchList = SearchService.search(params)
        listing.mergeWith(searchList)

        def basepath = "web-app/testfiles"
        // in development, add results from local sample feed files
        if (GrailsUtil.environment == 'development') {
            Reader rss20reader = new FileReader("${basepath}/rss20.xml")
            SyndFeedInput syndfeed = new SyndFeedInput()
            SyndFeed feed = rss20reader.withReader { syndfeed.build(it) }
            SourceInfo src = new SourceInfo()
            src.name="rss20.xml (dev only, always shows 4 items)"
            ResultList devList = RomeIngestService.convert(feed,src)
            listing.mergeWith(devList)

            Reader atomReader = new FileReader("${basepath}/atom10.xml")
            SyndFeedInput syndfeed2 = new SyndFeedInput()
            SyndFeed feed2 = atomReader.withReader { syndfeed2.build(it) }
            SourceInfo src2 = new SourceInfo(name:'atom10.xml (dev only file)')
            // Replaces the recommended listing rather than merging into it.
            rListing =  RomeIngestService.convert(feed2,src2)
        }

        // Facet counts are fixed here, not derived from the results.
        def facets = [:]
        def noaa = ['localhost':"3"]
        facets["Sources"] = noaa

        List<String> exceptions = []
        // Recommended-listing exceptions come before those of the main listing.
        if ( rListing.hasExceptions()) {
            rListing.exceptions.each {exceptions << it}
        }
        if ( listing.hasExceptions()) {
            listing.exceptions.each {exceptions << it}
        }

        [searchText: searchText, partners:partners, exceptions:exceptions,
                selectedPartners: selectedPartners,  reccommendedListing:rListing,
                listing:listing, facets:facets]
    }

    // looks up the partners named in the selectedPartners request parameter
    static List<Partner> getSelectedPartners(Map params) {
        def sp = params['selectedPartners']
        List selectedPartners = Partner.getAllInAkaList(sp)
        return selectedPartners
    }
}
