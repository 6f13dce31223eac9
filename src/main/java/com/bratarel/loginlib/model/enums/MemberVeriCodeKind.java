/*
 * Verification code delivery channels. toString yields the label "SMS" or "Voice" instead of the
 * constant name.
 */
package com.bratarel.loginlib.model.enums;

public enum MemberVeriCodeKind {
	SMS("SMS"), VOICE("Voice");

	private final String label;

	MemberVeriCodeKind(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
