/*
 * Sends HTTP requests through HttpURLConnection and returns an HttpResponse only for a 200 reply.
 * get, delete and both post overloads all reach httpRequest, which opens a connection with
 * getConnection (proxy and timeouts) and copies the stored headers in setHeaders. It then picks
 * the method, writes a url-encoded or multipart body, reads the status code, and retries on I/O
 * errors and 5xx codes. Headers, timeouts, proxy settings and the retry policy are fields shared
 * by every request on the instance, and equals and hashCode compare exactly that configuration.
 */
package dornerix.net2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import dornerix.Logger;
import dornerix.Preconditions;
import dornerix.StreamUtil;
import dornerix.TextUtils;

public class HttpClient implements Serializable {
	public static final int OK = 200; // OK: Success!
	public static final int NOT_MODIFIED = 304; // Not Modified: There was no new data to return.
	public static final int BAD_REQUEST = 400; // Bad Request: The request was invalid.
	public static final int NOT_AUTHORIZED = 401; // Not Authorized: Authentication credentials were missing or incorrect.
	public static final int FORBIDDEN = 403; // Forbidden: The request is understood, but it has been refused.
	public static final int NOT_FOUND = 404; // Not Found: The URI requested is invalid or the resource requested does not exist.
	public static final int NOT_ACCEPTABLE = 406; // Not Acceptable
	public static final int INTERNAL_SERVER_ERROR = 500; // Internal Server Error
	public static final int BAD_GATEWAY = 502; // Bad Gateway
	public static final int SERVICE_UNAVAILABLE = 503; // Service Unavailable
	private static final long serialVersionUID = 7922696417952706047L;
	private static final String DEFAULT_UA = "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4";
	/**
	 * MP_BOUNDARY opens each multipart part and END_MP_BOUNDARY closes the body, both adding the
	 * "--" that multipart/form-data needs before the boundary.
	 */
	public static final String BOUNDARY = "7d4a6d158c9";
	public static final String MP_BOUNDARY = "--" + BOUNDARY;
	public static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";

	/**
	 * Every entry is sent with each request by setHeaders; putting the same name again replaces
	 * the value, which is how setUserAgent overrides the default.
	 */
	private Map<String, String> requestHeaders = new HashMap<String,String>();

	/**
	 * Both in milliseconds; getConnection applies a value only when it is positive, so zero or a
	 * negative value leaves the connection's own default.
	 */
	private int connectionTimeout = 50000;
	private int readTimeout = 40000;
	/**
	 * Counts attempts after the first: httpRequest makes retryCount + 1 attempts and waits
	 * retryIntervalMillis before each repeat.
	 */
	private int retryCount = 0;
	private int retryIntervalMillis = 5000;


	// Proxy
	private String proxyHost;
	/**
	 * Read only when proxyHost is non-empty.
	 */
	private int proxyPort;
	private String proxyAuthUser;
	private String proxyAuthPassword;

	/**
	 * Seeds three headers; a later setRequestHeader with the same name replaces the seeded value.
	 */
	public HttpClient() {
		setDefaultUserAgent();
		setRequestHeader("Accept-Encoding","gzip,deflate");
		setRequestHeader("Connection","keep-alive");
	}
	/**
	 * 设置http请求头
	 */
	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	public String getRequestHeader(String name) {
		return requestHeaders.get(name);
	}

	/**
	 * 设置httpclient的UA
	 */
	public void setUserAgent(String ua) {
		this.setRequestHeader("User-Agent", ua);
	}

	public String getUserAgent() {
		return this.getRequestHeader("User-Agent");
	}

