package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionFieldInputProperty;
import com.ixrevex.terascribe.model.query_specification.BuilderActionFieldNameValueProperty;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.util.TableCellFindAndReplacer;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *	Panel which displays the input property of
 *	a <code>BuilderActionFieldDef</code>.
 */
public class BuilderActionFieldPropertyInputPanel extends JPanel{
	
	/**
	 *	Panel which displays and edits the
	 *	properties of a <code>BuilderActionFixedField</code>.
	 */
	private class FixedNoValueFieldPropertyPanel extends PropertyInputPanel{

		/**
		 *	Constructor.
		 */
		FixedNoValueFieldPropertyPanel(){
			// This panel has no fields. It only shows an empty scroll pane, so saving, loading,
			// and listener registration do nothing here, and it adds no search units.
			super();
			this.setLayout(new BorderLayout());
			this.add(new TeraScribeScrollPane());
		}
		
		protected void saveInput(){
			//do nothing
		}
	
		protected void setInput(){
			//do nothing
		}

		void addModificationListener(ActionWindowModificationListener l){
			//do nothing
		}
		
		void removeModificationListener(ActionWindowModificationListener l){
			//do nothing
		}
		
		private static final long serialVersionUID = -1790605684062770895L;
	}

	/**
	 *	Panel which displays and edits the input property
	 *	of a <code>BuilderActionFieldDef</code> which contains a	value and
	 *	is not user editable.
	 */
	private class FixedValueFieldPropertyPanel extends PropertyInputPanel{
		
		/**
		 *	Constructor.
		 */
		FixedValueFieldPropertyPanel(){
			super();
			this.setLayout(new BorderLayout());
			this.add(new TeraScribeScrollPane(textArea));
		}
		
		protected void addSearchUnitsToList(int index, BuilderActionFieldInputProperty ip, 
		                                                SearchTask searchTask){
			// The search unit reads the value from ip, which may differ from the property
			// currently shown in textArea.
			searchTask.addToSearchList(new StringFindAndReplacer(index, textArea, ip.getValue()));
		}
		
		protected void saveInput(){
			// With no property set, the text-area edits are dropped.
			if(inputProperty != null){
				inputProperty.setValue(textArea.getText());
			}
		}
	
		protected void setInput(){
			if(inputProperty != null){
				textArea.setText(inputProperty.getValue());
			}
		}
		
		void addModificationListener(ActionWindowModificationListener l){
			l.addComponentToListen(textArea);
		}
		
		void removeModificationListener(ActionWindowModificationListener l){
			l.removeComponentToListen(textArea);
		}
		
		/**	Text area used to display the value.*/
		PlainTextArea textArea = new PlainTextArea();
		
		private static final long serialVersionUID = -6289265242832259511L;
	}
	
	/**
	 *	Panel which displays and edits the input property
	 *	of a <code>BuilderActionFieldDef</code> which allows
	 *	multiple sets of name and value pairs.
	 */
	private class NameValueInputFieldPropertyPanel extends PropertyInputPanel{
		
