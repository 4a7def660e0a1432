package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.DirectoryActionWindow;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This operation has three disparate functions: list directory items, create
 * a directory or directories, or delete a directory.
 */
public final class DirectoryAction extends AbstractFileAction {
    /**
	 * Creates an empty DirectoryAction.
	 */
	public DirectoryAction() {
		super(ACTION_SIG);
		super.setResultOptions();
	}

    /**
	 * Creates an empty DirectoryAction whose file operation matches the
	 * specified <code>actionSig</code>.
	 */
	DirectoryAction(final String actionSig) {
		// The base always receives the list signature; the requested operation is recorded
		// afterwards through the file-operation index.
		super(ACTION_SIG);
        
        // The position in ACTION_SIGS is the operation index: 0 list, 1 create, 2 delete. An
        // unknown signature matches nothing and leaves the operation at whatever the base set.
        for (int i = 0; i < ACTION_SIGS.length; ++i) {
            if (ACTION_SIGS[i].equals(actionSig)) {
                this.setFileOperation(i);
                break;
            }
        }
            
        // Result options are set only after the operation index is known, so they are set up for
        // the chosen operation.
        super.setResultOptions();
	}

    @Override
    public void addSearchUnit(final ArrayList<String> vars) {
        // The directory path is always added; the result variable is added only for the list
        // operation, and it may be null if never set.
        vars.add(getFileName());
        // operation 0 is the list operation
        if (getFileOperation()==0) {
            vars.add(getListResultVariableName());
        }
    }

    @Override
    public DirectoryAction clone() throws CloneNotSupportedException {
        return (DirectoryAction)super.clone();
    }

    @Override
    public String getDetail() {
        String rst = "";
        // Any index outside 0 to 2 adds no prefix, so the detail starts with ":: ". Example: a
        // create of "logs" reads "Create:: logs".
        if (getFileOperation()==0) {
            rst += "List";
        } else if (getFileOperation()==1) {
            rst += "Create"; 
        } else if (getFileOperation()==2) {
            rst += "Delete"; 
        }
        
        rst += ":: ";
        rst += getFileName();

        return rst;
    }

    /**
	 * Returns the name of the variable the results of the read (list) 
	 * operation will be stored in.
	 */
    public String getListResultVariableName() {
        return listResultVariableName;
    }

    public String getSortByRuleDescript() {
        int rule = sortRule;
        // An out-of-range rule falls back to 0, so a bad value is written out as "Name" rather
        // than throwing an index error.
        if (rule<0 || rule >3) {
            rule = 0;
        }
        return DirSortRules[rule];
    }

    /**
	 * Returns the sorting rule used to sort items in the list operation.
     * @return a value from 0 to 3,
     *          <ul>
     *          <li>0 sort by name</li>
     *          <li>1 sort by date created</li>
     *          <li>2 sort by date modified</li>
     *          <li>3 sort by size</li>
     *          </ul>
	 */
    public int getSortRule() {
        return sortRule;
    }

    @Override
    public ImageIcon getSpecificationIcon() {
        // The icon is looked up by signature, so the operation index must stay within 0 to 2 or
        // the array lookup throws.
        return getSpecificationIcon(ACTION_SIGS[getFileOperation()]);
    }

    /**
	 * Whether missing directories should be automatically created.  This
	 * only is used for creating a directory.
	 */
    public boolean isAutoCreateParentDirs() {
        return autoCreateParentDirs;
    }

    /**
	 * If this operation is to delete a directory, and if this attribute is
	 * set to <code>true</code>, a non-empty directory will be delete.
	 */
    public boolean isForceDeleteIfNotEmpty() {
        return forceDeleteIfNotEmpty;
    }

    /**
	 * If this operation is to delete a directory, and if this attribute is
	 * set to <code>true</code>, and the directory is not empty, this action
	 * will generate an error.
	 */
    public boolean isGenerateErrorIfNotEmpty() {
        return generateErrorIfNotEmpty;
    }

    /**
	 * If this attribute is set to <code>true</code>, and the directory does
	 * not exist, this action will generate an error.
	 */
    public boolean isGenerateErrorIfNotExists() {
        return generateErrorIfNotExists;
    }

    /**
	 * If this operation is to list directory items, and if this attribute is
	 * set to <code>true</code>, only directory items will be listed.
	 */
    public boolean isListDirOnly() {
        return listDirOnly;
    }

