package com.dorleto.sync.response.youzhu;

/**
 * A file uploaded to the support desk, referred to by its id when the ticket is submitted.
 */
public class Attachment {

    private String id;
    private String file_name;

    public String getId() {
        return id;
    }
}
