/*
 * Posts one uploaded multipart file to a given URL as multipart/form-data through RestBuilder,
 * prints the file's details and the server's reply to standard output, and returns the reply
 * wrapped in an HttpResponseWrapper.
 */
package org.telvalor.marketplace

import grails.plugins.rest.client.RestBuilder
import org.springframework.core.io.ByteArrayResource
import org.springframework.web.multipart.commons.CommonsMultipartFile

/**
 * Service for making REST calls.  Returns HttpResponseWrapper objects.
 *
 * Built using RestBuilder.
 */
class RestService2 {

    /**
     * Grails services are transactional by default; this service only makes HTTP calls, so it opts
     * out.
     */
    static transactional = false

    /**
     * Performs a file upload using the multipart/form-data enctype.
     */
    static HttpResponseWrapper multipartFileUpload(URL url, CommonsMultipartFile mpfile ) {
        // Kept in a local so the anonymous resource below can return it from getFilename.
        String origfilename = mpfile.getOriginalFilename()
        println "multipartFileUpload( $url, [$origfilename] )"
        println "  name:  ${mpfile.getName()}"
        println "  type:  ${mpfile.contentType}"
        println "  original filename:  $origfilename"
        println "  size:  ${mpfile.getSize()}"
        println "  storage description:  ${mpfile.getStorageDescription()}"

        // The file part is posted as a ByteArrayResource that carries the original filename.

        def rest = new RestBuilder()
        def restResponse = rest.post(url.toString()) {
            contentType "multipart/form-data"
            // getBytes loads the whole file into memory, and a plain ByteArrayResource reports no
            // filename of its own.
            file = new ByteArrayResource(mpfile.getBytes()) {
                @Override
                public String getFilename() {
                    return origfilename   // provide original filename to Spring
                }
            }
        }

        // create a response wrapper object
        HttpResponseWrapper resp = new HttpResponseWrapper(restResponse)

        // The response is logged only after it has been wrapped, and the full body is printed.
        println "  >>> reponse from ${url}:"
        println "  status code:  ${restResponse.getStatusCode()}"
        println "  headers:  ${restResponse.getHeaders()}"
        println "  body:  ${restResponse.getBody()}"

        return resp
    }

} // class