    /**
	 * If this operation is to list directory items, and if this attribute is
	 * set to <code>true</code>, information about each file will be included
	 * in the list.
	 */
    public boolean isListFileInfo() {
        return listFileInfo;
    }

    /**
	 * If this operation is to list directory items, and if this attribute is
	 * set to <code>true</code>, hidden files will be included in the list.
	 */
    public boolean isListHiddenFile() {
        return listHiddenFile;
    }

    /**
	 * If this operation is to list directory items, and if this attribute is
	 * set to <code>true</code>, the list will include files in subdirectories.
	 */
    public boolean isListRecursively() {
        return listRecursively;
    }

    public boolean isSupportWildCard() {
        return supportWildCard;
    }

    /**
	 * @see #isAutoCreateParentDirs()
	 */
    public void setAutoCreateParentDirs(final boolean autoCreateParentDirs) {
        this.autoCreateParentDirs = autoCreateParentDirs;
    }

    /**
	 * @see #isForceDeleteIfNotEmpty()
	 */
    public void setForceDeleteIfNotEmpty(final boolean forceDeleteIfNotEmpty) {
        this.forceDeleteIfNotEmpty = forceDeleteIfNotEmpty;
    }

    /**
	 * @see #isGenerateErrorIfNotEmpty()
	 */
    public void setGenerateErrorIfNotEmpty(final boolean generateErrorIfNotEmpty) {
        this.generateErrorIfNotEmpty = generateErrorIfNotEmpty;
    }

    /**
	 * @see #isGenerateErrorIfNotExists()
	 */
    public void setGenerateErrorIfNotExists(final boolean generateErrorIfNotExists) {
        this.generateErrorIfNotExists = generateErrorIfNotExists;
    }

    /**
	 * @see #isListDirOnly()
	 */
    public void setListDirOnly(final boolean listDirOnly) {
        this.listDirOnly = listDirOnly;
    }

    /**
	 * @see #isListFileInfo()
	 */
    public void setListFileInfo(final boolean listFileInfo) {
        this.listFileInfo = listFileInfo;
    }

    /**
	 * @see #isListHiddenFile()
	 */
    public void setListHiddenFile(final boolean listHiddenFile) {
        this.listHiddenFile = listHiddenFile;
    }

    /**
	 * @see #isListRecursively()
	 */
    public void setListRecursively(final boolean listRecursively) {
        this.listRecursively = listRecursively;
    }

    /**
	 * @see #getListResultVariableName()
	 */
    public void setListResultVariableName(final String listResultVariableName) {
        this.listResultVariableName = listResultVariableName;
    }

    /**
     * The match ignores case and must equal an entry of DirSortRules exactly, including the "Data"
     * spelling. Unknown, empty or null text selects rule 0.
     */
    public void setSortByRuleFromDescript(final String descript) {
        int index;
        // The single-pass loop lets break skip the fallback: when the scan finishes without a
        // match, index is 4 and is reset to 0.
        do {
            for (index=0; index<=3; ++index) {
                if (DirSortRules[index].equalsIgnoreCase(descript)) {
                    break;
                }
            }
            if (index<=3) {
                break;
            }
            index = 0;
        } while (false);
        sortRule = index;
    }

    /**
	 * @see #getSortRule()
	 */
    public void setSortRule(final int sortRule) {
        // No range check is done here; getSortByRuleDescript handles values outside 0 to 3.
        this.sortRule = sortRule;
    }

    public void setSupportWildCard(final boolean supportWildCard) {
        this.supportWildCard = supportWildCard;
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new DirectoryAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new DirectoryActionWindow("Directory", this);
    }

    @Override
    protected String getDeleteOperationTag() {
        return DELETE_DIR_TAG;
    }

    @Override
    protected String getReadOperationTag() {
        return LIST_DIR_TAG;
    }

    @Override
    protected String getWriteOperationTag() {
        return CREATE_DIR_TAG;
    }

    @Override
    protected void localMarshalDeleteOption(final Element operation) {
        // Only the delete flags are written; list and create flags are not stored for this
        // operation.
        XmlUtil.createTextOrCDataElementChild(operation, DIR_PATH_TAG, getFileName());
        
        XmlUtil.setAttributeBooleanValue(operation, WILDCARDS_ATTR, isSupportWildCard());
        XmlUtil.setAttributeBooleanValue(operation, ERRORNOTEXITS_ATTR, isGenerateErrorIfNotExists());
        XmlUtil.setAttributeBooleanValue(operation, FORCENOTEMPTY_ATTR, isForceDeleteIfNotEmpty());
        XmlUtil.setAttributeBooleanValue(operation, ERRORNOTEMPTY_ATTR, isGenerateErrorIfNotEmpty());
        
    }

