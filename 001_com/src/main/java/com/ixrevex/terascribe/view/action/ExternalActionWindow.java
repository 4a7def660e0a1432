/*
 * A dialog for editing an ExternalAction specification, which runs either a command line or a DLL.
 * A "Type" combo box chooses which of two card panels is shown; each panel has a target text field
 * and a PropertyTable. setAction copies the specification into the widgets and updateAction copies
 * the widgets back. An item listener on the combo saves the panel being left and reloads the panel
 * being entered. The settingAction flag stops that save from firing while setAction itself moves
 * the combo.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.ExternalAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.action.component.PropertyTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.component.CustomEtchedBorder;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * The combo index is the action type: index 0 (ACTION_COMMANDLINE) selects the command panel, and
 * every other index is handled as the DLL panel.
 */
public class ExternalActionWindow extends ActionWindow {

	private static final long serialVersionUID = 4015778878883567402L;

	/**
	 * Creates a new instance of ExternalActionWindow
	 * 
	 * @param title
	 * @param specification
	 */
	public ExternalActionWindow(final String title,
			final QuerySpecification specification) throws HeadlessException {
		// The superclass takes the title and the specification; the widgets are laid out
		// afterwards in jbInit.
		super(title, specification);
		try {
			// Any exception from the layout code is only printed, so construction goes on and the
			// window may be left only partly built.
			jbInit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void addSearchUnitsToList() {

		// Only the visible panel's text field and table are registered, chosen by the current
		// combo index, so the hidden panel takes no part in searching.
		final int type = optionComboBox.getSelectedIndex();
		if (type == ACTION_COMMANDLINE) {
			addSearchUnitToList(commandTextField);
			addSearchUnitToList(commandTable);
		} else {
			addSearchUnitToList(dllTextField);
			addSearchUnitToList(dllTable);
		}
	}

	@Override
	protected void registerWindowModificationListener() {
		// Both panels are registered whichever one is shown, so an edit in either one, or a change
		// of type, reaches the same listener.
		addModificationListener(optionComboBox);
		addModificationListener(dllTextField);
		addModificationListener(dllTable);
		addModificationListener(commandTextField);
		addModificationListener(commandTable);
		// The tables also receive the listener object itself, not just the registration made
		// through addModificationListener.
		dllTable.setActionWindowModificationListener(modificationListener);
		commandTable.setActionWindowModificationListener(modificationListener);
	}

	@Override
	protected void setAction() {

		final ExternalAction spec = (ExternalAction) querySpecification;
		// While the flag is set, the DESELECTED branch of the item listener is skipped, so moving
		// the combo does not write the old panel's text into the specification it is loading from.
		settingAction = true;
		try {
			optionComboBox.setSelectedIndex(spec.getExternalActionType());
		} finally {
			settingAction = false;
		}
		// If the index did not change, setSelectedIndex fires no item events, so the panel is
		// shown and filled here explicitly; if it did change, the SELECTED event has already done
		// the same work once.
		final int type = spec.getExternalActionType();
		if (type == ACTION_COMMANDLINE) {
			showCommandPanel();
			setActonForCommandPanel(spec);
		} else {
			showDLLPanel();
			setActonForDLLPanel(spec);
		}
	}

	@Override
	protected void updateAction() {

		final ExternalAction spec = (ExternalAction) querySpecification;
		// The type is taken from the combo rather than the specification, so the saved type always
		// matches the panel whose text is stored.
		final int type = optionComboBox.getSelectedIndex();
		spec.setExternalActionType(type);
		if (type == ACTION_COMMANDLINE) {
			updateActonForCommandPanel(spec);
		} else {
			updateActonForDLLPanel(spec);
		}
	}

	private String getFilePath(final String theTitle,
			final String fileDescription, final String[] fileExtensions) {
		// A single filter is built from the description and extensions; callers read a null result
		// as no file chosen.
		final ExtensionFilter[] filter = { new ExtensionFilter(fileDescription,
				fileExtensions) };
		return Application.getInstance().getFileChooser().getFilePath(
				theTitle, filter, true);
	}

	private void jbInit() throws Exception {

		// The preferred size is 550 by 300, and the minimum keeps the height at 300 while letting
		// the width shrink to 400.
		setSize(new Dimension(550, 300));
		setMinimumSize(new Dimension(400, 300));

		this.getContentPane().add(jPanel1, BorderLayout.NORTH);
		this.getContentPane().add(jPanel2, BorderLayout.CENTER);

		jPanel1.setLayout(new GridBagLayout());

		jPanel1.setBorder(border1);
		jLabel1.setText("Type:");
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(11, 10, 10, 10), 0, 0));
		// The combo spans the rest of the row and stretches horizontally, but its right inset of
		// 100 keeps it short of the window's edge.
		jPanel1.add(optionComboBox, new GridBagConstraints(1, 0,
				GridBagConstraints.REMAINDER, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 10, 100), 0, 0));

		dllLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		dllLabel.setText("DLL:");
		dllFileBrowseButton.setText("Browse");
		dllTableLabel.setText("Parameters:");
		// The scroll pane takes the table's own viewport instead of wrapping the table.
		jScrollPane1.setViewport(dllTable.getTableViewport());

		commandLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		commandLabel.setText("Command:");
		commandTableLabel.setText("Environment Variable:");
		jScrollPane2.setViewport(commandTable.getTableViewport());

		javaLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		javaLabel.setText("Path:");

		javaFileBrowseButton.setText("Browse");
		jLabel2.setText("Java Server:");
		jLabel3.setText("Port:");
		buttonGroup.add(javaClassRadioButton);
		buttonGroup.add(javaBeanRadioButton);
		javaClassRadioButton.setText("Java Class");
		javaBeanRadioButton.setText("Java Bean");
		javaClassRadioButton.setSelected(true);

		javaTableLabel.setText("Arguments");
		jScrollPane3.setViewport(javaTable.getTableViewport());

		// Each card is keyed by its OPTIONS string, the same text the combo shows, so the item
		// listener can match the selected item to a card by name.
		jPanel2.setLayout(new CardLayout());
		jPanel2.add(dllPanel, OPTIONS[ACTION_DLL]);
		dllPanel.setLayout(new BorderLayout());
		dllPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		dllPanel.add(jScrollPane1, BorderLayout.CENTER);
		dllPanel.add(jPanel3, BorderLayout.NORTH);
		jPanel3.setLayout(new GridBagLayout());
		jPanel3.add(dllLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(7, 0, 5, 0), 0, 2));
		// RELATIVE width makes the text field fill up to the next-to-last column, leaving column 2
		// for the Browse button.
		jPanel3.add(dllTextField, new GridBagConstraints(1, 0,
				GridBagConstraints.RELATIVE, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 2));
		jPanel3.add(dllFileBrowseButton, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0));
		// The table caption spans the label and field columns, and its internal padding of 35
		// widens it.
		jPanel3.add(dllTableLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 10), 35, 0));

		// The command panel has no Browse button, so its text field spans to the end of the row
		// with REMAINDER.
		jPanel2.add(commandPanel, OPTIONS[ACTION_COMMANDLINE]);
		commandPanel.setLayout(new BorderLayout());
		commandPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		commandPanel.add(jScrollPane2, BorderLayout.CENTER);
		commandPanel.add(jPanel4, BorderLayout.NORTH);
		jPanel4.setLayout(new GridBagLayout());
		jPanel4.add(commandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 5, 0), 0, 2));
		jPanel4.add(commandTextField, new GridBagConstraints(1, 0,
				GridBagConstraints.REMAINDER, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 2));
		jPanel4.add(commandTableLabel, new GridBagConstraints(0, 1, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 10), 35, 0));

		javaPanel.setLayout(new BorderLayout());
		javaPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		javaPanel.add(jScrollPane3, BorderLayout.CENTER);
		javaPanel.add(jPanel5, BorderLayout.NORTH);
		jPanel5.setLayout(new GridBagLayout());
		jPanel5.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,
						0, 0, 5), 0, 0));
		jPanel5.add(javaServerTextField, new GridBagConstraints(2, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, -5, 5, 5), 130, 2));
		jPanel5.add(jLabel3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7,
						5, 5, 5), 0, 0));
		jPanel5.add(javaPortTextField, new GridBagConstraints(5, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 10, 0));
		jPanel5.add(javaClassRadioButton, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		jPanel5.add(javaBeanRadioButton, new GridBagConstraints(-1, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		jPanel5.add(javaLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						0, 5, 0), 0, 2));
		jPanel5.add(javaTextField, new GridBagConstraints(1, 2,
				GridBagConstraints.RELATIVE, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 5), 0, 0));
		jPanel5.add(javaFileBrowseButton, new GridBagConstraints(5, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 10, 5, 5), 0, 0));
		jPanel5.add(javaTableLabel,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		// Switching the type saves the panel being left and loads the new one
		final ItemListener itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent evt) {
				// On a switch the combo fires DESELECTED for the old item before SELECTED for the
				// new one: the old panel is saved first, then the new panel is loaded from the
				// same specification.
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					// The combo holds the OPTIONS strings, so each item is cast to String and
					// compared by text; an item matching neither key changes nothing.
					final String command = (String) evt.getItem();
					if (command.equals(OPTIONS[ACTION_COMMANDLINE])) {
						showCommandPanel();
						// Both panels read the same target and items from the specification. After
						// a switch, the panel being loaded therefore shows the target that the
						// DESELECTED branch has just stored from the other panel.
						setActonForCommandPanel((ExternalAction) querySpecification);
					} else if (command.equals(OPTIONS[ACTION_DLL])) {
						showDLLPanel();
						setActonForDLLPanel((ExternalAction) querySpecification);
					}
				} else if (evt.getStateChange() == ItemEvent.DESELECTED && !settingAction) {
					// At this point the combo index already names the new type, so that type is
					// stored together with the text of the panel named by the deselected item.
					final ExternalAction spec = (ExternalAction) querySpecification;
					spec.setExternalActionType(optionComboBox.getSelectedIndex());
					if (OPTIONS[ACTION_COMMANDLINE].equals(evt.getItem())) {
						updateActonForCommandPanel(spec);
					} else {
						updateActonForDLLPanel(spec);
					}
				}
			}
		};
		optionComboBox.addItemListener(itemListener);

		final ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object obj = e.getSource();
				// One listener serves both Browse buttons and tells them apart by comparing the
				// event source against each button.
				if (obj == dllFileBrowseButton) {
					final String path = getFilePath(
							"Select Window Shared Library",
							"Window Dll Files(*.dll)",
							new String[] { ".dll" });
					// If the chooser returns null, the existing path in the field is kept.
					if (path != null) {
						dllTextField.setText(path);
					}
				} else if (obj == javaFileBrowseButton) {
					final String path = getFilePath(
							"Select Java File",
							"Java Archive and Class Files(*.jar;*.java;*.class)",
							new String[] { ".jar", ".java", ".class" });
					if (path != null) {
						javaTextField.setText(path);
					}
				}
			}
		};
		dllFileBrowseButton.addActionListener(al);
		javaFileBrowseButton.addActionListener(al);
	}

	private void setActonForCommandPanel(final ExternalAction spec) {
		// The same getTarget and getItems values feed the command panel here and the DLL panel
		// below; only the widgets differ.
		commandTextField.setText(spec.getTarget());
		commandTable.setData(spec.getItems());
	}

	private void setActonForDLLPanel(final ExternalAction spec) {
		dllTextField.setText(spec.getTarget());
		dllTable.setData(spec.getItems());
	}

	private void showCommandPanel() {
		// The panel's layout is cast back to the CardLayout installed in jbInit, and the card is
		// picked by its OPTIONS key.
		final CardLayout cl = (CardLayout) jPanel2.getLayout();
		cl.show(jPanel2, OPTIONS[ACTION_COMMANDLINE]);
	}

	private void showDLLPanel() {
		final CardLayout cl = (CardLayout) jPanel2.getLayout();
		cl.show(jPanel2, OPTIONS[ACTION_DLL]);
	}

	private void updateActonForCommandPanel(final ExternalAction spec) {
		// The table's editing is stopped before the target is stored, so the table is out of its
		// editing state when the saved specification is read. Only the target is written here; the
		// items are not copied back in this method.
		commandTable.stopEditing();
		spec.setTarget(commandTextField.getText());
	}

	private void updateActonForDLLPanel(final ExternalAction spec) {
		// This follows the same order as the command panel: the table's editing is stopped first,
		// then the target is taken from the DLL text field.
		dllTable.stopEditing();
		spec.setTarget(dllTextField.getText());
	}

	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel2 = new JPanel();
	JLabel dllLabel = new JLabel();
	JLabel commandLabel = new JLabel();
	JLabel javaLabel = new JLabel();
	PlainTextField dllTextField = new PlainTextField();
	PlainTextField commandTextField = new PlainTextField();
	JTextField javaTextField = new PlainTextField();
	JLabel dllTableLabel = new JLabel();
	JLabel commandTableLabel = new JLabel();
	JLabel javaTableLabel = new JLabel();
	ButtonGroup buttonGroup = new ButtonGroup();
	JButton dllFileBrowseButton = new JButton();
	JButton javaFileBrowseButton = new JButton();
	/**
	 * The items come from ExternalAction.ACTION_STRINGS, so each item's position equals the type
	 * value stored by setExternalActionType.
	 */
	JComboBox<?> optionComboBox = new TeraScribeComboBox(OPTIONS);
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel dllPanel = new JPanel();
	JPanel commandPanel = new JPanel();
	JPanel javaPanel = new JPanel();
	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
	TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
	TeraScribeScrollPane jScrollPane3 = new TeraScribeScrollPane();
	/**
	 * The DLL table is created with true and the command table with false; the flag is passed to
	 * PropertyTable unchanged.
	 */
	PropertyTable dllTable = new PropertyTable(true);
	PropertyTable commandTable = new PropertyTable(false);
	PropertyTable javaTable = new PropertyTable(true);
	/**
	 * The etched border draws in white and a grey of RGB 165, 163, 151, and it frames the Type row
	 * at the top.
	 */
	Border border1 = new CustomEtchedBorder(Color.white, new Color(165, 163,
			151), false, false, false, true);
	JLabel jLabel2 = new JLabel();
	JTextField javaServerTextField = new PlainTextField();
	JLabel jLabel3 = new JLabel();
	JTextField javaPortTextField = new PlainTextField();
	JRadioButton javaClassRadioButton = new JRadioButton();
	JRadioButton javaBeanRadioButton = new JRadioButton();
	/**
	 * These strings are the combo items and also the card names in the CardLayout, so all three
	 * uses have to stay in step.
	 */
	private static String[] OPTIONS = ExternalAction.ACTION_STRINGS;
	/**
	 * These indices into OPTIONS must match the type values that ExternalAction stores: 1 means
	 * DLL and 0 means command line.
	 */
	private static final int ACTION_DLL = 1;
	private static final int ACTION_COMMANDLINE = 0;
	/**
	 * This flag is true only while setAction changes the combo, and the finally block resets it
	 * even if that change throws.
	 */
	private boolean settingAction;

}
