/*
 * Network probes for the sniffer: ping runs the system ping command and collects each reply's
 * round-trip time into a SnifferModule, and downLoadFromUrl opens an HTTP GET response stream for
 * a URL. Both are static and keep no state.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.SnifferModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {


    public static SnifferModule ping(String host, String timeout, String packetCount, String packetSize) {
        FinLog.d("Sniffer Ping Test Start------");

        // One slot per requested packet, preset to -1 so packets without a reply stay marked as
        // lost; a non-numeric packetCount throws here, before ping starts and outside the try.
        float[] delays = new float[Integer.valueOf(packetCount)];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = -1;
        }

        int pos = 0;
        SnifferModule pingResult = new SnifferModule();

        // Built only for the log line; the process is started from the argument array below, so
        // host and options reach ping as separate arguments without a shell.
        String command = "ping -c " + packetCount + " -s " + packetSize + " -w " + timeout + " " + host;
        FinLog.d("Sniffer Ping Test " + command);
        Process p = null;
        try {
            String[] commandArgs = {"ping", "-c", packetCount, "-s", packetSize, "-w", timeout, host};
            p = Runtime.getRuntime().exec(commandArgs);
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            String delay = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content).append("\r\n");
                FinLog.d("Sniffer Ping Test: " + content);

                // Reply lines carry the delay between "time=" and " ms"; for "64 bytes ...
                // time=12.3 ms" the slice is "12.3", stored in the next free slot.
                if (content.contains("time=")) {
                    int start = content.indexOf("time=");
                    int end = content.indexOf(" ms");

                    delay = content.substring(start + "time=".length(), end);
                    if (!TextUtils.isEmpty(delay)) {
                        delays[pos] = Float.valueOf(delay);
                        pos++;
                    }
                }


            }
            // Waits for ping to exit once all of its output has been read.
            p.waitFor();
            // These fields are only filled when the run finishes; on any exception the module is
            // returned as constructed.
            pingResult.ArrayDelay = delays;
            pingResult.HostAddr = host;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Ends the ping process whether parsing succeeded or failed.
            if (p != null) {
                p.destroy();
            }
        }

        return pingResult;
    }


    /**
     * The connect attempt is limited to 3 seconds; the caller receives the open response stream
     * and is responsible for closing it. A failed connection or an error status surfaces as
     * IOException.
     */
    public static InputStream downLoadFromUrl(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        //设置超时间为3秒
        conn.setConnectTimeout(3000);
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

        //得到输入流
        return conn.getInputStream();

    }

}
