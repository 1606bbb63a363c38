/*
 * Wraps RESTClient in four static verb helpers, each building a fresh client from the target URL,
 * sending one request and returning the decorated response, with no state shared between calls.
 * Each helper logs its arguments to standard output and returns null for a missing URL. It
 * replaces a null or empty map with an empty one, and logs then rethrows any failure. A separate
 * helper turns a byte stream into UTF-8 text.
 */
package org.telvalor.marketplace

import groovyx.net.http.HttpResponseDecorator
import groovyx.net.http.HttpResponseException
import groovyx.net.http.RESTClient
import org.apache.commons.io.IOUtils
import org.apache.http.conn.HttpHostConnectException

class RestService {

	static transactional = false  //turns off Grails service transactions

	/**
	 * HTTP GET from a URL using the "Builder"
	 * @param url
	 * @param query
	 * @param headers
	 * @return the response, or null when no url is given
	 * @throws HttpResponseException
	 * @throws URISyntaxException
	 * @throws HttpHostConnectException
	 */
	public static HttpResponseDecorator get(URL url, Map<String,?> query, Map<String,?> headers) throws HttpResponseException, URISyntaxException, HttpHostConnectException{
		// The log runs before the null check, so url? keeps a missing URL from throwing here.
		println "RestService.get( url=" + url?.toExternalForm() + ", query=" + query + ", headers=" + headers + ")->" 
		if (!url) {
			return null
		}

		// Groovy truth treats both null and an empty map as false, so either becomes a fresh empty
		// map.
		if (!query) query = [:]
		if (!headers) headers = [:]

		//RESTClient is built from the URL; the path is passed into the RESTClient get call explicitly.
		//It is the subpath of the URL, e.g.,
		//     /oss/GetUserTasks.jsp
		try {
			def http = new RESTClient( url )
			println "  about to call RESTClient's get( path: " + url.toExternalForm() + ",\n  query:" + query + ",\n  headers:" + headers + ")->"
            // RESTClient parses the body by its content type; a non-success status surfaces as
            // HttpResponseException, which the catch below logs and rethrows.
            def resp = http.get(path: url.path, query: query, headers: headers)
			return resp
		} catch (Exception e) {
			println "Error:  RestService.get( " + url.toExternalForm() + ", " + query + "):  " + e
			throw e
		}
	}
	
	/**
	 * Same contract as get: null for a missing URL, empty maps for missing params or headers,
	 * failures logged and rethrown.
	 */
	public static HttpResponseDecorator post(URL url, Map<String,?> params, Map<String,?> headers) throws HttpResponseException, URISyntaxException, HttpHostConnectException{
		println "RestService.post( url=" + url?.toExternalForm() + ", params=" + params + ", headers=" + headers + ")->" 
		if (!url) {
			return null
		}

		if (!params) params = [:]
		if (!headers) headers = [:]
			
		//RESTClient is built from the URL; the path is passed into the RESTClient post call explicitly.
		//It is the subpath of the URL.
		try {
			def http = new RESTClient( url )
			println "  about to call RESTClient's post( path: " + url.toExternalForm() + ",\n  params:" + params + ",\n  headers:" + headers + ")->"
            // The params go out as URL query parameters under the query key, not as a request
            // body.
            def resp = http.post(path: url.path, query:  params, headers: headers)
            return resp
		} catch (Exception e) {
			println "Error:  RestService.post( " + url.toExternalForm() + ", " + params + "):  " + e
			throw e
		}
	}
	
	public static HttpResponseDecorator put(URL url, Map<String,?> params, Map<String,?> headers) throws HttpResponseException, URISyntaxException, HttpHostConnectException{
		println "RestService.put( url=" + url?.toExternalForm() + ", params=" + params + ", headers=" + headers + ")->"
		if (!url) {
			return null
		}
                        
		if (!params) params = [:]
		if (!headers) headers = [:]
		
		try {
			def http = new RESTClient( url )
			println "  about to call RESTClient's put( path: " + url.toExternalForm() + ",\n  params:" + params + ",\n  headers:" + headers + ")->"
            // As in post, params travel in the query string rather than the body.
            def resp = http.put(path: url.path, query:  params, headers: headers)
            return resp
		} catch (Exception e) {
			println "Error:  RestService.put( " + url.toExternalForm() + ", " + params + "):  " + e
			throw e
		}
	}
	
	public static HttpResponseDecorator delete(URL url, Map<String,?> params, Map<String,?> headers) throws HttpResponseException, URISyntaxException, HttpHostConnectException{
		println "RestService.delete( url=" + url?.toExternalForm() + ", params=" + params + ", headers=" + headers + ")->" 
		if (!url) {
			return null
		}
	
		if (!params) params = [:]
		if (!headers) headers = [:]

		try {
			def http = new RESTClient( url )
			println "  about to call RESTClient's delete( path: " + url.toExternalForm() + ",\n  params:" + params + ",\n  headers:" + headers + ")->"
            // Like put, params go in the query string and the headers apply to this single request
            // only.
            def resp = http.delete(path: url.path, query:  params, headers: headers)
            return resp
		} catch (Exception e) {
			println "Error:  RestService.delete( " + url.toExternalForm() + ", " + params + "):  " + e
			throw e
		}
	}
	
 
	//convenience method which gets the data content back as a UTF-8 string
	static String getContentAsString(ByteArrayInputStream istream) {
		// Reads the stream to its end and decodes the bytes as UTF-8; an empty stream yields an
		// empty string.
		String contentAsString = IOUtils.toString (istream, "UTF-8")
		return contentAsString
	}
   
}
