package com.google.android.gms.wearable;

/** Stand-in for Play services' Wearable Node (see {@link Wearable}): a connected device. */
public interface Node {
    /**
     * Only the id here, while Play services' Node also gives a display name and whether it is
     * nearby.
     */
    String getId();
}
