/*
 * Grails domain entity for one thing a partner can do for the marketplace (search it, register
 * to it), switched on or off by enabled; its settings sit in a PartnerActionConfig.
 */
package org.telvalor.marketplace

import grails.persistence.Entity

@Entity
class PartnerAction {

    String name
    Act act
    boolean enabled
    Partner partner

    static belongsTo = [partner: Partner]

    enum Act { REGISTER, SEARCH }

    SourceInfo toSourceInfo() {
        return partner.toSourceInfo()
    }

    String toString() {
        "${name}"
    }
}
