package com.ixrevex.terascribe.util;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JList;
import javax.swing.JViewport;

/**
 * A list that items are dragged out of and dropped into. Subclasses say what a drag carries
 * ({@link #createDragObjects()}), which drops they take ({@link #isDropOk}) and what a drop does
 * ({@link #executeDrop}); the source hears of a drop that succeeded through
 * {@link #dropCompletedSuccess()}. The list sits in its own viewport ({@link #getViewPort()}),
 * which takes drops below the last item as well.
 */
public abstract class DragAndDropList extends JList<Object> {

	private static final long serialVersionUID = 1L;

	private final JViewport viewPort;

	public DragAndDropList() {
		super();
		final DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
			@Override
			public void dragGestureRecognized(final DragGestureEvent dge) {
				final Transferable transferable = createDragObjects();
				if (transferable != null) {
					dge.startDrag(DragSource.DefaultMoveDrop, transferable, new DragSourceAdapter() {
						@Override
						public void dragDropEnd(final DragSourceDropEvent dsde) {
							if (dsde.getDropSuccess()) {
								dropCompletedSuccess();
							}
						}
					});
				}
			}
		});
		final DropTargetAdapter dropListener = new DropTargetAdapter() {
			@Override
			public void dragEnter(final DropTargetDragEvent dtde) {
				check(dtde);
			}

			@Override
			public void dragOver(final DropTargetDragEvent dtde) {
				check(dtde);
			}

			@Override
			public void drop(final DropTargetDropEvent dtde) {
				final int action = dtde.getDropAction();
				final Transferable transferable = dtde.getTransferable();
				if (isDropOk(transferable, action)) {
					dtde.acceptDrop(action);
					executeDrop(dropIndex(dtde.getLocation()), transferable, action);
					dtde.dropComplete(true);
				} else {
					dtde.rejectDrop();
				}
			}

			private void check(final DropTargetDragEvent dtde) {
				if (isDropOk(dtde.getTransferable(), dtde.getDropAction())) {
					dtde.acceptDrag(dtde.getDropAction());
				} else {
					dtde.rejectDrag();
				}
			}
		};
		new DropTarget(this, dropListener);
		viewPort = new JViewport();
		viewPort.setView(this);
		new DropTarget(viewPort, dropListener);
	}

	/** The viewport the list is shown in (for a scroll pane). */
	public JViewport getViewPort() {
		return viewPort;
	}

	/** @return what a drag of the selection carries, or null for no drag. */
	protected abstract Transferable createDragObjects();

	/** Called on the source list after its items were dropped somewhere. */
	protected abstract void dropCompletedSuccess();

	/** Takes the dropped data in at index (the item under the drop, or the end). */
	protected abstract void executeDrop(int index, Transferable transferable, int action);

	/** @return whether this list takes the data with the action. */
	protected abstract boolean isDropOk(Transferable transferable, int action);

	private int dropIndex(final Point location) {
		// locationToIndex gives the nearest item, so a drop outside its cell goes at the end.
		final int index = locationToIndex(location);
		return index < 0 || !getCellBounds(index, index).contains(location) ? getModel().getSize() : index;
	}
}
