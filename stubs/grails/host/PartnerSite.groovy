/*
 * Stand-in for a partner site, the outside REST server that the marketplace searches and stores
 * resources at. Served under /partner/ by the same start, it keeps the resources it is sent in
 * memory:
 *   GET    /partner/search?text=...         RSS 2.0 of the resources whose name or description holds text
 *   POST   /partner/register?json=&context= stores a resource (PUT too); a multipart body with a
 *                                           `file` part is an upload, answered with its name and size
 *   GET    /partner/resource/<id>           the resource as WidgetBus XML (IconLink, Json)
 *   DELETE /partner/resource/<id>           removes it
 */
package grails.host

import groovy.json.JsonOutput
import groovy.json.JsonSlurper
import groovy.xml.MarkupBuilder
import org.apache.commons.fileupload.FileItem
import org.apache.commons.fileupload.disk.DiskFileItemFactory
import org.apache.commons.fileupload.servlet.ServletFileUpload

import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicInteger

class PartnerSite extends HttpServlet {

    static final String NAMESPACE = 'http://telvalor.org/rem2/rss-ext/'
    private final Map<Integer, Map> resources = new ConcurrentSkipListMap<Integer, Map>()
    private final AtomicInteger lastId = new AtomicInteger()

    protected void service(HttpServletRequest req, HttpServletResponse resp) {
        String base = "${req.scheme}://${req.serverName}:${req.serverPort}/partner"
        Integer id = req.pathInfo?.substring(1)?.isInteger() ? req.pathInfo.substring(1).toInteger() : null
        switch ("${req.method} ${req.servletPath}".toString()) {
            case 'GET /partner/search':
                String text = (req.getParameter('text') ?: '').toLowerCase()
                resp.contentType = 'application/rss+xml;charset=UTF-8'
                new MarkupBuilder(resp.writer).rss(version: '2.0', 'xmlns:rem': NAMESPACE) {
                    channel {
                        title("Search of ${base} for ${text}")
                        link(base)
                        description('Resources stored at this partner')
                        resources.findAll { "${it.value.name} ${it.value.description}".toLowerCase().contains(text) }.each { key, found ->
                            item {
                                title(found.name)
                                link(found.location ?: "${base}/resource/${key}")
                                description(found.description)
                                'rem:type'(found.type)
                                'rem:repository-url'("${base}/resource/${key}")
                            }
                        }
                    }
                }
                break
            case ['POST /partner/register', 'PUT /partner/register']:
                if (ServletFileUpload.isMultipartContent(req)) {
                    FileItem file = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req).find { it.fieldName == 'file' }
                    if (!file) {
                        resp.sendError(400, 'no file part')
                        break
                    }
                    resp.contentType = 'application/json'
                    resp.writer.write(JsonOutput.toJson([[name: file.name, size: file.size]]))
                    break
                }
                if (!req.getParameter('json')) {
                    resp.sendError(400, 'no json')
                    break
                }
                Map resource = new JsonSlurper().parseText(req.getParameter('json')) as Map
                resource.json = req.getParameter('json')
                resource.context = req.getParameter('context')
                int key = lastId.incrementAndGet()
                resources[key] = resource
                resp.status = 201
                resp.setHeader('Location', "${base}/resource/${key}")
                resp.contentType = 'text/plain'
                resp.writer.write("${base}/resource/${key}")
                break
            case 'GET /partner/resource':
                Map found = resources[id]
                if (!found) {
                    resp.sendError(404)
                    break
                }
                resp.contentType = 'application/xml;charset=UTF-8'
                new MarkupBuilder(resp.writer).Resource {
                    WidgetBus { IconLink(found.IconLink ?: '') }
                    Json(found.json)
                }
                break
            case 'DELETE /partner/resource':
                if (id == null || resources.remove(id) == null) {
                    resp.sendError(404)
                    break
                }
                resp.contentType = 'text/plain'
                resp.writer.write("deleted ${base}/resource/${id}")
                break
            default:
                resp.sendError(405)
        }
    }
}
