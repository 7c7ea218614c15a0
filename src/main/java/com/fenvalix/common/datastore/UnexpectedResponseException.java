/*
 * Checked exception for a server answer that is neither a record nor none.
 */
package com.fenvalix.common.datastore;

public class UnexpectedResponseException extends Exception {

    public UnexpectedResponseException(String message) {
        super(message);
    }
}
