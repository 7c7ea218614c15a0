package com.fenvalix.common.datastore;

public class GaeDataStoreConfiguration {

    private final String server;

    public GaeDataStoreConfiguration(String server) {
        this.server = server;
    }

    public String getUrl() {
        return "http://" + server;
    }
}
