package org.telvalor.marketplace

import grails.host.Main
import org.telvalor.marketplace.PartnerAction.Act

/** The application, started once on a free port for all tests, and small HTTP helpers. */
class TestServer {

    static final int port = start()
    static final String base = "http://localhost:${port}"

    private static int start() {
        int free = new ServerSocket(0).withCloseable { it.localPort }
        System.setProperty('server.port', "${free}")
        Main.start(free)
        free
    }

    static HttpURLConnection open(String path) {
        new URL(base + path).openConnection()
    }

    static String get(String path) {
        open(path).inputStream.getText('UTF-8')
    }

    static String q(String value) {
        URLEncoder.encode(value, 'UTF-8')
    }

    /** A partner with an enabled action and REST config for each act given as [act: [method, path, query]]. */
    static Partner partner(String aka, Map<Act, List> actions) {
        Partner partner = new Partner(name: aka, aka: aka, homepageUrl: base, description: aka)
        assert partner.save()
        actions.each { act, config ->
            PartnerAction action = new PartnerAction(name: "${aka} ${act}", act: act, enabled: true, partner: partner)
            assert action.save()
            assert new PartnerActionRestConfig(partnerAction: action, method: config[0], baseUrl: base,
                    actionPath: config[1], queryParams: config[2], configSettings: '').save()
        }
        partner
    }
}
