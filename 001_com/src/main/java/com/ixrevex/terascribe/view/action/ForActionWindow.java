/*
 * Shows a dialog for editing a counting loop action: a counter variable with its scope, a start
 * value, a count direction, a stop value and an increment. The constructor lays out labelled
 * controls on a grid. setAction copies the ForAction's values into those controls, and
 * updateAction writes them back. The two methods must therefore agree on formats. The scope
 * travels as the WellKnownScope display string, and the direction is stored as the untranslated
 * key "Up" or "Down" but shown translated.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.ForAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.ScopeUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ForActionWindow extends ActionWindow {

	/**
	 * The superclass constructor runs first, then jbInit builds the layout. An exception thrown
	 * while building the layout is printed, and construction still completes.
	 */
	public ForActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addSearchUnitsToList() {

		// Only the four text fields are offered to search; neither combo box is included.
		addSearchUnitToList(counterVariable);
		addSearchUnitToList(startValue);
		addSearchUnitToList(stopValue);
		addSearchUnitToList(increBy);
	}

	protected void registerWindowModificationListener() {

		// All six editable controls are registered, both combo boxes included, so changing the
		// scope or the direction also counts as a modification.
		addModificationListener(counterVariable);
		addModificationListener(counterVariableScopeComboBox);
		addModificationListener(increBy);
		addModificationListener(startValue);
		addModificationListener(stopValue);
		addModificationListener(countComboBox);
	}

	protected void setAction() {

		// The cast assumes the specification given to the constructor is a ForAction; any other
		// type throws ClassCastException here.
		ForAction action = (ForAction) querySpecification;

		counterVariable.setText(action.getLoopVariable());

		// The scope list is rebuilt on every call because its contents depend on the action.
		// Request is always offered, and Method is added only when isTCFAction is true.
		counterVariableScopeComboBox.removeAllItems();

		counterVariableScopeComboBox.addItem(WellKnownScope.Request.toString());
		if (action.isTCFAction()) {
			counterVariableScopeComboBox.addItem(WellKnownScope.Method.toString());
		}
		counterVariableScopeComboBox.setSelectedItem(action.getVarScope().toString());

		increBy.setText(action.getIncrement());
		startValue.setText(action.getStart());
		stopValue.setText(action.getStop());
		// The stored direction is a key such as "Up". Translating it through the resource bundle
		// yields the same localized string that jbInit added as an item, so it can be selected.
		countComboBox.setSelectedItem(TeraScribeResourceBundle.getInstance().getString(action.getDirection()));
	}

	protected void updateAction() {
		ForAction action = (ForAction) querySpecification;

		// The combo holds WellKnownScope display strings, so the selection is parsed back into a
		// scope value, which reverses the toString calls in setAction.
		action.setVarScope(ScopeUtil.parseScopeString((String) counterVariableScopeComboBox.getSelectedItem()));

		action.setLoopVariable(counterVariable.getText());
		action.setIncrement(increBy.getText());
		action.setStart(startValue.getText());
		action.setStop(stopValue.getText());
		// Index 0 is the first item jbInit added, the localized "Up". Picking the second item
		// therefore stores "Down", which keeps the stored value language independent.
		action.setDirection((countComboBox.getSelectedIndex() == 0) ? "Up" : "Down");
	}

	private void jbInit() throws Exception {

		// Field initializers run before the constructor body, so border4 and every component
		// already exist at this point.
		jPanel1.setBorder(border4);
		jPanel1.setLayout(new GridBagLayout());
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("CounterVariable"));
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(TeraScribeResourceBundle.getInstance().getString("To"));
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText(TeraScribeResourceBundle.getInstance().getString("Count"));

		jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText(TeraScribeResourceBundle.getInstance().getString("StartValue"));
		jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel5.setText(TeraScribeResourceBundle.getInstance().getString("IncrementBy"));

		getContentPane().add(jPanel1);

		// Row 0 holds the label, the scope combo and the variable field, and only the field
		// stretches. Rows 1 to 4 pair a label with a control spanning columns 1 and 2.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 10, 5, 5), 0, 0));
		jPanel1.add(counterVariableScopeComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 0, 5, 5), 10, 0));
		jPanel1.add(counterVariable, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 5, 5, 10), 0, 0));

		jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				10, 10, 5, 5), 0, 0));
		jPanel1.add(startValue, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 10), 0, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				10, 10, 5, 5), 0, 0));
		jPanel1.add(countComboBox, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 10), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				10, 10, 5, 5), 0, 0));
		jPanel1.add(stopValue, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 10), 0, 0));
		jPanel1.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				10, 10, 5, 5), 0, 0));
		jPanel1.add(increBy, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 10), 0, 0));
		// This empty filler in row 5 is the only cell with vertical weight, so it takes up the
		// extra height and keeps the rows packed at the top.
		jPanel1.add(new JPanel(), new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 0, 5, 10), 0, 0));
		// The order of these items defines the index test in updateAction: 0 means Up and 1 means
		// Down.
		countComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("Up"));
		countComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("Down"));

		this.setSize(new Dimension(550, 450));
	}

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	Border border3 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));
	/**
	 * The etched border is wrapped in a titled border whose caption comes from the resource
	 * bundle, and jbInit applies it to jPanel1.
	 */
	Border border4 = new TitledBorder(border3, TeraScribeResourceBundle.getInstance().getString("RepeatActions"));
	BorderLayout borderLayout2 = new BorderLayout();

	JLabel jLabel1 = new JLabel();
	GridLayout gridLayout1 = new GridLayout(0, 1);

	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	TeraScribeComboBox counterVariableScopeComboBox = new TeraScribeComboBox();
	PlainTextField counterVariable = new PlainTextField();
	GridLayout gridLayout2 = new GridLayout(0, 1, 0, 8);
	PlainTextField increBy = new PlainTextField();
	PlainTextField stopValue = new PlainTextField();
	TeraScribeComboBox countComboBox = new TeraScribeComboBox();
	PlainTextField startValue = new PlainTextField();
	boolean textAreaChanged = false;

	private static final long serialVersionUID = 8534788179783059770L;

}
