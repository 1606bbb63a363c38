/*
 * Declares a controller whose only action, index, has an empty body.
 */
package org.telvalor.marketplace

class AdminController {  

    def index() {

    }

}
