/*
 * Draws a rectangular bevel border of configurable width that looks either raised or lowered. Each
 * of the four colors may be given explicitly or left null; a null color is derived at paint time
 * from the component's background by brightening or darkening it. paintBorder hands off to
 * paintBevel, which draws the top-left edges in one color pair and the bottom-right edges in the
 * other. It swaps the pairs by bevel type, so the same drawing code yields both looks. The insets
 * equal the bevel width on all four sides.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class CustomBevelBorder extends AbstractBorder {

	/**
	 * paintBevel treats only 0 (RAISED) as raised; any other value is drawn as lowered.
	 */
	protected int bevelType;
	/**
	 * Number of pixel rings drawn on each side, and also the size of every inset.
	 */
	protected int bevelWidth;
	protected Color highlightOuter;
	protected Color highlightInner;
	protected Color shadowInner;
	protected Color shadowOuter;

	private static final long serialVersionUID = -6019624753294751009L;
	public static final int RAISED = 0;
	public static final int LOWERED = 1;

	/**
	 * All four colors stay null here, so every color is taken from the component's background when
	 * painted.
	 */
	public CustomBevelBorder(final int bevelType, final int bevelWidth) {
		this.bevelWidth = bevelWidth;
		this.bevelType = bevelType;
	}

	public CustomBevelBorder(final int bevelType, final int bevelWidth,
			final Color highlightOuterColor, final Color highlightInnerColor,
			final Color shadowOuterColor, final Color shadowInnerColor) {
		this(bevelType, bevelWidth);
		this.highlightOuter = highlightOuterColor;
		this.highlightInner = highlightInnerColor;
		this.shadowOuter = shadowOuterColor;
		this.shadowInner = shadowInnerColor;
	}

	public int getBevelType() {
		return this.bevelType;
	}

	public int getBevelWidth() {
		return this.bevelWidth;
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		return new Insets(this.bevelWidth, this.bevelWidth, this.bevelWidth,
				this.bevelWidth);
	}

	@Override
	public Insets getBorderInsets(final Component c,
			final Insets insets) {
		// Fills and returns the caller's Insets object instead of allocating a new one, as the
		// AbstractBorder contract allows.
		int width = this.bevelWidth;
		insets.bottom = width;
		insets.right = width;
		insets.top = width;
		insets.left = width;
		return insets;
	}

	public Color getHighlightInnerColor() {
		return this.highlightInner;
	}

	public Color getHighlightInnerColor(final Component c) {
		Color color = getHighlightInnerColor();
		if (color == null) {
			// Each fallback brightens or darkens the background: one brighter step for the inner
			// highlight, two for the outer (309), one darker step for the inner shadow, two for
			// the outer (333). The outer ring therefore contrasts most with the background.
			color = c.getBackground().brighter();
		}
		return color;
	}

	public Color getHighlightOuterColor() {
		return this.highlightOuter;
	}

	public Color getHighlightOuterColor(final Component c) {
		Color color = getHighlightOuterColor();
		if (color == null) {
			color = c.getBackground().brighter().brighter();
		}
		return color;
	}

	public Color getShadowInnerColor() {
		return this.shadowInner;
	}

	public Color getShadowInnerColor(final Component c) {
		Color color = getShadowInnerColor();
		if (color == null) {
			color = c.getBackground().darker();
		}
		return color;
	}

	public Color getShadowOuterColor() {
		return this.shadowOuter;
	}

	public Color getShadowOuterColor(final Component c) {
		Color color = getShadowOuterColor();
		if (color == null) {
			color = c.getBackground().darker().darker();
		}
		return color;
	}

	@Override
	public boolean isBorderOpaque() {
		// Reporting opaque tells Swing that the border paints its whole inset band itself.
		return true;
	}

	@Override
	public void paintBorder(final Component c, final Graphics g, final int x,
			final int y, final int width, final int height) {
		paintBevel(this.bevelType, c, g, x, y, width, height);
	}

	protected void paintBevel(final int bevelType, final Component c, final Graphics g, final int x,
			final int y, final int width, final int height) {
		Color oldColor = g.getColor();
		int h = height;
		int w = width;

		// Translating lets the lines use coordinates relative to the border's corner; 401 and 402
		// undo the translation and restore the color, so the Graphics is handed back as received.
		g.translate(x, y);
		// Raised puts the outer highlight on the top-left edges; lowered puts the inner shadow
		// there instead.
		g
				.setColor((bevelType == 0) ? getHighlightOuterColor(c)
						: getShadowInnerColor(c));

		// These are the outermost left column and top row.
		g.drawLine(0, 0, 0, h - 1);
		g.drawLine(1, 0, w - 1, 0);

		// With width 1 only the outermost lines are drawn, so the inner colors are never used.
		if (this.bevelWidth > 1) {
			int j;

			// Middle rings 1 to bevelWidth-2 reuse the outer color. For width 3, one middle ring
			// is drawn at j=1, then the innermost ring at offset 2 in the inner color.
			for (j = 1; j < this.bevelWidth - 1; j++) {
				g.drawLine(j, j, j, h - j);
				g.drawLine(j + 1, j, w - j, j);
			}

			g.setColor((bevelType == 0) ? getHighlightInnerColor(c)
					: getShadowOuterColor(c));
			g.drawLine(this.bevelWidth - 1, this.bevelWidth - 1, this.bevelWidth - 1,
					h - this.bevelWidth);
			g.drawLine(this.bevelWidth - 1, this.bevelWidth - 1, w
					- this.bevelWidth, this.bevelWidth - 1);
		}

		g
				.setColor((bevelType == 0) ? getShadowOuterColor(c)
						: getHighlightOuterColor(c));
		// The bottom row and right column start at 1, so they don't overwrite the corner pixel
		// already drawn in the top-left color.
		g.drawLine(1, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 1, w - 1, h - 2);

		if (this.bevelWidth > 1) {
			int j;

			for (j = 1; j < this.bevelWidth - 1; j++) {
				// Mirrors the top-left loop for the right and bottom sides, again one pixel in
				// from each corner.
				g.drawLine(w - 1 - j, j + 1, w - 1 - j, h - 1 - j);
				g.drawLine(j + 1, h - 1 - j, w - 2 - j, h - 1 - j);
			}

			g.setColor((bevelType == 0) ? getShadowInnerColor(c)
					: getHighlightInnerColor(c));
			g.drawLine(this.bevelWidth, h - this.bevelWidth, w - this.bevelWidth, h
					- this.bevelWidth);
			g.drawLine(w - this.bevelWidth, this.bevelWidth, w
					- this.bevelWidth, h - this.bevelWidth);
		}

		g.translate(-x, -y);
		g.setColor(oldColor);
	}
}
