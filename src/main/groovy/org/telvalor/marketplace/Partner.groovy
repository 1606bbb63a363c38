/*
 * Models a marketplace partner as a GORM entity with a unique name and alias, linked to
 * PartnerAction records. Static finders select partners by alias or by enabled actions of a given
 * Act. Instance helpers filter this partner's enabled actions by querying PartnerAction rather
 * than reading the partnerActions collection. A partner can also be copied into a SourceInfo or
 * rendered as alias-led text.
 */
package org.telvalor.marketplace

import grails.persistence.Entity
import org.telvalor.marketplace.PartnerAction.Act

@Entity
class Partner {

	String name
	String aka
	String homepageUrl
	
	String description // Short Partner bio

	static hasMany = [partnerActions:PartnerAction]
	
	static constraints = {
		name(unique:true, blank:false)
		aka(unique:true, blank:false)
		homepageUrl()
		description()
	}
	
	/**
	 * Checks if the partner has any PartnerAction's defined for REGISTER
	 * @return true if defined, false otherwise
	 */
	boolean canRegister() {
		// Groovy truth turns the found action, or null, into the boolean. Enabled is not checked
		// here, and a null collection gives false.
		return partnerActions?.find { it?.act == Act.REGISTER}
	}
	
	/**
	 * Gets the Partner's which have enabled PartnerAction's matching the given Act,
	 * in the order of the PartnerAction's sorted by name.
	 * @param act the Act to check
	 * @return List of Partners
	 */
	static List<Partner> findAllEnabledPartners(Act act) {
		// Actions are sorted by action name, so a partner with several enabled matching actions
		// appears once per action.
		def partnerActors = PartnerAction.findAllByAct(act, [sort:"name"])
		List<Partner> partners = []
		partnerActors.each {
			if (it.enabled) partners.add(it.partner)
		}
	return partners
	}

	/**
	 * Gets all partners who have 1 or more of the given aliases
	 * @param aliases One alias?  Multiple aliases in a List?  null for all Partners?
	 * @return a list of selected Partner instances
	 */
	static List<Partner> getAllInAkaList(aliases) {
	
		// Who offers the selected Action implementation?
		List<Partner> selectedPartners = []

		// If user did not select any partners to filter for,
		// they want all partners.
		List<String> partnerAliases = []
		// Null, an empty String and an empty List all land here and select every partner's alias.
		if (!aliases) {
			partnerAliases = getAllPartnerAliases()
		}
		else if (aliases instanceof String) {
			partnerAliases << aliases
		} else { // List<String>
			// Any other collection is copied into a List, and each alias is then looked up once,
			// in order.
			partnerAliases = aliases.toList()
		}

		// Lazy/inefficient version (maybe this shouldn't even be in the Partner's class, maybe Action's/service)
		partnerAliases.each { alias ->
			selectedPartners << Partner.findByAka(alias)
		}

		return selectedPartners
	}
	
	List<PartnerAction> getAllEnabledPartnerActions() {
		List<PartnerAction> list = []
		def pas = PartnerAction.findAllByPartner(this)
		pas.each { if (it.enabled) list << it }
		return list
	}
	
	/**
	 * Gets the PartnerAction's defined for a Partner, given an Act.
	 * @param act the Act to check
	 * @return the PartnerAction's
	 */
	List<PartnerAction> findAllEnabledPartnerActions (Act act) {
		List<PartnerAction> partnerActors = getAllEnabledPartnerActions()
		List<PartnerAction> actions = []
		partnerActors.each { if (it.act == act) actions.add(it) }
		println("Partner.findAllEnabledPartnerActions( ${act} ): returning partnerActions=${actions}")
		return actions
	}
	
	/**
	 * Gets all partner aliases
	 * @return List of Strings
	 */
	static List<String> getAllPartnerAliases() {
		
		List<String> allAliases = []
		
		// Sorting by name means the aliases follow partner-name order, not alphabetical alias
		// order.
		def all = Partner.getAll().sort { it.name }
		all.each {
			allAliases << it.aka
		}
		return allAliases
	}

	
	/**
	 * Create a SourceInfo object containing info about this Partner.
	 * @return a new SourceInfo object
	 */
	SourceInfo toSourceInfo() {
		return new SourceInfo(name:this.name,
			homepageUrl:this.homepageUrl,
			description:this.description)
	}

	/**
	 * Partner's toString
	 * @return "<aka> (<name>@<url>)"
	 */
	String toString() {
		
		// For example, aka "w1" with name "Widgets" and no homepageUrl gives "w1 (Widgets)". With
		// neither name nor homepageUrl, the result is just "w1".
		def ret = aka
		if (name || homepageUrl) {
			ret += " ("
			if (name) ret += "${name}"
			if (homepageUrl) ret += "@${homepageUrl}"
			ret += ")"
		}
		
		return ret
	}
}