		/**
		 *	Constructor.
		 */
		public NameValueInputFieldPropertyPanel() {
			super();
			// An exception from jbInit is only printed. The panel is still built, possibly without
			// its layout.
			try{
				this.jbInit();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		protected void addSearchUnitsToList(int index, BuilderActionFieldInputProperty ip, 
		                                                SearchTask searchTask){
			// Each name-value pair gives two units: the name in column 0 and the value in column 1
			// of row i. The list order is therefore taken as the table row order. For example, 3
			// pairs give 6 units.
			ArrayList<BuilderActionFieldNameValueProperty> ps = ip.getProperties();
			for(int i = 0; i<ps.size(); i++){
				BuilderActionFieldNameValueProperty p = ps.get(i);
				TableCellFindAndReplacer unit = new TableCellFindAndReplacer(index, table, p.getName());
				unit.setRowIndex(i);
				unit.setColIndex(0);
				searchTask.addToSearchList(unit);
				
				unit = new TableCellFindAndReplacer(index, table, p.getValue());
				unit.setRowIndex(i);
				unit.setColIndex(1);
				searchTask.addToSearchList(unit);
			}
		}
		
		protected void saveInput(){
			// Stopping the edit commits a cell that is still open. Nothing is copied back to
			// inputProperty here, so the table is expected to write into the list it received
			// through setData.
			table.stopEditing();
		}
	
		protected void setInput(){
			if(inputProperty == null){
				return;
			}
			// The property's own list is passed to the table.
			table.setData(inputProperty.getProperties());
		}
		
		void addModificationListener(ActionWindowModificationListener l){
			l.addComponentToListen(table);
		}
		
		void removeModificationListener(ActionWindowModificationListener l){
			l.removeComponentToListen(table);
		}
	
		private void jbInit() throws Exception{
			this.setLayout(new BorderLayout());
			TeraScribeScrollPane pane = new TeraScribeScrollPane();
			pane.setViewport(table.getTableViewport());
			this.add(pane);
		}
		
		/**	Table used to store the name and value pairs.*/
		BuilderActionFieldNameValuePropertyTable table = new BuilderActionFieldNameValuePropertyTable();
		
		private static final long serialVersionUID = 6880467867115047410L;
	}
	
	/**
	 *	Panel which displays and edits the input property
	 *	of a <code>BuilderActionFieldDef</code> which is a
	 *	check box.
	 */
	private class CheckedInputFieldPropertyPanel extends PropertyInputPanel{
		
		/**
		 *	Constructor.
		 */
		public CheckedInputFieldPropertyPanel() {
			super();
			try{
				this.jbInit();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}	
		}
		
		protected void addSearchUnitsToList(int index, BuilderActionFieldInputProperty p, 
		                                                SearchTask searchTask){
			StringFindAndReplacer unit = new StringFindAndReplacer(index, textField, p.getCheckedValue());
			searchTask.addToSearchList(unit);
		}
		
		protected void saveInput(){
			if(inputProperty == null){
				return;
			}
			// The checked value text and the initial check state are both written back to the
			// property.
			inputProperty.setCheckedValue(textField.getText());
			inputProperty.setInitialChecked(checkBox.isSelected());
		}
	
		protected void setInput(){
			if(inputProperty == null){
				return;
			}
			textField.setText(inputProperty.getCheckedValue());
			checkBox.setSelected(inputProperty.isInitialChecked());
		}
	
		void addModificationListener(ActionWindowModificationListener l){
			l.addComponentToListen(textField);
			l.addComponentToListen(checkBox);
		}
		
		void removeModificationListener(ActionWindowModificationListener l){
			l.removeComponentToListen(textField);
			l.removeComponentToListen(checkBox);
		}
		
		private void jbInit() throws Exception{
			jLabel1.setText("Checked Value:");
			this.setLayout(new GridBagLayout());
			checkBox.setText("Initially Checked");
			textField.setPreferredSize(new Dimension(80,20));
			this.add(textField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST ,GridBagConstraints.HORIZONTAL, new Insets(20, 5, 15, 10), 0, 2));
			this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 15, 0), 0, 0));
			this.add(checkBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		
		/**	Label for the check box display value field.*/
		JLabel jLabel1 = new JLabel();
		/**	Text field for the check box display value.*/
		PlainTextField textField = new PlainTextField();
		/**	Check box for setting the initial state.*/
		JCheckBox checkBox = new JCheckBox();
		
		private static final long serialVersionUID = -5184263275493067629L;
	}

	/**
	 *	Panel which displays and edits the input property of
	 *	a <code>BuilderActionFieldDef</code> which is a text field.
	 */
	private class TextInputFieldPropertyPanel extends PropertyInputPanel implements ItemListener{
		
