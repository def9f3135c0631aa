// Stand-in for the native recognition engine of the kernal.idcard ID-card OCR SDK (not rebuilt). It reads no
// pixels: it takes the card's fields from a text chunk the PNG image carries (an iTXt chunk with keyword "idcard",
// lines "字段=值", e.g. "姓名=张三"), so that the result comes from the image it is given.
package kernal.idcard.android;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecogEngine {

	public static ResultMessage recognize(RecogParameterMessage param) throws IOException {
		ResultMessage result = new ResultMessage();
		File image = param.lpFileName == null ? null : new File(param.lpFileName);
		if (image == null || !image.isFile()) {
			result.ReturnLoadImageToMemory = 1;
			return result;
		}
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		names.add("保留");
		values.add("");
		String text = readCardText(image);
		if (text != null) {
			for (String line : text.split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					names.add(line.substring(0, eq).trim());
					values.add(line.substring(eq + 1).trim());
				}
			}
		}
		result.GetFieldName = names.toArray(new String[0]);
		result.GetRecogResult = values.toArray(new String[0]);
		result.ReturnRecogIDCard = names.size() > 1 ? (param.isAutoClassify ? 2 : param.nMainID) : -6;
		if (names.size() > 1 && param.lpHeadFileName != null && param.lpHeadFileName.length() > 0) {
			copy(image, new File(param.lpHeadFileName));
			result.lpFileOut = param.lpHeadFileName;
		}
		return result;
	}

	/** The text of the PNG iTXt chunk "idcard" (uncompressed), or null. */
	private static String readCardText(File image) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(image));
		try {
			byte[] signature = new byte[8];
			in.readFully(signature);
			if ((signature[1] & 0xff) != 'P' || (signature[2] & 0xff) != 'N' || (signature[3] & 0xff) != 'G') {
				return null;
			}
			while (in.available() > 0) {
				int length = in.readInt();
				byte[] type = new byte[4];
				in.readFully(type);
				byte[] data = new byte[length];
				in.readFully(data);
				in.readInt();
				if ("iTXt".equals(new String(type, "ISO-8859-1"))) {
					int k = indexOf(data, 0);
					if ("idcard".equals(new String(data, 0, k, "ISO-8859-1")) && data[k + 1] == 0) {
						int lang = indexOf(data, k + 3);
						int start = indexOf(data, lang + 1) + 1;
						return new String(data, start, data.length - start, "UTF-8");
					}
				}
			}
			return null;
		} finally {
			in.close();
		}
	}

	private static int indexOf(byte[] data, int from) {
		for (int i = from; i < data.length; i++) {
			if (data[i] == 0) {
				return i;
			}
		}
		return data.length;
	}

	private static void copy(File from, File to) throws IOException {
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
