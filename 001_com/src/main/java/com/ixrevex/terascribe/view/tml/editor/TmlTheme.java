package com.ixrevex.terascribe.view.tml.editor;

import com.ixrevex.core.compiler.tml.TmlTokenType;
import com.ixrevex.terascribe.util.XmlUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The colours and styles of the TML editor: an RSyntaxTextArea theme (the theme XML of
 * RSyntaxTextArea, read from default-theme.xml or the user's theme.xml) plus the colours of the
 * TML checker's notices. The TML token types follow RSyntaxTextArea's own (type 39 + lexer type
 * - 1, see RstaTmlToken); each takes the style of the markup part it stands for.
 */
public final class TmlTheme {

	public static TmlTheme load(final InputStream in, final Font font) throws IOException {
		return new TmlTheme(Theme.load(in, font));
	}

	private TmlTheme(final Theme theme) {
		this.theme = theme;
		final Style[] base = theme.scheme.getStyles();
		final Style[] styles = new Style[TokenTypes.DEFAULT_NUM_TOKEN_TYPES + TML_TOKEN_TYPE_COUNT];
		System.arraycopy(base, 0, styles, 0, Math.min(base.length, TokenTypes.DEFAULT_NUM_TOKEN_TYPES));
		for (TmlTokenType type : TmlTokenType.values()) {
			if (type.number() >= 1) {
				final Style style = base[baseTokenType(type)];
				styles[TokenTypes.DEFAULT_NUM_TOKEN_TYPES + type.number() - 1] = style == null ? null : (Style) style.clone();
			}
		}
		theme.scheme.setStyles(styles);
	}

	/** The RSyntaxTextArea token type whose style a TML token type takes. */
	private static int baseTokenType(final TmlTokenType type) {
		final String name = type.name();
		if (name.contains("COMMENT")) {
			return TokenTypes.COMMENT_MULTILINE;
		} else if (type.isTagName()) {
			return TokenTypes.MARKUP_TAG_NAME;
		} else if (name.contains("ATTRIBUTE_NAME")) {
			return TokenTypes.MARKUP_TAG_ATTRIBUTE;
		} else if (type.isTagOpen() || type.isTagClose() || name.endsWith("_OPEN") || name.endsWith("_CLOSE")
				|| name.endsWith("SEPARATOR")) {
			return TokenTypes.MARKUP_TAG_DELIMITER;
		} else if (name.contains("VAR") || name.contains("SCOPE")) {
			return TokenTypes.VARIABLE;
		} else if (name.contains("QUOTED") || name.contains("VALUE") || name.contains("LITERAL")) {
			return TokenTypes.MARKUP_TAG_ATTRIBUTE_VALUE;
		}
		return TokenTypes.IDENTIFIER;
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
	/** The TML lexer's token types are numbered from 1 to 55. */
	private static final int TML_TOKEN_TYPE_COUNT = 55;

	private final Theme theme;
	private final Color errorParserNoticeColor = new Color(0xff, 0x00, 0x00);
	private final Color warningParserNoticeColor = new Color(0xff, 0x99, 0x00);
	private final Color infoParserNoticeColor = new Color(0x00, 0x66, 0xff);
}
