package com.c.a;

/**
 * Stand-in for the key-value disk cache's clear callback (obfuscated as com.c.a.b_2).
 */
public interface b_2 {
    void onSuccess();

    void onFailure(Exception e);
}
