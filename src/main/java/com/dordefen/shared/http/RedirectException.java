package com.dordefen.shared.http;

import java.io.IOException;

/**
 * A redirect that cannot be followed.
 */
public class RedirectException extends IOException {
	private static final long serialVersionUID = 1L;

	public RedirectException(String message) {
		super(message);
	}
}
