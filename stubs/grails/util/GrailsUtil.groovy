/*
 * Stand-in for the Grails host: the running environment, from the grails.env setting.
 */
package grails.util

class GrailsUtil {

    static String getEnvironment() {
        System.getProperty('grails.env', 'development')
    }
}
