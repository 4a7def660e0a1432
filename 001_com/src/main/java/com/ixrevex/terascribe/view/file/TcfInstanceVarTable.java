/*
 * Shows instance variable names in a one-column, read-only table and turns the first selected name
 * into a variable reference. A double click inserts that reference into the current edit pane, and
 * a drag exports it together with the raw name.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.action.component.DragAndDropTable;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TcfInstanceVarTable extends DragAndDropTable
{
    public TcfInstanceVarTable(ArrayList<String> instanceVar)
    {
        super(new TCFInstanceVarTableModel(columnNames));
        
        TCFInstanceVarTableModel model = (TCFInstanceVarTableModel)getModel();
        model.setData(instanceVar);        
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setDefaultRenderer(Object.class, new InstanceCellRenderer());
        setShowGrid(false);
        
        MouseAdapter ml = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double click inserts, for example, <@VAR instance$count> when the first
                // selected row holds count. Nothing happens when no edit pane is open.
                if(e.getClickCount() == 2)
                {
                    ApplicationFrame frame = Application.getInstance().getFrame();
                    TmlTextArea textPane = frame.getCurrentEditPane();
                    if(textPane != null)
                    {
                        String content = getDisplayString();
                        textPane.insertTextWithPlaceholder(content);
                    }
                }
            }
        };
        addMouseListener(ml);
    }

    private static final long serialVersionUID = 4284756418566625177L;

    /**
     * Returning false for every cell and event keeps the table read-only.
     */
    public boolean editCellAt(int row, int column, EventObject e)
    {
        return false;
    }
    
    private class InstanceCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 8222863550479059731L;

        /**
         * Every cell gets the same icon and shows its value as text, so each value must be a
         * String.
         */
        protected void setValue(Object value)
        {
            setIcon(Icons.getObjectViewImageIcon("javabeanObject" + ".png"));
            setText((String)value);
        }
    }
    
    /**
     * Only the first selected row is dragged. The transfer carries that row's raw value as a
     * one-element array plus the reference string from getDisplayString. No drag starts when
     * nothing is selected.
     */
    protected Transferable createDragObjects()
    {
        int row = this.getSelectedRow();
        if(row < 0) 
        {
            return null;
        }
        String stringData = null;
        
        if(stringData == null) 
        {
            stringData = new String();
        }
        stringData += getDisplayString();

        LocalObjectTransfer transferable = null;
        Object [] list = {getValueAt(row, 0)};
        if(stringData != null)
        {
            transferable = new LocalObjectTransfer(TeraScribeDataFlavors.TCFINSTANCEVAR_INSTANCENODE_TRANSFERABLE, list, stringData);
        }
        return transferable;

    }

    protected JPopupMenu createPopupMenu()
    {
        return null;
    }

    /**
     * Builds the reference from the first selected row's value in view order, so a row must be
     * selected when this is called.
     */
    private String getDisplayString()
    {
        return "<@VAR instance$" + this.getValueAt(this.getSelectedRow(), 0) + ">" ;  
    }
    
    private static final String [] columnNames = 
    {
        "Instance Variables",
    };
}
