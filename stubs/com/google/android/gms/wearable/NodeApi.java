package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** Stand-in for Play services' Wearable NodeApi (see {@link Wearable}): the connected nodes. */
public class NodeApi {

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    /** The one peer node, once the client is connected. */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return client.enqueue(new Wearable.Call<GetConnectedNodesResult>(client) {
            @Override
            protected void doExecute(Wearable.Link link) {
                // Always succeeds with the one peer, while Play services lists only the devices
                // actually connected, possibly none.
                setResult(new Wearable.Answer(Status.RESULT_SUCCESS));
            }
        });
    }
}
