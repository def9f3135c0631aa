/*
 * Client helpers that post JSON to a message agent over HTTP and parse the reply into a Result.
 * sendMsg and callvideo hand their payload straight to post, which lets any exception reach the
 * caller. chatChannel instead validates a CallChatChannelData, picks the build or destroy path
 * from its operation code and turns every failure into an error Result. Each request opens and
 * closes its own default HttpClient, so calls share no connection state.
 */
package com.aldelin.messagecenter.api;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.messagecenter.api.data.CallChatChannelData;
import com.aldelin.messagecenter.api.data.CallVideoData;
import com.aldelin.messagecenter.api.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class MsgApi {
    /**
     * Charset used to encode the JSON request body; the Content-Encoding header is set separately
     * to UTF-8.
     */
    public static final String encoding = "utf-8";

    /**
     * Paths joined to host and port by StringUtil.jointUrl, the first for OPERATE_ADD and the
     * second for OPERATE_DELETE.
     */
    private static String BUILD_CHANNEL = "/msg/agent/api/buildChatChannel";
    private static String DESTROY_CHANNEL = "/msg/agent/api/destroyChatChannel";

    public static Result sendMsg(String url, MessageInfo data) throws Exception {
        return post(url, data);
    }

    public static Result callvideo(String url, CallVideoData data) throws Exception {
        return post(url, data);
    }

    /**
     * Posts data as JSON and closes the client, whatever happens.
     */
    private static Result post(String url, Object data) throws Exception {
        int statusCode = 0;
        CloseableHttpClient client = null;
        HttpPost method = null;
        HttpResponse response = null;
        String content = null;
        Result result = null;

        method = new HttpPost(url);
        client = HttpClients.createDefault();
        try {
            // The payload must serialize to a JSON object; a value that becomes a JSON array makes
            // this cast throw ClassCastException.
            JSONObject jsonParam = (JSONObject) JSONObject.toJSON(data);
            StringEntity entity = new StringEntity(jsonParam.toString(), encoding);
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            method.setEntity(entity);
            response = client.execute(method);
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity resp = response.getEntity(); // 获得服务端的响应
            // Only a 200 reply is read; for any other status content stays null, that null is what
            // gets parsed, and the status code is not passed back.
            if (statusCode == 200) {
                content = EntityUtils.toString(resp, "UTF-8");
            }
            result = JSONObject.parseObject(content, Result.class);
            return result;
        } finally {
            client.close();
        }
    }


    /**
     * Packs the four arguments into a CallChatChannelData and delegates, so all validation happens
     * in the private overload.
     */
    public static Result chatChannel(String host, int port, String operate, String namespace) {

        CallChatChannelData data = new CallChatChannelData(host, port, operate, namespace);

        return chatChannel(data);

    }

    private static Result chatChannel(CallChatChannelData data) {
        int statusCode = 0;
        CloseableHttpClient client = null;
        HttpPost method = null;
        HttpResponse response = null;
        String content = null;
        Result result = null;
        // Checks run in order: null data, then host or port, then namespace; each failure returns
        // an error Result before any client exists.
        if (data == null) {
            return Result.error("参数缺失");
        }
        if (StringUtil.isEmpty(data.getHost()) || StringUtil.isEmpty(data.getPort())) {
            return Result.error("主机名或者端口不能为空");
        }

        if (StringUtil.isEmpty(data.getNamespace())) {
            return Result.error("消息namespace不能为空");
        }


        try {
            String url = "";
            // Only OPERATE_ADD and OPERATE_DELETE map to a URL; OPERATE_UPDATE and any other code
            // return an error Result without sending a request.
            if (data.getOperate() == ChatMessageConstant.OPERATE_ADD) {
                url = StringUtil.jointUrl(data.getHost(), data.getPort(), BUILD_CHANNEL);
            } else if (data.getOperate() == ChatMessageConstant.OPERATE_DELETE) {
                url = StringUtil.jointUrl(data.getHost(), data.getPort(), DESTROY_CHANNEL);
            } else {
                return Result.error("未指定消息操作类型");
            }
            // The client is created only after validation passes, which is why the finally block
            // checks it for null.
            method = new HttpPost(url);
            client = HttpClients.createDefault();
            JSONObject jsonParam = (JSONObject) JSONObject.toJSON(data);
            StringEntity entity = new StringEntity(jsonParam.toString(), encoding);
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            method.setEntity(entity);
            response = client.execute(method);
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity resp = response.getEntity(); // 获得服务端的响应
            if (statusCode == 200) {
                content = EntityUtils.toString(resp, "UTF-8");
            }
            result = JSONObject.parseObject(content, Result.class);
            System.out.println("Result=" + result);
            return result;
        } catch (Exception e) {
            return Result.error(e.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }


    }

    /**
     * Builds a sample add request whose host and port come from the msgapi.channelHost and
     * msgapi.channelPort system properties, with built-in fallbacks; the Result is discarded.
     */
    private static void buildChatChannel() {
        CallChatChannelData data = new CallChatChannelData();

        data.setHost(System.getProperty("msgapi.channelHost", "192.168.5.79"));
        data.setPort(System.getProperty("msgapi.channelPort", "8082"));
        data.setNamespace("com.wsl.test5");
        data.setOperate(ChatMessageConstant.OPERATE_ADD);
        chatChannel(data);

    }

    /**
     * Same as buildChatChannel but with another namespace and OPERATE_DELETE, so it goes to the
     * destroy path.
     */
    private static void destroyChatChannel() {
        CallChatChannelData data = new CallChatChannelData();
        data.setHost(System.getProperty("msgapi.channelHost", "192.168.5.79"));
        data.setPort(System.getProperty("msgapi.channelPort", "8082"));
        data.setNamespace("com.aldelin.test4");
        data.setOperate(ChatMessageConstant.OPERATE_DELETE);
        chatChannel(data);
    }

    /**
     * Sends a sample message to two target client ids at the URL in msgapi.sendUrl and prints the
     * Result or the stack trace.
     */
    public static void testSendMsg() {


        MessageInfo data = new MessageInfo();
        data.setNamespace("com.aldelin.message.user");
        data.setMgsId("sdfsf");
        String msgContent = "測試消息发送";
        data.setMsgContent(msgContent);
        String[] ids = new String[2];
        ids[0] = "user1";
        ids[1] = "user2";
        data.setTargetClientId(ids);
        MsgApi msgApi = new MsgApi();
        try {
            Result result = msgApi.sendMsg(System.getProperty("msgapi.sendUrl", "http://203.0.113.10:18082/msg/agent/api/sendMsg"), data);
            System.out.println("Result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void testCallVideo() {

        CallVideoData data = new CallVideoData();
        data.setNamespace("com.aldelin.message.user");
        data.setAppId("1234567890abcdefg");
        data.setConvId("ccc");
        data.setStatus(CallConstant.STATUS_OK);
        data.setSourceId("qqqq");
        data.setTargetId("user1");
        MsgApi msgApi = new MsgApi();
        try {
            // The URL comes from msgapi.callUrl, defaulting to a local agent.
            Result result = msgApi.callvideo(System.getProperty("msgapi.callUrl", "http://localhost:8082/msg/agent/api/callvideo"), data);
            System.out.println("Result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {
        // Only the send-message sample runs; testCallVideo is not called from here.
        testSendMsg();

    }
}
