package com.belriza.api.model;

/**
 * Server codes are explicit, so reordering the constants leaves them unchanged.
 */
public enum DeviceInfo$FormFactor {
	PHONE(1), TABLET(2);

	int serverValue;

	private DeviceInfo$FormFactor(int v) {
		serverValue = v;
	}

	public int getServerValue() {
		return serverValue;
	}
}
