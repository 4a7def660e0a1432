/*
 * Edits a search-builder query specification in a window with three tabs: Search, Record List and
 * Record Detail. Each tab is a panel bound to the matching part of the SearchBuilderAction, with a
 * column table, a property panel for the selected column, and buttons that open HTML edit windows
 * and format dialogs. Each panel copies its widgets into the model in updateAction and loads them
 * back in setAction. Each panel also creates its HTML edit window lazily; saveWindowContent routes
 * through editWindowClosed, which copies that window's text back into the model. Find and replace
 * walks the panels in tab order, tracked by currentSearchIndex, adding one panel's search units to
 * the shared task at a time. The Build Actions button flushes every panel, checks that each used
 * table is joined, and only then asks the specification to build its actions.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.BuilderActionColumnField;
import com.ixrevex.terascribe.model.query_specification.BuilderActionRecordDetailField;
import com.ixrevex.terascribe.model.query_specification.BuilderActionRecordListField;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderAction;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderActionRecordDetail;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderActionRecordList;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderActionSearch;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.view.action.component.ActionWindowModificationListener;
import com.ixrevex.terascribe.view.action.component.BuilderActionButtonTitleDialog;
import com.ixrevex.terascribe.view.action.component.BuilderActionEditWindow;
import com.ixrevex.terascribe.view.action.component.BuilderActionFieldPropertyPanel;
import com.ixrevex.terascribe.view.action.component.BuilderActionPageFormatDialog;
import com.ixrevex.terascribe.view.action.component.BuilderActionRecordDetailPanel;
import com.ixrevex.terascribe.view.action.component.BuilderActionRecordListPanel;
import com.ixrevex.terascribe.view.action.component.DSColumnJoinTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalOrderTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalSelectTable;
import com.ixrevex.terascribe.view.action.component.DatasourceTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Owns the three panels and dispatches the base window's hooks to them (table adding, find and
 * replace, listener registration, load, save, close) in the order Search, Record List, Record
 * Detail, which is also their tab index 0, 1 and 2.
 */
