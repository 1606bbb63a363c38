/*
 * Stand-in for the Grails host: the base of the compiled pages. The model is the page's binding,
 * the static HTML parts come from the text resource named after the page class (each part after a
 * "<!-- part N -->" line), and invokeTag writes the sitemesh and g: tags that the pages use.
 */
package org.codehaus.groovy.grails.web.pages

import grails.host.Dispatcher

abstract class GroovyPage extends Script {

    Map jspTags
    private PageWriter writer
    private List<String> htmlParts
    private final Map<Integer, Closure> bodies = [:]

    abstract String getGroovyPageFileName()

    protected void init() {
    }

    /** Renders the page with the model to the writer. */
    void render(Map model, Writer target) {
        binding = new Binding(model)
        writer = new PageWriter(target)
        htmlParts = getClass().getResource("/${getClass().name}.html").text.split(/(?m)\n?^<!-- part \d+ -->\n/).drop(1) as List
        init()
        run()
    }

    Writer getOut() {
        writer
    }

    Writer getCodecOut() {
        writer
    }

    void registerSitemeshPreprocessMode() {
    }

    void printHtmlPart(int index) {
        writer.print(htmlParts[index])
    }

    void createTagBody(int index, Closure body) {
        bodies[index] = body
    }

    void createClosureForHtmlPart(int part, int index) {
        bodies[index] = { -> printHtmlPart(part) }
    }

    String resource(Map attrs) {
        "/${attrs.dir}/${attrs.file}"
    }

    String createLink(Map attrs) {
        "/${viewDir()}/${attrs.action}"
    }

    private String viewDir() {
        groovyPageFileName.tokenize('/')[-2]
    }

    void invokeTag(String name, String namespace, int line, Map attrs, int bodyIndex) {
        Closure body = bodies[bodyIndex] ?: {}
        String others = attrs.findAll { !(it.key in ['controller', 'action', 'value', 'src', 'template']) }
                .collect { " ${it.key}=\"${it.value}\"" }.join('')
        switch ("${namespace}:${name}".toString()) {
            case 'sitemesh:captureMeta':
                writer.print("<meta name=\"${attrs.name}\" content=\"${attrs.content}\"/>")
                break
            case ['sitemesh:captureTitle', 'sitemesh:captureHead', 'sitemesh:captureBody']:
                String tag = name.substring('capture'.length()).toLowerCase()
                writer.print("<${tag}>")
                body()
                writer.print("</${tag}>")
                break
            case 'g:javascript':
                writer.print(attrs.src ? "<script src=\"${resource(dir: 'js', file: attrs.src)}\">" : '<script>')
                body()
                writer.print('</script>')
                break
            case 'g:actionSubmit':
                writer.print("<input type=\"submit\" name=\"_action_${attrs.action}\" value=\"${attrs.value}\"${others}/>")
                break
            case 'g:form':
                writer.print("<form action=\"/${attrs.controller}\"${others}>")
                body()
                writer.print('</form>')
                break
            case 'g:render':
                Dispatcher.renderView(viewDir(), "_${attrs.template}", binding.variables, writer)
                break
            default:
                throw new IllegalArgumentException("no tag ${namespace}:${name} (line ${line})")
        }
    }

    /** Prints a value as GSP does: null as nothing. */
    static class PageWriter extends FilterWriter {

        PageWriter(Writer target) {
            super(target)
        }

        void print(value) {
            write(value == null ? '' : value.toString())
        }
    }
}
