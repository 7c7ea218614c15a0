/*
 * Bean that the server's XML answer fills through its setters. Of its fields only the values map
 * has a getter here, so id, posted date, poster and scope are written on decoding but this class
 * offers no way to read them back.
 */
package com.fenvalix.common.datastore.serialization;

import java.io.Serializable;
import java.util.Map;

public class RecordDTO implements Serializable {

    private long id;
    private long postedDate;
    private String postedByUserId;
    private String scope;
    private Map<String, Serializable> values;

    public void setId(long id) {
        this.id = id;
    }

    public void setPostedDate(long postedDate) {
        this.postedDate = postedDate;
    }

    public void setPostedByUserId(String postedByUserId) {
        this.postedByUserId = postedByUserId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Map<String, Serializable> getValues() {
        return values;
    }

    public void setValues(Map<String, Serializable> values) {
        this.values = values;
    }
}
