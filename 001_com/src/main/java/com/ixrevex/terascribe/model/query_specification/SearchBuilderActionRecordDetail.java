package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.snippets.SnippetTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SearchBuilderActionRecordDetail class represents the tab of record detail
 * page of the search builder.
 */
public class SearchBuilderActionRecordDetail extends SearchBuilderActionRecord {
	/**
	 * Default constructor.
	 */
	public SearchBuilderActionRecordDetail() {
		super();
		setDefaultHtml();
	}

	/**
	 * Adds the field titles of the selected columns and the header, footer,
	 * delete response and update response HTML to the specified list.
	 */
	public void addSearchUnit(final ArrayList<String> list) {
		// The field titles are added in select order, followed by the four HTML strings in a fixed
		// order.
		ArrayList<DSColumnAggregate> data = getSelectColumns();
		for (int i = 0; i < data.size(); i++) {
			BuilderActionRecordListField field = getColumnField(data.get(i));
			list.add(field.getFieldTitle());
		}
		list.add(getHeaderHtml());
		list.add(getFooterHtml());
		list.add(getDeleteResponseHtml());
		list.add(getUpdateResponseHtml());
	}

	/**
	 * Clones this object.
	 */
	@Override
	public Object clone() {
		SearchBuilderActionRecordDetail clone;
		try {
			// If super.clone fails, a freshly built instance is used; its default snippets are
			// then replaced by the copies below.
			clone = (SearchBuilderActionRecordDetail) super.clone();
		} catch(Exception e) {
			clone = new SearchBuilderActionRecordDetail();
		}
		// Every owned object is deep-copied, so editing the clone never changes this object's
		// HTML, format, columns or joins.
		clone.setHeader((HtmlResult) getHeader().clone());
		clone.setFooter((HtmlResult) getFooter().clone());
		clone.setDeleteResponse((HtmlResult) getDeleteResponse().clone());
		clone.setUpdateResponse((HtmlResult) getUpdateResponse().clone());
		clone.setPageFormat((BuilderActionPageFormat) getPageFormat().clone());
		clone.setButtonTitle((BuilderActionButtonTitle) getButtonTitle()
				.clone());
		// columnFields is not rebuilt here, so the clone rebuilds fields lazily through
		// getColumnField and starts from default field settings.
		clone.columnFields = null;
		clone.updateTables = null;
		clone.setSelectColumns(new ArrayList<DSColumnAggregate>());
		ListIterator iter = selectColumns.listIterator();
		while(iter.hasNext()) {
			clone.getSelectColumns().add(
					(DSColumnAggregate) ((DSColumnAggregate) iter.next())
							.clone());
		}
		clone.setJoins(new ArrayList<DSColumnJoin>());
		iter = joins.listIterator();
		while(iter.hasNext()) {
			clone.getJoins().add(
					(DSColumnJoin) ((DSColumnJoin) iter.next()).clone());
		}
		return clone;
	}

	/**
	 * Creates the delete actions for this action.
	 */
	public void createDeleteActions(final AbstractDataSourceSpecification spec,
			final QuerySpecification parent) {
		DeleteAction action = new DeleteAction();
		action.setSameDataSourcesAs(spec);
		String tableName = getDeleteTable();
		// When the table has no known primary column no criteria is added, so the delete action
		// runs without row criteria.
		DSColumnCriteria criteria = createCriteriaFromTablePrimaryColumn(tableName);
		if (criteria != null)
			action.addCriteriaItem(criteria);
		action.updateTableList();
		parent.addChild(action);

		// create result action
		ResultAction rstAction = new ResultAction();
		rstAction.setResultsHTML(getDeleteResponseHtml());
		rstAction.setID(parent.getRoot().getActionNameForNewChild(
				"DeleteResponse"));
		parent.addChild(rstAction);
	}

