/*
 * Reports SDK and device versions to the server as a JSON body and stores the configuration the
 * server returns. CheckClinetParams sends a Config request with event EVENT_CLIENTPARAMS when the
 * socket is connected. onResponseOk then reads the config version from reply header 21 and the
 * h264Profile field of the JSON body, and saves both in the VoipSessionManager singleton. Failed
 * replies are only logged.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;

import org.json.JSONObject;

public class ConfigBroker extends BaseBroker {

    private String TAG = "ConfigBroker";

    private BinSocket _socket;

    public static final int EVENT_CLIENTPARAMS = 1;

    public ConfigBroker() {
        // Binds _client to the BinClient singleton, so CheckClinetParams always reads its socket
        // from that instance.
        _client = BinClient.getInstance();
    }

    public void CheckClinetParams(String version, String configVersion,
            String deviceType, String deviceVersion, String deviceTypeName) {
        try {
            _socket = _client.getSocket();
            BinRequest req = getRequest(BinRequestMethod.Config,
                    EVENT_CLIENTPARAMS);

            // The five arguments become sdkVersion, configVersion, osType, osVersion and
            // deviceModel. With org.json, putting a null value removes the key, so a null argument
            // leaves that field out.
            JSONObject object = new JSONObject();

            object.put("sdkVersion", version);
            object.put("configVersion", configVersion);
            object.put("osType", deviceType);
            object.put("osVersion", deviceVersion);
            object.put("deviceModel", deviceTypeName);

            BinBody body = new BinBody(object.toString());
            addBody(req, body);

            FinLog.d("-x--x-x--- Config Request CheckClinetParams: "
                    + object.toString());

            // A null or disconnected socket means the request is not sent. Any exception thrown
            // while building or sending is caught below, so the caller gets no signal in either
            // case.
            if (null != _socket && _socket.isConnected()) {
                (_socket.getManager().create(req, this)).sendRequest();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResponseOk(BinTransaction ta, BinResponse response) {

        switch (getEvent(ta)) {
            case EVENT_CLIENTPARAMS:
                try {
                    // The version is stored before the body is parsed, so a malformed body still
                    // leaves the new config version saved.
                    String configVersion = getString(ta.response(),
                            (byte) 21);

                    VoipSessionManager.getInstance().put(VoipContext.VOIP_CONFIG_VERSION, configVersion);

                    String message = response.getBody().getString();
                    FinLog.d("-x--x-x--- Config Response: Version: "
                            + configVersion + " body: " + message);

                    JSONObject object = new JSONObject(message);
                    // getString throws if h264Profile is absent; the catch then skips storing the
                    // profile, while the version saved above stays in place.
                    String profile = object.getString("h264Profile");
                    VoipSessionManager.getInstance().put(VoipContext.VOIP_CONFIG_PROFILE, profile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction ta) {
        // Only logs the failure type; values stored by any earlier success remain unchanged.
        FinLog.d("-x--x-x--- Config Response Not OK: failedType: "
                + failedType);
    }

}
