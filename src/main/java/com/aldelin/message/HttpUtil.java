/*
 * Posts JSON to a server over HttpURLConnection and parses a 200 reply into a Result. The object
 * overloads serialize with Gson, and the two-argument string overload passes responseBreak as
 * true. Every overload ends in the three-argument sendMsg, which writes the body, reads the reply
 * through convertStreamToString and parses it with fastjson. Any caught exception or status other
 * than 200 yields null. The input stream and the connection are closed in finally either way.
 */
package com.aldelin.message;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.Result;
import com.aldelin.messagecenter.api.data.CallVideoData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static Result sendMsg(String sendServerUrl,MessageInfo info) {
        Gson gson=new Gson();
        return sendMsg(sendServerUrl,gson.toJson(info));
    }
    public static Result sendMsg(String sendServerUrl,CallVideoData info) {
        Gson gson=new Gson();
        return sendMsg(sendServerUrl,gson.toJson(info));
    }
    /**
     * 发送消息成服务器
     * @param sendServerUrl 服务接口地址
     * @param data 消息体
     * @return null  - 服务无回复信息
     */
    public static Result sendMsg(String sendServerUrl,String data) {
        return sendMsg(sendServerUrl, data, true);
    }
    /**
     * responseBreak picks the reading mode of convertStreamToString. The request properties and
     * method must be set before getOutputStream, which opens the connection.
     */
    public static Result sendMsg(String sendServerUrl,String data,boolean responseBreak) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL url = new URL(sendServerUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");//注意必须为大写
            urlConnection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
            Gson gson=new Gson();
            // The JSON body is encoded as UTF-8 to match the Content-Type header.
            out.write(data.getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode sends the request and waits for the reply; only exactly 200 is
            // parsed, so a 201 or 204 falls through to return null.
            if (urlConnection.getResponseCode() == 200) {
                in = new BufferedInputStream(urlConnection.getInputStream());
                String response=convertStreamToString(in,responseBreak);
                return JSONObject.parseObject(response,Result.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(in!=null){
                try {
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(urlConnection!=null)
                urlConnection.disconnect();
        }
        // Reached on a non-200 status or after an exception was caught and printed.
        return null;
    }
    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine()
     * method. We iterate until the BufferedReader return
     * null which means
     * there's no more data to read. Each line will
     * appended to a StringBuilder
     * and returned as String.
     */
    public static String convertStreamToString(InputStream is,boolean brk) {

        StringBuilder sb = new StringBuilder();
        try {
            // With brk, the body is read line by line and each line gets a trailing newline, so
            // "a\r\nb" becomes "a\nb\n". Without it, raw bytes are collected in 1024-byte chunks
            // and decoded once with the platform default charset, which keeps line endings as they
            // were sent.
            if (brk) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } else {
                // Reads the whole body until end of stream.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte bs[] = new byte[1024];
                int n;
                while ((n = is.read(bs)) != -1) {
                    bos.write(bs, 0, n);
                }
                sb.append(new String(bos.toByteArray()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns an empty string and discards any partial text.
            return "";
        } finally {
            try {
                // The stream is closed here as well as in the caller's finally block.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
