/*
 * Swing dialog that edits one flag of a begin-transaction specification: exclusive read/write
 * isolation versus read-uncommitted. Two radio buttons in one ButtonGroup mirror the flag.
 * setAction copies the flag into the buttons, and choosing a button writes it back, then calls
 * updateCurrentSpecification. The constructor builds the layout through jbInit and prints any
 * exception's stack trace instead of throwing it.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.BeginTransactionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class BeginTransactionActionWindow extends ActionWindow implements ItemListener {
	public BeginTransactionActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		super(title, specification);
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Only SELECTED events are handled, because the group also sends DESELECTED for the button
	 * losing selection; handling both would write the flag twice.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED){
			BeginTransactionAction spec = (BeginTransactionAction)querySpecification;
			// The flag follows the source's identity: jRadioButton1 gives true and jRadioButton2
			// gives false.
			spec.setExclusiveIsolation(e.getSource() == jRadioButton1);
			updateCurrentSpecification();
		}
	}

	@Override
	protected void registerWindowModificationListener(){
		addModificationListener(jRadioButton1);
		addModificationListener(jRadioButton2);
	}
	
	@Override
	protected void setAction() {
		BeginTransactionAction spec = (BeginTransactionAction)querySpecification;
		// If the saved flag differs from the current selection, these calls fire itemStateChanged,
		// which writes the same value back and calls updateCurrentSpecification.
		jRadioButton1.setSelected(spec.isExclusiveIsolation());
		jRadioButton2.setSelected(!spec.isExclusiveIsolation());
	}
	
	/**
	 * Left empty because each selection already writes the specification in itemStateChanged.
	 */
	@Override
	protected void updateAction(){
	}
	
	private void jbInit() throws Exception {
		this.setSize(new Dimension(350, 250));
		JPanel jPanel1 = new JPanel();		
		getContentPane().add(jPanel1, BorderLayout.NORTH);
		
		jRadioButton1.setText(TeraScribeResourceBundle.getInstance().getString("ReadWriteExclusive"));
		// Default before setAction runs. It is set before the item listener is added, so it leaves
		// the specification's saved isolation alone; the group takes it as its selection.
		jRadioButton1.setSelected(true);
		jRadioButton1.addItemListener(this);
		jRadioButton2.setText(TeraScribeResourceBundle.getInstance().getString("ReadUncommitted"));
		jRadioButton2.addItemListener(this);

		jPanel1.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), TeraScribeResourceBundle.getInstance().getString("IsolationLevel")));
	    jPanel1.setLayout(new BorderLayout());
		
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);		
		
		// This BoxLayout replaces the BorderLayout set just above and stacks the two buttons
		// vertically.
		jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));        
	    jPanel1.add(jRadioButton1);
	    jPanel1.add(jRadioButton2);
	}

	/**
	 * Both buttons are compared by identity in itemStateChanged, so each must stay the same
	 * instance.
	 */
	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();
	private static final long serialVersionUID = -7447671122853676153L;
}
