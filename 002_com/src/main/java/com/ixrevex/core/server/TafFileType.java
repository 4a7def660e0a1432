/*
 * Lists the file kinds the detector can tell apart. Each constant keeps its preamble string and
 * that string's US-ASCII bytes, which are encoded once in the constructor.
 */
package com.ixrevex.core.server;

import java.nio.charset.StandardCharsets;

public enum TafFileType {
	PROTECTED_TAF("<?tango protected ?>"), 
	RUN_ONLY_TAF("<?tango run-only ?>"), 
	TAF(""), 
	TCF(""), 
	UNKNOWN("");
	
	
	
	TafFileType(final String preambleString) {
		this.preambleString = preambleString;
		preambleBytes = preambleString.getBytes(StandardCharsets.US_ASCII);
	}
	
	
	
	public byte[] getPreambleBytes() {
		return preambleBytes;
	}
	
	public String getPreambleString() {
		return preambleString;
	}
	
	
	
	private String preambleString;
	private byte[] preambleBytes;
}
