// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

/**
 * A file part, sent as application/octet-stream under the file's name.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}
}
