package com.tencent.open;

/**
 * Stand-in for the QQ sign-in service (not rebuilt here): a request error.
 */
public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}
