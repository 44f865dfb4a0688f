/*
 * Turns the wake-lock list index into a yes or no answer.
 */
package com.dorleto.service;

/**
 * Reads the wake-lock setting for PomoService.
 */
public class WakeLockHelper {

    /** The option is the list preference's index; 0 is "never". */
    public static boolean shouldWakeLock(int option) {
        // Any index other than 0 means a wake lock, negative ones included.
        return option != 0;
    }
}
