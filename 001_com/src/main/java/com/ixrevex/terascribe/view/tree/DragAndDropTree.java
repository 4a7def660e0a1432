/*
 * An abstract Swing tree base that lets a subclass's nodes be dragged and dropped, using the tree
 * as gesture listener, drag source listener and drop target. Each drag or drop event is resolved
 * to the node at the closest row and passed to the subclass hooks: createDragObjects builds the
 * payload, isDropOk judges each target, and executeDrop performs an accepted drop. The same
 * instance also tracks permanent focus, toggles selection on control-click, opens popups, and
 * copies expand or collapse events into TeraScribeExpandableTreeNode flags so expansion can be
 * restored later. When drawingDropIndexLine is set, a one-pixel cue line under the target row is
 * drawn on accepted drag-overs and erased on exit or drop end.
 */
package com.ixrevex.terascribe.view.tree;

import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.project.ProjectTreeNode;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.model.tree.TeraScribeTreeNode;
import com.ixrevex.terascribe.view.action.ActionsTreeNode;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;
import com.ixrevex.terascribe.view.project.ProjectTree;
import com.ixrevex.terascribe.view.snippets.SnippetTreeNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.annotation.Nullable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Base tree that supports drag and drop of its nodes.
 */
public abstract class DragAndDropTree<TreeNodeT extends TeraScribeTreeNode<?>> extends JTree
		implements DragGestureListener, DropTargetListener, DragSourceListener, FocusListener, MouseListener,
		TreeExpansionListener {
	/**
	 * Constructor: Constructs a DragAndDropTree without a model
	 */
	public DragAndDropTree() {
		// Delegates with a null model so all listener wiring lives in the single constructor
		// below.
		this(null);
	}

	/**
	 * Constructor: Constructs a DragAndDropTree with the specified treeModel
	 * 
	 * @param treeModel The treeModel to use for this tree
	 */
	public DragAndDropTree(@Nullable final TreeModel treeModel) {
		super(treeModel);

		// The private viewport holds this tree and is also registered as a drop target and mouse
		// source, so drops and clicks on it reach the same handlers.
		viewport = new JViewport();
		viewport.add(this);

		setInvokesStopCellEditing(true);
		final DragSource dragSource = DragSource.getDefaultDragSource();
		// Copy and move gestures both start a drag, and this tree receives dragGestureRecognized
		// for each.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		// Both drop targets report to this instance, so the tree and its viewport share the same
		// isDropOk checks.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		new DropTarget(viewport, DnDConstants.ACTION_COPY_OR_MOVE, this);

		addMouseListener(this);
		viewport.addMouseListener(this);

		// Removes and re-adds every other mouse listener so this one, added just above, ends up
		// first in registration order; its mousePressed can then consume an event before the
		// tree's own handlers see it.
		final MouseListener[] mls = getMouseListeners();
		for (final MouseListener ml : mls) {
			if (ml != this) {
				removeMouseListener(ml);
				addMouseListener(ml);
			}
		}

		addFocusListener(this);
		addTreeExpansionListener(this);
	}

	@Override
	public void dragDropEnd(final DragSourceDropEvent dsde) {
		// Runs whether the drag was dropped or cancelled, so no cue line is left behind.
		eraseCueLine();
	}

	@Override
	public void dragEnter(final DragSourceDragEvent dsde) {
		// The cursor follows the current drop action; see setCursor for the mapping.
		setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
	}

	@Override
	public void dragEnter(final DropTargetDragEvent dtde) {
		// Closest path means a point below the last row still maps to that row; it is null only
		// when no row is shown, and then the drag is neither accepted nor rejected here.
		final TreePath path = getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
		if (path == null) {
			return;
		}

		if (isDropOk(path.getLastPathComponent(), dtde.getTransferable(), dtde.getDropAction())) {
			dtde.acceptDrag(dtde.getDropAction());
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragExit(final DragSourceEvent dse) {
		// Leaving the component always shows the move-no-drop cursor, whatever the action.
		dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	@Override
	public void dragExit(final DropTargetEvent dte) {
		eraseCueLine();
	}

	@Override
	public void dragGestureRecognized(final DragGestureEvent dge) {
		// A null result from the subclass means nothing is draggable, so no drag starts.
		final Transferable transferable = createDragObjects(dge.getDragAction());

		if (transferable != null) {
			// The starting cursor is replaced by dragEnter and dragOver as soon as a drop action
			// is known.
			dge.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);
		}
	}

	@Override
	public void dragOver(final DragSourceDragEvent dsde) {
		setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
	}

	@Override
	public void dragOver(final DropTargetDragEvent dtde) {
		// Scrolling runs before the target is resolved, so rows near an edge come into view while
		// hovering.
		autoScroll(dtde.getLocation());
		final TreePath path = getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
		if (path == null) {
			return;
		}

		if (isDropOk(path.getLastPathComponent(), dtde.getTransferable(), dtde.getDropAction())) {
			dtde.acceptDrag(dtde.getDropAction());
			drawCueLine(path);
		} else {
			dtde.rejectDrag();
			eraseCueLine();
		}
	}

	@Override
	public void drop(final DropTargetDropEvent dtde) {
		try {
			final int action = dtde.getDropAction();
			// Any action other than plain copy or move leaves the method here.
			if (action != DnDConstants.ACTION_COPY && action != DnDConstants.ACTION_MOVE) {
				return;
			}

			final Transferable transferable = dtde.getTransferable();
			final Point pt = dtde.getLocation();
			final TreePath pathTarget = getClosestPathForLocation(pt.x, pt.y);
			final Object parent = pathTarget.getLastPathComponent();

			// The check is repeated at drop time because target or action may differ from the last
			// dragOver.
			if (isDropOk(parent, transferable, action)) {
				dtde.acceptDrop(action);
				// executeDrop runs between acceptDrop and dropComplete(true); any exception it
				// throws goes to the catch block, which reports the drop as failed.
				executeDrop(parent, transferable, action);
				dtde.dropComplete(true);
			} else {
				dtde.rejectDrop();
				dtde.dropComplete(false);
			}
		} catch (final Exception e) {
			logger.error("exception dropping onto tree: ", e);
			dtde.rejectDrop();
			dtde.dropComplete(false);
		}
	}

	@Override
	public void dropActionChanged(final DragSourceDragEvent dsde) {
		setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
	}

	@Override
	public void dropActionChanged(final DropTargetDragEvent dtde) {
		final TreePath path = getClosestPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
		if (path == null) {
			return;
		}

		if (isDropOk(path.getLastPathComponent(), dtde.getTransferable(), dtde.getDropAction())) {
			dtde.acceptDrag(dtde.getDropAction());
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void focusGained(final FocusEvent e) {
		// Temporary focus changes are ignored, so treeHavingFocus reflects only permanent focus.
		if (!e.isTemporary()) {
			treeHavingFocus = true;
		}
	}

	@Override
	public void focusLost(final FocusEvent e) {
		if (!e.isTemporary()) {
			treeHavingFocus = false;

			if (getSelectionCount() > 1) {
				// selections look different when tree is/is not focused...
				// so force redraw if more than one node selected.
				repaint();
			}
		}
	}

	public boolean getTreeHavingFocus() {
		return treeHavingFocus;
	}

	public JViewport getTreeViewport() {
		return viewport;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Popup triggers may arrive on press or release depending on platform; mouseReleased
		// repeats this logic.
		if (e.isPopupTrigger()) // popups are often triggered on mouseDown
		{
			// With nothing selected, the row under the pointer is selected first; off any row
			// getPathForLocation gives null and the selection stays empty.
			if (getSelectionCount() <= 0) {
				setSelectionPath(getPathForLocation(e.getX(), e.getY()));
			}

			showPopup(e);
		} else {
			final TreePath clickedPath = getClosestPathForLocation(e.getX(), e.getY());

			if (clickedPath == null) {
				return;
			}

			// Control-click toggles only the clicked path's membership in the selection.
			if (e.isControlDown()) {
				if (isPathSelected(clickedPath)) {
					getSelectionModel().removeSelectionPath(clickedPath);
				} else {
					getSelectionModel().addSelectionPath(clickedPath);
				}

				// consume the event so that the tree doesn't examine it and
				// override
				// whatever we've done above.
				e.consume();
			} else if (e.getSource() instanceof DataSourceTree || e.getSource() instanceof ProjectTree) {
				// For these two tree types a plain press on an already selected leaf is consumed,
				// which keeps the current selection instead of letting the tree reset it.
				final TreePath[] selectedPaths = getSelectionPaths();

				if (selectedPaths == null) {
					return;
				}

				boolean isClickedPathSelected = false;

				for (int i = 0; i < selectedPaths.length; i++) {
					// Only childless nodes count: pressing a selected node that has, for example,
					// three children is not consumed and the tree handles it normally.
					if (selectedPaths[i].equals(clickedPath) && !pathHasChildren(selectedPaths[i])) {
						isClickedPathSelected = true;
						break;
					}
				}

				if (isClickedPathSelected) {
					e.consume();
				}
			}
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (getSelectionCount() <= 0) {
				setSelectionPath(getPathForLocation(e.getX(), e.getY()));
			}

			showPopup(e);
		}
	}

	/**
	 * The cue line is off by default, so drawCueLine and eraseCueLine do nothing until this is set
	 * true.
	 */
	public void setDrawingDropIndexLine(final boolean setter) {
		drawingDropIndexLine = setter;
	}

	@Override
	public void treeCollapsed(final TreeExpansionEvent event) {
		final TreePath path = event.getPath();
		final Object node = path.getLastPathComponent();

		// Only TeraScribeExpandableTreeNode instances record their state; the flag is then
		// reported to expandableInfoChanged and later read by expandExpandableTreeNode.
		if (node instanceof TeraScribeExpandableTreeNode) {
			((TeraScribeExpandableTreeNode) node).setExpanded(false);
			expandableInfoChanged((TeraScribeExpandableTreeNode) node);
		}
	}

	@Override
	public void treeExpanded(final TreeExpansionEvent event) {
		final TreePath path = event.getPath();
		final Object node = path.getLastPathComponent();

		if (node instanceof TeraScribeExpandableTreeNode) {
			((TeraScribeExpandableTreeNode) node).setExpanded(true);
			expandableInfoChanged((TeraScribeExpandableTreeNode) node);
		}
	}

	/**
	 * Puts the {@link Transferable} objects into the DnD context in the appropriate
	 * way.
	 * 
	 * @param action {@link DnDConstants#ACTION_MOVE} or
	 *               {@link DnDConstants#ACTION_COPY}.
	 */
	abstract protected Transferable createDragObjects(int action);

	/**
	 * Called only from drop, after isDropOk approved the last component of the closest path and
	 * the drop was accepted.
	 */
	abstract protected void executeDrop(Object target, Transferable transferable, int action);

	/**
	 * Indicate this tree node info has changed.
	 * 
	 * @param teraScribeExpandableTreeNode the node whose expansion state changed
	 */
	protected void expandableInfoChanged(final TeraScribeExpandableTreeNode teraScribeExpandableTreeNode) {
		// Nothing to do. But subclasses might, so this method exists.
	}
	/**
	 * getRowCount is reread on every pass, so rows revealed by expandRow are visited later in the
	 * same loop; if row 0 is flagged expanded with two children, rows 1 and 2 appear and are
	 * checked too.
	 */
	protected void expandExpandableTreeNode() {
		for (int row = 0; row < getRowCount(); row++) {
			final Object node = getPathForRow(row).getLastPathComponent();

			if (node instanceof TeraScribeExpandableTreeNode) {
				if (((TeraScribeExpandableTreeNode) node).isExpanded()) {
					expandRow(row);
				}
			}
		}

	}

	/**
	 * Consulted on drag enter, drag over, action change and drop, always with the last component
	 * of the closest path.
	 */
	protected abstract boolean isDropOk(Object target, final Transferable transferable, final int action);

	/**
	 * Because the row count grows as rows expand, every newly shown row is also expanded, opening
	 * the whole tree in one pass.
	 */
	protected void expandWholeTree() {
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	/**
	 * The unchecked cast assumes every model node is a TreeNodeT; only the first selected path is
	 * used.
	 */
	@SuppressWarnings("unchecked")
	protected @Nullable TreeNodeT getSelectedNode() {
		final TreePath path = getSelectionPath();
		if (path == null) {
			return null;
		}

		return (TreeNodeT) path.getLastPathComponent();
	}
	/**
	 * Returns null when nothing is selected, unlike getSelectedNodesList, which returns an empty
	 * list.
	 */
	@Nullable
	protected Object[] getSelectedNodesArray() {
		final TreePath[] path = getSelectionPaths();
		if (path == null) {
			return null;
		}

		final Object[] nodes = new Object[path.length];

		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = path[i].getLastPathComponent();
		}

		return nodes;
	}
	/**
	 * Keeps the order of getSelectionPaths and the same unchecked assumption as getSelectedNodes.
	 */
	@SuppressWarnings("unchecked")
	protected ImmutableList<TreeNodeT> getSelectedNodesList() {
		final TreePath[] path = getSelectionPaths();

		if (path == null || path.length == 0) {
			return ImmutableList.of();
		}

		final ImmutableList.Builder<TreeNodeT> builder = ImmutableList.builder();
		for (final TreePath element : path) {
			builder.add((TreeNodeT) element.getLastPathComponent());
		}

		return builder.build();
	}
	public abstract void showPopup(MouseEvent event);

	/**
	 * Scrolls when the cursor is within the 20-pixel margin of the visible rectangle: with visible
	 * y 100 and height 300, inner spans 120 to 380, so cursor y 395 scrolls the rectangle from 375
	 * to 415 into view, moving down 15 pixels.
	 */
	private void autoScroll(final Point cursorLocation) {
		final Rectangle outer = getVisibleRect();
		final Rectangle inner = new Rectangle(outer.x + insets.left, outer.y + insets.top,
				outer.width - (insets.left + insets.right), outer.height - (insets.top + insets.bottom));

		if (!inner.contains(cursorLocation)) {
			final Rectangle scrollRect = new Rectangle(outer.x, cursorLocation.y - insets.top, insets.left + insets.right,
					insets.top + insets.bottom);

			scrollRectToVisible(scrollRect);
		}
	}

	/**
	 * Erases the previous line first; the new line runs along the bottom edge of the target row's
	 * bounds, from x 2 across the tree width.
	 */
	private void drawCueLine(final TreePath pathOfReceivingDrag) {
		if (drawingDropIndexLine) {
			final Graphics2D g2 = (Graphics2D) getGraphics();
			eraseCueLine();

			final Rectangle bounds = getPathBounds(pathOfReceivingDrag);
			if (bounds != null) {
				_raCueLine.setRect(2, bounds.y + (int) bounds.getHeight(), getWidth() - 2, 1);
				g2.setColor(_colorCueLine);
				g2.fill(_raCueLine);
			}
		}
	}

	private void eraseCueLine() {
		if (drawingDropIndexLine) {
			// Repainting exactly the last line's rectangle restores the tree pixels under it.
			paintImmediately(_raCueLine.getBounds());
		}
	}

	/**
	 * Only the listed node types can report children; any other node counts as childless.
	 */
	private boolean pathHasChildren(final TreePath path) {
		final Object lastPathComp = path.getLastPathComponent();

		if (lastPathComp instanceof ActionsTreeNode) {
			return ((ActionsTreeNode) lastPathComp).getChildCount() > 0;
		} else if (lastPathComp instanceof DataSourceLazyTreeNode) {
			return ((DataSourceLazyTreeNode) lastPathComp).getChildCount() > 0;
		} else if (lastPathComp instanceof ObjectsTreeNode) {
			return ((ObjectsTreeNode) lastPathComp).getChildCount() > 0;
		} else if (lastPathComp instanceof SnippetTreeNode) {
			return ((SnippetTreeNode) lastPathComp).getChildCount() > 0;
		} else if (lastPathComp instanceof ProjectTreeNode) {
			return ((ProjectTreeNode) lastPathComp).getChildCount() > 0;
		} else if (lastPathComp instanceof QuerySpecification) {
			return ((QuerySpecification) lastPathComp).getChildCount() > 0;
		}

		return false;
	}

	/**
	 * Copy maps to the copy-drop cursor, move to the move-drop cursor, and any other action to
	 * move-no-drop.
	 */
	private void setCursor(final int action, final DragSourceContext context) {
		if (action == DnDConstants.ACTION_COPY) {
			context.setCursor(DragSource.DefaultCopyDrop);
		} else {
			if (action == DnDConstants.ACTION_MOVE) {
				context.setCursor(DragSource.DefaultMoveDrop);
			} else {
				context.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
	}

	/**
	 * Width of the edge margin that triggers autoScroll, in pixels.
	 */
	private final Insets insets = new Insets(20, 20, 20, 20);
	private final JViewport viewport;
	private Color _colorCueLine;
	/**
	 * Holds the last cue line rectangle, shared by drawCueLine and eraseCueLine.
	 */
	private final Rectangle2D _raCueLine = new Rectangle2D.Float();
	private boolean treeHavingFocus = false;
	private boolean drawingDropIndexLine = false;

	private static final Logger logger = LoggerFactory.getLogger(DragAndDropTree.class);
	private static final long serialVersionUID = -2893255957740819060L;
}
