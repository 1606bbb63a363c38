/*
 * Stand-in for the Grails host's REST client plugin, on Spring's RestTemplate: a POST whose
 * closure sets the contentType and, by assignment, the parts of a multipart body. Every status
 * comes back as a RestResponse.
 */
package grails.plugins.rest.client

import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.util.LinkedMultiValueMap
import org.springframework.web.client.HttpStatusCodeException
import org.springframework.web.client.RestTemplate

class RestBuilder {

    RestTemplate restTemplate = new RestTemplate()

    RestResponse post(String url, Closure customizer) {
        RequestCustomizer request = new RequestCustomizer()
        Closure cl = (Closure) customizer.clone()
        cl.resolveStrategy = Closure.DELEGATE_FIRST
        cl.delegate = request
        cl.call()
        try {
            new RestResponse(responseEntity: restTemplate.exchange(url, HttpMethod.POST, new HttpEntity(request.body, request.headers), String))
        } catch (HttpStatusCodeException e) {
            new RestResponse(responseEntity: new ResponseEntity<String>(e.responseBodyAsString, e.responseHeaders, e.statusCode))
        }
    }
}

/** The request a post closure builds: its content type and multipart body. */
class RequestCustomizer {
    HttpHeaders headers = new HttpHeaders()
    LinkedMultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>()

    void contentType(String type) {
        headers.setContentType(MediaType.parseMediaType(type))
    }

    void propertyMissing(String name, value) {
        body.add(name, value)
    }
}
