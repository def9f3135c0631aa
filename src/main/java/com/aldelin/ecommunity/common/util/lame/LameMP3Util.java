/*
 * Declares static native methods implemented outside Java, plus a four-argument init overload that
 * forwards to the five-argument one with the quality argument fixed at 7.
 */
package com.aldelin.ecommunity.common.util.lame;

public class LameMP3Util {

    public static void init(int inSampleRate, int numChannels, int outSampleRate, int outBitrate) {
        init(inSampleRate, numChannels, outSampleRate, outBitrate, 7);
    }

    public static native void init(int inSampleRate, int numChannels, int outSampleRate, int outBitrate, int quality);

    public static native int encode(short[] leftBuffer, short[] rightBuffer, int sampleRate, byte[] mp3Buffer);

    public static native int flush(byte[] mp3Buffer);

    public static native void close();
}
