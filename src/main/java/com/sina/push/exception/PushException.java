/*
 * Push failure that carries only a text message.
 */
package com.sina.push.exception;

public class PushException extends Exception {

	public PushException(String message) {
		super(message);
	}
}
