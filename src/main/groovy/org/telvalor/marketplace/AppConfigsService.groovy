/*
 * Finds the marketplace Groovy config file in the home directory, taken from WW_HOME or else
 * user.home, parses it, and turns its network.proxy.url setting into a list of strings. The home
 * path, the default file and its parsed result are cached in static fields on first use, so later
 * changes to the environment or the file are not picked up. Passing an explicit File skips the
 * cache and parses that file each time.
 */
package org.telvalor.marketplace

/**
 * Provides access to the marketplace config settings.
 */
class AppConfigsService {

    static transactional = false

    // Marker added for a proxy entry that has no value.
    static String kNoProxy = 'No Proxy'

    // Home directory: the WW_HOME environment variable, falling back to user.home.
    private static String WW_HOME
    static String getWW_HOME()
    {
        // An empty string counts as unset under Groovy truth, so the lookup runs again on the next
        // call.
        if (!WW_HOME)
        {
            WW_HOME = System.getenv( "WW_HOME" )
            if (!WW_HOME)
            {
                WW_HOME = System.getProperty( "user.home" )
            }
        }

        return WW_HOME
    }

    static String marketplaceConfigFilename = "ww_marketplace_configs.groovy"
    private static File marketplaceConfigFile
    static File getMarketplaceConfigFile() {

        if (!marketplaceConfigFile) {

            marketplaceConfigFile = new File(getWW_HOME(), marketplaceConfigFilename)

        }

        return marketplaceConfigFile
    }

    private static ConfigObject configs

    static ConfigObject getConfigs() {
        return getConfigs(null)
    }

    static ConfigObject getConfigs(File configFile) {

        if (!configFile) {
            configFile = AppConfigsService.getMarketplaceConfigFile()

            if (!configs) {
                configs = new ConfigSlurper().parse(configFile.toURL())
            }

            return configs
        }

        return new ConfigSlurper().parse(configFile.toURL())
    }

    static List<String> getProxyConfigs() {
        return getProxyConfigs(null)
    }

    static List<String> getProxyConfigs(File configFile) {

        // If the key is missing, ConfigSlurper returns an empty ConfigObject, which is falsy, so
        // the result is an empty list.
        def proxyconfig = getConfigs(configFile).network.proxy.url

        List proxyhosts = []

        if (proxyconfig)
        {
            // A single string value becomes a one-element list; otherwise each entry, or the value of
            // each map entry, is added.
            if (proxyconfig instanceof String) {

                proxyhosts << proxyconfig.toString()

            } else {

                proxyconfig.each {
                    if (it) {
                        proxyhosts << (it instanceof Map.Entry ? it.value : it).toString()
                    } else {
                        proxyhosts << kNoProxy
                    }
                }
            }
        }

        return proxyhosts
    }
}