public class SearchBuilderActionWindow extends DatasourceActionWindow
{
	/**
	 * HTML edit window for the Record Detail part. It adds Delete Response and Update Response
	 * panes after the header and footer tabs. Each pane's tab is disabled at construction when its
	 * flag is false, so a later change to the D or U button does not reach a window that is
	 * already open.
	 */
	private class DetailEditWindow extends EditWindow
	{		
		DetailEditWindow(final boolean havingDelete, final boolean havingUpdate)
		{
			// updateTextPane is assigned here while deleteTextPane uses a field initializer; Java
			// runs field initializers right after this super call, so both panes exist before they
			// are added below.
			super(RECORD_DETAIL);
			updateTextPane = new TmlTextArea();
			// Appended in this order so the panes land at DELETE (2) and UPDATE (3), after tab 0
			// (header) and tab 1 (footer), which the panel's header and footer buttons select by
			// index.
			pane.add(new TeraScribeScrollPane(deleteTextPane), "Delete Response");
			pane.add(new TeraScribeScrollPane(updateTextPane), "Update Response");
			// havingDelete and havingUpdate come from the enabled state of the panel's D and U
			// buttons when createEditPane runs.
			if (!havingDelete)
			{
				pane.setEnabledAt(DELETE, false);
			}
			if (!havingUpdate)
			{
				pane.setEnabledAt(UPDATE, false);
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override FindAndReplaceable
		//
		public void addModificationListener(final ActionWindowModificationListener l)
		{
			// Both response panes are registered besides the base components, so typing in either
			// one reports the window as modified; removeModificationListener has to detach the
			// same two panes.
			super.addModificationListener(l);
			l.addComponentToListen(updateTextPane);
			l.addComponentToListen(deleteTextPane);
		}

		/**
		 * Brings the tab holding a search hit to the front: a hit in the delete pane selects tab 2
		 * and one in the update pane tab 3, while any other unit is handed to the base class.
		 */
		public void firstFoundFor(final FindAndReplaceable unit)
		{
			if (unit == deleteTextPane)
			{
				pane.setSelectedIndex(2);
			}
			else if (unit == updateTextPane)
			{
				pane.setSelectedIndex(3);
			}
			else
			{
				super.firstFoundFor(unit);
			}
		}

		/**
		 * Mirror of addModificationListener; a pane left attached here would keep reporting edits
		 * after the window is closed.
		 */
		public void removeModificationListener(final ActionWindowModificationListener l)
		{
			super.removeModificationListener(l);
			l.removeComponentToListen(updateTextPane);
			l.removeComponentToListen(deleteTextPane);
		}

		public void replace(final String replaceString)
		{
			// Replaces the current match only in the response pane that is showing; on tabs 0 and
			// 1 the base class does the replacing.
			if (getSelectedIndex() == DELETE)
			{
				deleteTextPane.replace(replaceString);
			}
			else if (getSelectedIndex() == UPDATE)
			{
				updateTextPane.replace(replaceString);
			}
			else
			{
				super.replace(replaceString);
			}
		}

		public int replaceAll(final Matcher matcher, final String replaceString)
		{
			// Sums the base panes and both response panes; for example, 2 hits in the header, 1 in
			// the delete pane and 0 in the update pane return 3.
			int count = super.replaceAll(matcher, replaceString);
			count += deleteTextPane.replaceAll(matcher, replaceString);
			count += updateTextPane.replaceAll(matcher, replaceString);
			return count;
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information and methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override BuilderActionEditWindow
		//
		public void updateTextView()
		{
			// Refreshes the two response panes only; no call goes to the base view here.
			deleteTextPane.updateTextView();
			updateTextPane.updateTextView();
		}

		/**
		 * The order here sets the order in which find-next visits the panes: the base units first,
		 * then the delete pane, then the update pane.
		 */
		protected void addSearchUnitsToList()
		{
			super.addSearchUnitsToList();
			addSearchUnitToList(deleteTextPane);
			addSearchUnitToList(updateTextPane);
		}

		/**
		 * These four accessors move the response HTML between this window and recordDetail, used
		 * by createEditPane and editWindowClosed.
		 */
		String getDeleteResponseText()
		{
			return deleteTextPane.getText();
		}

		String getUpdateResponseText()
		{
			return updateTextPane.getText();
		}

		void setDeleteResponseText(final String text)
		{
			deleteTextPane.setText(text);
		}

		void setUpdateResponseText(final String text)
		{
			updateTextPane.setText(text);
		}

		/**
		 * Created in the constructor body; deleteTextPane is created by its initializer. Both are
		 * final and live as long as the window.
		 */
		private final TmlTextArea updateTextPane;
		private final TmlTextArea deleteTextPane = new TmlTextArea();
		/**
		 * Tab positions of the response panes, matching the order the constructor adds them and
		 * the indices showEditPane receives from the D and U buttons.
		 */
		private final static int DELETE = 2;
		private final static int UPDATE = 3;
	}

	/**
	 * Base HTML edit window shared by all three panels. The id (SEARCH, RECORD_LIST or
	 * RECORD_DETAIL) tells the outer window which panel gets the text back when the window saves.
	 */
	private class EditWindow extends BuilderActionEditWindow
	{
		EditWindow(final String id)
		{
			super();
			this.id = id;
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override FindAndReplaceable
		//
		public void addModificationListener(final ActionWindowModificationListener l)
		{
			// Pass-through overrides; subclasses chain to these before registering their own extra
			// panes.
			super.addModificationListener(l);
		}

		public void removeModificationListener(final ActionWindowModificationListener l)
		{
			super.removeModificationListener(l);
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information or methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override BuilderActionEditWindow
		//
		public void saveWindowContent()
		{
			// Saving goes through the outer editWindowClosed with this id. That copies the pane
			// texts into the model and clears the panel's reference, so the next request builds a
			// fresh window.
			SearchBuilderActionWindow.this.editWindowClosed(id);
		}

		public void setTitle()
		{
			// For example, an outer title of "Orders" with id RECORD_LIST gives "Orders :Record
			// list : HTML".
			super.setTitle(SearchBuilderActionWindow.this.getTitle() + " :" + id + " : HTML");
		}

		private final String id;
	}

	/**
	 * HTML edit window for the Record List part, adding a No Results pane after the header and
	 * footer tabs.
	 */
	private class ListEditWindow extends EditWindow
	{
		ListEditWindow()
		{
			super(RECORD_LIST);
			// The pane becomes tab 2, the index that noResultButton, firstFoundFor and replace all
			// use for it.
			pane.add(new TeraScribeScrollPane(noResultTextPane), "No Results");
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override FindAndReplaceable
		//
		public void addModificationListener(final ActionWindowModificationListener l)
		{
			super.addModificationListener(l);
			// The No Results pane reports edits like the base panes; removeModificationListener
			// detaches it again.
			l.addComponentToListen(noResultTextPane);
		}

		public void firstFoundFor(final FindAndReplaceable unit)
		{
			// A hit in the No Results pane brings tab 2 forward; other units go to the base class.
			if (unit == noResultTextPane)
			{
				pane.setSelectedIndex(2);
			}
			else
			{
				super.firstFoundFor(unit);
			}
		}

		public void removeModificationListener(final ActionWindowModificationListener l)
		{
			super.removeModificationListener(l);
			l.removeComponentToListen(noResultTextPane);
		}

		public void replace(final String replaceString)
		{
			// Tab 2 is the No Results pane; on any other tab the base replace is used.
			if (getSelectedIndex() == 2)
			{
				noResultTextPane.replace(replaceString);
			}
			else
			{
				super.replace(replaceString);
			}
		}

		public int replaceAll(final Matcher matcher, final String replaceString)
		{
			// Count from the base panes plus the count from the No Results pane.
			int count = super.replaceAll(matcher, replaceString);
			count += noResultTextPane.replaceAll(matcher, replaceString);
			return count;
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information and methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override BuilderActionEditWindow
		//
		protected void addSearchUnitsToList()
		{
			super.addSearchUnitsToList();
			// The No Results pane is searched after the base units.
			addSearchUnitToList(noResultTextPane);
		}

		/**
		 * Used by createEditPane and editWindowClosed to move the No Results HTML between this
		 * window and recordList.
		 */
		String getNoResultText()
		{
			return noResultTextPane.getText();
		}

		void setNoResultText(final String text)
		{
			noResultTextPane.setText(text);
		}

		private final TmlTextArea noResultTextPane = new TmlTextArea();
	}

	/**
	 * Record Detail tab. It holds a table of display columns, a join table on its own tab, a
	 * property panel for the one selected column, and an option to allow deleting records from one
	 * chosen table. The panel listens to its own buttons, the delete check box, the property panel
	 * and the select table's model.
	 */
	private class SearchBuilderActionRecordDetailPanel extends JPanel implements ActionListener,
		TableModelListener
	{
		/**
		 * Model part this panel edits; the loaders, savers and dialogs return early or skip their
		 * model work when it is null.
		 */
		SearchBuilderActionRecordDetail recordDetail;

		public SearchBuilderActionRecordDetailPanel(SearchBuilderActionRecordDetail recordDetail)
		{
			this.recordDetail = recordDetail;
			try
			{
				// A failure while building the layout is only printed, leaving the panel partly
				// built.
				jbInit();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		//
		//override ActionListener
		//
		public void actionPerformed(ActionEvent e)
		{
			// Buttons 0 and 1 open the header and footer tabs; 2 and 3 open the delete and update
			// response tabs of DetailEditWindow.
			Object o = e.getSource();
			if (o == headerButton)
			{
				showEditPane(0);
			}
			else if (o == footerButton)
			{
				showEditPane(1);
			}
			else if (o == deleteResponseButton)
			{
				showEditPane(2);
			}
			else if (o == updateResponseButton)
			{
				showEditPane(3);
			}
			else if (o == formatButton)
			{
				showPageFormatDialog();
			}
			else if (o == titleButton)
			{
				showTitleButtonDialog();
			}
			else if (o == deleteCheckBox)
			{
				// Checking the box fills the combo box from the tables currently used by the
				// selected columns. Unchecking clears the selection and disables the combo. In
				// both cases the D button then follows the check box.
				if (deleteCheckBox.isSelected())
				{
					if (!tableComboBox.isEnabled())
					{
						tableComboBox.setEnabled(true);
					}
					setTableComboBoxData();
				}
				else
				{
					tableComboBox.setSelectedIndex(-1);
					tableComboBox.setEnabled(false);
				}
				checkDeleteResponseButton();
			}
			else if (o == fieldPanel)
			{
				// The property panel fires here when its content changes. Saving first lets
				// setUpdateColumns see the edited field before the U button is recomputed.
				fieldPanel.saveInfoToColumnField();
				checkUpdateResponseButton();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information or methods
		/////////////////////////////////////////////////////////////////////////////////

		public void addSearchUnitsToList(SearchTask task)
		{
			// updateAction flushes pending widget state into recordDetail so the search runs over
			// current values. Each column field is added with its row position i; firstFoundFor
			// later selects the table row from a StringFindAndReplacer's index.
			updateAction();
			ArrayList<DSColumnAggregate> data = recordDetail.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionRecordDetailField field = recordDetail.getColumnField(data.get(i));
				fieldPanel.addSearchUnitsToList(i, field, task);
			}
			// The edit window is created even if the user never opened it, so its HTML panes are
			// searched too.
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			task.addToSearchList(editWindow);
		}

		/**
		 * Called by the outer canAddTable only for tables this panel owns; returning false refuses
		 * the new table.
		 */
		public boolean canAddTable(DatasourceTable table, String dsName, String dsType,
			String tableName)
		{
			// Rows added to the join table itself never need a join check.
			if (table == joinTable)
			{
				return true;
			}

			return checkAndDefineJoin(dsName, dsType, tableName);
		}

		/**
		 * Asks the spec whether tableName lacks a join for Record Detail. If it does, the user's
		 * choice decides: Cancel or closing the dialog refuses the table, Later (option 1) accepts
		 * it without a join, and Define accepts it and adds a join row against the spec's
		 * candidate table.
		 */
		public boolean checkAndDefineJoin(String dsName, String dsType, String tableName)
		{
			SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
			if (spec.needProcessJoinForRecordDetail(tableName))
			{
				int rst = showJoinMessage(tableName, false, true);
				// -1: dialog closed, 0: "Cancel", 2: "Define"
				if ((rst == -1) || (rst == 0))
				{
					return false;
				}
				else if (rst == 2)
				{
					defineJoin(dsName, dsType, tableName, spec
						.getCandidateJoinTableForRecordDetail(tableName));
				}
			}
			return true;
		}

		public void defineJoin(String dsName, String dsTable, String firstTable, String secondTable)
		{
			// Nothing is added when any argument is null, such as when the spec offers no
			// candidate table. Otherwise the new join row is shown by switching to the Join tab.
			if ((dsName == null) || (dsTable == null) || (firstTable == null)
				|| (secondTable == null))
			{
				return;
			}
			joinTable.addJoin(dsName, dsTable, firstTable, secondTable);
			tabbedPane.setSelectedComponent(joinPanel);
		}

		public boolean havingSelectedColumns()
		{
			// Read by checkBuilderButton to decide whether Build Actions is enabled.
			return (selectTable.getRowCount() > 0);
		}

		/**
		 * Replaces inside every column field first, then reset refreshes the property panel so it
		 * does not show the old text. The HTML panes are replaced through the edit window, which
		 * is created if needed and then closed with its default close action.
		 */
		public int replaceAll(Matcher matcher, String replaceString)
		{
			int count = 0;
			ArrayList<DSColumnAggregate> data = recordDetail.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionRecordDetailField field = recordDetail.getColumnField(data.get(i));
				count += field.replaceAll(matcher, replaceString);
			}
			fieldPanel.reset();

			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			count += editWindow.replaceAll(matcher, replaceString);
			editWindow.doDefaultCloseAction();
			return count;
		}

		public void setTableSelectionAt(int row)
		{
			// The select table sits on the General tab, index 0, so that tab is brought forward
			// before the row is selected.
			if (tabbedPane.getSelectedIndex() != 0)
			{
				tabbedPane.setSelectedIndex(0);
			}
			// Selecting a single row fires the selection listener, which loads that row's field
			// into the property panel.
			if (selectTable.getSelectedRow() != row)
			{
				selectTable.setRowSelectionInterval(row, row);
			}
		}

		public void tableChanged(TableModelEvent e)
		{
			// With no display columns there is no table to delete from, so the delete option is
			// cleared and disabled. Otherwise the combo is refilled, because the set of tables can
			// change with the columns.
			boolean hasTableData = selectTable.getRowCount() > 0;
			if (!hasTableData)
			{
				deleteCheckBox.setSelected(false);
				deleteCheckBox.setEnabled(false);
				tableComboBox.setEnabled(false);
				tableComboBox.setSelectedIndex(-1);
			}
			else
			{
				if (!deleteCheckBox.isEnabled())
				{
					deleteCheckBox.setEnabled(true);
				}
				if (deleteCheckBox.isSelected())
				{
					setTableComboBoxData();
				}
			}
			// Adding or removing columns can change which columns are updatable, so the U button
			// is recomputed on every table change.
			checkUpdateResponseButton();
		}

		public void toBeClosed()
		{
			// Closes any open edit window before the outer window goes away.
			if (editWindow != null)
			{
				editWindow.doDefaultCloseAction();
			}
		}

		protected boolean isOwnerOfTable(DatasourceTable table)
		{
			// Lets the outer canAddTable route a table to this panel.
			return (table == selectTable) || (table == joinTable);
		}

		protected void registerWindowModificationListener()
		{
			// selectTable, deleteCheckBox and tableComboBox report edits to the outer window;
			// joinTable only has the listener set on it.
			addModificationListener(selectTable);
			selectTable.setActionWindowModificationListener(modificationListener);
			joinTable.setActionWindowModificationListener(modificationListener);
			addModificationListener(deleteCheckBox);
			addModificationListener(tableComboBox);
		}

		/**
		 * Loads recordDetail into the widgets. The delete check box's action listener is detached
		 * for the duration and, together with this panel's table-model listener, attached only at
		 * the end, so the loading steps do not run actionPerformed or tableChanged.
		 */
		protected void setAction()
		{
			if (recordDetail == null)
			{
				return;
			}
			deleteCheckBox.removeActionListener(this);
			selectTable.setData(recordDetail.getSelectColumns());
			selectTable.setActionWindow(SearchBuilderActionWindow.this);
			selectTable.addActionListener(SearchBuilderActionWindow.this);
			// tableListener is the outer window's listener that keeps the Build Actions button in
			// step with the column count.
			selectTable.getModel().addTableModelListener(tableListener);
			joinTable.setData(recordDetail.getJoins());
			joinTable.setActionWindow(SearchBuilderActionWindow.this);
			joinTable.addActionListener(SearchBuilderActionWindow.this);
			// Delete options are usable only when there are display columns, the same rule
			// tableChanged keeps.
			if (selectTable.getRowCount() > 0)
			{
				if (!deleteCheckBox.isEnabled())
				{
					deleteCheckBox.setEnabled(true);
				}
				deleteCheckBox.setSelected(recordDetail.isAllowDelete());
				if (deleteCheckBox.isSelected())
				{
					if (!tableComboBox.isEnabled())
					{
						tableComboBox.setEnabled(true);
					}
					// The combo is refilled before the saved delete table is selected, because
					// removeAllItems clears any earlier choice.
					setTableComboBoxData();
					tableComboBox.setSelectedItem(recordDetail.getDeleteTable());
				}
				else
				{
					tableComboBox.setEnabled(false);
				}
			}
			else
			{
				deleteCheckBox.setEnabled(false);
				tableComboBox.setEnabled(false);
				tableComboBox.setSelectedIndex(-1);
			}
			// Both response buttons are set from the loaded state, since no listener was attached
			// to do it during loading.
			checkDeleteResponseButton();
			checkUpdateResponseButton();
			selectTable.getModel().addTableModelListener(this);
			deleteCheckBox.addActionListener(this);
		}

		/**
		 * Writes the widget state back into recordDetail. The delete table is written only while
		 * deletion is allowed, so unchecking the box leaves the previously stored table in the
		 * model.
		 */
		protected void updateAction()
		{
			if (recordDetail == null)
			{
				return;
			}
			// Saves the property panel first, so the field the user is editing reaches the model
			// before the other options.
			fieldPanel.saveInfoToColumnField();
			recordDetail.setAllowDelete(deleteCheckBox.isSelected());
			if (deleteCheckBox.isSelected())
			{
				recordDetail.setDeleteTable((String)tableComboBox.getSelectedItem());
			}
		}

		private void checkDeleteResponseButton()
		{
			// D is enabled only when the check box is both enabled and checked.
			deleteResponseButton.setEnabled(deleteCheckBox.isEnabled() && deleteCheckBox.isSelected());
		}

		private void checkUpdateResponseButton()
		{
			// Recomputes the model's update columns before asking whether any exist, so U reflects
			// the latest columns.
			recordDetail.setUpdateColumns();
			updateResponseButton.setEnabled(recordDetail.havingUpdateColumns());
		}

		/**
		 * Only a single selected row yields a field; zero or several rows clear the property panel
		 * with null. The modification listener is detached while the panel is loaded, so
		 * populating it does not reach the listener.
		 */
		private void columnSelectionChanged()
		{
			BuilderActionRecordDetailField theField = null;
			fieldPanel.removeModificationListener(modificationListener);
			if (selectTable.getSelectedRowCount() == 1)
			{
				DSColumnAggregate col = (DSColumnAggregate)selectTable.getData().get(
					selectTable.getSelectedRow());
				if (recordDetail != null)
				{
					theField = recordDetail.getColumnField(col);
				}
			}
			fieldPanel.setColumnField(theField);
			fieldPanel.addModificationListener(modificationListener);
		}

		/**
		 * The delete and update tabs are enabled from the D and U button states at this moment.
		 * updateAction runs first so recordDetail holds the current widget state before the HTML
		 * is read. The window is then titled, wired for modification tracking and registered with
		 * the parent frame.
		 */
		private DetailEditWindow createEditPane()
		{
			DetailEditWindow window = new DetailEditWindow(deleteResponseButton.isEnabled(),
				updateResponseButton.isEnabled());
			if (recordDetail != null)
			{
				updateAction();
				window.setHeaderText(recordDetail.getHeaderHtml());
				window.setFooterText(recordDetail.getFooterHtml());
				window.setDeleteResponseText(recordDetail.getDeleteResponseHtml());
				window.setUpdateResponseText(recordDetail.getUpdateResponseHtml());
			}
			window.setParentWindow(SearchBuilderActionWindow.this);
			window.setTitle();
			window.addModificationListener(modificationListener);
			getParentFrame().addWindow(window);
			return window;
		}

		/**
		 * Copies the four HTML texts into recordDetail, unhooks the listener, and clears
		 * editWindow so the next showEditPane builds a fresh window from the model.
		 */
		private void editWindowClosed()
		{
			if (editWindow != null)
			{
				editWindow.removeModificationListener(modificationListener);
				if (recordDetail != null)
				{
					recordDetail.setHeaderHtml(editWindow.getHeaderText());
					recordDetail.setFooterHtml(editWindow.getFooterText());
					recordDetail.setDeleteResponseHtml(editWindow.getDeleteResponseText());
					recordDetail.setUpdateResponseHtml(editWindow.getUpdateResponseText());
				}
				editWindow = null;
			}
		}

		/**
		 * Layout: buttons along the top and a tab strip at the bottom with General and Join.
		 * General has the display-column table on the left, with the property panel above the
		 * Record Options box on the right.
		 */
		private void jbInit() throws Exception
		{
			this.setLayout(new BorderLayout());
			this.add(tabbedPane, BorderLayout.CENTER);
			this.add(buttonPanel, BorderLayout.NORTH);
			tabbedPane.add(generalPanel, "General");
			tabbedPane.add(joinPanel, "Join");
			detailPanel.setLayout(new GridBagLayout());
			detailPanel.setBorder(border4);
			deleteCheckBox.setText("Allow Delete of Record From:");
			selectTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Adjusting events are skipped, so a drag selection updates the property panel
					// once, when it settles.
					if (e.getValueIsAdjusting())
					{
						return;
					}
					columnSelectionChanged();
				}
			});
			selectTable.setAddCustomColumnAllowed(false);
			jScrollPane1.setViewport(selectTable.getTableViewport());
			titleButton.setPreferredSize(new Dimension(30, 30));
			titleButton.setToolTipText("Button Titles");
			titleButton.addActionListener(this);
			formatButton.setPreferredSize(new Dimension(30, 30));
			formatButton.setToolTipText("Page Format");
			formatButton.addActionListener(this);
			footerButton.setPreferredSize(new Dimension(30, 30));
			footerButton.setToolTipText("Footer Button");
			footerButton.addActionListener(this);
			headerButton.setPreferredSize(new Dimension(30, 30));
			headerButton.setToolTipText("Header HTML");
			headerButton.addActionListener(this);
			deleteResponseButton.setPreferredSize(new Dimension(30, 30));
			deleteResponseButton.setToolTipText("Delete Response HTML");
			deleteResponseButton.addActionListener(this);
			updateResponseButton.setPreferredSize(new Dimension(30, 30));
			updateResponseButton.setToolTipText("Update Response HTML");
			updateResponseButton.addActionListener(this);
			// The property panel's change events come to actionPerformed, where they are saved and
			// the U button is recomputed.
			fieldPanel.setUpdateListener(this);
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(headerButton, null);
			buttonPanel.add(footerButton, null);
			buttonPanel.add(formatButton, null);
			buttonPanel.add(titleButton, null);
			buttonPanel.add(deleteResponseButton, null);
			buttonPanel.add(updateResponseButton, null);
			jLabel6.setText("Display Columns:");
			generalPanel.setLayout(new GridBagLayout());
			joinPanel.setLayout(new BorderLayout());
			detailPanel.add(deleteCheckBox,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			detailPanel.add(tableComboBox,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
			generalPanel.add(fieldPanel,
				new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			generalPanel.add(jScrollPane1,
				new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0));
			generalPanel.add(jLabel6,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			generalPanel.add(detailPanel,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			joinLabel.setText("Join Criteria:");
			TeraScribeScrollPane jScrollPane = new TeraScribeScrollPane();
			jScrollPane.setViewport(joinTable.getTableViewport());
			joinPanel.setLayout(new GridBagLayout());
			joinPanel.add(jScrollPane,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			joinPanel.add(joinLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}

		/**
		 * Refills the combo from recordDetail's selected tables. Any earlier selection is lost,
		 * and an empty list leaves the combo empty.
		 */
		private void setTableComboBoxData()
		{
			tableComboBox.removeAllItems();
			for (ListIterator<String> iter = recordDetail.getSelectedTables().listIterator(); iter
				.hasNext();)
			{
				tableComboBox.addItem(iter.next());
			}
		}

		/**
		 * Reuses an open window or creates one, then shows the tab for index: 0 header, 1 footer,
		 * 2 delete response, 3 update response.
		 */
		private void showEditPane(int index)
		{
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			editWindow.setSelectedIndex(index);
			editWindow.showWindow();
		}

		/**
		 * The dialog edits recordDetail's page format object and reports changes through
		 * modificationListener; nothing opens when recordDetail is null.
		 */
		private void showPageFormatDialog()
		{
			if (recordDetail != null)
			{
				BuilderActionPageFormatDialog dialog = new BuilderActionPageFormatDialog(Application
					.getInstance().getFrame(), recordDetail.getPageFormat());
				dialog.addModificationListener(modificationListener);
				setDialogLocation(dialog);
				dialog.showWindow();
			}
		}

		/**
		 * Same pattern for the button titles of recordDetail.
		 */
		private void showTitleButtonDialog()
		{
			if (recordDetail != null)
			{
				BuilderActionButtonTitleDialog dialog = new BuilderActionButtonTitleDialog(Application
					.getInstance().getFrame(), recordDetail.getButtonTitle());
				dialog.addModificationListener(modificationListener);
				setDialogLocation(dialog);
				dialog.showWindow();
			}
		}

		/**
		 * Null while no HTML edit window is open for this panel; createEditPane sets it and
		 * editWindowClosed clears it.
		 */
		private DetailEditWindow editWindow = null;
		DSColumnJoinTable joinTable = new DSColumnJoinTable();
		JButton titleButton = new JButton(TitleButtonImage);
		JButton formatButton = new JButton(FormatButtonImage);
		JButton footerButton = new JButton(FooterButtonImage);
		JButton headerButton = new JButton(HeaderButtonImage);
		/**
		 * The response buttons use the letters D and U instead of icons.
		 */
		JButton deleteResponseButton = new JButton("D");
		JButton updateResponseButton = new JButton("U");
		BuilderActionRecordDetailPanel fieldPanel = new BuilderActionRecordDetailPanel();
		JPanel detailPanel = new JPanel();
		Border border3 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		Border border4 = new TitledBorder(border3, "Record Options");
		JCheckBox deleteCheckBox = new JCheckBox();
		/**
		 * Holds the tables the delete may target; filled only while the delete check box is
		 * checked.
		 */
		JComboBox<String> tableComboBox = new TeraScribeComboBox();
		JLabel jLabel6 = new JLabel();
		TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
		JPanel generalPanel = new JPanel();
		JPanel joinPanel = new JPanel();
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		JPanel buttonPanel = new JPanel();
		DSColumnNormalSelectTable selectTable = new DSColumnNormalSelectTable();
		JLabel joinLabel = new JLabel();
	}

	/**
	 * Record List tab. General holds the display columns, an order-by table and a Maximum Matches
	 * box that chooses between a row limit (optionally with multiple pages) and no maximum. Joins
	 * are on a separate Join tab.
	 */
	private class SearchBuilderActionRecordListPanel extends JPanel
	{
		SearchBuilderActionRecordList recordList;

		public SearchBuilderActionRecordListPanel(SearchBuilderActionRecordList recordList)
		{
			this.recordList = recordList;
			try
			{
				jbInit();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		public void addSearchUnitsToList(SearchTask task)
		{
			// Works like the detail panel, and also adds the limit text field, which is searched
			// after the column fields and before the HTML window.
			updateAction();
			ArrayList<DSColumnAggregate> data = recordList.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionRecordListField field = recordList.getColumnField(data.get(i));
				fieldPanel.addSearchUnitsToList(i, field, task);
			}
			task.addToSearchList(limitTextField);
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			task.addToSearchList(editWindow);
		}

		/**
		 * Join-table rows pass straight through; tables added to the select or order-by table get
		 * the Record List join check.
		 */
		public boolean canAddTable(DatasourceTable table, String dsName, String dsType, String tableName)
		{
			if (table == joinTable)
			{
				return true;
			}

			return checkAndDefineJoin(dsName, dsType, tableName);
		}

		/**
		 * Same flow as the detail panel's check, but against Record List joins: Cancel or closing
		 * refuses the table, Later accepts it without a join, and Define also adds a join row.
		 */
		public boolean checkAndDefineJoin(String dsName, String dsType, String tableName)
		{
			SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
			if (spec.needProcessJoinForRecordList(tableName))
			{
				int rst = showJoinMessage(tableName, true, false);
				// -1: dialog closed, 0: "Cancel", 2: "Define"
				if ((rst == -1) || (rst == 0))
				{
					return false;
				}
				else if (rst == 2)
				{
					defineJoin(dsName, dsType, tableName, spec
						.getCandidateJoinTableForRecordList(tableName));
				}
			}
			return true;
		}

		/**
		 * Called after checkDependency adds a default detail reference to a list field, so the
		 * property panel can show the change.
		 */
		public void defaultRecordDetailReferenceAdded(BuilderActionRecordListField change)
		{
			fieldPanel.defaultRecordDetailReferenceAdded(change);
		}

		public void defineJoin(String dsName, String dsTable, String firstTable, String secondTable)
		{
			if ((dsName == null) || (dsTable == null) || (firstTable == null)
				|| (secondTable == null))
			{
				return;
			}
			joinTable.addJoin(dsName, dsTable, firstTable, secondTable);
			tabbedPane.setSelectedComponent(joinPanel);
		}

		public boolean havingSelectedColumns()
		{
			return (selectTable.getRowCount() > 0);
		}

		/**
		 * Column fields first, then the HTML panes through an edit window that is created if
		 * needed and closed afterwards; the counts are summed.
		 */
		public int replaceAll(Matcher matcher, String replaceString)
		{
			int count = 0;
			ArrayList<DSColumnAggregate> data = recordList.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionRecordListField field = recordList.getColumnField(data.get(i));
				count += field.replaceAll(matcher, replaceString);
			}
			fieldPanel.reset();

			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			count += editWindow.replaceAll(matcher, replaceString);
			editWindow.doDefaultCloseAction();
			return count;
		}

		/**
		 * Brings the General tab forward and selects the row holding the hit.
		 */
		public void setTableSelectionAt(int row)
		{
			if (tabbedPane.getSelectedIndex() != 0)
			{
				tabbedPane.setSelectedIndex(0);
			}
			if (selectTable.getSelectedRow() != row)
			{
				selectTable.setRowSelectionInterval(row, row);
			}
		}

		public void toBeClosed()
		{
			if (editWindow != null)
			{
				editWindow.doDefaultCloseAction();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information or methods
		/////////////////////////////////////////////////////////////////////////////////

		protected boolean isOwnerOfTable(DatasourceTable table)
		{
			// The order-by table also belongs to this panel, so tables added there get the same
			// join check.
			return (table == selectTable) || (table == orderByTable) || (table == joinTable);
		}

		/**
		 * All three tables, the two radio buttons, the limit field and the multiple-pages box
		 * report edits to the outer window.
		 */
		protected void registerWindowModificationListener()
		{
			addModificationListener(selectTable);
			selectTable.setActionWindowModificationListener(modificationListener);
			addModificationListener(orderByTable);
			orderByTable.setActionWindowModificationListener(modificationListener);
			addModificationListener(joinTable);
			joinTable.setActionWindowModificationListener(modificationListener);
			addModificationListener(limitRadioButton);
			addModificationListener(limitTextField);
			addModificationListener(noMaximumRadioButton);
			addModificationListener(multipleCheckBox);
		}

		/**
		 * Loads recordList into the widgets. The limit text and the multiple-pages flag are loaded
		 * only when a limit is set, after setLimitStatus has enabled those widgets or cleared
		 * them.
		 */
		protected void setAction()
		{
			if (recordList == null)
			{
				return;
			}
			selectTable.setData(recordList.getSelectColumns());
			selectTable.setActionWindow(SearchBuilderActionWindow.this);
			selectTable.addActionListener(SearchBuilderActionWindow.this);
			selectTable.getModel().addTableModelListener(tableListener);
			orderByTable.setData(recordList.getOrderColumns());
			orderByTable.setActionWindow(SearchBuilderActionWindow.this);
			orderByTable.addActionListener(SearchBuilderActionWindow.this);
			joinTable.setData(recordList.getJoins());
			joinTable.setActionWindow(SearchBuilderActionWindow.this);
			joinTable.addActionListener(SearchBuilderActionWindow.this);
			// This join table is also given the query specification.
			joinTable.setQuerySpecification(querySpecification);
			limitRadioButton.setSelected(recordList.isHavingLimit());
			noMaximumRadioButton.setSelected(!recordList.isHavingLimit());
			setLimitStatus(limitRadioButton.isSelected());
			if (limitRadioButton.isSelected())
			{
				limitTextField.setText(recordList.getLimitValue());
				multipleCheckBox.setSelected(recordList.isShowMultiple());
			}
		}

		/**
		 * The limit value is stored only while limited. The multiple-pages flag is always stored,
		 * and it is false when there is no limit because setLimitStatus unchecks it.
		 */
		protected void updateAction()
		{
			if (recordList == null)
			{
				return;
			}
			fieldPanel.updateAction();
			recordList.setHavingLimit(limitRadioButton.isSelected());
			if (limitRadioButton.isSelected())
			{
				recordList.setLimitValue(limitTextField.getText());
			}
			recordList.setShowMultiple(multipleCheckBox.isSelected());
		}

		/**
		 * Single selection loads that column's list field into the property panel; otherwise the
		 * panel is cleared, with the listener detached during the swap.
		 */
		private void columnSelectionChanged()
		{
			BuilderActionRecordListField theField = null;
			fieldPanel.removeModificationListener(modificationListener);
			if (selectTable.getSelectedRowCount() == 1)
			{
				DSColumnAggregate col = (DSColumnAggregate)selectTable.getData().get(
					selectTable.getSelectedRow());
				if (recordList != null)
				{
					theField = recordList.getColumnField(col);
				}
			}
			fieldPanel.setColumnField(theField);
			fieldPanel.addModificationListener(modificationListener);
		}

		/**
		 * Flushes widget state, then fills the header, footer and No Results panes from recordList
		 * before registering the window with the parent frame.
		 */
		private ListEditWindow createEditPane()
		{
			ListEditWindow window = new ListEditWindow();
			if (recordList != null)
			{
				updateAction();
				window.setHeaderText(recordList.getHeaderHtml());
				window.setFooterText(recordList.getFooterHtml());
				window.setNoResultText(recordList.getNoResultHtml());
			}
			window.setParentWindow(SearchBuilderActionWindow.this);
			window.setTitle();
			window.addModificationListener(modificationListener);
			getParentFrame().addWindow(window);
			return window;
		}

		/**
		 * Copies header, footer and No Results HTML back into recordList and clears editWindow.
		 */
		private void editWindowClosed()
		{
			if (editWindow != null)
			{
				editWindow.removeModificationListener(modificationListener);
				if (recordList != null)
				{
					recordList.setHeaderHtml(editWindow.getHeaderText());
					recordList.setFooterHtml(editWindow.getFooterText());
					recordList.setNoResultHtml(editWindow.getNoResultText());
				}
				editWindow = null;
			}
		}

		private void jbInit() throws Exception
		{
			this.setLayout(new BorderLayout());
			this.add(tabbedPane, BorderLayout.CENTER);
			this.add(buttonPanel, BorderLayout.NORTH);
			tabbedPane.add(generalPanel, "General");
			tabbedPane.add(joinPanel, "Join");
			detailPanel.setLayout(new GridBagLayout());
			detailPanel.setBorder(border4);
			limitRadioButton.setText("Limit to:");
			noMaximumRadioButton.setText("No Maximum");
			multipleCheckBox.setText("Show Multiple Pages If Limit Exceeded");
			limitTextField.setPreferredSize(new Dimension(50, 20));
			// Grouping the radio buttons makes them mutually exclusive.
			buttonGroup.add(limitRadioButton);
			buttonGroup.add(noMaximumRadioButton);
			// One shared listener routes the header, footer, format, No Results and radio-button
			// events to performAction.
			ActionListener l = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performAction(e);
				}
			};
			selectTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if (e.getValueIsAdjusting())
					{
						return;
					}
					columnSelectionChanged();
				}
			});
			selectTable.setAddCustomColumnAllowed(false);
			orderByTable.setAddCustomColumnAllowed(false);
			limitRadioButton.addActionListener(l);
			noMaximumRadioButton.addActionListener(l);
			jScrollPane1.setViewport(selectTable.getTableViewport());
			jScrollPane2.setViewport(orderByTable.getTableViewport());
			formatButton.setPreferredSize(new Dimension(30, 30));
			formatButton.setToolTipText("Page Format");
			formatButton.addActionListener(l);
			footerButton.setPreferredSize(new Dimension(30, 30));
			footerButton.setToolTipText("Footer Button");
			footerButton.addActionListener(l);
			headerButton.setPreferredSize(new Dimension(30, 30));
			headerButton.setToolTipText("Header HTML");
			headerButton.addActionListener(l);
			noResultButton.setPreferredSize(new Dimension(30, 30));
			noResultButton.setToolTipText("No Result HTML");
			noResultButton.addActionListener(l);
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(headerButton, null);
			buttonPanel.add(footerButton, null);
			buttonPanel.add(formatButton, null);
			buttonPanel.add(noResultButton, null);
			jLabel6.setText("Display Columns:");
			generalPanel.setLayout(new GridBagLayout());
			joinPanel.setLayout(new BorderLayout());
			jLabel7.setText("Order By:");
			detailPanel.add(limitRadioButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			detailPanel.add(limitTextField,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			detailPanel.add(multipleCheckBox,
				new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			detailPanel.add(noMaximumRadioButton,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
			// fieldPanel spans rows 0 and 1 on the right, and detailPanel spans rows 2 and 3 below
			// it, beside the order-by label and table.
			generalPanel.add(fieldPanel,
				new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			generalPanel.add(jScrollPane1,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			generalPanel.add(jLabel6,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			generalPanel.add(jScrollPane2,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			generalPanel.add(jLabel7,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			generalPanel.add(detailPanel,
				new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			joinLabel.setText("Join Criteria:");
			TeraScribeScrollPane jScrollPane = new TeraScribeScrollPane();
			jScrollPane.setViewport(joinTable.getTableViewport());
			joinPanel.setLayout(new GridBagLayout());
			joinPanel.add(jScrollPane,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			joinPanel.add(joinLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}

		/**
		 * Edit-window tabs are 0 header, 1 footer and 2 No Results; the radio buttons switch the
		 * limit widgets on or off.
		 */
		private void performAction(ActionEvent e)
		{
			Object o = e.getSource();
			if (o == headerButton)
			{
				showEditPane(0);
			}
			else if (o == footerButton)
			{
				showEditPane(1);
			}
			else if (o == noResultButton)
			{
				showEditPane(2);
			}
			else if (o == formatButton)
			{
				showPageFormatDialog();
			}
			else if (o == limitRadioButton)
			{
				setLimitStatus(true);
			}
			else if (o == noMaximumRadioButton)
			{
				setLimitStatus(false);
			}
		}

		/**
		 * A limit turns on the text field and the check box. No maximum also empties the text and
		 * unchecks multiple pages, so updateAction later stores false for that flag.
		 */
		private void setLimitStatus(boolean isLimited)
		{
			if (isLimited)
			{
				if (!limitTextField.isEnabled())
				{
					limitTextField.setEnabled(true);
				}
				if (!multipleCheckBox.isEnabled())
				{
					multipleCheckBox.setEnabled(true);
				}
			}
			else
			{
				limitTextField.setText(null);
				if (limitTextField.isEnabled())
				{
					limitTextField.setEnabled(false);
				}
				multipleCheckBox.setSelected(false);
				if (multipleCheckBox.isEnabled())
				{
					multipleCheckBox.setEnabled(false);
				}
			}
		}

		/**
		 * Reuses or creates the window, then shows tab 0, 1 or 2.
		 */
		private void showEditPane(int index)
		{
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			editWindow.setSelectedIndex(index);
			editWindow.showWindow();
		}

		/**
		 * The dialog edits recordList's page format directly and reports changes through
		 * modificationListener.
		 */
		private void showPageFormatDialog()
		{
			if (recordList != null)
			{
				BuilderActionPageFormatDialog dialog = new BuilderActionPageFormatDialog(Application
					.getInstance().getFrame(), recordList.getPageFormat());
				dialog.addModificationListener(modificationListener);
				setDialogLocation(dialog);
				dialog.showWindow();
			}
		}

		/**
		 * Null while no HTML edit window is open for the list panel.
		 */
		private ListEditWindow editWindow = null;
		DSColumnJoinTable joinTable = new DSColumnJoinTable();
		JButton formatButton = new JButton(FormatButtonImage);
		JButton footerButton = new JButton(FooterButtonImage);
		JButton headerButton = new JButton(HeaderButtonImage);
		JButton noResultButton = new JButton(NoResultButtonImage);
		BuilderActionRecordListPanel fieldPanel = new BuilderActionRecordListPanel();
		JPanel detailPanel = new JPanel();
		Border border3 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		Border border4 = new TitledBorder(border3, "Maximum Matches");
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton limitRadioButton = new JRadioButton();
		PlainTextField limitTextField = new PlainTextField();
		JRadioButton noMaximumRadioButton = new JRadioButton();
		JCheckBox multipleCheckBox = new JCheckBox();
		JLabel jLabel6 = new JLabel();
		TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
		TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
		JPanel generalPanel = new JPanel();
		JPanel joinPanel = new JPanel();
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		JPanel buttonPanel = new JPanel();
		DSColumnNormalSelectTable selectTable = new DSColumnNormalSelectTable();
		DSColumnNormalOrderTable orderByTable = new DSColumnNormalOrderTable();
		JLabel jLabel7 = new JLabel();
		JLabel joinLabel = new JLabel();
	}

	/**
	 * Search tab: one table of search columns beside a property panel, plus header, footer, page
	 * format and button-title controls. It has no join tab, so a table added here is checked
	 * against both the Record List and the Record Detail joins.
	 */
	private class SearchBuilderActionSearchPanel extends JPanel
	{
		SearchBuilderActionSearch search;

		public SearchBuilderActionSearchPanel(SearchBuilderActionSearch search)
		{
			this.search = search;
			try
			{
				jbInit();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                public information or methods
		/////////////////////////////////////////////////////////////////////////////////

		public void addSearchUnitsToList(SearchTask task)
		{
			// Flushes the property panel, adds every search column's field with its row position,
			// then the HTML window, which is created if needed.
			updateAction();
			ArrayList<DSColumnAggregate> data = search.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionColumnField field = search.getColumnField(data.get(i));
				fieldPanel.addSearchUnitsToList(i, field, task);
			}
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			task.addToSearchList(editWindow);
		}

		/**
		 * Only parts that already have columns are checked. For example, if the list has columns
		 * and lacks a join for tableName while the detail part has none, the dialog names only
		 * "Record List".
		 */
		public boolean canAddTable(DatasourceTable table, String dsName, String dsType, String tableName)
		{
			SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
			boolean needProcessingJoinForList = spec.havingRecordListColumns()
				&& spec.needProcessJoinForRecordList(tableName);
			boolean needProcessingJoinForDetail = spec.havingRecordDetailColumns()
				&& spec.needProcessJoinForRecordDetail(tableName);
			if (needProcessingJoinForList || needProcessingJoinForDetail)
			{
				int rst = showJoinMessage(tableName, needProcessingJoinForList,
					needProcessingJoinForDetail);
				// -1: dialog closed, 0: "Cancel", 2: "Define"
				if ((rst == -1) || (rst == 0))
				{
					return false;
				}
				else if (rst == 2)
				{
					// On Define the join is added in each part that needs it, switching the top
					// tab each time; when both need one, the Record Detail tab ends up showing.
					if (needProcessingJoinForList)
					{
						jTabbedPane.setSelectedComponent(recordListPanel);
						recordListPanel.defineJoin(dsName, dsType, tableName, spec
							.getCandidateJoinTableForRecordList(tableName));
					}
					if (needProcessingJoinForDetail)
					{
						jTabbedPane.setSelectedComponent(recordDetailPanel);
						recordDetailPanel.defineJoin(dsName, dsType, tableName, spec
							.getCandidateJoinTableForRecordDetail(tableName));
					}
				}
			}
			return true;
		}

		/**
		 * Search column fields first, then the header and footer panes through a window created if
		 * needed and then closed.
		 */
		public int replaceAll(Matcher matcher, String replaceString)
		{
			int count = 0;
			ArrayList<DSColumnAggregate> data = search.getSelectColumns();
			for (int i = 0; i < data.size(); i++)
			{
				BuilderActionColumnField colField = search.getColumnField(data.get(i));
				count += colField.replaceAll(matcher, replaceString);
			}
			fieldPanel.reset();

			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			count += editWindow.replaceAll(matcher, replaceString);
			editWindow.doDefaultCloseAction();
			return count;
		}

		public void setTableSelectionAt(int row)
		{
			// No tab switch is needed, because this panel's table is always visible.
			if (columnTable.getSelectedRow() != row)
			{
				columnTable.setRowSelectionInterval(row, row);
			}
		}

		public void toBeClosed()
		{
			if (editWindow != null)
			{
				editWindow.doDefaultCloseAction();
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		//                                internal information or methods
		/////////////////////////////////////////////////////////////////////////////////

		protected boolean isOwnerOfTable(DatasourceTable table)
		{
			return table == columnTable;
		}

		/**
		 * Only the column table reports edits to the outer window.
		 */
		protected void registerWindowModificationListener()
		{
			addModificationListener(columnTable);
			columnTable.setActionWindowModificationListener(modificationListener);
		}

		/**
		 * Loads search's columns into the table and lets the property panel load its field info.
		 */
		protected void setAction()
		{
			if (search == null)
			{
				return;
			}
			columnTable.setData(search.getSelectColumns());
			columnTable.setActionWindow(SearchBuilderActionWindow.this);
			columnTable.addActionListener(SearchBuilderActionWindow.this);
			fieldPanel.setInfoFromColumnField();
		}

		/**
		 * Only the property panel holds unsaved state on this tab.
		 */
		protected void updateAction()
		{
			fieldPanel.saveInfoToColumnField();
		}

		/**
		 * Single selection loads that search column's field into the property panel; otherwise the
		 * panel is cleared, with the listener detached during the swap.
		 */
		private void columnSelectionChanged()
		{
			BuilderActionColumnField field = null;
			fieldPanel.removeModificationListener(modificationListener);
			if (columnTable.getSelectedRowCount() == 1)
			{
				DSColumnAggregate col = (DSColumnAggregate)columnTable.getData().get(
					columnTable.getSelectedRow());
				if (search != null)
				{
					field = search.getColumnField(col);
				}
			}
			fieldPanel.setColumnField(field);
			fieldPanel.addModificationListener(modificationListener);
		}

		/**
		 * A plain two-tab window tagged SEARCH; its header and footer come from search after the
		 * property panel is flushed.
		 */
		private EditWindow createEditPane()
		{
			EditWindow window = new EditWindow(SEARCH);
			if (search != null)
			{
				updateAction();
				window.setHeaderText(search.getHeaderHtml());
				window.setFooterText(search.getFooterHtml());
			}
			window.setParentWindow(SearchBuilderActionWindow.this);
			window.setTitle();
			window.addModificationListener(modificationListener);
			getParentFrame().addWindow(window);
			return window;
		}

		/**
		 * Copies header and footer into search and clears editWindow.
		 */
		private void editWindowClosed()
		{
			if (editWindow != null)
			{
				editWindow.removeModificationListener(modificationListener);
				if (search != null)
				{
					search.setHeaderHtml(editWindow.getHeaderText());
					search.setFooterHtml(editWindow.getFooterText());
				}
				editWindow = null;
			}
		}

		/**
		 * Layout: buttons at the top right, and below them the column table panel and the property
		 * panel side by side.
		 */
		private void jbInit() throws Exception
		{
			this.setLayout(new BorderLayout());
			ActionListener l = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					performAction(e);
				}
			};
			columnTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if (e.getValueIsAdjusting())
					{
						return;
					}
					columnSelectionChanged();
				}
			});
			columnTable.setAddCustomColumnAllowed(false);
			tablePanel.setBorder(namePanelBorder);
			tablePanel.setPreferredSize(new Dimension(120, 300));
			tablePanel.setLayout(new BorderLayout());
			tableLabel.setMaximumSize(new Dimension(34, 20));
			tableLabel.setMinimumSize(new Dimension(34, 20));
			tableLabel.setPreferredSize(new Dimension(34, 20));
			tableLabel.setHorizontalAlignment(SwingConstants.LEFT);
			tableLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			tableLabel.setText("Search Columns:");
			titleButton.setPreferredSize(new Dimension(30, 30));
			titleButton.setToolTipText("Button Titles");
			titleButton.addActionListener(l);
			formatButton.setPreferredSize(new Dimension(30, 30));
			formatButton.setToolTipText("Page Format");
			formatButton.addActionListener(l);
			footerButton.setPreferredSize(new Dimension(30, 30));
			footerButton.setToolTipText("Footer Button");
			footerButton.addActionListener(l);
			headerButton.setPreferredSize(new Dimension(30, 30));
			headerButton.setToolTipText("Header HTML");
			headerButton.addActionListener(l);
			tableScrollPane.setViewport(columnTable.getTableViewport());
			buttonPanel.setLayout(flowLayout1);
			buttonPanel.add(headerButton, null);
			buttonPanel.add(footerButton, null);
			buttonPanel.add(formatButton, null);
			buttonPanel.add(titleButton, null);
			this.add(detailPanel, BorderLayout.CENTER);
			this.add(buttonPanel, BorderLayout.NORTH);
			tablePanel.add(tableLabel, BorderLayout.NORTH);
			tablePanel.add(tableScrollPane, BorderLayout.CENTER);
			detailPanel.setLayout(gridBagLayout2);
			detailPanel.add(tablePanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
			detailPanel.add(fieldPanel,
				new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		}

		/**
		 * Edit-window tabs are 0 header and 1 footer.
		 */
		private void performAction(ActionEvent e)
		{
			Object o = e.getSource();
			if (o == headerButton)
			{
				showEditPane(0);
			}
			else if (o == footerButton)
			{
				showEditPane(1);
			}
			else if (o == formatButton)
			{
				showPageFormatDialog();
			}
			else if (o == titleButton)
			{
				showTitleButtonDialog();
			}
		}

		private void showEditPane(int index)
		{
			if (editWindow == null)
			{
				editWindow = createEditPane();
			}
			editWindow.setSelectedIndex(index);
			editWindow.showWindow();
		}

		private void showPageFormatDialog()
		{
			if (search != null)
			{
				BuilderActionPageFormatDialog dialog = new BuilderActionPageFormatDialog(Application
					.getInstance().getFrame(), search.getPageFormat());
				dialog.addModificationListener(modificationListener);
				setDialogLocation(dialog);
				dialog.showWindow();
			}
		}

		private void showTitleButtonDialog()
		{
			if (search != null)
			{
				BuilderActionButtonTitleDialog dialog = new BuilderActionButtonTitleDialog(Application
					.getInstance().getFrame(), search.getButtonTitle());
				dialog.addModificationListener(modificationListener);
				setDialogLocation(dialog);
				dialog.showWindow();
			}
		}

		/**
		 * Null while no HTML edit window is open for the search panel.
		 */
		private EditWindow editWindow = null;
		JPanel tablePanel = new JPanel();
		JLabel tableLabel = new JLabel();
		TeraScribeScrollPane tableScrollPane = new TeraScribeScrollPane();
		DSColumnNormalSelectTable columnTable = new DSColumnNormalSelectTable();
		Border namePanelBorder = BorderFactory.createEmptyBorder(2, 5, 2, 2);
		JButton titleButton = new JButton(TitleButtonImage);
		JButton formatButton = new JButton(FormatButtonImage);
		JButton footerButton = new JButton(FooterButtonImage);
		JButton headerButton = new JButton(HeaderButtonImage);
		JPanel buttonPanel = new JPanel();
		FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT);
		JPanel detailPanel = new JPanel();
		GridBagLayout gridBagLayout2 = new GridBagLayout();
		BuilderActionFieldPropertyPanel fieldPanel = new BuilderActionFieldPropertyPanel(1);
	}

	/////////////////////////////////////////////////////////////////////////////////
	//                                public information or methods
	/////////////////////////////////////////////////////////////////////////////////

	public SearchBuilderActionWindow(String title, QuerySpecification specification)
		throws HeadlessException
	{
		// jbInit builds the three panels from the spec; a failure there is printed and the window
		// stays partly built.
		super(title, specification);
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//
	//override DatasourceActionWindow
	//
	public boolean canAddTable(DatasourceTable table, String dsName, String dsType,
		String tableOwner, String tableName)
	{
		// Routes the check to the panel that owns the table; a table owned by no panel is refused.
		if (searchPanel.isOwnerOfTable(table))
		{
			return searchPanel.canAddTable(table, dsName, dsType, tableName);
		}
		else if (recordListPanel.isOwnerOfTable(table))
		{
			return recordListPanel.canAddTable(table, dsName, dsType, tableName);
		}
		else if (recordDetailPanel.isOwnerOfTable(table))
		{
			return recordDetailPanel.canAddTable(table, dsName, dsType, tableName);
		}
		return false;
	}

	//
	//override FindAndReplaceable
	//
	public void firstFoundFor(FindAndReplaceable unit)
	{
		// Brings forward the tab whose units are being searched. For a hit inside a column field,
		// it then selects that row by the unit's index; for example, index 3 during the Record
		// List pass selects row 3 of its display-column table.
		super.firstFoundFor(unit);
		if (jTabbedPane.getSelectedIndex() != currentSearchIndex)
		{
			jTabbedPane.setSelectedIndex(currentSearchIndex);
		}
		if (unit instanceof StringFindAndReplacer)
		{
			int index = ((StringFindAndReplacer)unit).getIndex();
			if (currentSearchIndex == 0)
			{
				searchPanel.setTableSelectionAt(index);
			}
			else if (currentSearchIndex == 1)
			{
				recordListPanel.setTableSelectionAt(index);
			}
			else if (currentSearchIndex == 2)
			{
				recordDetailPanel.setTableSelectionAt(index);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	//                                internal information and methods
	/////////////////////////////////////////////////////////////////////////////////

	//
	//override DatasourceActionWindow
	//
	public void initSearchTask(Matcher matcher, SearchCondition condition)
	{
		// updateAction flushes every panel before the base class prepares the task. The search
		// then starts at the Search panel, whose units are the only ones loaded so far.
		updateAction();
		super.initSearchTask(matcher, condition);
		currentSearchIndex = 0;
		gotoNextPanelForSearch(currentSearchIndex);
	}

	/**
	 * Searches the loaded units, and on a miss loads the next panel's units and tries again,
	 * stopping after Record Detail. For example, no hit in Search moves currentSearchIndex to 1
	 * and loads Record List; a hit there returns true with the index left at 1 for firstFoundFor.
	 */
	public boolean performFindNext(Matcher matcher, SearchCondition condition)
	{
		boolean found = false;
		while (true)
		{
			found = task.findNext();
			if (found || currentSearchIndex >= 2)
			{
				return found;
			}
			gotoNextPanelForSearch(++currentSearchIndex);
		}
	}

	public int performReplaceAll(Matcher matcher, SearchCondition condition, String replaceString)
	{
		// Replace-all covers all three panels at once rather than following currentSearchIndex.
		return replaceAll(matcher, replaceString);
	}

	public int replaceAll(Matcher matcher, String replaceString)
	{
		// Counts are added panel by panel in tab order.
		int count = searchPanel.replaceAll(matcher, replaceString);
		count += recordListPanel.replaceAll(matcher, replaceString);
		count += recordDetailPanel.replaceAll(matcher, replaceString);
		return count;
	}

	/**
	 * Warning shown by checkDependency when Record List columns link to a detail record but no
	 * detail columns exist.
	 */
	public void showDetailReferenceMessage()
	{
		String message = "Some of your Record List columns specify link to a detail record.\n";
		message += "But you have not supplied any Detail columns.\n";
		JOptionPane.showMessageDialog(this, message, TeraScribeResourceBundle.getInstance()
			.getString("TeraScribe"), JOptionPane.WARNING_MESSAGE, null);
	}

	/**
	 * Returns the chosen option index: 0 Cancel, 1 Later, 2 Define, or -1 if the dialog is closed;
	 * Define is the default button. For example, forList only with table ORDERS names "Record
	 * List" for table "ORDERS". The callers here always pass at least one flag as true.
	 */
	public int showJoinMessage(String tableName, boolean forList, boolean forDetail)
	{
		String message = "There is no join defined in ";
		if (forList && forDetail)
		{
			message += "\"Record List\" and \"Record Detail\"";
		}
		else if (forList)
		{
			message += "\"Record List\"";
		}
		else if (forDetail)
		{
			message += "\"Record Detail\"";
		}
		message += " for table \"" + tableName + "\".\n";
		message += " You will need to define one \n before the query will work properly.";
		Object[] options =
			{ TeraScribeResourceBundle.getInstance().getString("Cancel"),
				TeraScribeResourceBundle.getInstance().getString("Later"),
				TeraScribeResourceBundle.getInstance().getString("Define") };

		return JOptionPane.showOptionDialog(this, message, TeraScribeResourceBundle.getInstance()
			.getString("TeraScribe"), JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE, null, options, options[2]);
	}

	//
	//override DatasourceActionWindow
	//
	protected void registerWindowModificationListener()
	{
		// Each panel registers its own components and tables.
		searchPanel.registerWindowModificationListener();
		recordListPanel.registerWindowModificationListener();
		recordDetailPanel.registerWindowModificationListener();
	}

	protected void setAction()
	{
		searchPanel.setAction();
		recordListPanel.setAction();
		recordDetailPanel.setAction();
		// The Build button state is set after the tables are loaded, because it reads their row
		// counts.
		checkBuilderButton();
	}

	protected void updateAction()
	{
		searchPanel.updateAction();
		recordListPanel.updateAction();
		recordDetailPanel.updateAction();
	}

	protected void windowClosed()
	{
		// Each panel closes its open edit window before the base window closes.
		searchPanel.toBeClosed();
		recordListPanel.toBeClosed();
		recordDetailPanel.toBeClosed();
		super.windowClosed();
	}

	private void buildActions()
	{
		// stopFileFrameEditing and updateAction run first, so pending edits are in the
		// specification before the dependency check. The spec is rebuilt, reloaded, expanded and
		// marked modified only when every check passes.
		stopFileFrameEditing();
		updateAction();
		if (checkDependency())
		{
			SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
			spec.buildActions();
			reloadCurrentSpecification();
			expandCurrentSpecification();
			windowModified();
		}
	}

	private void checkBuilderButton()
	{
		// Search columns alone never enable building; either Record List or Record Detail needs
		// display columns.
		buildButton.setEnabled(recordListPanel.havingSelectedColumns()
			|| recordDetailPanel.havingSelectedColumns());
	}

	/**
	 * Stops at the first failed check, showing a dialog and returning false. The checks run in
	 * this order: unjoined Record List tables, unjoined Record Detail tables, list references to a
	 * detail that has no detail columns, and unjoined tables for detail references. Only when all
	 * pass may a default detail reference be added to the list, and the list panel is told so it
	 * can show it.
	 */
	private boolean checkDependency()
	{
		SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
		if (spec.havingRecordListColumns())
		{
			ArrayList<String> tables = spec.getNotJoinedTableForRecordList();
			if ((tables != null) && (tables.size() > 0))
			{
				showTableNeedJoinDialog(tables.toArray(new String[0]), "Record List");
				return false;
			}
		}
		if (spec.havingRecordDetailColumns())
		{
			ArrayList<String> tables = spec.getNotJoinedTableForRecordDetail();
			if ((tables != null) && (tables.size() > 0))
			{
				showTableNeedJoinDialog(tables.toArray(new String[0]), "Record Detail");
				return false;
			}
		}

		// Tables for detail references are checked only when the references need no further
		// processing.
		if (spec.needProcessRecordDetailReferences())
		{
			showDetailReferenceMessage();
			return false;
		}
		else
		{
			ArrayList<String> tables = spec.getNotJoinedTableForDetailReferences();
			if ((tables != null) && (tables.size() > 0))
			{
				showTableNeedJoinDialog(tables.toArray(new String[0]), "Record Detail");
				return false;
			}
		}

		BuilderActionRecordListField field = spec.addDefaultRecordDetailReference();
		if (field != null)
		{
			recordListPanel.defaultRecordDetailReferenceAdded(field);
		}
		return true;
	}

	/**
	 * The id is matched case-insensitively against the three ids; an unknown id does nothing.
	 */
	private void editWindowClosed(String id)
	{
		if (id.equalsIgnoreCase(SEARCH))
		{
			searchPanel.editWindowClosed();
		}
		else if (id.equalsIgnoreCase(RECORD_LIST))
		{
			recordListPanel.editWindowClosed();
		}
		else if (id.equalsIgnoreCase(RECORD_DETAIL))
		{
			recordDetailPanel.editWindowClosed();
		}
	}

	/**
	 * Indices follow the tab order set in jbInit; any other value adds nothing to the task.
	 */
	private void gotoNextPanelForSearch(int panelIndex)
	{
		if (panelIndex == 0)
		{
			searchPanel.addSearchUnitsToList(task);
		}
		else if (panelIndex == 1)
		{
			recordListPanel.addSearchUnitsToList(task);
		}
		else if (panelIndex == 2)
		{
			recordDetailPanel.addSearchUnitsToList(task);
		}
	}

	private void jbInit() throws Exception
	{
		// The tabs are added below in the order Search 0, Record List 1, Record Detail 2, which is
		// the index scheme used by currentSearchIndex, gotoNextPanelForSearch and firstFoundFor.
		SearchBuilderAction spec = (SearchBuilderAction)querySpecification;
		searchPanel = new SearchBuilderActionSearchPanel(spec.getSearch());
		recordListPanel = new SearchBuilderActionRecordListPanel(spec.getRecordList());
		recordDetailPanel = new SearchBuilderActionRecordDetailPanel(spec.getRecordDetail());
		buildButton.setText("Build Actions");
		buildButton.setPreferredSize(new Dimension(135, 30));
		buildButton.setToolTipText("Create actions based on these builder settings");
		buildButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				buildActions();
			}
		});
		this.setLayout(new GridBagLayout());
		jTabbedPane.add(searchPanel, "Search");
		jTabbedPane.add(recordListPanel, "Record List");
		jTabbedPane.add(recordDetailPanel, "Record Detail");
		this.add(buildButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		this.add(jTabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Fixed starting and minimum size of 600 by 650.
		this.setSize(new Dimension(600, 650));
		this.setMinimumSize(new Dimension(600, 650));
	}

	JButton buildButton = new JButton();
	JTabbedPane jTabbedPane = new JTabbedPane();

	/**
	 * Shared by the list and detail select tables, so any row change re-evaluates the Build
	 * Actions button.
	 */
	TableModelListener tableListener = new TableModelListener()
	{
		public void tableChanged(TableModelEvent e)
		{
			checkBuilderButton();
		}
	};
	/**
	 * Assigned in jbInit, so they are null until it runs.
	 */
	SearchBuilderActionSearchPanel searchPanel;
	SearchBuilderActionRecordListPanel recordListPanel;
	SearchBuilderActionRecordDetailPanel recordDetailPanel;

	/**
	 * Panel currently being searched, 0 to 2 in tab order; initSearchTask resets it and
	 * performFindNext advances it.
	 */
	int currentSearchIndex = 0;
	/**
	 * Ids carried by the edit windows, compared in editWindowClosed, and shown in the edit window
	 * titles.
	 */
	public static final String SEARCH = "Seach";
	public static final String RECORD_LIST = "Record list";
	public static final String RECORD_DETAIL = "Record detail";

	/**
	 * Static icons shared by the panel buttons; the inner panels' field initializers use them.
	 */
	public static final ImageIcon TitleButtonImage = Icons.getActionsImageIcon("builder_titleButton.png");
	public static final ImageIcon FormatButtonImage = Icons.getActionsImageIcon("builder_formatButton.png");
	public static final ImageIcon FooterButtonImage = Icons.getActionsImageIcon("builder_footerButton.png");
	public static final ImageIcon HeaderButtonImage = Icons.getActionsImageIcon("builder_headerButton.png");
	public static final ImageIcon NoResultButtonImage = Icons.getActionsImageIcon("builder_responseButton.png");
}
