// Stand-in for the native recognition engine of the kernal.idcard ID-card OCR SDK (not rebuilt). The real engine
// checks its licence (the devcode, sn and authfile of the request) before it reads a card; this stand-in has no
// licence to grant, so it always refuses: a non-zero ReturnAuthority and no fields.
package kernal.idcard.android;

public class RecogEngine {

	public static ResultMessage recognize(RecogParameterMessage param) {
		ResultMessage result = new ResultMessage();
		result.ReturnAuthority = -1;
		return result;
	}
}
