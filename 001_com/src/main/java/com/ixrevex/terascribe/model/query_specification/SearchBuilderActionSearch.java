package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.snippets.SnippetTree;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
	SearchBuilderActionSearch describes the form behavior to process search on a group of talbes that may qualify a recordset.
	In other words, this search will show detail search page with a set of input fields for users to input criteria and perform
	search based on the given data to retrieve a recordset.
*/
public class SearchBuilderActionSearch implements Cloneable
{
	/**
	 * Constructor of SearchBuilderActionSearch
	 */
	public SearchBuilderActionSearch()
		{
		setDefaultHtml();
		}
	
	/**
	 * Adding more search unit by linking element
	 * if the existed column field was not found, than create a new ones
	 * 
	 * @param arrayList list of search unit
	 */
	public void addSearchUnit(final ArrayList<String> arrayList)
		{
		ArrayList<DSColumnAggregate> data = getSelectColumns();
		for (int i = 0; i < data.size(); i++)
			{
			// Fields are looked up by table and column name, so a column seen before reuses its
			// field and settings; an unseen one gets a new field that is kept for later calls.
			BuilderActionColumnField field = getColumnField(data.get(i));
			field.addSearchUnit(arrayList);
			}
		// Header and footer HTML go after every field's units, so the list always ends with these
		// two entries, even when there are no select columns.
		arrayList.add(getHeaderHtml());
		arrayList.add(getFooterHtml());
		}
	
	/**
	 * Adding more items to list of tables
	 * 
	 * @param tableList list of table names
	 */
	public void addTableList(ArrayList<String> tableList)
		{
		// A null list is treated as empty, so the method then adds nothing.
		if (tableList == null)
			tableList = new ArrayList<>();
		for (String tableName: tableList)
			{
			// Names already present are skipped, so the table list keeps first-seen order without
			// duplicates.
			if (!tables.contains(tableName))
				tables.add(tableName);
			}
		}
	
	/**
	 	Clone
	 */
	@Override
	public Object clone() 
		{
		SearchBuilderActionSearch clone;
		try
			{
			// super.clone() copies every field by reference; the tables list and the columnFields
			// cache are given lists of their own below.
			clone = (SearchBuilderActionSearch)super.clone();
			}
		catch (Exception ignored)
			{
			// If cloning fails, a fresh instance is built; its default header, footer and other
			// parts are replaced just below.
			clone = new SearchBuilderActionSearch();
			}
		clone.setHeader((HtmlResult)getHeader().clone());
		clone.setFooter((HtmlResult)getFooter().clone());
		clone.setPageFormat((BuilderActionPageFormat)getPageFormat().clone());
		clone.setButtonTitle((BuilderActionButtonTitle)getButtonTitle().clone());
		clone.tables = new ArrayList<>(tables);
		clone.columnFields = (columnFields == null) ? null : new ArrayList<>(columnFields);

		// Select columns get a new list holding a clone of each column, so edits to the clone's
		// columns do not reach this object.
		clone.setSelectColumns(new ArrayList<>());
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			clone.getSelectColumns().add((DSColumnAggregate)(iter.next().clone()));
		return clone;
		}
	
	/**
	 * Add all tables to the given list
	 * 
	 * @param rst list of tables where you need to add
	 */
	public void getAllTables(final ArrayList<String> rst)
		{
		if (rst == null)
			return;
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			{
			DSColumnAggregate col = iter.next();
			// Columns with an empty table name are left out, and each name is added once.
			if (col.getTableName().length() > 0 && !rst.contains(col.getTableName()))
				rst.add(col.getTableName());
			}
		}
	
	/**
	 * Getter
	 * 
	 * @return a button title
	 */
	public BuilderActionButtonTitle getButtonTitle()
		{
		return buttonTitle;
		}

	/**
	 * Always returns a field: a missing one is created and cached, so even read-style callers can
	 * grow columnFields.
	 */
	public BuilderActionColumnField getColumnField(final DSColumnAggregate col)
		{
		BuilderActionColumnField field = getExistingColumnField(col.getTableName(), col.getColumnName());
		if (field == null)
			{
			field = createColumnField(col);
			}
		return field;
		}

	public HtmlResult getFooter()
		{
		return footer;
		}

