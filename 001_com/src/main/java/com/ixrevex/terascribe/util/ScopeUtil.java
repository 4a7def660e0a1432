/*
 * Converts WellKnownScope values to and from their string form; parsing ignores case and falls
 * back to Request for unknown input.
 */
package com.ixrevex.terascribe.util;

public class ScopeUtil {
	
	public static String getScopeString(WellKnownScope scope) {
		return scope.toString();
	}
	public static WellKnownScope parseScopeString(String scopeStr) {
		
		for(WellKnownScope s : WellKnownScope.values()) {
			if( s.toString().equalsIgnoreCase(scopeStr) ) {
				return s;
			}
		}
		
		return WellKnownScope.Request;
	}
	
}
