package com.anupcowkur.reservoir;

/**
 * Stand-in for Reservoir's clear callback.
 */
public interface ReservoirClearCallback {
    void onSuccess();

    void onFailure(Exception e);
}
