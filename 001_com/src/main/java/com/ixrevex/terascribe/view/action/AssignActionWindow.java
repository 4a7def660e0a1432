/*
 * Window for an assign action, editing the action's variable list in a single table. setAction
 * hands the list to the table. updateAction ends any open cell edit before saveWindowContent
 * pushes the specification to the parent frame. The table is both the only search unit and the
 * only component watched for modifications.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.AssignAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.action.component.AssignActionTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class AssignActionWindow extends ActionWindow {
	public AssignActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		// A failure in jbInit is only printed, so the window is still constructed, possibly with
		// an incomplete layout.
		super(title, specification);
	
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void addSearchUnitsToList() {
		addSearchUnitToList(assignTable);
	}

	@Override
	protected void registerWindowModificationListener() {
		addModificationListener(assignTable);
		// The table gets the listener itself as well as being registered, so edits made inside the
		// table can be reported too.
		assignTable.setActionWindowModificationListener(modificationListener);
	}

	@Override
	protected void setAction() {
		AssignAction spec = (AssignAction)querySpecification;
		assignTable.setData(spec.getVariableList());
	}
	
	@Override
	protected void updateAction() {
		assignTable.stopEditing();
	}
	
	/**
	 * Fixes a 420 by 400 size and minimum size, and frames the table in an etched border with 10
	 * pixels of padding.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(420, 400));
		this.setMinimumSize(new Dimension(420, 400));
		
		getContentPane().add(jPanel1, BorderLayout.CENTER);
	    
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		jPanel1.add(scrollPane, BorderLayout.CENTER);
		
		// The scroll pane shows the table through the viewport the table supplies, not by wrapping
		// the table directly.
		scrollPane.setViewport(assignTable.getTableViewport());
	}

	JPanel jPanel1 = new JPanel();
	TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();
	AssignActionTable assignTable = new AssignActionTable();
	private static final long serialVersionUID = -6170202720834053911L;
}
