/*
 * Holds the endpoints, app key, namespace, page classes, call timeouts and feature flags for VoIP
 * calls, plus a nested Builder that gathers the same values. Builder setters each return the
 * builder so calls can be chained. build() makes a new VoipConfig and has applyConfig copy every
 * builder field into it, renaming singlePage to p2pPage and manypeoplePage to chatRoomPage. After
 * that, the config's own setters and remove methods can still change single values. isReady
 * reports whether the proxy server and app key are both present.
 */
package com.aldelin.appcloud.voip.sdk;

import com.aldelin.appcloud.voip.sdk.codec.VideoDecoderProperty;
import com.aldelin.appcloud.voip.sdk.codec.VideoEncoderProperty;

import java.util.ArrayList;
import java.util.List;

public class VoipConfig {
    private String tokenServerURL;
    private String socketUrl;
    private String sendUrl;
    @Deprecated
    private String cmpServer;
    @Deprecated
    private String snifferServer;
    private String proxyServer;
    private String h5ServerUrl;
    private String callServerUrl;
    private String appKey;
    private String clientNameSpace;
    @Deprecated  private Class p2pPage;
    @Deprecated private Class chatRoomPage;
    private Class customWaitingPage;
    private Class customConversationPage;
    /**
     * Defaults to 90000 ms (90 seconds). A config from build() always takes the builder's value
     * instead, which carries the same default unless changed.
     */
    private long inviteTimeout = 90000;//单位毫秒
    private long answerTimeout = 90000;//单位毫秒

    /**
     * Read through isDebug; set either directly or by the builder, which starts at false.
     */
    private boolean debug;  //是否在debug模式
    private boolean useWhiteBoard;
    private boolean useH5;
    @Deprecated
    private List<VideoEncoderProperty> encoderProperties;
    @Deprecated
    private List<VideoDecoderProperty> decoderProperties;

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public String getTokenServerURL() {
        return tokenServerURL;
    }

    public String getH5ServerUrl() {
        return h5ServerUrl;
    }

