/*
 * Checked exception with an optional message and cause; each constructor passes its arguments
 * unchanged to Exception.
 */
package dornerix.net;

public class Not2xxException extends Exception {

	private static final long serialVersionUID = 8650168070012976622L;

	public Not2xxException() {
		super();
	}

	public Not2xxException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public Not2xxException(String detailMessage) {
		super(detailMessage);
	}

	public Not2xxException(Throwable throwable) {
		super(throwable);
	}

}
