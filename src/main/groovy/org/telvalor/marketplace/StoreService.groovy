/*
 * Sends a user's parameters to partner services and deletes resources held by partners, returning
 * a ProcessException on failure and null on success. store looks up the partners named in
 * 'selectedPartners' and takes each partner's first enabled REGISTER action. It builds a URL from
 * that action's REST config and hands off to doStore, which turns the parameters into JSON and
 * issues a POST or PUT. delete checks that a repository URL belongs to a partner before issuing a
 * REST delete.
 */
package org.telvalor.marketplace

import groovy.json.JsonOutput
import groovyx.net.http.HttpResponseDecorator

import org.apache.commons.logging.LogFactory

class StoreService {

    static transactional = false
    private static final log = LogFactory.getLog(this)

    static ProcessException store(Map userParams) {

        ProcessException processException = null

        log.debug(">>>>StoreService.store( $userParams )-->")

        if ( userParams == null || userParams.isEmpty() ) {
            return new ProcessException(null, null, ProcessException.Stage.Unspecified,
                    "not sufficient information to store to partner")
        }

        List<Partner> partners = Partner.getAllInAkaList(userParams['selectedPartners'])

        // A return inside this closure only ends the current partner's iteration, so
        // processException is overwritten for each partner and the method returns the last
        // partner's outcome.
        partners.each { partner ->

            if ( ! partner ) {
                log.error("  could not store:  No partners found that knows how to register.")
                return processException =
                        new ProcessException(null, partner?.toSourceInfo(),
                                ProcessException.Stage.Unspecified, "no partners know how to do store")
            }

            List <PartnerAction> pas = partner.findAllEnabledPartnerActions(PartnerAction.Act.REGISTER)
            println("  ${partner.aka}.partnerActions that are enabled = ${pas}")

            // only the first enabled register action is used
            def pa = pas[0]
            if ( pa ) {
                PartnerActionConfig config = PartnerActionRestConfig.findByPartnerAction( pa )

                // The two parts are joined as plain strings, so any separating slash must already
                // be in one of them; for example baseUrl 'x/api' and actionPath '/store' give
                // 'x/api/store'.
                URL url = new URL( config.baseUrl + config.actionPath )

                return processException = doStore(url, config, userParams, partner.toSourceInfo())
            }else{
                log.error("  could not store:  No partneraction found that knows how to register.")
                return processException =
                        new ProcessException(null, partner.toSourceInfo(),
                                ProcessException.Stage.Unspecified, "no partnerActions for doing store")
            }
        }

        return processException
    }


    static ProcessException delete(Map userParams) {

        log.debug(">>>>StoreService.delete( $userParams )-->")

        ProcessException processException = null
        String repositoryUrl = userParams['repositoryUrl']

        println(">>>>StoreService.delete1")

        // repositoryUrl?.isEmpty() yields null for a missing URL, so that case passes this check;
        // new URL then throws, and the exception is caught and returned below.
        if ( userParams == null || userParams.isEmpty() || repositoryUrl?.isEmpty() ) {
            println(">>>>StoreService.delete2")
            return new ProcessException("not sufficient information to delete a resource")
        }

        println(">>>>StoreService.delete3")
        try {

            try {
                println(">>>>StoreService.delete4")
                // Spaces are turned into '+' before parsing, so 'a b' becomes 'a+b'.
                repositoryUrl = repositoryUrl?.replace(' ', '+')
                URL url = new URL(repositoryUrl)
                // Only URLs recognised as partner URLs are deleted; any other URL gets an error
                // back and no request is sent.
                if ( ! PartnerActionConfig.isPartnerUrl(url) ) {
                    return new ProcessException("not a partner's resource:  ${repositoryUrl}")
                }
                RestService.delete(url, [:], [:])
            } catch (Exception ex) {
                println("${ex}")
                processException = new ProcessException(ex)
            }
        }finally {
            println(">>>>StoreService.delete6")
        }


        return processException

    }


    static ProcessException doStore(URL url, PartnerActionRestConfig config, Map payloadMap, SourceInfo sourceInfo) {

        log.debug(">>>>StoreService.doStore( url=${url}, payloadMap=${payloadMap}, sourceInfo=${sourceInfo}")

        ProcessException ret = null

        try {
            def json = JsonOutput.toJson(payloadMap)
            println "json=$json"

            Map params = [json : json]
            // The context is everything after the first '=', so 'context=abc' gives 'abc'; with no
            // '=' indexOf returns -1 and the whole string is kept.
            params['context'] = config.queryParams.substring( config.queryParams.indexOf( '=') + 1)
            HttpResponseDecorator resp = null
            if ( config.method == PartnerActionRestConfig.Method.POST ) {
                resp = RestService.post(url, params, [:])

            } else if (config.method == PartnerActionRestConfig.Method.PUT) {
                resp = RestService.put(url, params, [:])

            } else {
                // No request is sent in this case, so resp stays null.
                ret = new ProcessException(null, sourceInfo, ProcessException.Stage.Unspecified,
                        "unrecognized method for doing store:  ${config.method}")
            }

            println("  returned ${resp?.statusLine}" )

        } catch (Exception ex) {
            println ( "Eerrorr:  ${ex}")
            // Any exception from serialising the payload or from the request is returned with the
            // partner's source info attached.
            ret = new ProcessException(ex, sourceInfo, ProcessException.Stage.Unspecified)
        }

        // Null means the request was sent without an exception; the response status is only
        // printed, never checked.
        return ret

    }

}