	public String getFooterHtml()
		{
		return footer.getHtml();
		}

	public HtmlResult getHeader()
		{
		return header;
		}

	public String getHeaderHtml()
		{
		return header.getHtml();
		}

	public BuilderActionPageFormat getPageFormat()
		{
		return pageFormat;
		}

	public ArrayList<DSColumnAggregate> getSelectColumns()
		{
		return selectColumns;
		}
	
	/**
	 * Getter
	 * @return a list of table names
	 */
	public ArrayList<String> getTableList() 
		{
		return tables;
		}
	
	/**
	 * Getter
	 * @return a list of user input from column field
	 */
	public ArrayList<BuilderActionColumnField> getUserInputColumnFields() 
		{
		// Returns an empty list when no field takes user input.
		ArrayList<BuilderActionColumnField> rst = new ArrayList<>();
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			{
			DSColumnAggregate col = iter.next();
			BuilderActionColumnField field = getColumnField(col);
			if (field.isUserInput())
				{
				rst.add(field);
				}
			}
		return rst;
		}
	
	/**
	 * Initialize the output
	 * 
	 * @param outputs the output
	 */
	public void initOutputs(final Outputs outputs)
		{
		header.initFromOutputs(outputs);
		footer.initFromOutputs(outputs);
		}

	public boolean needBuildingActions()
		{
		ArrayList<BuilderActionColumnField> fields = getUserInputColumnFields();
		// An empty list means no field takes user input.
		return (fields != null && fields.size() > 0);
		}
	
	/**
	 * Prepare to build a Search Builder Action
	 */
	public void prepareBuild()
		{
		// do nothing
		}

	public void setButtonTitle(final BuilderActionButtonTitle title)
		{
		buttonTitle = title;
		}

	/**
	 * For each select column this adds a criteria whose value is either the field's own value or a
	 * reference to the result of a new SQL child action.
	 */
	public void setCriteriasToSearchAction(final QuerySpecification parent, final SearchAction action)
		{
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			{
			DSColumnAggregate col = iter.next();
			DSColumnCriteria criteria = new DSColumnCriteria(col);
			BuilderActionColumnField field = getColumnField(col);
			// Creating the action also adds it as a child of parent, so each call adds another
			// child for every fixed-SQL column.
			DirectDBMSAction dbaction = createDirectDBMSAction(parent, action, field);
			if (dbaction == null)
				criteria.setValue(field.getDBColumnValue());
			else
				{
				// Points the criteria at the new action's result; with an action ID of "CITY_SQL",
				// the value becomes "<@ACTIONRESULT CITY_SQL 1>".
				criteria.setValue("<@ACTIONRESULT " + dbaction.getID() + " 1>");
				}
			criteria.setOperator(field.getDBOperatorDescript());
			// A required field turns on include-if-empty for its criteria.
			criteria.setIncludeIfEmpty(field.isRequired());
			action.getCriterias().add(criteria);
			}
		}
	
	/**
	 * Setter
	 * 
	 * @param parent QuerySpecification
	 * @param action putting to the DetailSearchAction
	 * @param referenceTables names of tables whose columns are skipped
	 */
	public void setDataToDetailSearchAction(final QuerySpecification parent, 
						final SearchAction action,  final ArrayList<String> referenceTables)
		{
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			{
			DSColumnAggregate col = iter.next();
			// Columns from tables named in referenceTables get no criteria here; referenceTables
			// must not be null.
			if (referenceTables.contains(col.getTableName()))
				continue;
			DSColumnCriteria criteria = new DSColumnCriteria(col);
			BuilderActionColumnField field = getColumnField(col);
			DirectDBMSAction dbaction = createDirectDBMSAction(parent, action, field);
			if (dbaction == null)
				criteria.setValue(field.getDBColumnValue());
			else
				{
				criteria.setValue("<@ACTIONRESULT " + dbaction.getID() + " 1>");
				}
			criteria.setOperator(field.getDBOperatorDescript());
			criteria.setIncludeIfEmpty(field.isRequired());
			action.getCriterias().add(criteria);
			}
		}
	
