/*
 * Device categories whose toString returns a display label such as "Tablet" instead of the
 * constant name.
 */
package com.bratarel.loginlib.model.enums;

public enum DeviceKind {
	MOBILE("Mobile"), TABLET("Tablet"), PC("PC");

	private final String label;

	DeviceKind(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
