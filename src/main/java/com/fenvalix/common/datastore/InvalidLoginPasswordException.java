/*
 * Checked exception thrown when the server's login answer is not a user.
 */
package com.fenvalix.common.datastore;

public class InvalidLoginPasswordException extends Exception {

    public InvalidLoginPasswordException(String message) {
        super(message);
    }
}
