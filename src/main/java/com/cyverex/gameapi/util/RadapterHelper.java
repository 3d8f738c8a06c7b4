/*
 * Lazily created singleton whose md5 hashes a string's bytes in the default charset and returns
 * the 16-byte digest as 32 lowercase hex characters. Any exception, including one from a null
 * input, prints its message and returns null.
 */
package com.cyverex.gameapi.util;

import java.security.MessageDigest;

public class RadapterHelper {
	
	private static RadapterHelper _instance = null;
	
	private RadapterHelper()
	{
		
	}
	
	public static RadapterHelper instance()
	{
		if(null == _instance)
		{
			_instance = new RadapterHelper();
		}
		
		return _instance;
	}

	public String md5(String input) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = input.getBytes();

			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			mdInst.update(btInput);

			byte[] md = mdInst.digest();

			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The unsigned shift then the mask take the high nibble of the sign-extended byte,
				// so byte -85 (0xAB) gives 'a' and then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			System.out.println("~~~~~~~~~~~~~~" + e.getMessage());

			return null;
		}
	}
}
