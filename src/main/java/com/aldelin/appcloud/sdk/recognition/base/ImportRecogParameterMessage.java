/*
 * Builds the parameters for an image file. Type 2 turns on auto-classification, and type 3000 is
 * sent to the engine as main ID 1034. Every file request asks for cut data but does not save the
 * cut image.
 */
package com.aldelin.appcloud.sdk.recognition.base;

public class ImportRecogParameterMessage extends BaseRecogParameterMessage {
    public ImportRecogParameterMessage(int typeid, String lpFileName) {
        super(typeid);
        if (typeid == 2) {
            this.isAutoClassify = true;//自动分类
            isOnlyClassIDCard = true;//只判断身份证
        } else if (typeid == 3000) {
            this.nMainID = 1034;
        }
        this.lpFileName = lpFileName;
        setDefult();
    }

    private void setDefult() {
        this.isCut = true;          // 切图方式
        this.nProcessType = 7;  // 切图方式
        this.nSetType = 1;    // 返回切图数据
        this.isSaveCut = false;        // 是否保存切图
    }
}
