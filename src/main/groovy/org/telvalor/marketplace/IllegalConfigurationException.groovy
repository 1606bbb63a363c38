/*
 * Checked exception signalling an invalid configuration, carrying only a message.
 */
package org.telvalor.marketplace

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class IllegalConfigurationException extends Exception {
	
	private static Log log = LogFactory.getLog("grails.app.services.org.telvalor.marketplace.IllegalConfigurationException")

	public IllegalConfigurationException(String msg) {
		// The message becomes the getMessage() text, and no cause is attached.
		super(msg)
	}
}
