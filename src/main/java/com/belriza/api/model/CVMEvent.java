/*
 * Holds one input event that callers fill through its setters. The fields are package-private, so
 * code in this package reads them.
 */
package com.belriza.api.model;

/**
 * An input event sent to the streamed app. Type 0 is an input event.
 */
public class CVMEvent {
	int type;
	long timestamp;
	int sequence;
	CVMTouchEvent touchEvent;

	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTouchEvent(CVMTouchEvent touchEvent) {
		this.touchEvent = touchEvent;
	}
}
