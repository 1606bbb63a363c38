/*
 * Shows the resource registration form and hands what it sends on: save and delete go through
 * StoreService, an uploaded file goes to the selected partner's REGISTER REST config.
 */
package org.telvalor.marketplace

import org.telvalor.marketplace.PartnerAction.Act

class RegistrationController {

    /**
     * The resource types a registration can have, in the order the form lists them, each with the
     * thumbnail image shown beside it.
     */
    static Map generateResourceTypeMap() {
        ['Widget'      : [thumbnail: 'widget.png'],
         'Web Service' : [thumbnail: 'web_service.png'],
         'Data Feed'   : [thumbnail: 'data_feed.png'],
         'Document'    : [thumbnail: 'document.png'],
         'TelvaLor DSD': [thumbnail: 'dsd.png']]
    }

    def index() {
        def registrationData = [isNewRegistration: !params['repositoryUrl']]
        ['name', 'description', 'creator', 'type', 'thumbnail', 'format', 'location', 'text'].each {
            registrationData[it] = params[it]
        }
        [registrationData: registrationData, partnerForm: '', partnerData: '{}']
    }

    def save() {
        ProcessException pe = StoreService.store(params)
        render(pe ? "Could not store the resource: ${pe.message}" : "Stored the resource at ${params['selectedPartners'] ?: 'every partner'}")
    }

    def delete() {
        ProcessException pe = StoreService.delete(params)
        render(pe ? "Could not delete the resource: ${pe.message}" : "Deleted ${params['repositoryUrl']}")
    }

    def doUploadFile() {
        Partner partner = Partner.getAllInAkaList(params['selectedPartners'])[0]
        PartnerAction pa = partner?.findAllEnabledPartnerActions(Act.REGISTER)?.getAt(0)
        if (!pa) {
            return render("no partner selected that knows how to register")
        }
        PartnerActionConfig config = PartnerActionRestConfig.findByPartnerAction(pa)
        HttpResponseWrapper resp = RestService2.multipartFileUpload(new URL(config.baseUrl + config.actionPath), request.getFile('files[]'))
        render(resp.origResponse.body ?: '')
    }
}
