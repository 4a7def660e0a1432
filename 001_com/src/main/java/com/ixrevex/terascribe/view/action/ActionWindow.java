/*
 * Abstract base for internal windows that each edit one QuerySpecification and report changes to
 * an owning parent frame. The constructor stores the specification, binds a modification listener
 * to this window and shows the specification's icon. initWindow must run after a subclass has
 * built its controls: it loads the specification into them through setAction, then attaches
 * listeners. saveWindowContent reverses the flow, first letting the subclass flush its controls
 * through updateAction and then pushing the specification and its variable list to the parent
 * frame. Find and replace calls are handed to a shared search task, and each parent-frame call is
 * skipped while no parent frame is set.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.view.action.component.ActionWindowModificationListener;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.text.JTextComponent;

public abstract class ActionWindow extends TeraScribeInternalWindow implements FindAndReplaceable {
	public ActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		super(title, true, true, true, true);
		querySpecification = specification;
		modificationListener = new ActionWindowModificationListener(this);
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		setFrameIcon(querySpecification.getSpecificationIcon());		
	}
	
	public void clearFoundResult() {}

	public void findEnd() {
		doDefaultCloseAction();
	}

	public boolean findNext(Matcher matcher) {
		return performFindNext(matcher, null);
	}

	public void findStart() {
		if(!isVisible())
			showWindow();
	}

	public QuerySpecification getQuerySpecification() {
		return querySpecification;
	}

	/**
	 * Starts a search over this window's units with the given matcher; the second argument is
	 * passed as null.
	 */
	public void initSearchUnit(Matcher matcher) {
		initSearchTask(matcher, null);
	}
	
	/**
	 * setAction runs before any listener is registered, so control changes made while loading the
	 * specification happen before anything is listening. afterInit marks that loading has
	 * finished.
	 */
	public void initWindow(){
		setAction();
		afterInit = true;
		
		registerWindowModificationListener();
		registerActionListener();
	}
	
	public boolean isSearchable() {
		return true;
	}

	public void markFoundResult() {}

	/**
	 * Both replace methods hand only the replacement string to the search task; replaceAll returns
	 * whatever count the task reports.
	 */
	public void replace(String replaceString) {
		task.replace(replaceString);
	}

	public int replaceAll(Matcher matcher, String replaceString) {
		return task.replaceAll(replaceString);
	}

	/**
	 * The order matters: subclasses first write pending control edits into the specification, so
	 * the parent frame receives current values.
	 */
	public void saveWindowContent() {
		updateAction();
		updateCurrentSpecification();
		updateInstanceVariableList();
	}

	/**
	 * Joins the parent frame title and the specification's display title with " : ", for example
	 * "Main" and "Assign" give "Main : Assign". Requires parentFrame to be set, as it is read
	 * without a null check.
	 */
	public void setTitle() {
		String title = parentFrame.getTitle() + " : " + querySpecification.getDisplayTitle();
		super.setTitle(title);
	}	
	
	public void windowModified() {
		if(parentFrame != null)
			parentFrame.setFileModified(true);
	}

	/**
	 * Only editable combo boxes get the listener. When the editor fires an action (typically
	 * Enter), its text is put at index 0 unless the model already holds an equal item, then
	 * selected, so repeated entries are not duplicated. The model must be a DefaultComboBoxModel
	 * and the editor component a JTextComponent, or the casts fail.
	 */
	protected void addEditListenerToComboBox(final JComboBox<String> comboBox){
		if(!comboBox.isEditable())
			return;
		
		comboBox.getEditor().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = ((JTextComponent)comboBox.getEditor().getEditorComponent()).getText();
				if(text != null) {
					if(((DefaultComboBoxModel)comboBox.getModel()).getIndexOf(text) == -1){
						comboBox.insertItemAt(text, 0);
					}
					comboBox.setSelectedItem(text);
				}
			}
		});		
	}

	protected void addModificationListener(Component c){
		if(modificationListener != null)
			modificationListener.addComponentToListen(c);
	}
		
	protected void expandCurrentSpecification(){
		if(parentFrame != null)
			parentFrame.expandSpecification(querySpecification);
	}
	
	/**
	 * Must be overridden by child class
	 */
	protected abstract void setAction();
	
	protected void registerActionListener() {}

	protected void registerWindowModificationListener() {}

	protected void reloadCurrentSpecification() {
		if(parentFrame != null)
			parentFrame.reloadSpecification(querySpecification);
	}

	protected void removeModificationListener(Component c){
		if(modificationListener != null)
			modificationListener.removeComponentToListen(c);		
	}
	
	/**
	 * Places the dialog 80 pixels right of and below this window's screen position, for example
	 * (100, 50) gives (180, 130). getLocationOnScreen needs the window to be showing.
	 */
	protected void setDialogLocation(JDialog dialog){
		Point p = getLocationOnScreen();
		p.x += 80;
		p.y += 80;
		dialog.setLocation(p);
	}
	
	protected void stopFileFrameEditing(){
		if(parentFrame != null)
			parentFrame.stopEditing();
	}
	
	/**
	 * Must be overriden by Child class
	 */
	protected abstract void updateAction();
	
	protected void updateCurrentSpecification(){
		if(parentFrame != null)
			parentFrame.updateSpecification(querySpecification);
	}
	
	protected void updateInstanceVariableList() {
		if(parentFrame != null)
			parentFrame.updateInstanceVariableList(querySpecification);
	}
	
	protected boolean modified = false;
	protected boolean afterInit = false;
	protected QuerySpecification querySpecification;
	protected ActionWindowModificationListener modificationListener;
}
