/*
 * Holds one pointer's index, position, pressure, radius and touch type, filled through setters.
 * Its package-private fields are read by code in this package.
 */
package com.belriza.api.model;

/**
 * One pointer of a touch event sent to the streamed app. Type: 0 = down, 1 = drag, 2 = up.
 */
public class CVMTouch {
	int index;
	float x;
	float y;
	float pressure;
	float radius;
	int type;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setType(int type) {
		this.type = type;
	}
}
