/*
 * Lets pending work be stopped through a single cancel call.
 */
package com.aldelin.sgcp.util.http;

public interface Cancelable {
    
    public void cancel();
}
