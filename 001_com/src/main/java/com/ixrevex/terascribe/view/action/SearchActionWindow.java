/*
 * Provides a tabbed Swing window that edits a SearchAction query specification. A select-type
 * combo box picks one of three modes by index: 0 for Normal, 1 for SummariesofGroups and 2 for
 * SummaryofAllRows. The mode decides which column tables are shown and reloaded, whether the Group
 * tab is present, and whether the distinct and total row options are enabled. Switching modes
 * rewrites the column functions and lists held in the spec. Several tables are bound to the same
 * spec lists, so handleTableChanges copies each name, function, insert or delete edit to the
 * sibling tables. setAction loads the spec into the widgets, and updateAction writes the widget
 * values back into it.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateGroupTable;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateOrderTable;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateSelectTable;
import com.ixrevex.terascribe.view.action.component.DSColumnCriteriaTable;
import com.ixrevex.terascribe.view.action.component.DSColumnGroupCriteriaTable;
import com.ixrevex.terascribe.view.action.component.DSColumnJoinTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalOrderTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalSelectTable;
import com.ixrevex.terascribe.view.action.component.DSTableDataChangeActionEvent;
import com.ixrevex.terascribe.view.action.component.DSTableItemFunctionChangeActionEvent;
import com.ixrevex.terascribe.view.action.component.DSTableItemNameChangeActionEvent;
import com.ixrevex.terascribe.view.action.component.DatasourceTable;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Also acts as the ItemListener for the select-type combo and for the two max-row radio buttons.
 */
