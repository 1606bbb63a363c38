/*
 * Stand-in for the Grails host: dynamic scaffolding. list, create, save, show, edit, update and
 * delete of a domain class as plain HTML forms built from its properties; a reference to another
 * entity is a select of its ids, an enum or a boolean a select of its values.
 */
package grails.host

import groovy.xml.XmlUtil

import javax.servlet.http.HttpServletResponse
import java.lang.reflect.Field

class Scaffold {

    static final List<String> ACTIONS = ['index', 'list', 'create', 'save', 'show', 'edit', 'update', 'delete']

    Class type
    String controllerName
    Map params
    HttpServletResponse response

    void index() {
        list()
    }

    /**
     * Every instance is shown in one table with no paging, whereas Grails scaffolding pages the
     * list through the max and offset parameters.
     */
    void list() {
        List<Field> fields = Gorm.fields(type)
        page("${type.simpleName} List", """<p><a href="/${controllerName}/create">New ${type.simpleName}</a></p>
<table border="1"><tr><th>id</th>${fields.collect { "<th>${it.name}</th>" }.join('')}</tr>
${type.list().collect { obj -> "<tr><td><a href=\"/${controllerName}/show/${obj.id}\">${obj.id}</a></td>${fields.collect { "<td>${escape(obj."${it.name}")}</td>" }.join('')}</tr>" }.join('\n')}
</table>""")
    }

    void create() {
        form(type.newInstance(), 'save')
    }

    void save() {
        def obj = type.newInstance()
        bind(obj)
        obj.save() ? response.sendRedirect("/${controllerName}/show/${obj.id}") : form(obj, 'save')
    }

    void show() {
        def obj = type.get(params.id)
        if (!obj) {
            response.sendError(404)
            return
        }
        page("Show ${type.simpleName}", """<table border="1"><tr><th>id</th><td>${obj.id}</td></tr>
${Gorm.fields(type).collect { "<tr><th>${it.name}</th><td>${escape(obj."${it.name}")}</td></tr>" }.join('\n')}
</table>
<p><a href="/${controllerName}/edit/${obj.id}">Edit</a> <a href="/${controllerName}/list">List</a></p>
<form action="/${controllerName}/delete/${obj.id}" method="post"><input type="submit" value="Delete"/></form>""")
    }

    void edit() {
        def obj = type.get(params.id)
        obj ? form(obj, "update/${obj.id}") : response.sendError(404)
    }

    void update() {
        def obj = type.get(params.id)
        if (!obj) {
            response.sendError(404)
            return
        }
        bind(obj)
        obj.save() ? response.sendRedirect("/${controllerName}/show/${obj.id}") : form(obj, "update/${obj.id}")
    }

    void delete() {
        type.get(params.id)?.delete()
        response.sendRedirect("/${controllerName}/list")
    }

    private void bind(obj) {
        Gorm.fields(type).findAll { params.containsKey(it.name) }.each { Field f ->
            String value = params[f.name]
            // A value that does not convert to the property's type throws here, through asType or
            // Enum.valueOf, whereas Grails data binding records a type mismatch error on the
            // object and goes on.
            obj."${f.name}" = Gorm.isEntity(f.type) ? (value ? f.type.get(value) : null) :
                    f.type.isEnum() ? (value ? Enum.valueOf(f.type, value) : null) :
                    f.type in [boolean, Boolean] ? value == 'true' : value.asType(f.type)
        }
    }

    private void form(obj, String action) {
        String fields = Gorm.fields(type).collect { Field f ->
            def value = obj."${f.name}"
            String input = Gorm.isEntity(f.type) ? select(f.name, f.type.list().collectEntries { [(it.id): "${it.id}: ${it}"] }, value?.id) :
                    f.type.isEnum() ? select(f.name, f.type.values().collectEntries { [(it.name()): it.name()] }, value?.name()) :
                    f.type in [boolean, Boolean] ? select(f.name, [true: 'true', false: 'false'], value) :
                    "<input type=\"text\" name=\"${f.name}\" value=\"${escape(value)}\"/>"
            "<p><label>${f.name} ${input}</label></p>"
        }.join('\n')
        page("${obj.id ? 'Edit' : 'Create'} ${type.simpleName}", """<ul class="errors">${obj.errors.collect { "<li>${escape(it)}</li>" }.join('')}</ul>
<form action="/${controllerName}/${action}" method="post">
${fields}
<input type="submit" value="${action == 'save' ? 'Create' : 'Update'}"/>
</form>""")
    }

    private static String select(String name, Map options, selected) {
        "<select name=\"${name}\"><option value=\"\"></option>${options.collect { "<option value=\"${it.key}\"${"${it.key}" == "${selected}" ? ' selected="selected"' : ''}>${escape(it.value)}</option>" }.join('')}</select>"
    }

    private static String escape(value) {
        XmlUtil.escapeXml(value == null ? '' : value.toString())
    }

    private void page(String title, String body) {
        response.contentType = 'text/html;charset=UTF-8'
        response.writer.write("<!DOCTYPE html>\n<html><head><title>${title}</title></head><body>\n<h1>${title}</h1>\n${body}\n</body></html>")
    }
}
