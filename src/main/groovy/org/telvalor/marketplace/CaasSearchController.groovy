/*
 * Answers a federated search request by handing the request params to SearchService and rendering
 * the returned ResultList as an RSS 2.0 feed string through the injected RomeOutputService.
 */
package org.telvalor.marketplace

class CaasSearchController {

    def RomeOutputService

    def get() {

        log.debug("/caas/search/v0 $actionName() params=${params.sort()}" )

        def partners = Partner.getAllInAkaList(params.aka)
        println partners
        params['selectedPartners'] = params['aka']

        // the search service reads the query from 'searchText', so 'text' is moved there and cleared
        params['searchText'] = params['text']
        params['text'] = ''

        ResultList resultList = SearchService.search(params)
        println(resultList)

        // The feed is built as a single string, with the same text passed as title and
        // description, and sent back as the response body.
        String output = RomeOutputService.outputRSS(resultList,'rss_2.0', 'SimpleC2 Marketplace Federated Search Feed', 'http://www.example.com/', 'SimpleC2 Marketplace Federated Search Feed')
        return render(output)

    }

}
