/*
 * Grails domain entity holding the URL parts and settings for one partner action, delegating its
 * source info to that owning action.
 */
package org.telvalor.marketplace

@grails.persistence.Entity
class PartnerActionConfig {

    PartnerAction partnerAction
    String baseUrl
    String actionPath
    String queryParams
    String configSettings
    
    /**
     * Declares PartnerAction as owner, so GORM cascades saves and deletes from it.
     */
    static belongsTo = PartnerAction

    static constraints = {
        partnerAction(nullable:false)
        baseUrl(blank:false)
        actionPath(blank:false, widget:'textarea')
        queryParams(blank:true, widget:'textarea')
        configSettings(blank:true, widget:'textarea')
    }
    
    /**
     * Has no source info of its own and relies on partnerAction being set.
     */
    SourceInfo toSourceInfo() {
        return partnerAction.toSourceInfo()
    }

    /**
     * True when url has the scheme, host and port of a partner action's base URL.
     */
    static boolean isPartnerUrl(URL url) {
        list().any { URL base = new URL(it.baseUrl); base.protocol == url.protocol && base.authority == url.authority }
    }

    String toString() {
        "PartnerActionConfig for ${partnerAction}"
    }
}
