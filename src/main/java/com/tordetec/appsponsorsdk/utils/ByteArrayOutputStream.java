package com.tordetec.appsponsorsdk.utils;

/**
 * An in-memory output stream; the platform's java.io.ByteArrayOutputStream does the work.
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
