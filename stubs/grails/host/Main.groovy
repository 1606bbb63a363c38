/*
 * Stand-in for the Grails host: starts the web application in Jetty on the port of the
 * server.port setting (default 8080), from the project's folder. Static files come from
 * web-app/, the partner site stand-in answers under /partner/, everything else goes to the
 * controllers through the Dispatcher.
 */
package grails.host

import org.eclipse.jetty.server.Server
import org.eclipse.jetty.servlet.DefaultServlet
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder

class Main {

    static void main(String[] args) {
        start(Integer.getInteger('server.port', 8080)).join()
    }

    static Server start(int port) {
        Gorm.enhance(Dispatcher.PACKAGE)
        ServletContextHandler context = new ServletContextHandler()
        context.resourceBase = 'web-app'
        ServletHolder files = new ServletHolder(DefaultServlet)
        ['/css/*', '/js/*', '/images/*', '/testfiles/*'].each { context.addServlet(files, it) }
        ServletHolder partner = new ServletHolder(PartnerSite)
        ['/partner/search', '/partner/register', '/partner/resource/*'].each { context.addServlet(partner, it) }
        context.addServlet(Dispatcher, '/')
        Server server = new Server(port)
        server.handler = context
        server.start()
        server
    }
}
