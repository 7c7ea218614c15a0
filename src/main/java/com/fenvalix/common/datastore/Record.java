/*
 * Holds one record's values by key; the given map is kept as is, not copied.
 */
package com.fenvalix.common.datastore;

import java.io.Serializable;
import java.util.Map;

public class Record {

    private final Map<String, Serializable> values;

    public Record(Map<String, Serializable> values) {
        this.values = values;
    }

    public Map<String, Serializable> getValues() {
        return values;
    }
}
