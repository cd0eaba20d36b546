package com.tencent.open;

/**
 * Stand-in for the QQ sign-in service (not rebuilt here): a request error.
 */
public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}
