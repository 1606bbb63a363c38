/*
 * Serves PartnerActionRestConfig records through Grails scaffolded actions, plus one action that
 * returns every record as JSON.
 */
package org.telvalor.marketplace

import grails.converters.JSON

class PartnerActionRestConfigController {

    def scaffold = PartnerActionRestConfig

    def getPartnerActionRestConfigInfo() {
        // Calling list() with no arguments loads every stored record, with no paging.
        def partnerActionConfigs = PartnerActionRestConfig.list()
        render partnerActionConfigs as JSON
    }
}