	/**
	 * Creates the update actions for this action.
	 */
	public void createUpdateActions(final AbstractDataSourceSpecification spec,
			final QuerySpecification parent) {
		// With no computed update columns, even the update response action is not created. The
		// delete side has no such guard.
		if (updateTables == null)
			return;
		// create update actions
		for (String tableName : updateTables.keySet()) {
			ArrayList<DSColumnAggregate> cols = updateTables.get(tableName);
			UpdateAction action = createUpdateAction(parent, tableName, cols);
			action.setSameDataSourcesAs(spec);
			action.updateTableList();
		}
		// create result action
		ResultAction rstAction = new ResultAction();
		rstAction.setResultsHTML(getUpdateResponseHtml());
		rstAction.setID(parent.getRoot().getActionNameForNewChild(
				"UpdateResponse"));
		parent.addChild(rstAction);
	}

	/**
	 * Gets all tables referenced in select clause.
	 */
	public void getAllTables(final ArrayList<String> rst) {
		if (rst == null)
			return;
		ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
		while (iter.hasNext()) {
			DSColumnAggregate col = iter.next();
			if (col.getTableName().length() > 0
					&& !rst.contains(col.getTableName()))
				rst.add(col.getTableName());
		}
	}

	/**
	 * Gets the button title object for this action.
	 */
	public BuilderActionButtonTitle getButtonTitle() {
		return buttonTitle;
	}

	/**
	 * Gets the candidate table to be joined with the specified table.
	 */
	public String getCandidateJoinTable(final String firstTable) {
		ArrayList<String> existingTables = getSelectedTables();

		ListIterator<String> iter = existingTables.listIterator();
		while (iter.hasNext()) {
			String table = iter.next();
			// Returns the first selected table other than the given one, in selection order, or
			// null when there is none.
			if (!table.equals(firstTable))
				return table;
		}
		return null;
	}

	/**
	 * Gets the BuilderActionRecordDetailField object for the specified column.
	 * If not exists, then creates one.
	 */
	public BuilderActionRecordDetailField getColumnField(
			final DSColumnAggregate col) {
		// Fields are matched by table and column name. The first lookup creates and caches a
		// field, so later calls return the same object.
		BuilderActionRecordDetailField field = getExistingColumnField(
				col.getTableName(), col.getColumnName());
		if (field == null)
			field = createColumnField(col);
		return field;
	}

	/**
	 * Gets the HtmlResult object for the delete response.
	 */
	public HtmlResult getDeleteResponse() {
		return deleteResponse;
	}

	/**
	 * Gets the HTML for the delete response.
	 */
	public String getDeleteResponseHtml() {
		return deleteResponse.getHtml();
	}

	/**
	 * Gets the delete table for the detail page.
	 */
	public String getDeleteTable() {
		return deleteTable;
	}

	/**
	 * Gets the HtmlResult object for the footer.
	 */
	public HtmlResult getFooter() {
		return footer;
	}

	/**
	 * Gets the HTML string for the footer.
	 */
	public String getFooterHtml() {
		return footer.getHtml();
	}

	/**
	 * Gets the HtmlResult object for the header.
	 */
	public HtmlResult getHeader() {
		return header;
	}

	/**
	 * Gets the HTML for the header.
	 */
	public String getHeaderHtml() {
		return header.getHtml();
	}

	/**
	 * Gets names of all tables that have been joined.
	 */
	public ArrayList<String> getJoinedTables() {
		ArrayList<String> rst = new ArrayList<String>();
		ListIterator<DSColumnJoin> iter = joins.listIterator();
		while(iter.hasNext()) {
			DSColumnJoin joinItem = iter.next();
			if(!rst.contains(joinItem.getFirstTableName()))
				rst.add(joinItem.getFirstTableName());
			if(!rst.contains(joinItem.getSecondTableName()))
				rst.add(joinItem.getSecondTableName());
		}

		return rst;
	}

	/**
	 * Gets the join criteria array for the detail page.
	 */
	public ArrayList<DSColumnJoin> getJoins() {
		return joins;
	}

	/**
	 * Gets the BuilderActionPageFormat object for the record detail page.
	 */
	public BuilderActionPageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Gets all DSColumnAggregate or DSColumn objects that will be selected in
	 * the select clause
	 */
	public ArrayList<DSColumnAggregate> getSelectColumns() {
		return selectColumns;
	}