	/**
	 * Setting the result in a form
	 * 
	 * @param action formresult
	 * @param formActionName name of the action of the form
	 */
	public void setDataToFormResultAction(final ResultAction action, final String formActionName) 
		{
		// Order matters: header with page format, form tag, table of input fields, button, closing
		// form tag, then footer.
		String rst = getFormHeaderHtml();
		rst += getFormTagHtml(formActionName);
		rst += "\n<table>";
		for (ListIterator<BuilderActionColumnField> iter = getUserInputColumnFields().listIterator(); iter.hasNext(); )
			rst += "\n" + iter.next().getHtmlString();
		rst += "\n</table>";
		rst += "\n" + buttonTitle.getHtmlString();
		rst += "\n</form>";
		rst += getFormFooterHtml();
		action.setResultsHTML(rst);
		}
	
	/**
	 * Setting the criteria of the list search action
	 * 
	 * @param parent QuerySpecification
	 * @param action SearchAction
	 */
	public void setDataToListSearchAction(final QuerySpecification parent, final SearchAction action) 
		{
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			{
			DSColumnAggregate col = iter.next();
			DSColumnCriteria criteria = new DSColumnCriteria(col);
			BuilderActionColumnField field = getColumnField(col);
			DirectDBMSAction dbaction = createDirectDBMSAction(parent, action, field);
			if (dbaction == null)
				criteria.setValue(field.getDBColumnValue());
			else
				{
				criteria.setValue("<@ACTIONRESULT " + dbaction.getID() + " 1>");
				}
			criteria.setOperator(field.getDBOperatorDescript());
			criteria.setIncludeIfEmpty(field.isRequired());
			action.getCriterias().add(criteria);
			}
		}

	public void setFooter(final HtmlResult setter)
		{
		footer = setter;
		}

	public void setFooterHtml(final String html)
		{
		footer.setHtml(html);
		}

	public void setHeader(final HtmlResult setter)
		{
		header = setter;
		}

	public void setHeaderHtml(final String html)
		{
		header.setHtml(html);
		}

	public void setPageFormat(final BuilderActionPageFormat setter)
		{
		pageFormat = setter;
		}

	public void setSelectColumns(final ArrayList<DSColumnAggregate> setter)
		{
		selectColumns = setter;
		}

	/**
	 * Update the ID of the head and footer output to the variable.
	 * 
	 * @param id ID where append to outputid
	 * @param outputs Output
	 */
	public void updateOutputs(final String id, final Outputs outputs)
		{
		// Output IDs get a suffix, so with id "Search1" they become "Search1.SearchHeader" and
		// "Search1.SearchFooter".
		header.updateToOutputs(id + ".SearchHeader", outputs);
		footer.updateToOutputs(id + ".SearchFooter", outputs);
		}

	/**
	 * Writing LocalMarshal for Selecting Column
	 * 
	 * @param elem element where a sub-elements will be created
	 */
	protected void localMarshal(final Element elem)
		{
		// Columns are written into one wrapper element, and pageFormat, the outputs and
		// buttonTitle are written straight under elem; localUnmarshal reads them back from the
		// same places.
		Element e = XmlUtil.createElement(elem, SEARCHCOLUMNS_TAGNAME);
		for (ListIterator<DSColumnAggregate> iter = selectColumns.listIterator(); iter.hasNext(); )
			marshalSelectedColumn (e, iter.next()); 
		pageFormat.marshal(elem);
		marshalOutputs(elem);
		buttonTitle.marshal(elem);
		}

