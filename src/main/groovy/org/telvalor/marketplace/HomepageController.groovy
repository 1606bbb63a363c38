package org.telvalor.marketplace

class HomepageController {

    static ResultList getFeaturedList() {
        // Search for "Featured" listings of the REM2 partner
        Map params = [:]
        params['searchText'] = '[Featured]'
        params['selectedPartners'] = 'REM2'
        return SearchService.search(params)
    }

    static ResultList getNews() {
        def config = AppConfigsService.getConfigs()
        def categories = config.marketplace.news
        ResultList listing = new ResultList()

        // With no configured categories, the caller still gets a one-item list holding a
        // placeholder message instead of an empty list.
        if (categories.isEmpty()) {
            listing << new ResultItem('', 'No news feeds are currently reporting')
        } else {
            //assume ConfigObject is Map of key: String, value: ArrayList (of item categories)
            categories.each { category ->
                //iterate each ArrayList, which contains 1..n feed ConfigObjects
                category.value.each { cfitem ->
                    cfitem.each { feed ->
                        println "     ${category.key}.['${feed.key}'] -> ${feed.value}"
                        // A malformed feed URL string throws here, which ends the whole news build
                        // rather than skipping that one feed.
                        URL url = new URL(feed.value)
                        SourceInfo src = new SourceInfo(name: feed.key, homepageUrl: feed.value, description: feed.key)
                        def feedListing = RomeIngestService.convert(url, src)
                        // Orders the feed's items by updatedDate, oldest first, before they are
                        // merged into the combined listing.
                        feedListing.sort {it.updatedDate}
                        listing.mergeWith(feedListing)
                    }
                }
            }
        }

        return listing
    }

    def index() {
        // Safe navigation leaves loginName null when the request has no authenticated principal.
        String loginName =  request.getUserPrincipal()?.getName()
        System.out.println("loginName : " + loginName)

        def featured = getFeaturedList()
        def news = getNews()

        List exceptions = []
        // Pools exceptions from both listings so the view can report a failure in either source.
        if (featured.hasExceptions()) featured.exceptions.each{exceptions << it}
        if (news.hasExceptions()) news.exceptions.each{exceptions << it}

        return [ exceptions: exceptions, listing: featured, newsList: news]
    }

}
