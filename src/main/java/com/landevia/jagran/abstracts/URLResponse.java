/*
 * Callback base: subclasses implement onReceived to handle a result string.
 */
package com.landevia.jagran.abstracts;

public abstract class URLResponse {

    public abstract void onReceived(String result);
}
