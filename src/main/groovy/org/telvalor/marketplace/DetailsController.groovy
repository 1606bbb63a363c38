/*
 * Parses the request's JSON entry into a result item and passes it to the view.
 */
package org.telvalor.marketplace

class DetailsController {
    def index() {
        println "DetailsController.index():  params=${params}"
        ResultItem item = ResultItem.fromJson(params['entry'], 'org.telvalor.marketplace')
        // The returned map is the view model, holding the raw JSON beside the parsed item.
        [entry:item, source:item.source, json:params['entry']]
    }
}
