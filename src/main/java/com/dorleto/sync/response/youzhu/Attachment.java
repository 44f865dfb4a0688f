/*
 * A Gson-filled answer object whose id field is set only by parsing.
 */
package com.dorleto.sync.response.youzhu;

/**
 * A file uploaded to the ticket service, known by the id that a ticket lists.
 */
public class Attachment {
    private String id;

    public String getId() {
        return id;
    }
}
