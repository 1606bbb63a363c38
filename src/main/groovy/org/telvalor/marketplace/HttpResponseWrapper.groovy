/*
 * Normalizes a REST client success response, a REST error response or a bare status code into one
 * object carrying the HTTP status, the underlying response and a header map.
 */
package org.telvalor.marketplace

import grails.plugins.rest.client.ErrorResponse
import grails.plugins.rest.client.RestResponse

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class HttpResponseWrapper {

	private int status = -1
	
	Map<String, String> headers = [:]
	
	private def origResponse
	
	private static Log log = LogFactory.getLog("org.telvalor.marketplace.HttpResponseWrapper")
	
	HttpResponseWrapper(int s) {
		this.status = s
	}
	
	HttpResponseWrapper(ErrorResponse obj) {
		this.origResponse = obj
		this.status = obj.status
		println ">>>> headers=${this.headers}"
	}
	
	HttpResponseWrapper(RestResponse obj) {
		this.origResponse = obj
		// Merges the response headers into the map; the other constructors leave it empty.
		headers << obj.getHeaders()
		this.status = obj.status
		println ">>>> headers=${this.headers}"
	}
}
