/*
 * Probes the network paths to servers named by the server and reports the results, using the
 * socket of the BinClient.getInstanceNew client. getSnifferList requests the server list. When the
 * reply arrives, a new thread parses the JSON body into SnifferNotifyModule entries and starts a
 * SnifferTask. For each entry the task optionally checks a UDP port, then pings the host. The
 * collected ping results are serialized to JSON and sent back through report with device tag "1".
 * Failures of either request are only printed to standard error.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.VoipAsyncTask;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.SnifferNotifyModule;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.parser.GsonParser;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.Utils;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SnifferBroker extends BaseBroker {

    private String TAG = "SnifferBroker";

    private BinSocket _socket;

    /**
     * EVENT_REQUEST_REPORT and EVENT_NOTIFY_START share the value 1, so a reply for either lands
     * in the EVENT_REQUEST_REPORT case.
     */
    public static final int EVENT_REQUEST_REPORT = 1;//客户端上报测试结果

    public static final int EVENT_NOTIFY_START = 1;//服务器发起测试

    public static final int EVENT_GETMEDIASERVERLIST = 3;// 客户端获取服务器列表


    public void report(String jsonBody, String device) {

        // Both requests in this class go through the getInstanceNew client, not getInstance.
        _socket = BinClient.getInstanceNew().getSocket();

        BinRequest request = getRequest(BinRequestMethod.Sniffer,
                EVENT_REQUEST_REPORT);

        // Header 21 carries the device argument and header 20 the VOIP_UUID session value. A null
        // jsonBody throws on getBytes before the socket is checked.
        addHeader(request, (byte) 21, device);
        addHeader(request, (byte) 20, VoipSessionManager.getInstance().getString(VoipContext.VOIP_UUID));
        //上传数据为json格式原文，no payload
        request.addBody(jsonBody.getBytes());

        // If the socket is unavailable the results are not sent, and nothing retries the report.
        if (null != _socket && _socket.isConnected()) {
            FinLog.i(TAG, "SnifferBroker  report.....jsonBody : " + jsonBody);
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.i(TAG, "broker init error client == null. sendRequest:"
                    + request.toHexString());
            System.out.println("Ping Test Sniffer socket: Error !!!!!!!!!!!!!!!!");
        }
    }

    public void getSnifferList() {
        _socket = BinClient.getInstanceNew().getSocket();

        BinRequest request = getRequest(BinRequestMethod.Sniffer, EVENT_GETMEDIASERVERLIST);

        if (null != _socket && _socket.isConnected()) {

            (_socket.getManager().create(request, this)).sendRequest();

            FinLog.i(TAG, "SnifferBroker  GetSnifferList.....");
        } else {
            FinLog.e("broker init error client == null. sendRequest: "
                    + "BinRequestMethod.EWBService, EVENT_GET");
        }
    }

    @Override
    public void onResponseOk(BinTransaction ta, final BinResponse response) {

        switch (getEvent(ta)) {
            case EVENT_REQUEST_REPORT:
                FinLog.i(TAG, "SnifferBroker  report.....onResponseOK");

                break;
            case EVENT_GETMEDIASERVERLIST:
                // Parsing and starting the task happen on a fresh thread, so this callback returns
                // at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each parsed element supplies the IP, Port, Interval, Count and
                        // PayloadSize fields that SnifferTask reads.
                        List<SnifferNotifyModule> modules = (List<SnifferNotifyModule>) GsonParser.jsonToArrayList(
                                response.getBody().getString(), SnifferNotifyModule[].class);

                        FinLog.d(TAG, "Sniffer Ping Test message body------" + response.getBody().getString());

                        new SnifferTask(modules).execute();

                    }
                }).start();
                FinLog.i(TAG, "SnifferBroker  getServerList.....onResponseOK");
                break;
        }
    }

    /**
     * doInBackground tests each server in list order and returns the JSON of the ping results;
     * onPostExecute then sends that JSON back through report.
     */
    private class SnifferTask extends VoipAsyncTask<String, Boolean, String> {
        List<SnifferNotifyModule> snifferNotifyModules;

        public SnifferTask(List<SnifferNotifyModule> modules) {
            snifferNotifyModules = modules;

        }

        @Override
        protected String doInBackground(String... params) {
            // Holds one ping result per server that passes; a server failing the UDP check is left
            // out rather than recorded as failed.
            List snifferList = new ArrayList<>();// ping结果

            for (int i = 0; i < snifferNotifyModules.size(); i++) {

                SnifferNotifyModule module = snifferNotifyModules.get(i);
                boolean isOK = true;
                // For example, a Port of "5000" is UDP-tested first, while a Port of "" or "0"
                // goes straight to ping.
                if (!TextUtils.isEmpty(module.Port) && !"0".equals(module.Port)) {
                    isOK = UDPTest(module);// udp端口测试
                }
                if (isOK) { // ping测试
                    // The ping result for the entry's host, interval, count and payload size is
                    // stored exactly as Utils.ping returns it.
                    snifferList.add(Utils.ping(module.IP, module.Interval, module.Count, module.PayloadSize));
                }
            }
            return GsonParser.moduleTojson(snifferList);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty string skips the report; otherwise all results go out together in a single
            // request.
            if (!result.isEmpty()) {
                report(result, "1");
            }
        }
    }

    /**
     * Sends a small JSON probe to the entry's IP and Port and waits for one reply. The test passes
     * only if the reply parses as JSON with code 0. Any exception, such as a timeout, an
     * unresolvable host or a non-numeric Port, counts as failure.
     */
    private boolean UDPTest(SnifferNotifyModule module) {
        boolean isOK = true;
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            JSONObject object = new JSONObject();
            object.put("type", 1);
            object.put("key", "");
            byte[] buf = object.toString().getBytes();

            DatagramPacket udpPacket = new DatagramPacket(buf, buf.length, InetAddress.getByName(module.IP),
                    Integer.valueOf(module.Port));
            // Without this timeout, receive would block indefinitely on a silent port; with it, a
            // missing reply throws SocketTimeoutException after 1000 ms and the catch marks the
            // test failed.
            udpSocket.setSoTimeout(1000);
            udpSocket.send(udpPacket);
            // Any reply bytes beyond 1024 are discarded by receive.
            byte[] buf2 = new byte[1024];
            DatagramPacket receivePack = new DatagramPacket(buf2, buf2.length);
            udpSocket.receive(receivePack);
            FinLog.d("Sniffer UDPTest....Host: " + receivePack.getAddress().getHostAddress() + " Port: "
                    + receivePack.getPort());
            String result = new String(receivePack.getData(), 0, receivePack.getLength());
            if (TextUtils.isEmpty(result)) {
                isOK = false;
            } else {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws if code is missing, which the catch also treats as failure; for
                // example, {"code":0} passes while {"code":1} fails.
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    isOK = false;
                } else {
                    FinLog.d("Sniffer UDPTest : Result OK !");
                }
            }
        } catch (Exception e) {
            isOK = false;
            e.printStackTrace();
        } finally {
            // Closing here in finally releases the socket on every path, including after a timeout
            // or a parse error.
            if (null != udpSocket) {
                udpSocket.close();
            }
        }
        FinLog.d("Sniffer UDPTest....Result: " + isOK);
        return isOK;
    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction ta) {
        // Both cases only print the failure type; the report's results are not resent and the
        // server list is not requested again.
        switch (getEvent(ta)) {
            case EVENT_REQUEST_REPORT:
                System.err
                        .println("Ping Test Sniffer request: onResponse Failed! FailType: "
                                + failedType);
                break;
            case EVENT_GETMEDIASERVERLIST:
                System.err
                        .println("Sniffer Get list : onResponse Failed! FailType: "
                                + failedType);
                break;
        }

    }

}
