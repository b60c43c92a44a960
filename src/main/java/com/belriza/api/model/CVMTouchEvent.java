/*
 * Collects CVMTouch entries, in the order added, into a list readable within the package.
 */
package com.belriza.api.model;

import java.util.ArrayList;
import java.util.List;

public class CVMTouchEvent {

	List<CVMTouch> touches = new ArrayList<CVMTouch>();

	public CVMTouchEvent() {

	}

	public void addTouch(CVMTouch t) {
		touches.add(t);
	}

}
