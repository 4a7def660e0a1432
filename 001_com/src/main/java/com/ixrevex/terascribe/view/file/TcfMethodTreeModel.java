/*
 * Exposes a QuerySpecification hierarchy as a Swing tree model: a RootSpecification holds class
 * definitions, which hold method definitions, and method nodes always report no children, so they
 * are leaves. Each edit (adding, inserting, removing, renaming) first changes the specification
 * objects and then fires the matching event through getListeners(), using paths built by
 * getPathToRoot. setRoot must be called before adding classes, because addNewClass uses root
 * without a null check. Inserted nodes are renamed so their IDs differ, ignoring case, from the
 * parent, from its existing children and from each other.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.query_specification.ClassDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.RootSpecification;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.util.StringUtil;

import java.util.Vector;

import javax.swing.tree.TreePath;

public class TcfMethodTreeModel extends AbstractTeraScribeTreeModel<QuerySpecification>
{
    public TcfMethodTreeModel(TcfMethodTree tree) 
    {
        this.tree = tree;
    }
    
    public TreePath addNewClass()
    {
        String defaultName = "New_Class";
        ClassDefinitionAction newChild = ClassDefinitionAction.createNewClassDefinition(root.getActionNameForNewChild(defaultName));   
        root.addChild(newChild);
        // The event reports the new class at the last index, childCount - 1, of the root.
        getListeners().treeNodeInserted(getTreePathToRoot(root), root.getChildCount() - 1, newChild);
        return getTreePathToRoot(newChild);
    }

    public TreePath addNewMethod()
    {
        // Returns null when there is no root or no class yet; otherwise the new method goes into
        // the last class.
        if(root == null || root.getChildCount() == 0)
        {
            return null;
        } 
        QuerySpecification parent = root.getChild(root.getChildCount() - 1);
        return addNewMethod(parent);
    }
    
    /**
     * Adds a new method to the class of the given tree node.
     */
    public TreePath addNewMethod(QuerySpecification spec)
    {
        // A method node resolves to its enclosing class and a class node to itself; any other
        // node, such as the root, leaves parent null and the method returns null.
        ClassDefinitionAction parent = null;
        if(spec instanceof MethodDefinitionAction)
        {
            parent = (ClassDefinitionAction)spec.getParent();
        } else if(spec instanceof ClassDefinitionAction) 
        {            
            parent = (ClassDefinitionAction)spec;
        } 
        if(parent != null)
        {
            String defaultName = "New_Method";
            MethodDefinitionAction newChild = new MethodDefinitionAction();            
            newChild.setMethodName(parent.getActionNameForNewChild(defaultName));   
            parent.addChild(newChild);
            getListeners().treeNodeInserted(getTreePathToRoot(parent), parent.getChildCount() - 1, newChild);
            return getTreePathToRoot(newChild);
        }
        return null;
    }

    public QuerySpecification getChild(Object parent, int index)
    {
        QuerySpecification node = (QuerySpecification)parent;
        // Method nodes never expose children, even if their specification holds some.
        if(node instanceof MethodDefinitionAction)
        {
            return null;
        } else {
            return node.getChild(index);
        }
    }

    public int getChildCount(Object parent)
    {
        QuerySpecification node = (QuerySpecification)parent;
        if(node instanceof MethodDefinitionAction)
        {
            return 0;
        } else {
            return node.getChildCount();
        }
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        QuerySpecification node = (QuerySpecification)parent;
        if(node instanceof MethodDefinitionAction)
        {
            // -1 is the TreeModel value for a child that is not found.
            return -1;
        } else {
            return node.getIndexOfChild((QuerySpecification)child);
        }
    }
    
    public Object [] getPathToRoot(Object aNode)
    {
        // Starts the recursion at depth 0; a null node yields a null path.
        return getPathToRoot(aNode, 0);
    }

    public RootSpecification getRoot()
    {
        return root;
    }
    
    public TreePath getTreePathToRoot(QuerySpecification node)
    {
        return new TreePath(this.getPathToRoot(node));
    }

    public TreePath [] insertNodes(QuerySpecification parentNode, QuerySpecification indexNode,
            QuerySpecification [] newNodes)
    {
        if(parentNode == null)
        {
            return null;
        }

        if(newNodes == null)
        {
            return null;
        }
        // Names are made unique before the nodes are attached, so the insertion event already
        // carries the final IDs.
        checkNewChildrenNames(parentNode, newNodes);
        int [] index;
        // With no indexNode the nodes are appended; otherwise they are placed after indexNode, and
        // the parent returns the indices they received.
        if(indexNode == null)
        {
            index = parentNode.addChildren(newNodes);
        } else
        {
            index = parentNode.insertChildSpecificationsAfter(indexNode, newNodes);
        }
        // If the parent returns no indices, no event is fired and null is returned.
        if(index != null)
        {
            TreePath parentPath = getTreePathToRoot(parentNode);
            getListeners().treeNodesInserted(parentPath, index, newNodes);
            TreePath paths[] = new TreePath[newNodes.length];
            for(int i = 0; i < newNodes.length; i++)
            {
                paths[i] = parentPath.pathByAddingChild(newNodes[i]);
            }
            return paths;
        }
        return null;
    }


    public TreePath[] insertNodes(QuerySpecification parentNode, QuerySpecification[] nodes)
    {
        ClassDefinitionAction classNode = null;
        MethodDefinitionAction methodNode = null;
        if(parentNode instanceof MethodDefinitionAction)
        {
            classNode = (ClassDefinitionAction)parentNode.getParent();
            methodNode = (MethodDefinitionAction)parentNode;
            // For a constructor, the insertion point moves to the sibling after it.
            if(methodNode.getMethodType() == MethodDefinitionAction.METHOD_CONSTRUCTOR) {
                // If there is no sibling after the constructor, methodNode becomes null and the
                // new methods are appended to the class.
                methodNode = (MethodDefinitionAction)methodNode.getSiblingAfter();
            }
        } else if(parentNode instanceof ClassDefinitionAction)
        {
            classNode = (ClassDefinitionAction)parentNode;
        }
        
        // The type of the first node decides where all nodes go: methods go into the class after
        // methodNode, and classes go after classNode in its parent, or at the end of the root when
        // the root itself is the target.
        if(nodes[0] instanceof MethodDefinitionAction)
        {
            return insertNodes(classNode, methodNode, nodes);
        } else if(nodes[0] instanceof ClassDefinitionAction)
        {
            // When the root is the target, classNode is null, so class nodes are appended to the
            // root; a method batch dropped on the root reaches insertNodes with a null parent and
            // returns null.
            if(classNode == null && parentNode == root)
            {
                return insertNodes(parentNode, null, nodes);
            }
            return insertNodes(classNode.getParent(), classNode, nodes);
        }
        // Returns null for any other kind of first node.
        return null;
    }


    public boolean isLeaf(Object node)
    {
        return getChildCount(node) == 0;
    }

    public void reload()
    {
        if(root != null)
        {
            getListeners().treeStructureChanged(getTreePathToRoot(root));
        }
    }

    public void removeChild(TreePath parentPath, QuerySpecification parent, QuerySpecification child)
    {
        // The parent supplies the index the child had, which the removal event needs.
        int index = parent.removeChild(child);
        getListeners().treeNodeRemoved(parentPath, index, child);
    }

    public void removeChildren(QuerySpecification [] nodes)   
    {
        for(QuerySpecification node : nodes)
        {
            // The parent path is built while the node is still attached, because removing it first
            // would cut its link to the root.
            TreePath parentPath = getTreePathToRoot(node.getParent());
            removeChild(parentPath, node.getParent(), node);
        }
    }

    public void setRoot(RootSpecification root)
    {
        this.root = root;
    } 
    
    public void updataNode(QuerySpecification spec)
    {
        if(spec == root) 
        {
            // A change to the root is reported on the root path itself, with null indices and
            // children.
            getListeners().treeNodesChanged(getTreePathToRoot(spec), null, null);
        } else
        {
            QuerySpecification parentSpec = spec.getParent();
            getListeners().treeNodesChanged(getTreePathToRoot(parentSpec), 
                                            new int [] { getIndexOfChild(parentSpec, spec) },
                                            new Object[] {spec});
        }
    }
    
    /**
     * Renames the edited node to a name that is unique among its siblings
     * and notifies the tree of the change.
     */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    	QuerySpecification node = (QuerySpecification)path.getLastPathComponent();
    	if(node == root)
    	{
    		return;
    	} 
    	// Renaming to the same name in different case, or to a blank name, changes nothing.
    	if(node.getID().equalsIgnoreCase((String)newValue))
    	{
    		return;
    	}
    	if(newValue == null || newValue.toString().trim().length() <= 0)
    	{
            return;
    	}
    	// The node itself is passed along so that its own current name does not count as a clash,
    	// and the tree is then told to refresh.
    	node.setID(node.getParent().getActionNameForNewChild((String)newValue, node));
    	tree.fireTableChangedAction(node);
    }

    private void checkAndSetChildName(QuerySpecification parent, QuerySpecification newChild, Vector<String> nameList)
    {    
        String actionName = newChild.getID();
        // Candidates after the first are this base followed by 1, 2, 3 and so on, and the first
        // one that is neither in nameList nor used under parent is kept.
        String name = StringUtil.trimNumbers(actionName);
        int i = 1;
        while(nameList.contains(actionName) || isNameUsed(parent, actionName)) 
        {
            actionName = name + Integer.toString(i++);
        }
        newChild.setID(actionName);
        // Recording the chosen name keeps later nodes of the same batch from taking it.
        nameList.add(actionName);
    }
    
    private void checkNewChildrenNames(QuerySpecification parentNode, QuerySpecification [] newNodes)
    {
        // One list is shared across the batch, so two copied nodes with the same ID end up with
        // different names.
        Vector<String> usedNameList = new Vector<String>();
        for(QuerySpecification newNode : newNodes)
        {
            checkAndSetChildName(parentNode, newNode, usedNameList);
        }        
    }
    
    /**
     * Each call adds one to depth and recurses to the parent; the array is allocated once the root
     * (or a null parent) is reached, sized to the depth, and filled from the front as the
     * recursion unwinds. Example: a method in a class under the root gives depths 1, 2 and 3, so
     * the array has length 3 with the root at 0, the class at 1 and the method at 2.
     */
    private Object [] getPathToRoot(Object aNode, int depth)
    {
        QuerySpecification node = (QuerySpecification)aNode;
        Object [] retNodes;
        if(aNode == null)
        {
            if(depth == 0)
            {
                return null;
            } else
            {
                retNodes = new Object[depth];
            } 
        } else 
        {
            depth++;
            if(node == root)
            {
                retNodes = new Object[depth];
            } else
            {
                retNodes = getPathToRoot(node.getParent(), depth);
            }
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes; 
    }
    /**
     * Checks whether the name is used by the parent or any of its children.
     */
    private boolean isNameUsed(QuerySpecification parent, String childName)
    {
        // The parent's own ID counts as taken, and every comparison ignores case.
        if(parent.getID().equalsIgnoreCase(childName))
        {
        	return true;
        }
        for(int i = 0; i < parent.getChildCount(); i++) 
        { 
            QuerySpecification spec = parent.getChild(i);
            if(spec.getID().equalsIgnoreCase(childName))
            {   
                return true;
            } 
        }  
        return false;
    }
    
    /**
     * Told about renamed nodes so its display can refresh.
     */
    private final TcfMethodTree tree;
    /**
     * Null until setRoot is called; getChildCount and the path builders treat it as the top of the
     * hierarchy.
     */
    private RootSpecification root;
}
