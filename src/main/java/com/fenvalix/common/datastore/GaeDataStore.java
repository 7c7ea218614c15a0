package com.fenvalix.common.datastore;

import com.fenvalix.common.datastore.serialization.RecordDTO;
import com.fenvalix.common.datastore.serialization.UserDTO;
import com.fenvalix.common.server.ServerApi;

import java.io.IOException;
import java.io.Serializable;

/**
 * Data store client over HTTP. The server answers with a UserDTO for a good login, a RecordDTO or
 * "none" for a record; the login and password go with every request once accepted.
 */
public class GaeDataStore implements IDataStore {

    private final ServerApi serverApi;
    private final String url;
    private String login;
    private String password;

    public GaeDataStore(ServerApi serverApi, String url) {
        this.serverApi = serverApi;
        this.url = url;
    }

    public boolean isAuthenticated() {
        return login != null;
    }

    public void authenticate(String login, String password) throws InvalidLoginPasswordException, IOException {
        if (!(serverApi.post(url + "/login", "login", login, "password", password) instanceof UserDTO)) {
            throw new InvalidLoginPasswordException("Login refused for user " + login);
        }
        this.login = login;
        this.password = password;
    }

    public Record getLastRecord(String scope) throws UnexpectedResponseException, IOException {
        Serializable response = serverApi.post(url + "/last-record", "login", login, "password", password, "scope", scope);
        if (response instanceof RecordDTO) {
            return new Record(((RecordDTO) response).getValues());
        }
        if ("none".equals(response)) {
            return null;
        }
        throw new UnexpectedResponseException("Unexpected response for scope " + scope + ": " + response);
    }
}
