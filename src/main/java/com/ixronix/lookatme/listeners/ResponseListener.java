/*
 * Receives a response as a plain object for the caller to cast.
 */
package com.ixronix.lookatme.listeners;

public interface ResponseListener {
    void onResponse(Object obj);
}
