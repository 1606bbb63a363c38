package org.telvalor.marketplace

import org.junit.After
import org.junit.Test

class NetworkProxyServiceTest {

    static final String FEED = '<rss version="2.0"><channel><title>t</title><link>http://news.test/</link><description>d</description>' +
            '<item><title>Through the proxy</title><link>http://news.test/1</link></item></channel></rss>'

    @After
    void reset() {
        NetworkProxyService.initiated = false
    }

    @Test
    void proxySpecificationsAreHostAndPort() {
        assert NetworkProxyService.isValidConfig('cache1:3128')
        assert NetworkProxyService.isValidConfig('no proxy')
        assert !NetworkProxyService.isValidConfig('http://cache1:3128')
        assert !NetworkProxyService.isValidConfig('cache1')
    }

    @Test
    void withNoProxyConfiguredFeedsAreReadDirectly() {
        NetworkProxyService.resetProxies()
        assert !NetworkProxyService.usingProxies()
        ResultList list = RomeIngestService.convert(new URL("http://localhost:${TestServer.port}/testfiles/rss20.xml"), new SourceInfo(name: 'direct'))
        assert list.size() == 4 && !list.hasExceptions()
    }

    @Test
    void feedsAreFetchedThroughTheConfiguredProxy() {
        ServerSocket proxy = new ServerSocket(0)
        String requestLine = null
        Thread.start {
            proxy.accept().withCloseable { Socket s ->
                requestLine = new BufferedReader(new InputStreamReader(s.inputStream)).readLine()
                s.outputStream << "HTTP/1.0 200 OK\r\nContent-Type: application/rss+xml\r\n\r\n${FEED}"
            }
        }
        NetworkProxyService.sProxies = ["localhost:${proxy.localPort}".toString()]
        NetworkProxyService.initiated = true
        ResultList list = RomeIngestService.convert(new URL('http://news.test/feed.xml'), new SourceInfo(name: 'news'))
        proxy.close()
        assert requestLine == 'GET http://news.test/feed.xml HTTP/1.1'
        assert list*.title == ['Through the proxy']
    }

    @Test
    void badProxiesAreSkippedAndExceptedHostsGoDirect() {
        URL local = new URL("http://localhost:${TestServer.port}/testfiles/rss20.xml")
        assert NetworkProxyService.getBufferedReader(local, ['http://bad:1', 'cache.invalid:3128']).readLine().startsWith('<?xml')
        assert NetworkProxyService.getUrlConnection(local, 'cache.invalid:3128').usingProxy() == false
    }
}
