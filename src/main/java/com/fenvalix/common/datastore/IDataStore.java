package com.fenvalix.common.datastore;

import java.io.IOException;

public interface IDataStore {

    boolean isAuthenticated();

    void authenticate(String login, String password) throws InvalidLoginPasswordException, IOException;

    /**
     * Returns the newest record of the scope, or null when it has none.
     */
    Record getLastRecord(String scope) throws UnexpectedResponseException, IOException;
}
