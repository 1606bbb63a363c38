/*
 * Stand-in for the Grails host: the servlet that runs the controllers. /<controller>/<action>/<id>
 * goes to org.telvalor.marketplace.<Name>Controller (no action: index; "/": the homepage; a
 * _action_<name> parameter picks the action), which gets params, request, render, log,
 * actionName, controllerName and its services by property name. A scaffolded controller answers
 * the scaffold actions it does not define itself. A returned Map is the model of the view
 * <controller>/<action>: a compiled page when one exists, else a Groovy template under
 * grails-app/views.
 */
package grails.host

import grails.converters.JSON
import grails.plugin.springsecurity.SpringSecurityService
import groovy.text.SimpleTemplateEngine
import groovy.text.Template
import groovy.xml.XmlUtil
import org.apache.commons.fileupload.FileItem
import org.apache.commons.fileupload.disk.DiskFileItemFactory
import org.apache.commons.fileupload.servlet.ServletFileUpload
import org.apache.commons.logging.LogFactory
import org.springframework.web.multipart.commons.CommonsMultipartFile

import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletRequestWrapper
import javax.servlet.http.HttpServletResponse
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

class Dispatcher extends HttpServlet {

    static final String PACKAGE = 'org.telvalor.marketplace'
    private static final SimpleTemplateEngine engine = new SimpleTemplateEngine(Dispatcher.classLoader)
    private static final Map<String, Template> templates = new ConcurrentHashMap<String, Template>()

    static {
        String.metaClass.encodeAsHTML = { -> XmlUtil.escapeXml(delegate) }
    }

    protected void service(HttpServletRequest req, HttpServletResponse response) {
        MultipartRequest request = new MultipartRequest(req)
        List<String> path = (req.requestURI - req.contextPath).tokenize('/')
        String controllerName = path[0] ?: 'homepage'
        Map params = [:]
        (req.parameterMap.collectEntries { k, v -> [k, v as List] } + request.fields).each { k, v -> params[k] = v.size() == 1 ? v[0] : v }
        String actionName = params.keySet().find { it.startsWith('_action_') }?.substring('_action_'.length()) ?: path[1] ?: 'index'
        params.putAll(controller: controllerName, action: actionName)
        if (path[2]) params.id = path[2]

        Class clazz
        try {
            clazz = Class.forName("${PACKAGE}.${controllerName.capitalize()}Controller")
        } catch (ClassNotFoundException e) {
            response.sendError(404)
            return
        }
        def controller = clazz.newInstance()
        boolean rendered = false
        ExpandoMetaClass mc = new ExpandoMetaClass(clazz, false, true)
        mc.getParams = { -> params }
        mc.getRequest = { -> request }
        mc.getLog = { -> LogFactory.getLog(clazz) }
        mc.getActionName = { -> actionName }
        mc.getControllerName = { -> controllerName }
        mc.render = { Object text ->
            rendered = true
            response.contentType = text instanceof JSON ? 'application/json;charset=UTF-8' : 'text/html;charset=UTF-8'
            response.writer.write(text.toString())
        }
        mc.initialize()
        controller.metaClass = mc
        // Every request gets a new service instance made with the no-argument constructor, unlike
        // Grails, where services are singleton Spring beans injected into controllers.
        clazz.declaredFields.findAll { !Modifier.isStatic(it.modifiers) && it.name.toLowerCase().endsWith('service') }.each {
            controller."${it.name}" = it.name == 'springSecurityService' ? new SpringSecurityService() :
                    Class.forName("${PACKAGE}.${it.name.capitalize()}").newInstance()
        }

        def model
        if (clazz.methods.any { it.name == actionName && it.parameterCount == 0 && !Modifier.isStatic(it.modifiers) }) {
            model = controller."${actionName}"()
        } else if (clazz.declaredFields.any { it.name == 'scaffold' } && Scaffold.ACTIONS.contains(actionName)) {
            new Scaffold(type: controller.scaffold, controllerName: controllerName, params: params, response: response)."${actionName}"()
            return
        } else {
            response.sendError(404)
            return
        }
        if (!rendered) {
            response.contentType = 'text/html;charset=UTF-8'
            if (!renderView(controllerName, actionName, model instanceof Map ? model : [:], response.writer)) response.sendError(404)
        }
    }

    /** Renders a compiled page or a template of the views folder; false when there is neither. */
    static boolean renderView(String controllerName, String view, Map model, Writer out) {
        try {
            Class.forName("gsp_marketplace4_${controllerName}${view}_gsp").newInstance().render(model, out)
            return true
        } catch (ClassNotFoundException e) {
        }
        File file = new File("grails-app/views/${controllerName}/${view}.gsp")
        if (!file.exists()) return false
        // Files under views are run by Groovy's SimpleTemplateEngine, which knows only ${} and <%
        // %> syntax, unlike GSP, which also runs tag libraries such as the g: tags.
        templates.computeIfAbsent(file.path) { engine.createTemplate(file) }.make(new HashMap(model)).writeTo(out)
        true
    }

    /** The request, with the form fields and files of a multipart body read by commons-fileupload. */
    static class MultipartRequest extends HttpServletRequestWrapper {

        final Map<String, List<String>> fields = [:]
        private final Map<String, CommonsMultipartFile> files = [:]

        MultipartRequest(HttpServletRequest request) {
            super(request)
            if (ServletFileUpload.isMultipartContent(request)) {
                new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request).each { FileItem item ->
                    if (item.formField) fields.get(item.fieldName, []) << item.getString('UTF-8')
                    else files[item.fieldName] = new CommonsMultipartFile(item)
                }
            }
        }

        CommonsMultipartFile getFile(String name) {
            files[name]
        }
    }
}
