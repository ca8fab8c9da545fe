package dornerix.net2;

/**
 * A request of HttpClient that failed: a connection or read error, or an answer whose status is
 * not 200.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = -2623309261327598087L;

	public HttpException(Exception cause) {
		super(cause);
	}

	/**
	 * msg starts with getCause(statusCode), which names the status.
	 */
	public HttpException(String msg, int statusCode) {
		super(msg);
	}

	/**
	 * The meaning of an HTTP status, to head the message of the exception.
	 */
	public static String getCause(int statusCode) {
		String cause;
		switch (statusCode) {
		case HttpClient.NOT_MODIFIED:
			cause = "There was no new data to return.";
			break;
		case HttpClient.BAD_REQUEST:
			cause = "The request was invalid.";
			break;
		case HttpClient.NOT_AUTHORIZED:
			cause = "Authentication credentials were missing or incorrect.";
			break;
		case HttpClient.FORBIDDEN:
			cause = "The request is understood, but it has been refused.";
			break;
		case HttpClient.NOT_FOUND:
			cause = "The URI requested is invalid or the resource requested does not exist.";
			break;
		case HttpClient.NOT_ACCEPTABLE:
			cause = "The format of the request is not acceptable.";
			break;
		case HttpClient.INTERNAL_SERVER_ERROR:
			cause = "Something is broken on the server.";
			break;
		case HttpClient.BAD_GATEWAY:
			cause = "The server is down or being upgraded.";
			break;
		case HttpClient.SERVICE_UNAVAILABLE:
			cause = "The server is up, but overloaded with requests.";
			break;
		default:
			cause = "";
		}
		return statusCode + ":" + cause;
	}
}
