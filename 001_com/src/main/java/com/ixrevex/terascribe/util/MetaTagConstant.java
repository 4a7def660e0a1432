package com.ixrevex.terascribe.util;

/**
 * Values offered by the Insert Meta Tag dialog. The arrays go in pairs of equal length: a meta tag
 * (or meta-tag FORMAT, in the server's %-codes) and what the dialog shows for it (for the formats,
 * the SimpleDateFormat pattern that draws a sample).
 */
public final class MetaTagConstant {

	private MetaTagConstant() {
	}

	public static final String[] Parameter_String = {
		"ACCEPT", "CLIENT_ADDRESS", "CLIENT_IP", "CONTENT_LENGTH", "CONTENT_TYPE", "FROM_USER",
		"FULLHEADER", "HTTP_COOKIE", "HTTP_SEARCH_ARGS", "METHOD", "PASSWORD", "PATH_ARGS",
		"POST_ARGS", "REFERER", "SCRIPT_NAME", "SERVER_NAME", "SERVER_PORT", "SOAPACTION",
		"USER_AGENT", "USERNAME" };

	public static final String[] Parameter_Meta = {
		"HTTPATTRIBUTE NAME=\"ACCEPT\"", "HTTPATTRIBUTE NAME=\"CLIENT_ADDRESS\"", "HTTPATTRIBUTE NAME=\"CLIENT_IP\"",
		"HTTPATTRIBUTE NAME=\"CONTENT_LENGTH\"", "HTTPATTRIBUTE NAME=\"CONTENT_TYPE\"", "HTTPATTRIBUTE NAME=\"FROM_USER\"",
		"HTTPATTRIBUTE NAME=\"FULLHEADER\"", "HTTPATTRIBUTE NAME=\"HTTP_COOKIE\"", "HTTPATTRIBUTE NAME=\"HTTP_SEARCH_ARGS\"",
		"HTTPATTRIBUTE NAME=\"METHOD\"", "HTTPATTRIBUTE NAME=\"PASSWORD\"", "HTTPATTRIBUTE NAME=\"PATH_ARGS\"",
		"HTTPATTRIBUTE NAME=\"POST_ARGS\"", "HTTPATTRIBUTE NAME=\"REFERER\"", "HTTPATTRIBUTE NAME=\"SCRIPT_NAME\"",
		"HTTPATTRIBUTE NAME=\"SERVER_NAME\"", "HTTPATTRIBUTE NAME=\"SERVER_PORT\"", "HTTPATTRIBUTE NAME=\"SOAPACTION\"",
		"HTTPATTRIBUTE NAME=\"USER_AGENT\"", "HTTPATTRIBUTE NAME=\"USERNAME\"" };

	public static final String[] Date_Format = { "%m/%d/%Y", "%m/%d/%y", "%d/%m/%Y", "%Y-%m-%d", "%B %d, %Y", "%A, %B %d, %Y", "%d %b %Y" };
	public static final String[] Java_Date_Format = { "MM/dd/yyyy", "MM/dd/yy", "dd/MM/yyyy", "yyyy-MM-dd", "MMMM dd, yyyy", "EEEE, MMMM dd, yyyy", "dd MMM yyyy" };

	public static final String[] Time_Format = { "%H:%M:%S", "%H:%M", "%I:%M:%S %p", "%I:%M %p" };
	public static final String[] Java_Time_Format = { "HH:mm:ss", "HH:mm", "hh:mm:ss a", "hh:mm a" };

	public static final String[] DateTime_Format = { "%m/%d/%Y %H:%M:%S", "%Y-%m-%d %H:%M:%S", "%d/%m/%Y %H:%M:%S", "%m/%d/%Y %I:%M:%S %p", "%a %b %d %H:%M:%S %Y" };
	public static final String[] Java_DateTime_Format = { "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "EEE MMM dd HH:mm:ss yyyy" };
}
