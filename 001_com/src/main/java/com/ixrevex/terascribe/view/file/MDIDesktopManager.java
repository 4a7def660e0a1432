/*
 * Keeps an MDI desktop pane large enough to hold its internal frames while it sits in a scroll
 * pane. After each drag or resize, the super call runs first, then resizeDesktop measures the
 * furthest right and bottom frame edges against the scroll pane's visible area minus border
 * insets. setNormalSize shrinks the desktop back to that inner area. Both reach the scroll pane by
 * walking up through a JViewport parent, and do nothing when the desktop is not the view of a
 * JScrollPane.
 */
package com.ixrevex.terascribe.view.file;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * The desktop manager of {@link MdiDesktopPane}: after a frame is moved or resized the desktop
 * grows (inside its scroll pane) to cover every frame, so that none lies out of reach.
 */
class MDIDesktopManager extends DefaultDesktopManager {

	private static final long serialVersionUID = 1L;

	private final MdiDesktopPane desktop;

	MDIDesktopManager(final MdiDesktopPane desktop) {
		this.desktop = desktop;
	}

	@Override
	public void endResizingFrame(final JComponent f) {
		// The super call comes first so the frame's final bounds are in place before the desktop
		// is measured.
		super.endResizingFrame(f);
		resizeDesktop();
	}

	@Override
	public void endDraggingFrame(final JComponent f) {
		super.endDraggingFrame(f);
		resizeDesktop();
	}

	/** Sizes the desktop to its viewport again. */
	public void setNormalSize() {
		final JScrollPane scrollPane = getScrollPane();
		if (scrollPane != null) {
			// The visible rectangle of the scroll pane includes its border, so the border insets
			// are taken off when a border exists.
			final Dimension d = scrollPane.getVisibleRect().getSize();
			final Insets scrollInsets = getScrollPaneInsets();
			if (scrollPane.getBorder() != null) {
				d.setSize(d.getWidth() - scrollInsets.left - scrollInsets.right,
						d.getHeight() - scrollInsets.top - scrollInsets.bottom);
			}
			// Leaves the desktop 20 pixels smaller than the inner visible area in each direction.
			d.setSize(d.getWidth() - 20, d.getHeight() - 20);
			desktop.setAllSize(d);
			// Invalidating and then validating lays the scroll pane out again at once, so its
			// viewport takes up the new desktop size.
			scrollPane.invalidate();
			scrollPane.validate();
		}
	}

	/** Grows the desktop so that it covers every frame (never below the viewport). */
	public void resizeDesktop() {
		int x = 0;
		int y = 0;
		final JScrollPane scrollPane = getScrollPane();
		final Insets scrollInsets = getScrollPaneInsets();

		if (scrollPane != null) {
			final JInternalFrame[] allFrames = desktop.getAllFrames();
			// Frames at x 0 with width 300 and at x 250 with width 400 give x = 650, the rightmost
			// frame edge.
			for (JInternalFrame frame : allFrames) {
				if (frame.getX() + frame.getWidth() > x) {
					x = frame.getX() + frame.getWidth();
				}
				if (frame.getY() + frame.getHeight() > y) {
					y = frame.getY() + frame.getHeight();
				}
			}
			final Dimension d = scrollPane.getVisibleRect().getSize();
			if (scrollPane.getBorder() != null) {
				d.setSize(d.getWidth() - scrollInsets.left - scrollInsets.right,
						d.getHeight() - scrollInsets.top - scrollInsets.bottom);
			}
			// With an inner visible width of 800, x = 650 becomes 780, and so does exactly 800. A
			// frame edge at 900 stays at 900, which makes the desktop scroll horizontally.
			if (x <= d.getWidth()) {
				x = ((int) d.getWidth()) - 20;
			}
			if (y <= d.getHeight()) {
				y = ((int) d.getHeight()) - 20;
			}
			desktop.setAllSize(x, y);
			scrollPane.invalidate();
			scrollPane.validate();
		}
	}

	private Insets getScrollPaneInsets() {
		final JScrollPane scrollPane = getScrollPane();
		// Zero insets let callers subtract without checking for a scroll pane or border.
		if (scrollPane == null || scrollPane.getBorder() == null) {
			return new Insets(0, 0, 0, 0);
		}
		return scrollPane.getBorder().getBorderInsets(scrollPane);
	}

	private JScrollPane getScrollPane() {
		// Null when the desktop is not the view of a viewport inside a JScrollPane, for example
		// before it has been added to one.
		if (desktop.getParent() instanceof JViewport) {
			final JViewport viewPort = (JViewport) desktop.getParent();
			if (viewPort.getParent() instanceof JScrollPane) {
				return (JScrollPane) viewPort.getParent();
			}
		}
		return null;
	}
}
