/*
 * Data holder pairing a host address with an array of delay values.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.module;

public class SnifferModule 
{
    public String HostAddr;
    public float[] ArrayDelay;
}
