/*
 * Event carrying the session id read from a sign-in response. body and body.data must both be
 * non-null when it is built.
 */
package com.bratarel.loginlib.event;

import com.bratarel.loginlib.model.response.SignInResponse;

public class RenewEvent {
	private final String sessionId;

	public RenewEvent(SignInResponse body) {
		this(body.data.getSessionId());
	}

	private RenewEvent(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
