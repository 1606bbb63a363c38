/*
 * Exposes scaffolded CRUD actions for PartnerAction, plus a JSON listing of every record.
 */
package org.telvalor.marketplace

import grails.converters.JSON

class PartnerActionController {
  def scaffold = PartnerAction

   def getPartnerActionInfo() {
    def partnerActions = PartnerAction.list()
        render partnerActions as JSON
   }

}
