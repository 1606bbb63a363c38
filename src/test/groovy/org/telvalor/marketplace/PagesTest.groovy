/*
 * Fetches pages of the running TestServer and checks pieces of their HTML or JSON: the echo
 * action, the welcome, navbar and admin pages, the details page for an item passed as JSON, the
 * registration and DSD forms, and 404 for unknown controllers or actions.
 */
package org.telvalor.marketplace

import groovy.json.JsonSlurper
import org.junit.Test

import static org.telvalor.marketplace.TestServer.*

class PagesTest {

    @Test
    void echoAnswersContextHeadersAndParams() {
        HttpURLConnection conn = open('/echo/index?a=1')
        // The header must be set before contentType is read on the next line, since that read
        // sends the request.
        conn.setRequestProperty('X-Test', 'yes')
        assert conn.contentType.startsWith('application/json')
        def echo = new JsonSlurper().parse(conn.inputStream)
        assert echo.EchoController == ''
        assert echo.header['X-Test'] == 'yes'
        // controller and action show up among the params because the dispatcher adds them to every
        // request.
        assert echo.userParams == [a: '1', controller: 'echo', action: 'index']
    }

    @Test
    void welcomeNavbarAndAdminPages() {
        assert get('/welcome/index').contains('What is Composition?')
        String navbar = get('/navbar/index')
        // These links match entries of marketplace.navbar and marketplace.navbar_admin in the
        // sample config.
        assert navbar.contains('<a href="/search/index">Search</a>') && navbar.contains('<a href="/partner/list">Partners</a>')
        assert get('/admin/index').contains('/partnerActionRestConfig/list')
    }

    @Test
    void detailsShowTheItemGivenAsJson() {
        ResultItem entry = new ResultItem('http://feeds.test/one', 'One <item>')
        entry.source = new SourceInfo(name: 'Feeds')
        String item = entry.toJson()
        // The item JSON travels URL-encoded in a query parameter, and the title's angle brackets
        // must come back escaped.
        String page = get("/details/index?entry=${q(item)}")
        assert page.contains('<h1>One &lt;item&gt;</h1>') && page.contains('http://feeds.test/one') && page.contains('<dd>Feeds</dd>')
    }

    @Test
    void registrationFormShowsTheModelValues() {
        String page = get('/registration/index?name=Map&type=Widget&format=URL&location=http://maps.test')
        assert page.contains('name="name" value="Map"')
        // The thumbnail comes from RegistrationController.generateResourceTypeMap, and the type
        // given in the query is preselected.
        assert page.contains('value="Widget" data-thumbnail="/images/widget.png" selected=\'selected\'')
        assert page.contains('value="URL" checked=\'checked\'')
        assert page.contains('formaction="/registration/doUploadFile"')
        // A button named _action_save makes the dispatcher run the save action whatever the form's
        // URL path.
        assert page.contains('name="_action_save"')
    }

    @Test
    void dsdFormStartsEmpty() {
        String page = get('/dsd/index')
        assert page.contains('"creator":"Anonyous_User"') && page.contains('"type":"TelvaLor DSD"')
        assert page.contains('<option value="RSS 2.0" selected=\'selected\'>')
    }

    @Test
    void unknownControllerIsNotFound() {
        // An unknown controller and an unknown action of a known controller both give 404.
        assert open('/nothing/index').responseCode == 404
        assert open('/echo/nothing').responseCode == 404
    }
}
