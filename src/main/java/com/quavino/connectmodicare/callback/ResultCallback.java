/*
 * Single-method callback that hands one result message string to its listener.
 */
package com.quavino.connectmodicare.callback;

public interface ResultCallback {
    void onResult(String resultMessage);
}
