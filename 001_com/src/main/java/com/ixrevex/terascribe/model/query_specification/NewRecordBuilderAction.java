package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.NewRecordBuilderActionWindow;
import com.ixrevex.terascribe.view.snippets.SnippetTree;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of a New Record Builder action.
 * 
 * Note: this too is an IGRP Builder style action and we spoof that.
 */
public final class NewRecordBuilderAction extends AbstractDataSourceSpecification {

	public static final String ACTION_SIG = "igrp";
	
	public static final String INSERTCOLUMNS_TAGNAME = "InsertColumns";
	public static final String INSERTCOLUMN_TAGNAME = "InsertColumn";
	public static final String LENGTH_ATTRNAME = "Length";
	public static final String PRIMARYKEY_ATTRNAME = "PrimaryKey";
	
    public static final String HEADER_TAGNAME = "HeaderOutput";
    public static final String FOOTER_TAGNAME = "FooterOutput";
    public static final String RESPONSE_TAGNAME = "InsertResponse";
    
	public NewRecordBuilderAction() {
		super(ACTION_SIG);
		// All three result options are turned off for this action.
		setResultOptions(false, false, false);
		setDefaultHtml();
	}
	
	/*
	 * SpecificationNode overrides
	 */
	
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#addSearchUnit(java.util.ArrayList)
     */
    @Override
    public void addSearchUnit(final ArrayList<String> list) {
        ArrayList<DSColumnAggregate> data = getSelectColumns();
        for (int i = 0; i < data.size(); i++) {
            BuilderActionColumnField field = getColumnField(data.get(i));
            field.addSearchUnit(list);
        }
        // Header, footer and response HTML are added after the column fields, so they are
        // searchable as well.
        list.add(getHeaderHtml());
        list.add(getFooterHtml());
        list.add(getResponseHtml());
    }

    /*
	 * Actions
	 */
	
	/**
	 * Rebuild all this action's actions from scratch
	 */
	public void buildActions() {
		// Rebuilding starts from an empty child list; without this each call would append a second
		// full set of actions.
		removeChildren();
		// Order matters: the form test must exist before the insert test so the insert test can be
		// chained as its else-if, and the error and return actions come last so they close the
		// chain.
		final boolean formCreated = createIfFormActions(this);
		createIfInsertActions(this, formCreated);
		createErrorActions(this);
		createReturnActions(this);
	}

