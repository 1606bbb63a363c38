/*
 * Builds the model for the DSD details page from a default set of empty partner fields. When a
 * repositoryUrl parameter names a partner URL, the action fetches it and replaces the defaults
 * with JSON taken from the response's Json element. The view gets the same data twice, as a JSON
 * string and as a map.
 */
package org.telvalor.marketplace

import groovy.json.JsonOutput
import groovy.json.JsonSlurper
import groovyx.net.http.HttpResponseDecorator

class DsdController {

    def springSecurityService

    def index() {
        log.debug "${controllerName}.${actionName}() params=${params.sort{it.key}}"
        String user = "Anonyous_User"
        def principal = springSecurityService.principal
        // an anonymous principal is a plain String; a logged-in one carries the user id
        if (principal != null && !(principal instanceof String)) {
            // A missing user record or an empty username keeps the anonymous name.
            user = SecUser.get(principal.id)?.username ?: "Anonyous_User"
        }

        println "user=${user}"

        // default (empty) partner data, used when no partner repository URL is given or the fetch fails
        def partnerDataMap = [partnerData:"dsd_details", creator:"${user}", type:"TelvaLor DSD",
                name:"", description:"", IconLink:"", filename:"", direction:"",
                SourceCommand:"", SourcePOCEmail:"", SourcePOCName:"", SourceSystem:"", SourceLocation:"",
                spicker:"", stypepicker:"", SyndicationServiceServiceUrl:"",SyndicationServiceFormat:"RSS 2.0",
                SyndicationItemServiceServiceUrl:"", SyndicationItemServiceFormat:"RSS 2.0", SyndicationItemServiceTransformItemToCWL:"",
                RESTServiceServiceUrl:"", RESTServiceTransformItemToCWL:"", RESTServiceHTTPMethod:"GET",
                username:"", password:""]
        // Serialized up front so partnerJson is set even when no URL is given.
        def partnerJson = JsonOutput.toJson(partnerDataMap)

        String repositoryUrl = params['repositoryUrl']
        // replace spaces with '+' characters
        repositoryUrl = repositoryUrl?.replace(' ','+')

        if (repositoryUrl) {
            try {
                URL url = new URL(repositoryUrl)
                // only a partner's repository is fetched; any other URL keeps the default data
                if (PartnerActionConfig.isPartnerUrl(url)) {
                    HttpResponseDecorator resp = RestService.get(url, [:], [:])
                    println("get content returned status=${resp.status} location = ${resp.data.WidgetBus.IconLink}")
                    assert resp.data instanceof groovy.util.slurpersupport.GPathResult
                    // Any status other than 200 keeps the default JSON and map.
                    if (resp.status == 200) {
                        partnerJson = "${resp.data.Json}"
                        // The map is parsed from the same text so that both returned values
                        // describe the same partner.
                        partnerDataMap = new JsonSlurper().parseText(partnerJson)

                    }
                }
            } catch (Exception | AssertionError e) {
                println "could not read ${repositoryUrl}:  ${e}"
                // If parsing fails after partnerJson was replaced, this rebuilds the JSON from the
                // map, so the two values match again.
                partnerJson = JsonOutput.toJson(partnerDataMap)
            }

        }

        println "partnerData=${partnerJson}"
        println "partnerDataMap=${partnerDataMap.sort{it.key}}"
        [partnerData:partnerJson, partnerMap:partnerDataMap]
    }

}
