/*
 * Builds a fixed navigation menu of topics and their entries for a welcome page and hands it to
 * the view. The index action calls the static builder on each request and returns its result as
 * the model. The builder holds no state, so every call makes new lists.
 */
package org.telvalor.marketplace

class WelcomeController {

    def index() {
        def welcomeList = generateWelcomeList()
        // The returned map is the model, and the view reads the topics under the key welcomeList.
        [welcomeList : welcomeList]
    }

    /**
     * Topics appear in insertion order: Background, How to Find:, How to Add..., Account. Every
     * entry links to /tempPage.
     */
    static List<NavTopic> generateWelcomeList() {
        List<NavTopic> ntl= new ArrayList<NavTopic>()
        List<NavEntry> le = new ArrayList<NavEntry>()

        le << new NavEntry(name: "What is Composition?", link: '/tempPage')
        le << new NavEntry(name: "Roles", link: '/tempPage')
        le << new NavEntry(name: "Security", link: '/tempPage')
        le << new NavEntry(name: "Technical Requirements", link: '/tempPage')
        le << new NavEntry(name: "Use Cases", link: '/tempPage')
        ntl << new NavTopic(name : "Background", entries: le)

        // Each topic gets its own list object instead of sharing le.
        le = new ArrayList<NavEntry>()

        le << new NavEntry(name: "Applications", link: '/tempPage')
        le << new NavEntry(name: "Resources", link: '/tempPage')
        le << new NavEntry(name: "Data", link: '/tempPage')
        le << new NavEntry(name: "Virtual Machines", link: '/tempPage')
        ntl << new NavTopic(name: "How to Find:", entries: le)

        le = new ArrayList<NavEntry>()

        le << new NavEntry(name: "Applications", link: '/tempPage')
        le << new NavEntry(name: "Resources", link: '/tempPage')
        le << new NavEntry(name: "Data", link: '/tempPage')
        le << new NavEntry(name: "Virtual Machines", link: '/tempPage')
        ntl << new NavTopic(name: "How to Add...", entries: le)

        le = new ArrayList<NavEntry>()

        le << new NavEntry(name: "Create an Account", link: '/tempPage')
        le << new NavEntry(name: "Learn more...", link: '/tempPage')

        ntl << new NavTopic(name: "Account", entries: le)

        ntl
    }
}