	public void setDefaultUserAgent() {
		setUserAgent(DEFAULT_UA); 
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Sets the connection timeout. Optional. 50000[ms] is set by default.
	 * 
	 * @param connectionTimeout in milliseconds, 0 means unlimited
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Sets the read timeout. Optional. 40000[ms] is set by default.
	 * @param readTimeout in milliseconds, 0 means unlimited
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getRetryCount() {
		return retryCount;
	}
	/**
	 * A negative count is ignored and the previous value kept, so retryCount stays at zero or
	 * above and httpRequest always makes at least one attempt.
	 */
	public void setRetryCount(int retryCount) {
		if (retryCount<0) {
		} else {
			this.retryCount = retryCount;
		}
	}


	public int getRetryIntervalMillis() {
		return retryIntervalMillis;
	}

	/**
	 * Negative values are ignored, so Thread.sleep in httpRequest, which rejects negative times,
	 * never receives one.
	 */
	public void setRetryIntervalMillis(int retryIntervalMillis) {
		if (retryIntervalMillis<0) {
		} else {
			this.retryIntervalMillis = retryIntervalMillis;
		}
	}

	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Sets proxy host. Optional.
	 * @param proxyHost proxy host
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Sets proxy port. Optional.
	 * @param proxyPort proxy port
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyAuthUser() {
		return proxyAuthUser;
	}
	/**
	 * Sets proxy authentication user. Optional.
	 */
	public void setProxyAuthUser(String proxyAuthUser) {
		this.proxyAuthUser = proxyAuthUser;
	}

	public String getProxyAuthPassword() {
		return proxyAuthPassword;
	}
	/**
	 * Sets proxy authentication password. Optional.
	 */
	public void setProxyAuthPassword(String proxyAuthPassword) {
		this.proxyAuthPassword = proxyAuthPassword;
	}

	/**
	 * Opens the connection without connecting, leaving the method, headers and body for
	 * httpRequest to set.
	 */
	protected HttpURLConnection getConnection(String url) throws IOException {
		HttpURLConnection con;
		if (!TextUtils.isEmpty(proxyHost)) {
			// Authenticator.setDefault is JVM-wide, so these credentials answer proxy challenges
			// for every connection in the process; other requestor types get null.
			if (!TextUtils.isEmpty(proxyAuthUser)) {
				Logger.log(">>>>>>>>>> Proxy <<<<<<<<<<");
				Logger.log("\t\tProxy AuthUser: " + proxyAuthUser);
				Logger.log("\t\tProxy AuthPassword: ******");
				Authenticator.setDefault(new Authenticator(){
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						if ( getRequestorType().equals(RequestorType.PROXY) ) {
							return new PasswordAuthentication(proxyAuthUser, proxyAuthPassword.toCharArray());
						} else {
							return null;
						}
					}});
			}
			// createUnresolved skips the name lookup here; proxyPort is used as stored and is 0 if
			// it was never set.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress
					.createUnresolved(proxyHost, proxyPort));
			Logger.log("\t\tOpening proxied connection(" + proxyHost + ":" + proxyPort + ")");
			con = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else{
			con = (HttpURLConnection) new URL(url).openConnection();
		}
		if (connectionTimeout > 0 ) {
			con.setConnectTimeout(connectionTimeout);
		}
		if (readTimeout > 0) {
			con.setReadTimeout(readTimeout);
		}
		return con;
	}

	/**
	 * The log line shows GET when params is null or empty and POST otherwise, whatever the method,
	 * so a DELETE is logged as GET.
	 */
	protected void setHeaders(String url, PostParameter[] params,
			HttpURLConnection connection) {
		Logger.log(">>>>>>>>>> Request <<<<<<<<<<");
		if (null == params || params.length == 0)
			Logger.log("\t\tGET " + url);
		else
			Logger.log("\t\tPOST " + url);

		for (String key : requestHeaders.keySet()) {
			connection.addRequestProperty(key, requestHeaders.get(key));
			Logger.log("\t\t" + key + ": " + requestHeaders.get(key));
		}
	}

