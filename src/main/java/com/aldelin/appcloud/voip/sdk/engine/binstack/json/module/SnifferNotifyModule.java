/*
 * Holder whose settings are all strings, including numeric ones such as Port and Count.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.module;

public class SnifferNotifyModule 
{
    public String IP;
    public String Port;
    public String Count;
    public String Interval;
    public String Protocal;
    public String PayloadSize;
}
