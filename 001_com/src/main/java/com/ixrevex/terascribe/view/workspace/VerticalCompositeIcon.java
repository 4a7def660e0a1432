package com.ixrevex.terascribe.view.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A custom class to generate a icon / text displayed tab holder on/as
 * {@link WorkspaceTabbedPane}
 *
 */
class VerticalCompositeIcon implements Icon, SwingConstants {

    public VerticalCompositeIcon (String text, ImageIcon imageIcon, JTabbedPane pane) {
        this.text = text;
        this.icon = imageIcon;
        this.pane = pane;
        init();
    }

    /**
     * @return the overall height of text and {@link Icon}
     */
    public int getIconHeight () {
        // Horizontal extent along the tab strip becomes vertical once rotated, so the height
        // reports the view width; getIconWidth likewise reports the view height.
        return caculateViewWidth();
    }

    /**
     * @return the overall width of text and {@link Icon}
     */
    public int getIconWidth () {
        return caculateViewHight();
    }

    /**
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
     * int, int)
     */
    public void paintIcon (Component c, Graphics g, int x, int y) {
        // Text is drawn first, then the icon below it, offset by the text width because the
        // rotated text occupies that many pixels vertically.
        paintText(c, g, x, y);
        y += textWidth;
        paintImageIcon(c, g, x, y);
    }

    /**
     * @return the overall height of text and {@link Icon}
     */
    protected int caculateViewHight () {
        return Math.max(textHeight, iconHeight);
    }

    /**
     * @return the overall width of text and {@link Icon}
     */
    protected int caculateViewWidth () {
        // Stretches every tab to share the pane height minus 20 pixels; with height 420 and 4 tabs
        // each gets 100. Zero tabs divides by zero.
        int maxWidth = (pane.getHeight() - 20) / pane.getTabCount();
        return Math.max(maxWidth, textWidth + iconWidth + iconTextGap);
    }

    /**
     * @return a value to translate small height caused by small
     * {@link WorkspaceTabbedPane}
     */
    private int getWidthDifference () {
        // Half the spare space, never negative, used to centre text and icon; a view width of 100
        // with content of 80 gives 10.
        return Math.max((caculateViewWidth() - (textWidth + iconWidth + iconTextGap)) / 2, 0);
    }

    private void init () {
        // Metrics are captured once here, so a later font change on the pane does not resize the
        // icon.
        font = pane.getFont();
        fm = pane.getFontMetrics(font);
        textWidth = SwingUtilities.computeStringWidth(fm, text);
        textHeight = fm.getHeight();
        iconWidth = icon.getIconWidth();
        iconHeight = icon.getIconHeight();
    }

    /**
     * paints the {@link Icon}
     *
     * @param c the <code>Component</code> to paint the icon for
     * @param g the graphics context
     * @param x the X coordinate of the icon's top-left corner
     * @param y the Y coordinate of the icon's top-left corner
     */
    private void paintImageIcon (Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform oldTransform = g2.getTransform();
        // After rotating by minus ninety degrees the origin must sit at the bottom edge, so the
        // translation adds the icon height.
        g2.translate(x, y + icon.getIconHeight());
        g2.rotate(-Math.PI / 2);
        // Negative x in rotated space moves the icon downward on screen, pushing it by the
        // centring offset.
        icon.paintIcon(c, g, -getWidthDifference(), 0);
        // Restores the transform so later painting of the tab is not rotated.
        g2.setTransform(oldTransform);
    }

    /**
     * paints the text
     *
     * @param c the <code>Component</code> to paint the icon for
     * @param g the graphics context
     * @param x the X coordinate of the text's top-left corner
     * @param y the Y coordinate of the text's top-left corner
     */
    private void paintText (Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        AffineTransform oldTransform = g2.getTransform();
        g.setFont(font);
        g.setColor(Color.black);
        // Origin moves to the bottom of the text span so the rotated string reads bottom-to-top
        // within it.
        g2.translate(x, y + textWidth);
        g2.rotate(-Math.PI / 2);
        // Baseline at leading plus ascent keeps the glyphs inside the tab rather than above the
        // origin.
        g.drawString(text, -getWidthDifference(), fm.getLeading() + fm.getAscent());
        // Font, colour and transform are all put back because the graphics context is shared with
        // the rest of the tab painting.
        g.setFont(oldFont);
        g.setColor(oldColor);
        g2.setTransform(oldTransform);
    }

    private final int iconTextGap = 4;

    private final String text;

    private final ImageIcon icon;

    private final JTabbedPane pane;

    private int iconWidth;

    private int iconHeight;

    private int textWidth;

    private int textHeight;

    Font font;

    FontMetrics fm;
}