    @Override
    protected void localMarshalReadOption(final Element operation) {
        XmlUtil.createTextOrCDataElementChild(operation, DIR_PATH_TAG, getFileName());

        XmlUtil.setAttributeBooleanValue(operation, LISTDIRONLY_ATTR, isListDirOnly());
        XmlUtil.setAttributeBooleanValue(operation, LISTFILEINFO_ATTR, isListFileInfo());
        XmlUtil.setAttributeBooleanValue(operation, LISTFILEHIDDEN_ATTR, isListHiddenFile());
        XmlUtil.setAttributeBooleanValue(operation, LISTRECURSIVELY_ATTR, isListRecursively());
        
        // The sort rule is stored as its description text, not its number, and is read back
        // through setSortByRuleFromDescript.
        XmlUtil.createTextOrCDataElementChild(operation, SORTBY_TAG, this.getSortByRuleDescript());
        
        // The variable element is left out when no name is set; reading such a document leaves the
        // name unchanged.
        if (this.getListResultVariableName() != null) {
            XmlUtil.createTextOrCDataElementChild(operation, DIR_READVARIABLE_TAG, this.getListResultVariableName());
        }

    }

    @Override
    protected void localMarshalWriteOption(final Element operation) {
        XmlUtil.createTextOrCDataElementChild(operation, DIR_PATH_TAG, getFileName());
        XmlUtil.setAttributeBooleanValue(operation, CREATE_DIR_ATTR, isAutoCreateParentDirs());
    }

    @Override
    protected void localUnmarshalDeleteOption(final Element operation) {
        // Flags are read before the children are scanned. A missing attribute gives whatever
        // XmlUtil returns for an absent boolean.
        setSupportWildCard(XmlUtil.getAttributeBooleanValue(operation, WILDCARDS_ATTR));
        setGenerateErrorIfNotExists(XmlUtil.getAttributeBooleanValue(operation, ERRORNOTEXITS_ATTR));
        setForceDeleteIfNotEmpty(XmlUtil.getAttributeBooleanValue(operation, FORCENOTEMPTY_ATTR));
        setGenerateErrorIfNotEmpty(XmlUtil.getAttributeBooleanValue(operation, ERRORNOTEMPTY_ATTR));
        
        NodeList itemNodeList = operation.getChildNodes();
        
        // Text, comment and other non-element children are skipped. If Path appears more than
        // once, the last one wins.
        for (int j=0 ; j<itemNodeList.getLength() ; ++j) {
            Node n = itemNodeList.item(j);
            if (!(n instanceof Element)) {
                continue;
            }

            String tName = n.getNodeName();
            String tText = XmlUtil.getText((Element)n);

            if (tName.equals(DIR_PATH_TAG)) {
                setFileName(tText);
            }
        }

    }

    @Override
    protected void localUnmarshalReadOption(final Element operation) {
        setListDirOnly(XmlUtil.getAttributeBooleanValue(operation, LISTDIRONLY_ATTR));
        setListFileInfo(XmlUtil.getAttributeBooleanValue(operation, LISTFILEINFO_ATTR));
        setListHiddenFile(XmlUtil.getAttributeBooleanValue(operation, LISTFILEHIDDEN_ATTR));
        setListRecursively(XmlUtil.getAttributeBooleanValue(operation, LISTRECURSIVELY_ATTR));
        
        NodeList itemNodeList = operation.getChildNodes();
        
        for (int j=0 ; j<itemNodeList.getLength() ; ++j) {
            Node n = itemNodeList.item(j);
            if (!(n instanceof Element)) {
                continue;
            }

            String tName = n.getNodeName();
            String tText = XmlUtil.getText((Element)n);

            // Unknown child elements are ignored, so extra tags in the document do not cause a
            // failure.
            if (tName.equals(DIR_PATH_TAG)) {
                setFileName(tText);
            } else if (tName.equals(SORTBY_TAG)) {
                setSortByRuleFromDescript(tText);
            } else if (tName.equals(DIR_READVARIABLE_TAG)) {
                setListResultVariableName(tText);
            }
        }

    }

