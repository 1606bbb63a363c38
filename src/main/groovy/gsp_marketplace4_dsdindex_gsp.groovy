/*
 * Renders the registration page as HTML: a head with title, stylesheet and scripts, then a body
 * holding a post form to the registration controller. Static markup chunks are printed by index,
 * interleaved with tag calls whose closures supply tag bodies, so the order of the print and
 * invoke calls fixes the page layout. Values from partnerMap preselect options in the pickers, and
 * partnerData is embedded in a script block.
 */
import org.codehaus.groovy.grails.web.pages.GroovyPage

class gsp_marketplace4_dsdindex_gsp extends GroovyPage {
public String getGroovyPageFileName() { "/WEB-INF/grails-app/views/dsd/index.gsp" }
public Object run() {
Writer out = getOut()
Writer codecOut = getCodecOut()
registerSitemeshPreprocessMode()
printHtmlPart(0)
createTagBody(1, {->
printHtmlPart(1)
invokeTag('captureMeta','sitemesh',11,['gsp_sm_xmlClosingForEmptyTag':("/"),'name':("layout"),'content':("main")],-1)
printHtmlPart(1)
createClosureForHtmlPart(2, 2)
invokeTag('captureTitle','sitemesh',13,[:],2)
printHtmlPart(3)
codecOut.print(resource(dir:'css',file:'bootstrap.css'))
printHtmlPart(4)
createClosureForHtmlPart(5, 2)
invokeTag('javascript','g',66,[:],2)
printHtmlPart(6)
})
invokeTag('captureHead','sitemesh',77,[:],1)
printHtmlPart(7)
createTagBody(1, {->
printHtmlPart(7)
invokeTag('javascript','g',84,['src':("handlebars-1.0.0.beta.6.js")],-1)
printHtmlPart(7)
invokeTag('javascript','g',85,['src':("bootstrap.js")],-1)
printHtmlPart(8)
createTagBody(2, {->
printHtmlPart(9)
// Each comparison emits selected='selected' only on an exact match, so a missing key selects
// nothing in that picker.
codecOut.print(partnerMap.direction == "BEFORE" ? "selected='selected'" : "")
printHtmlPart(10)
codecOut.print(partnerMap.direction == "AFTER" ? "selected='selected'" : "")
printHtmlPart(11)
// The blank option is chosen only when spicker is exactly "", not when it is null.
codecOut.print(partnerMap.spicker == "" ? "selected='selected'" : "")
printHtmlPart(12)
codecOut.print(partnerMap.spicker == "Service" ? "selected='selected'" : "")
printHtmlPart(13)
codecOut.print(partnerMap.spicker == "ParameterizedService" ? "selected='selected'" : "")
printHtmlPart(14)
codecOut.print(partnerMap.stypepicker == "" ? "selected='selected'" : "")
printHtmlPart(15)
codecOut.print(partnerMap.stypepicker == "SyndicationService" ? "selected='selected'" : "")
printHtmlPart(16)
codecOut.print(partnerMap.stypepicker == "SyndicationItemService" ? "selected='selected'" : "")
printHtmlPart(17)
codecOut.print(partnerMap.stypepicker == "RESTService" ? "selected='selected'" : "")
printHtmlPart(18)
codecOut.print(partnerMap.SyndicationServiceFormat == "RSS 2.0" ? "selected='selected'" : "")
printHtmlPart(19)
codecOut.print(partnerMap.SyndicationServiceFormat == "RSS 1.0" ? "selected='selected'" : "")
printHtmlPart(20)
codecOut.print(partnerMap.SyndicationServiceFormat == "ATOM 1.0" ? "selected='selected'" : "")
printHtmlPart(21)
// The submit button posts to the save action.
invokeTag('actionSubmit','g',244,['value':("Save Resource"),'action':("save")],-1)
printHtmlPart(22)
createTagBody(3, {->
printHtmlPart(23)
// Replacing "</" with "<\/" keeps text like "</script>" in the data from closing the enclosing
// script early; the null-safe calls avoid throwing when partnerData is null.
codecOut.print(partnerData?.toString()?.replace('</', '<\\/'))
printHtmlPart(24)
})
invokeTag('javascript','g',251,[:],3)
printHtmlPart(25)
})
// Wraps everything from the pickers to the embedded script in one form.
invokeTag('form','g',251,['controller':("registration"),'method':("post"),'class':("form-horizontal")],2)
printHtmlPart(26)
})
invokeTag('captureBody','sitemesh',301,[:],1)
printHtmlPart(27)
}
public static final Map JSP_TAGS = new HashMap()
protected void init() {
	// Every instance shares the same static tag map.
	this.jspTags = JSP_TAGS
}
public static final String CONTENT_TYPE = "text/html;charset=UTF-8"
public static final long LAST_MODIFIED = 1345583411000L
public static final String DEFAULT_CODEC = null
}