public class SearchActionWindow extends DatasourceActionWindow implements
		ItemListener {

	/**
	 * Holds all nine column tables in creation order, so that stopEditingTables and
	 * registerWindowModificationListener can reach each of them, including tables on hidden tabs.
	 */
	ArrayList<DatasourceTable> tables = new ArrayList<DatasourceTable>();
	DSColumnNormalSelectTable selectTable;
	DSColumnNormalOrderTable orderByTable;
	DSColumnAggregateSelectTable selectAggregateTable;
	DSColumnAggregateOrderTable orderByAggregateTable;
	/**
	 * Built with a false flag, unlike selectAggregateTable, but setAction binds it to the same
	 * select-column list of the spec.
	 */
	DSColumnAggregateSelectTable selectAggregateAllTable;
	DSColumnAggregateGroupTable groupByAggregateTable;
	DSColumnGroupCriteriaTable groupCriteriaTable;
	DSColumnCriteriaTable criteriaTable;
	DSColumnJoinTable joinTable;
	JTabbedPane jTabbedPane1;
	SearchSelectPanel selectPanel;
	SearchResultPanel resultPanel;
	SearchJoinPanel joinPanel;
	SearchOutputPanel outputPanel;
	SearchGroupPanel groupPanel;
	private static final long serialVersionUID = 4659215053179515640L;

	TeraScribeComboBox selectTypeCombo;

	PlainTextField startRowTextField;

	JCheckBox distinctRowCheckBox;

	JCheckBox totalRowCheckBox;

	PlainTextField limitToNumberTextField;

	JRadioButton noMaximumButton;

	JRadioButton limitToButton;

	PlainTextField outputText;

	JRadioButton arrayButton;

	JRadioButton domButton;

	/**
	 * If jbInit throws, the exception is printed and the window stays only partly built.
	 */
	public SearchActionWindow(String title, SearchAction specification)
			throws HeadlessException {
		super(title, specification);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: sibling tables are first told about the edit, then the tables of the
	 * current mode are reloaded, and then the join table gets the spec again before the superclass
	 * handles the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		handleTableChanges(e);
		reloadTables();
		joinTable.setQuerySpecification(querySpecification);
		super.actionPerformed(e);
	}

	/**
	 * Returns false when the spec refuses the table, or when the join prompt returns -1 or 0. A
	 * result of 2 switches to the Joins tab and adds a join to the spec's candidate table. Any
	 * other result accepts the table without adding a join.
	 */
	@Override
	public boolean canAddTable(DatasourceTable table, String dsName,
			String dsType, String tableOwner, String tableName) {
		SearchAction searchAction = (SearchAction) querySpecification;
		if (!searchAction.canAddTable(tableOwner, tableName)) {
			showOnlyOneTableMessage();
			return false;
		} else if (searchAction.needProcessJoin(tableName)) {
			int rst = showJoinMessage(tableName);
			if (rst == -1) {
				return false;
			} else if (rst == 0) {
				return false;
			} else if (rst == 2) {
				jTabbedPane1.setSelectedComponent(joinPanel);
				defineJoin(dsName, dsType, tableName, searchAction
						.getCandidateJoinTableFor(tableName));
			}
		}
		return true;
	}

	/**
	 * Does nothing if any argument is null; canAddTable passes the datasource type as dsTable.
	 */
	public void defineJoin(String dsName, String dsTable, String firstTable,
			String secondTable) {
		if (dsName == null || dsTable == null || firstTable == null
				|| secondTable == null)
			return;
		joinTable.addJoin(dsName, dsTable, firstTable, secondTable);
	}

	/**
	 * Brings forward the tab that holds a unit found by search, so the match is visible. Units not
	 * listed here, such as the join table, leave the selected tab unchanged.
	 */
	@Override
	public void firstFoundFor(FindAndReplaceable unit) {
		if (unit == selectTable || unit == orderByTable
				|| unit == criteriaTable || unit == selectAggregateTable
				|| unit == orderByAggregateTable
				|| unit == selectAggregateAllTable) {
			jTabbedPane1.setSelectedComponent(selectPanel);
		} else if (unit == limitToNumberTextField
				|| unit == startRowTextField) {
			jTabbedPane1.setSelectedComponent(resultPanel);
		} else if (unit == outputText) {
			jTabbedPane1.setSelectedComponent(outputPanel);
		} else if (unit == groupByAggregateTable
				|| unit == groupCriteriaTable) {
			jTabbedPane1.setSelectedComponent(groupPanel);
		}
	}

	/**
	 * For the combo, the DESELECTED event carries the old item while getSelectedIndex already
	 * gives the new mode. convertData therefore learns both the target mode and whether the source
	 * mode was Normal. The SELECTED event then stores the new index in the spec.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == selectTypeCombo) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				Object oldItem = e.getItem();
				convertData(oldItem.equals(TeraScribeResourceBundle
						.getInstance().getString("Normal")));
				changePanel();
			} else {
				SearchAction spec = (SearchAction) querySpecification;
				if (spec == null)
					return;
				spec
						.setSelectState(this.selectTypeCombo
								.getSelectedIndex());
				updateCurrentSpecification();
			}
		} else if (e.getSource() == this.noMaximumButton) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (limitToNumberTextField.isEnabled()) {
					limitToNumberTextField.setEnabled(false);
				}
			}
		} else if (e.getSource() == this.limitToButton) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (!limitToNumberTextField.isEnabled()) {
					limitToNumberTextField.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Editing in every table is stopped first, so that no cell is still being edited while values
	 * are read into the spec.
	 */
	@Override
	public void updateAction() {
		stopEditingTables();
		SearchAction spec = (SearchAction) querySpecification;
		if (spec == null)
			return;
		spec.updateDatasource();
		spec.setSelectState(this.selectTypeCombo.getSelectedIndex());
		// The no-maximum option stores null rather than the text of the limit field.
		String maxRow = this.noMaximumButton.isSelected() ? null
				: this.limitToNumberTextField.getText();
		spec.setMaxRows(maxRow);
		// An empty start-row field is stored as null, the same as an unset value.
		String startRow = startRowTextField.getText();
		if (startRow == null || startRow.length() == 0) {
			startRow = null;
		}
		spec.setStartRowIndex(startRow);
		// The checkboxes are enabled only in mode 0, so in the other modes both flags are stored
		// as false whatever the checkbox state.
		spec.setGettingDistinctRows(distinctRowCheckBox.isEnabled() ? distinctRowCheckBox
				.isSelected()
				: false);
		spec.setGettingTotalRows(totalRowCheckBox.isEnabled() ? totalRowCheckBox
				.isSelected()
				: false);
		spec.setResultSetName(this.outputText.getText());
		spec
				.setResultSetType(arrayButton.isSelected() ? Constants.ResultVarType.Array
						: Constants.ResultVarType.DOM);

		// The warning dialog appears only after every value has been written, so the spec is
		// updated even when some tables still lack joins.
		ArrayList<String> notJoinedTable = spec.getNotJoinedTables();
		if (notJoinedTable != null && notJoinedTable.size() > 0) {
			showTableNeedJoinDialog(notJoinedTable.toArray(new String[0]),
					"Search");
		}
	}

	/**
	 * Fills the find list with the tables of the current mode, compared against the bundle's label
	 * strings. The text fields are added in every mode.
	 */
	@Override
	protected void addSearchUnitsToList() {
		String selectType = (String) selectTypeCombo.getSelectedItem();
		if (selectType == TeraScribeResourceBundle.getInstance().getString(
				"Normal")) {
			addSearchUnitToList(this.selectTable);
			addSearchUnitToList(this.orderByTable);
			addSearchUnitToList(this.criteriaTable);
		} else if (selectType == TeraScribeResourceBundle.getInstance()
				.getString("SummariesofGroups")) {
			addSearchUnitToList(this.selectAggregateTable);
			addSearchUnitToList(this.orderByAggregateTable);
			addSearchUnitToList(this.criteriaTable);
		} else if (selectType == TeraScribeResourceBundle.getInstance()
				.getString("SummaryofAllRows")) {
			addSearchUnitToList(this.selectAggregateAllTable);
			addSearchUnitToList(this.criteriaTable);
		}
		// Four tabs are always present, so a count of five means the Group tab is shown and its
		// two tables are searchable.
		if (jTabbedPane1.getTabCount() == 5) {
			addSearchUnitToList(this.groupByAggregateTable);
			addSearchUnitToList(this.groupCriteriaTable);
		}
		addSearchUnitToList(this.limitToNumberTextField);
		addSearchUnitToList(this.startRowTextField);
		addSearchUnitToList(this.outputText);
	}

	/**
	 * Each table is watched for modifications and also gets the listener itself, so that it can
	 * report its own internal edits.
	 */
	@Override
	protected void registerWindowModificationListener() {
		ListIterator<DatasourceTable> iter = tables.listIterator();
		while (iter.hasNext()) {
			DatasourceTable table = iter.next();
			addModificationListener(table);
			table.setActionWindowModificationListener(modificationListener);
		}
		this.addModificationListener(this.selectTypeCombo);
		this.addModificationListener(this.noMaximumButton);
		this.addModificationListener(this.limitToButton);
		this.addModificationListener(this.limitToNumberTextField);
		this.addModificationListener(this.startRowTextField);
		this.addModificationListener(this.distinctRowCheckBox);
		this.addModificationListener(this.totalRowCheckBox);
		this.addModificationListener(this.outputText);
		this.addModificationListener(this.arrayButton);
		this.addModificationListener(this.domButton);
	}

	/**
	 * The normal, aggregate and all-rows select tables are all bound to one select-column list,
	 * and both order tables to one order-column list. This sharing is why handleTableChanges must
	 * keep them in step.
	 */
	@Override
	protected void setAction() {
		SearchAction spec = (SearchAction) querySpecification;
		if (spec == null)
			return;
		selectTable.setData(spec.getSelectColumns());
		selectTable.setActionWindow(this);
		orderByTable.setData(spec.getOrderColumns());
		orderByTable.setActionWindow(this);
		selectAggregateTable.setData(spec.getSelectColumns());
		selectAggregateTable.setActionWindow(this);
		orderByAggregateTable.setData(spec.getOrderColumns());
		orderByAggregateTable.setActionWindow(this);
		selectAggregateAllTable.setData(spec.getSelectColumns());
		selectAggregateAllTable.setActionWindow(this);
		groupByAggregateTable.setData(spec.getGroupColumns());
		groupByAggregateTable.setActionWindow(this);
		groupCriteriaTable.setData(spec.getGroupCriterias());
		groupCriteriaTable.setActionWindow(this);
		criteriaTable.setData(spec.getCriterias());
		criteriaTable.setActionWindow(this);
		joinTable.setData(spec.getJoins());
		joinTable.setQuerySpecification(spec);
		joinTable.setActionWindow(this);

		// The item listener is detached while the stored index is applied, so loading a spec does
		// not run convertData on it. changePanel is then called directly to set up the tabs and
		// checkboxes for that mode.
		selectTypeCombo.removeItemListener(this);
		selectTypeCombo.setSelectedIndex(spec.getSelectState());
		changePanel();
		selectTypeCombo.addItemListener(this);

		// The two criteria tables get no action listener here, so their edits do not pass through
		// actionPerformed.
		selectTable.addActionListener(this);
		orderByTable.addActionListener(this);
		selectAggregateTable.addActionListener(this);
		selectAggregateAllTable.addActionListener(this);
		orderByAggregateTable.addActionListener(this);
		groupByAggregateTable.addActionListener(this);
		joinTable.addActionListener(this);

		// The radio listeners are detached during loading, and the enabled state of the limit
		// field is set by hand to match the stored max row.
		noMaximumButton.removeItemListener(this);
		limitToButton.removeItemListener(this);
		String maxRow = spec.getMaxRows();
		if (maxRow == null) {
			noMaximumButton.setSelected(true);
			limitToNumberTextField.setEnabled(false);
		} else {
			limitToButton.setSelected(true);
			if (!limitToNumberTextField.isEnabled()) {
				limitToNumberTextField.setEnabled(true);
			}
			limitToNumberTextField.setText(maxRow);
		}
		noMaximumButton.addItemListener(this);
		limitToButton.addItemListener(this);

		// A null start row leaves whatever text the field already holds.
		String startRow = spec.getStartRowIndex();
		if (startRow != null) {
			startRowTextField.setText(startRow);
		}
		// changePanel has already run, so these checkboxes are enabled only in mode 0. A false
		// value in the spec does not deselect a checkbox that is already checked.
		if (spec.isGettingDistinctRows() && distinctRowCheckBox.isEnabled()) {
			distinctRowCheckBox.setSelected(true);
		}

		if (spec.isGettingTotalRows() && totalRowCheckBox.isEnabled()) {
			totalRowCheckBox.setSelected(true);
		}

		String resultSetName = spec.getResultSetName();
		outputText.setText(resultSetName);

		if (spec.getResultSetType() == Constants.ResultVarType.Array) {
			arrayButton.setSelected(true);
		} else {
			domButton.setSelected(true);
		}
	}

	/**
	 * Inserts the Group tab at index 1, just after Select. The four-tab check keeps repeated calls
	 * from adding it twice.
	 */
	private void addGroupPanel() {
		if (jTabbedPane1 != null && jTabbedPane1.getTabCount() == 4) {
			jTabbedPane1.add(
					groupPanel,
					TeraScribeResourceBundle.getInstance().getString("Group"),
					1);
		}
	}

	/**
	 * Only mode 1 shows the Group tab. In modes 1 and 2 the distinct and total checkboxes are
	 * cleared before they are disabled, so updateAction never sees a stale selection.
	 */
	private void changePanel() {
		stopEditingTables();
		int index = selectTypeCombo.getSelectedIndex();

		if (index == 1) {
			addGroupPanel();
		} else {
			removeGroupPanel();
		}

		if (index == 0) {
			if (!distinctRowCheckBox.isEnabled()) {
				distinctRowCheckBox.setEnabled(true);
			}
			if (!totalRowCheckBox.isEnabled()) {
				totalRowCheckBox.setEnabled(true);
			}
		} else {
			if (distinctRowCheckBox.isEnabled()) {
				distinctRowCheckBox.setSelected(false);
				distinctRowCheckBox.setEnabled(false);
			}
			if (totalRowCheckBox.isEnabled()) {
				totalRowCheckBox.setSelected(false);
				totalRowCheckBox.setEnabled(false);
			}
		}

		reloadTables();

		selectPanel.changePanel((String) selectTypeCombo.getSelectedItem());
	}

	/**
	 * Resets the function of every select column to 0. For all-rows mode it empties the order,
	 * group and group-criteria lists. For group mode it keeps only the order columns that are also
	 * selected, with their function reset as well. Example: select [A,B] and order [B,C] leave
	 * order as [B].
	 */
	private void converDataToAggregate(boolean toAggregateAll) {
		SearchAction spec = (SearchAction) querySpecification;
		ListIterator<DSColumnAggregate> iter = spec.getSelectColumns()
				.listIterator();
		while (iter.hasNext()) {
			DSColumnAggregate col = iter.next();
			col.setColumnFunction(0);
		}
		if (toAggregateAll) {
			spec.getOrderColumns().clear();
			spec.getGroupColumns().clear();
			spec.getGroupCriterias().clear();
		} else {
			ArrayList<DSColumnAggregate> orderOnlyTable = new ArrayList<DSColumnAggregate>();
			iter = spec.getOrderColumns().listIterator();
			while (iter.hasNext()) {
				DSColumnAggregate col = iter.next();
				if (spec.getSelectColumns().contains(col)) {
					col.setColumnFunction(0);
				} else {
					orderOnlyTable.add(col);
				}
			}

			// Order-only columns are gathered first and removed after the loop, because removing
			// them from the list while iterating over it would break the iterator.
			spec.getOrderColumns().removeAll(orderOnlyTable);
		}
	}

	/**
	 * At this point the selected index is already the new mode. Moving to Normal or to all-rows
	 * always converts the data. Moving to group mode converts only when coming from Normal, so
	 * coming from all-rows changes nothing.
	 */
	private void convertData(boolean fromNormal) {
		stopEditingTables();
		int index = selectTypeCombo.getSelectedIndex();
		if (index == 0) {
			convertDataToNormal();
		} else if (index == 1) {
			if (fromNormal) {
				converDataToAggregate(false);
			}
		} else {
			converDataToAggregate(true);
		}
	}

	/**
	 * Sets function 6 on every select and order column and drops all group columns and group
	 * criteria. This is the value the delete branch of handleTableChanges also passes as the old
	 * function.
	 */
	private void convertDataToNormal() {
		SearchAction spec = (SearchAction) querySpecification;
		ListIterator<DSColumnAggregate> iter = spec.getSelectColumns()
				.listIterator();
		while (iter.hasNext()) {
			DSColumnAggregate col = iter.next();
			col.setColumnFunction(6);
		}
		iter = spec.getOrderColumns().listIterator();
		while (iter.hasNext()) {
			DSColumnAggregate col = iter.next();
			col.setColumnFunction(6);
		}

		spec.getGroupColumns().clear();
		spec.getGroupCriterias().clear();
	}

	/**
	 * Mirrors an edit from the source table to the tables that share its items. Name changes pass
	 * between the two normal tables, and among the aggregate select, order and group tables.
	 * Function changes flow from aggregate select to group and order. Inserts in group or order
	 * reach the other two, and deletes from aggregate select reach order and group.
	 */
	private void handleTableChanges(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();
		if (e instanceof DSTableItemNameChangeActionEvent) {
			DSTableItemNameChangeActionEvent de = (DSTableItemNameChangeActionEvent) e;
			String tName = de.getTableName();
			String cName = de.getColumnName();
			String value = de.getValue();

			if (source == selectTable) {
				orderByTable.checkItemForNameChanged(tName, cName, value);
			} else if (source == orderByTable) {
				selectTable.checkItemForNameChanged(tName, cName, value);
			} else if (e.getSource() == selectAggregateTable) {
				orderByAggregateTable.checkItemForNameChanged(tName, cName,
						value);
				groupByAggregateTable.checkItemForNameChanged(tName, cName,
						value);
			} else if (e.getSource() == orderByAggregateTable) {
				selectAggregateTable.checkItemForNameChanged(tName, cName,
						value);
				groupByAggregateTable.checkItemForNameChanged(tName, cName,
						value);
			} else if (e.getSource() == groupByAggregateTable) {
				selectAggregateTable.checkItemForNameChanged(tName, cName,
						value);
				orderByAggregateTable.checkItemForNameChanged(tName, cName,
						value);
			}
		} else if (e instanceof DSTableItemFunctionChangeActionEvent) {
			DSTableItemFunctionChangeActionEvent de = (DSTableItemFunctionChangeActionEvent) e;
			if (source == selectAggregateTable) {
				groupByAggregateTable.checkItemForFunctionChanged(de.getItem(),
						de.getOldFunctionValue());
				orderByAggregateTable.checkItemForFunctionChanged(de.getItem(),
						de.getOldFunctionValue());
			}
		} else if (e instanceof DSTableDataChangeActionEvent) {
			DSTableDataChangeActionEvent de = (DSTableDataChangeActionEvent) e;
			Object[] items = de.getItems();
			if (command.equalsIgnoreCase("Insert")) {
				if (source == groupByAggregateTable) {
					selectAggregateTable.checkItemForNewInserted(items);
					orderByAggregateTable.checkItemForNewInserted(items);

				} else if (source == orderByAggregateTable) {
					selectAggregateTable.checkItemForNewInserted(items);
					groupByAggregateTable.checkItemForNewInserted(items);
				}
			} else if (command.equalsIgnoreCase("Delete")) {
				if (source == selectAggregateTable) {
					orderByAggregateTable.checkItemForNewDeleted(items);
					groupByAggregateTable.checkItemForNewDeleted(items);
				} else if (source == groupByAggregateTable) {
					// When a column is deleted from group-by, its function is reset to 0. Select
					// and order are then told its old function was 6, so they can re-check the
					// item against its new value.
					for (Object rawItem : items) {
						DSColumnAggregate item = (DSColumnAggregate) rawItem;
						item.setColumnFunction(0);
						selectAggregateTable.checkItemForFunctionChanged(item,
								6);
						orderByAggregateTable.checkItemForFunctionChanged(item,
								6);
					}
				}
			}
		}
	}

	/**
	 * Must run after the widgets and tables exist, because every panel is built from them. The
	 * Group panel is created but not added here; changePanel adds it on demand.
	 */
	private void initChildPanels() {
		jTabbedPane1 = new JTabbedPane();
		selectPanel = new SearchSelectPanel(selectTypeCombo, selectTable,
				orderByTable, selectAggregateTable, orderByAggregateTable,
				selectAggregateAllTable, criteriaTable);
		resultPanel = new SearchResultPanel(startRowTextField,
				distinctRowCheckBox, totalRowCheckBox, limitToNumberTextField,
				noMaximumButton, limitToButton);
		groupPanel = new SearchGroupPanel(groupByAggregateTable,
				groupCriteriaTable);
		joinPanel = new SearchJoinPanel(joinTable);
		outputPanel = new SearchOutputPanel(outputText, arrayButton, domButton);

		// The group panel is not given a border here.
		jTabbedPane1.setBorder(new EmptyBorder(5, 5, 5, 5));
		selectPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		resultPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		joinPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		outputPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		jTabbedPane1.add(selectPanel, TeraScribeResourceBundle.getInstance()
				.getString("Select"));
		jTabbedPane1.add(resultPanel, TeraScribeResourceBundle.getInstance()
				.getString("Results"));
		jTabbedPane1.add(joinPanel, TeraScribeResourceBundle.getInstance()
				.getString("Joins"));
		jTabbedPane1.add(outputPanel, TeraScribeResourceBundle.getInstance()
				.getString("Output"));
	}

	/**
	 * The order in which tables are added sets the order used by stopEditingTables and by listener
	 * registration.
	 */
	private void initTables() {
		selectTable = new DSColumnNormalSelectTable();
		tables.add(this.selectTable);
		orderByTable = new DSColumnNormalOrderTable();
		tables.add(orderByTable);
		selectAggregateTable = new DSColumnAggregateSelectTable(true);
		tables.add(selectAggregateTable);
		orderByAggregateTable = new DSColumnAggregateOrderTable();
		tables.add(orderByAggregateTable);
		selectAggregateAllTable = new DSColumnAggregateSelectTable(false);
		tables.add(selectAggregateAllTable);
		groupByAggregateTable = new DSColumnAggregateGroupTable();
		tables.add(groupByAggregateTable);
		groupCriteriaTable = new DSColumnGroupCriteriaTable();
		tables.add(groupCriteriaTable);
		criteriaTable = new DSColumnCriteriaTable();
		tables.add(criteriaTable);
		joinTable = new DSColumnJoinTable();
		tables.add(joinTable);
	}

	/**
	 * The order of the combo items sets the mode indexes 0, 1 and 2 that changePanel, convertData
	 * and reloadTables test.
	 */
	private void jbInit() throws Exception {

		selectTypeCombo = new TeraScribeComboBox();
		selectTypeCombo.addItem(TeraScribeResourceBundle.getInstance()
				.getString("Normal"));
		selectTypeCombo.addItem(TeraScribeResourceBundle.getInstance()
				.getString("SummariesofGroups"));
		selectTypeCombo.addItem(TeraScribeResourceBundle.getInstance()
				.getString("SummaryofAllRows"));

		startRowTextField = new PlainTextField();
		distinctRowCheckBox = new JCheckBox();
		totalRowCheckBox = new JCheckBox();
		limitToNumberTextField = new PlainTextField();
		noMaximumButton = new JRadioButton();
		limitToButton = new JRadioButton();
		outputText = new PlainTextField();
		arrayButton = new JRadioButton(Constants.ResultVarType.Array.toString());
		domButton = new JRadioButton(Constants.ResultVarType.DOM.toString());

		initTables();
		initChildPanels();
		this.getContentPane().add(jTabbedPane1);
		setMinimumSize(new Dimension(550, 450));
		setSize(new Dimension(550, 450));
	}

	/**
	 * Only the tables visible in the current mode are reloaded. Tables of other modes keep their
	 * old view until their mode is chosen.
	 */
	private void reloadTables() {
		int index = selectTypeCombo.getSelectedIndex();

		if (index == 0) {
			selectTable.reload();
			orderByTable.reload();
		} else if (index == 1) {
			selectAggregateTable.reload();
			orderByAggregateTable.reload();
			groupByAggregateTable.reload();
		} else {
			selectAggregateAllTable.reload();
		}
	}

	private void removeGroupPanel() {
		if (jTabbedPane1 != null && jTabbedPane1.getTabCount() == 5) {
			jTabbedPane1.remove(groupPanel);
		}
	}

	/**
	 * Stops editing in all nine tables, whichever mode is active, before data is converted or
	 * read.
	 */
	private void stopEditingTables() {
		ListIterator<DatasourceTable> iter = tables.listIterator();
		while (iter.hasNext()) {
			iter.next().stopEditing();
		}
	}
}
