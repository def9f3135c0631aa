/*
 * Builds the parameters for camera recognition. One constructor enables cutting with a save path
 * and the other disables it; both set isSaveCut to true. setData later supplies the image width,
 * height and file names.
 */
package com.aldelin.appcloud.sdk.recognition.base;

public class TakeRecogParameterMessage extends BaseRecogParameterMessage {

    public TakeRecogParameterMessage(int typeid, String lpCutSavePath) {
        super(typeid);
        this.isCut = true;          // 切图方式
        this.nProcessType = 7;  // 切图方式
        this.nSetType = 1;    // 返回切图数据
        this.cutSavePath = lpCutSavePath;
        setDefult();
    }

    public TakeRecogParameterMessage(int typeid) {
        super(typeid);
        this.isCut = false;          // 切图方式
        setDefult();
    }

    public void setData(int width, int height, String lpHeadFileName, String lpFileName) {
        // nMainID was already set by the base constructor, so this checks the typeid given at
        // construction.
        if (this.nMainID == 2) {
            this.isAutoClassify = true;//自动分类
        }
        this.nv21_width = width;      // 图像的宽
        this.nv21_height = height;        // 图像的高
        this.lpHeadFileName = lpHeadFileName;
        this.lpFileName = lpFileName;
    }

    private void setDefult() {
        this.isSaveCut = true;        // 是否保存切图
    }
}
