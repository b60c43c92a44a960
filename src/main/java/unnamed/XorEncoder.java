/*
 * Turns a string into Base64 text by XOR-ing its bytes with a fixed key that repeats along the
 * input.
 */
package unnamed;

import android.util.Base64;

public class XorEncoder {
	
	private static String key = "tyFmryn247Wfw4uY50AGOPM1zhOwz8JSzWQidqD6pp0jBqTMeK";

	public static String encode(String toEncode){
		// getBytes() uses the platform default charset, and NO_WRAP keeps the output on a single
		// line.
		return Base64.encodeToString(xorBytes(toEncode.getBytes(), key.getBytes()), Base64.NO_WRAP);
	}
	
	private static byte[] xorBytes(byte[] toEncode, byte[] key){
		byte[] result = new byte[toEncode.length];
		int keyLength = key.length;
	
		for(int i = 0; i < toEncode.length; i++)
			result[i] = (byte)(toEncode[i] ^ key[i%keyLength]);
		
		return result;
		
	}
	
}
