/*
 * Adds a contact-service event to the three repair order outcomes.
 */
package com.lanrato.riversdk.core.resupply.callback;

public interface ResupplyServiceCallback<T> extends ResupplyCallback<T> {

    void onContactService();
}
