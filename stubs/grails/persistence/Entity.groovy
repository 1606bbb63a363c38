/*
 * Stand-in for the Grails host: marks a GORM domain class. grails.host.Gorm gives every class
 * that carries it the in-memory persistence methods.
 */
package grails.persistence

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@interface Entity {
}
