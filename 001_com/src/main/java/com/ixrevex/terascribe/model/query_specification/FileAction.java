/*
 * Models a file action that reads, writes or deletes a file, with the operation index (0, 1, 2)
 * selecting both the signature from ACTION_SIGS and which group of fields is used. Each operation
 * has its own element name and its own pair of marshal and unmarshal methods that turn the fields
 * into child elements and attributes and back. Read ranges travel as a compact string built by
 * getRangeString and parsed by parseRangeString, and the file-exists rule travels as a name from
 * FileExistsRules. The write path maps the display name "Temporary File" to a placeholder tag and
 * back.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.ScopeUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.FileActionWindow;

import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FileAction extends AbstractFileAction {

    /**
     * Defaults to the read operation signature; the result options are set through the
     * superclass's no-argument variant.
     */
    public FileAction() {
	super(ACTION_SIG);
	super.setResultOptions();
    }

    /**
     * Maps a signature back to its operation index, e.g. "flvt_dele" gives operation 2; an unknown
     * signature leaves the operation at its default. The base signature passed up is always the
     * read one.
     */
    FileAction(String actionSig) {
	super(ACTION_SIG);
	for (int i = 0; i < ACTION_SIGS.length; i++) {
	    if (!ACTION_SIGS[i].equals(actionSig))
		continue;
	    setFileOperation(i);
	    break;
	}

	super.setResultOptions();
    }

    /**
     * Adds the file name, then the fields of the current operation. For reads these are the range
     * end, start and variable name, in that order; for writes they are the data, Mac type, Mac
     * creator and variable name. Delete adds nothing more.
     */
    public void addSearchUnit(ArrayList<String> list) {
	list.add(getFileName());
	int option = getFileOperation();
	if (option == 0) {
	    list.add(getReadRangeEnd());
	    list.add(getReadRangeStart());
	    list.add(getReadVariableName());
	} else if (option == 1) {
	    list.add(getWriteData());
	    list.add(getMacFileType());
	    list.add(getMacFileCreater());
	    list.add(getWriteVariableName());
	}
    }

    public FileAction clone() throws CloneNotSupportedException {
	return (FileAction) super.clone();
    }

    public boolean getAllowingWildcard() {
	return wildcardAllowed;
    }

    public boolean getCreatingDirectory() {
	return createDirectory;
    }

    /**
     * Example: a write with rule 1 on "a.txt" gives "Overwrite:: a.txt", and the temporary-file
     * name is shown as its placeholder tag. Any write rule other than 0 or 1 is labelled Edit.
     */
    public String getDetail() {
	String rst = "";
	if (getFileOperation() == 0)
	    rst += "Read";
	else if (getFileOperation() == 1) {
	    if (getFileExistsRule() == 0)
		rst += "Append";
	    else if (getFileExistsRule() == 1)
		rst += "Overwrite";
	    else
		rst += "Edit";
	} else if (getFileOperation() == 2)
	    rst += "Delete";
	rst += ":: ";
	if (getFileName().equals("Temporary File"))
	    rst += "<@TMPFILENAME>";
	else
	    rst += getFileName();
	return rst;
    }

    public int getFileExistsRule() {
	return fileExistsRule;
    }

    public String getMacFileCreater() {
	return macFileCreater;
    }

    public String getMacFileType() {
	return macFileType;
    }

    public int getReadOption() {
	return readOption;
    }

    public String getReadRangeEnd() {
	return end;
    }

    public String getReadRangeStart() {
	return start;
    }

    public String getReadVariableName() {
	return readVariableName;
    }

    public WellKnownScope getReadVariableScope() {
	return readVariableScope;
    }

    /**
     * Picks the icon by the current operation's signature rather than by ACTION_SIG, so read,
     * write and delete show different icons.
     */
    public ImageIcon getSpecificationIcon() {
	return getSpecificationIcon(ACTION_SIGS[fileOperation]);
    }

    public String getWriteData() {
	return data;
    }

    public String getWriteVariableName() {
	return writeVariableName;
    }

    public WellKnownScope getWriteVariableScope() {
	return writeVariableScope;
    }

    public boolean isGenerateError() {
	return generateError;
    }

    public void setAllowingWildcard(boolean setter) {
	wildcardAllowed = setter;
    }

    public void setCreatingDirectory(boolean setter) {
	createDirectory = setter;
    }

    public void setFileExistsRule(int setter) {
	fileExistsRule = setter;
    }

    public void setGenerateError(boolean generateError) {
	this.generateError = generateError;
    }

    public void setMacFileCreater(String setter) {
	macFileCreater = setter;
    }

    public void setMacFileType(String setter) {
	macFileType = setter;
    }

    public void setReadOption(int setter) {
	readOption = setter;
    }

    public void setReadRangeEnd(String setter) {
	end = setter;
    }

    public void setReadRangeStart(String setter) {
	start = setter;
    }

    public void setReadVariableName(String setter) {
	readVariableName = setter;
    }

    public void setReadVariableScope(WellKnownScope readVariableScope) {
	this.readVariableScope = readVariableScope;
    }

    public void setWriteData(String setter) {
	data = setter;
    }

    public void setWriteVariableName(String setter) {
	writeVariableName = setter;
    }

    public void setWriteVariableScope(WellKnownScope writeVariableScope) {
	this.writeVariableScope = writeVariableScope;
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
	return new FileAction();
    }

    protected ActionWindow createActionWindow() {
	return new FileActionWindow("File", this);
    }

    /**
     * Element names for the three operations, paired with the localMarshal and localUnmarshal
     * methods below.
     */
    protected String getDeleteOperationTag() {
	return "DeleteFile";
    }

    protected String getReadOperationTag() {
	return "ReadFile";
    }

    protected String getWriteOperationTag() {
	return "WriteFile";
    }

    /**
     * Delete stores its flags as attributes and the file name as a Name child; the placeholder tag
     * mapping is not applied here.
     */
    protected void localMarshalDeleteOption(Element parent) {
	XmlUtil.setAttributeBooleanValue(parent, "AllowWildcards",
		getAllowingWildcard());
	XmlUtil.setAttributeBooleanValue(parent, "ErrorNotExits",
		isGenerateError());
	XmlUtil.createTextOrCDataElementChild(parent, "Name", getFileName());
    }

    /**
     * Read option 4 writes InfoOnly in place of any Range. Option 0 and unknown values give a null
     * range, so no Range element is written. Scope and Variable appear only when a variable name
     * is set.
     */
    protected void localMarshalReadOption(Element parent) {
	XmlUtil.createTextOrCDataElementChild(parent, "Name", getFileName());
	if (getReadOption() == 4)
	    XmlUtil.createTextOrCDataElementChild(parent, "InfoOnly", "true");
	else if (getRangeString() != null)
	    XmlUtil.createTextOrCDataElementChild(parent, "Range", getRangeString());
	if (getReadVariableName() != null) {
	    XmlUtil.createTextOrCDataElementChild(parent, "Scope", ScopeUtil.getScopeString(getReadVariableScope()));
	    XmlUtil
		    .createTextOrCDataElementChild(parent, "Variable",
			    getReadVariableName());
	}
    }

    /**
     * The rule is written by name, e.g. rule 2 as "Error", and "Temporary File" becomes the
     * placeholder tag. FilenameVariable and its Scope are written only when a write variable name
     * is set.
     */
    protected void localMarshalWriteOption(Element parent) {
	parent.setAttribute("FileExistsRule", getFileExistsRuleString());
	XmlUtil.setAttributeBooleanValue(parent, "CreateParentDirs",
		getCreatingDirectory());
	String fileName = getFileName();
	if (fileName.equals("Temporary File"))
	    XmlUtil.createTextOrCDataElementChild(parent, "Name", "<@TMPFILENAME>");
	else
	    XmlUtil.createTextOrCDataElementChild(parent, "Name", fileName);
	XmlUtil.createTextOrCDataElementChild(parent, "Data", getWriteData());
	XmlUtil.createTextOrCDataElementChild(parent, "MacFileType",
		getMacFileType());
	XmlUtil.createTextOrCDataElementChild(parent, "MacFileCreator",
		getMacFileCreater());
	if (getWriteVariableName() != null) {
	    XmlUtil.createTextOrCDataElementChild(parent, "Scope", ScopeUtil.getScopeString(getWriteVariableScope()));
	    XmlUtil
		    .createTextOrCDataElementChild(parent, "FilenameVariable",
			    getWriteVariableName());
	}
    }

    /**
     * The last Name child wins if several appear.
     */
    protected void localUnmarshalDeleteOption(Element parent) {
	setAllowingWildcard(XmlUtil.getAttributeBooleanValue(parent,
		"AllowWildcards"));
	setGenerateError(XmlUtil.getAttributeBooleanValue(parent,
		"ErrorNotExits"));
	NodeList itemNodeList = parent.getChildNodes();
	for (int j = 0; j < itemNodeList.getLength(); j++) {
	    Node n = itemNodeList.item(j);
	    if (n instanceof Element) {
		String tName = n.getNodeName();
		String tText = XmlUtil.getText(n);
		if (tName.equals("Name"))
		    setFileName(tText);
	    }
	}

    }

    /**
     * Children can come in any order; when both Range and an InfoOnly of true appear, whichever
     * comes later sets the read option. InfoOnly with any other text is ignored.
     */
    protected void localUnmarshalReadOption(Element parent) {
	NodeList itemNodeList = parent.getChildNodes();
	for (int j = 0; j < itemNodeList.getLength(); j++) {
	    Node n = itemNodeList.item(j);
	    if (n instanceof Element) {
		String tName = n.getNodeName();
		String tText = XmlUtil.getText(n);
		if (tName.equals("Name"))
		    setFileName(tText);
		else if (tName.equals("Range"))
		    parseRangeString(tText);
		else if (tName.equals("Variable"))
		    setReadVariableName(tText);
		else if (tName.equals("Scope"))
		    setReadVariableScope(ScopeUtil.parseScopeString(tText));
		else if (tName.equals("InfoOnly")
			&& Boolean.parseBoolean(tText))
		    setReadOption(4);
	    }
	}

    }

    /**
     * A missing FileExistsRule attribute gives an empty string from getAttribute, which matches no
     * rule name and so falls back to Append (0). The placeholder tag in Name is turned back into
     * "Temporary File".
     */
    protected void localUnmarshalWriteOption(Element parent) {
	parseFileExistsRuleString(parent.getAttribute("FileExistsRule"));
	setCreatingDirectory(XmlUtil.getAttributeBooleanValue(parent,
		"CreateParentDirs"));
	NodeList itemNodeList = parent.getChildNodes();
	for (int j = 0; j < itemNodeList.getLength(); j++) {
	    Node n = itemNodeList.item(j);
	    if (n instanceof Element) {
		String tName = n.getNodeName();
		String tText = XmlUtil.getText(n);
		if (tName.equals("Name")) {
		    if (tText.equals("<@TMPFILENAME>"))
			tText = "Temporary File";
		    setFileName(tText);
		} else if (tName.equals("Data"))
		    setWriteData(tText);
		else if (tName.equals("MacFileType"))
		    setMacFileType(tText);
		else if (tName.equals("MacFileCreator"))
		    setMacFileCreater(tText);
		else if (tName.equals("FilenameVariable"))
		    setWriteVariableName(tText);
		else if (tName.equals("Scope"))
		    setWriteVariableScope(ScopeUtil.parseScopeString(tText));
	    }
	}

    }

    /**
     * Out-of-range rules are written as "Append", so the attribute always holds a name that
     * parseFileExistsRuleString recognises.
     */
    private String getFileExistsRuleString() {
	if (getFileExistsRule() < 0 || getFileExistsRule() > 2)
	    return FileExistsRules[0];
	else
	    return FileExistsRules[getFileExistsRule()];
    }

    /**
     * Encodes the range as percent, start, dot, end. Option 1 with end 100 gives "%0.100", option
     * 2 with end 50 gives "%$.-50", and option 3 with start 10 and end 20 gives "%10.20". Null
     * parts become empty, and other options return null.
     */
    private String getRangeString() {
	if (getReadOption() == 1)
	    return "%0." + (getReadRangeEnd() == null ? "" : getReadRangeEnd());
	if (getReadOption() == 2)
	    return "%$.-"
		    + (getReadRangeEnd() == null ? "" : getReadRangeEnd());
	if (getReadOption() == 3)
	    return "%" + (getReadRangeStart() == null ? "" : getReadRangeStart())
		    + "."
		    + (getReadRangeEnd() == null ? "" : getReadRangeEnd());
	else
	    return null;
    }

    private void parseFileExistsRuleString(String rule) {
	if (rule != null) {
	    for (int i = 0; i < FileExistsRules.length; i++) {
		if (!FileExistsRules[i].equals(rule))
		    continue;
		setFileExistsRule(i);
		return;
	    }

	}
	setFileExistsRule(0);
    }

    /**
     * Inverse of getRangeString: text without a leading % or without a dot is ignored, leaving the
     * read settings as they were. The part before the first dot chooses the option: "0" is option
     * 1, "$" is option 2 with a leading minus removed from the end, and anything else is option 3,
     * so "%10.20" sets start 10 and end 20.
     */
    private void parseRangeString(String rangeString) {
	if (rangeString == null || rangeString.length() == 0
		|| rangeString.charAt(0) != '%')
	    return;
	int index = rangeString.indexOf('.');
	if (index == -1) {
	    return;
	} else {
	    String start = rangeString.substring(1, index);
	    String end = rangeString.substring(index + 1);
	    if (start.equals("0")) {
		setReadOption(1);
		setReadRangeEnd(end);
	    } else if (start.equals("$")) {
		setReadOption(2);
		if (end.charAt(0) == '-')
		    setReadRangeEnd(end.substring(1));
	    } else {
		setReadOption(3);
		setReadRangeStart(start);
		setReadRangeEnd(end);
	    }
	    return;
	}
    }

    /**
     * Index into the FileRead constants: 0 entire, 1 first, 2 last, 3 byte range, 4 info only.
     */
    private int readOption = 0;
    private String start;
    private String end;
    private String readVariableName;
    private WellKnownScope readVariableScope = WellKnownScope.Request;
    protected boolean createDirectory = false;
    /**
     * Index into FileExistsRules: 0 Append, 1 Overwrite, 2 Error.
     */
    private int fileExistsRule = 0;
    private String data;
    private String writeVariableName;
    private WellKnownScope writeVariableScope = WellKnownScope.Request;
    /**
     * Defaults written into every write element unless changed.
     */
    private String macFileType = "TEXT";
    private String macFileCreater = "R*ch";
    private boolean wildcardAllowed = false;
    private boolean generateError = false;
    /**
     * Indexed by the file operation: 0 read, 1 write, 2 delete.
     */
    public static final String ACTION_SIGS[] = { "flvt", "flvt_wrte",
	    "flvt_dele" };
    public static final String ACTION_SIG;
    public static final int FileReadEntire = 0;
    public static final int FileReadFirst = 1;
    public static final int FileReadLast = 2;
    public static final int FileReadBytes = 3;
    public static final int FileReadInfo = 4;
    public static final int FileExistsAppend = 0;
    public static final int FileExistsOverwrite = 1;
    public static final int FileExistsError = 2;
    public static final String FileExistsRules[] = { "Append", "Overwrite",
	    "Error" };
    public static EnumSet<WellKnownScope> VarScopes;
    private static final String READ_FILE_TAG = "ReadFile";
    private static final String WRITE_FILE_TAG = "WriteFile";
    private static final String DELETE_FILE_TAG = "DeleteFile";
    private static final String FILE_NAME_TAG = "Name";
    private static final String FILE_INFO_TAG = "InfoOnly";
    private static final String FILE_RANGE_TAG = "Range";
    private static final String FILE_VARIABLESCOPE_TAG = "Scope";
    private static final String FILE_READVARIABLE_TAG = "Variable";
    private static final String FILE_WRITEVARIABLE_TAG = "FilenameVariable";
    private static final String FILE_DATA_TAG = "Data";
    private static final String FILE_TYPE_TAG = "MacFileType";
    private static final String FILE_CREATER_TAG = "MacFileCreator";
    private static final String FILE_EXISTRULE_ATTR = "FileExistsRule";
    private static final String CREATE_DIR_ATTR = "CreateParentDirs";
    private static final String WILDCARDS_ATTR = "AllowWildcards";
    private static final String GENERATEERROR_ATTR = "ErrorNotExits";
    public static final String TempFileName = "Temporary File";
    private static final String TempFileTagName = "<@TMPFILENAME>";
    private static final String DefaultFileType = "TEXT";
    private static final String DefaultFileCreater = "R*ch";

    static {
	ACTION_SIG = ACTION_SIGS[0];
	// VarScopes holds the two scopes Request and Method; both variable scopes default to Request.
	VarScopes = EnumSet.of(WellKnownScope.Request, WellKnownScope.Method);
    }
}
