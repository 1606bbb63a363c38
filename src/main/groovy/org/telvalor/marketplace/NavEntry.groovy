/*
 * Pairs a display name with a link and prints as the name alone.
 */
package org.telvalor.marketplace

class NavEntry {
    String name
    String link      

    /**
     * Returns null when no name was set.
     */
    String toString() {
        return name
    }
}
