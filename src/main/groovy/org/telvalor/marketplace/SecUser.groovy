/*
 * Grails domain entity for a signed-in user of the marketplace.
 */
package org.telvalor.marketplace

import grails.persistence.Entity

@Entity
class SecUser {

    String username
}
