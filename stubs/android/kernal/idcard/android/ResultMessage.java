// Stand-in for the kernal.idcard ID-card OCR SDK (native engine, not rebuilt): the result fields the app reads.
package kernal.idcard.android;

/**
 * Return codes (0 = fine; ReturnRecogIDCard > 0 = the card type found), field names and values
 * (index 0 is the engine's own), and the head image written.
 */
public class ResultMessage {
	public int ReturnAuthority;
	public int ReturnInitIDCard;
	public int ReturnLoadImageToMemory;
	public int ReturnRecogIDCard;
	public String[] GetFieldName;
	public String[] GetRecogResult;
	public String lpFileOut;
}
