package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TcfVariable;
import com.ixrevex.terascribe.view.action.component.MethodDefinitionTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MethodDefinitionActionWindow extends ActionWindow
{
	/**
	 * Layout errors thrown by jbInit are printed and swallowed, so the window is still built, but
	 * it may be partly laid out.
	 */
	public MethodDefinitionActionWindow (final String title, final QuerySpecification querySpecification) throws HeadlessException
	{
		super(title, querySpecification);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Register GUI components whose state changes alter the action
	@Override
	protected void registerWindowModificationListener()
	{
		// Every control whose value updateAction reads is registered here, so a new control must
		// be added here too or its changes will not mark the action modified.
		addModificationListener(usingReturnNullRadioButton);
		addModificationListener(usingReturnStaticRadioButton);
		addModificationListener(usingReturnResultRadioButton);
		addModificationListener(usingReturnThisRadioButton);
		addModificationListener(usingReturnVariableRadioButton);
		addModificationListener(variableNameTextField);
		addModificationListener(staticTextField);
		addModificationListener(typeComboBox);
		addModificationListener(scopeComboBox);
		addModificationListener(parameterTable);
		
		// The table also receives the shared listener directly, so edits inside cells mark the
		// window modified and not only selection changes on the table component.
		parameterTable.setActionWindowModificationListener(modificationListener);
	}
	
	/**
	 * Overrides ActionWindow.setAction. Loads the settings of the action into the window's components.
	 */
	@Override
	protected void setAction()
	{
		MethodDefinitionAction spec = (MethodDefinitionAction)querySpecification;	
		
		// Each radio button is set from its own flag, so the window shows a consistent mode only
		// if the action reports exactly one flag as true; setting a button true also clears the
		// others in the group and fires the enable-state listener.
		usingReturnNullRadioButton.setSelected(spec.isReturnNull());
		usingReturnResultRadioButton.setSelected(spec.isReturnResult());
		usingReturnThisRadioButton.setSelected(spec.isReturnThis());
		usingReturnVariableRadioButton.setSelected(spec.isReturnVariable());
	 	usingReturnStaticRadioButton.setSelected(spec.isReturnStatic());
	 	
	 	variableNameTextField.setText(spec.getReturnVariableName());
	 	staticTextField.setText(spec.getReturnStaticText());
	 	
	 	typeComboBox.setSelectedItem(spec.getReturnVariableType());
	 	scopeComboBox.setSelectedItem(spec.getReturnVariableScope());
	 	
	 	parameterTable.setData(spec.getParameters());
	}
	  
	/**
	 * Overrides ActionWindow.updateAction. Stores the settings of the window's components in the action.
	 */
	@Override
	protected void updateAction()
	{
		MethodDefinitionAction spec = (MethodDefinitionAction)querySpecification;
		
		// Save the parameters
		parameterTable.stopEditing();
		
		// The chain picks exactly one return mode; the ButtonGroup lets at most one button be
		// selected, and if none is, the mode falls through to return-variable.
		if (usingReturnResultRadioButton.isSelected())
		{
			spec.setReturnResult();
		} 
		else if (usingReturnStaticRadioButton.isSelected())
		{
			spec.setReturnStatic();
		
		} else if (usingReturnNullRadioButton.isSelected())
		{
			spec.setReturnNull();
		
		} else if (usingReturnThisRadioButton.isSelected())
		{
			spec.setReturnThis();
			
		} else
		{
			spec.setReturnVariable();
		}
		
		// The fixed text and the variable name, type and scope are saved whatever mode is chosen,
		// so switching modes does not lose values typed for another mode.
		spec.setReturnStaticText(staticTextField.getText());
		spec.setReturnVariableName(variableNameTextField.getText());
		spec.setReturnVariableType((String)typeComboBox.getSelectedItem());
		spec.setReturnVariableScope((String)scopeComboBox.getSelectedItem());
		// The table's data is passed through a raw ArrayList cast, so getData must return an
		// ArrayList or this throws ClassCastException.
		spec.setParameters((ArrayList) parameterTable.getData());	
	}
	
	private void jbInit() throws Exception
	{
		pane.setLayout(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(pane);
	
		// Grouping makes the five return modes mutually exclusive.
		final ButtonGroup group = new ButtonGroup();
		group.add(usingReturnNullRadioButton);
		group.add(usingReturnStaticRadioButton);
		group.add(usingReturnResultRadioButton);
		group.add(usingReturnThisRadioButton);
		group.add(usingReturnVariableRadioButton);
		
		jPanel1.setLayout(new GridBagLayout());
		
		jLabel1.setText("Type:");
				
		ItemListener stateListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(final ItemEvent e)
			{
				// Only SELECTED events act, because the ButtonGroup also fires DESELECTED for the
				// button losing selection, and reacting to both would apply the enable state twice
				// for one click.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Enable state follows the mode: variable mode enables name, type and scope;
					// fixed mode enables only the fixed text; the other modes disable all four
					// fields.
					if (usingReturnVariableRadioButton.isSelected())
					{
						staticTextField.setEnabled(false);
						variableNameTextField.setEnabled(true);
						typeComboBox.setEnabled(true);
						scopeComboBox.setEnabled(true);
					}
					else if (usingReturnStaticRadioButton.isSelected())
					{
						staticTextField.setEnabled(true);
						variableNameTextField.setEnabled(false);
						typeComboBox.setEnabled(false);
						scopeComboBox.setEnabled(false);
					}
					else
					{
						staticTextField.setEnabled(false);
						variableNameTextField.setEnabled(false);
						typeComboBox.setEnabled(false);
						scopeComboBox.setEnabled(false);
					}
				}
			}
		};
		
		usingReturnNullRadioButton.addItemListener(stateListener);
		usingReturnResultRadioButton.addItemListener(stateListener);
		usingReturnVariableRadioButton.addItemListener(stateListener);
		usingReturnStaticRadioButton.addItemListener(stateListener);
		usingReturnThisRadioButton.addItemListener(stateListener);
		
		pane.add(jPanel1, BorderLayout.NORTH);
		pane.add(jPanel2, BorderLayout.CENTER);
		jPanel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(165, 163, 151)), "Parameters"));
				
		jPanel2.setLayout(new BorderLayout());
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		// The scroll pane uses the table's own viewport rather than wrapping the table.
		jScrollPane1.setViewport(parameterTable.getTableViewport());
		jPanel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(165, 163, 151)), "Return Value"));
		jPanel1.add(usingReturnNullRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	  
		jPanel1.add(usingReturnResultRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));	
		  
		jPanel1.add(usingReturnStaticRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		// The fixed text field spans grid columns 1 to 4 on row 2, matching the width of the
		// scope, name, label and type cells on row 3 below it.
		jPanel1.add(staticTextField, new GridBagConstraints(1, 2, 4, 1, 1.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 10, 2));
	  
		jPanel1.add(usingReturnVariableRadioButton, new GridBagConstraints(0, 3, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
		
		// Row 3 is laid out as scope, variable name, "Type:" label, then type; the name takes
		// weight 1.0 and each combo box 0.5, so the name field grows twice as fast.
		jPanel1.add(scopeComboBox, new GridBagConstraints(1, 3, 1, 1, 0.5,
			0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
			
		jPanel1.add(variableNameTextField, new GridBagConstraints(2, 3, 1, 1, 1.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 10, 2));

		
		jPanel1.add(jLabel1, new GridBagConstraints(3, 3, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
		jPanel1.add(typeComboBox, new GridBagConstraints(4, 3, 1, 1, 0.5,
			0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));																
			
	  	
		// Row 4 is left empty; GridBagLayout gives an empty row no height, so this button sits
		// directly under the variable row.
		jPanel1.add(usingReturnThisRadioButton, new GridBagConstraints(0, 5, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));			
			
		// The initial size and the minimum size are both 480 by 400, so the window cannot be
		// shrunk below its opening size.
		setSize(new Dimension(480, 400));	
		setMinimumSize(new Dimension(480, 400));	
 	}

  // Fields
  /**
   * Panel for the type of return and the scope of the return.
   */
  JPanel jPanel1 = new JPanel();
  /**
   * Panel for the parameter table.
   */
  JPanel jPanel2 = new JPanel();

  /**
   * Main pane for action window
   */
  JPanel pane = new JPanel();

  /**
   * Radio button indicating that the results of the method will be stored in a
   * return value.
   */
  JRadioButton usingReturnResultRadioButton = new JRadioButton ("Results");

  /**
   * Radio button indicating that the method will store its return value in a
   * variable.
   */
  JRadioButton usingReturnVariableRadioButton = new JRadioButton ("Variable");

  /**
   * Radio button indicating that the method will not return a value.
   */
  JRadioButton usingReturnNullRadioButton = new JRadioButton ("None");

  /**
   * Radio button indicating that the method will return a static value.
   */
  JRadioButton usingReturnStaticRadioButton = new JRadioButton ("Fixed");
  
  JRadioButton usingReturnThisRadioButton = new JRadioButton ("This instance");

  /**
   * Text field containing the variable name where the method result will be
   * stored.
   */
  JTextField variableNameTextField = new PlainTextField();

  /**
   * Text field containing static value that is to be returned by method.
   */
  JTextField staticTextField = new PlainTextField();

  /**
   * Label for the type combo box.
   */
  JLabel jLabel1 = new JLabel();
  /**
   * Combo box containing the type of the variable where the method result will
   * be stored.
   */

  JComboBox<?> typeComboBox = new TeraScribeComboBox(TcfVariable.VariableTypes);
  /**
   * Combo box containing the scope of the variable where the method result will
   * be stored.
   */

  JComboBox<?> scopeComboBox = new TeraScribeComboBox(TcfVariable.TCFScopes);
  /**
   * Scroll pane for the parameters table.
   */
  TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
  /**
   * Table of parameters that must be entered for the method.
   */
  MethodDefinitionTable parameterTable = new MethodDefinitionTable();
  
  private static final long serialVersionUID = 1933090812756659538L;
}
