/*
 * Holds the recognition parameters shared by the file and camera messages. The constructor sets
 * the main type ID and then fills fixed defaults, including the device code and the ID-card-only
 * flag, which subclasses may override afterwards.
 */
package com.aldelin.appcloud.sdk.recognition.base;

import com.aldelin.appcloud.sdk.recognition.utils.Devcode;

import kernal.idcard.android.RecogParameterMessage;

class BaseRecogParameterMessage extends RecogParameterMessage {
    BaseRecogParameterMessage(int nMainID) {
        this.nMainID = nMainID;
        setData();
    }

    private BaseRecogParameterMessage() {

    }

    private void setData() {
        // 大图在内存中加载方式
        this.nTypeLoadImageToMemory = 0;

        // 其他参数默认
        this.nSubID = null;
        this.GetSubID = true;
        this.GetVersionInfo = true; // 获取版本信息
        this.logo = "";       // logo
        this.userdata = "";   // 用户数据
        this.sn = "";         // sn序列号
        this.authfile = "";   // 授权文件
        this.triggertype = 0;

        // Read at construction, so a change to Devcode.devcode affects only messages created
        // later.
        this.devcode = Devcode.devcode;//序列号信息
        this.isOnlyClassIDCard = true;//只判断身份证
    }
}
