/*
 * Stand-in for the Grails host's REST client plugin: an answer that carries only its status.
 */
package grails.plugins.rest.client

class ErrorResponse {

    int status
}
