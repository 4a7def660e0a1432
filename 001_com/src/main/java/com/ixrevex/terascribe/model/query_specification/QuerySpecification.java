package com.ixrevex.terascribe.model.query_specification;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.tml.TmlDocument;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeNode;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.snippets.SnippetTree;
import com.ixrevex.terascribe.view.snippets.SnippetTreeModel;
import com.ixrevex.terascribe.view.snippets.SnippetsView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * QuerySpecification is the abstract class of an action.
 */
@SuppressWarnings("serial")
public abstract class QuerySpecification extends
		AbstractTeraScribeTreeNode<QuerySpecification> implements Cloneable {

	protected String specificationID = "";

	// ation ID for mapping to Inputs, Outputs, and Datasources
	protected String actionRef;

	// sig from each newly created QuerySpecification, it is used in
	// Marshall/unMarshall
	protected String specificationSig;

	// flag of this action whether expand in action tree
	protected boolean isExpanded = false;

	/**
	 * the comments is used in marsharll/unmarshall
	 */
	protected String comments = null;

	// class for output HTML objects
	protected QuerySpecificationResult result = new QuerySpecificationResult();
	protected QuerySpecificationResult noResult = new QuerySpecificationResult();
	protected QuerySpecificationResult errorResult = new QuerySpecificationResult();
	protected String commentText;
	// reference in Output
	protected String resultsRef;
	protected String noResultsRef;
	protected String errorRef;

	protected boolean pushed = false;
	protected AttrisImage attributesIcon = null;

	public static final int RESULT_INDEX = 0;
	public static final int NO_RESULT_INDEX = 1;
	public static final int ERROR_RESULT_INDEX = 2;

	// marshaller tags
	private static final String IDTAGNAME = "ID";
	private static final String SIGDSTAGNAME = "Sig";
	private static final String EXPANDEDTAGNAME = "Expanded";
	private static final String PUSHRESULTSTAGNAME = "PushResults";
	private static final String RESULTSOUTPUTDSTAGNAME = "ResultsOutput";
	private static final String NORESULTSOUTPUTDSTAGNAME = "NoResultsOutput";
	private static final String ERROROUTPUTDSTAGNAME = "ErrorOutput";
	private static final String COMMENTSTAGNAME = "Comments";

	protected static final String OUTPUT_REF = "Ref";

	// Icons used to attribute Icon
	protected static final ImageIcon resultsIcon = Icons
			.getFileViewImageIcon("results.png");
	protected static final ImageIcon noResultsIcon = Icons
			.getFileViewImageIcon("noresult.png");

	protected static final ImageIcon errorResultIcon = Icons
			.getFileViewImageIcon("errorresult.png");
	protected static final ImageIcon pushIcon = Icons
			.getFileViewImageIcon("push.png");
	protected static final ImageIcon debugIcon = Icons
			.getFileViewImageIcon("debugIcon.png");

	public static QuerySpecification createNewQuerySpecification(String actionSig) {

		QuerySpecification spec;
		// Only the first four characters pick the type, so "srchXYZ" and "srch" give the same
		// class. Some constructors are still passed the full sig. A sig shorter than four
		// characters is compared as it is.
		final String sig = (actionSig.length() <= 4) ? actionSig : actionSig
				.substring(0, 4);

		if (sig.equalsIgnoreCase("insr")) {
			spec = new InsertAction();

		} else if (sig.equalsIgnoreCase("dele")) {
			spec = new DeleteAction();

		} else if (sig.equalsIgnoreCase("updt")) {
			spec = new UpdateAction();

		} else if (sig.equalsIgnoreCase("srch")) {
			spec = new SearchAction(actionSig);

		} else if (sig.equalsIgnoreCase("cust")) {
			spec = new DirectDBMSAction();

		} else if (sig.equalsIgnoreCase("bgnt")) {
			spec = new BeginTransactionAction();

		} else if (sig.equalsIgnoreCase("endt")) {
			spec = new EndTransactionAction();

		} else if (sig.equalsIgnoreCase(IfAction.ACTION_SIGS[0])) {
			spec = new IfAction(0);

		} else if (sig.equalsIgnoreCase(IfAction.ACTION_SIGS[1])) {
			spec = new IfAction(1);

		} else if (sig.equalsIgnoreCase(IfAction.ACTION_SIGS[2])) {
			spec = new IfAction(2);

		} else if (sig.equalsIgnoreCase("cobj")) {
			spec = new CreateObjectAction();

		} else if (sig.equalsIgnoreCase("calm")) {
			spec = new CallMethodAction();

		} else if (sig.equalsIgnoreCase("whil")) {
			spec = new WhileAction();

		} else if (sig.equalsIgnoreCase("forl")) {
			spec = new ForAction();

		} else if (sig.equalsIgnoreCase("oblp")) {
			spec = new ObjectsLoopAction();

		} else if (sig.equalsIgnoreCase("null")) {
			spec = new ResultAction();

		} else if (sig.equalsIgnoreCase("pres")) {
			spec = new PresentationAction();

		} else if (sig.equalsIgnoreCase(MailAction.ACTION_SIG)) {
			spec = new MailAction(actionSig);

		} else if (sig.equalsIgnoreCase(FileAction.ACTION_SIG)) {
			spec = new FileAction(actionSig);

		} else if (sig.equalsIgnoreCase(DirectoryAction.ACTION_SIG)) {
			spec = new DirectoryAction(actionSig);

		} else if (sig.equalsIgnoreCase("scrp")) {
			spec = new ScriptAction();

		} else if (sig.equalsIgnoreCase(ExternalAction.ACTION_SIGS[0])) {
			spec = new ExternalAction(0);

		} else if (sig.equalsIgnoreCase(ExternalAction.ACTION_SIGS[1])) {
			spec = new ExternalAction(1);

		} else if (sig.equalsIgnoreCase("asgn")) {
			spec = new AssignAction();

		} else if (sig.equalsIgnoreCase("bran")) {
			spec = new BranchAction(actionSig);

		} else if (sig.equalsIgnoreCase("brek")) {
			spec = new BreakAction();

		} else if (sig.equalsIgnoreCase("stop")) {
			spec = new ReturnAction();

		} else if (sig.equalsIgnoreCase("grop")) {
			spec = new GroupAction();

		} else if (sig.equalsIgnoreCase("sgrp")) {
			spec = new SearchBuilderAction();

		} else if (sig.equalsIgnoreCase("igrp")) {
			spec = new NewRecordBuilderAction();

		} else if (sig.equalsIgnoreCase("wbcl")) {
			spec = new WebCallAction();

		} else {
			// Any unknown sig gives null, so callers must handle a null spec.
			spec = null;
		}

		return spec;
	}

	public QuerySpecification() {
		super();
	}

	QuerySpecification(final String sig) {
		this();
		setSig(sig);
		setID(ActionUtils.getActionDefaultID(sig));
	}

	public void addSearchUnit(final ArrayList<String> list) {
	}

	public boolean canEdit() {
		return true;
	}

	/**
	 * @return true if the error result flag of the action true
	 */
	public boolean canHavingErrorResult() {
		return errorResult.isEnabled();
	}

	/**
	 * @return true if the noResult flag of the action true
	 */
	public boolean canHavingNoResult() {
		return noResult.isEnabled();
	}

	/**
	 * @return true if the result flag of the action true
	 */
	public boolean canHavingResult() {
		return result.isEnabled();
	}

	public boolean canMoveNodeAsNewChild(final QuerySpecification indexNode,
			final QuerySpecification newChild) {
		if (newChild == null) {
			return false;
		}

		// Only moves within one tree are allowed.
		if (newChild.getRoot() != this.getRoot()) {
			return false;
		}

		// A move within the same parent is refused when it would leave the child where it is. An
		// index equal to the child's old position, or one below it, names a slot the child already
		// occupies.
		if (newChild.getParent() == this) {
			final int oldIndex = getIndexOfChild(newChild);

			if (indexNode == null) {
				// With no indexNode the target is the front, which is only a change when the child
				// is not already first.
				return (oldIndex != 0);
			}
			final int index = getIndexOfChild(indexNode);
			if (index == -1) {
				return true;
			}
			return ((index != oldIndex - 1) && (index != oldIndex));
		}

		// A node cannot become a child of itself or of any node in its own subtree, since that
		// would create a cycle.
		return !newChild.isDescendentNode(this);
	}

	/**
	 * @return true if an action window can be opened for this action.
	 */
	public boolean canOpenActionWindow() {
		return true;
	}

	/**
	 * determine if the action can be shown in the actions table.
	 * 
	 * @return true if can show.
	 */
	public boolean canShownInActionsTable() {
		return true;
	}

	public void checkActionNameForNewChildren(
			final QuerySpecification[] newChildren) {
		Vector<String> usedNameList = new Vector<String>();
		for (QuerySpecification element : newChildren) {
			checkAndSetChildName(element, usedNameList);
		}
	}

	@Override
	public QuerySpecification clone() throws CloneNotSupportedException {
		// The HTML is refreshed before super.clone(), because the result objects are cloned below
		// from their current state.
		updateResults();
		QuerySpecification clone = (QuerySpecification) super.clone();
		ImmutableList<? extends QuerySpecification> children = this.getChildren();
		// super.clone() leaves the copy sharing this node's children, so the copy's list is
		// cleared first and then refilled with deep clones of each child.
		clone.removeChildren();
		for (QuerySpecification child : children) {
			clone.addChild(child.clone());
		}
		// A clone is always returned detached, so it can be inserted anywhere without still
		// pointing at the original's parent.
		if (clone.getParent() != null) {
			clone.setParent(null);
		}
		// The three result objects are replaced with clones, so editing the copy's results does
		// not change the original's.
		clone.setResult((QuerySpecificationResult) result.clone());
		clone.setErrorResult((QuerySpecificationResult) errorResult.clone());
		clone.setNoResult((QuerySpecificationResult) noResult.clone());
		return clone;
	}

	/**
	 * This method is called by cloneQuerySpecification() to create a new empty
	 * QuerySpecification subclass of the same type as 'this'.
	 * @see #cloneQuerySpecification()
	 */
	protected abstract QuerySpecification _newEmptyQuerySpecification();

	/**
	 * This method is called by cloneQuerySpecification() to clone the datasources
	 * of classes in the same package as QuerySpecification.
	 * @see #cloneQuerySpecification()
	 */
	protected void _cloneDataSources(QuerySpecification clone)
	{
	}

	/**
	 * Clones the QuerySpecification for insertion into the Actions Table. The
	 * clone is much like the return value of {@link #clone()} except that it is
	 * created by {@link #_newEmptyQuerySpecification()} and filled by
	 * marshalling 'this' and unmarshalling the result into it.
	 * @see #clone()
	 * @see #_newEmptyQuerySpecification()
	 */
	public final QuerySpecification cloneQuerySpecification()
	{
		updateResults();
		// The new empty instance must be non-null and of this node's own class or a subclass of
		// it. Otherwise unmarshal could read the element into the wrong type.
		QuerySpecification clone = Preconditions.checkNotNull( _newEmptyQuerySpecification() );
		Preconditions.checkState( getClass().isInstance( clone ) );

		Document doc = XmlUtil.newDocument();
		Element root = doc.createElement("root");
		doc.appendChild(root);

		// create element for this and copy column values
		marshal(root);
		// The root element is new and empty, so the element that marshal appended is always its
		// first child node.
		clone.unmarshal( (Element)root.getChildNodes().item(0) );

		ImmutableList<? extends QuerySpecification> children = this.getChildren();
		// Children are rebuilt through cloneQuerySpecification rather than through the XML copy,
		// so every descendant is also created by its own _newEmptyQuerySpecification.
		clone.removeChildren();
		for (QuerySpecification child : children)
		{
			clone.addChild(child.cloneQuerySpecification());
		}

		if (clone.getParent() != null)
		{
			clone.setParent(null);
		}

		//TODO: should QuerySpecificationResult be deep?
		clone.setResult((QuerySpecificationResult) result.clone());
		clone.setErrorResult((QuerySpecificationResult) errorResult.clone());
		clone.setNoResult((QuerySpecificationResult) noResult.clone());

		// This runs last, so a subclass copying its datasources sees a clone whose fields and
		// children are already filled in.
		_cloneDataSources( clone );

		return clone;
	}

	/**
	 * Convert the buffer to tree and set it as the new model.
	 * 
	 * @param snippetBuffer
	 *            the buffer need to be converted
	 */
	public void createNewSnippetModel(StringBuffer snippetBuffer) {
		// TODO: should not need to hard code path to SnippetsView.
		SnippetsView snippetsView = Application.getInstance().getFrame()
				.getWorkSpace().getSnippetsView();
		SnippetTree tree = snippetsView.getTree();
		try {
			tree.setModel(new SnippetTreeModel(tree, snippetsView
					.getScopeList(), snippetBuffer));
			tree.expandRow(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * denormalizeID is the reverse transform of normalizeID. It prepends the
	 * parent's name (if this action is inside a method definition) to form the
	 * attribute.
	 */
	public void denormalizeID() {
		setActionRef(getDenormalizedID());
	}

	/**
	 * @param actionName
	 *            the default action name
	 * @return the same name or some appended "int" which is unique in the
	 *          tree.
	 */
	public String getActionNameForNewChild(String actionName,
			final QuerySpecification... specs) {
		actionName = StringUtil.stripSpecialCharacters(actionName);
		// The numeric suffix is trimmed once, before the loop, so the retries count from 1 on the
		// base name. For example, "Query3" tries "Query1", then "Query2", and so on, rather than
		// "Query31".
		final String name = StringUtil.trimNumbers(actionName);

		int i = 1;
		// This check runs on this node's own subtree, so it only covers the whole tree when called
		// on the root.
		while (actionNameExisted(actionName, specs)) {
			actionName = name + Integer.toString(i++);
		}

		return actionName;
	}

	/**
	 * @return the actionRef used for mapping to inputs, outputs, and
	 *         datasources.
	 */
	public String getActionRef() {
		return actionRef;
	}

	/*
	 * If there is no such parent node, return null. Otherwise, our traversal
	 * up the tree will stop at the root, always returning a QuerySpecification
	 */
	public QuerySpecification getActionsTableRoot() {
		QuerySpecification spec = this;

		// The walk goes from this node up through its parents and stops at the first actions-table
		// root. It returns null only if none is found before the top of the tree.
		while (spec != null) {
			if (spec.isActionsTableRoot())
				return spec;
			spec = spec.getParent();
		}
		return null;
	}

	/*
	 * Return the list of objects declared by a Create Object action or by the
	 * parameters of the Method Definition for a method.
	 */
	public void getAllObjectQuerySpecifications(
			final ArrayList<AbstractObjectSpecification> list) {
		if (this instanceof AbstractObjectSpecification)
			list.add((AbstractObjectSpecification) this);

		for (int i = 0; i < getChildCount(); i++)
			getChild(i)
					.getAllObjectQuerySpecifications(list);
	}

	public ImageIcon getAttributesIcon() {
		if (attributesIcon == null)
			attributesIcon = new AttrisImage();
		return attributesIcon;
	}

	/**
	 * @param actionName
	 *            the name of action
	 * @return the child action tree node by name
	 */
	public QuerySpecification getChildActionByName(final String actionName) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			QuerySpecification childNode = getChild(i);
			// The search is depth-first and ignores case. A match in an earlier child's subtree
			// wins over a later direct child.
			if (childNode.getID().equalsIgnoreCase(actionName)) {
				return childNode;
			}
			// search in the children.
			QuerySpecification gradechildNode = childNode
					.getChildActionByName(actionName);
			if (gradechildNode != null) {
				return gradechildNode;
			}
		}
		return null;
	}

	public int getClickedAttributeIndex(Point p) {
		// Before the icon has been created there are no bounds to test, so no attribute is hit.
		if (attributesIcon == null) {
			return -1;
		}
		return attributesIcon.getAttributeIndexAt(p);
	}

	/**
	 * @return the comments of the action
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @return the commentText of the action
	 */
	public String getCommentText() {
		return commentText;
	}

	/**
	 * Returns the ID of an equal datasource already in the tree, or otherwise
	 * defaultName made unique with an appended number.
	 */
	public String getDatasourceIDForNewDatasource(String defaultName,
			DataSource ds) {
		QuerySpecification root = this.getRoot();
		if (root == null) {
			return defaultName;
		}

		Hashtable<String, DataSource> datasources = new Hashtable<String, DataSource>();
		root.getDataSources(datasources);

		for (Enumeration<String> e = datasources.keys(); e.hasMoreElements();) {
			String existingId = e.nextElement();
			DataSource existingDS = datasources.get(existingId);

			// An equal datasource already in the tree is reused by its ID instead of getting a new
			// one.
			if (ds.isSameDatasource(existingDS)) {
				return existingId;
			}
		}

		int i = 1;
		String id = defaultName;
		// A numeric suffix is added until the name is unused. For example, "DS" with "DS" and
		// "DS1" taken becomes "DS2".
		while (datasources.containsKey(id)) {
			id = defaultName + i++;
		}

		return id;
	}

	/**
	 * Get the default name of this action. If the action has no default name,
	 * return an empty string.
	 */
	public String GetDefaultName() {
		return "";
	}

	public DependentSource getDependentSource() {
		return null;
	}

	/**
	 * get action detail.
	 */
	public String getDetail() {
		return "";
	}

	/*
	 * Action name to be displayed, similar to ID except for Method Definition
	 * actions. Subclasses with non-empty ID fields (Methods, Objects, Files,
	 * Groups) should override getDisplayTitle.
	 */
	public String getDisplayTitle() {
		return getDenormalizedID();
	}

	/**
	 * @return the error output reference
	 */
	public String getErrorRef() {
		return errorRef;
	}

	/**
	 * Retrieve error document.
	 */
	public TmlDocument getErrorResultDocument() {
		return errorResult.getDocument();
	}

	/**
	 * @return the errorHTML
	 */
	public String getErrorResultHTML() {
		errorResult.updateHtml();
		return errorResult.getHtml();
	}

	/**
	 * @return boolean the flag of whether the node in the ActionsTree is
	 *         expanded.
	 */
	public boolean getExpanded() {
		return isExpanded;
	}

	/**
	 * The result slots are tried in the order result, no-result, error. When none is enabled,
	 * RESULT_INDEX is returned anyway.
	 */
	public int getFirstEnabledResultIndex() {
		if (canHavingResult()) {
			return RESULT_INDEX;
		}
		if (canHavingNoResult()) {
			return NO_RESULT_INDEX;
		}
		if (canHavingErrorResult()) {
			return ERROR_RESULT_INDEX;
		}
		return RESULT_INDEX;
	}

	/**
	 * @return String the Id(name) of the action.
	 */
	public String getID() {
		return specificationID;
	}

	/**
	 * Retrieve no-results document.
	 */
	public TmlDocument getNoResultDocument() {
		return noResult.getDocument();
	}

	/**
	 * @return the noResultHTML
	 */
	public String getNoResultHTML() {
		noResult.updateHtml();
		return noResult.getHtml();
	}

	/**
	 * @return the no-results output reference
	 */
	public String getNoResultsRef() {
		return noResultsRef;
	}

	/**
	 * Retrieve result document for scripts.
	 */
	public TmlDocument getResultDocument() {
		return result.getDocument();
	}

	/**
	 * @return the resultHtml
	 */
	public String getResultHTML() {
		result.updateHtml();
		return result.getHtml();
	}

	/**
	 * @return the results output reference
	 */
	public String getResultsRef() {
		return resultsRef;
	}

	/*
	 * @return the action sig
	 */
	public String getSig() {
		return specificationSig;
	}

	/**
	 * @return the imageIcon of the SpecificationField
	 */
	public ImageIcon getSpecificationIcon() {
		return getSpecificationIcon(getSig());
	}

	public ImageIcon getSpecificationIcon(final String sig) {
		return ActionUtils.getActionImage16(sig);
	}

	/**
	 * @return true if this action can contain child actions.
	 */
	public boolean havingChild() {
		return false;
	}

	/**
	 * @return true if html is not empty.
	 */
	public boolean havingErrorResults() {
		return errorResult.havingHtml();
	}

	/**
	 * @return true if html is not empty.
	 */
	public boolean havingNoResults() {
		return noResult.havingHtml();
	}

	/**
	 * @return true if html is not empty.
	 */
	public boolean havingResults() {
		return result.havingHtml();
	}

	/*
	 * initDataSource is called when loading a new tcf file after outputs have
	 * been initialized. Files that allow opening can get their datasources from
	 * the DataSources hashtable. Other datasources will be linked by ID when
	 * they are unmarshalled.
	 */
	public void initDataSource(final DataSources dataSources) {
	}

	public void initOutputs(final Outputs outputs) {
		if (resultsRef != null) {
			setResultsHTML(outputs.getOutputHMTL(resultsRef));
		}
		if (noResultsRef != null) {
			setNoResultsHTML(outputs.getOutputHMTL(noResultsRef));
		}
		if (errorRef != null) {
			setErrorHTML(outputs.getOutputHMTL(errorRef));
		}
	}

	public int[] insertChildSpecificationsAfter(QuerySpecification indexNode,
			QuerySpecification[] newChildren) {
		if (newChildren == null || newChildren.length == 0) {
			return null;
		}

		// A null indexNode inserts at the front. An indexNode that is not a child gives -1 + 1 =
		// 0, so the new children also go to the front.
		final int index = (indexNode == null) ? (0) : (getIndexOfChild(indexNode) + 1);
		return insertChildSpecificationsAt(index, newChildren);
	}

	public int[] insertChildSpecificationsAt(int index,
			QuerySpecification[] newChildren) {
		if (newChildren == null || newChildren.length == 0) {
			return null;
		}

		final int[] indices = new int[newChildren.length];
		for (int i = 0; i < newChildren.length; i++) {
			QuerySpecification newChild = newChildren[i];
			// Each child goes one slot after the previous one, so the new children keep their
			// array order as a block starting at index.
			insertChild(newChild, index + i);
			indices[i] = index + i;
		}

		return indices;
	}

	public boolean isActionsTableRoot() {
		return false;
	}

	// Searches this tree to determine if 'spec' appears anywhere in it.
	public boolean isDescendentNode(final QuerySpecification spec) {
		if (this == spec) {
			return true;
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			QuerySpecification child = getChild(i);
			if (child.isDescendentNode(spec)) {
				return true;
			}
		}
		return false;
	}

	public boolean isPushed() {
		return pushed;
	}

	public boolean isTCFAction() {
		QuerySpecification tableRoot = getActionsTableRoot();
		return (tableRoot instanceof MethodDefinitionAction);
	}

	// Appends an element for this action, named by its sig, to the parent.
	public void marshal(final Element parent) {
		final Element elem = XmlUtil
				.createElement(parent, ActionUtils.getActionTagName(specificationSig));
		localMarshal(elem);
		marshalOutputs(elem);
		parent.appendChild(elem);
	}

	/*
	 * Implemented for actions with branches
	 */
	public boolean needCheckResultStatus() {
		return false;
	}

	public ActionWindow newActionWindow() {
		final ActionWindow actionWindow = createActionWindow();
		if (actionWindow != null) {
			actionWindow.initWindow();
		}
		return actionWindow;
	}

	/*
	 * normalizeID strips the parent name, if present, from the action ID
	 */
	public void normalizeID() {
		setID(getNormalizedID(getActionRef()));
	}

	public String printAll() {
		String rst = getID();
		for (int i = 0; i < getChildCount(); i++) {
			rst = rst + " Child" + (i + 1) + " " + getChild(i);
		}
		return rst;
	}

	/**
	 * set the actionRef which used for mapping to inputs, outputs, and
	 * datasources.
	 * 
	 * @param text
	 *            String action reference
	 */
	public void setActionRef(final String text) {
		actionRef = text;
	}

	/**
	 * Set comments of the action
	 * 
	 * @param text
	 *            String
	 */
	public void setComments(final String text) {
		comments = text;
	}

	/**
	 * Set comment text of the action
	 * 
	 */
	public void setCommentText(final String commentText) {
		this.commentText = commentText;
	}

	public void setErrorHTML(String errorHTML) {
		errorResult.setHtml(errorHTML);
	}

	/**
	 * @param errorRef
	 *            the error output reference to set
	 */
	public void setErrorRef(final String errorRef) {
		this.errorRef = errorRef;
	}

	/**
	 * Set the error result option of the action
	 */
	public void setErrorResult(final QuerySpecificationResult setter) {
		errorResult = setter;
	}

	/**
	 * @param setter
	 *            boolean the flag indicates if it is expanded.
	 */
	public void setExpanded(final boolean setter) {
		isExpanded = setter;
	}

	/*
	 * @param text
	 */
	public void setID(final String text) {
		specificationID = text;
	}

	/*
	 * @param setter
	 */
	public void setNoResult(final QuerySpecificationResult setter) {
		noResult = setter;
	}

	public void setNoResultsHTML(String noResultHTML) {
		noResult.setHtml(noResultHTML);
	}

	/**
	 * @param noResultsRef
	 *            the no-results output reference to set
	 */
	public void setNoResultsRef(final String noResultsRef) {
		this.noResultsRef = noResultsRef;
	}

	public void setPushed(final boolean pushed) {
		this.pushed = pushed;
	}

	public void setResult(final QuerySpecificationResult setter) {
		result = setter;
	}

	public void setResultsHTML(String resultHTML) {
		result.setHtml(resultHTML);
	}

	/**
	 * @param resultsRef
	 *            the results output reference to set
	 */
	public void setResultsRef(final String resultsRef) {
		this.resultsRef = resultsRef;
	}

	/**
	 * @param value
	 *            the sig of the action
	 */
	public void setSig(final String value) {
		specificationSig = value;
	}

	/**
	 * @return the String represent this
	 */
	@Override
	public String toString() {
		return getID();
	}

	public void unmarshal(final Element elem) {
		localUnmarshal(elem);
		unmarshalOutputs(elem);
	}

	/**
	 * @param dataSources
	 */
	public void updateDataSources(final DataSources dataSources) {
	}

	public void updateOutputs(final Outputs outPuts) {
		if (havingResults()) {
			// A ref is only set, and an output only added, when there is HTML. Otherwise the ref
			// is cleared, so marshalOutputs writes no element for an empty result.
			resultsRef = getActionRef() + ".Results";
			outPuts.addOutput(new Output(resultsRef, getResultHTML()));
		} else {
			resultsRef = null;
		}

		if (havingNoResults()) {
			noResultsRef = getActionRef() + ".NoResults";
			outPuts.addOutput(new Output(noResultsRef, getNoResultHTML()));
		} else {
			noResultsRef = null;
		}

		if (havingErrorResults()) {
			errorRef = getActionRef() + ".Error";
			outPuts.addOutput(new Output(errorRef, getErrorResultHTML()));
		} else {
			errorRef = null;
		}
	}
	
	/*
	 * Refreshes the HTML of the result, no-result and error result.
	 */
	public void updateResults() {
		result.updateHtml();
		noResult.updateHtml();
		errorResult.updateHtml();
	}

	/**
	 * Creates the edit window of this action, like IfActionWindow or
	 * MailActionWindow.
	 * 
	 * @return the window, or null if the action has none
	 */
	protected ActionWindow createActionWindow() {
		return null;
	}

	/**
	 * Collects all of the datasources in the tree, recursively, into the given
	 * hashtable of ID to datasource pairs.
	 */
	protected void getDataSources(Hashtable<String, DataSource> datasources) {
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).getDataSources(datasources);
		}
	}

	protected String getDenormalizedID() {
		final QuerySpecification spec = getActionsTableRoot();
		if (spec instanceof MethodDefinitionAction)
			return spec.getParent().getID() + "." + spec.getID() + "." + getID();
		return getID();
	}

	/* Strip module name from an id of form module.Action */
	protected String getNormalizedID(final String id) {
		// Only the text after the last dot is kept. For example, "Mod.Run.Q1" gives "Q1". A
		// trailing dot or an ID with no dot gives back the input unchanged.
		final int index = id.lastIndexOf('.');
		// A trailing dot, as in "Mod.", fails this test, so the whole ID is kept rather than
		// becoming empty.
		if (index != -1 && index < id.length() - 1)
			return id.substring(index + 1);
		return id;
	}

	protected void localMarshal(final Element elem) {
		// The ID attribute stores actionRef, not the display ID. This is the value that
		// localUnmarshal reads back into actionRef.
		elem.setAttribute(IDTAGNAME, getActionRef());
		elem.setAttribute(SIGDSTAGNAME, getSig());
		if (getExpanded()) {
			XmlUtil.setAttributeBooleanValue(elem, EXPANDEDTAGNAME, true);
		}

		if (isPushed()) {
			XmlUtil.setAttributeBooleanValue(elem, PUSHRESULTSTAGNAME, true);
		}

		// A Comments element is only written when comments is non-empty. An existing Comments
		// child is overwritten rather than duplicated.
		if (comments != null && comments.length() > 0) {
			Element childElem = XmlUtil.getElement(elem, COMMENTSTAGNAME, 0);
			if (childElem != null) {
				XmlUtil.setText(childElem, comments);
			} else {
				XmlUtil
						.createTextOrCDataElementChild(elem, COMMENTSTAGNAME, comments);
			}
		}
	}

	protected void localUnmarshal(final Element elem) {
		// actionRef is read from the ID attribute, but specificationID is left unchanged.
		// normalizeID sets it from actionRef.
		setActionRef(elem.getAttribute(IDTAGNAME));
		setSig(elem.getAttribute(SIGDSTAGNAME));
		setExpanded(XmlUtil.getAttributeBooleanValue(elem, EXPANDEDTAGNAME)
				&& havingChild());
		setPushed(XmlUtil.getAttributeBooleanValue(elem, PUSHRESULTSTAGNAME));

		comments = XmlUtil.getText(XmlUtil.findElementChildWithName(COMMENTSTAGNAME,
				elem));

	}

	protected void marshalOutputs(final Element elem) {
		if (resultsRef != null) {
			XmlUtil.createElementwithAttr(elem, RESULTSOUTPUTDSTAGNAME, OUTPUT_REF,
					resultsRef);
		}
		if (noResultsRef != null) {
			XmlUtil.createElementwithAttr(elem, NORESULTSOUTPUTDSTAGNAME, OUTPUT_REF,
					noResultsRef);
		}
		if (errorRef != null) {
			XmlUtil.createElementwithAttr(elem, ERROROUTPUTDSTAGNAME, OUTPUT_REF,
					errorRef);
		}
	}

	/*
	 * Each QuerySpecification subclass should call setResultOptions in its
	 * constructor to correctly set the enabled flags for its
	 * QuerySpecificationResult objects.
	 */
	protected void setResultOptions(final boolean canHavingResult,
			final boolean canHavingNoResult, final boolean canHavingErrorResult) {
		// The enabled flags decide what canHavingResult, canHavingNoResult and
		// canHavingErrorResult report.
		result.setEnabled(canHavingResult);
		noResult.setEnabled(canHavingNoResult);
		errorResult.setEnabled(canHavingErrorResult);
	}

	/*
	 * Reads the output references from the child output elements.
	 */
	protected void unmarshalOutputs(final Element elem) {
		// Only element children with the three output tag names are read. If a tag appears more
		// than once, the last one wins.
		final NodeList nodeList = elem.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node n = nodeList.item(i);
			if (n instanceof Element) {
				final Element e = (Element) n;
				final String name = e.getNodeName();

				if (name.equals(RESULTSOUTPUTDSTAGNAME)) {
					resultsRef = e.getAttribute(OUTPUT_REF);

				} else if (name.equals(NORESULTSOUTPUTDSTAGNAME)) {
					noResultsRef = e.getAttribute(OUTPUT_REF);

				} else if (name.equals(ERROROUTPUTDSTAGNAME)) {
					errorRef = e.getAttribute(OUTPUT_REF);
				}
			}
		}
	}

	/*
	 * This method should only be called on the root node. Return true if an
	 * action already exists with the given name.
	 * 
	 * @params specs: the first one is ignored (it can keep its own name)
	 */
	boolean actionNameExisted(final String actionName,
			final QuerySpecification... specs) {

		// Children are searched before this node is tested, so a match anywhere below returns true
		// even when this node is a "mthd" node or is the excluded first spec.
		if (getChildCount() > 0) {
			for (QuerySpecification child : getChildren()) {
				if (child.actionNameExisted(actionName, specs)) {
					return true;
				}
			}
		}

		// A node whose sig is "mthd" never counts as a name clash itself, although its children
		// are still checked.
		if (getSig().equals("mthd")) {
			return false;
		}

		// Only the first entry of specs is excluded, so a node can keep its own current name. Any
		// further entries in specs are ignored here.
		if (specs.length > 0 && this == specs[0]) {
			return false;
		}

		if (getID().equalsIgnoreCase(actionName)) {
			return true;
		}

		return false;
	}

	private void checkAndSetChildName(final QuerySpecification newChild,
			Vector<String> nameList) {
		String actionName = StringUtil.stripSpecialCharacters(newChild.getID());
		final String name = StringUtil.trimNumbers(actionName);
		
		int i = 1;
		// Each name is checked against both the names already given to this batch and the existing
		// tree, so two new siblings copied from the same source cannot end up with the same name.
		// For example, two children both named "Query2" become "Query" and then "Query1" if
		// "Query" is already taken.
		while (nameList.contains(actionName) || actionNameExisted(actionName)) {
			actionName = name + Integer.toString(i++);
		}
		
		newChild.setID(actionName);
		nameList.add(actionName);

		// Children are renamed after their parent and share the same used-name list, so names are
		// unique across the whole inserted subtree, not just within one level.
		for (i = 0; i < newChild.getChildCount(); i++) {
			checkAndSetChildName(newChild.getChild(i), nameList);
		}
	}

	private class AttrisImage extends ImageIcon {

		public int getAttributeIndexAt(Point p) {
			// click on "Results" icon
			if (resultIconBound.getWidth() != 0 && resultIconBound.contains(p)) {
				return RESULT_INDEX;
			}
			if (noResultIconBound.getWidth() != 0
					&& noResultIconBound.contains(p)) {
				return NO_RESULT_INDEX;
			}
			if (errorResultIconBound.getWidth() != 0
					&& errorResultIconBound.contains(p)) {
				return ERROR_RESULT_INDEX;
			}
			return -1;
		}

		@Override
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.black);
			// The icons are drawn 16 pixels apart, at x, x+16, x+32 and x+48. The bounds use the
			// icon width for both sides, so each hit area is square.
			int y_p = y - 8;
			if (havingResults()) {
				// "Results" icon
				resultsIcon.paintIcon(c, g, x, y_p);
				resultIconBound.setBounds(x, y_p, resultsIcon.getIconWidth(),
						resultsIcon.getIconWidth());
			}
			if (havingNoResults()) {
				//noResult Icon
				noResultsIcon.paintIcon(c, g, x + 16, y_p);
				noResultIconBound.setBounds(x + 16, y_p, noResultsIcon
						.getIconWidth(), noResultsIcon.getIconWidth());
			}
			if (havingErrorResults()) {
				//errorResult
				errorResultIcon.paintIcon(c, g, x + 32, y_p);
				errorResultIconBound.setBounds(x + 32, y_p, errorResultIcon
						.getIconWidth(), errorResultIcon.getIconWidth());
			}
			if (isPushed()) {
				pushIcon.paintIcon(c, g, x + 48, y_p);
			}
		}

		Rectangle resultIconBound = new Rectangle();
		Rectangle noResultIconBound = new Rectangle();
		Rectangle errorResultIconBound = new Rectangle();

		private static final long serialVersionUID = -7328058317444444844L;

	}
}
