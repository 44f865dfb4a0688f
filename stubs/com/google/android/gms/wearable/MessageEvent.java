package com.google.android.gms.wearable;

/** Stand-in for Play services' Wearable MessageEvent (see {@link Wearable}): a received message. */
public interface MessageEvent {
    String getPath();

    byte[] getData();

    /**
     * There is no getRequestId here, unlike Play services' MessageEvent.
     */
    String getSourceNodeId();
}
