package dornerix.net2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One parameter of a POST of HttpClient: a form field (name, value) or a file to upload.
 */
public class PostParameter {
	String name;
	String value;
	private File file;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParameter(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public boolean isFile() {
		return file != null;
	}

	/**
	 * The file's contents; HttpClient closes the stream when it is sent.
	 */
	public InputStream getInput() throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * The name the file is uploaded under.
	 */
	public String getName() {
		return file.getName();
	}

	public static boolean containsFile(PostParameter[] params) {
		for (PostParameter param : params) {
			if (param.isFile()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The form fields as an application/x-www-form-urlencoded body (name=value&amp;...).
	 */
	public static String encodeParameters(PostParameter[] params) {
		StringBuilder buf = new StringBuilder();
		try {
			for (PostParameter param : params) {
				if (buf.length() != 0) {
					buf.append("&");
				}
				buf.append(URLEncoder.encode(param.name, "UTF-8")).append("=")
						.append(URLEncoder.encode(param.value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e); // UTF-8 is always there
		}
		return buf.toString();
	}
}
