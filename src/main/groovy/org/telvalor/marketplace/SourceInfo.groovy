/*
 * Holds a source's name, homepage URL and description, copied from a Partner or set directly, plus
 * a creation timestamp.
 */
package org.telvalor.marketplace

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class SourceInfo {

	private static Log log = LogFactory.getLog("org.telvalor.marketplace.SourceInfo")
	
	SourceInfo() {
	}
	
	/**
	 * Creates a new SourceInfo object based on the given partner.
	 * @param p
	 */
	SourceInfo(Partner p) {
		this.name = p.name
		this.homepageUrl = p.homepageUrl
		this.description = p.description
	}	

	String name
	
	String homepageUrl
	
	String description
	
	/**
	 * Stamped at construction time, through either constructor.
	 */
	Date dateAccessed = new Date()
	
	public String toString() {
		// Interpolation renders an unset name as the text "null".
		return "$name"
	}	
	
}
