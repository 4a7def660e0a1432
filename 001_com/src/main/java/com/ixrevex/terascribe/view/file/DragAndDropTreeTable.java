package com.ixrevex.terascribe.view.file;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

/**
 * This own JTreeTable has Drag & Drop functions for the TeraScribe ITEs.
 */
public class DragAndDropTreeTable extends JTreeTable implements
		DragGestureListener, DropTargetListener, DragSourceListener {

	/** The default DragSource. */
	protected DragSource _dragSource = DragSource.getDefaultDragSource();

	/** The DropTarget. */
	protected DropTarget _dropTarget;

	/** Last row number. */
	protected int        _lastrow    = -1;

	/** Last drop x. */
	protected int        _lastx      = -1;

	/** Color of cue line. */
	protected Color      _colorCueLine;

	/** Rectangle. */
	protected Rectangle  _hintRect   = null;

	/** Drag-and-drop hint line. */
	protected Rectangle2D _dndhint = new Rectangle2D.Float();

	/** Mouse hovers inside or outside? */
	protected boolean _inside = false;

	/** Start with the before case. */
	protected boolean _before = false;

	/** serialVersionUID. */
	private static final long serialVersionUID = -163186078329445456L;
	
	/** The viewport of the treetable. */
	private final JViewport viewPort;

	/**
	 * The constructor with a {@link TreeTableModel}.
	 * 
	 * @param model the treeTableModel.
	 */
	public DragAndDropTreeTable(TreeTableModel model) {
		
		//Construct a JTreeTable
		super(model);
		
		//add a dragGestureRecognizer
		_dragSource.createDefaultDragGestureRecognizer(
			this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		
		//add a dropTargetListener
		_dropTarget = new DropTarget(this, this);
		
		//create pseudo viewport
		viewPort = new JViewport();
		
		//add table to viewport
		viewPort.add(this);
		
		//change the background color of viewport
		viewPort.setBackground(getBackground());
		
		//add a droptarget to viewport too
		new DropTarget(viewPort, this);
		
		/*
		 * make treetable clean when clicking outside of the elements.
		 */
		viewPort.addMouseListener(new MouseAdapter() {
			/**
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				// Popup triggers must be checked on both press and release, since platforms differ
				// in which one reports it.
				if (e.isPopupTrigger()) {
					popupAction(e);
				} else {
					// Clicking empty viewport space both clears the selection and commits any
					// running edit.
					clearSelection();
					TableCellEditor ce = getCellEditor();
					
					//is the cell editor a TreeTableCellEditor? 
					if (ce instanceof TreeTableCellEditor) {
						TreeTableCellEditor tce = (TreeTableCellEditor) ce;
						if (tce != null) {
							tce.stopCellEditing();
						}
					}
				}
			}

			/**
			 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) popupAction(e);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragDropEnd(DragSourceDropEvent e) {
		resetDragHint();
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragEnter(DragSourceDragEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragEnter(DropTargetDragEvent e) {
		
		//do not accept drags from illegal areas
		if (!isDragAcceptable(e)) {
			e.rejectDrag();
		} else {
			e.acceptDrag(e.getDropAction());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragExit(DragSourceEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragExit(DropTargetEvent dropTargetEvent) {
		resetDragHint();
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		
		//check if popup action (should not be possible)
		InputEvent ev = dragGestureEvent.getTriggerEvent();
		// A right-click that happens to start a drag gesture must not begin a drag.
		if (ev instanceof MouseEvent && ((MouseEvent) ev).isPopupTrigger()) {
			return;
		}
		//get selected treetable paths, if some
		TreeTableCellRenderer tree = (TreeTableCellRenderer) getDefaultRenderer(TreeTableModel.class);
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null)
			return;
		
		//create transferable for dropped paths
		Transferable transfer = createTransferable();
		
		//start the dragging
		if (transfer != null)
			_dragSource.startDrag(dragGestureEvent, null, transfer, this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragOver(DragSourceDragEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
		
		//test if drag is acceptable
		if (!isDragAcceptable(dropTargetDragEvent)) {
			dropTargetDragEvent.rejectDrag();
			return;
		}
		
		//get location of drag
		Point loc = dropTargetDragEvent.getLocation();

		//correct y-coordinate if row cannot be found
		if (loc.y > getSize().getHeight())
			loc.y = (int) getSize().getHeight() - 1;
		// Clamping y to the last pixel keeps rowAtPoint from returning -1 when dragging below the
		// last row.
		int row = rowAtPoint(loc);
		
		//get graphics
		Graphics2D g2 = (Graphics2D) getGraphics();
		if (row >= 0) {

			//specify index
			int x = getDropParentIndex(loc, row);

			//if both row and x are unchanged, return 
			if ((x == _lastx) && (row == _lastrow)) {
				// Skipping repaint while row and x are unchanged avoids flicker on every drag
				// event.
				return;
			}
			_lastx = x;
			// Erase the previous hint line before computing the new one.
			paintImmediately(_dndhint.getBounds());
			Rectangle tablerect = getBounds();
			_hintRect = getTree().getRowBounds(row);
			// Width runs from the row start to 10 pixels short of the table's right edge.
			_hintRect.width = tablerect.width - (_hintRect.x - tablerect.x) - 10;
			_hintRect.x = x;
			_inside = false;
			// Row bounds' y is the row top, so this is true only when the pointer is above the
			// row.
			if (loc.y < _hintRect.y) {
				_before = true;
			} else {
				_before = false;
			}
			
			//if there is a next row, scroll it into view
			if (row + 1 < getRowCount())
				scrollRectToVisible(getTree().getRowBounds(row + 1));
			
			//if row is not the first row, scroll to the row previous to row
			if (row > 0)
				scrollRectToVisible(getTree().getRowBounds(row - 1));
			int x1 = _hintRect.x;
			int y;
			if (_before) {
				y = _hintRect.y;
			} else {
				y = _hintRect.y + _hintRect.height;
			}
			// The cue is a 2-pixel line just above y, at the row top or bottom.
			_dndhint.setRect(x1, y - 2, _hintRect.width, 2);
			g2.setColor(_colorCueLine);
			g2.fill(_dndhint);
			_lastrow = row;
			return;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	synchronized public void drop(DropTargetDropEvent dropTargetDropEvent) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dropActionChanged(DragSourceDragEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
	}

	/**
	 * Gets the viewport of the treetable.
	 * 
	 * @return the viewport.
	 */
	public JViewport getTreeTableViewport() {
		return viewPort;
	}

	/**
	 * Determines whether the transferred data is acceptable. Per default, it is not
	 * acceptable.
	 * 
	 * @param tr the transferable.
	 * @return whether the data flavor is acceptable.
	 */
	public boolean isDataFlavorAcceptable(Transferable tr) {
		// Returning false rejects every drop unless a subclass accepts the flavor.
		return false;
	}

	/**
	 * Resets the coordinates for the drag operation (for painting). No change is
	 * done to this object.
	 */
	public void resetDragHint() {
		// Setting lastrow to -1 forces the next dragOver to repaint even on the same row.
		_lastrow = -1;
		paintImmediately(_dndhint.getBounds());
	}

	/**
	 * Creates a transferable. Per default, <code>null</code> is returned.
	 * 
	 * @return the transferable object.
	 */
	protected Transferable createTransferable() {
		// Null means dragGestureRecognized never starts a drag; subclasses must override to enable
		// dragging.
		return null;
	}

	/**
	 * Determines the index of the drop location. This method determines (for
	 * example, depending on the x location) whether the drop should take place
	 * directly below the row, or more in the root. Per default, 0 is returned.
	 * 
	 * @param pt the point which is dropped.
	 * @param lineIndex the tree row index.
	 * @return index the index in the tree where the drop takes place.
	 */
	protected int getDropParentIndex(Point pt, int lineIndex) {
		return 0;
	}

	/**
	 * Determines whether the drag point is acceptable.
	 * 
	 * @param e is the drop target drag event.
	 * @return whether the drag is acceptable or not.
	 */
	protected boolean isDragAcceptable(DropTargetDragEvent e) {

		// Only support copy and move drags
		if ((e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
			return false;
		return isDataFlavorAcceptable(e.getTransferable());
	}
}
