/*
 * Mutable holder of statistics for a received stream, with every value kept as a string.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.json.module;

public class StatusReportRecv 
{
    public String googTrackId;
    public String googCodecName;
    public String googDecodeMs;
    public String googCurrentDelayMs;
    public String googFrameRateOutput;
    public String googFrameRateDecoded;
    public String googFrameRateReceived;
    public String googFrameWidthReceived;
    public String googFrameHeightReceived;
    public String packetsReceived;
    public String packetsLost;
    
    /**
     * Sets each numeric field to "0" but leaves googTrackId and googCodecName unchanged, so the
     * stream's identity survives a reset.
     */
    public void reset()
    {
        googDecodeMs = "0";
        googCurrentDelayMs = "0";
        googFrameRateOutput = "0";
        googFrameRateDecoded = "0";
        googFrameRateReceived = "0";
        googFrameWidthReceived = "0";
        googFrameHeightReceived = "0";
        packetsReceived = "0";
        packetsLost = "0";
    }
}
