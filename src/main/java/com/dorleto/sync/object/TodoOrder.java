package com.dorleto.sync.object;

import java.util.ArrayList;
import java.util.List;

public class TodoOrder {
    String updated_at;
    /**
     * Starts as an empty list, and SyncRequest keeps it empty when the repository returns no
     * uuids.
     */
    List<String> order = new ArrayList<>();

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public List<String> getOrder() {
        return order;
    }
}
