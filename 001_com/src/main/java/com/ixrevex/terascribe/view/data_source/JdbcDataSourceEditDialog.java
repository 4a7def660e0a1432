/*
 * A modal dialog that edits the JDBC data source pair held by a lazy tree node. The Development
 * tab edits a JDBC source, and the Deployment tab edits an optional JDBC or ODBC source or reuses
 * the development one. showWindow loads the node's pair into the fields through setValue, shows
 * the dialog and blocks until it is hidden, then returns the option recorded by the OK, Cancel or
 * window-close handlers. Showing the dialog writes nothing back: saveInput must be called
 * separately to build a new DataSourcePair from the fields and store it on the node. The driver
 * combo box model supplies DatabaseTraits, which turn display names into driver class names and
 * decide whether the URL helper button is usable.
 */
package com.ixrevex.terascribe.view.data_source;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.model.data_source.combo_box.JdbcDriverComboBoxModel;
import com.ixrevex.terascribe.model.data_source.lazy_tree.JdbcDataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.query_specification.Property;
import com.ixrevex.terascribe.view.action.component.PropertyTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.component.TextFieldListener;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class JdbcDataSourceEditDialog extends JDialog implements ActionListener
{
	public JdbcDataSourceEditDialog(final JdbcDataSourcePairLazyTreeNode ds )
	{
		// Passing true makes the dialog modal, so setVisible(true) in showWindow does not return
		// until the dialog is hidden.
		super(Application.getInstance().getFrame(), "JDBC " + TeraScribeResourceBundle.getInstance().getString("DataSourceConfiguration"), true); //$NON-NLS-1$
		this.datasource = ds;
		// If jbInit throws, the exception is only printed and the dialog is still built, possibly
		// with a partial layout.
		try
		{
			jbInit();
			this.addWindowListener(new WindowAdapter() 
			{
				@Override
				public void windowClosing(WindowEvent we)
				{
					// Closing from the title bar records CLOSED_OPTION, which lets the caller tell
					// it apart from Cancel and OK.
					selectedValue = JOptionPane.CLOSED_OPTION;
				}
			});
		}
		catch(java.lang.Exception ex)
		{
			ex.printStackTrace();
		}
		// jbInit makes the combo box non-editable, and this line reverses that. A driver class the
		// model does not know can then be typed, and saveInput reads it from the editor.
		this.dvDriverClassComboBox.setEditable(true);
		this.dvDriverClassComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The URL button is enabled only while the model reports DatabaseTraits for the
				// current selection. Free text with no matching traits disables it.
				urlButton.setEnabled(((JdbcDriverComboBoxModel)(dvDriverClassComboBox.getModel())).getSelectedDatabaseTraits().isPresent());
			}
		});
	}

	/**
	 * Receives events from okButton, cancelButton and useDevelopementCheckBox, which jbInit
	 * registers with this dialog. Any other source is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if( source == okButton )
		{
			okButton_actionPerformed();
		}
		else if( source == cancelButton )
		{
			cancelButton_actionPerformed();
		}
		else if( source == useDevelopementCheckBox )
		{
			useDevelopementCheckBox_actionPerformed();
		}
	}

	/**
	 * Returns the live text of the development name field, whether or not it has been saved.
	 */
	public String getNodeName()
	{
		return dvNameTextField.getText();
	}

	/**
	 * Replaces the node's DataSourcePair with one built from the current field values. The flags,
	 * the properties, the development source and the deployment source are assembled in that
	 * order.
	 */
	public void saveInput()
	{
		EnumSet<DataSourcePair.Flag> dataSourcePairFlags = EnumSet.noneOf(DataSourcePair.Flag.class);

		if (jAskEachTimeCheckBox.isSelected())
		{
			dataSourcePairFlags.add(DataSourcePair.Flag.ASK_EACH_TIME);
		}
		if (useDevelopementCheckBox.isSelected())
		{
			dataSourcePairFlags.add(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);
		}

		// An active cell edit is committed first so getValueAt below sees the value being typed.
		// Without this, the last edited cell would be lost.
		if( propertiesTable.isEditing() )
		{
			propertiesTable.getCellEditor( propertiesTable.getEditingRow(), propertiesTable.getEditingColumn() ).stopCellEditing();
		}

		ImmutableMap.Builder<String, String> propertiesBuilder = ImmutableMap.builder();
		int rows = propertiesTable.getRowCount();

		// Rows whose key or value is null or blank are skipped, and kept keys and values are
		// stored untrimmed. For example, rows ("user","a"), (" ","x") and ("ssl","") produce only
		// user=a. Guava's build() throws IllegalArgumentException if two rows share the same key.
		for( int i = 0; i < rows; ++i )
		{
			String key = (String)propertiesTable.getValueAt(i, 0);

			if( key != null && key.trim().length() > 0 )
			{
				String value = (String)propertiesTable.getValueAt(i, 1);
				if( value != null && value.trim().length() > 0 )
				{
					propertiesBuilder.put(key, value);
				}
			}
		}
		ImmutableMap<String, String> properties = propertiesBuilder.build();

		Optional<String> selectedDriverClassName = Optional.absent();
		// The editor item is read rather than only the model selection, so typed text counts. If
		// it is null, the driver class stays absent.
		Object selectedItem = dvDriverClassComboBox.getEditor().getItem();
		if (selectedItem != null)
		{
			Optional<DatabaseTraits> selectedDatabaseTraits = ((JdbcDriverComboBoxModel)(dvDriverClassComboBox.getModel())).getSelectedDatabaseTraits();

			// When the model has traits for the selection, their driver class name is stored.
			// Otherwise the editor text itself is taken as the class name.
			if (selectedDatabaseTraits.isPresent())
			{
				selectedDriverClassName = Optional.of(selectedDatabaseTraits.get().getJdbcDriverClassName());
			}
			else
			{
				selectedDriverClassName = Optional.of(selectedItem.toString());
			}
		}

		JdbcDataSource.Builder developDataSourceBuilder = JdbcDataSource.builder();
		developDataSourceBuilder.setDriverClass(selectedDriverClassName);
		developDataSourceBuilder.setName(dvNameTextField.getText());
		developDataSourceBuilder.setProperties(properties);
		// An empty URL field becomes absent. Whitespace-only text is not empty and is kept as
		// given.
		developDataSourceBuilder.setUrl(!dvUrlTextField.getText().isEmpty() ? Optional.of(dvUrlTextField.getText()) : Optional.<String>absent());
		// UserInfo takes the password first and the username second, both here and in the
		// deployment branch.
		developDataSourceBuilder.setUserInfo(new UserInfo( new String( dvPasswordTextField.getPassword() ), dvUserNameTextField.getText() ));
		JdbcDataSource developDataSource = developDataSourceBuilder.build();

		Optional<DataSource> deployDataSource;

		// The deployment source is built from the deployment tab only when "same as development"
		// is unchecked.
		if( !useDevelopementCheckBox.isSelected() )
		{
			// valueOf works on the combo text, and jbInit fills the combo with exactly the JDBC
			// and ODBC enum names.
			DataSourceType type = DataSourceType.valueOf((String)dpTypeComboBox.getSelectedItem());
			String userName = dpUsernameTextField.getText();
			String password = new String( dpPasswordField.getPassword() );
			UserInfo userInfo = new UserInfo(password, userName);

			switch( type )
			{
			case ODBC :
				// An ODBC deployment uses the name field for both of its first two constructor
				// arguments.
				deployDataSource = Optional.<DataSource>of(new OdbcDataSource(dpNameTextField.getText(), dpNameTextField.getText(), userInfo));
				break;
			case JDBC :
				// A JDBC deployment copies the development driver class, URL and properties. Only
				// its name and credentials come from the deployment tab.
				JdbcDataSource.Builder deployBuilder = JdbcDataSource.builder();
				deployBuilder.setDriverClass(developDataSource.getDriverClass());
				deployBuilder.setName(dpNameTextField.getText());
				deployBuilder.setProperties(properties);
				deployBuilder.setUrl(developDataSource.getUrl());
				deployBuilder.setUserInfo(userInfo);
				deployDataSource = Optional.<DataSource>of(deployBuilder.build());
				break;
			// Any other enum constant fails loudly instead of saving a pair with no deployment
			// source.
			default :
				throw new UnsupportedOperationException();
			}
		}
		else
		{
			// With "same as development" checked, no deployment source is stored and the
			// deployment inputs are disabled.
			deployDataSource = Optional.absent();
			setDeploymentInputEnable(false);
		}

		// The EnumSet is copied into an immutable set so that the pair does not share the mutable
		// local set.
		datasource.setDataSourcePair(new DataSourcePair<DataSource>(deployDataSource, developDataSource, ImmutableSet.copyOf(dataSourcePairFlags)));
	}

	/**
	 * Fills every field from the node's current pair. The development source is cast to
	 * JdbcDataSource each time, so a non-JDBC development source would fail with
	 * ClassCastException.
	 */
	public void setValue()
	{
		dvNameTextField.setText(((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getName());
		dvUrlTextField.setText(((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getUrl().or(""));
		Optional<String> selectedDriverClassName = ((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getDriverClass();
		if (selectedDriverClassName.isPresent())
		{
			// A stored class name is looked up in the registry to show its display name, so the
			// combo matches a model entry. An unknown class is shown as raw text.
			Optional<DatabaseTraits> selectedDatabaseTraits = TeraScribeBundleActivator.getRegistries().getDatabaseTraitsRegistry().getDatabaseTraitsByDriverClassName(selectedDriverClassName.get());
			String selectedItem;
			if (selectedDatabaseTraits.isPresent())
			{
				selectedItem = selectedDatabaseTraits.get().getDisplayName();
			}
			else
			{
				selectedItem = selectedDriverClassName.get();
			}
			// The selected item and the editor item are both set because the combo is editable,
			// and saveInput reads the editor.
			dvDriverClassComboBox.setSelectedItem(selectedItem);
			dvDriverClassComboBox.getEditor().setItem(selectedItem);
		}
		dvUserNameTextField.setText(((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getUserInfo().getUserName().or(""));
		dvPasswordTextField.setText(((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getUserInfo().getPassword().or(""));
		jAskEachTimeCheckBox.setSelected(datasource.getDataSourcePair().isAskEachTime());

		// Properties are copied from the development source's map into Property rows, in the map's
		// iteration order.
		ArrayList<Property> properties = new ArrayList<>();
		for(Map.Entry<String, String> entry : ((JdbcDataSource)datasource.getDataSourcePair().getDevelopDataSource()).getProperties().entrySet())
		{
			properties.add(new Property(entry.getKey(), entry.getValue()));
		}
		propertiesTable.setData(properties);
		// The listeners bound to the name and username fields are told to update the components
		// they were built with, okButton and jAskEachTimeCheckBox, for the text just loaded.
		this.sourceNameTextFieldListener.enableComponent();
		this.usernameTextFieldListener.enableComponent();

		useDevelopementCheckBox.setSelected(datasource.getDataSourcePair().isUseDevelopDataSource());

		// When the development source is reused, the deployment fields are left as they are.
		if( !useDevelopementCheckBox.isSelected() )
		{
			if( datasource.getDataSourcePair().getDeployDataSource().isPresent() )
			{
				// The stored type's enum name is selected, which matches one of the two strings
				// added in jbInit.
				dpTypeComboBox.setSelectedItem(datasource.getDataSourcePair().getDeployDataSource().get().getType().name());
				dpNameTextField.setText(datasource.getDataSourcePair().getDeployDataSource().get().getName());
				dpUsernameTextField.setText(datasource.getDataSourcePair().getDeployDataSource().get().getUserInfo().getUserName().or(""));
				dpPasswordField.setText(datasource.getDataSourcePair().getDeployDataSource().get().getUserInfo().getPassword().or(""));
			}
			else
			{
				// A pair with no deployment source but the flag unset defaults the type to JDBC.
				dpTypeComboBox.setSelectedItem(DataSourceType.JDBC.name());
			}
		}
	}

	/**
	 * The return value is CANCEL_OPTION for Cancel, YES_OPTION for OK, CLOSED_OPTION for a
	 * title-bar close, or NO_OPTION if none of those ran.
	 */
	public int showWindow()
	{
		setValue();
		this.pack();
		this.setVisible( true );
		return selectedValue;
	}

	/**
	 * Cancel only hides the dialog and records the result. It does not touch the node.
	 */
	void cancelButton_actionPerformed()
	{
		this.setVisible( false );
		this.dispose();
		this.selectedValue = JOptionPane.CANCEL_OPTION;
	}

	/**
	 * OK also writes nothing back. The caller reacts to YES_OPTION, for example by calling
	 * saveInput.
	 */
	void okButton_actionPerformed()
	{
		this.setVisible( false );
		this.dispose();
		this.selectedValue = JOptionPane.YES_OPTION;
	}

	void useDevelopementCheckBox_actionPerformed()
	{
		// A checked box disables the deployment inputs, and an unchecked box enables them.
		setDeploymentInputEnable( !useDevelopementCheckBox.isSelected() );
	}

	/**
	 * Builds three areas. The Development tab uses grid rows 0 to 7: name, driver, URL, properties
	 * label, table, ask-each-time, username and password. The Deployment tab lists its rows top to
	 * bottom. A button panel sits at the bottom.
	 */
	private void jbInit() throws Exception
	{
		// Pressing Enter in the dialog activates OK.
		this.getRootPane().setDefaultButton( this.okButton );

		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel panel1 = new JPanel();
		panel1.setLayout( new GridBagLayout() );
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();
		JLabel jLabel4 = new JLabel();
		JLabel jLabel5 = new JLabel();
		JLabel jLabel6 = new JLabel();

		jLabel1.setText( TeraScribeResourceBundle.getInstance().getString("DataSourceName") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		jLabel2.setText( TeraScribeResourceBundle.getInstance().getString("DriverClass") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		urlButton = new JButton( TeraScribeResourceBundle.getInstance().getString("URL") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		urlButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Optional<DatabaseTraits> selectedDatabaseTraits = ((JdbcDriverComboBoxModel)(dvDriverClassComboBox.getModel())).getSelectedDatabaseTraits();

				// With no traits there is no URL template to offer, so the click does nothing.
				if (!selectedDatabaseTraits.isPresent())
				{
					return;
				}

				// The URL dialog is built for the selected traits, and its option is read as soon
				// as setVisible returns.
				JdbcUrlDialog urlDialog = new JdbcUrlDialog(selectedDatabaseTraits.get());

				urlDialog.setVisible(true);
				switch (urlDialog.getSelectedOption())
				{
				// The URL field is overwritten only on OK with a present URL. Any other outcome
				// leaves it unchanged.
				case JOptionPane.OK_OPTION :
					Optional<String> url = urlDialog.getUrl();
					if (url.isPresent())
					{
						dvUrlTextField.setText(url.get());
					}
					break;
				default :
				}
			}
		});

		jLabel4.setText( TeraScribeResourceBundle.getInstance().getString("Properties") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		jLabel5.setText( TeraScribeResourceBundle.getInstance().getString("Username") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		jLabel6.setText( TeraScribeResourceBundle.getInstance().getString("Password") + ":" ); //$NON-NLS-1$ //$NON-NLS-2$
		TeraScribeScrollPane tableScrollPane = new TeraScribeScrollPane();

		// These two enum names are the only type choices, which keeps DataSourceType.valueOf in
		// saveInput in range.
		this.dpTypeComboBox.addItem( DataSourceType.JDBC.name() );
		this.dpTypeComboBox.addItem( DataSourceType.ODBC.name() );
		this.dvNameTextField.getDocument().addDocumentListener( sourceNameTextFieldListener );
		// The constructor later makes this combo box editable again.
		this.dvDriverClassComboBox.setEditable( false );
		tableScrollPane.setViewport( this.propertiesTable.getTableViewport() );
		this.dvUserNameTextField.getDocument().addDocumentListener( usernameTextFieldListener );

		// The check box starts disabled. usernameTextFieldListener is wired to it and to the
		// username field.
		jAskEachTimeCheckBox.setEnabled( false );
		jAskEachTimeCheckBox.setMaximumSize( new Dimension( 400, 21 ) );
		jAskEachTimeCheckBox.setMargin( new Insets( 0, 0, 0, 0 ) );
		jAskEachTimeCheckBox.setText( TeraScribeResourceBundle.getInstance().getString("AskEachTime") ); //$NON-NLS-1$

		panel1.add( this.dvNameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 11, 0, 0, 21 ), 234, -2) );
		panel1.add( this.dvDriverClassComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 6, 0, 0, 21 ), 119, -2) );
		panel1.add( jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 27, 0, 0 ), 35, 0) );
		panel1.add( this.dvUrlTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 6, 0, 0, 21 ), 234, -2) );
		panel1.add( urlButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 9, 27, 0, 0 ), 74, 0) );
		panel1.add( jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 27, 0, 0 ), 45, 0) );
		panel1.add( this.dvPasswordTextField, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 10, 21 ), 236, -2) );
		panel1.add( jLabel5, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 27, 0, 0 ), 45, 0) );
		panel1.add( this.jAskEachTimeCheckBox, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 27, 0, 0 ), 30, 0) );
		panel1.add( this.dvUserNameTextField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 21 ), 234, -2) );
		panel1.add( jLabel6, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 27, 10, 0 ), 45, 0) );
		// The properties table spans both columns and is the only development component with
		// weighty 1.0, so it takes any extra height.
		panel1.add( tableScrollPane, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 28, 10, 20 ), 0, 0) );
		panel1.add( jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 0, 26, 0, 1 ), 4, 0) );
		tableScrollPane.getViewport().add( this.propertiesTable, null );

		JPanel panel2 = new JPanel();
		panel2.setLayout( new GridBagLayout() );
		JLabel jLabel7 = new JLabel();
		JLabel jLabel8 = new JLabel();
		JLabel jLabel10 = new JLabel();
		JLabel jLabel11 = new JLabel();

		jLabel7.setText( TeraScribeResourceBundle.getInstance().getString("Type") + ':' ); 
		jLabel8.setText( TeraScribeResourceBundle.getInstance().getString("Name") + ':' ); 
		jLabel10.setText( TeraScribeResourceBundle.getInstance().getString("Username") + ':' ); 
		jLabel11.setText( TeraScribeResourceBundle.getInstance().getString("Password") + ':' ); 

		this.useDevelopementCheckBox.setText( TeraScribeResourceBundle.getInstance().getString("SameasDevelopment") );
		this.useDevelopementCheckBox.addActionListener( this );

		// row advances after each right-hand component, so every label shares a row with its
		// field.
		int row = 0;
		panel2.add( this.useDevelopementCheckBox, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 22, 0, 0 ), 0, 0) );
		panel2.add( jLabel7, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 22, 0, 0 ), 0, 0) );
		panel2.add( this.dpTypeComboBox, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 10 ), 0, 0) );
		panel2.add( jLabel8, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 22, 0, 0 ), 0, 0) );
		panel2.add( this.dpNameTextField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 10 ), 0, 2) );
		panel2.add( jLabel10, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 22, 0, 0 ), 0, 0) );
		panel2.add( this.dpUsernameTextField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 10 ), 0, 2) );
		panel2.add( jLabel11, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 22, 0, 0 ), 0, 0) );
		panel2.add( this.dpPasswordField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 10 ), 0, 2) );
		// The filler panel has weighty 1.0 and soaks up spare height, which keeps the deployment
		// rows at the top.
		panel2.add( new JPanel(), new GridBagConstraints(0, row, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0) );

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new GridBagLayout() );

		this.okButton.setText( TeraScribeResourceBundle.getInstance().getString("OK") ); 
		this.okButton.addActionListener( this );
		this.cancelButton.addActionListener( this );
		this.cancelButton.setText( TeraScribeResourceBundle.getInstance().getString("Cancel") ); 

		buttonPanel.add( this.cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 18, 54, 13, 55 ), 13, 6) );
		// OK sits in column 0 and Cancel in column 1, on the same grid row.
		buttonPanel.add( this.okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 18, 54, 5, 5 ), 31, 6) );
		// Tab titles are literal strings and are not taken from the resource bundle.
		tabbedPane.add( panel1, "Development" ); 
		tabbedPane.add( panel2, "Deployment" ); 
		this.getContentPane().add( tabbedPane, BorderLayout.CENTER );
		this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );

		// Minimum and preferred size are both 400x420, so pack in showWindow sizes the dialog to
		// at least that.
		this.setMinimumSize(new Dimension(400,420));
		this.setPreferredSize(new Dimension(400,420));
		Application.getInstance().setDialogLocation(this);
	}

	/**
	 * setEnabled is called only when a component's state actually differs from the requested one.
	 */
	private void setDeploymentInputEnable( boolean enable )
	{
		if( this.dpTypeComboBox.isEnabled() != enable ) { this.dpTypeComboBox.setEnabled( enable ); }
		if( this.dpNameTextField.isEnabled() != enable ) { this.dpNameTextField.setEnabled( enable ); }
		if( this.dpUsernameTextField.isEnabled() != enable ) { this.dpUsernameTextField.setEnabled( enable ); }
		if( this.dpPasswordField.isEnabled() != enable ) { this.dpPasswordField.setEnabled( enable ); }
	}

	/**
	 * Starts as NO_OPTION and is overwritten by the OK, Cancel or window-close handlers.
	 */
	private int selectedValue = JOptionPane.NO_OPTION;
	private final JdbcDataSourcePairLazyTreeNode datasource;
	private JButton urlButton;
	JTextField dvNameTextField = new PlainTextField();
	JTextField dvUrlTextField = new PlainTextField();
	/**
	 * The JdbcDriverComboBoxModel supplies the DatabaseTraits used by the URL button and by
	 * saveInput.
	 */
	JComboBox dvDriverClassComboBox = new TeraScribeComboBox(new JdbcDriverComboBoxModel());
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	PropertyTable propertiesTable = new PropertyTable(false);
	JTextField dvUserNameTextField = new PlainTextField();
	JPasswordField dvPasswordTextField = new TeraScribePasswordField();
	JCheckBox jAskEachTimeCheckBox = new JCheckBox();
	/**
	 * Field initializers run in textual order, so these listeners must stay below the fields they
	 * receive. Moving them up would pass null components.
	 */
	TextFieldListener sourceNameTextFieldListener = new TextFieldListener( this.dvNameTextField, this.okButton );
	/**
	 * This listener ties jAskEachTimeCheckBox to the username field.
	 */
	TextFieldListener usernameTextFieldListener = new TextFieldListener( this.dvUserNameTextField, this.jAskEachTimeCheckBox );
	JCheckBox useDevelopementCheckBox = new JCheckBox();
	JComboBox dpTypeComboBox = new TeraScribeComboBox();
	JTextField dpNameTextField = new PlainTextField();
	JTextField dpUsernameTextField = new PlainTextField();
	JPasswordField dpPasswordField = new TeraScribePasswordField();

	private static final long serialVersionUID = -4716161264966280386L;
}
