/*
 * Holds optional video player settings and turns them into a JSON object with snake_case keys
 * through toJSON, writing only the values that were set. The strings and the Boolean count as
 * unset when null, and the integers count as unset when zero or negative, so a new instance
 * serializes to an empty object.
 */
package com.belriza.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerOptions {

	private String protocol;
	private int frameRate;
	private int sliceMaxSize;
	private int bitRate;
	private Boolean intra;
	private String fecType;
	private int width;
	private int height;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getSliceMaxSize() {
		return sliceMaxSize;
	}

	public void setSliceMaxSize(int sliceMaxSize) {
		this.sliceMaxSize = sliceMaxSize;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public Boolean getIntra() {
		return intra;
	}

	public void setIntra(Boolean intra) {
		this.intra = intra;
	}

	public String getFecType() {
		return fecType;
	}

	public void setFecType(String fecType) {
		this.fecType = fecType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * A caller cannot send zero or a negative number through this method. For example, frameRate 0
	 * leaves out "frame_rate" entirely instead of writing 0.
	 */
	public JSONObject toJSON() throws JSONException {

		JSONObject obj = new JSONObject();

		if (protocol != null) {
			obj.put("protocol", protocol);
		}

		if (frameRate > 0) {
			obj.put("frame_rate", frameRate);
		}

		if (sliceMaxSize > 0) {
			obj.put("slice_max_size", sliceMaxSize);
		}

		if (bitRate > 0) {
			obj.put("bit_rate", bitRate);
		}

		if (intra != null) {
			obj.put("intra", intra);
		}

		if (fecType != null) {
			obj.put("fec_type", fecType);
		}

		// Width and height are written only as a pair. Width 1280 with height 0 leaves out both
		// keys.
		if (width > 0 && height > 0) {
			obj.put("width", width);
			obj.put("height", height);
		}

		return obj;
	}
}
