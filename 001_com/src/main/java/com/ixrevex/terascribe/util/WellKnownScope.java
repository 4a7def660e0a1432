/*
 * Enumerates nine named scopes, with Default first and Instance last.
 */
package com.ixrevex.terascribe.util;

public enum WellKnownScope {
	Default, 
	Request, 
	User, 
	Cookie, 
	Application, 
	Domain, 
	System,
	Method,
	Instance;
}
