/*
 * Describes a jump to a named action, either in the current document or in another one given by a
 * full path and a document name. It can also return to the next action afterwards, and that flag
 * picks both the icon signature and an IsReturn attribute. When the target is in another file,
 * marshalling prefixes DocumentName with either the default path marker or the server path.
 * Unmarshalling reverses this: it strips the document name, taken from FullName's last segment,
 * off the end of DocumentName to recover the prefix. The presence of FullName alone marks a target
 * outside the current file.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.BranchActionWindow;

import java.io.File;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class BranchAction extends QuerySpecification {
	public static final String ACTION_SIG = "bran";
	public static final String ACTION_WITH_RETURN_SIG = "bran_retn";
	private static final String ACTION_NAME_TAG = "ActionName";
	private static final String DOCUMENT_NAME_TAG = "DocumentName";
	private static final String FULL_NAME_TAG = "FullName";
	private static final String ISRETURN_ATTR = "IsReturn";
	private static final String DEFAULT_PATH = "<@APPFILEPATH>";

	private String actionName;
	private String documentName;
	private String serverPath;
	private String fullPath;
	private boolean currentFile = true;
	private boolean isReturn = false;
	private boolean sameAsSourceFile = true;

	public BranchAction() {
		super(ACTION_SIG);
		setResultOptions(false, false, true);
	}

	/**
	 * Any signature other than ACTION_WITH_RETURN_SIG leaves the return flag false, as the no-arg
	 * constructor set it. sig must be non-null.
	 */
	public BranchAction(final String sig) {
		this();
		if (sig.equals(ACTION_WITH_RETURN_SIG)) {
			setReturnToNextAction(true);
		}
	}

	@Override
	public QuerySpecification clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getActionName() {
		return actionName;
	}

	@Override
	public String getDetail() {
		String rst = "";
		// For example, fullPath "/a/b.x" and actionName "Start" give "/a/b.x:Start", and when both
		// are null the result is just ":".
		if (getFullPath() != null) {
			rst += getFullPath();
		}
		rst += ":";
		if (getActionName() != null) {
			rst += getActionName();
		}
		return rst;
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	@Override
	public ImageIcon getSpecificationIcon() {
		// Return branches and plain branches are looked up under different signatures, so each
		// gets its own icon.
		return getSpecificationIcon(isReturn ? ACTION_WITH_RETURN_SIG : ACTION_SIG);
	}

	public boolean isCurrentFile() {
		return currentFile;
	}

	public boolean isReturnToNextAction() {
		return isReturn;
	}

	public boolean isSameAsSourceFile() {
		return sameAsSourceFile;
	}

	public void setActionName(final String setter) {
		actionName = setter;
	}

	public void setCurrentFile(final boolean setter) {
		currentFile = setter;
	}

	public void setDocumentName(final String setter) {
		documentName = setter;
	}

	public void setFullPath(final String setter) {
		fullPath = setter;
	}

	public void setReturnToNextAction(final boolean setter) {
		if (isReturn != setter) {
			isReturn = setter;
		}
	}

	public void setSameAsSourceFile(final boolean setter) {
		sameAsSourceFile = setter;
	}

	public void setServerPath(final String setter) {
		serverPath = setter;
	}

	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new BranchAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return new BranchActionWindow("Branch", this);
	}

	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);

		XmlUtil.createTextOrCDataElementChild(elem, ACTION_NAME_TAG, getActionName());
		// Only a target outside the current file writes DocumentName and FullName, and
		// localUnmarshal relies on FullName being absent to set currentFile back to true.
		if (!isCurrentFile()) {
			if (isSameAsSourceFile()) {
				XmlUtil.createTextOrCDataElementChild(elem, DOCUMENT_NAME_TAG, DEFAULT_PATH + getDocumentName());
			} else {
				// A null server path is replaced by "" so that concatenation does not put the text
				// "null" in front of the document name.
				XmlUtil.createTextOrCDataElementChild(elem, DOCUMENT_NAME_TAG, (getServerPath() == null ? "" : getServerPath()) + getDocumentName());
			}
			XmlUtil.createTextOrCDataElementChild(elem, FULL_NAME_TAG, getFullPath());
		}
		if (isReturnToNextAction()) {
			elem.setAttribute(ISRETURN_ATTR, "True");
		}
	}

	@Override
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);

		String attr = elem.getAttribute(ISRETURN_ATTR);
		// getAttribute gives "" for a missing attribute and parseBoolean("") is false, while the
		// "True" written by localMarshal parses as true.
		setReturnToNextAction(attr != null && Boolean.parseBoolean(attr));
		Element e = XmlUtil.findElementChildWithName(ACTION_NAME_TAG, elem);
		if (e != null) {
			setActionName(XmlUtil.getText(e));
		}
		e = XmlUtil.findElementChildWithName(FULL_NAME_TAG, elem);
		setCurrentFile(e == null);
		if (e != null) {
			String fullPath = XmlUtil.getText(e);
			setFullPath(fullPath);

			e = XmlUtil.findElementChildWithName(DOCUMENT_NAME_TAG, elem);
			if (e != null) {
				String docPath = XmlUtil.getText(e);
				// The CGI path marker is removed wherever it appears before the prefix is split
				// off.
				docPath = docPath.replace("<@CGIPATH>", "");
				// The document name comes from the last segment of FullName, not from the
				// DocumentName text.
				String docName = new File(fullPath).getName();
				setDocumentName(docName);

				// Example: FullName "/docs/r.x" and DocumentName "<@APPFILEPATH>r.x" leave the
				// prefix "<@APPFILEPATH>", so the target counts as the same as the source file.
				// "srv/r.x" instead stores server path "srv/". If DocumentName does not end with
				// the name, both fields keep their previous values.
				if (docPath.endsWith(docName)) {
					String serverPath = docPath.substring(0, docPath.length() - docName.length());
					if (DEFAULT_PATH.equals(serverPath)) {
						setSameAsSourceFile(true);
					} else {
						setServerPath(serverPath);
						setSameAsSourceFile(false);
					}
				}
			}
		}
	}
}
