/*
 * Reads the marketplace navbar settings from application config and turns each heading into a
 * NavTopic holding its NavEntry links, for both the public and admin menus, through one shared
 * private converter.
 */
package org.telvalor.marketplace

/*
    Pull navbar from config file into the structures used to render the dropdowns
 */
class NavbarController {

    static List<NavTopic> generateNavbarList(){
        def navbar = AppConfigsService.getConfigs().marketplace.navbar
        List topics = NavbarController.loadNavbar(navbar)
        return topics
    }

    static List<NavTopic> generateAdminNavbarList(){
        def navbar = AppConfigsService.getConfigs().marketplace.navbar_admin
        List topics = loadNavbar(navbar)
        return topics
    }

    /**
     * Topics follow the map's insertion order, so the dropdowns appear in config order.
     */
    private static List<NavTopic> loadNavbar(LinkedHashMap navbar){
        List<NavTopic> topics = []
        List<NavEntry> le = []
        navbar.each{ heading ->
            le = []
            heading.value.each{ item ->  //each heading is a map of links
                le << new NavEntry(name: item.key, link: item.value)
            }
            topics << new NavTopic(name: heading.key, entries: le)  //heading.key is name of dropdown heading
        }

        return topics

    }



    def index(){
    }
}
