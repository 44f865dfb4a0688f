package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Stand-in for Play services' Wearable MessageApi (see {@link Wearable}): messages to a node. */
public class MessageApi {

    /**
     * Only a status here, while Play services' result also carries a request id.
     */
    public interface SendMessageResult extends Result {
    }

    /** Hands the message to the node's listeners for its path, once the client is connected. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, final String nodeId,
                                                        final String path, final byte[] data) {
        return client.enqueue(new Wearable.Call<SendMessageResult>(client) {
            @Override
            protected void doExecute(Wearable.Link link) {
                setResult(new Wearable.Answer(link.send(nodeId, path, data)));
            }
        });
    }
}