	/**
	 * Gets all the selected tables in the select clause. Will not
	 * take custom columns to account.
	 */
	public ArrayList<String> getSelectedTables() {
		ArrayList<String> rst = new ArrayList<String>();
		ListIterator iter = selectColumns.listIterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			// Only DSColumn instances count; other aggregates are ignored even when they have a
			// table name.
			if(obj instanceof DSColumn) {
				DSColumn col = (DSColumn) obj;
				if(!col.isCustomColumn() && col.getTableName().length() > 0
						&& !rst.contains(col.getTableName())) {
					rst.add(col.getTableName());
				}
			}
		}
		return rst;
	}

	/**
	 * Gets the HtmlResult object for the update response.
	 */
	public HtmlResult getUpdateResponse() {
		return updateResponse;
	}

	/**
	 * Gets the HTML string for the update response.
	 */
	public String getUpdateResponseHtml() {
		return updateResponse.getHtml();
	}

	/**
	 * Checks if this action has any columns that need update back to the
	 * database.
	 */
	public boolean havingUpdateColumns() {
		return (updateTables != null && !updateTables.isEmpty());
	}

	/**
	 * Initializes the outputs for this page.
	 */
	public void initOutputs(final Outputs outputs) {
		header.initFromOutputs(outputs);
		footer.initFromOutputs(outputs);
		deleteResponse.initFromOutputs(outputs);
		updateResponse.initFromOutputs(outputs);
	}

	/**
	 * Checks if allow delete records from table.
	 */
	public boolean isAllowDelete() {
		return allowDelete;
	}

	/**
	 * Checks if this action requires building actions.
	 */
	public boolean needBuildingActions() {
		// Actions are built only when at least one column is selected.
		return (selectColumns.size() > 0);
	}

	/**
	 * Checks if the specific join is needed for this table. If the table is
	 * already joined, false will be returned.
	 */
	public boolean needProcessJoin(final String tableName) {
		ArrayList<String> existingTables = getSelectedTables();
		// No join is needed when nothing is selected yet or the table is already selected or
		// already in a join.
		if (existingTables.size() == 0 || existingTables.contains(tableName))
			return false;
		ArrayList<String> joinedTables = getJoinedTables();
		if (joinedTables.contains(tableName)) {
			return false;
		}
		return true;
	}

	/**
	 * Sets whether allow delete records from table.
	 */
	public void setAllowDelete(final boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	/**
	 * Sets the BuilderActionButtonTitle object for this action.
	 */
	public void setButtonTitle(final BuilderActionButtonTitle title) {
		this.buttonTitle = title;
	}

	/**
	 * Sets the relative data into the detail search action. Called by
	 * SearchBuilderAction to build search actions.
	 */
	public void setDataToDetailSearchAction(final SearchAction action) {
		// set selected columns
		ListIterator iter = selectColumns.listIterator();
		// Columns already on the action (by equality) are skipped. Clones are added, so later
		// edits here do not leak into the action.
		while(iter.hasNext()) {
			DSColumnAggregate col = (DSColumnAggregate) iter.next();
			if(!action.getSelectColumns().contains(col))
				action.getSelectColumns().add((DSColumnAggregate) col.clone());
		}

		// set join criteria
		iter = joins.listIterator();
		// Joins are added without a duplicate check, so calling this twice on the same action
		// doubles the joins.
		while(iter.hasNext()) {
			action.getJoins().add(
					(DSColumnJoin) ((DSColumnJoin) iter.next()).clone());
		}

		action.setResultsHTML(createSearchActionResultHtml());
	}

	/**
	 * Sets the relative data into the detail search action. Called by
	 * SearchBuilderAction to build search actions.
	 */
	public void setDataToDetailSearchAction(final SearchAction action,
			final ArrayList<DSColumnAggregate> primaryCols) {
		// set selected columns
		if (primaryCols != null)
			action.getSelectColumns().addAll(primaryCols);
		ListIterator iter = selectColumns.listIterator();
		while(iter.hasNext()) {
			DSColumnAggregate col = (DSColumnAggregate) iter.next();
			if(!action.getSelectColumns().contains(col))
				action.getSelectColumns().add((DSColumnAggregate) col.clone());
		}

		// set join criteria
		iter = joins.listIterator();
		while(iter.hasNext()) {
			action.getJoins().add(
					(DSColumnJoin) ((DSColumnJoin) iter.next()).clone());
		}

		action.setResultsHTML(createSearchActionResultHtml());
	}

	/**
	 * Sets the HtmlResult object for the delete response.
	 */
	public void setDeleteResponse(final HtmlResult setter) {
		deleteResponse = setter;
	}

	/**
	 * Sets the HTML text for the delete response.
	 */
	public void setDeleteResponseHtml(final String html) {
		deleteResponse.setHtml(html);
	}

	/**
	 * Sets the delete table for this action.
	 */
	public void setDeleteTable(final String deleteTable) {
		this.deleteTable = deleteTable;
	}

	/**
	 * Sets the HtmlResult object for the footer.
	 */
	public void setFooter(final HtmlResult setter) {
		footer = setter;
	}

	/**
	 * Sets the HTML text for the footer.
	 */
	public void setFooterHtml(final String html) {
		footer.setHtml(html);
	}

	/**
	 * Sets the HtmlResult object for the header.
	 */
	public void setHeader(final HtmlResult setter) {
		header = setter;
	}

	/**
	 * Sets the HTML text for the header.
	 */
	public void setHeaderHtml(final String html) {
		header.setHtml(html);
	}

	/**
	 * Sets the join criteria array for the detail page.
	 */
	public void setJoins(final ArrayList<DSColumnJoin> setter) {
		joins = setter;
	}

	/**
	 * Sets the BuilderActionPageFormat object for the record detail page.
	 */
	public void setPageFormat(final BuilderActionPageFormat setter) {
		pageFormat = setter;
	}

	/**
	 * Sets all DSColumnAggregate or DSColumn objects that will be selected in
	 * the select clause
	 */
	public void setSelectColumns(final ArrayList<DSColumnAggregate> setter) {
		selectColumns = setter;
	}

	/**
	 * Sets the tables and columns for saving data back to database.
	 */
	public void setUpdateColumns() {
		// Existing buckets are emptied but the map is kept, so a later call with no updatable
		// columns leaves updateTables non-null but empty, and havingUpdateColumns then returns
		// false.
		if (updateTables != null)
			updateTables.clear();
		ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
		while (iter.hasNext()) {
			DSColumnAggregate col = iter.next();
			BuilderActionRecordDetailField field = getColumnField(col);
			if (field.isAllowUpdate()) {
				if (updateTables == null)
					updateTables = new HashMap<String, ArrayList<DSColumnAggregate>>(5);
				ArrayList<DSColumnAggregate> cols = updateTables.get(field
						.getTableName());
				if (cols == null) {
					cols = new ArrayList<DSColumnAggregate>();
					cols.add(col);
					updateTables.put(col.getTableName(), cols);
				} else if (!cols.contains(col))
					cols.add(col);
			}
		}
	}

	/**
	 * Sets the HtmlResult object for the update response.
	 */
	public void setUpdateResponse(final HtmlResult setter) {
		updateResponse = setter;
	}

	/**
	 * Sets the HTML text for the update response.
	 */
	public void setUpdateResponseHtml(final String html) {
		updateResponse.setHtml(html);
	}

	/**
	 * Writes the header, footer and response HTML of this page to the outputs.
	 */
	public void updateOutputs(final String id, final Outputs outputs) {
		// The output keys are the action id plus a fixed suffix, and initOutputs must read the
		// same ones.
		header.updateToOutputs(id + ".DetailsHeader", outputs);
		footer.updateToOutputs(id + ".DetailsFooter", outputs);
		deleteResponse.updateToOutputs(id + ".DetailsDelete", outputs);
		updateResponse.updateToOutputs(id + ".DetailsUpdate", outputs);
	}

	/**
	 * Marshals the object into Elements.
	 */
	protected void localMarshal(final Element elem) {
		// The columns element is always written, even when empty. The join element is written only
		// when joins exist, and unmarshalling tolerates its absence.
		marshalSelectedColumns(XmlUtil.createElement(elem,
				DETAILCOLUMNS_TAGNAME));
		if (joins.size() > 0)
			marshalJoinCriterias(XmlUtil.createElement(elem, "JoinCriteria"));
		pageFormat.marshal(elem);
		marshalOutputs(elem);
		buttonTitle.marshal(elem);
		// The delete element's presence is itself the allow flag, which localUnmarshal relies on.
		if(allowDelete)
			XmlUtil.createTextElementChild(elem, DELETE_TAGNAME, deleteTable);
	}

	/**
	 * Unmarshals the Element into the object.
	 */
	protected void localUnmarshal(final Element elem) {
		// Unknown children are ignored. Deletion is turned on only by the presence of the delete
		// element and is never reset to false here.
		for(int i = 0; i < elem.getChildNodes().getLength(); i++) {
			Node n = elem.getChildNodes().item(i);
			if(!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String name = e.getNodeName();
			if(name.equalsIgnoreCase(DETAILCOLUMNS_TAGNAME))
				unmarshalSelectedColumns(e);
			else if(name.equalsIgnoreCase("JoinCriteria"))
				unmarshalJoinCriterias(e);
			else if(name.equalsIgnoreCase(DELETE_TAGNAME)) {
				allowDelete = true;
				deleteTable = XmlUtil.getText(e);
			}
		}
		// These read from the same element after the loop, each scanning its own child tags.
		pageFormat.unmarshal(elem);
		unmarshalOutputs(elem);
		buttonTitle.unmarshal(elem);
	}

	/**
	 * Marshals the outputs to Elements
	 */
	protected void marshalOutputs(final Element elem) {
		header.localMarshal(elem, "HeaderOutput");
		footer.localMarshal(elem, "FooterOutput");
		deleteResponse.localMarshal(elem, DELETERESPONSE_TAGNAME);
		updateResponse.localMarshal(elem, UPDATERESPONSE_TAGNAME);
	}

	/**
	 * Unmarshals outputs from Elements.
	 */
	protected void unmarshalOutputs(final Element elem) {
		NodeList nodeList = elem.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			if(!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String name = e.getNodeName();
			// The header and footer tags are matched case-sensitively, while the response tags
			// ignore case.
			if(name.equals("HeaderOutput"))
				header.localUnmarshal(e);
			else if(name.equals("FooterOutput"))
				footer.localUnmarshal(e);
			else if(name.equalsIgnoreCase(DELETERESPONSE_TAGNAME))
				deleteResponse.localUnmarshal(e);
			else if(name.equalsIgnoreCase(UPDATERESPONSE_TAGNAME))
				updateResponse.localUnmarshal(e);
		}
	}

	/**
	 * Creates a BuilderActionRecordDetailField object for the specified DSColumnAggregate
	 * object and adds it to the field array.
	 */
	private BuilderActionRecordDetailField createColumnField(
			final DSColumnAggregate col) {
		// The field list is created lazily, so it stays null until the first field is needed.
		if (columnFields == null)
			columnFields = new ArrayList<BuilderActionRecordDetailField>();
		BuilderActionRecordDetailField field = new BuilderActionRecordDetailField(col);
		columnFields.add(field);
		return field;
	}

	/**
	 * Builds the result HTML for the detail search action.
	 */
	private String createSearchActionResultHtml() {
		String rst = getSearchResultHtmlHeader();
		rst = rst + getSearchResultHtmlBody();
		rst = rst + getSearchResultHtmlFooter();
		return rst;
	}

	/**
	 * Creates an update action for the specified table and columns and adds
	 * it to the parent.
	 */
	private UpdateAction createUpdateAction(final QuerySpecification parent,
			final String tableName, final ArrayList<DSColumnAggregate> cols) {
		UpdateAction action = new UpdateAction();
		// The action's own default id is passed to the root so that it can be made unique among
		// the children.
		action.setID(parent.getRoot().getActionNameForNewChild(action.getID()));
		DSColumnCriteria criteria = createCriteriaFromTablePrimaryColumn(tableName);
		if (criteria != null)
			action.addCriteriaItem(criteria);
		for(DSColumnAggregate col : cols) {
			BuilderActionRecordDetailField field = getColumnField(col);
			DSColumnValue value = new DSColumnValue(col);
			// Each value is taken from the field's DB column value rather than from the column
			// itself.
			value.setValue(field.getDBColumnValue());
			action.getValueList().add(value);
		}
		parent.addChild(action);
		return action;
	}

	/**
	 * Gets the BuilderActionRecordDetailField object. Returns null if
	 * not exists.
	 */
	private BuilderActionRecordDetailField getExistingColumnField(
			final String tableName, final String columnName) {
		if (columnFields == null)
			return null;
		ListIterator<BuilderActionRecordDetailField> iter = columnFields.listIterator();
		while(iter.hasNext()) {
			BuilderActionRecordDetailField field = iter.next();
			if(field.getTableName().equals(tableName)
					&& field.getColumnName().equals(columnName))
				return field;
		}
		return null;
	}

	/**
	 * Gets the HTML body for the record detail page.
	 */
	private String getSearchResultHtmlBody() {
		StringBuilder rst = new StringBuilder();
		rst.append("<@ROWS>\n");
		// The update form opens before the table and closes after the fields, so each field's
		// inputs fall inside that form.
		if(havingUpdateColumns()) {
			rst.append(getUpdateFormHeader());
			rst.append('\n');
		}
		rst.append("<table>\n");
		//write each column
		ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
		while(iter.hasNext()) {
			BuilderActionRecordDetailField field = getColumnField(iter.next());
			rst.append(field.getHtmlString());
		}
		rst.append("\n</table>\n");
		if(havingUpdateColumns()) {
			rst.append(buttonTitle.getHtmlString());
			rst.append(BuilderActionBuilder.createFormFooter());
		}
		// The delete form is written only when deletion is enabled and a table is named. Without a
		// primary column for that table, the form carries no row id.
		if(allowDelete && !StringUtil.isEmpty(deleteTable)) {
			TablePrimaryId primCol = getTablePrimaryColumn(deleteTable);
			rst.append(BuilderActionBuilder.createFormTagHtmlSingleArg("post", null, null));
			rst.append("\n<input type=hidden name=\"_function\" value=\"delete\">\n");
			if(primCol != null) {
				rst.append("<input type=hidden name=\"");
				rst.append(primCol.getTableId());
				rst.append("\" value=\"<@COLUMN \"");
				rst.append(primCol.getPrimaryColumn().getTableName());
				rst.append('.');
				rst.append(primCol.getPrimaryColumn().getColumnName());
				rst.append("\">\">\n");
			}
			rst.append("<input type=hidden name=\"_userReference\" value=\"<@UserReference>\">\n");
			rst.append(buttonTitle.getDeleteButtonHtmlString());
			rst.append(BuilderActionBuilder.createFormFooter());
		}
		rst.append("</@ROWS>\n");
		return rst.toString();
	}

	/**
	 * Gets the HTML for the record detail page footer.
	 */
	private String getSearchResultHtmlFooter() {
		if(footer.havingHtml())
			return footer.getHtml();
		else
			return "";
	}

	/**
	 * Gets the HTML for the record detail page header.
	 */
	private String getSearchResultHtmlHeader() {
		if(header.havingHtml()) {
			StringBuffer data = new StringBuffer(header.getHtml());
			// The search is case-insensitive, but the offset from the lowercased copy is reused on
			// the original text. This holds only while lowercasing keeps the string length
			// unchanged.
			int index = header.getHtml().toLowerCase().indexOf("</head>");
			if(index != -1) {
				// Page formatting goes just before the closing head tag. For example, a header
				// "<html><head></head>" has the tag at index 12, so the format markup is inserted
				// at offset 12.
				data.insert(index, pageFormat.getHtmlString());
				return new String(data) + "\n";
			}
			// A header with no head section follows the page format.
			return pageFormat.getHtmlString() + data + "\n";
		}
		// With no header HTML, only the page format is emitted.
		return pageFormat.getHtmlString() + "\n";
	}

	/**
	 * Gets the update form header for the details page.
	 */
	private String getUpdateFormHeader() {
		if(!havingUpdateColumns())
			return "";
		ArrayList<String> parameters = new ArrayList<String>();
		// One id parameter is added per updatable table. HashMap order decides their order, and
		// tables whose id string is null are skipped.
		for (String tableName : updateTables.keySet()) {
			String rst = getTablePrimaryColumnIdHtmlString(tableName);
			if (rst != null)
				parameters.add(rst);
		}
		// The user reference argument is always last.
		parameters.add("<@UserReferenceArgument>");
		return BuilderActionBuilder.createFormTagHtmlMultiArg("post",
				"update", parameters);
	}

	/**
	 * Marshals the join criterias for this search action to Elements.
	 */
	private void marshalJoinCriterias(final Element elem) {
		ListIterator<DSColumnJoin> iter = joins.listIterator();
		while(iter.hasNext()) {
			iter.next().marshal(elem);
		}
	}

	/**
	 * Marshals a selected column to Element.
	 */
	private void marshalSelectedColumn(final Element elem,
			final DSColumnAggregate col) {
		Element e = XmlUtil.createElement(elem, DETAILCOLUMN_TAGNAME);

		XmlUtil.setAttributeValue(e, "DataType", col.getDataTypeText());
		XmlUtil.setAttributeValue(e, "Length", "" + col.getColumnSize());
		XmlUtil.setAttributeBooleanValue(e, "PrimaryKey", col
				.isColumnPrimaryKey());
		XmlUtil.createTextOrCDataElementChild(e, "ColumnName", col
				.getQuotedColumnName());
		XmlUtil.createTextOrCDataElementChild(e, "TableName", col
				.getTableName());
		XmlUtil.createTextOrCDataElementChild(e, "TableOwner", col
				.getTableOwner());
		// write the field for the column
		BuilderActionRecordDetailField field = getColumnField(col);
		field.marshal(e);
	}

	/**
	 * Marshals the selected columns to Elements.
	 */
	private void marshalSelectedColumns(final Element elem) {
		ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
		while(iter.hasNext())
			marshalSelectedColumn(elem, iter.next());
	}

	/**
	 * Sets the default HTML snippets.
	 */
	private void setDefaultHtml() {
		SnippetTree tree = Application.getInstance().getSnippetTree();
		// With no snippet tree available, all four HTML results keep their defaults.
		if(tree == null)
			return;
		header.setHtml(tree.getSnippetContent("Builder Snippets", "Search",
				"Record Detail Header"));
		footer.setHtml(tree.getSnippetContent("Builder Snippets", "Search",
				"Record Detail Footer"));
		deleteResponse.setHtml(tree.getSnippetContent("Builder Snippets",
				"Search", "Delete Response"));
		updateResponse.setHtml(tree.getSnippetContent("Builder Snippets", 
				"Search", "Update Response"));
	}

	/**
	 * Unmarshals the join criterias for this search action from the specified
	 * Element.
	 */
	private void unmarshalJoinCriterias(final Element elem) {
		// Only JoinItem children are read. Other elements are skipped.
		joins.clear();
		for(int i = 0; i < elem.getChildNodes().getLength(); i++) {
			Node n = elem.getChildNodes().item(i);
			if(!(n instanceof Element))
				continue;
			Element e = (Element) n;
			if(e.getNodeName().equals("JoinItem")) {
				DSColumnJoin join = new DSColumnJoin();
				join.unmarshal(e);
				joins.add(join);
			}
		}
	}

	/**
	 * Unmarshals a selected column from the specified element.
	 */
	private void unmarshalSelectedColumn(final Element e) {
		DSColumnAggregate col = new DSColumnAggregate();

		col.setDataType(DataType.valueOfLegacyIdentifier(
				XmlUtil.getAttributeValue(e, "DataType")));
		// This throws NumberFormatException when the Length attribute is missing or not an
		// integer.
		col.setColumnSize(Integer.parseInt(XmlUtil.getAttributeValue(e,
				"Length")));
		col.setColumnPrimaryKey(XmlUtil.getAttributeBooleanValue(e,
				"PrimaryKey"));
		// primary key columns are not nullable.
		if(col.isColumnPrimaryKey())
			col.setColumnNullable(false);
		col.setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName("ColumnName", e)));
		col.setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName("TableName", e)));
		// the owner is written as a child element; fall back to the attribute
		Element ownerElem = XmlUtil.findElementChildWithName("TableOwner", e);
		col.setTableOwner(ownerElem != null ? XmlUtil.getText(ownerElem)
				: XmlUtil.getAttributeValue(e, "TableOwner"));

		// The column and its field are added together, keeping columnFields in step with
		// selectColumns.
		selectColumns.add(col);
		// create the field for the column
		BuilderActionRecordDetailField field = createColumnField(col);
		field.unmarshal(e);
	}

	/**
	 * Unmarshals the selected columns from the specified Element.
	 */
	private void unmarshalSelectedColumns(final Element elem) {
		// Both lists are cleared first, so unmarshalling replaces the columns and never appends to
		// them.
		selectColumns.clear();
		if (columnFields != null)
			columnFields.clear();
		for(int i = 0; i < elem.getChildNodes().getLength(); i++) {
			Node n = elem.getChildNodes().item(i);
			if(n instanceof Element
					&& n.getNodeName().equalsIgnoreCase(DETAILCOLUMN_TAGNAME))
				unmarshalSelectedColumn((Element) n);
		}
	}

	/** The HtmlResult object for the header. */
	private HtmlResult header = new HtmlResult();
	/** The HtmlResult object for the footer. */
	private HtmlResult footer = new HtmlResult();
	/** The HtmlResult object for the delete response. */
	private HtmlResult deleteResponse = new HtmlResult();
	/** The HtmlResult object for the update response. */
	private HtmlResult updateResponse = new HtmlResult();
	/** The HTML formatting for the record detail page. */
	private BuilderActionPageFormat pageFormat = new BuilderActionPageFormat();
	/** The button titles for this search action. */
	private BuilderActionButtonTitle buttonTitle = new BuilderActionButtonTitle(2);
	/** All DSColumnAggregate or DSColumn objects that will be selected in the select clause */
	private ArrayList<DSColumnAggregate> selectColumns = new ArrayList<DSColumnAggregate>();
	/** The join criteria array for the detail page. */
	private ArrayList<DSColumnJoin> joins = new ArrayList<DSColumnJoin>();
	/** The selected tables and columns for saving data back to db. */
	private HashMap<String, ArrayList<DSColumnAggregate>> updateTables;
	/** The delete table for this search action. */
	private String deleteTable;
	/** Allow delete records for the specified table. */
	private boolean allowDelete = false;
	/** All columns fields for the select columns. */
	private ArrayList<BuilderActionRecordDetailField> columnFields;

	/** The tag name for details page columns. */
	public static final String DETAILCOLUMNS_TAGNAME = "DetailsPageColumns";
	/** The tag name for each details page column. */
	public static final String DETAILCOLUMN_TAGNAME = "DetailsPageColumn";
	/** The tag name for the delete response page. */
	public static final String DELETERESPONSE_TAGNAME = "DeleteResponse";
	/** The tag name for the update response page. */
	public static final String UPDATERESPONSE_TAGNAME = "UpdateResponse";
	/** The tag name for the allow delete flag. */
	public static final String DELETE_TAGNAME = "DeleteFromTable";
}