    public String getCallServerUrl() {
        return callServerUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getClientNameSpace() {
        return clientNameSpace;
    }

    @Deprecated
    public Class getP2pPage() {
        return p2pPage;
    }

    @Deprecated
    public Class getChatRoomPage() {
        return chatRoomPage;
    }

    public Class getCustomWaitingPage() {
        return customWaitingPage;
    }

    public Class getCustomConversationPage () {
        return customConversationPage;
    }

    public boolean isUseWhiteBoard() {
        return useWhiteBoard;
    }

    public boolean isUseH5() {
        return useH5;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    public void setTokenServerURL(String tokenServerURL) {
        this.tokenServerURL = tokenServerURL;
    }

    /**
     * Together with setAppKey, this decides what isReady returns.
     */
    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public void setH5ServerUrl(String h5ServerUrl) {
        this.h5ServerUrl = h5ServerUrl;
    }

    public void setCallServerUrl(String callServerUrl) {
        this.callServerUrl = callServerUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClientNameSpace(String clientNameSpace) {
        this.clientNameSpace = clientNameSpace;
    }

    public void setUseWhiteBoard(boolean useWhiteBoard) {
        this.useWhiteBoard = useWhiteBoard;
    }

    @Deprecated
    public void setEncoderProperties(List<VideoEncoderProperty> encoderProperties) {
        this.encoderProperties = encoderProperties;
    }

    @Deprecated
    public void setDecoderProperties(List<VideoDecoderProperty> decoderProperties) {
        this.decoderProperties = decoderProperties;
    }

    public void setUseH5(boolean useH5) {
        this.useH5 = useH5;
    }

    @Deprecated
    public void setP2pPage(Class p2pPage) {
        this.p2pPage = p2pPage;
    }

    @Deprecated
    public void setChatRoomPage(Class chatRoomPage) {
        this.chatRoomPage = chatRoomPage;
    }

    public void setCustomWaitingPage(Class customWaitingPage) {
        this.customWaitingPage = customWaitingPage;
    }

    public void setCustomConversationPage(Class customConversationPage) {
        this.customConversationPage = customConversationPage;
    }

    @Deprecated
    public List<VideoEncoderProperty> getEncoderProperties() {
        return encoderProperties;
    }

    @Deprecated
    public List<VideoDecoderProperty> getDecoderProperties() {
        return decoderProperties;
    }

    /**
     * True only when proxyServer and appKey are both non-null; no other URL or flag is checked.
     * Example: a config built with setAppKey but without setProxyServer returns false until
     * setProxyServer is called.
     */
    public boolean isReady() {
        return proxyServer != null && appKey != null;
    }

    @Deprecated
    public void removeP2pPage () {
        p2pPage = null;
    }

    @Deprecated
    public void removeChatRoomPage() {
        chatRoomPage = null;
    }

    /**
     * After this, getCustomWaitingPage returns null until a new class is set.
     */
    public void removeCustomWaitingPage () {
        customWaitingPage = null;
    }

    /**
     * After this, getCustomConversationPage returns null until a new class is set.
     */
    public void removeCustomConversationPage (){
        customConversationPage = null;
    }


    /**
     * Collects values before a VoipConfig exists. Fields left unset stay null, false or at the
     * 90000 ms timeout default, and build() passes them on unchanged.
     */
    public static class Builder{

        private String tokenServerURL;
        private String socketUrl;
        private String sendUrl;
        @Deprecated
        private String cmpServer;
        @Deprecated
        private String snifferServer;
        private String proxyServer;
        private String h5ServerUrl;
        private String callServerUrl;
        private String appKey;
        private String clientNameSpace;
        @Deprecated
        private Class singlePage;
        @Deprecated
        private Class manypeoplePage;
        private boolean debug;  //是否在debug模式
        private Class customWaitingPage;
        private Class customConversationPage;
        private boolean useWhiteBoard;
        private boolean useH5;
        /**
         * In milliseconds, like the matching config field. Any long is accepted, including zero or
         * negative values.
         */
        private long inviteTimeout = 90000;//单位毫秒
        private long answerTimeout = 90000;//单位毫秒
        /**
         * Starts as an empty list rather than null, so the add methods work without an earlier
         * setter call.
         */
        @Deprecated
        private List<VideoEncoderProperty> encoderProperties = new ArrayList<>();
        @Deprecated
        private List<VideoDecoderProperty> decoderProperties = new ArrayList<>();

        public Builder setSocketUrl (String socketUrl) {
            this.socketUrl = socketUrl;
            return this;
        }

        public Builder setInviteTimeout(long inviteTimeout) {
            this.inviteTimeout = inviteTimeout;
            return this;
        }

        public Builder setAnswerTimeout(long answerTimeout) {
            this.answerTimeout = answerTimeout;
            return this;
        }


        public Builder setSendUrl(String sendUrl) {
            this.sendUrl = sendUrl;
            return this;
        }

        public Builder setTokenServerURL(String tokenServerURL) {
            this.tokenServerURL = tokenServerURL;
            return this;
        }

        @Deprecated
        public Builder setCmpServer(String cmpServer) {
            this.cmpServer = cmpServer;
            return this;
        }

        @Deprecated
        public Builder setSnifferServer(String snifferServer) {
            this.snifferServer = snifferServer;
            return this;
        }

        public Builder setCallServerUrl(String callServerUrl) {
            this.callServerUrl = callServerUrl;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setClientNameSpace(String clientNameSpace) {
            this.clientNameSpace = clientNameSpace;
            return this;
        }

        public Builder setProxyServer(String proxyServer) {
            this.proxyServer = proxyServer;
            return this;
        }

        @Deprecated
        public Builder setSinglePage(Class singlePage) {
            this.singlePage = singlePage;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        @Deprecated
        public Builder setManypeoplePage(Class manypeoplePage) {
            this.manypeoplePage = manypeoplePage;
            return this;
        }

        public Builder setCustomConversationPage(Class customConversationPage) {
            this.customConversationPage = customConversationPage;
            return this;
        }

        public Builder setCustomWaitingPage (Class customWaitingPage) {
            this.customWaitingPage = customWaitingPage;
            return this;
        }

        public Builder setUseWhiteBoard(boolean useWhiteBoard) {
            this.useWhiteBoard = useWhiteBoard;
            return this;
        }

        public Builder setUseH5(boolean useH5) {
            this.useH5 = useH5;
            return this;
        }

        public Builder setH5ServerUrl(String h5ServerUrl) {
            this.h5ServerUrl = h5ServerUrl;
            return this;
        }

        @Deprecated
        public Builder addVideoHwEncoderConfig (VideoEncoderProperty config) {
            encoderProperties.add(config);
            return this;
        }

        @Deprecated
        public Builder addVideoHwDecoderConfig (VideoDecoderProperty config) {
            decoderProperties.add(config);
            return this;
        }

        /**
         * Overwrites every field of the given config, including ones the builder never set: a null
         * builder string replaces any value the config had. It also maps singlePage to p2pPage and
         * manypeoplePage to chatRoomPage.
         */
        void applyConfig(VoipConfig config){
            config.tokenServerURL = tokenServerURL;
            config.socketUrl = socketUrl;
            config.sendUrl = sendUrl;
            config.cmpServer = cmpServer;
            config.snifferServer = snifferServer;
            config.proxyServer = proxyServer;
            config.h5ServerUrl = h5ServerUrl;
            config.callServerUrl = callServerUrl;
            config.appKey = appKey;
            config.clientNameSpace = clientNameSpace;
            config.p2pPage = singlePage;
            config.chatRoomPage = manypeoplePage;
            config.useWhiteBoard = useWhiteBoard;
            config.useH5 = useH5;
            // Both lists are shared by reference, not copied. Every config built from one builder
            // therefore holds the same two list objects.
            config.encoderProperties = encoderProperties;
            config.decoderProperties = decoderProperties;
            config.answerTimeout = answerTimeout;
            config.inviteTimeout = inviteTimeout;
            config.customConversationPage = customConversationPage;
            config.customWaitingPage = customWaitingPage;
            config.debug = debug;
        }

        /**
         * Each call returns a new VoipConfig. Scalar and class values are copied, while the two
         * property lists stay shared with the builder.
         */
        public VoipConfig build(){
            VoipConfig config = new VoipConfig();
            applyConfig(config);
            return config;
        }



    }

    public String getProxyServer() {
        return proxyServer;
    }

    public long getInviteTimeout() {
        return inviteTimeout;
    }

    /**
     * Changes only this config and does no range check, so zero or negative values are stored as
     * given.
     */
    public void setInviteTimeout(long inviteTimeout) {
        this.inviteTimeout = inviteTimeout;
    }

    public long getAnswerTimeout() {
        return answerTimeout;
    }

    /**
     * Like setInviteTimeout, this changes only this config and takes the value in milliseconds as
     * given.
     */
    public void setAnswerTimeout(long answerTimeout) {
        this.answerTimeout = answerTimeout;
    }
}
