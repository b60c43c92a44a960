/*
 * A mutable pair of public float coordinates with no behavior.
 */
package com.belriza.util;

/**
 * A point in normalized content coordinates.
 */
public class Point {
	public float x;
	public float y;
}
