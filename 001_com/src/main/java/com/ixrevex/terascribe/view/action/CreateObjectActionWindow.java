/*
 * Provides the editor window for an action that creates a new object or fetches an existing one.
 * Dropping an object node stores it in the model through insertData. updateControl then shows the
 * object name, the new-or-existing choice, the instance variable scope and name, the
 * initialization string and the expiry URL. updateAction writes those control values back into the
 * model. Only the window itself is a drop target, and every method treats querySpecification as a
 * CreateObjectAction.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.AbstractObjectSpecification;
import com.ixrevex.terascribe.model.query_specification.CreateObjectAction;
import com.ixrevex.terascribe.view.action.component.ObjectsTreeDropListener;
import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CreateObjectActionWindow extends ObjectQuerySpecificationWindow {

	public CreateObjectActionWindow(String title,
			CreateObjectAction queryAction) throws HeadlessException {
		super(title, queryAction);
		// A failure in jbInit is printed and not rethrown, so construction still completes.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for the JavaBean and TCF handler types.
	 */
	public boolean acceptObject(int type) {
		return (type == ObjectHandler.HANDLER_JAVABEAN || type == ObjectHandler.HANDLER_TCF);
	}

	/**
	 * Stores the node in the model before refreshing, so the refresh reads the dropped object's
	 * data.
	 */
	public void insertData(ObjectsTreeNode node) {
		CreateObjectAction coa = (CreateObjectAction) querySpecification;
		coa.setData(node);
		updateControl();
	}

	/**
	 * The radio buttons and the scope combo are not searched, although all six controls get
	 * modification listeners below.
	 */
	protected void addSearchUnitsToList() {
		addSearchUnitToList(jComboBox2);
		addSearchUnitToList(iniStringTextField);
		addSearchUnitToList(urlTextField);
	}

	protected void registerWindowModificationListener() {
		addModificationListener(jRadioButton1);
		addModificationListener(jRadioButton2);
		addModificationListener(jComboBox1);
		addModificationListener(jComboBox2);
		addModificationListener(iniStringTextField);
		addModificationListener(urlTextField);
	}

	/**
	 * The drop listener is attached to the window itself, and the DropTarget constructor registers
	 * it even though the local is unused.
	 */
	protected void setAction() {
		dropListener = new ObjectsTreeDropListener(this);
		@SuppressWarnings("unused")
		DropTarget dropTarget = new DropTarget(this, dropListener);

		updateControl();
	}

	/**
	 * Only jRadioButton2 is read, because the button group makes the two choices mutually
	 * exclusive.
	 */
	protected void updateAction() {
		CreateObjectAction coa = (CreateObjectAction) querySpecification;
		coa.setUseExistingObject(jRadioButton2.isSelected());
		coa.setInstantVarScope(jComboBox1.getCurrentText());
		coa.setInstantVarName(jComboBox2.getCurrentText());
		coa.setInitString(iniStringTextField.getText());
		coa.setExpiryURL(urlTextField.getText());
	}

	/**
	 * The window grid has four rows: object name, instance variable panel, new-or-existing panel,
	 * expiry URL.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(380, 360));
		this.setLayout(gridBagLayout3);
		jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel1.setText("Object Name:");
		nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel3.setText("Scope:");
		jPanel1.setLayout(gridBagLayout2);
		jLabel4.setText("Name:");
		jPanel1.setBorder(border2);
		jRadioButton1.setText("Create new object");
		jRadioButton2.setText("Get existing object");
		jPanel2.setLayout(gridBagLayout1);
		jLabel5.setText("Initialization String:");
		jPanel2.setBorder(border4);
		jComboBox1.setEditable(true);
		jComboBox2.setEditable(true);

		Vector<String> names = getObjectInstanceVarNames(false);

		if (names != null) {
			for (int i = 0; i < names.size(); i++)
				jComboBox2.addItem(names.get(i));
		}

		// Selects the last listed name; with 3 names this is index 2, and with none it is -1,
		// which leaves nothing selected.
		jComboBox2.setSelectedIndex(jComboBox2.getItemCount() - 1);

		jLabel2.setText("Expiry URL:");
		// Grouping the radio buttons lets only one be selected at a time.
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		jPanel2.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		jPanel2.add(iniStringTextField, new GridBagConstraints(0, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		jPanel2.add(jRadioButton1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 10), 0, 0));
		jPanel2.add(jRadioButton2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 10), 0, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 10, 5, 0), 0, 5));
		jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 10, 5, 0), 10, 5));
		jPanel1.add(jComboBox2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		jPanel1.add(jComboBox1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		this.add(jPanel2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
				0, 10, 0, 10), 0, 7));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						15, 18, 0, 10), 0, 0));
		this.add(nameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(15, 0, 0, 0), 0, 0));
		this.add(jPanel1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
				5, 10, 0, 10), 0, 7));
		this.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 15, 20, 0), 0, 0));
		this.add(urlTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 20, 15), 0, 0));

		setWindowInitState();
	}

	private void setWindowInitState() {
	}

	/**
	 * Called from insertData and setAction to copy the model's state into the controls.
	 */
	private void updateControl() {
		CreateObjectAction coa = (CreateObjectAction) querySpecification;

		String objName = coa.getObjectName();
		// A null or empty object name shows the drag hint instead of a name.
		if (objName == null || objName.length() == 0)
			nameLabel.setText("---Drag an object from the workspace---");
		else
			nameLabel.setText(objName);

		jRadioButton1.setSelected(!coa.isUseExistingObject());
		jRadioButton2.setSelected(coa.isUseExistingObject());

		// varNames.size() is called without a null check, so the model must return a non-null
		// vector. Its names are appended after those added in jbInit, without clearing the combo
		// first.
		Vector<String> varNames = coa.getVarNames();
		for (int i = 0; i < varNames.size(); i++)
			jComboBox2.addItem(varNames.get(i));

		String varScope = coa.getInstantVarScope();
		// With no saved scope, the first entry of the scope list is selected.
		if (varScope == null)
			jComboBox1.setSelectedIndex(0);
		else
			jComboBox1.setCurrentText(varScope, true);

		String varName = coa.getInstantVarName();
		jComboBox2.setCurrentText(varName, true);

		iniStringTextField.setText(coa.getInitString());
		urlTextField.setText(coa.getExpiryURL());
	}

	JLabel jLabel1 = new JLabel();
	JLabel nameLabel = new JLabel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel3 = new JLabel();
	/**
	 * The scope combo is filled from AbstractObjectSpecification.scopeList.
	 */
	TeraScribeComboBox jComboBox1 = new TeraScribeComboBox(AbstractObjectSpecification.scopeList);
	JLabel jLabel4 = new JLabel();
	TeraScribeComboBox jComboBox2 = new TeraScribeComboBox();
	TitledBorder titledBorder1 = new TitledBorder("");
	Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(
			165, 163, 151));
	Border border2 = new TitledBorder(border1, "Object Instance Variable");

	JPanel jPanel2 = new JPanel();
	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();
	/**
	 * Holds both radio buttons so that selecting one deselects the other.
	 */
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JLabel jLabel5 = new JLabel();
	PlainTextField iniStringTextField = new PlainTextField();
	Border border3 = BorderFactory.createEtchedBorder(Color.white, new Color(
			165, 163, 151));
	Border border4 = new TitledBorder(border3, "Instance");
	PlainTextField urlTextField = new PlainTextField();
	JLabel jLabel2 = new JLabel();
	Border border5 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,
			Color.white, new Color(165, 163, 151));
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	private static final long serialVersionUID = -4384163344464390179L;
}
