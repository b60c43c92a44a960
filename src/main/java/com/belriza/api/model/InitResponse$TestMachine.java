package com.belriza.api.model;

import java.util.Locale;

public class InitResponse$TestMachine {
	String datacenter;
	String host;
	int port;
	/**
	 * Stays 0 until setLatency is called.
	 */
	private int latency;

	public String getDatacenter() {
		return datacenter;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setLatency(int latency) {
		this.latency = latency;
	}

	public int getLatency() {
		return latency;
	}

	@Override
	public String toString() {
		// Locale.ENGLISH keeps the port and latency in ASCII digits on any device locale.
		return String.format(Locale.ENGLISH, "TestMachine <%s:%d, latency: %d>", host, port,
				latency);
	}
}
