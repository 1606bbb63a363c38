/*
 * Stand-in for the Grails host's REST client plugin: the answer of a RestBuilder call.
 */
package grails.plugins.rest.client

import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity

class RestResponse {

    ResponseEntity<String> responseEntity

    HttpStatus getStatusCode() {
        responseEntity.statusCode
    }

    int getStatus() {
        responseEntity.statusCodeValue
    }

    Map getHeaders() {
        responseEntity.headers
    }

    String getBody() {
        responseEntity.body
    }
}
