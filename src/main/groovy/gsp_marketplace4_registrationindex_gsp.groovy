/*
 * Renders the resource registration page. It writes a head with the layout meta, title and
 * bootstrap stylesheet, then a body with scripts, banner images and a multipart POST form to the
 * registration controller, whose fields are prefilled from registrationData. Static markup comes
 * out through numbered printHtmlPart calls, and dynamic values go through codecOut between them.
 * Each createTagBody closure is registered under a body index just before the invokeTag call that
 * renders it with the same index, so the two must stay paired and in order.
 */
import org.codehaus.groovy.grails.web.pages.GroovyPage

class gsp_marketplace4_registrationindex_gsp extends GroovyPage {
    public static final Map JSP_TAGS = new HashMap()
    public static final String CONTENT_TYPE = 'text/html;charset=UTF-8'
    public static final long LAST_MODIFIED = 1346793613000L
    public static final String DEFAULT_CODEC = null

    public String getGroovyPageFileName() {
        return "/WEB-INF/grails-app/views/registration/index.gsp"
    }

    public Object run() {
        Writer out = getOut()
        Writer codecOut = getCodecOut()
        registerSitemeshPreprocessMode()
        printHtmlPart(0)
        createTagBody(1, {->
            printHtmlPart(1)
            invokeTag('captureMeta','sitemesh',11,['gsp_sm_xmlClosingForEmptyTag':("/"),'name':("layout"),'content':("main")],-1)
            printHtmlPart(2)
            // Static fragment 3 becomes the body for index 2, which captureTitle on the next line
            // uses as the page title.
            createClosureForHtmlPart(3, 2)
            invokeTag('captureTitle','sitemesh',13,[:],2)
            printHtmlPart(4)
            codecOut.print(resource(dir: 'css', file: 'bootstrap.css'))
            printHtmlPart(5)
        })
        invokeTag('captureHead','sitemesh',17,[:],1)
        printHtmlPart(6)
        createTagBody(1, {->
            printHtmlPart(1)
            invokeTag('javascript','g',21,['src':("handlebars-1.0.0.beta.6.js")],-1)
            printHtmlPart(1)
            invokeTag('javascript','g',21,['src':("bootstrap.js")],-1)
            printHtmlPart(2)
 def typeMap = org.telvalor.marketplace.RegistrationController.generateResourceTypeMap()
            printHtmlPart(7)
            codecOut.print(resource(dir: 'images', file: 'banner_L.png'))
            printHtmlPart(8)
            codecOut.print(resource(dir: 'images', file: 'banner_C.png'))
            printHtmlPart(9)
            codecOut.print(resource(dir: 'images', file: 'banner_R.png'))
            printHtmlPart(10)
            createTagBody(2, {->
                printHtmlPart(11)
                codecOut.print(registrationData.isNewRegistration)
                printHtmlPart(12)
                codecOut.print(registrationData.name?.encodeAsHTML())
                printHtmlPart(13)
                codecOut.print(registrationData.description?.encodeAsHTML())
                printHtmlPart(14)
                codecOut.print(registrationData.creator?.encodeAsHTML())
                printHtmlPart(15)
// Each type name produces one entry. For a name like "Web Service", the entry gets "WebService"
// (spaces removed), the plain name twice, and that type's thumbnail image URL.
for (rname in typeMap.keySet()) { 
                printHtmlPart(16)
                codecOut.print(rname.replace(' ', ''))
                printHtmlPart(17)
                codecOut.print(rname)
                printHtmlPart(18)
                codecOut.print(resource(dir: 'images', file: typeMap[rname].thumbnail))
                printHtmlPart(19)
                // Only the entry equal to registrationData.type is marked selected; a null or
                // unmatched type selects none.
                codecOut.print(rname == registrationData.type ? "selected='selected'" : "")
                printHtmlPart(20)
                codecOut.print(rname)
                printHtmlPart(21)
} 
                printHtmlPart(22)
                invokeTag('render','g',110,['template':("ww_dsd")],-1)
                printHtmlPart(23)
                createTagBody(3, {->
                    printHtmlPart(24)
                    // All CR, LF and double-quote characters are removed, so 'a\n"b"' becomes
                    // 'ab'. partnerForm must not be null because replaceAll is called without a
                    // safe-navigation operator.
                    codecOut.print(partnerForm.replaceAll("[\n\r]","").replaceAll("[\"]",""))
                    printHtmlPart(25)
                    codecOut.print(partnerData)
                    printHtmlPart(26)
                })
                // The javascript tag with body index 3 renders the closure defined just above.
                invokeTag('javascript','g',139,[:],3)
                printHtmlPart(27)
                codecOut.print(registrationData.thumbnail?.encodeAsHTML())
                printHtmlPart(28)
                codecOut.print(resource(dir: 'images', file: 'other.png'))
                printHtmlPart(29)
                // Because the three literals differ, at most one format radio is checked; a null
                // format checks none.
                codecOut.print("URL" == registrationData.format ? "checked='checked'" : "")
                printHtmlPart(30)
                codecOut.print("Text" == registrationData.format ? "checked='checked'" : "")
                printHtmlPart(31)
                codecOut.print("Upload" == registrationData.format ? "checked='checked'" : "")
                printHtmlPart(32)
                codecOut.print(registrationData.location?.encodeAsHTML())
                printHtmlPart(33)
                codecOut.print(registrationData.text?.encodeAsHTML())
                printHtmlPart(34)
                codecOut.print(createLink(action: 'doUploadFile'))
                printHtmlPart(35)
                codecOut.print(resource(dir: 'js/vendor', file: 'jquery.ui.widget.js'))
                printHtmlPart(36)
                codecOut.print(resource(dir: 'js', file: 'jquery.iframe-transport.js'))
                printHtmlPart(36)
                codecOut.print(resource(dir: 'js', file: 'jquery.fileupload.js'))
                printHtmlPart(37)
                invokeTag('actionSubmit','g',245,['style':("position: relative; margin-left:135px;"),'value':("Save Resource"),'action':("save")],-1)
                printHtmlPart(38)
            })
            invokeTag('form','g',245,['controller':("registration"),'method':("post"),'class':("form-horizontal"),'enctype':("multipart/form-data")],2)
            printHtmlPart(39)
            codecOut.print(resource(dir: 'images', file: 'drop_here.png'))
            printHtmlPart(40)
            createClosureForHtmlPart(41, 2)
            invokeTag('javascript','g',324,[:],2)
            printHtmlPart(42)
        })
        invokeTag('captureBody','sitemesh',325,[:],1)
        printHtmlPart(43)
    }
    /**
     * Every instance shares the same static tag map.
     */
    protected void init() {
        this.jspTags = JSP_TAGS
    }
}
