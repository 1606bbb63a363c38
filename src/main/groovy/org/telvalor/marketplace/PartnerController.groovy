/*
 * Serves generated CRUD pages for Partner records, checks whether a source's name matches a stored
 * partner allowed to register, and renders all partners as JSON.
 */
package org.telvalor.marketplace

import grails.converters.JSON

class PartnerController {
	
	def scaffold = Partner
	
	/**
	 * Loads every partner and compares names with Groovy ==, so the check is exact and
	 * case-sensitive; with no partners, the result stays false.
	 */
	def static boolean canRegister(SourceInfo src) {
		def retval = false
		def partners = Partner.list()
		if (partners.size() > 0) {
			partners.each {
				if (it.name == src.name && it.canRegister()) {  // partner matches the source and is authorized to register
					retval = true
					return true // only ends this iteration; each goes on with the next partner
				}
			}
		}
		return retval // the default is false
	}
	
	def getPartnerInfo () {
		def partners = Partner.list()
		render(partners as JSON)
	}

}
