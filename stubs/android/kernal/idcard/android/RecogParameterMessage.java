// Stand-in for the kernal.idcard ID-card OCR SDK (native engine, not rebuilt): the request fields the app sets.
package kernal.idcard.android;

/**
 * What to recognise and how: card type, the image file and where to write the head image.
 */
public class RecogParameterMessage {
	public int nMainID;
	public int[] nSubID;
	public int nTypeLoadImageToMemory;
	public int triggertype;
	public int nProcessType;
	public int nSetType;
	public int nv21_width;
	public int nv21_height;
	public boolean GetSubID;
	public boolean GetVersionInfo;
	public boolean isOnlyClassIDCard;
	public boolean isAutoClassify;
	public boolean isCut;
	public boolean isSaveCut;
	public String logo;
	public String userdata;
	public String sn;
	public String authfile;
	public String devcode;
	public String lpFileName;
	public String lpHeadFileName;
	public String cutSavePath;
}
