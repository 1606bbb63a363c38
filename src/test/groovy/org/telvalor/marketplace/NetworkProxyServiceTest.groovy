/*
 * Checks how NetworkProxyService reads proxy specifications and how feeds are fetched: directly
 * when no proxy is set, through the first of several proxies, and directly again for excepted
 * hosts or when the entries are unusable. Fake proxies are plain sockets on free local ports that
 * record the first request line and answer a fixed body. The proxy test sets the service's static
 * proxy list and initiated flag itself, so they are reset after every test.
 */
package org.telvalor.marketplace

import org.junit.After
import org.junit.Test

class NetworkProxyServiceTest {

    /**
     * A minimal RSS feed with one item; the first fake proxy answers it, so its single title is
     * what the proxied fetch must give.
     */
    static final String FEED = '<rss version="2.0"><channel><title>t</title><link>http://news.test/</link><description>d</description>' +
            '<item><title>Through the proxy</title><link>http://news.test/1</link></item></channel></rss>'

    @After
    void reset() {
        // The proxy test sets this flag together with its own proxy list; clearing it keeps that
        // injected state from carrying into other tests.
        NetworkProxyService.initiated = false
    }

    @Test
    void proxySpecificationsAreHostAndPort() {
        // The accepted form is host:port; 'no proxy' is also accepted, while a scheme prefix or a
        // missing port is refused.
        assert NetworkProxyService.isValidConfig('cache1:3128')
        assert NetworkProxyService.isValidConfig('no proxy')
        assert !NetworkProxyService.isValidConfig('http://cache1:3128')
        assert !NetworkProxyService.isValidConfig('cache1')
    }

    /** A stand-in HTTP proxy on a free port that notes each request line and answers body; gives its "host:port". */
    private static String proxy(List<String> requests, String body) {
        // Port 0 lets the system pick a free port, read back below through localPort.
        ServerSocket proxy = new ServerSocket(0)
        // A daemon thread, so the endless accept loop does not keep the JVM alive after the tests
        // end.
        Thread.startDaemon {
            while (true) {
                // Each connection gets exactly one HTTP/1.0 answer and is then closed, which ends
                // the body; only the request line is recorded.
                proxy.accept().withCloseable { Socket s ->
                    requests << new BufferedReader(new InputStreamReader(s.inputStream)).readLine()
                    s.outputStream << "HTTP/1.0 200 OK\r\nContent-Type: application/rss+xml\r\n\r\n${body}"
                }
            }
        }
        "localhost:${proxy.localPort}".toString()
    }

    @Test
    void withNoProxyConfiguredFeedsAreReadDirectly() {
        NetworkProxyService.resetProxies()
        assert !NetworkProxyService.usingProxies()
        URL local = new URL("http://localhost:${TestServer.port}/testfiles/rss20.xml")
        SourceInfo direct = new SourceInfo(name: 'direct')
        ResultList list = RomeIngestService.convert(local, direct)
        assert list.size() == 4 && !list.hasExceptions()
        // The same feed converted twice gives first items that compare unequal.
        assert list[0] != RomeIngestService.convert(local, direct)[0]
        assert NetworkProxyService.getBufferedReader(local).readLine().startsWith('<?xml')
        assert NetworkProxyService.getUrlConnection(local).usingProxy() == false
    }

    @Test
    void feedsAreFetchedThroughTheFirstConfiguredProxy() {
        List<String> requests = [].asSynchronized()
        List<String> proxies = [proxy(requests, FEED), proxy(requests, 'second')]
        // The proxy list is set directly and marked initiated, so the service uses these two fake
        // proxies as they stand.
        NetworkProxyService.sProxies = proxies
        NetworkProxyService.initiated = true
        URL url = new URL('http://news.test/feed.xml')
        ResultList list = RomeIngestService.convert(url, new SourceInfo(name: 'news'))
        assert list*.title == ['Through the proxy']
        assert NetworkProxyService.getBufferedReader(url, proxies).text == FEED
        // Both fetches went to the first proxy and none to the second; through a proxy the request
        // line carries the full URL.
        assert requests == ['GET http://news.test/feed.xml HTTP/1.1'] * 2
    }

    @Test
    void badProxiesAreSkippedAndExceptedHostsGoDirect() {
        URL local = new URL("http://localhost:${TestServer.port}/testfiles/rss20.xml")
        // Neither entry is usable for this localhost URL, and the feed is still read directly.
        assert NetworkProxyService.getBufferedReader(local, ['http://bad:1', 'cache.invalid:3128']).readLine().startsWith('<?xml')
        // Naming a proxy still leaves a localhost connection direct.
        assert NetworkProxyService.getUrlConnection(local, 'cache.invalid:3128').usingProxy() == false
    }
}
