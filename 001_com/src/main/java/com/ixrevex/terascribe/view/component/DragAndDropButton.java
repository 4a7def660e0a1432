/*
 * A JButton that can be dragged to copy its string id to a drop target inside the application. The
 * constructor registers the button with the default DragSource so that a drag gesture on it calls
 * dragGestureRecognized. That method wraps the id in a LocalObjectTransfer using the actions-tree
 * node flavor and starts the drag, with a cursor made from the button's icon. The remaining
 * listener methods are empty or only accept a drag.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DragAndDropButton
	extends JButton
	implements DragSourceListener, DragGestureListener	 {
	
	private static final long serialVersionUID = 5173630353498656485L;

	/**
	 * Constructs a new instance of this button.
	 * @param buttonId the String representation of this button.
	 */
	public DragAndDropButton(final String buttonId) {
		super();
		this.buttonId = buttonId;
		this.dragSource = DragSource.getDefaultDragSource();
		// The button acts as its own gesture listener and only starts copy-type drags; this
		// registration must run after dragSource is set.
		this.dragSource.createDefaultDragGestureRecognizer(this,
			DnDConstants.ACTION_COPY, this);
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd(final DragSourceDropEvent event) {
		if (event.getDropSuccess()) {
		}
	}
	
	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter(final DragSourceDragEvent event) {}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(final DropTargetDragEvent event) {
		// Accepts an incoming drag as a link operation.
		event.acceptDrag(DnDConstants.ACTION_LINK);
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(final DragSourceEvent event) {}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(final DropTargetEvent event) {}

	/**
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(final DragGestureEvent e) {
		Cursor movingCursor = null;
		// The transfer carries a one-element array holding only the id, so a receiver reads the id
		// back from index 0.
		Object[] dragObjects = { buttonId };
		Transferable transferable = new LocalObjectTransfer(
			TeraScribeDataFlavors.ACTIONSTREE_NODE_TRANSFERABLE,
			dragObjects);
		try {
			Point hotspot = new Point(0, 0);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Requires the button's icon to be a non-null ImageIcon, because its size and image
			// feed the cursor and the drag image.
			ImageIcon picture = (ImageIcon) getIcon();	
			Dimension d = toolkit.getBestCursorSize(
					picture.getIconWidth(), picture.getIconHeight());
			// The hotspot is the centre of the cursor size the toolkit supports for the icon, e.g.
			// a 32x32 best size gives (16, 16).
			hotspot = new Point(d.width / 2, d.height / 2);
			movingCursor = toolkit.createCustomCursor(picture.getImage(),
					hotspot, "movingCursor");
			e.startDrag(movingCursor, picture.getImage(),
					hotspot, transferable, null);	
		}  catch (InvalidDnDOperationException idoe) {
			// If the drag cannot start, the stack trace is printed and no drag begins.
			idoe.printStackTrace();
		}
	}
	
	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver(final DragSourceDragEvent event) {}

	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(final DropTargetDragEvent event) {}

	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged(final DragSourceDragEvent event) {}

	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(final DropTargetDragEvent event) {}
	
	/**
	 * Gets the buttonId object associated with this DragAndDropButton.
	 * @return The buttonId object associated with this DragAndDropButton.
	 */
	public String getDNDButtonId() {
		return buttonId;
	}

	/**
	 * Field initializers run right after super() and before the rest of the constructor body, so
	 * the constructor's assignments to dragSource and buttonId are not overwritten by this null.
	 */
	DragSource dragSource = null;
	String buttonId;
}
