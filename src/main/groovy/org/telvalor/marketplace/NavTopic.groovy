/*
 * Holds a named list of NavEntry items and prints them as "name:entries" text.
 */
package org.telvalor.marketplace

class NavTopic {

    String name
    List<NavEntry> entries

    String toString() {
        String ret = "${name}:${entries}"
        return ret
    }

}