	/**
	 * ProtocolException, raised for a method HTTP does not allow or a connection already under
	 * way, is rethrown unchecked.
	 */
	private void setHttpConnectionRequestMethod(HttpURLConnection con,
			String method) {
		try {
			con.setRequestMethod(method);
		} catch (ProtocolException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * SneakyThrows lets checked exceptions such as InterruptedException leave undeclared, so get,
	 * delete and post can throw them without a throws clause.
	 */
	@SneakyThrows
	protected HttpResponse httpRequest(String url, String method, PostParameter... params) {
		Preconditions.checkNotEmpty(url);
		// With retryCount 2 the loop runs cnt 0, 1 and 2, sleeping before cnt 1 and cnt 2.
		int retry = retryCount + 1;
		HttpResponse res = null;
		HttpException ioFailure = null;
		retry: for (int cnt = 0; cnt < retry; cnt++) {
			byte[] bytes = null;

			if (0 != cnt) {
				try {
					Logger.log("\t\tSleeping " + retryIntervalMillis + " millisecs for next retry.");
					Thread.sleep(retryIntervalMillis);
				} catch (InterruptedException e) {
					// Restores the interrupt flag before rethrowing, so callers further up can
					// still see it.
					Thread.currentThread().interrupt();
					throw e;
				}
			}

			HttpURLConnection connection;
			int responseCode;
			try {
				connection = getConnection(url);
				setHeaders(url, params, connection);
				// GET or DELETE when params is null or method is "GET"; every other case becomes
				// POST. So "DELETE" with params is sent as POST, and "GET" with params writes no
				// body.
				if (null == params || method.equals("GET")) {
					if ("DELETE".equals(method)) {
						setHttpConnectionRequestMethod(connection,"DELETE");
					} else {
						setHttpConnectionRequestMethod(connection, "GET");
					}
				} else {
					setHttpConnectionRequestMethod(connection, "POST");
					connection.setUseCaches(false);
					if (PostParameter.containsFile(params)) {
						connection.setRequestProperty("Content-Type",
								"multipart/form-data; boundary=" + BOUNDARY);
						connection.setDoOutput(true);
						// The whole multipart body is built in memory so Content-Length can be set
						// before the output stream opens; the buffer starts at 512 KiB and grows
						// as needed.
						ByteArrayOutputStream baos = new ByteArrayOutputStream(
								512 * 1024);
						for (PostParameter param : params) {
							if (param.isFile()) {
								imageContentToUpload(baos, param.getInput(),
										param.getName());
							} else {
								paramToUpload(baos, param.name, param.value);
							}
						}
						this.writeEndToUpload(baos);
						bytes = baos.toByteArray();
						StreamUtil.close(baos);
					} else {
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
						connection.setDoOutput(true);
						// The body is encoded as UTF-8, and its byte length, not its character
						// count, becomes Content-Length.
						String postParam = PostParameter.encodeParameters(params);
						Logger.log("\t\tPost Params: " + postParam);
						try {
							bytes = postParam.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e); // will never be thrown
						}
					}
					connection.setRequestProperty("Content-Length", Integer
							.toString(bytes.length));
					BufferedOutputStream out = new BufferedOutputStream(
							connection.getOutputStream());
					out.write(bytes);
					StreamUtil.close(out);
				}

				// Created before getResponseCode, so the same object is returned on success and
				// read for the body text of an error message.
				res = new HttpResponse(connection);

				responseCode = connection.getResponseCode();
			} catch (IOException ioe) {
				// connection timeout or read timeout
				res = null;
				ioFailure = new HttpException(ioe);
				continue retry;
			}

			Logger.log(">>>>>>>>>> Response start<<<<<<<<<<");
			Map<String, List<String>> headers = connection.getHeaderFields();
			Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
			for (Map.Entry<String, List<String>> entry : entries) {
				List<String> values = entry.getValue();
				for (String value : values) {
					Logger.log("\t\t" + entry.getKey() + ": " + value);
				}
			}
			Logger.log(">>>>>>>>>> Response end<<<<<<<<<<");
			if (responseCode != OK) {
				// Codes below 500, including 3xx and other 2xx codes such as 201, fail at once,
				// while 5xx codes are retried until cnt equals retryCount. With retryCount 1, a
				// first 503 retries and a second 503 throws with its body in the message.
				if (responseCode < INTERNAL_SERVER_ERROR || cnt == retryCount) {
					throw new HttpException(HttpException
							.getCause(responseCode)
							+ "\n" + res.asString(), responseCode);
				}
				continue retry;
			}
			// Only a 200 reaches this line, so a returned res always holds a 200 reply.
			break retry;
		}
		// ioFailure is rethrown when the last attempt failed with an I/O error.
		if (null == res && null != ioFailure) {
			throw ioFailure;
		}
		return res;
	}

	/**
	 * A zero-length array is non-null, so with method "POST" an empty list still takes the POST
	 * branch.
	 */
	protected HttpResponse httpRequest(String url, String method,
			List<PostParameter> postParams) {
		return httpRequest(url, method, postParams.toArray(new PostParameter[0]));
	}

	public HttpResponse get(String url) {
		// The cast selects the array overload with a null array; a bare null would be ambiguous
		// with the List overload.
		return httpRequest(url, "GET", (PostParameter[])null);
	}

	public HttpResponse delete(String url) {
		return httpRequest(url, "DELETE", (PostParameter[])null);
	}

	public HttpResponse post(String url, List<PostParameter> postParams) {
		return httpRequest(url, "POST", postParams);
	}

	public HttpResponse post(String url, PostParameter[] params) {
		return httpRequest(url, "POST", params);
	}

	// 构建请求参数
	private void paramToUpload(OutputStream baos, String paramName,
			String paramValue) throws IOException {
		// Writes one form-field part: boundary line, Content-Disposition header, blank line,
		// value, CRLF. getBytes uses the platform default charset.
		StringBuilder retval = new StringBuilder(10);
		retval.setLength(0);
		retval.append(MP_BOUNDARY).append("\r\n");
		retval.append("content-disposition: form-data; name=\"").append(
				paramName).append("\"\r\n\r\n");
		retval.append(paramValue).append("\r\n");
		baos.write(retval.toString().getBytes());
	}

	/**
	 * Writes one file part whose field name is always "pic"; filename only fills the
	 * Content-Disposition filename and picks the Content-Type.
	 */
	private void imageContentToUpload(OutputStream out, InputStream imageStream,
			String filename) throws IOException {
		StringBuilder retval = new StringBuilder();
		retval.append(MP_BOUNDARY).append("\r\n");
		retval.append("Content-Disposition: form-data; name=\"pic\"; filename=\"")
		.append(filename).append("\"\r\n");
		String contentType = "image/png";
		// The suffix checks are case-sensitive: "a.jpg" gives image/jpeg, while "a.JPG" or any
		// other name falls back to image/png.
		if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
			contentType = "image/jpeg";
		} else if (filename.endsWith(".gif")) {
			contentType = "image/gif";
		}
		retval.append("Content-Type: ").append(contentType).append("\r\n\r\n");
		out.write(retval.toString().getBytes());

		BufferedInputStream in = new BufferedInputStream(imageStream);
		int buff = 512 * 1024;
		byte[] bytes = new byte[buff];
		// Copies in 512 KiB chunks until read returns -1; the CRLF written afterwards ends the
		// part before the next boundary.
		for (int len = 0; (len = in.read(bytes)) != -1;) {
			out.write(bytes, 0, len);
		}
		StreamUtil.close(in);

		out.write("\r\n".getBytes());
	}

