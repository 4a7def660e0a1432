package com.ixrevex.terascribe.view.tml.editor;

import com.ixrevex.terascribe.util.XmlUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The colours and styles of the TML editor: an RSyntaxTextArea theme (the theme XML of
 * RSyntaxTextArea, read from default-theme.xml or the user's theme.xml) plus the colours of the
 * TML checker's notices.
 */
public final class TmlTheme {

	public static TmlTheme load(final InputStream in, final Font font) throws IOException {
		return new TmlTheme(Theme.load(in, font));
	}

	private TmlTheme(final Theme theme) {
		this.theme = theme;
	}

	public void apply(final TmlTextArea textArea) {
		theme.apply(textArea);
	}

	public SyntaxScheme getScheme() {
		return theme.scheme;
	}

	public Color getErrorParserNoticeColor() {
		return errorParserNoticeColor;
	}

	public Color getInfoParserNoticeColor() {
		return infoParserNoticeColor;
	}

	public Color getWarningParserNoticeColor() {
		return warningParserNoticeColor;
	}

	/**
	 * Writes the theme into the preferences document, below root: the notice colours as
	 * attributes and the theme XML as the text.
	 */
	public void save(final Document document, final Element root) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		theme.save(out);
		final Element element = XmlUtil.createCDataElementChild(root, TAGNAME, out.toString(StandardCharsets.UTF_8.name()));
		element.setAttribute("errorNoticeColor", toHex(errorParserNoticeColor));
		element.setAttribute("warningNoticeColor", toHex(warningParserNoticeColor));
		element.setAttribute("infoNoticeColor", toHex(infoParserNoticeColor));
	}

	private static String toHex(final Color c) {
		return String.format("%06x", c.getRGB() & 0xffffff);
	}

	private static final String TAGNAME = "TmlTheme";

	private final Theme theme;
	private final Color errorParserNoticeColor = new Color(0xff, 0x00, 0x00);
	private final Color warningParserNoticeColor = new Color(0xff, 0x99, 0x00);
	private final Color infoParserNoticeColor = new Color(0x00, 0x66, 0xff);
}
