/*
 * Mutable holder of statistics for a sent stream, with every value stored as a string.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.module;

public class StatusReportSend 
{
    public String googFrameWidthSent;
    public String googFrameWidthInput;
    public String googFrameRateSent;
    public String googFrameRateInput;
    public String googFrameHeightSent;
    public String googFrameHeightInput;
    public String googCodecName;
    public String googAvgEncodeMs;
    public String packetsLost;
    public String packetsSent;
    
    /**
     * Sets the sizes, rates, timing and packet counters to "0". It does not touch googCodecName,
     * so the codec name survives a reset.
     */
    public void reset()
    {
        googFrameWidthSent = "0";
        googFrameWidthInput = "0";
        googFrameRateSent = "0";
        googFrameRateInput = "0";
        googFrameHeightSent = "0";
        googFrameHeightInput = "0";
        googAvgEncodeMs = "0";
        packetsLost = "0";
        packetsSent = "0";
    }
}
