/*
 * Declares an empty entry point; running it does nothing.
 */
package org.webrtc;

public class Test {
    public static void main(String[] args){
    }
}