		/**
		 *	Constructor.
		 */
		public TextInputFieldPropertyPanel() {
			super();
			try{
				this.jbInit();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * The scrolling and password options are kept mutually exclusive. Selecting one clears and
		 * disables the other, and clearing it enables the other again.
		 */
		public void itemStateChanged(ItemEvent e) {
			Object src = e.getItemSelectable();
			if(src == scrollingCheckBox){
				//start or stop displaying a multi-line text box
				if(e.getStateChange() == ItemEvent.SELECTED){
					// This deselection fires itemStateChanged for pswdCheckBox before the disable
					// below runs. That nested event re-enables scrollingCheckBox, which is already
					// selected.
					if(pswdCheckBox.isSelected()){
						pswdCheckBox.setSelected(false);
					}
					pswdCheckBox.setEnabled(false);
					setScrollingState();
				}
				else{
					// setDefaultState reloads the length and width fields from the property, so
					// any unsaved text typed in them is replaced.
					setDefaultState();
					pswdCheckBox.setEnabled(true);
				}
			}
			else if(src == pswdCheckBox){
				//start or stop displaying a password text box
				if(e.getStateChange() == ItemEvent.SELECTED){
					if(scrollingCheckBox.isSelected()){
						scrollingCheckBox.setSelected(false);
					}
					scrollingCheckBox.setEnabled(false);
				}
				else{
					scrollingCheckBox.setEnabled(true);
				}
			}
		}
		
		protected void addSearchUnitsToList(int index, BuilderActionFieldInputProperty ip,
		                                                SearchTask searchTask){
			StringFindAndReplacer unit = new StringFindAndReplacer(index, defaultTextField, ip.getDefaultValue());
			searchTask.addToSearchList(unit);
			// Search units point at the same shared field that saveInput would read, chosen by
			// ip.isScrolling(). Width is added in both branches.
			if(ip.isScrolling()){
				unit = new StringFindAndReplacer(index, lengthTextField, ip.getHeight());
				searchTask.addToSearchList(unit);
				unit = new StringFindAndReplacer(index, widthTextField, ip.getWidth());
				searchTask.addToSearchList(unit);
			}
			else{
				unit = new StringFindAndReplacer(index, lengthTextField, ip.getMaxLength());
				searchTask.addToSearchList(unit);
				unit = new StringFindAndReplacer(index, widthTextField, ip.getWidth());
				searchTask.addToSearchList(unit);
			}
		}
		
		protected void saveInput(){
			if(inputProperty == null){
				return;
			}
			inputProperty.setDefaultValue(defaultTextField.getText());
			inputProperty.setScrolling(scrollingCheckBox.isSelected());
			inputProperty.setPassword(pswdCheckBox.isSelected());
			// The length field means the maximum length when not scrolling and the height when
			// scrolling. The scrolling flag is saved first so that this branch routes the shared
			// field to the right property.
			if(inputProperty.isScrolling()){
				inputProperty.setWidth(widthTextField.getText());
				inputProperty.setHeight(lengthTextField.getText());
			}
			else{
				inputProperty.setMaxLength(lengthTextField.getText());
				inputProperty.setWidth(widthTextField.getText());
			}
		}
	
		protected void setInput(){
			if(inputProperty == null){
				return;
			}
			defaultTextField.setText(inputProperty.getDefaultValue());
			scrollingCheckBox.setSelected(inputProperty.isScrolling());
			// The scrolling box is restored before the password box. If the property has both set,
			// selecting the password box fires itemStateChanged, which clears scrolling, and the
			// panel ends up with only the password box selected.
			pswdCheckBox.setSelected(inputProperty.isPassword());
			// This reads the check box rather than the property, but the line above has just set
			// it from the property. setSelected fires itemStateChanged only when the state
			// actually changes, so the explicit call here makes sure the labels and field values
			// are refreshed even when the state did not change.
			if(scrollingCheckBox.isSelected()){
				setScrollingState();
			}
			else{
				setDefaultState();
			}
		}
		
		void addModificationListener(ActionWindowModificationListener l){
			l.addComponentToListen(defaultTextField);
			l.addComponentToListen(lengthTextField);
			l.addComponentToListen(widthTextField);
			l.addComponentToListen(scrollingCheckBox);
			l.addComponentToListen(pswdCheckBox);
		}
		
		void removeModificationListener(ActionWindowModificationListener l){
			l.removeComponentToListen(defaultTextField);
			l.removeComponentToListen(lengthTextField);
			l.removeComponentToListen(widthTextField);
			l.removeComponentToListen(scrollingCheckBox);
			l.removeComponentToListen(pswdCheckBox);
		}
		
		private void jbInit() throws Exception{
			this.setLayout(new GridBagLayout());
			jLabel1.setText("Default Value:");
			jLabel2.setPreferredSize(new Dimension(85,15));
			lengthTextField.setPreferredSize(new Dimension(40, 20));
			jLabel3.setPreferredSize(new Dimension(60, 15));
			jLabel4.setPreferredSize(new Dimension(85, 15));
			widthTextField.setPreferredSize(new Dimension(40, 20));
			jLabel5.setPreferredSize(new Dimension(60, 15));
			jLabel6.setText("Text Box Parameters");
			scrollingCheckBox.setText("Scrolling Field");
			// Both check boxes share this panel as their ItemListener, and itemStateChanged tells
			// them apart by identity.
			scrollingCheckBox.addItemListener(this);
			pswdCheckBox.setText("Password Field");
			pswdCheckBox.addItemListener(this);
			defaultTextField.setPreferredSize(new Dimension(80, 20));
			jPanel.setBorder(border2);
			jPanel.setLayout(new GridBagLayout());
			this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(defaultTextField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 2));
			this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(lengthTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
			this.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(widthTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
			this.add(jLabel5, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			this.add(scrollingCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 10, 0), 0, 0));
			this.add(pswdCheckBox, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 10, 0), 0, 0));
			// Called here, inputProperty is still null, so the labels start in non-scrolling form
			// and the two fields start empty.
			setDefaultState();
		}
		
