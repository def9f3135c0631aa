/*
 * Request bean for opening or closing a channel; the four-argument constructor normalises its
 * input, turning port into text and operate into an int, while the setters store values as given.
 */
package com.aldelin.messagecenter.api.data;

/**
 * 建立/销毁聊天频道(namespace)的请求: 发往host:port的消息服务, operate见ChatMessageConstant.
 */
public class CallChatChannelData {
    private String host;
    private String port;
    private String namespace;
    private int operate;

    public CallChatChannelData() {
    }

    /**
     * @param operate ChatMessageConstant中操作类型的数字, 如"1"
     */
    public CallChatChannelData(String host, int port, String operate, String namespace) {
        this.host = host;
        this.port = String.valueOf(port);
        this.operate = Integer.parseInt(operate.trim());
        this.namespace = namespace;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
