/*
 * Stand-in for the Grails host's security plugin: sign-in is not rebuilt, so the principal is
 * always the anonymous one, a plain String.
 */
package grails.plugin.springsecurity

class SpringSecurityService {

    def getPrincipal() {
        'anonymousUser'
    }
}
