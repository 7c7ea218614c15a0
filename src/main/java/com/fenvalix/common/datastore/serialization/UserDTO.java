/*
 * Bean the login answer fills; GaeDataStore only tests an answer's type against it, and it has no
 * getters.
 */
package com.fenvalix.common.datastore.serialization;

import java.io.Serializable;

public class UserDTO implements Serializable {

    private String name;
    private long createdDate;

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