		/**
		 *	Set components to display properties for a field which is not
		 *	a scrolling field.
		 */
		private void setDefaultState(){
			jLabel2.setText("Maximum Length:");
			jLabel3.setText("characters");
			jLabel4.setText("Width:");
			jLabel5.setText("characters");
			// With no property, the fields are cleared. Otherwise they show the maximum length and
			// width, overwriting anything the user has typed.
			if(inputProperty == null){
				lengthTextField.setText(null);
				widthTextField.setText(null);
			}
			else{
				lengthTextField.setText(inputProperty.getMaxLength());
				widthTextField.setText(inputProperty.getWidth());
			}
		}
		
		/**
		 *	Set components to display properties for a field which is a
		 *	scrolling field.
		 */
		private void setScrollingState(){
			jLabel2.setText("Rows:");
			jLabel3.setText("lines");
			jLabel4.setText("Columns:");
			jLabel5.setText("lines");
			// This is the same as setDefaultState, except that the length field shows the height
			// instead of the maximum length.
			if(inputProperty == null){
				lengthTextField.setText(null);
				widthTextField.setText(null);
			}
			else{
				lengthTextField.setText(inputProperty.getHeight());
				widthTextField.setText(inputProperty.getWidth());
			}
		}
		
		JLabel jLabel1 = new JLabel();
		PlainTextField defaultTextField = new PlainTextField();
		JPanel jPanel = new JPanel();
		JLabel jLabel2 = new JLabel();
		PlainTextField lengthTextField = new PlainTextField();
		JLabel jLabel3 = new JLabel();
		JLabel jLabel4 = new JLabel();
		PlainTextField widthTextField = new PlainTextField();
		JLabel jLabel5 = new JLabel();
		JLabel jLabel6 = new JLabel();
		JCheckBox scrollingCheckBox = new JCheckBox();
		JCheckBox pswdCheckBox = new JCheckBox();
		Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		Border border2 = new TitledBorder(border1,"Text box");
		private static final long serialVersionUID = -6018041856095729603L;
	}

	/**
	 *	Panel which is used to display and edit the properties of
	 *	a <code>BuilderActionFieldInputProperty</code>.
	 */
	private abstract class PropertyInputPanel extends JPanel{

		/**
		 *	Set the input property to be displayed by this panel.
		 *	@param inputProperty the input property
		 */
		public void setInputProperty(BuilderActionFieldInputProperty inputProperty){
			// The property is stored before setInput runs, because every setInput implementation
			// reads inputProperty. With null, most panels leave their components showing the
			// previous values.
			this.inputProperty = inputProperty;
			setInput();
		}
		
		/**
		 *	Save the changes that have been made to this panel's
		 *	<code>BuilderActionFieldInputProperty</code> object.
		 */
		protected abstract void saveInput();
	
		/**
		 *	Set the components of this panel so that they are displaying the
		 *	properties form this panel's <code>BuilderActionFieldInputProperty</code>
		 *	object
		 */
		protected abstract void setInput();
		
		abstract void addModificationListener(ActionWindowModificationListener l);
		
		abstract void removeModificationListener(ActionWindowModificationListener l);
		
		/**	The input property which this panel is displaying.*/
		protected BuilderActionFieldInputProperty inputProperty;
		
		private static final long serialVersionUID = 5316368069049242025L;
	}

	/**
	 *	Constructor.
	 */
	public BuilderActionFieldPropertyInputPanel() {
		super(new CardLayout());
		Border border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Field Property");
		this.setBorder(BorderFactory.createCompoundBorder(border,BorderFactory.createEmptyBorder(5,5,5,5)));
		// These card names are the commands accepted by showPanel and addSearchUnitsToList.
		// fixedNoValuePanel is added first, so it is the card shown initially.
		this.add(fixedNoValuePanel, "NoValueFixed");
		this.add(fixedValueFieldPanel, "ValueFixed");
		this.add(textInputPanel, "TextInput");
		this.add(nameValuePanel, "NameValueInput");
		this.add(checkedInputPanel, "CheckedInput");
	}

	/**
	 * The listener is attached only to the panel that is current now. After showPanel, the caller
	 * has to remove it and add it again to follow the new card.
	 */
	public void addModificationListener(ActionWindowModificationListener l){
		if(l == null){
			return;
		}
		PropertyInputPanel pane = getCurrentPanel();
		if(pane != null){
			pane.addModificationListener(l);
		}
	}
	
