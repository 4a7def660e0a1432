/*
 * Edits a ScriptAction: a JavaScript scope chosen in a combo box seeded from
 * ScriptAction.SCOPELIST, and the script body in a TmlTextArea. setAction loads both from the
 * model and updateAction writes both back. This window overrides
 * registerWindowModificationListener to register the combo and the text area through
 * addModificationListener.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.ScriptAction;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class ScriptActionWindow extends ActionWindow {


	private static final long serialVersionUID = -1476771090723535599L;

	/**
	 * A failure in jbInit is only printed, and construction still completes.
	 */
	public ScriptActionWindow(String title, QuerySpecification action) throws HeadlessException {
		super(title, action);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Delegates to the text area, which owns the script's rendering.
	 */
	public void updateTextView() {
		scriptTextPane.updateTextView();
	}
	
	/**
	 * Registers the scope combo and the script text area.
	 */
	protected void addSearchUnitsToList() {
		addSearchUnitToList(scriptScopeComboBox);
		addSearchUnitToList(scriptTextPane);
	}

	protected void registerWindowModificationListener() {
		addModificationListener(scriptScopeComboBox);
		addModificationListener(scriptTextPane);
	}

	/**
	 * Any text already in the script area is replaced by the model's script.
	 */
	protected void setAction() {
		ScriptAction specification = (ScriptAction)querySpecification;
		
		scriptScopeComboBox.addToItemList(specification.getScope(), false);
		scriptTextPane.setText(specification.getScript());
	}

	/**
	 * getCurrentText supplies the scope, so a typed scope that is not in SCOPELIST is saved too.
	 */
	protected void updateAction() {
		ScriptAction specification = (ScriptAction)querySpecification;
		
		specification.setScope(scriptScopeComboBox.getCurrentText());
		specification.setScript(scriptTextPane.getText());
	}

	/**
	 * The scope row goes NORTH and the script panel CENTER, so the script area gets all extra
	 * space when the window is resized beyond its 350x300 minimum.
	 */
	private void jbInit() throws Exception {
		setSize(550, 400);
		setMinimumSize(new Dimension(350, 300));
		getContentPane().add(jPanel1, BorderLayout.NORTH);
		getContentPane().add(jPanel2, BorderLayout.CENTER);
		jPanel1.setLayout(new GridBagLayout());
		jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		jLabel1.setText("JavaScript object and variable scope:");
		scriptScopeComboBox.setEditable(true);
		addEditListenerToComboBox(scriptScopeComboBox);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 19, 5));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo fills the rest of the row
		// after the label.
		jPanel1.add(scriptScopeComboBox, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 138, 0));
		jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		jPanel2.setLayout(new BorderLayout());
		jLabel2.setText("JavaScript script:");
		jLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		// Both scrollbars are always shown, even when the script fits.
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Adding to the viewport makes the text area the scroll pane's view.
		jScrollPane1.getViewport().add(scriptTextPane);
		
		jPanel2.add(jScrollPane1,  BorderLayout.CENTER);
		jPanel2.add(jLabel2, BorderLayout.NORTH);

	}

	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	TeraScribeComboBox scriptScopeComboBox = new TeraScribeComboBox(ScriptAction.SCOPELIST);
	JPanel jPanel2 = new JPanel();
	JLabel jLabel2 = new JLabel();
	TmlTextArea scriptTextPane = new TmlTextArea();
	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
}
