/*
 * Lays out the main window's content pane from a component-to-edge map filled by
 * addLayoutComponent. layoutContainer places the North stack, then the South stack, then West and
 * East in the band between them, and finally gives the centre whatever remains. The minimum and
 * preferred sizes add up the edge components and take the largest centre component. Every pass
 * considers only visible components that have a mapped edge, in the container's own component
 * order, and runs under the AWT tree lock.
 */
package com.ixrevex.terascribe.view.frame;

import com.ixrevex.terascribe.view.component.tool_bar.TeraScribeToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout of the main window's content pane: like a {@link BorderLayout}, with the same
 * constraint names, except that an edge takes any number of components (the toolbars), stacked
 * from the outside in; the centre (the workspace split pane) takes what is left.
 */
public class ApplicationFrameLayout implements LayoutManager2 {

	/**
	 * Each value is one of the five absolute BorderLayout names. The stacking order comes from
	 * target.getComponents() in visible(), not from this map's order.
	 */
	private final Map<Component, String> constraints = new LinkedHashMap<Component, String>();

	/**
	 * @return the edge the toolbar stands at ("North", "South", "East" or "West"); "North" when it
	 *         is not in the layout.
	 */
	public String getToolBarLayout(final TeraScribeToolBar toolBar) {
		final String edge = constraints.get(toolBar);
		// A toolbar placed in the centre, or not placed at all, is reported as North.
		return (edge == null || BorderLayout.CENTER.equals(edge)) ? BorderLayout.NORTH : edge;
	}

	@Override
	public void addLayoutComponent(final Component comp, final Object constraint) {
		synchronized (comp.getTreeLock()) {
			// A constraint that is not a String, or is null, puts the component in the centre.
			String edge = constraint instanceof String ? (String) constraint : BorderLayout.CENTER;
			// Relative names map to fixed edges here, for example LINE_START always to West,
			// whatever the component orientation.
			if (BorderLayout.PAGE_START.equals(edge) || BorderLayout.BEFORE_FIRST_LINE.equals(edge)) {
				edge = BorderLayout.NORTH;
			} else if (BorderLayout.PAGE_END.equals(edge) || BorderLayout.AFTER_LAST_LINE.equals(edge)) {
				edge = BorderLayout.SOUTH;
			} else if (BorderLayout.LINE_START.equals(edge) || BorderLayout.BEFORE_LINE_BEGINS.equals(edge)) {
				edge = BorderLayout.WEST;
			} else if (BorderLayout.LINE_END.equals(edge) || BorderLayout.AFTER_LINE_ENDS.equals(edge)) {
				edge = BorderLayout.EAST;
			} else if (!BorderLayout.NORTH.equals(edge) && !BorderLayout.SOUTH.equals(edge)
					&& !BorderLayout.EAST.equals(edge) && !BorderLayout.WEST.equals(edge)) {
				// Any unrecognised string also falls back to the centre.
				edge = BorderLayout.CENTER;
			}
			// Removing first moves a re-added component to the end of the map's insertion order.
			constraints.remove(comp);
			constraints.put(comp, edge);
		}
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(final Component comp) {
		synchronized (comp.getTreeLock()) {
			constraints.remove(comp);
		}
	}

	@Override
	public Dimension minimumLayoutSize(final Container target) {
		return layoutSize(target, false);
	}

	@Override
	public Dimension preferredLayoutSize(final Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension maximumLayoutSize(final Container target) {
		// The layout imposes no maximum size.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(final Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(final Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached between passes, so there is nothing to clear.
	 */
	@Override
	public void invalidateLayout(final Container target) {
	}

	@Override
	public void layoutContainer(final Container target) {
		synchronized (target.getTreeLock()) {
			final Insets insets = target.getInsets();
			int top = insets.top;
			int bottom = target.getHeight() - insets.bottom;
			int left = insets.left;
			int right = target.getWidth() - insets.right;

			// North components take their preferred height and the full width, from the top
			// inward. Toolbars 30 and 25 high with a zero top inset land at y 0 and y 30, leaving
			// top at 55.
			for (Component c : visible(target, BorderLayout.NORTH)) {
				final int h = c.getPreferredSize().height;
				c.setBounds(left, top, right - left, h);
				top += h;
			}
			final List<Component> south = visible(target, BorderLayout.SOUTH);
			for (Component c : south) {
				final int h = c.getPreferredSize().height;
				c.setBounds(left, bottom - h, right - left, h);
				bottom -= h;
			}
			// West and East components span only the height left between the North and South
			// stacks.
			for (Component c : visible(target, BorderLayout.WEST)) {
				final int w = c.getPreferredSize().width;
				c.setBounds(left, top, w, bottom - top);
				left += w;
			}
			for (Component c : visible(target, BorderLayout.EAST)) {
				final int w = c.getPreferredSize().width;
				c.setBounds(right - w, top, w, bottom - top);
				right -= w;
			}
			for (Component c : visible(target, BorderLayout.CENTER)) {
				// Several centre components all receive the same rectangle. Math.max gives zero
				// size when the edges already fill the container.
				c.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
			}
		}
	}

	private Dimension layoutSize(final Container target, final boolean preferred) {
		synchronized (target.getTreeLock()) {
			int width = 0;
			int height = 0;
			// Example: a centre of 600x400, one West component 40 wide, and two North components
			// 30 high each give 640x460 before insets.
			for (Component c : visible(target, BorderLayout.CENTER)) {
				final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height = Math.max(height, d.height);
			}
			for (String edge : new String[] { BorderLayout.EAST, BorderLayout.WEST }) {
				for (Component c : visible(target, edge)) {
					final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
					width += d.width;
					height = Math.max(height, d.height);
				}
			}
			for (String edge : new String[] { BorderLayout.NORTH, BorderLayout.SOUTH }) {
				for (Component c : visible(target, edge)) {
					final Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
					width = Math.max(width, d.width);
					height += d.height;
				}
			}
			final Insets insets = target.getInsets();
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	private List<Component> visible(final Container target, final String edge) {
		final List<Component> list = new ArrayList<Component>();
		for (Component c : target.getComponents()) {
			// Hidden components take no space. Components that never went through
			// addLayoutComponent have no edge and are skipped.
			if (c.isVisible() && edge.equals(constraints.get(c))) {
				list.add(c);
			}
		}
		return list;
	}
}