	/**
	 * The first visible child is taken as the current card. CardLayout keeps exactly one child
	 * visible once it has laid out, so before the first layout or show every child may still be
	 * visible, and the first added panel, fixedNoValuePanel, would be returned. The cast holds
	 * only while every added child is a PropertyInputPanel.
	 */
	public PropertyInputPanel getCurrentPanel(){
		Component[] c = getComponents();
		for(int i = 0; i< c.length; i++){
			if(c[i].isVisible()){
				return (PropertyInputPanel)c[i];
			}
		}
		return null;
	}
	
	public void removeModificationListener(ActionWindowModificationListener l){
		if(l == null){
			return;
		}
		PropertyInputPanel pane = getCurrentPanel();
		if(pane != null){
			pane.removeModificationListener(l);
		}
	}
		
	public void reset(){
		// Unlike setInput and saveInput, this has no null check. It throws if no child is visible.
		getCurrentPanel().setInput();
	}
	
	/**
	 *	Save the changes that have been made to the currently displayed
	 *	<code>BuilderActionFieldInputProperty</code> object.
	 */
	public void saveInput(){
		PropertyInputPanel pane = getCurrentPanel();
		if(pane != null){
			pane.saveInput();
		}
	}
	
	/**
	 *	Set the components of the currently displayed panel so that they are
	 *	displaying the properties from the panel's <code>BuilderActionFieldInputProperty</code>
	 *	object.
	 */
	public void setInput(){
		PropertyInputPanel pane = getCurrentPanel();
		if(pane != null){
			pane.setInput();
		}
	}

	/**
	 *	Set the input property of the currently displayed panel.
	 *	@param inputProperty the input property
	 */
	public void setInputProperty(BuilderActionFieldInputProperty inputProperty){
		PropertyInputPanel pane = getCurrentPanel();
		if(pane != null){
			pane.setInputProperty(inputProperty);
		}
	}
	
	/**
	 *	Show the panel specifed by the command.
	 *	@param command the command which identifies the panel
	 *	@param inputProperty the input property which the panel will display
	 */
	public void showPanel(String command, BuilderActionFieldInputProperty inputProperty){
		// Saving must happen before the card switch, because saveInput writes back through
		// whichever panel is visible at the time. If the card were switched first, the edits on
		// the outgoing panel would be lost, and the incoming panel would write its stale
		// components into its old property.
		saveInput();
		CardLayout cl = (CardLayout)(CardLayout)this.getLayout();
		cl.show(this,command);
		// This runs after cl.show, so getCurrentPanel returns the newly shown card and the
		// property goes to that panel. A command that names no card leaves the previous card
		// visible, and that card then receives this property.
		setInputProperty(inputProperty);
	}

	/**
	 * Add the search units for the given input property to a <code>SearchTask</code>.
	 * The command is used to determine which panel to get the search units from.
	 * @param command the name of the panel
	 * @param index the index of the page the units are for
	 * @param inputProperty the input property to get search units from
	 * @param searchTask the search task to add the search units to
	 */
	protected void addSearchUnitsToList(String command, int index,
	                                                BuilderActionFieldInputProperty inputProperty,
	                                                SearchTask searchTask){
		// The commands must match the names used with add in the constructor. "NoValueFixed" and
		// any unknown command add no search units. These literals repeat the public constants
		// declared at the end of the class.
		if(command.equals("ValueFixed")){
			fixedValueFieldPanel.addSearchUnitsToList(index, inputProperty, searchTask);
		}
		else if(command.equals("TextInput")){
			textInputPanel.addSearchUnitsToList(index, inputProperty, searchTask);
		}
		else if(command.equals("NameValueInput")){
			nameValuePanel.addSearchUnitsToList(index, inputProperty, searchTask);
		}
		else if(command.equals("CheckedInput")){
			checkedInputPanel.addSearchUnitsToList(index, inputProperty, searchTask);
		}
	}
	
	FixedNoValueFieldPropertyPanel fixedNoValuePanel = new FixedNoValueFieldPropertyPanel();
	FixedValueFieldPropertyPanel fixedValueFieldPanel = new FixedValueFieldPropertyPanel();
	TextInputFieldPropertyPanel textInputPanel = new TextInputFieldPropertyPanel();
	NameValueInputFieldPropertyPanel nameValuePanel = new NameValueInputFieldPropertyPanel();
	CheckedInputFieldPropertyPanel checkedInputPanel = new CheckedInputFieldPropertyPanel();
	
	/** * Unique identifier */
	private static final long serialVersionUID = 3848894275208927397L;

	public static final String TEXT_INPUT = "TextInput";
	public static final String NAMEVALUE_INPUT = "NameValueInput";
	public static final String CHECKED_INPUT = "CheckedInput";
	public static final String VALUE_FIXED = "ValueFixed";
	public static final String NOVALUE_FIXED = "NoValueFixed";
}
