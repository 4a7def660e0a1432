/*
 * Stacks the method tree above a table of instance variable names in a vertical split, each in its
 * own scroll pane. The frame refills the table through setInstanceVariable.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class TcfMethodView extends JSplitPane
{
    public TcfMethodView(TcfMethodTree tree)
    {
        setOrientation(JSplitPane.VERTICAL_SPLIT);
        setDividerSize(5);
        setDividerLocation(315);
        JPanel methodPanel = new JPanel();
        JPanel instancePanel = new JPanel();
        JLabel methodTitle = new JLabel("Methods");
        methodTitle.setBorder(BorderFactory.createEmptyBorder(3, 8, 2, 5));
        JLabel instanceTitle = new JLabel("Instance Variables");
        instanceTitle.setBorder(BorderFactory.createEmptyBorder(3, 8, 2, 5));
        methodPanel.setLayout(new BorderLayout());
        instancePanel.setLayout(new BorderLayout());
         
        TeraScribeScrollPane methodScrollPanel = new TeraScribeScrollPane();
        // The scroll pane takes the tree's own viewport instead of wrapping the tree.
        methodScrollPanel.setViewport(tree.getTreeViewport());
        // The table starts with null data; the names arrive later through setInstanceVariable.
        instanceTab = new TcfInstanceVarTable(null);
        TeraScribeScrollPane instanceScrollPanel = new TeraScribeScrollPane(instanceTab);
        
        // The table fills the whole viewport height. Its automatic row sorter lets a header click
        // sort the names, and the table's selection-based double-click and drag code then reads
        // rows in sorted order.
        instanceTab.setFillsViewportHeight(true);
        instanceTab.setAutoCreateRowSorter(true);
        
        methodPanel.add(methodTitle, BorderLayout.NORTH);
        methodPanel.add(methodScrollPanel, BorderLayout.CENTER);
        instancePanel.add(instanceScrollPanel, BorderLayout.CENTER);
        
        add(methodPanel, JSplitPane.TOP);
        add(instancePanel, JSplitPane.BOTTOM);
    }
    
    /**
     * Replaces the table's data through its model, which must be the TCFInstanceVarTableModel that
     * the table's constructor installs.
     */
    public void setInstanceVariable(ArrayList<String> instanceVar)
    {
        ((TCFInstanceVarTableModel)(instanceTab.getModel())).setData(instanceVar);
    }
    
    TcfInstanceVarTable instanceTab;
    private static final long serialVersionUID = -5423446508608778640L;
}