    @Override
    protected void localUnmarshalWriteOption(final Element operation) {
        setAutoCreateParentDirs(XmlUtil.getAttributeBooleanValue(operation, CREATE_DIR_ATTR));
        
        NodeList itemNodeList = operation.getChildNodes();
        
        for (int j=0 ; j<itemNodeList.getLength() ; ++j) {
            Node n = itemNodeList.item(j);
            if (!(n instanceof Element)) {
                continue;
            }

            String tName = n.getNodeName();
            String tText = XmlUtil.getText((Element)n);

            if (tName.equals(DIR_PATH_TAG)) {
                setFileName(tText);
            }
        }

    }

    /** 
     * If this operation is to list directory items, and if this attribute is 
     * set to <code>true</code>, only directory items will be listed. 
     */
    private boolean listDirOnly = false;

    /** 
     * If this operation is to list directory items, and if this attribute is 
     * set to <code>true</code>, information about each file will be included
     * in the list. 
     */
    private boolean listFileInfo = false;

    /** 
     * If this operation is to list directory items, and if this attribute is 
     * set to <code>true</code>, hidden files will be included in the list. 
     */
    private boolean listHiddenFile = false;

    /** 
     * If this operation is to list directory items, and if this attribute is 
     * set to <code>true</code>, the list will include files in subdirectories.
	 */
    private boolean listRecursively = false;

    /** 
     * The sorting rule used to sort items in the list operation. 
     */
    private int sortRule = 0;

    /** 
     * The name of the variable the results of the read (list) operation will
     * be stored in. 
     */
    private String listResultVariableName;

    /** 
     * Whether missing directories should be automatically created.  This only 
     * is used for creating a directory. 
     */
    private boolean autoCreateParentDirs = false;

    /** 
     * If this operation is to delete a directory, and if this attribute is 
     * set to <code>true</code>, the path may contain wildcards. 
     */
    private boolean supportWildCard = false;

    /** 
     * If this attribute is set to <code>true</code>, and the directory does
     * not exist, this action will generate an error. 
     */
    private boolean generateErrorIfNotExists = false;

    /** 
     * If this operation is to delete a directory, and if this attribute is 
     * set to <code>true</code>, a non-empty directory will be delete. 
     */
    private boolean forceDeleteIfNotEmpty = false;

    /** 
     * If this operation is to delete a directory, and if this attribute is 
     * set to <code>true</code>, and the directory is not empty, this action
     * will generate an error. 
     */
    private boolean generateErrorIfNotEmpty = false;

    /**
     * The order must stay list, create, delete; the index into this array is the file operation
     * used throughout.
     */
    public static final String[] ACTION_SIGS = new String[] {"tdir", "tdir-crt", "tdir-del"};

    /**
     * The public constructor and the base class always use the list signature.
     */
    public static final String ACTION_SIG = ACTION_SIGS[0];

    /** 
     * Sort items by name. 
     */
    public static final int SortByName = 0;

    /** 
     * Sort items by date created. 
     */
    public static final int SortByDataCreated = 1;

    /** 
     * Sort items by date modified. 
     */
    public static final int SortByDataModified = 2;

    /** 
     * Sort items by size. 
     */
    public static final int SortBySize = 3;

    /**
     * The order must match the SortBy constants 0 to 3, and the text must match what is stored in
     * SortRule elements.
     */
    public static final String[] DirSortRules = new String[] {"Name", "Data Created", "Data Modified", "Size"};

    private static final String LIST_DIR_TAG = "ListDirectory";

    private static final String CREATE_DIR_TAG = "CreateDirectory";

    private static final String DELETE_DIR_TAG = "DeleteDirectory";

    private static final String DIR_PATH_TAG = "Path";

    private static final String DIR_READVARIABLE_TAG = "Variable";

    private static final String SORTBY_TAG = "SortRule";

    private static final String LISTDIRONLY_ATTR = "DirOnly";

    private static final String LISTFILEINFO_ATTR = "FileInfo";

    private static final String LISTFILEHIDDEN_ATTR = "HiddenFiles";

    private static final String LISTRECURSIVELY_ATTR = "Recursively";

    private static final String CREATE_DIR_ATTR = "CreateParentDirs";

    private static final String WILDCARDS_ATTR = "AllowWildcards";

    /**
     * The attribute name keeps this spelling so that stored documents still match.
     */
    private static final String ERRORNOTEXITS_ATTR = "ErrorNotExits";

    private static final String FORCENOTEMPTY_ATTR = "ForceNotEmpty";

    private static final String ERRORNOTEMPTY_ATTR = "ErrorNotEmpty";

}
