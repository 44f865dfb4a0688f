/*
 * Generic key and value pair stamped with its last update time. SyncRequest builds one for each
 * changed preference and stores it in SyncObject's preferences map under the same key.
 */
package com.dorleto.sync.object;

public class PreferenceObject<T> {
    private String key;
    private T value;
    private String updated_at;

    public PreferenceObject(String key, T value, String updated_at) {
        this.key = key;
        this.value = value;
        this.updated_at = updated_at;
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public PreferenceObject() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
