/*
 * Echoes the incoming request back as JSON, gathering its context path, the Grails controller
 * name, all request headers and the Grails params into one map that is logged to standard output
 * and rendered as the response.
 */
package org.telvalor.marketplace

import grails.converters.JSON
import groovy.json.JsonOutput

class EchoController {

    def index() { 
        println "EchoController->"
        // Insertion order is kept, so the JSON keys appear in the order they are added below.
        LinkedHashMap outMap = [:]

        def contextPath = request.contextPath
        outMap["EchoController"] = contextPath

        def controller = params["controller"]
        outMap["Grails Controller:"] = controller

        def headers = [:]
        def headernames = request.getHeaderNames()
        headernames.each() { 
            def value = request.getHeader(it)
            headers[it] = value
        }
        // When these literally named headers are absent, null is stored under these keys.
        def contentLength = request.getHeader("contentLength")
        headers["contentLength"] = contentLength
        def contentType = request.getHeader("contentType")
        headers["contentType"] = contentType
        outMap["header"] = headers

        // grails params
        outMap["userParams"] = params

        println JsonOutput.prettyPrint( JsonOutput.toJson( outMap ) )
        render outMap as JSON
    }
}
