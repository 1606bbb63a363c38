/*
 * Stand-in for the Grails host: what `x as JSON` makes of a map or a list, entities written as
 * their class, id and properties.
 */
package grails.converters

import grails.host.Gorm
import groovy.json.JsonOutput

class JSON {

    private final target

    JSON(target) {
        this.target = target instanceof Collection ? target.collect { it != null && Gorm.isEntity(it.getClass()) ? Gorm.toMap(it) : it } : target
    }

    String toString() {
        JsonOutput.toJson(target)
    }
}
