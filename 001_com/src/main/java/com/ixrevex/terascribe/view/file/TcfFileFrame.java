/*
 * Hosts the editing view for one TCF file: a method tree on the left and an action view on the
 * right, with find and replace that walks the tree's method rows. Selecting a tree node loads it
 * into the inherited actions table, and modification events from the tree come back through
 * actionPerformed. The search position is kept in currentSearchMethodIndex, a tree row, together
 * with the inherited currentSearchSpec and lastFoundSpec. initSearchTask resets it,
 * performFindNext moves it from method to method, and firstFoundFor reselects that row when a
 * match appears.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;

import java.awt.event.ActionEvent;
import java.util.regex.Matcher;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TcfFileFrame extends TafOrTcfFileFrame
{
    /**
     * The tree is built before TcfMethodView because the view takes it. actionsTable and
     * resultView are inherited fields that are handed to ActionView here.
     */
    public TcfFileFrame(TcfFile tcfFile) 
    {
        super(tcfFile);
        tcfTree = new TcfMethodTree();
    	tcfTree.setFileFrame(this);
    	tcfTree.addTreeSelectionListener(new TreeSelectionListener() 
    	{
            public void valueChanged(TreeSelectionEvent e)
            {
            	SwingUtilities.invokeLater(new Runnable()
            	{
                    public void run()
                    {
                        TreePath currentSelection = tcfTree.getSelectionPath();
                        if (currentSelection != null)
                        {
                        	QuerySpecification last = (QuerySpecification)currentSelection.getLastPathComponent();
                        	// A node that already serves as the table's root is left alone, so
                        	// selecting it again does not reload the table.
                        	if(last == actionsTable.getRoot())
                        	{
                        		return;
                        	}
                        	if(last.canShownInActionsTable())
                        	{
                        	    tcfTree.scrollPathToVisible(currentSelection); 
                                actionsTable.setData(last);
                                if(last.getChildCount() > 0)
                                {
                                    actionsTable.setSelectionAt(last.getChild(0));
                                }
                                tcfTree.requestFocusInWindow();
                        	} else
                        	{
                        		actionsTable.setData(null);
                        	}
                        } else
                        {
                            // Nothing is selected, so clear the actions table.
                            actionsTable.setData(null);
                        }
                    }
                }
                );
            }
        });
    	tcfTree.setData(tcfFile.getRootSpecification());
    	tcfTree.addModificationActionListener(this);
    	ActionView actionView = new ActionView(actionsTable, resultView);
        classesView = new TcfMethodView(tcfTree);
        
        JSplitPane editSplitPane = new JSplitPane();
        editSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        editSplitPane.setDividerSize(7);
        editSplitPane.setDividerLocation(150);
        editSplitPane.setOneTouchExpandable(true);
        editSplitPane.add(classesView, JSplitPane.LEFT);
        editSplitPane.add(actionView, JSplitPane.RIGHT);         
        getContentPane().add(editSplitPane);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only FileModifiedActionEvents raised by the tree are examined. The table's root row is
        // refreshed when the updated spec is the table's first action. Every event, of any kind,
        // is passed on to the superclass afterwards.
        if(e instanceof FileModifiedActionEvent)
        {
            FileModifiedActionEvent me = (FileModifiedActionEvent)e;
            Object src = me.getSource();
            if(src == tcfTree)
            {
                QuerySpecification spec = me.getUpdatedQuerySpecification();
                if((spec != null) && (spec == actionsTable.getActionAt(0)))
                {
                    actionsTable.updateTableRootNode();
                }
            }
        }
        super.actionPerformed(e);
        
    }
    
    /**
     * When a match is reported and the tree shows another row, the tree is moved to the method row
     * being searched. This fires the selection listener, which loads that method into the actions
     * table. It also makes the selected row equal currentSearchMethodIndex, so the next find does
     * not restart from the selection.
     */
    public void firstFoundFor(FindAndReplaceable unit)
    {
        if(tcfTree.getSelectedRow() != currentSearchMethodIndex)
        {
            tcfTree.setSelectionRow(currentSearchMethodIndex);
        }
        super.firstFoundFor(unit);
    }
    
    public TcfMethodTree getTCFMethodTree()
    {
        return tcfTree;
    }
    
    /**
     * Setting the row to -1 makes the next performFindNext see it as different from any selected
     * row. That search then begins again from the selection, or from row 0 when nothing is
     * selected.
     */
    public void initSearchTask(Matcher matcher, SearchCondition condition)
    {
        super.initSearchTask(matcher, condition);
        currentSearchMethodIndex = -1;
    }
    
    /**
     * Searches method by method in tree row order. A current-method search stays in the selected
     * row and hands off to the superclass, failing at once when no row is selected. Otherwise the
     * search starts from row 0 for a from-top search or an empty selection, from the selected row
     * when the user has moved, or else from the last match. Example: with methods at rows 1 and 3
     * and no further match in row 1, the index becomes 2 and goToNextMethodForSearch skips to 3.
     * Past the last row the result is false.
     */
    public boolean performFindNext(Matcher matcher, SearchCondition condition)
    {
        boolean fromTop = condition.isFromTop();
        boolean resultOnly = condition.isResultOnly();
        boolean currentMethodOnly = condition.isCurrentMethodOnly();
        if(currentMethodOnly)
        {
            if(tcfTree.getSelectedRow() == -1) 
            {
                return false;
            }
            
            currentSearchMethodIndex = tcfTree.getSelectedRow();
            return super.performFindNext(matcher, condition);
        }
        
        if(fromTop || (tcfTree.getSelectionCount() == 0))
        {
            goToNextMethodForSearch(0);
            // Clearing currentSearchSpec makes performFindNextWithinMethod load the method at the
            // new row instead of continuing in the old one.
            currentSearchSpec = null;
            lastFoundSpec = null;
        } else
        {
            if(tcfTree.getSelectedRow() != currentSearchMethodIndex)
            {
                goToNextMethodForSearch(tcfTree.getSelectedRow());
                currentSearchSpec = null;
                lastFoundSpec = null;
            }
        }
        
        while(true)
        {
            boolean found = false;
            found = performFindNextWithinMethod(resultOnly);
            if(found)
            {
                return found;
            } else if(!goToNextMethodForSearch(++currentSearchMethodIndex))
            {
                return false;
            }
        }
    }
    
    /**
     * Replaces the text of the last match, if there is one, then returns the result of finding the
     * next match with the same matcher and condition.
     */
    public boolean performReplace(Matcher matcher, SearchCondition condition, String replaceString)
    {
        if(lastFoundUnit != null)
        {
            lastFoundUnit.replace(replaceString);
        }
        return performFindNext(matcher, condition);
    }
    
    /**
     * Both fields are assigned in the constructor, so calls made before both exist do nothing.
     * Otherwise the list is rebuilt from all instance variables the tree finds.
     */
    public void setInstanceVariableList()
    {
        if(tcfTree != null && classesView != null)
        {
            classesView.setInstanceVariable(tcfTree.findAllInstanceVariables());
        } 
    }
    
    public void updateInstanceVariableList(QuerySpecification spec)
    {
        setInstanceVariableList();
    }
    
    /**
     * Scans rows from start for one holding a MethodDefinitionAction and leaves
     * currentSearchMethodIndex on it. Example: with row 0 a class and row 1 a method, start 0
     * stops at 1 and returns true. With no method at or after start, the index ends at
     * getRowCount() and the result is false.
     */
    private boolean goToNextMethodForSearch(int start)
    {
        currentSearchMethodIndex = start;
        while(currentSearchMethodIndex <= tcfTree.getRowCount() - 1)
        {
            if(isMethodActionAt(currentSearchMethodIndex))
            {
                return true;
            } 
            currentSearchMethodIndex++; 
        }
        return false;
    }

    private boolean isMethodActionAt(int row)
    {
        QuerySpecification treeNode = tcfTree.getQuerySpecificationAt(row);
        if(treeNode != null)
        {
            if(treeNode instanceof MethodDefinitionAction)
            {
                return true;            
            }
        }
        return false;
    }        

    /**
     * On the first call for a method, currentSearchSpec is null, so the spec at the current row is
     * loaded and goToNextActionForSearch runs before the first findNext. After a failed findNext
     * the search moves to the next action. False is returned once goToNextActionForSearch reports
     * no more actions.
     */
    private boolean performFindNextWithinMethod(boolean resultOnly)
    {
        if(currentSearchSpec == null)
        {
            currentSearchSpec = tcfTree.getQuerySpecificationAt(currentSearchMethodIndex);
            goToNextActionForSearch(resultOnly);
        }
        while(true)
        {
            boolean found = false;
            found = task.findNext();        
            if(found)
            {
                return found;
            } else if(!goToNextActionForSearch(resultOnly))
            {
                return false;
            }
        }         
    }

	private TcfMethodTree tcfTree;
    private TcfMethodView classesView;
    /**
     * Tree row of the method being searched; -1 means there is no search position yet.
     */
    private int currentSearchMethodIndex = -1;
    private static final long serialVersionUID = -4712324803982222247L;

}
