/*
 * Thrown when push data fails to parse.
 */
package com.sina.push.exception;

public class PushParseException extends Exception {

	public PushParseException(String message) {
		super(message);
	}
}
