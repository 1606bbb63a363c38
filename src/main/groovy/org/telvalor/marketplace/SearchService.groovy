/*
 * Federated search: asks every enabled SEARCH action of the selected partners for the search
 * text over REST and merges the feeds they answer into one ResultList. A partner that fails, or
 * an alias that names no partner, becomes a Search-stage exception of the list, and the other
 * partners still answer.
 */
package org.telvalor.marketplace

import org.telvalor.marketplace.PartnerAction.Act

class SearchService {

    static transactional = false

    static ResultList search(Map params) {
        ResultList results = new ResultList()
        Partner.getAllInAkaList(params['selectedPartners']).each { partner ->
            if (!partner) {
                results.exceptions << new ProcessException(null, null, ProcessException.Stage.Search,
                        "no partner is known by one of the aliases ${params['selectedPartners']}")
                return
            }
            partner.findAllEnabledPartnerActions(Act.SEARCH).each { pa ->
                try {
                    PartnerActionRestConfig config = PartnerActionRestConfig.findByPartnerAction(pa)
                    Map query = [:]
                    config.queryParams?.split('&')?.each { pair ->
                        if (pair.contains('=')) query[pair.substring(0, pair.indexOf('='))] = pair.substring(pair.indexOf('=') + 1)
                    }
                    query['text'] = params['searchText']
                    def resp = RestService.get(new URL(config.baseUrl + config.actionPath), query, [:])
                    results.mergeWith(RomeIngestService.convert(resp, partner.toSourceInfo()))
                } catch (Exception e) {
                    results.exceptions << new ProcessException(e, partner.toSourceInfo(), ProcessException.Stage.Search)
                }
            }
        }
        return results
    }
}