	/**
	 * Reading LocalUnMarshal for Selecting Column
	 * 
	 * @param elem an element whose sub-elements will be read
	 */
	protected void localUnmarshal(final Element elem)
		{
		// Both lists are emptied first, so the fields rebuilt below match the columns just read,
		// and columns or fields from an earlier load are not kept.
		selectColumns.clear();
		if (columnFields != null)
			columnFields.clear();
		Element e = XmlUtil.findElementChildWithName(SEARCHCOLUMNS_TAGNAME, elem);
		if (e != null)
			{
			NodeList nodeList = e.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++)
				{
				Node n = nodeList.item(i);
				// Child tag names are compared without regard to case, and text and other
				// non-element nodes are skipped.
				if (n instanceof Element && n.getNodeName().equalsIgnoreCase(SEARCHCOLUMN_TAGNAME))
					{
					unmarshalSelectedColumn(((Element) n));
					}
				}
			}
		pageFormat.unmarshal(elem);
		unmarshalOutputs(elem);
		buttonTitle.unmarshal(elem);
		}

	/**
	 * Write a LocalMarshal for Header and Footer
	 * 
	 * @param elem an element
	 */
	protected void marshalOutputs(final Element elem)
		{
		header.localMarshal(elem, "HeaderOutput");
		footer.localMarshal(elem, "FooterOutput");
		}

	/**
	 * Reading a LocalUnMarshal for Header and Footer
	 * 
	 * @param elem Element
	 */
	protected void unmarshalOutputs(final Element elem)
		{
		NodeList nodeList = elem.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
			{
			Node n = nodeList.item(i);
			if (n instanceof Element)
				{
				Element e = (Element)n;
				String name = e.getNodeName();
				// Tag names here are matched with case, unlike the column tags read in
				// localUnmarshal.
				if (name.equals("HeaderOutput"))
					{
					header.localUnmarshal(e);
					}
				else 
					if (name.equals("FooterOutput"))
						{
						footer.localUnmarshal(e);
						}
				}
			}
		}

	/**
	 * Creating a new column field
	 * 
	 * @param col DSColumnAggregate
	 * @return created column field
	 */
	private BuilderActionColumnField createColumnField(final DSColumnAggregate col)
		{
		// The cache is made on first use; until then, getExistingColumnField finds nothing.
		if (columnFields == null)
			columnFields = new ArrayList<BuilderActionColumnField>();
		BuilderActionColumnField field = new BuilderActionColumnField(col);
		// New fields are optional by default but may later be marked required.
		field.setCanSetRequired(true);
		field.setRequired(false);
		columnFields.add(field);
		return field;
		}

	/**
	 * Creating a new DirectDBMS Action and adding it to the parent
	 * 
	 * @param parent QuerySpecification
	 * @param searchAction SearchAction
	 * @param field BuilderActionColumnField
	 * @return the new DirectDBMSAction, or null when the field has no fixed SQL value
	 */
	private DirectDBMSAction createDirectDBMSAction(final QuerySpecification parent, final SearchAction searchAction, 
																		final BuilderActionColumnField field)
		{
		// Only a non-input field whose fixed value is 2 gets an SQL action; for any other field
		// the criteria keeps its own value.
		if (!field.isUserInput()
				&& field.getFixedValue() == 2)
			{
			DirectDBMSAction action = new DirectDBMSAction();
			// The ID is made unique under the root, so two fields with the same column name do not
			// clash.
			action.setID(parent.getRoot().getActionNameForNewChild(field.getColumnName() + "_SQL"));
			action.setSQLText(field.getValueForFixedValue());
			action.setSameDataSourcesAs(searchAction);
			parent.addChild(action);
			return action;
			}
		else 
			return null;
		}

	private BuilderActionColumnField getExistingColumnField(final String tableName, final String columnName)
		{
		if (columnFields == null)
			return null;
		ListIterator<BuilderActionColumnField> iter = columnFields.listIterator();
		while (iter.hasNext())
			{
			BuilderActionColumnField field = iter.next();
			if (field.getTableName().equals(tableName) && field.getColumnName().equals(columnName))
				return field;
			}
		return null;
		}

	private String getFormFooterHtml()
		{
		if (footer.havingHtml())
			{
			return "\n" + footer.getHtml() + "\n";
			}
		else
			return "\n";
		}

	private String getFormHeaderHtml()
		{
		if (header.havingHtml())
			{
			StringBuffer data = new StringBuffer(header.getHtml());
			// The tag is searched case-insensitively, and the index found in the lowercased copy
			// is used to insert into the original text at the same place.
			int index = header.getHtml().toLowerCase().indexOf("</head>");
			// If the header has no </head> tag, the page format HTML goes before the whole header;
			// if it has no HTML at all, only the page format HTML is returned.
			if (index != -1)
				{
				data.insert(index, pageFormat.getHtmlString());
				data.append("\n");
				return new String(data);
				}
			return pageFormat.getHtmlString() + data + "\n";
			}
		return pageFormat.getHtmlString() + "\n";
		}
	
	/**
	 * Create a form tag
	 * 
	 * @param formActionName the action name of the form
	 * @return created form tag
	 */
	private String getFormTagHtml(final String formActionName)
		{
		ArrayList<String> extraFunctions = new ArrayList<>();
		extraFunctions.add("<@UserReferenceArgument>");
		extraFunctions.add("_start=1");
		return BuilderActionBuilder.createFormTagHtmlMultiArg("post",
				formActionName, extraFunctions);
		}

	private void marshalSelectedColumn(final Element elem, final DSColumnAggregate col)
		{
		Element e = XmlUtil.createElement(elem, SEARCHCOLUMN_TAGNAME);
		XmlUtil.setAttributeValue(e, "DataType", col.getDataTypeText());
		// The length is stored as text; unmarshalSelectedColumn parses it with Integer.parseInt,
		// so a missing or non-numeric value throws.
		XmlUtil.setAttributeValue(e, "Length", "" + col.getColumnSize());
		XmlUtil.setAttributeBooleanValue(e, "PrimaryKey", col.isColumnPrimaryKey());
		XmlUtil.createTextOrCDataElementChild(e, "ColumnName", col.getQuotedColumnName());
		XmlUtil.createTextOrCDataElementChild(e, "TableName", col.getTableName());
		// TableOwner is written as a child element, and unmarshalSelectedColumn reads it back the
		// same way.
		XmlUtil.createTextOrCDataElementChild(e, "TableOwner", col.getTableOwner());
		BuilderActionColumnField field = getColumnField(col);
		XmlUtil.setAttributeValue(e, SEARCHCOLUMN_OPERATOR, field.getOperatorText());
		field.marshal(e);
		}

	private void setDefaultHtml()
		{
		// With no snippet tree available, header and footer keep the HTML that HtmlResult starts
		// with.
		SnippetTree tree = Application.getInstance().getSnippetTree();
		if (tree != null)
			{
			header.setHtml(tree.getSnippetContent("Builder Snippets", "Search", "Form Header"));
			footer.setHtml(tree.getSnippetContent("Builder Snippets", "Search", "Form Footer"));
			}
		}

	private void unmarshalSelectedColumn(final Element e)
		{
		DSColumnAggregate col = new DSColumnAggregate();
		col.setDataType(DataType.valueOfLegacyIdentifier(XmlUtil.getAttributeValue(e, "DataType")));
		col.setColumnSize(Integer.parseInt(XmlUtil.getAttributeValue(e, "Length")));
		col.setColumnPrimaryKey(XmlUtil.getAttributeBooleanValue(e, "PrimaryKey"));
		// A primary key column is always marked not nullable.
		if (col.isColumnPrimaryKey())
			col.setColumnNullable(false);
		col.setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName("ColumnName", e)));
		col.setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName("TableName", e)));
		// Older data may carry the owner as an attribute instead.
		Element ownerElem = XmlUtil.findElementChildWithName("TableOwner", e);
		col.setTableOwner(ownerElem != null ? XmlUtil.getText(ownerElem) : XmlUtil.getAttributeValue(e, "TableOwner"));
		selectColumns.add(col);
		// The field is created directly rather than looked up, which depends on localUnmarshal
		// having cleared columnFields first.
		BuilderActionColumnField field = createColumnField(col);
		field.setOperatorText(XmlUtil.getAttributeValue(e, SEARCHCOLUMN_OPERATOR));
		field.unmarshal(e);
		}
	// data member
	private HtmlResult header = new HtmlResult();
	private HtmlResult footer = new HtmlResult();
	private BuilderActionPageFormat pageFormat = new BuilderActionPageFormat();
	private BuilderActionButtonTitle buttonTitle = new BuilderActionButtonTitle(1);
	private ArrayList<DSColumnAggregate> selectColumns = new ArrayList<>();
	private ArrayList<BuilderActionColumnField> columnFields;
	/**
	 *  A list of tables names
	 */
	private ArrayList<String> tables = new ArrayList<>(); // list of table names
	// constant
	public final static String SEARCHCOLUMNS_TAGNAME = "SearchPageColumns";
	public final static String SEARCHCOLUMN_TAGNAME = "SearchPageColumn";
	public final static String SEARCHCOLUMN_OPERATOR = "Operator";
}
