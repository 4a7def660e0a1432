/*
 * Tree node holding a display name, a signature and an icon. Nodes without children are the
 * draggable ones, and a node's description is "Action: " followed by its name.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeNode;

import javax.swing.ImageIcon;

public class ActionsTreeNode extends AbstractTeraScribeTreeNode<ActionsTreeNode>{
	public ActionsTreeNode(String name, String sig, ImageIcon icon) {
		this.name = name;
		this.sig = sig;
		this.icon = icon;
	}
	
	/**
	 * A group row with only one id also has no children, so it is draggable too.
	 */
	public boolean canDrag(){
		return getChildCount() == 0;
	}
	
	public ImageIcon getIcon() {
		return icon;
	}
	
	public String getName() {
		return name;
	}

	public String getProperty(){
		return "Action: " + toString();
	}
	
	public String getSig() {
		return sig;
	}

	/**
	 * The state value is only stored and returned here.
	 */
	public int getState() {
		return state;
	}
	
	public void setState(int newState) {
		state = newState;
	}

	@Override
	public String toString() {
		return getName();
	}

	private final ImageIcon icon;
	private final String name;
	private final String sig;
	private int state;
}
