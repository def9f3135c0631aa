/*
 * Builds call-status, call-response and kick-response messages that carry the local device id as
 * source, and sends each one asynchronously through HttpUtil on a shared pool. sendCallData posts
 * a CallVideoData straight to the call server. sendCallResp and sendKickResp serialize a
 * CallRespData with Gson and put it as string content into a MessageInfo sent to the single
 * target, with a fresh UUID as message id. Results are only logged and exceptions printed, so
 * callers never learn the outcome. getMessage pulls a string out of a String, the first element of
 * a JSONArray or any other object.
 */
package com.aldelin.message;

import com.google.gson.Gson;
import com.aldelin.appcloud.voip.sdk.VoipConstant;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.util.VoipCheckUtil;
import com.aldelin.messagecenter.api.EventConstant;
import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.Result;
import com.aldelin.messagecenter.api.data.CallRespData;
import com.aldelin.messagecenter.api.data.CallVideoData;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageUtil {
    private final static String TAG="MessageUtil";
    /**
     * Four threads shared by all sends; extra tasks wait in the fixed pool's unbounded queue, and
     * the shown code never shuts the pool down.
     */
    static ExecutorService pool = Executors.
            newFixedThreadPool(4);
    /**
     * The payload, including the device id lookup, is built on the caller's thread; only the HTTP
     * post runs on the pool.
     */
    public static void sendCallData(String clientNamespace,String appId,String convId,String targetId,Integer status,String callServerUrl){
        final CallVideoData info=new CallVideoData();
        info.setNamespace(VoipConstant.NAMESPACE_DEFAULT);
        info.setClientNamespace(clientNamespace);
        info.setAppId(appId);
        info.setConvId(convId);
        info.setStatus(status);
        info.setSourceId(VoipCheckUtil.getDeviceId());
        info.setTargetId(targetId);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result means a non-200 status or an exception that HttpUtil caught.
                    Result result = HttpUtil.sendMsg(callServerUrl, info);
                    FinLog.d(TAG, "Result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * status travels inside the serialized CallRespData, while the envelope's msgType is fixed to
     * EVENT_CALLRESP.
     */
    public static void sendCallResp(String clientNamespace,String convId,String targetId,String sendServerUrl,Integer status){
        CallRespData data=new CallRespData();
        data.setConvId(convId);
        data.setSourceId(VoipCheckUtil.getDeviceId());
        data.setTargetId(targetId);
        data.setStatus(status);
        Gson gson=new Gson();
        final String content=gson.toJson(data);
        final MessageInfo info=new MessageInfo();
        info.setNamespace(VoipConstant.NAMESPACE_DEFAULT);
        info.setClientNamespace(clientNamespace);
        info.setMsgType(EventConstant.EVENT_CALLRESP);
        // The target id is also the only recipient client id in the envelope.
        info.setTargetClientId(new String[]{targetId});
        // A new random UUID on every call, so sending the same response twice gives two distinct
        // message ids.
        info.setMgsId(UUID.randomUUID().toString());
        info.setMsgContent(content);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result= HttpUtil.sendMsg(sendServerUrl, info);
                    FinLog.d(TAG, "Result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same envelope as sendCallResp, but the status is fixed to STATUS_KICK and msgType to the
     * kickResp event.
     */
    public static void sendKickResp(String clientNamespace,String convId,String targetId,String sendServerUrl){
        CallRespData data=new CallRespData();
        data.setConvId(convId);
        data.setSourceId(VoipCheckUtil.getDeviceId());
        data.setTargetId(targetId);
        data.setStatus(RespConstantExtend.STATUS_KICK);
        Gson gson=new Gson();
        final String content=gson.toJson(data);
        final MessageInfo info=new MessageInfo();
        info.setNamespace(VoipConstant.NAMESPACE_DEFAULT);
        info.setClientNamespace(clientNamespace);
        info.setMsgType(EventConstantExtend.EVENT_KICKRESP);
        info.setTargetClientId(new String[]{targetId});
        info.setMgsId(UUID.randomUUID().toString());
        info.setMsgContent(content);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result=HttpUtil.sendMsg(sendServerUrl, info);
                    FinLog.d(TAG, "Result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 根据MessageInfo#getMsgContent()格式获取正确的消息内容
     * @param params 字符串，javascript数组，其它对象会调用String#toString
     * @return Method#invoke的参数对象无法直接传入，需要MessageUtil#getMessage时构造，
     *         例如接口为getMessage(String msg), 则调用MessageUtil.getMessage(new Object[]{msg})
     */
    public static String getMessage(Object... params){
        // Only the first argument is used. An empty params array throws
        // ArrayIndexOutOfBoundsException, and a null first element reaches toString and throws
        // NullPointerException.
        Object param=params[0];

        String value="";
        if(param instanceof String){
            value=(String)param;
        }else if(param instanceof JSONArray){
            try {
                // For a JSONArray such as ["hi", 2] this gives "hi". An empty array throws
                // JSONException, which is printed and leaves value at its initial value.
                value = ((JSONArray) param).get(0).toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            value=param.toString();
        }
        return value;
    }
}
