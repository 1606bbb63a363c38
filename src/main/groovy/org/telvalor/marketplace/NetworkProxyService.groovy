/*
 * Opens connections and line readers for a URL, either directly or through an HTTP proxy read from
 * AppConfigsService. The proxy list is loaded lazily into static state the first time a public
 * entry point runs, and a null list means connect directly. Each per-proxy call first checks that
 * the spec is a "host:port" string. It then drops the proxy when the target host matches an
 * exception substring, and retries once without a proxy after an UnknownHostException. The
 * list-level reader walks the configured proxies, logging bad specs and IO errors.
 */
package org.telvalor.marketplace

class NetworkProxyService {

    static transactional = false
    
    /**
     * Set by resetProxies; entry points reload the configuration only while this is false, so
     * later calls reuse the cached sProxies.
     */
    static def initiated = false

    /**
     * Null means direct access; otherwise ordered "host:port" entries.
     */
    static List<String> sProxies
    
    // hosts containing any of these are reached without a proxy
    static List<String> sProxyExceptions = ['localhost', '127.0.0.1', '.intranet.example']

    def static resetProxies( ){
            
        sProxies = AppConfigsService.getProxyConfigs()

        initiated = true
        
        // A "No Proxy" entry anywhere, or an empty list, turns the whole list to null; for example
        // ['cache1:3128', 'No Proxy'] means no proxy at all.
        if( sProxies.contains( AppConfigsService.kNoProxy ) || sProxies?.isEmpty() )
            sProxies = null
    }

    /**
     * True only when at least one proxy entry survived resetProxies.
     */
    def static boolean usingProxies(){
        if( ! initiated ){
            resetProxies( )
            return sProxies != null
        }
        println "sProxies = ${sProxies}"
        return sProxies != null
    }
 
    def static BufferedReader getBufferedReader( URL url ){
        if( ! initiated )
            resetProxies( )
        return NetworkProxyService.getBufferedReader( url, sProxies ?: [AppConfigsService.kNoProxy] )
    }


    def static URLConnection getUrlConnection( URL url ){
        
        if( ! initiated )
            resetProxies( )

        println "NetworkProxyService.sProxies = ${sProxies}"
        if( sProxies == null )
            return NetworkProxyService.getUrlConnection( url, AppConfigsService.kNoProxy )
        // uc stays null until a per-proxy call returns a connection, which ends the loop.
        URLConnection uc = null

        boolean keepTrying = true
        int i = 0
        for( ; keepTrying && (i < sProxies.size()) ; ){
            uc = NetworkProxyService.getUrlConnection( url, sProxies[i] )
            if( uc ){
                keepTrying = false
            }
        }
        return uc
    }

    static boolean isValidConfig( String hostconfig ){
        if( hostconfig.startsWith("http") ){
            return false
        } else if( hostconfig.equalsIgnoreCase(AppConfigsService.kNoProxy) ) {
            return true
        } else if( ! hostconfig.contains(':') ){
            return false
        }
        return true
    }

    static BufferedReader getBufferedReader( URL url, List<String> proxyhosts ) throws IOException{

        println "    NetworkProxyService.getbufferedReader( url=${url}, proxyhosts=${proxyhosts})"

        BufferedReader reader = null
        // Bad specs and IO errors are logged and the next proxy is tried; the first reader obtained
        // is returned.
        for( String proxyhost : proxyhosts ){
            try {
                reader = getBufferedReader( url, proxyhost )
                if( reader ){
                    return reader
                }
            } catch( IllegalConfigurationException e ){
                println "--> bad specification:  ${e}"
            } catch( UnknownHostException e ){
                // An unknown host here falls back to a direct connection.
                return getBufferedReader( url, AppConfigsService.kNoProxy )
            } catch( IOException e ){
                println "--> error:  ${e}"
            }
        }
        return reader
    }


    static BufferedReader getBufferedReader( URL url, String proxyhost ) throws IllegalConfigurationException, IOException {

        println "        NetworkProxyService.getBufferedReader( url=${url}, proxyhost=${proxyhost})"
        
        try {

            HttpURLConnection uc = getUrlConnection( url, proxyhost )
            
            // Connects explicitly so resolution and connect failures surface here and reach the
            // catch blocks below.
            uc.connect()
            
            Reader reader = new BufferedReader(new InputStreamReader(uc.getInputStream()))
            
            return reader
            
        } catch( UnknownHostException e ){ 
            // Retries once directly; if already direct, rethrowing stops the recursion.
            if( proxyhost != AppConfigsService.kNoProxy ){
                println "NetworkProxyService.getBufferedReader():  proxy unreachable, trying again without a proxy..."
                return getBufferedReader( url, AppConfigsService.kNoProxy )
            } else {
                throw e
            }
        } catch( Exception e ){
            println "    Error in getBufferedReader():  ${e}"
            throw e
        }
    }


    static URLConnection getUrlConnection( URL url, String proxyhost ) throws UnknownHostException, IOException {

        // This check runs outside the try, so IllegalConfigurationException goes straight to the
        // caller.
        if( !isValidConfig( proxyhost ) ){
            throw new IllegalConfigurationException( "Illegal configuration specification for proxy host:  '${proxyhost}'".toString() )
        }

        try {
            
            // This is a substring test on the host, so "wiki.intranet.example" and "mylocalhost"
            // both switch to a direct connection.
            sProxyExceptions.each { proxyException ->
                if( url.host.indexOf( proxyException ) >= 0 ) {
                    proxyhost = AppConfigsService.kNoProxy
                    println "found ${proxyException}, setting to no proxy"
                }
            }

            if( proxyhost == AppConfigsService.kNoProxy ){
                return (HttpURLConnection) url.openConnection()
            }
            
            // Splits at the last colon: "cache1:3128" gives host "cache1" and port 3128; a
            // non-numeric port makes toInteger throw.
            String host = proxyhost.substring(0,proxyhost.lastIndexOf(':'))
            int port = proxyhost.substring(proxyhost.lastIndexOf(':')+1).toInteger()
            Proxy proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(host,port) )
            URLConnection conn = url.openConnection( proxy )
            
            return conn
        
        } catch( UnknownHostException e ){
            // Same one-time direct fallback as in getBufferedReader.
            if( proxyhost != AppConfigsService.kNoProxy ){
                println "NetworkProxyService.getUrlConnection():  proxy unreachable, trying again without a proxy..."
                return getUrlConnection( url, AppConfigsService.kNoProxy )
            } else {
                throw e
            }
        } catch( IOException ex ){
            println "    Error in getUrlConnection():  ${ex}"
            throw ex
        } 
    }
}
