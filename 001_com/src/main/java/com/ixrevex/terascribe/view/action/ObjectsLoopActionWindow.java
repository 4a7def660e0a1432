/*
 * Edits an ObjectsLoopAction: the scope and name of a collection object, the scope and name of an
 * item variable, and start and stop limits, each group in its own titled row. setAction copies the
 * model's values into the widgets, and updateAction writes the widgets back into the same
 * querySpecification. Both scope combo boxes list the translated predefined scopes in the order of
 * scopeTexts, so a combo index maps back to an untranslated name. A scope that matches no
 * predefined entry is added to the list. Edits to the text fields and to both combo editors all
 * report to the inherited modificationListener.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.ObjectsLoopAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ObjectsLoopActionWindow extends ActionWindow {
	private static final long serialVersionUID = -7485148749293425119L;

	/**
	 * If jbInit fails, the exception is only printed, so the window is still built but its layout
	 * may be incomplete.
	 */
	public ObjectsLoopActionWindow(String title, QuerySpecification action) throws HeadlessException {
		super(title, action);
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers all six editable widgets: both scope combos, both names and both limits.
	 */
	protected void addSearchUnitsToList() {
		addSearchUnitToList(objectScopeComboBox);
		addSearchUnitToList(objectName);
		addSearchUnitToList(itemScopeComboBox);
		addSearchUnitToList(itemName);
		addSearchUnitToList(start);
		addSearchUnitToList(stop);
	}
	
	
	/**
	 * Precondition: both scope strings must be non-null, because checkStringinScope calls
	 * equalsIgnoreCase on them.
	 */
	protected void setAction() {
		ObjectsLoopAction specification = (ObjectsLoopAction)querySpecification;
		
		checkStringinScope(specification.getObjectScope(), objectScopeComboBox);
		checkStringinScope(specification.getItemScope(), itemScopeComboBox);
		
		objectName.setText(specification.getObjectName());
		itemName.setText(specification.getItemName());
		start.setText(specification.getStart());
		stop.setText(specification.getStop());
	}

	/**
	 * Names and limits are copied as typed; each scope is resolved from its combo's selected index
	 * as shown below.
	 */
	protected void updateAction() {
		int index;
		ObjectsLoopAction specification = (ObjectsLoopAction)querySpecification;
		
		specification.setObjectName(objectName.getText());
		specification.setItemName(itemName.getText());
		specification.setStart(start.getText());
		specification.setStop(stop.getText());
		
		index = objectScopeComboBox.getSelectedIndex();
		
		// predefined scopes are stored by their untranslated name, custom ones as shown
		if(index > 0) {
			// Indices 1 to 6 are predefined scopes; for example index 2 is displayed translated
			// but stored as "User". Index 7 or higher is a scope appended by checkStringinScope
			// and is stored as displayed. Index 0 ("Default") or -1 (typed text not in the list)
			// falls through to the editor's current text.
			if(index < scopeTexts.length)
				specification.setObjectScope(scopeTexts[index]);
			else
				specification.setObjectScope((String)objectScopeComboBox.getSelectedItem());
		}
		else 
			specification.setObjectScope((String)objectScopeComboBox.getEditor().getItem());
		
		// Same resolution as for the object scope, applied to the item variable's combo box.
		index = itemScopeComboBox.getSelectedIndex();
		
		if(index > 0) {
			if(index < scopeTexts.length)
				specification.setItemScope(scopeTexts[index]);
			else
				specification.setItemScope((String)itemScopeComboBox.getSelectedItem());
		}
		else 
			specification.setItemScope((String)itemScopeComboBox.getEditor().getItem());
	}
	
	/**
	 * Matches against the untranslated names, ignoring case, so "user" selects index 2. An
	 * unmatched value such as "Session" is appended after the predefined entries and selected,
	 * which later puts it in the index >= scopeTexts.length branch of updateAction.
	 */
	private void checkStringinScope(String s, JComboBox<String> comboBox) {
		
		for(int i=0; i < scopeTexts.length; i++) {
	
			if(s.equalsIgnoreCase(scopeTexts[i])) {
				comboBox.setSelectedIndex(i);
				return;
			}
		}
		
		comboBox.addItem(s);
		comboBox.setSelectedIndex(comboBox.getItemCount() - 1);
	}
	
	/**
	 * Adds the entries in scopeTexts order so that combo index i corresponds to scopeTexts[i]; the
	 * combo is made editable so a custom scope can be typed.
	 */
	private void createScopeComboBox(JComboBox<String> comboBox) {
		
		for(String scopeText: scopeTexts)
			comboBox.addItem(TeraScribeResourceBundle.getInstance().getString(scopeText));
		
		comboBox.setEditable(true);
	}
	
	/**
	 * Builds three bordered panels in a three-row grid. In each panel a two-row label column sits
	 * WEST and a two-row field column sits CENTER, which keeps labels level with their fields.
	 */
	private void jbInit() throws Exception {
		JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(gridLayout1);
		jPanel1.setBorder(border2);
		jPanel1.setLayout(borderLayout2);
		jPanel2.setBorder(border4);
		jPanel2.setLayout(borderLayout3);
		jPanel3.setBorder(border6);
		jPanel3.setLayout(borderLayout5);
		jLabel1.setText("Scope:  ");
		jPanel5.setLayout(gridLayout2);
		jLabel2.setText("Name:");
		jPanel4.setLayout(gridLayout3);
		jPanel6.setLayout(borderLayout1);
		objectScopeComboBox.setPreferredSize(new Dimension(80, 19));
		createScopeComboBox(objectScopeComboBox);
		jLabel3.setText("Scope:  ");
		jPanel7.setLayout(gridLayout4);
		jLabel4.setText("Name:");
		jPanel8.setLayout(gridLayout5);
		jPanel9.setLayout(borderLayout4);
		itemScopeComboBox.setPreferredSize(new Dimension(80, 19));
		createScopeComboBox(itemScopeComboBox);
		jLabel6.setText("Stop:   ");
		jLabel5.setText("Start:     ");
		jPanel10.setLayout(gridLayout6);
		jPanel11.setLayout(gridLayout7);
		contentPane.add(jPanel1);
		contentPane.add(jPanel2);
		contentPane.add(jPanel3);
		jPanel1.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jPanel6);
		jPanel1.add(jPanel5, BorderLayout.WEST);
		jPanel5.add(jLabel1, null);
		jPanel5.add(jLabel2);
		jPanel6.add(objectScopeComboBox, BorderLayout.WEST);
		jPanel4.add(objectName);
		jPanel2.add(jPanel8, BorderLayout.CENTER);
		jPanel8.add(jPanel9);
		jPanel8.add(itemName);
		jPanel2.add(jPanel7, BorderLayout.WEST);
		jPanel7.add(jLabel3);
		jPanel7.add(jLabel4);
		jPanel3.add(jPanel10, BorderLayout.WEST);
		jPanel10.add(jLabel5);
		jPanel10.add(jLabel6);
		jPanel3.add(jPanel11, BorderLayout.CENTER);
		jPanel11.add(start);
		jPanel11.add(stop);
		jPanel9.add(itemScopeComboBox, BorderLayout.WEST);
		setSize(new Dimension(400, 280));
		setMinimumSize(new Dimension(400, 280));
		setMaximumSize(new Dimension(800, 280));
		// Listeners are attached only after the combos are filled, so populating them earlier in
		// this method does not reach modificationListener.
		itemName.getDocument().addDocumentListener(modificationListener);
		objectName.getDocument().addDocumentListener(modificationListener);
		start.getDocument().addDocumentListener(modificationListener);
		stop.getDocument().addDocumentListener(modificationListener);
		// The cast assumes the combo editor's component is a JTextField, as Swing's default editor
		// is. Typing in a combo box does not change its selection, so the editor document needs
		// its own listener.
		JTextField comboBoxEditor = (JTextField)objectScopeComboBox.getEditor().getEditorComponent();
		comboBoxEditor.getDocument().addDocumentListener(modificationListener);
		comboBoxEditor = (JTextField)itemScopeComboBox.getEditor().getEditorComponent();
		comboBoxEditor.getDocument().addDocumentListener(modificationListener);
		
	}

	/**
	 * Three rows with the column count computed by the layout, and 5-pixel gaps between rows: one
	 * row for each titled panel.
	 */
	GridLayout gridLayout1 = new GridLayout(3, 0, 5, 5);
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	Border border1 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));
	Border border2 = new TitledBorder(border1, "Colllection Object");
	Border border3 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));
	Border border4 = new TitledBorder(border3, "Item Variable");
	Border border5 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151));
	Border border6 = new TitledBorder(border5, "Limits");

	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JLabel jLabel1 = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	GridLayout gridLayout2 = new GridLayout(2, 0, 0, 8);
	JLabel jLabel2 = new JLabel();
	
	TeraScribeComboBox objectScopeComboBox = new TeraScribeComboBox();
	PlainTextField objectName = new PlainTextField();
	
	GridLayout gridLayout3 = new GridLayout(2, 0, 0, 8);
	JPanel jPanel6 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	
	JPanel jPanel7 = new JPanel();
	JPanel jPanel8 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JLabel jLabel3 = new JLabel();
	GridLayout gridLayout4 = new GridLayout(2, 0, 0, 8);
	JLabel jLabel4 = new JLabel();
	
	JPanel jPanel9 = new JPanel();
	GridLayout gridLayout5 = new GridLayout(2, 0, 0, 8);
	PlainTextField itemName = new PlainTextField();
	TeraScribeComboBox itemScopeComboBox = new TeraScribeComboBox();
	
	BorderLayout borderLayout4 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel10 = new JPanel();
	JPanel jPanel11 = new JPanel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	
	GridLayout gridLayout6 = new GridLayout(2, 0, 0, 8);
	GridLayout gridLayout7 = new GridLayout(2, 0, 0, 8);
	
	PlainTextField start = new PlainTextField();
	PlainTextField stop = new PlainTextField();
	
	/**
	 * These are the untranslated scope names stored in the model. Their order fixes the combo
	 * indices used by checkStringinScope and updateAction, so inserting or reordering an entry
	 * shifts that mapping.
	 */
	String scopeTexts[] = {"Default",
									 "Request",
									 "User",
									 "Cookie",
									 "Application",
									 "Domain",
									 "System",
	};

}
