/*
 * Provides the editor window for an action that calls a method on an object. Dropping a method
 * node from the objects tree stores it in the model through insertData, and updateControl then
 * redraws the method label, the object variable combos, the result variable combos and the
 * parameter table. updateAction writes the combo texts back into the model and commits any open
 * cell edit. Every method treats the superclass's querySpecification as a CallMethodAction. The
 * constructor builds the layout, and setAction registers the drop targets before the first
 * refresh.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.AbstractObjectSpecification;
import com.ixrevex.terascribe.model.query_specification.CallMethodAction;
import com.ixrevex.terascribe.model.query_specification.CallMethodParameter;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.view.action.component.CallMethodTable;
import com.ixrevex.terascribe.view.action.component.ObjectsTreeDropListener;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CallMethodActionWindow extends ObjectQuerySpecificationWindow {

	public CallMethodActionWindow(String title,
			AbstractObjectSpecification queryAction) throws HeadlessException {
		// Field initializers run only after super returns, so jbInit is the first point where the
		// components below exist.
		super(title, queryAction);
		// A failure in jbInit is printed and not rethrown, so the window is still created, perhaps
		// with a partial layout.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for the JavaBean and TCF handler types; every other type gives false.
	 */
	public boolean acceptObject(int type) {
		return (type == ObjectHandler.HANDLER_JAVABEAN || type == ObjectHandler.HANDLER_TCF);
	}

	/**
	 * Stores the dropped node in the model first, so the refresh that follows reads the new
	 * method's data.
	 */
	public void insertData(ObjectsTreeNode node) {
		CallMethodAction cm = (CallMethodAction) querySpecification;
		cm.setData(node);
		updateControl();
	}

	/**
	 * Nothing is refreshed until the model has an object name, so the controls keep their initial
	 * state before the first drop.
	 */
	public void updateControl() {
		CallMethodAction cm = (CallMethodAction) querySpecification;

		if (cm.getObjectName() != null) {
			// For example, object name "order" and method id "getTotal" give the label
			// "order.getTotal".
			jLabel2.setText(cm.getObjectName() + "." + cm.getMethodId());
			jComboBox1.setCurrentText(cm.getObjVarScope(), true);
			jComboBox2.setCurrentText(cm.getObjVarName(), true);

			CallMethodParameter resultPara = cm.getResultParameter();
			String returnType = null;
			// No result parameter means the method returns nothing, so both result combos are
			// disabled and cleared.
			if (resultPara == null) {
				returnType = "None";
				if (jComboBox3.isEnabled()) {
					jComboBox3.setEnabled(false);
					jComboBox3.setSelectedItem(null);
				}
				if (jComboBox4.isEnabled()) {
					jComboBox4.setEnabled(false);
					jComboBox4.setSelectedItem(null);
				}
			} else {
				returnType = resultPara.getParmeterTypeDescription();
				// Saved scope and name are loaded only when the combos go from disabled to
				// enabled, so a later refresh does not overwrite what the user typed in already
				// enabled combos.
				if (!jComboBox3.isEnabled()) {
					jComboBox3.setEnabled(true);
					jComboBox3.setCurrentText(cm.getResultVarScope(), true);
				}
				if (!jComboBox4.isEnabled()) {
					jComboBox4.setEnabled(true);
					jComboBox4.setCurrentText(cm.getResultVarName(), true);
				}
			}
			// Changing a TitledBorder's title does not repaint the panel that carries it, so
			// jPanel2 is repainted explicitly.
			border4.setTitle("Put result into Variable (" + returnType + ")");
			jPanel2.repaint();
			parameterTable.setTableData(cm.getParameters());
		}
	}

	/**
	 * Registers the same five components that receive modification listeners below.
	 */
	protected void addSearchUnitsToList() {
		addSearchUnitToList(jComboBox1);
		addSearchUnitToList(jComboBox2);
		addSearchUnitToList(jComboBox3);
		addSearchUnitToList(jComboBox4);
		addSearchUnitToList(parameterTable);
	}

	protected void registerWindowModificationListener() {
		addModificationListener(jComboBox1);
		addModificationListener(jComboBox2);
		addModificationListener(jComboBox3);
		addModificationListener(jComboBox4);
		addModificationListener(parameterTable);
	}

	/**
	 * One drop listener is shared by the window and all four combos, so a drop on any of them
	 * reaches insertData.
	 */
	protected void setAction() {
		dropListener = new ObjectsTreeDropListener(this);
		@SuppressWarnings("unused")
		DropTarget dropTarget = new DropTarget(this, dropListener);
		@SuppressWarnings("unused")
		DropTarget dropTargetTable1 = new DropTarget(jComboBox1, dropListener);
		@SuppressWarnings("unused")
		DropTarget dropTargetTable2 = new DropTarget(jComboBox2, dropListener);
		@SuppressWarnings("unused")
		DropTarget dropTargetTable3 = new DropTarget(jComboBox3, dropListener);
		@SuppressWarnings("unused")
		DropTarget dropTargetTable4 = new DropTarget(jComboBox4, dropListener);

		updateControl();
	}

	/**
	 * Copies the combos' current text, which may be typed-in and not a listed item, into the
	 * model.
	 */
	protected void updateAction() {
		CallMethodAction cm = (CallMethodAction) querySpecification;

		cm.setObjVarScope(jComboBox1.getCurrentText());
		cm.setObjVarName(jComboBox2.getCurrentText());
		cm.setResultVarScope(jComboBox3.getCurrentText());
		cm.setResultVarName(jComboBox4.getCurrentText());

		// Ending an active cell edit commits the value still being typed into the table, so it is
		// not lost.
		if (parameterTable.isEditing()) {
			parameterTable.getCellEditor(parameterTable.getEditingRow(),
					parameterTable.getEditingColumn()).stopCellEditing();
		}
	}

	/**
	 * Builds and lays out all components; the result combos start disabled so that updateControl's
	 * enable check loads the saved values the first time a result parameter appears.
	 */
	private void jbInit() throws Exception {

		this.setSize(new Dimension(500, 450));
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);

		jComboBox1.setEditable(true);
		jComboBox1.setSelectedItem(null);
		jComboBox2.setEditable(true);
		jComboBox2.setSelectedItem(null);
		jComboBox3.setEditable(true);
		jComboBox3.setSelectedItem(null);
		jComboBox4.setEditable(true);
		jComboBox4.setSelectedItem(null);

		// The object name combo lists names from getObjectInstanceVarNames(false), and the result
		// name combo lists those from the true variant.
		Vector<String> names = getObjectInstanceVarNames(false);
		if (names != null) {
			for (int i = 0; i < names.size(); i++) {
				jComboBox2.addItem(names.get(i));
			}
			// Index -1 leaves the combo with no selection, so it shows empty until the model's
			// values are applied.
			jComboBox2.setSelectedIndex(-1);
		}

		Vector<String> typeVars = getObjectInstanceVarNames(true);
		if (typeVars != null) {
			for (int i = 0; i < typeVars.size(); i++) {
				jComboBox4.addItem(typeVars.get(i));
			}
			jComboBox4.setSelectedIndex(-1);
		}

		jComboBox3.setEnabled(false);
		jComboBox4.setEnabled(false);

		jLabel1.setText("Method Name:");
		jLabel1.setBorder(border5);
		jLabel1.setPreferredSize(new Dimension(100, 15));
		jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);

		jLabel2.setMaximumSize(new Dimension(200, 15));
		jLabel2.setMinimumSize(new Dimension(200, 15));
		jLabel2.setPreferredSize(new Dimension(200, 15));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setText("---Drag a method from the workspace--- ");

		jPanel0.setLayout(borderLayout1);
		// The four sub-panels are stacked top to bottom: method label, object variable, result
		// variable, parameters.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		jPanel1.setLayout(gridBagLayout1);
		scopeLabel.setPreferredSize(new Dimension(35, 20));
		scopeLabel.setText("Scope:");

		nameLabel.setPreferredSize(new Dimension(35, 20));
		nameLabel.setText("Name:");
		jPanel1.setBorder(border2);

		jPanel2.setLayout(gridBagLayout2);
		jLabel5.setText("Scope:");
		jLabel6.setText("Name:");

		jPanel2.setBorder(border4);

		jLabel7.setMaximumSize(new Dimension(410, 15));
		jLabel7.setMinimumSize(new Dimension(410, 15));
		jLabel7.setPreferredSize(new Dimension(410, 15));
		jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel7.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel7.setText("Parameters:");

		jPanel3.setLayout(borderLayout2);

		jPanel0.setPreferredSize(new Dimension(410, 20));
		jPanel1.setPreferredSize(new Dimension(410, 75));
		jPanel2.setPreferredSize(new Dimension(410, 75));
		jPanel3.setBorder(border6);
		jPanel3.setPreferredSize(new Dimension(410, 175));

		// The table lives in the scroll pane's viewport, sized to the table's preferred scrollable
		// viewport size.
		jScrollPane1.getViewport().add(parameterTable);
		jScrollPane1.getViewport().setPreferredSize(
				parameterTable.getPreferredScrollableViewportSize());

		jPanel0.add(jLabel2, BorderLayout.CENTER);
		jPanel0.add(jLabel1, BorderLayout.WEST);

		jPanel1.add(scopeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		// The right inset of 203 with ipadx 116 keeps the scope combo narrower than the name combo
		// below, which uses inset 23 and ipadx 296.
		jPanel1.add(jComboBox1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 203), 116, 1));

		jPanel1.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,
						10, 3, 0), 0, 0));
		jPanel1.add(jComboBox2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 10, 3, 23), 296, 1));

		jPanel2.add(jComboBox3, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 203), 116, 1));
		jPanel2.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 1, 5));
		jPanel2.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,
						10, 3, 0), 5, 5));
		jPanel2.add(jComboBox4, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 10, 3, 23), 296, 1));

		jPanel3.add(jLabel7, BorderLayout.NORTH);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);

		panel.add(jPanel0);
		panel.add(jPanel1);
		panel.add(jPanel2);
		panel.add(jPanel3);

	}

	/**
	 * Components are created here as field initializers and arranged by jbInit.
	 */
	JPanel panel = new JPanel();
	JPanel jPanel0 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JPanel jPanel1 = new JPanel();
	/**
	 * Both scope combos are preloaded with every scope from Variable.getAllScopes().
	 */
	TeraScribeComboBox jComboBox1 = new TeraScribeComboBox(
			Variable.getAllScopes());
	JLabel scopeLabel = new JLabel();
	JLabel nameLabel = new JLabel();
	TeraScribeComboBox jComboBox2 = new TeraScribeComboBox();
	Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(
			165, 163, 151));
	TitledBorder border2 = new TitledBorder(border1, "Object Instance Variable");

	JPanel jPanel2 = new JPanel();
	JLabel jLabel5 = new JLabel();
	TeraScribeComboBox jComboBox3 = new TeraScribeComboBox(
			Variable.getAllScopes());
	JLabel jLabel6 = new JLabel();
	TeraScribeComboBox jComboBox4 = new TeraScribeComboBox();
	Border border3 = BorderFactory.createEtchedBorder(Color.white, new Color(
			165, 163, 151));
	/**
	 * Kept as a field because updateControl rewrites its title with the method's return type.
	 */
	TitledBorder border4 = new TitledBorder(border3,
			"Put result into Variable (None)");

	JPanel jPanel3 = new JPanel();
	JLabel jLabel7 = new JLabel();
	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

	CallMethodTable parameterTable = new CallMethodTable();

	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border5 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
	Border border6 = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	private static final long serialVersionUID = 3860454321782815407L;
}
