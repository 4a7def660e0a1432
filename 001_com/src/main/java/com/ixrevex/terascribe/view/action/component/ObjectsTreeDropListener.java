package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.action.ObjectQuerySpecificationWindow;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class ObjectsTreeDropListener implements DropTargetListener{
    private final ObjectQuerySpecificationWindow window;

    public ObjectsTreeDropListener(ObjectQuerySpecificationWindow window) {
        this.window = window;
    }

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		if (canDrop(e.getTransferable(), e.getDropAction())) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent e) {
		
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		if (canDrop(e.getTransferable(), e.getDropAction())) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent e) {
        Transferable tr = e.getTransferable();
        if (!canDrop(tr, e.getDropAction())) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(e.getDropAction());
        try {
            // Only the first node is used; any further dragged nodes are ignored.
            Object objs[] = (Object[]) tr.getTransferData(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE);
            if(objs==null || objs.length==0) return;
            ObjectsTreeNode node = (ObjectsTreeNode)objs[0];
            window.insertData(node);
        } catch (Exception ee) {
            // Failures are printed and the drop is left accepted without being completed.
            ee.printStackTrace();
        }
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		
	}

    /**
     * Determine whether the specified transferable object can be dropped into
     * the query specification window. Only the first transferred objects tree
     * node is checked by the window.
     * 
     * @param transferable
     *            the transferable object to be determined
     * @param dropAction
     *            the action indicating the operation type
     * @return true if the specified transferable object can be dropped
     */
    public boolean canDrop(Transferable transferable, int dropAction) {
        try {
            // Only move or copy actions are accepted.
            if ((dropAction & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY)) == 0) {
                return false;
            }
            // only objects tree nodes are accepted
            if (transferable.isDataFlavorSupported(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE)) {
                // The data is fetched during every drag-over, so the window can judge the actual
                // node.
                Object objs[] = (Object[]) transferable.getTransferData(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE);
                if(objs==null || objs.length==0) return false;
                ObjectsTreeNode node = (ObjectsTreeNode)objs[0];
                return window.canDrop(node);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure to read or cast the data counts as not droppable.
            return false;
        }
    }

}