	/**
	 * Clone this action, copying the form pieces and the selected columns.
	 */
	@Override
	public NewRecordBuilderAction clone() throws CloneNotSupportedException {		
		final NewRecordBuilderAction clone = (NewRecordBuilderAction)(super.clone());
		clone.header = new HtmlResult();
		clone.footer = new HtmlResult();
		clone.response = new HtmlResult();
		clone.setHeaderHtml(getHeaderHtml());
		clone.setFooterHtml(getFooterHtml());
		clone.setResponseHtml(getResponseHtml());
		// Page format and button title are cloned too, so the two actions do not share these
		// mutable objects.
		clone.setPageFormat((BuilderActionPageFormat)(getPageFormat().clone()));
		clone.setButtonTitle((BuilderActionButtonTitle)(getButtonTitle().clone()));
		// The clone gets its own list of cloned columns so edits to one action's columns leave the
		// other's untouched.
		clone.setSelectColumns(new ArrayList<DSColumnAggregate>());
		clone.columnFields = null;
		final ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final DSColumnAggregate colClone = (DSColumnAggregate)(col.clone());
            clone.getSelectColumns().add(colClone);
            copyColumnField(getColumnField(col), clone.getColumnField(colClone));
        }
        return clone;
	}
	
    /**
     * Create a result action named "Form" with the given parameters and add it to the given parent
     * 
     * @param parent
     *            the parent action to receive the result action
     * @param fields
     *            the BuilderActionColumnFields that must be controlled by the form
     */
	public void createFormResultAction(final QuerySpecification parent, final ArrayList<BuilderActionColumnField> fields) {
		final ResultAction action = new ResultAction();
		action.setID(getRoot().getActionNameForNewChild("Form"));
		action.setResultsHTML(getFormResultHtml(fields));
		parent.addChild(action);
	}
	
    /**
     * Create an insert action and add it as a child of the given parent. Set the ActionID, SameDataSources, TableList,
     * and add the column-field settings for all columns (e.g., <@ACTIONRESULT> or <@ARG> or <@csFUNCTION> for the
     * default value. Also adds the insert response result action to the parent.
     * 
     * If the action is created for a column with a FixedValueType of FromSQL, create a <@ACTIONRESULT> with a
     * DirectDBMS action to return the value for the column otherwise just set the value to the default value text
     * based on the FixedValueType of the column.
     * 
     * @param parent
     *            the parent action to receive the insert action
     * 
     * @return the insert action created
     */
	public InsertAction createInsertActions(final QuerySpecification parent) {
		final InsertAction action = new InsertAction();
		action.setID(getRoot().getActionNameForNewChild(action.getID()));
		final ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
		while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
			final DSColumnValue colValue = new DSColumnValue(col);
			// The DirectDBMS action is added to the parent before the insert action, so its result
			// exists by the time the insert reads it.
			final DirectDBMSAction dbaction = createDirectDBMSAction(parent, col);
			if (dbaction == null) {
			    final BuilderActionColumnField field = getColumnField(col);
			    // Columns with no SQL-sourced value use the field's own value text, which may be
			    // an argument reference for user input.
			    colValue.setValue(field.getDBColumnValue());
			}
			else {
			    // The insert takes row 1 of the query's result; the query is expected to return a
			    // single row.
			    colValue.setValue("<@ACTIONRESULT " + dbaction.getID() + " 1>");
			}
			action.addValueItem(colValue);
		}
		action.setSameDataSourcesAs(this);
		action.setTableList(getTableList());
		parent.addChild(action);
        // The response result follows the insert as a sibling under the same parent.
        createInsertResultAction(parent);
		return action;
	}
	
    /**
     * Create a result action named "InsertResponse" with the given parameters and add it to the given parent.
     * 
     * @param parent
     *            the parent action to receive the result action
     * 
     * @return the result action created
     */
	public ResultAction createInsertResultAction(final QuerySpecification parent) {
       final ResultAction action = new ResultAction();
		action.setID(getRoot().getActionNameForNewChild("InsertResponse"));
		final String html = getResponseHtml();
		action.setResultsHTML(html);
		parent.addChild(action);
        return action;
	}
	
	/**
	 * Returns the button title information for this action.
	 * 
	 * @return the button title information for this action.
	 */
	public BuilderActionButtonTitle getButtonTitle() {
		return buttonTitle;
	}
	
    /**
     * Retrieve the column field for the given column aggregate. If need be, creates a new column field for the column.
     * 
     * @param col
     *            the column aggregate for which to retrieve the column field
     * 
     * @return the column field retrieved or a new one for the given column if try to retrieve one fails
     */
	public BuilderActionColumnField getColumnField(final DSColumnAggregate col) {
		// Fields are matched by table name and column name, so two aggregates for the same column
		// share one field and its settings.
		BuilderActionColumnField field = getExistingColumnField(col.getTableName(), col.getColumnName());
		if (field == null) {
			// A column seen for the first time gets a new field with default settings, which is
			// also stored for later lookups.
			field = createColumnField(col);
		}
		return field;
	}
	
	/**
	 * Returns the footer portion of the html search-page for this action.
	 * 
	 * @return the footer portion of the html search-page for this action.
	 */
	public String getFooterHtml() {
		return footer.getHtml();
	}
	
	/**
	 * Returns the header portion of the html search-page for this action.
	 * 
	 * @return the header portion of the html search-page for this action.
	 */
	public String getHeaderHtml() {
		return header.getHtml();
	}
	
	/**
	 * Returns the page format information for this action.
	 * 
	 * @return the page format information for this action.
	 */
	public BuilderActionPageFormat getPageFormat() {
		return pageFormat;
	}
	
	/**
	 * Returns the response portion of the html search-page for this action.
	 * 
	 * @return the response portion of the html search-page for this action.
	 */
	public String getResponseHtml() {
		return response.getHtml();
	}

	/**
	 * Returns the column aggregates (non-aggregate) options for the search result for this action.
	 * 
	 * @return the column aggregate options for the search result for this action.
	 */
	public ArrayList<DSColumnAggregate> getSelectColumns() {
		return selectColumns;
	}
	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.query_specification.SpecificationNode#initOutputs(com.ixrevex.terascribe.model.query_specification.Outputs)
	 */
	@Override
	public void initOutputs(final Outputs outputs) {
		header.initFromOutputs(outputs);
		footer.initFromOutputs(outputs);
		response.initFromOutputs(outputs);
	}
	
	/**
	 * @param setter the setter for this action's button title information
	 */
	public void setButtonTitle(final BuilderActionButtonTitle setter) {
		buttonTitle = setter;
	}
	
	/**
	 * @param setter the setter for this action's footer portion of the search html page
	 */
	public void setFooterHtml(final String setter) {
		footer.setHtml(setter);
	}
	
	/**
	 * @param setter the setter for this action's header portion of the search html page
	 */
	public void setHeaderHtml(final String setter) {
		header.setHtml(setter);
	}
	
	/**
	 * @param setter the setter for this action's page format information
	 */
	public void setPageFormat(final BuilderActionPageFormat setter) {
		pageFormat = setter;
	}
	
	/**
	 * @param setter the setter for this action's response portion of the search html page
	 */
	public void setResponseHtml(final String setter) {
		response.setHtml(setter);
	}
	
	/**
	 * @param setter the setter for this action's select column options for the search result
	 */
	public void setSelectColumns(final ArrayList<DSColumnAggregate> setter) {
		selectColumns = setter;
	}
	
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.SpecificationNode#updateOutputs(com.ixrevex.terascribe.model.query_specification.Outputs)
     */
    @Override
    public void updateOutputs(final Outputs outputs) {
        // Each output key is the action reference plus a suffix, so the three HTML parts stay
        // apart in the shared outputs.
        header.updateToOutputs(getActionRef() + ".Header", outputs);
        footer.updateToOutputs(getActionRef() + ".Footer", outputs);
        response.updateToOutputs(getActionRef() + ".Response", outputs);
    }
    
    /*
     * QuerySpecification implementation
     */
    
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#updateTableList()
     */
    @Override
    public void updateTableList() {
        // When no columns remain, the table list is emptied before the superclass update, so
        // tables from removed columns do not linger.
        if (selectColumns.size() == 0) {
            tables.clear();
        }
        super.updateTableList();
    }
    
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#_newEmptyQuerySpecification()
	 */
	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new NewRecordBuilderAction();
	}
	
	/*
     * AbstractDataSourceSpecification implementation
     */
	
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#createActionWindow()
     */
    @Override
    protected ActionWindow createActionWindow() {
        return new NewRecordBuilderActionWindow("New_Record_Builder", this);
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#localMarshal(org.w3c.dom.Element)
     */
	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);
		// The InsertColumns element is written only when columns exist; unmarshal accepts its
		// absence and leaves the list empty.
		if (selectColumns.size() > 0) {
			final Element e = XmlUtil.createElement(elem, INSERTCOLUMNS_TAGNAME);
			ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
			while (iter.hasNext()) {
				marshalSelectedColumn(e, iter.next());
			}
		}
		buttonTitle.marshal(elem);
		pageFormat.marshal(elem);
	}
	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#localUnmarshal(org.w3c.dom.Element)
	 */
	@Override
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);
		// Columns and fields are cleared before reading so that unmarshalling again replaces the
		// old state and does not add to it.
		selectColumns.clear();
		if (columnFields != null) {
			columnFields.clear();
		}
		final Element e = XmlUtil.findElementChildWithName(INSERTCOLUMNS_TAGNAME, elem);
		if (e != null) {
    		final NodeList nodeList = e.getChildNodes();
    		for (int i = 0; i < nodeList.getLength(); i++) {
    			final Node n = nodeList.item(i);
    			if (n instanceof Element) {
    				// Child tags are matched case-insensitively; other elements and text nodes
    				// under InsertColumns are skipped.
    				if (n.getNodeName().equalsIgnoreCase(INSERTCOLUMN_TAGNAME)) {
    					unmarshalSelectedColumn((Element)n);
    				}
    			}
    		}
		}
		buttonTitle.unmarshal(elem);
		pageFormat.unmarshal(elem);
	}
	
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#marshalDataDictionary(org.w3c.dom.Element)
     */
    @Override
    protected void marshalDataDictionary(final Element parent) {
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#marshalOutputs(org.w3c.dom.Element)
     */
    @Override
    protected void marshalOutputs(final Element elem) {
		header.localMarshal(elem, HEADER_TAGNAME);
		footer.localMarshal(elem, FOOTER_TAGNAME);
		response.localMarshal(elem, RESPONSE_TAGNAME);
    }

    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#marshalTables(org.w3c.dom.Element)
     */
    @Override
    protected void marshalTables(final Element parent) {
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#unmarshalDataDictionary(org.w3c.dom.Element)
     */
    @Override
    protected void unmarshalDataDictionary(final Element parent) {
    }

    /* (non-Javadoc)
     * @see com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification#unmarshalOutputs(org.w3c.dom.Element)
     */
    @Override
    protected void unmarshalOutputs(final Element elem) {
		NodeList nodeList = elem.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			if (n instanceof Element) {
			    final Element e = (Element)n;
				String name = e.getNodeName();
				// Output tags are matched exactly, unlike the case-insensitive match for insert
				// columns; unknown elements are ignored.
				if (name.equals(HEADER_TAGNAME)) {
				    header.localUnmarshal(e);
				}
				else if (name.equals(FOOTER_TAGNAME)) {
				    footer.localUnmarshal(e);
				}
				else if (name.equals(RESPONSE_TAGNAME)) {
				    response.localUnmarshal(e);
				}
			}
		}
    }

    @Override
    protected void unmarshalTables(final Element parent) {
    }

    /*
     * Private
     */
    
    /**
     * Private collections and properties
     */
	private ArrayList<DSColumnAggregate> selectColumns = new ArrayList<DSColumnAggregate>(); 

	private HtmlResult header = new HtmlResult();
	private HtmlResult footer = new HtmlResult();
	private HtmlResult response = new HtmlResult();
	private BuilderActionPageFormat pageFormat = new BuilderActionPageFormat();
	private BuilderActionButtonTitle buttonTitle = new BuilderActionButtonTitle(0);
	private ArrayList<BuilderActionColumnField> columnFields;
	
    /**
     * Copy the settings of one column field into another through their XML form.
     */
	private static void copyColumnField(final BuilderActionColumnField src, final BuilderActionColumnField dst) {
		final Element e = XmlUtil.newDocument().createElement(INSERTCOLUMN_TAGNAME);
		src.marshal(e);
		dst.unmarshal(e);
	}

    /**
     * Create the column field for a given column and add it to collection of column fields
     * 
     * @param col
     *            the column aggregate for which to create the column field
     * @return the created column field
     */
	private BuilderActionColumnField createColumnField(final DSColumnAggregate col) {
		// The field list is created lazily; until the first field is created it stays null, and
		// lookups treat null as empty.
		if (columnFields == null) {
			columnFields = new ArrayList<BuilderActionColumnField>();
		}
		final BuilderActionColumnField field = new BuilderActionColumnField(col);
		columnFields.add(field);
		return field;
	}

	/**
	 * Creates a DirectDBMS action to provide the fixed value for the passed column for the
	 * passed parent action.
	 * 
	 * Note:  the DirectDBMS action generated returns only a single row.
	 * 
	 * @param parent
	 * @param col
	 * @return the created action. Null if a SQL Query is not required.
	 */
	private DirectDBMSAction createDirectDBMSAction(final QuerySpecification parent, final DSColumnAggregate col) {
		final BuilderActionColumnField field = getColumnField(col);
		if (!field.isUserInput()) {
			// fixed value type 2: value comes from an SQL query
			if (field.getFixedValue() == 2) {
				final DirectDBMSAction action = new DirectDBMSAction();
				// The ID is the column name plus "_SQL", made unique by the root; for a column
				// "Price" the first one becomes "Price_SQL".
				action.setID(getRoot().getActionNameForNewChild(col.getColumnName() + "_SQL"));
				action.setSQLText(field.getValueForFixedValue());
				action.setSameDataSourcesAs(this);
				parent.addChild(action);
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Creates the error result action.
	 * 
	 * @param parent the parent to receive the action
	 */
	private void createErrorActions(QuerySpecification parent) {
		QuerySpecification action;
		// Type 2 makes this the final else of the chain, reached when _function matches neither
		// the form nor the insert test.
		action = new IfAction(2);
		action.setID(getRoot().getActionNameForNewChild("ElseError"));
		parent.addChild(action);
		
		// The error result goes inside the else action, not beside it.
		parent = action;
		action = new ResultAction();
		action.setID(getRoot().getActionNameForNewChild("InvalidFunction"));
		((ResultAction)action).setResultsHTML("<b>Error: Invalid function call specified.</b>");
		parent.addChild(action);
	}
	
    /**
     * Creates if(function equals nrform) action containing result action with given BuilderActionColumnField objects
     * 
     * @param parent
     *            the action parent to receive the if(function equals nrform) action
     * @param fields
     *            the BuilderActionColumnField objects for which to create the form actions
     */
	private void createFormActions(final QuerySpecification parent, final ArrayList<BuilderActionColumnField> fields) {
		IfAction action = new IfAction(0);
		// The action is added to the parent before its ID is set, unlike the other builders here.
		parent.addChild(action);
		action.setID(getRoot().getActionNameForNewChild("IfForm"));
		action.clearExpressionList();
		ExpressionInfo info = new ExpressionInfo();
		// The form shows when _function is "nrform" or is empty, so a first request with no
		// arguments lands on the form.
		info.setExpLeft("<@ARG _function>");
		info.setExpRight("nrform");
		action.addExpression(info);
		info = new ExpressionInfo();
		info.setExpLeft("<@ARG _function>");
		info.setConjunction(Constants.ConjunctionOperator.Or);
		info.setOperator(Constants.IfOperator.Empty);
		action.addExpression(info);
		createFormResultAction(action, fields);
	}
	
    /**
     * Creates the if form actions for all input fields created.
     * 
     * @param parent
     *            the parent to receive the if form actions
     * 
     * @return true if in fact one or more if form actions have been created, false if not
     */
	private boolean createIfFormActions(final QuerySpecification parent) {
		final ArrayList<BuilderActionColumnField> fields = getUserInputColumnFields();
		// Null and empty both mean no user-input field, and no form action is built.
		if ((null == fields) || (0 == fields.size())) {
			return false;
		}
		createFormActions(parent, fields);
		return true;
	}
	
	/**
	 * Creates the if(function equals insert) action containing all of the insert actions.
	 * 
	 * Note:  It can also contain a if(required fields are empty) action if one or more of the 
	 *        column fields are required fields.
	 * 
     * @param parent
     *            the parent to receive the if(function equals insert) action
     * @param havingForm
     *            true if in fact any if form actions were created, false if not
	 */
	private void createIfInsertActions(final QuerySpecification parent, final boolean havingForm) {
	    // With a form present this branch chains as the else-if after the form test (type 1);
	    // without one it opens the chain (type 0), so the insert runs whenever _function is
	    // "insert".
	    final int actionType = havingForm ? 1 : 0;
	    final String actionId = havingForm ? "ElseIfInsert" : "IfInsert";
        IfAction ifAction = new IfAction(actionType);
        ifAction.setID(getRoot().getActionNameForNewChild(actionId));
        ifAction.clearExpressionList(); 
        ExpressionInfo info = new ExpressionInfo();
        info.setExpLeft("<@ARG _function>");
        info.setExpRight("insert");
        ifAction.addExpression(info);
        parent.addChild(ifAction);
        if (havingForm) {
            // Only when required user-input fields exist does the insert move into an else branch,
            // so the missing-fields message and the insert never both run for one request.
            if (createMissingFieldsAction(ifAction)) {
                final IfAction elseAction = new IfAction(2);
                elseAction.setID(getRoot().getActionNameForNewChild("ElseDoInsert"));
                ifAction.addChild(elseAction);
                // From here the insert actions go under the else branch instead of directly under
                // the insert test.
                ifAction = elseAction;
            }
        }
        createInsertActions(ifAction);
	}
	
    /**
     * Creates the result action with the generated missing fields html response.
     * 
     * @param parent
     *            the parent to receive the result action
     * @param fields
     *            the required column fields to be listed in the response
     */
	private void createMissingFieldResultAction(final QuerySpecification parent, final ArrayList<BuilderActionColumnField> fields) {
		final ResultAction action = new ResultAction();
		action.setID(getRoot().getActionNameForNewChild("MissingFieldsMessage"));
		final String html = getMissingFieldsResultHtml(fields);
		action.setResultsHTML(html);
		parent.addChild(action);
	}
	
    /**
     * Creates if(required fields are empty) action if any required fields exist
     * 
     * @param parent
     *            the parent to receive the if(required fields are empty) action and the result action the action will
     *            contain
     * 
     * @return true if in fact any if(required fields are empty) action is created, false if not.
     */
	private boolean createMissingFieldsAction(final QuerySpecification parent) {
		final ArrayList<BuilderActionColumnField> fields = getInputRequiredColumnFields();
		// Null and empty both mean no required input field, so no missing-fields test is built.
		if ((null == fields) || (0 == fields.size())) {
			return false;
		}
		createMissingFieldsAction(parent, fields);
		return true;
	}
	
    /**
     * Creates if(required fields are empty) action and its result action
     * 
     * @param parent
     *            the parent to receive the if(required fields are empty) action
     * @param fields
     *            the required column fields to be controlled by the if(required fields are empty)
     */
	private void createMissingFieldsAction(final QuerySpecification parent, final ArrayList<BuilderActionColumnField> fields) {
        IfAction action = new IfAction(0);
        action.setID(getRoot().getActionNameForNewChild("IfMissingRequiredField"));
        action.clearExpressionList();
        for (int i = 0; i < fields.size(); i++) {
            final ExpressionInfo info = new ExpressionInfo();
            info.setExpLeft((fields.get(i)).getDBColumnValue());
            // The first expression has no conjunction; each later one is joined with Or, so any
            // single empty required field triggers the message.
            if (i > 0) {
            	info.setConjunction(Constants.ConjunctionOperator.Or);
            }
            info.setOperator(Constants.IfOperator.Empty);
            action.addExpression(info);
        }
        parent.addChild(action);
        createMissingFieldResultAction(action, fields);
	}
	
	/**
	 * Creates the return action.
	 * 
	 * @param parent the parent to receive the action
	 */
	private void createReturnActions(final QuerySpecification parent) {
		// The return action takes its default ID, made unique by the root.
		final ReturnAction action = new ReturnAction();
		action.setID(getRoot().getActionNameForNewChild(action.getID()));
		parent.addChild(action);
	}
	
    /**
     * Check to see if a column field exists with the given table and column names.
     * 
     * @param tableName
     *            the table name of the requested column field
     * @param columnName
     *            the column name of the requested column field
     * 
     * @return the existing column field conforming to criteria or null if it does not exist
     */
	private BuilderActionColumnField getExistingColumnField(final String tableName, final String columnName) {
    	if (columnFields == null) {
    		return null;
    	}
    	final ListIterator<BuilderActionColumnField> iter = columnFields.listIterator();
    	while (iter.hasNext()) {
    		final BuilderActionColumnField field = iter.next();
    		if ((field.getTableName().equals(tableName)) && (field.getColumnName().equals(columnName))) {
    			return field;
    		}
    	}
    	return null;
	}
	
    /**
     * Return HTMLResult object footer or default footer if not available
     * 
     * @return HTMLResult object footer or default footer
     */
	private String getFormFooterHtml() {
		String html;
		if (footer.havingHtml()) {
			// Newlines separate the user footer from the form footer; with no footer only one
			// newline is added.
			html = "\n" + footer.getHtml() + "\n"; 
		}
		else {
			html = "\n";
		}
		return html;
	}
	
    /**
     * Return HTMLResult object header or default header if not available
     * 
     * @return HTMLResult object Header or default header
     */
	private String getFormHeaderHtml() {
	    if (header.havingHtml()) {
	        final StringBuffer data = new StringBuffer(header.getHtml());
	        // The page format is inserted just before the first "</head>", found
	        // case-insensitively; the index from the lowercased copy matches the original because
	        // the lengths are equal.
	        final int index = header.getHtml().toLowerCase().indexOf("</head>");
	        if (index != -1) {
	            data.insert(index, pageFormat.getHtmlString());
	            return new String(data);
	        }
	        // A header without "</head>" follows the page format string.
	        return pageFormat.getHtmlString() + data;
	    }
	    // With no header, only the page format string is used.
	    return pageFormat.getHtmlString();
	}

	/**
	 * Generates the result html to create the form for the given list of column fields.
	 * 
	 * @param fields the list of column fields needing html input tags in the form
	 * @return the html for the form with input tags for the given column fields
	 */
	private String getFormResultHtml(final ArrayList<BuilderActionColumnField> fields) {
		StringBuilder rst = new StringBuilder();
		rst.append(getFormHeaderHtml());
		// The form posts back with _function set to "insert", which the insert test in
		// buildActions matches.
		rst.append(BuilderActionBuilder.createFormTagHtmlSingleArg("post", "insert", BuilderActionBuilder.USERREF_TAG));
		rst.append("\n<table>");
		for (BuilderActionColumnField field : fields) {
			rst.append('\n');
			rst.append(field.getHtmlString());
		}
		rst.append("\n</table>");
		rst.append('\n');
		rst.append(buttonTitle.getHtmlString());
		rst.append('\n');
		rst.append(BuilderActionBuilder.createFormFooter());
		rst.append(getFormFooterHtml());
		return new String(rst);
	}
	
    /**
     * Gets all column fields that take user input on the html form and are required.
     * 
     * @return the column fields matching criteria, or null if there are none.
     */
	private ArrayList<BuilderActionColumnField> getInputRequiredColumnFields() {
		// Stays null unless a match is found; callers check for null as well as for an empty list.
		ArrayList<BuilderActionColumnField> rst = null;
		final ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final BuilderActionColumnField field = getColumnField(col);
            if (field.isUserInput() && field.isRequired()) {
            	if (rst == null) {
            		rst = new ArrayList<BuilderActionColumnField>();
            	}
            	rst.add(field);
            }
        }
		return rst;
	}
	
	/**
	 * Generates the full html for the missing required fields error.
	 * 
	 * Note:  Each field title is wrapped in an <@IFEMPTY> tag so that only 
	 *        the titles of the fields that are empty are listed.
	 * 
	 * @param fields the fields for which to list titles
	 * @return the full html for the missing required fields error
	 */
	private String getMissingFieldsResultHtml(final ArrayList<BuilderActionColumnField> fields) {
	  String rst =  MISSINGFIELDS_HTML_HEADER +
	                MISSINGFIELDS_HTML_BODY;
	  rst += "<ul>\n";
	  for (int i = 0; i < fields.size(); i++) {
		  // Each title sits inside an IFEMPTY block, so the page lists only the required fields
		  // that were actually left empty.
		  rst += "<@IFEMPTY \"" + fields.get(i).getDBColumnValue() + "\">";
		  rst += "<li>" + fields.get(i).getFieldTitle() + "</li>";
		  rst += "</@IF>\n";
	  }
	  rst += "</ul>\n";
	  rst += MISSINGFIELDS_HTML_FOOTER;
	  return rst;
	}
	
    /**
     * Gets all column fields that take user input on the html form.
     * 
     * @return the column fields matching criteria, or null if there are none.
     */
	private ArrayList<BuilderActionColumnField> getUserInputColumnFields() {
		// Stays null when no field takes user input.
		ArrayList<BuilderActionColumnField> rst = null;
		final ListIterator<DSColumnAggregate> iter = selectColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final BuilderActionColumnField field = getColumnField(col);
            if (field.isUserInput()) {
            	if (rst == null) {
            		rst = new ArrayList<BuilderActionColumnField>();
            	}
            	rst.add(field);
            }
        }
		return rst;
	}
	
	/**
	 * Generates the XML element and child elements for the given column aggregate under the given parent element
	 * 
	 * @param elem
	 *            the parent element to receive the XML elements generated
	 * @param col
	 *            the column aggregate to generate XML elements for
	 */
    private void marshalSelectedColumn(final Element elem, final DSColumnAggregate col) {
        final Element e = XmlUtil.createElement(elem, INSERTCOLUMN_TAGNAME);
        XmlUtil.setAttributeValue(e, "DataType", col.getDataTypeText());
        XmlUtil.setAttributeValue(e, LENGTH_ATTRNAME, (""+col.getColumnSize()));
        XmlUtil.setAttributeBooleanValue(e, PRIMARYKEY_ATTRNAME, col.isColumnPrimaryKey());
        // The column name is written in its quoted form; unmarshal reads it back through the
        // quoted setter to match.
        XmlUtil.createTextOrCDataElementChild(e, "ColumnName", col.getQuotedColumnName());
        XmlUtil.createTextOrCDataElementChild(e, "TableName", col.getTableName());
        XmlUtil.createTextOrCDataElementChild(e, "TableOwner", col.getTableOwner());
        final BuilderActionColumnField field = getColumnField(col);
        field.marshal(e);
	}
	
	private void setDefaultHtml() {
	    final SnippetTree tree = Application.getInstance().getFrame().getSnippetsView().getTree();
	    // With no snippet tree the three HTML parts keep their defaults from HtmlResult.
	    if (tree != null) {
	    	header.setHtml(tree.getSnippetContent("Builder Snippets", "New Record", "Form Header Snippet"));
	    	footer.setHtml(tree.getSnippetContent("Builder Snippets", "New Record", "Form Footer Snippet"));
	    	response.setHtml(tree.getSnippetContent("Builder Snippets", "New Record", "New Record Response"));
	    }
	}
	
    /**
     * Creates dsaction column, sets field data for column, creates a column field for column, and parse the xml node
     * given for field data for created column field.
     * 
     * @param e
     *            XML node containing the info to set the new column's data and field data for a column field created for
     *            the column
     */
	private void unmarshalSelectedColumn(final Element e) {
		final DSColumnAggregate col = new DSColumnAggregate();
		col.setDataType(DataType.valueOfLegacyIdentifier(XmlUtil.getAttributeValue(e, "DataType")));
		// Length must be present and numeric; otherwise parseInt throws NumberFormatException and
		// unmarshalling stops.
		col.setColumnSize(Integer.parseInt(XmlUtil.getAttributeValue(e, LENGTH_ATTRNAME)));
		col.setColumnPrimaryKey(XmlUtil.getAttributeBooleanValue(e, PRIMARYKEY_ATTRNAME));
		// A primary key column is never nullable, whatever the XML held.
		if (col.isColumnPrimaryKey()) {
			col.setColumnNullable(false);
		}
        col.setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName("ColumnName", e)));
        col.setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName("TableName", e)));
        // the owner is written as a child element; fall back to an attribute if none is present
        final Element ownerElem = XmlUtil.findElementChildWithName("TableOwner", e);
        col.setTableOwner(ownerElem != null ? XmlUtil.getText(ownerElem) : XmlUtil.getAttributeValue(e, "TableOwner"));
        selectColumns.add(col);
        // Each table is added once, even when several columns come from it.
        if (!tables.contains(col.getTable())) {
            tables.add(col.getTable());
        }
        // A fresh field is created here without looking up an existing one, because the clear in
        // localUnmarshal left the list empty.
        final BuilderActionColumnField field = createColumnField(col);
        field.unmarshal(e);
	}
	
    private static final String MISSINGFIELDS_HTML_HEADER = 
    "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/REC-html40/strict.dtd\">\n"
    + "<html>\n<head>\n\t<meta name=\"Security\" content=\"public\" />\n"
    + "\t<meta name=\"generator\" content=\"Witango Dev Studio\" />\n"
    + "\t<meta name=\"author\" content=\"Witango Search Builder\" />\n\n"
    + "\t<meta name=\"abstract\" content=\"\" />\n"
    + "\t<meta name=\"description\" content=\"\" />\n"
    + "\t<meta name=\"keywords\" content=\"\" />\n"
    + "\t<meta name=\"Robots\" content=\"index,follow\" />\n\n"
    + "\t<link rel=\"Shortcut icon\" href=\"http://devstudio.example/favicon.ico\">\n\n"
    + "\t<title>Error: Missing Required Fields</title>\n"
    + "</head>\n";
    
    private static final String MISSINGFIELDS_HTML_FOOTER = 
    "<p>Please go back and enter values for these fields.</p>\n</body>\n</html>";
    
    private static final String MISSINGFIELDS_HTML_BODY = 
    "<body>\n<h2>Error: Missing Required Fields</h2>\n"
    + "<p>The record could not be added because the following required fields were left empty:</p>\n";
}