	/**
	 * Opens the file and uses its bare name as the part's filename.
	 */
	private void imageContentToUpload(OutputStream out, File image)
	throws IOException {
		imageContentToUpload(out, new FileInputStream(image), image.getName());
	}

	private void imageContentToUpload(OutputStream baos, String imgpath)
	throws IOException {
		imageContentToUpload(baos, new File(imgpath));
	}

	private void writeEndToUpload(OutputStream baos) throws IOException {
		// Closing delimiter: the boundary with a trailing "--"; the preceding CRLF ends the last part.
		baos.write(END_MP_BOUNDARY.getBytes());
	}

	/**
	 * Equal when every timeout, retry setting, proxy field and the whole header map match;
	 * hashCode mixes the same fields, so equal clients hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof HttpClient)) return false;

		HttpClient that = (HttpClient) o;

		if (connectionTimeout != that.connectionTimeout) return false;
		if (proxyPort != that.proxyPort) return false;
		if (readTimeout != that.readTimeout) return false;
		if (retryCount != that.retryCount) return false;
		if (retryIntervalMillis != that.retryIntervalMillis) return false;
		if (proxyAuthPassword != null ? !proxyAuthPassword.equals(that.proxyAuthPassword) : that.proxyAuthPassword != null)
			return false;
		if (proxyAuthUser != null ? !proxyAuthUser.equals(that.proxyAuthUser) : that.proxyAuthUser != null)
			return false;
		if (proxyHost != null ? !proxyHost.equals(that.proxyHost) : that.proxyHost != null)
			return false;
		if (!requestHeaders.equals(that.requestHeaders))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = 31 + retryCount;
		result = 31 * result + retryIntervalMillis;
		result = 31 * result + (proxyHost != null ? proxyHost.hashCode() : 0);
		result = 31 * result + proxyPort;
		result = 31 * result + (proxyAuthUser != null ? proxyAuthUser.hashCode() : 0);
		result = 31 * result + (proxyAuthPassword != null ? proxyAuthPassword.hashCode() : 0);
		result = 31 * result + connectionTimeout;
		result = 31 * result + readTimeout;
		result = 31 * result + requestHeaders.hashCode();
		return result;
	}
}
