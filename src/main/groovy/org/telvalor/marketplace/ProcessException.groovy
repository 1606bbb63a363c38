/*
 * A failure while working for a source, telling which source it came from and at which stage.
 */
package org.telvalor.marketplace

class ProcessException extends Exception {

    enum Stage { Unspecified, FeedIngest, Search }

    SourceInfo source

    Stage stage = Stage.Unspecified

    ProcessException(Throwable cause, SourceInfo source, Stage stage, String msg) {
        super(msg, cause)
        this.source = source
        this.stage = stage
    }

    ProcessException(Throwable cause, SourceInfo source, Stage stage) {
        super(cause)
        this.source = source
        this.stage = stage
    }

    ProcessException(String msg) {
        super(msg)
    }

    ProcessException(Throwable cause) {
        super(cause)
    }
}
