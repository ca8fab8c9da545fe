package dornerix.net2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import dornerix.StreamUtil;

/**
 * The answer to one request of HttpClient, read from its connection: the body as a stream or as
 * a string. Closing it closes the body and the connection.
 */
public class HttpResponse implements Closeable {
	private final HttpURLConnection connection;
	private InputStream stream;

	public HttpResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * The body (the error body for a status of 400 or above), unpacked when the server sent it
	 * gzip or deflate encoded, as HttpClient asks it to.
	 */
	public InputStream getStream() throws IOException {
		if (stream == null) {
			InputStream in = connection.getResponseCode() >= HttpClient.BAD_REQUEST
					? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				in = new ByteArrayInputStream(new byte[0]);
			}
			String encoding = connection.getContentEncoding();
			if ("gzip".equalsIgnoreCase(encoding)) {
				in = new GZIPInputStream(in);
			} else if ("deflate".equalsIgnoreCase(encoding)) {
				in = new InflaterInputStream(in);
			}
			stream = in;
		}
		return stream;
	}

	/**
	 * The whole body as text, in the charset of its Content-Type (UTF-8 when none is named).
	 */
	public String asString() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = getStream();
		byte[] buff = new byte[8192];
		for (int len; (len = in.read(buff)) != -1;) {
			out.write(buff, 0, len);
		}
		String charset = "UTF-8";
		String type = connection.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		return out.toString(charset);
	}

	@Override
	public void close() {
		StreamUtil.closeQuietly(stream);
		connection.disconnect();
	}
}
