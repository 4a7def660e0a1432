/*
 * Registers the built-in encoders in an EncoderRegistry, each under its encoding name. Every call
 * to register creates new encoder instances.
 */
package com.ixrevex.core.encoder;

public final class CoreEncoders {

	/**
	 * The names are written in lower case here, but EncoderRegistration upper-cases them, so a
	 * lookup such as "JSON" or "Json" still finds "json".
	 */
	public static void register(
			final EncoderRegistry registry) {
		registry.registerEncoder("base64", new Base64Encoder());
		registry.registerEncoder("cdata", new CdataEncoder());
		registry.registerEncoder("css", new CssEncoder());
		registry.registerEncoder("csv", new CsvEncoder());
		registry.registerEncoder("hex", new HexEncoder());
		registry.registerEncoder("html", new HtmlEncoder());
		registry.registerEncoder("javascript", new JavascriptEncoder());
		registry.registerEncoder("json", new JsonEncoder());
		registry.registerEncoder("meta", new MetaEncoder());
		registry.registerEncoder("metahtml", new MetaHtmlEncoder());
		registry.registerEncoder("multiline", new MultilineEncoder());
		registry.registerEncoder("multilinehtml", new MultilineHtmlEncoder());
		registry.registerEncoder("none", new NoneEncoder());
		registry.registerEncoder("sql", new SqlEncoder());
		registry.registerEncoder("tml", new TmlEncoder());
		registry.registerEncoder("unhtml", new UnhtmlEncoder());
		registry.registerEncoder("url", new UrlEncoder());
	}

	/**
	 * This private constructor leaves register as the only way to use the class.
	 */
	private CoreEncoders() {
	}
}
