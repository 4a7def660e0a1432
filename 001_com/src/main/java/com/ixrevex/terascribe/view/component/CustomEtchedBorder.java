package com.ixrevex.terascribe.view.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

/**
 * EtchedBorder with customization on which lines on the border can be drawn. 
 *
 */
public class CustomEtchedBorder
	extends EtchedBorder  {
	/**
	 * Side flags are set once at construction through setDrawBorder. Undrawn sides still take the
	 * insets EtchedBorder reports, so content does not shift when a side is turned off.
	 */
	boolean drawLeft, drawTop, drawRight, drawBottom;
	private static final long serialVersionUID = -2350715248597766541L;	
	
	/* (non-Javadoc)
	 * @see javax.swing.border.EtchedBorder#EtchedBorder(java.awt.Color, java.awt.Color)
	 */
	public CustomEtchedBorder(final Color highlightColor, final Color shadowColor, 
			final boolean left, final boolean top, final boolean right, final boolean bottom) {
		super(highlightColor, shadowColor);
		setDrawBorder(left, top, right, bottom);
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.EtchedBorder#EtchedBorder(int)
	 */
	public CustomEtchedBorder(final int etchType, final boolean left, final boolean top, 
			final boolean right, final boolean bottom) {
		super(etchType);
		setDrawBorder(left, top, right, bottom);
	}

	/* (non-Javadoc)
	 * @see javax.swing.border.EtchedBorder#EtchedBorder(int, java.awt.Color, java.awt.Color)
	 */
	public CustomEtchedBorder(final int etchType, final Color highlightColor, 
			final Color shadowColor, final boolean left, final boolean top, final boolean right, 
			final boolean bottom) {
		super(etchType, highlightColor, shadowColor);
		setDrawBorder(left, top, right, bottom);
	}
	/* (non-Javadoc)
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder(final Component c, final Graphics g, 
			final int x, final int y, final int width, final int height) {
		// Each side is two one-pixel lines. The first color traces a rectangle from 0 to size - 2,
		// and the second traces the same rectangle one pixel right and down. For width 10 the left
		// side is drawn at x = 0 and 1, the right at x = 8 and 9. LOWERED draws the shadow color
		// first, otherwise the highlight color comes first.
		int w = width;
		int h = height;
		int ow = w - 2;
		int oh = h - 2;

		// Translating makes coordinates relative to the border's corner. The matching translate
		// back returns g unchanged for later painting.
		g.translate(x, y);

		g.setColor(etchType == LOWERED? getShadowColor(c) : getHighlightColor(c));
		if (drawLeft) g.drawLine(0, oh, 0, 1);
		if (drawTop) g.drawLine(0, 0, ow-1, 0);
		if (drawRight) g.drawLine(ow, 0, ow, oh-1);
		if (drawBottom) g.drawLine(ow, oh, 1, oh);

		g.setColor(etchType == LOWERED? getHighlightColor(c) : getShadowColor(c));
		if (drawLeft) g.drawLine(1, h-3, 1, 1);
		if (drawTop) g.drawLine(1, 1, w-3, 1);
		if (drawBottom) g.drawLine(0, h-1, w-1, h-1);
		if (drawRight) g.drawLine(w-1, h-1, w-1, 0);

		g.translate(-x, -y);
	}

	/**
	 * Sets which lines of the border should be drawn.
	 * @param left a <code>boolean</code> indicating whether the left side
	 * 	border should be drawn.
	 * @param top a <code>boolean</code> indicating whether the top side
	 * 	border should be drawn.
	 * @param right a <code>boolean</code> indicating whether the right side
	 * 	border should be drawn.
	 * @param bottom a <code>boolean</code> indicating whether the bottom side
	 * 	border should be drawn.
	 */
	private void setDrawBorder(final boolean left, final boolean top, 
		final boolean right, final boolean bottom) {
		drawLeft = left;
		drawTop = top;
		drawRight = right;
		drawBottom = bottom;
	}
}
