/*
 * Grails domain entity for a partner action reached over REST: the URL parts of
 * PartnerActionConfig plus the HTTP method to call it with.
 */
package org.telvalor.marketplace

import grails.persistence.Entity

@Entity
class PartnerActionRestConfig extends PartnerActionConfig {

    Method method

    enum Method { GET, POST, PUT, DELETE }
}
