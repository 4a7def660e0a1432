/*
 * Holds the settings for one mail step (sending, reading, deleting, listing or mailbox
 * administration) and converts them to and from an XML element. The integer mailOperation picks
 * which group of fields matters. localMarshal writes the Operation tag, then that operation's own
 * children, then a Connection element that every operation shares. localUnmarshal reads the
 * Operation tag first, then the connection, then the operation's children. Read and list share one
 * writer and one reader, and delete and the file-message admin option share the message-id logic.
 * The same operation index selects the display string, XML tag, action signature and icon, so the
 * parallel arrays must stay aligned with the operation constants.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants.ResultVarType;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.ScopeUtil;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.MailActionWindow;

import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Action class for all mail operations such as Send/Read/Delete/Admin mails.
 */
public final class MailAction extends QuerySpecification {

	/**
	 * Protocols for the mail connection. toString gives the display label that
	 * getMailConnectionProtocolFromString matches, while getSimpleDescript gives the short code
	 * written to and matched from the Protocol XML element.
	 */
	public static enum ConnectionProtocol {
		SMTP, SMTPPASSWORD, SMTPMD5, POP3, IMAP4;
		/**
		 * For the plain protocols the short code equals the display label: POP3 gives "POP3" both
		 * ways. The two authenticated SMTP forms get compact codes that differ from their labels,
		 * so the two lookups are not interchangeable.
		 */
		public String getSimpleDescript() {
			switch(this) {
			case SMTPPASSWORD: return "SMTPPSWD";
			case SMTPMD5: return "SMTPMD5";
			default: return toString();
			}
		}
		@Override
		public String toString() {
			switch(this) {
			case SMTPPASSWORD: return "Authenticated SMTP(Password)";
			case SMTPMD5: return "Authenticated SMTP(MD5)";
			case SMTP: return "SMTP";
			case POP3: return "POP3";
			case IMAP4: return "IMAP4";
			default: return "";
			}		
		}
	}

	/**
	 * Chooses which directory element localMarshalAdminMail writes; only FILEMESSAGE also writes a
	 * message selection.
	 */
	public static enum MailAdminOption {
		CREATE, DELETE, RENAME, FILEMESSAGE
	}

	/**
	 * List selects messages by an explicit id list string; Block selects them by a start position
	 * and a row count, as written by localMarshalMessageIds.
	 */
	public static enum MailMessageSelectionOption {
		List, Block
	}

	/**
	 * Header fields a read or list operation can request. descript is the text written into each
	 * Field element and matched, ignoring case, when reading back; headerStr is kept separately
	 * and returned by getHeaderString.
	 */
	public static enum ReadMailFields {
		TO("To"), 
		FROM("From"), 
		SUBJECT("Subject"), 
		DATE("Date"), 
		REPLY("Reply-To"), 
		CC("CC"), 
		MSGID("Message-ID"), 
		INREPLY("In-Replay-To"), 
		IMPORTANCE("Importance"), 
		CONTENTTYPE("Content-Type"), 
		REFERENCES("References"), 
		MIMEVERSION("Mime-Version"), 
		MAILER("X-Mailer"), 
		SIZE("Size"), 
		RAWHEADER("Raw Header");

		private String descript;
		private String headerStr;

		/**
		 * With one argument, the descriptive text and the header string are the same value.
		 */
		ReadMailFields(String htext) {
			descript = htext;
			headerStr = htext;
		}

		ReadMailFields(String text, String htext) {
			descript = text;
			headerStr = htext;
		}

		public String getDescript() {
			return descript;
		}

		public String getHeaderString() {
			return headerStr;
		}

	}

	/**
	 * Matches against the display labels, not the short codes, and is case-sensitive. For example,
	 * "Authenticated SMTP(MD5)" returns SMTPMD5, but "SMTPMD5" finds no label and returns null.
	 * Null input also returns null.
	 */
	public static ConnectionProtocol getMailConnectionProtocolFromString(String text) {
		if (text == null)
			return null;
		for (ConnectionProtocol cp : ConnectionProtocol.values()) {
			if (cp.toString().equals(text)) {
				return cp;
			}
		}
		return null;
	}

	/**
	 * Every protocol except plain SMTP counts here, including POP3 and IMAP4, so
	 * localMarshalConnection writes an Authentication element for all of them. A null argument
	 * also yields true.
	 */
	public static boolean isAuthenticatedConnection(final ConnectionProtocol val) {
		return val != ConnectionProtocol.SMTP;
	}

	/**
	 * Used directly as an array index by getMailOperationString, getMailOperationTag and
	 * getSpecificationIcon, so it must stay within 0 to 4.
	 */
	private int mailOperation = 0; // 0=send mail, 1=read mail 2=delete mail
									// 3-list mail 4=administrate mail

	// Send Mail Variables
	private String mailFrom;
	private String mailTo;
	private String mailCC;
	private String mailBCC;
	private String mailSubject;
	private String mailContentType;
	private String mailCharacterSet;
	private String mailWrap;
	private String mailHeader;
	private String mailBody;
	/**
	 * Stays null until the first addMailAttachment call or a setMailAttachments call; the send
	 * writer and clone both check for null.
	 */
	private ArrayList<String> mailAttachment;

	// Mail Connection Variables
	private String sessionId;
	/**
	 * Written as "True" or "False" and read back with Boolean.parseBoolean, so any stored text
	 * other than "true" (ignoring case) reads as false.
	 */
	private boolean closeSession = true;
	private String mailServer;
	private String mailBackupServer;
	/**
	 * localMarshalConnection calls getSimpleDescript on this value, so it must not be null when
	 * marshalling.
	 */
	private ConnectionProtocol protocol = ConnectionProtocol.SMTP;
	private String port;
	private String userName;
	private String password;
	/**
	 * While false, the username and password are passed through WiEncryption on write and on read.
	 */
	private boolean clearText = false;

	// Read Mail Variables
	private EnumSet<ReadMailFields> requiredMailFields = EnumSet.noneOf(ReadMailFields.class);
	/**
	 * Unmarshalling recognises only Array and DOM; any other Type text leaves this value as it
	 * was.
	 */
	ResultVarType rstVarType = ResultVarType.Array;
	private WellKnownScope rstVarScope = WellKnownScope.Request;
	private String rstVarName;

	// Delete/List/Read Mail
	MailMessageSelectionOption selectOption = MailMessageSelectionOption.List;
	private String mailIDList;
	private String mailIDStart;
	private String mailIDRows;

	// IMAP Path Variable
	private String imapPath;

	// Admin Mail Variables
	private MailAdminOption adminOption = MailAdminOption.CREATE;
	/**
	 * Holds the NewName value for RENAME and the NewPath value for FILEMESSAGE; the other admin
	 * options neither write nor read it.
	 */
	private String adminNewPath;

	/**
	 * These values index ACTION_SIGS, MailOperationStrings and MailOperationTags, so each array
	 * keeps this order.
	 */
	public static final int SEND_OPERATION = 0;
	public static final int READ_OPERATION = 1;
	public static final int DELETE_OPERATION = 2;
	public static final int LIST_OPERATION = 3;
	public static final int ADMIN_OPERATION = 4;

	/**
	 * setMailIDStart and setMailIDRows substitute these when given an empty value, so a block
	 * selection defaults to 25 rows starting at 1.
	 */
	public static final String DEFAULT_LIST_START = "1";
	public static final String DEFAULT_LIST_ROWS = "25";

	/**
	 * The signature constructor and getSpecificationIcon look up entries by position; ACTION_SIG
	 * is the send signature.
	 */
	public static final String ACTION_SIGS[] = { "mail", "mail_read", "mail_delete", "mail_list", "mail_admin" };
	public static final String ACTION_SIG = ACTION_SIGS[0];
	public static final String MailOperationStrings[] = { "Send Mail", "Read Mail", "Delete Mail", "List Mail",
			"MailBox Admin" };
	public static final String MailOperationTags[] = { "SendMail", "ReadMail", "DeleteMail", "ListMail", "MailAdmin" };

	public static EnumSet<WellKnownScope> VarScopes = EnumSet.of(WellKnownScope.Request, WellKnownScope.Method);

	private static final String OPERATION_TAG = "Operation";
	private static final String FROM_TAG = "From";
	private static final String TO_TAG = "To";
	private static final String CC_TAG = "CC";
	private static final String BCC_TAG = "BCC";
	private static final String SUBJECT_TAG = "Subject";
	private static final String BODY_TAG = "Body";
	private static final String CONTENTTYPE_TAG = "ContentType";
	private static final String CHARACTERSET_TAG = "CharacterSet";
	private static final String WRAP_TAG = "Wrap";
	private static final String HEADER_TAG = "CustomHeader";
	private static final String PARAMLIST_TAG = "ParameterList";
	private static final String PARAMITEM_TAG = "ParameterItem";

	private static final String CONNECTION_TAG = "Connection";
	private static final String SESSIONID_TAG = "SessionId";
	private static final String SERVER_TAG = "Server";
	private static final String BACKUPSERVER_TAG = "BackupServer";
	private static final String USERNAME_TAG = "Username";
	private static final String PASSWORD_TAG = "Password";
	private static final String AUTHENTICATION_TAG = "Authentication";
	private static final String ENCRYPT_ATTR = "Encrypted";
	private static final String ENCRYPTION_ATTR = "Encryption";
	private static final String ENCRYPTION_ATTR_VALUE = "50";
	private static final String PORT_TAG = "Port";
	private static final String PROTOCOL_TAG = "Protocol";
	private static final String CLOSESESSION_TAG = "CloseSession";
	private static final String FIELDS_TAG = "Fields";
	private static final String FIELD_TAG = "Field";

	// Constructors
	public MailAction() {
		// Every instance starts as a send operation; the signature constructor may change the
		// operation afterwards.
		super(ACTION_SIGS[0]);
		setMailOperation(SEND_OPERATION);
		setResultOptions(true, false, true);
	}

	/**
	 * Selects the mail operation matching the given action signature
	 */
	public MailAction(final String actionSig) {
		// An unknown signature leaves the operation as send. For example, "mail_list" is at index
		// 3, which gives LIST_OPERATION. actionSig must not be null, because equals is called on
		// it.
		this();
		for (int i = 0; i < ACTION_SIGS.length; i++) {
			if (actionSig.equals(ACTION_SIGS[i])) {
				setMailOperation(i);
				break;
			}
		}
	}

	/**
	 * Creates the list on first use; duplicate entries are kept and appended in call order.
	 */
	public void addMailAttachment(final String val) {
		if (mailAttachment == null) {
			mailAttachment = new ArrayList<String>();
		}
		mailAttachment.add(val);
	}

	@Override
	public void addSearchUnit(ArrayList<String> units) {
		if (getMailOperation() == SEND_OPERATION) {
			units.add(getMailFrom());
			units.add(getMailTo());
			units.add(getMailCC());
			units.add(getMailBCC());
			units.add(getMailSubject());
			units.add(getMailBody());
			units.add(getMailHeader());
		} else if (getMailOperation() == READ_OPERATION || getMailOperation() == LIST_OPERATION) {
			units.add(getRstVarName());
		}
	}

	@Override
	public MailAction clone() throws CloneNotSupportedException {
		// The read-mail field set and the attachment list are copied so that the clone and the
		// original do not share them.
		MailAction mc = (MailAction) super.clone();
		if (requiredMailFields != null) {
			mc.requiredMailFields = requiredMailFields.clone();
		}
		// Entries are re-added one by one through addMailAttachment, so the clone's new list holds
		// the same strings in the same order.
		if (getMailAttachments() != null) {
			mc.setMailAttachments(new ArrayList<String>());
			String[] list = mailAttachment.toArray(new String[0]);
			for (String atd : list) {
				mc.addMailAttachment(atd);
			}
		}
		return mc;
	}

	public String getAdminNewPath() {
		return adminNewPath;
	}

	// Getters
	public MailAdminOption getAdminOption() {
		return adminOption;
	}

	@Override
	public String getDetail() {

		String rstValue = "";

		rstValue = rstValue + getMailOperationString() + " ( "
				+ ((getMailConnectionProtocol() == null) ? "" : getMailConnectionProtocol()) + " )";

		if (getMailOperation() == SEND_OPERATION) {
			rstValue = rstValue + " To: " + ((getMailTo() == null) ? "" : getMailTo()) + ";" + "Subject:"
					+ ((getMailSubject() == null) ? "" : getMailSubject());

		} else if (getMailOperation() == READ_OPERATION) {
			// String concatenation turns a null variable name into the text "null" in this
			// summary; the list branch below behaves the same way.
			rstValue = rstValue + " " + ScopeUtil.getScopeString(getRstVarScope()) + "$" + getRstVarName();

		} else if (getMailOperation() == DELETE_OPERATION) {
			// Delete adds nothing after the operation and protocol heading.
			rstValue = rstValue + "";

		} else if (getMailOperation() == LIST_OPERATION) {
			rstValue = rstValue + " " + ScopeUtil.getScopeString(getRstVarScope()) + "$" + getRstVarName();

		} else if (getMailOperation() == ADMIN_OPERATION) {
			if (MailAdminOption.CREATE.equals(getAdminOption())) {
				rstValue = rstValue + " " + TeraScribeResourceBundle.getInstance().getString("Create") + " "
						+ TeraScribeResourceBundle.getInstance().getString("Directory");

			} else if (MailAdminOption.DELETE.equals(getAdminOption())) {
				rstValue = rstValue + " " + TeraScribeResourceBundle.getInstance().getString("Delete") + " "
						+ TeraScribeResourceBundle.getInstance().getString("Directory");

			} else if (MailAdminOption.RENAME.equals(getAdminOption())) {
				rstValue = rstValue + " " + TeraScribeResourceBundle.getInstance().getString("Rename") + " "
						+ TeraScribeResourceBundle.getInstance().getString("Directory");

			} else if (MailAdminOption.FILEMESSAGE.equals(getAdminOption())) {
				rstValue = rstValue + " " + TeraScribeResourceBundle.getInstance().getString("File") + " "
						+ TeraScribeResourceBundle.getInstance().getString("Message");
			}
		}

		return rstValue;
	}

	public String getImapPath() {
		return imapPath;
	}

	public ArrayList<String> getMailAttachments() {
		return mailAttachment;
	}

	public String getMailBackupServer() {
		return mailBackupServer;
	}

	public String getMailBCC() {
		return mailBCC;
	}

	public String getMailBody() {
		return mailBody;
	}

	public String getMailCC() {
		return mailCC;
	}

	public String getMailCharacterSet() {
		return mailCharacterSet;
	}

	public String getMailConnectionPort() {
		return port;
	}

	public ConnectionProtocol getMailConnectionProtocol() {
		return protocol;
	}

	public String getMailContentType() {
		return mailContentType;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public String getMailHeader() {
		return mailHeader;
	}

	public String getMailIDList() {
		return mailIDList;
	}

	public String getMailIDRows() {
		return mailIDRows;
	}

	public String getMailIDStart() {
		return mailIDStart;
	}

	public int getMailOperation() {
		return mailOperation;
	}

	/**
	 * Indexes the array with the current operation, e.g. 1 gives "Read Mail".
	 */
	public String getMailOperationString() {
		return MailOperationStrings[mailOperation];
	}

	public String getMailOperationTag() {
		return MailOperationTags[mailOperation];
	}

	public String getMailPassword() {
		return password;
	}

	public String getMailServer() {
		return mailServer;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public String getMailTo() {
		return mailTo;
	}

	public String getMailUsername() {
		return userName;
	}

	public String getMailWrap() {
		return mailWrap;
	}

	public MailMessageSelectionOption getMessageSelectionOption() {
		return selectOption;
	}

	public ResultVarType getReadMailResultVarType() {
		return rstVarType;
	}

	public EnumSet<ReadMailFields> getRequiredMailFields() {
		return requiredMailFields;
	}

	public String getRstVarName() {
		return rstVarName;
	}

	public WellKnownScope getRstVarScope() {
		return rstVarScope;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public ImageIcon getSpecificationIcon() {
		// The icon is keyed by the action signature of the current operation, so changing the
		// operation changes the icon.
		return getSpecificationIcon(ACTION_SIGS[mailOperation]);
	}

	public boolean isClearText() {
		return clearText;
	}

	public boolean isCloseSession() {
		return closeSession;
	}

	public void setAdminNewPath(final String val) {
		adminNewPath = val;
	}

	public void setAdminOption(final MailAdminOption optionVal) {
		adminOption = optionVal;
	}

	public void setClearText(final boolean val) {
		clearText = val;
	}

	public void setCloseSession(final boolean closeSession) {
		this.closeSession = closeSession;
	}

	public void setImapPath(final String val) {
		imapPath = val;
	}

	public void setMailAttachments(final ArrayList<String> val) {
		mailAttachment = val;
	}

	public void setMailBackupServer(final String val) {
		mailBackupServer = val;
	}

	public void setMailBCC(final String val) {
		mailBCC = val;
	}

	public void setMailBody(final String val) {
		mailBody = val;
	}

	public void setMailCC(final String val) {
		mailCC = val;
	}

	public void setMailCharacterSet(final String val) {
		mailCharacterSet = val;
	}

	public void setMailConnectionPort(final String portVal) {
		port = portVal;
	}

	public void setMailConnectionProtocol(final ConnectionProtocol protocolVal) {
		protocol = protocolVal;
	}

	public void setMailContentType(final String val) {
		mailContentType = val;
	}

	public void setMailFrom(final String val) {
		mailFrom = val;
	}

	public void setMailHeader(final String val) {
		mailHeader = val;
	}

	public void setMailIDList(final String mailIDList) {
		this.mailIDList = mailIDList;
	}

	public void setMailIDRows(final String mailIDRows) {
		// When StringUtil.isEmpty reports the argument empty, "25" is stored instead; values are
		// kept as strings and not checked to be numbers.
		this.mailIDRows = StringUtil.isEmpty(mailIDRows) ? DEFAULT_LIST_ROWS : mailIDRows;
	}

	public void setMailIDStart(final String mailIDStart) {
		// An empty start is replaced by "1", so a MessageStart element with no text reads back as
		// position 1.
		this.mailIDStart = StringUtil.isEmpty(mailIDStart) ? DEFAULT_LIST_START : mailIDStart;
	}

	/**
	 * No range check is made here; the caller must pass one of the operation constants.
	 */
	public void setMailOperation(final int operationVal) {
		if (mailOperation != operationVal) {
			mailOperation = operationVal;
		}
	}

	/**
	 * Matches the display strings exactly. A null or unknown string falls back to operation 0,
	 * which is send.
	 */
	public void setMailOperationString(final String operationStr) {
		for (int i = 0; i < MailOperationStrings.length; i++) {
			if (MailOperationStrings[i].equals(operationStr)) {
				setMailOperation(i);
				return;
			}
		}
		setMailOperation(0);
	}

	/**
	 * localUnmarshal uses this method, so an Operation element whose text matches no tag produces
	 * a send action.
	 */
	public void setMailOperationTag(final String operationStr) {
		for (int i = 0; i < MailOperationTags.length; i++) {
			if (MailOperationTags[i].equals(operationStr)) {
				setMailOperation(i);
				return;
			}
		}
		setMailOperation(0);
	}

	public void setMailPassword(String password) {
		this.password = password;
	}

	public void setMailServer(final String val) {
		mailServer = val;
	}

	public void setMailSubject(final String val) {
		mailSubject = val;
	}

	public void setMailTo(final String val) {
		mailTo = val;
	}

	public void setMailUserName(final String val) {
		userName = val;
	}

	public void setMailWrap(final String val) {
		mailWrap = val;
	}

	public void setMessageSelectionOption(final MailMessageSelectionOption val) {
		selectOption = val;
	}

	public void setReadMailResultVarType(final ResultVarType val) {
		rstVarType = val;
	}

	public void setRequiredMailFields(final EnumSet<ReadMailFields> requiredMailFields) {
		this.requiredMailFields = requiredMailFields;
	}

	public void setRstVarName(final String rstVarName) {
		this.rstVarName = rstVarName;
	}

	public void setRstVarScope(final WellKnownScope scope) {
		rstVarScope = scope;
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		// A fresh instance is a send operation with default connection settings.
		return new MailAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return new MailActionWindow("Mail", this);
	}

	@Override
	protected void localMarshal(final Element mainElem) {
		// The superclass content comes first, then Operation, then the operation-specific
		// children, with Connection always last. List reuses the read writer, so a list element
		// also carries Fields and the result variable.
		super.localMarshal(mainElem);
		XmlUtil.createTextOrCDataElementChild(mainElem, OPERATION_TAG, getMailOperationTag());

		if (getMailOperation() == SEND_OPERATION) {
			localMarshalSendMail(mainElem);

		} else if (getMailOperation() == READ_OPERATION) {
			localMarshalReadMail(mainElem);

		}
		if (getMailOperation() == DELETE_OPERATION) {
			localMarshalDeleteMail(mainElem);

		}
		if (getMailOperation() == LIST_OPERATION) {
			localMarshalReadMail(mainElem);

		}
		if (getMailOperation() == ADMIN_OPERATION) {
			localMarshalAdminMail(mainElem);

		}
		localMarshalConnection(XmlUtil.createElement(mainElem, CONNECTION_TAG));
	}

	@Override
	protected void localUnmarshal(final Element element) {
		// The operation must be set before the branches below, because it decides which children
		// are read. If no Connection element exists, the connection fields keep their current
		// values.
		super.localUnmarshal(element);
		String operation = XmlUtil.getText(XmlUtil.findElementChildWithName(OPERATION_TAG, element));
		setMailOperationTag(operation);

		Element e = XmlUtil.findElementChildWithName(CONNECTION_TAG, element);
		if (e != null)
			localUnmarshalConnection(e);

		if (getMailOperation() == SEND_OPERATION) {
			localUnmarshalSendMail(element);

		} else if (getMailOperation() == READ_OPERATION) {
			localUnmarshalReadMail(element);

		}
		if (getMailOperation() == DELETE_OPERATION) {
			localUnmarshalDeleteMail(element);

		}
		if (getMailOperation() == LIST_OPERATION) {
			localUnmarshalReadMail(element);

		}
		if (getMailOperation() == ADMIN_OPERATION) {
			localUnmarshalAdminMail(element);

		}
	}

	/**
	 * Each option writes one element with a Path child. RENAME adds NewName, and FILEMESSAGE adds
	 * NewPath and puts the message selection inside its own element.
	 */
	private void localMarshalAdminMail(final Element mainElem) {
		Element e = null;
		if (adminOption == MailAdminOption.CREATE) {
			e = XmlUtil.createElement(mainElem, "CreateDirectory");
			XmlUtil.createTextOrCDataElementChild(e, "Path", getImapPath());
		} else if (adminOption == MailAdminOption.DELETE) {
			e = XmlUtil.createElement(mainElem, "DeleteDirectory");
			XmlUtil.createTextOrCDataElementChild(e, "Path", getImapPath());
		}
		if (adminOption == MailAdminOption.RENAME) {
			e = XmlUtil.createElement(mainElem, "RenameDirectory");
			XmlUtil.createTextOrCDataElementChild(e, "Path", getImapPath());
			XmlUtil.createTextOrCDataElementChild(e, "NewName", getAdminNewPath());
		}
		if (adminOption == MailAdminOption.FILEMESSAGE) {
			e = XmlUtil.createElement(mainElem, "FileMessage");
			XmlUtil.createTextOrCDataElementChild(e, "Path", getImapPath());
			XmlUtil.createTextOrCDataElementChild(e, "NewPath", getAdminNewPath());
			localMarshalMessageIds(e);
		}

	}

	/**
	 * The Encrypted attribute is "False" for clear text; otherwise it is "True" and an Encryption
	 * attribute with a fixed value is added. The username and password are encrypted unless clear
	 * text is set.
	 */
	private void localMarshalAuthenticationInfo(final Element parent) {
		Element elem = XmlUtil.createElementwithAttr(parent, AUTHENTICATION_TAG, ENCRYPT_ATTR,
				isClearText() ? "False" : "True");
		if (!isClearText())
			XmlUtil.setAttributeValue(elem, ENCRYPTION_ATTR, ENCRYPTION_ATTR_VALUE);
		XmlUtil.createTextOrCDataElementChild(elem, USERNAME_TAG, isClearText() ? userName : WiEncryption.encrypt(userName));
		XmlUtil.createTextOrCDataElementChild(elem, PASSWORD_TAG, isClearText() ? password : WiEncryption.encrypt(password));
	}

	/**
	 * Children are written in a fixed order, and the protocol uses its short code, so SMTPPASSWORD
	 * is stored as "SMTPPSWD". Authentication follows only for protocols other than plain SMTP.
	 */
	private void localMarshalConnection(final Element connElem) {
		XmlUtil.createTextOrCDataElementChild(connElem, SESSIONID_TAG, getSessionId());
		XmlUtil.createTextElementChild(connElem, CLOSESESSION_TAG, isCloseSession() ? "True" : "False");
		XmlUtil.createTextOrCDataElementChild(connElem, SERVER_TAG, getMailServer());
		XmlUtil.createTextOrCDataElementChild(connElem, BACKUPSERVER_TAG, getMailBackupServer());
		XmlUtil.createTextOrCDataElementChild(connElem, PROTOCOL_TAG, getMailConnectionProtocol().getSimpleDescript());
		XmlUtil.createTextOrCDataElementChild(connElem, PORT_TAG, getMailConnectionPort());

		if (isAuthenticatedConnection(getMailConnectionProtocol()))
			localMarshalAuthenticationInfo(connElem);
	}

	/**
	 * IMAP4Path is written only when the protocol is IMAP4, though the delete reader accepts it
	 * under any protocol.
	 */
	private void localMarshalDeleteMail(final Element mainElem) {
		localMarshalMessageIds(mainElem);
		if (getMailConnectionProtocol() == ConnectionProtocol.IMAP4) {
			XmlUtil.createTextOrCDataElementChild(mainElem, "IMAP4Path", getImapPath());
		}
	}

	/**
	 * Iterating the enum rather than the set keeps the output order stable: a set holding SUBJECT
	 * and TO writes the To field before the Subject field.
	 */
	private void localMarshalMailFields(final Element mainElem) {
		for (ReadMailFields rmf : ReadMailFields.values())
			if (requiredMailFields.contains(rmf)) {
				XmlUtil.createTextOrCDataElementChild(mainElem, FIELD_TAG, rmf.getDescript());
			}
	}

	/**
	 * List writes a single MessageList element holding the id string. Block writes a MessageBlock
	 * element with MessageStart and MessageRow children.
	 */
	private void localMarshalMessageIds(final Element mainElem) {
		if (selectOption == MailMessageSelectionOption.List) {
			XmlUtil.createTextOrCDataElementChild(mainElem, "MessageList", getMailIDList());
		} else {
			Element e = XmlUtil.createElement(mainElem, "MessageBlock");
			XmlUtil.createTextOrCDataElementChild(e, "MessageStart", getMailIDStart());
			XmlUtil.createTextOrCDataElementChild(e, "MessageRow", getMailIDRows());
		}
	}

	/**
	 * Both read and list use this writer. The result variable element name must match the one
	 * localUnmarshalReadMail looks for, or the variable settings are lost on reload.
	 */
	private void localMarshalReadMail(final Element mainElem) {
		localMarshalMessageIds(mainElem);
		if (getMailConnectionProtocol() == ConnectionProtocol.IMAP4) {
			XmlUtil.createTextOrCDataElementChild(mainElem, "IMAP4Path", getImapPath());
		}
		localMarshalMailFields(XmlUtil.createElement(mainElem, FIELDS_TAG));
		localMarshalResultVariable(XmlUtil.createElement(mainElem, "ResultVaraible"));
	}

	/**
	 * The scope is written through ScopeUtil and the type through its enum toString, which is what
	 * localUnmarshalResultVariable compares against.
	 */
	private void localMarshalResultVariable(final Element elem) {
		XmlUtil.createTextOrCDataElementChild(elem, "Scope", ScopeUtil.getScopeString(rstVarScope));
		XmlUtil.createTextOrCDataElementChild(elem, "Name", rstVarName);
		XmlUtil.createTextOrCDataElementChild(elem, "Type", rstVarType.toString());
	}

	/**
	 * Writes ten single-value elements, then a ParameterList with one ParameterItem per
	 * attachment. The ParameterList is written even when there are no attachments. ContentType and
	 * CharacterSet use the plain text-element helper rather than the text-or-CDATA one.
	 */
	private void localMarshalSendMail(final Element mainElem) {

		XmlUtil.createTextOrCDataElementChild(mainElem, FROM_TAG, getMailFrom());
		XmlUtil.createTextOrCDataElementChild(mainElem, TO_TAG, getMailTo());
		XmlUtil.createTextOrCDataElementChild(mainElem, CC_TAG, getMailCC());
		XmlUtil.createTextOrCDataElementChild(mainElem, BCC_TAG, getMailBCC());
		XmlUtil.createTextOrCDataElementChild(mainElem, SUBJECT_TAG, getMailSubject());
		XmlUtil.createTextOrCDataElementChild(mainElem, BODY_TAG, getMailBody());
		XmlUtil.createTextElementChild(mainElem, CONTENTTYPE_TAG, getMailContentType());
		XmlUtil.createTextElementChild(mainElem, CHARACTERSET_TAG, getMailCharacterSet());
		XmlUtil.createTextOrCDataElementChild(mainElem, WRAP_TAG, getMailWrap());
		XmlUtil.createTextOrCDataElementChild(mainElem, HEADER_TAG, getMailHeader());

		Element paramsElem = XmlUtil.createElement(mainElem, PARAMLIST_TAG);

		if (getMailAttachments() != null) {
			String[] atts = getMailAttachments().toArray(new String[0]);
			for (String att : atts) {
				XmlUtil.createTextOrCDataElementChild(paramsElem, PARAMITEM_TAG, att);
			}
		}

	}

	/**
	 * Scans every child of the action element and compares names ignoring case, so Operation,
	 * Connection and other unrelated children are skipped. If several admin elements appear, the
	 * last one sets the option. FileMessage reads its message selection from inside its own
	 * element.
	 */
	private void localUnmarshalAdminMail(final Element mainElem) {
		for (int i = 0; i < mainElem.getChildNodes().getLength(); i++) {
			Node obj = mainElem.getChildNodes().item(i);
			if (obj instanceof Element) {
				String name = obj.getNodeName();
				if (name.equalsIgnoreCase("CreateDirectory")) {
					setAdminOption(MailAdminOption.CREATE);
					Element e = XmlUtil.findElementChildWithName("Path", (Element) obj);
					if (e != null) {
						setImapPath(XmlUtil.getText(e));
					}
				} else if (name.equalsIgnoreCase("DeleteDirectory")) {
					setAdminOption(MailAdminOption.DELETE);
					Element e = XmlUtil.findElementChildWithName("Path", (Element) obj);
					if (e != null) {
						setImapPath(XmlUtil.getText(e));
					}
				} else if (name.equalsIgnoreCase("RenameDirectory")) {
					setAdminOption(MailAdminOption.RENAME);
					Element e = XmlUtil.findElementChildWithName("Path", (Element) obj);
					if (e != null) {
						setImapPath(XmlUtil.getText(e));
					}
					e = XmlUtil.findElementChildWithName("NewName", (Element) obj);
					if (e != null) {
						setAdminNewPath(XmlUtil.getText(e));
					}
				} else if (name.equalsIgnoreCase("FileMessage")) {
					setAdminOption(MailAdminOption.FILEMESSAGE);
					localUnmarshalMessageIds((Element) obj);
					Element e = XmlUtil.findElementChildWithName("NewPath", (Element) obj);
					if (e != null) {
						setAdminNewPath(XmlUtil.getText(e));
					}
					e = XmlUtil.findElementChildWithName("Path", (Element) obj);
					if (e != null) {
						setImapPath(XmlUtil.getText(e));
					}
				}
			}
		}

	}

	/**
	 * clearText is set from the Encrypted attribute before the children are read, because that
	 * flag decides whether each value is decrypted. Node type 1 is the DOM element node type.
	 */
	private void localUnmarshalAuthenticationInfo(final Element parent) {
		if (parent != null) {
			setClearText(!XmlUtil.getAttributeBooleanValue(parent, "Encrypted"));
			NodeList children = parent.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() == 1) {
					Element e = (Element) n;
					String nodeName = e.getNodeName();
					String text = XmlUtil.getText(e);
					if (nodeName.equalsIgnoreCase(USERNAME_TAG))
						userName = (isClearText()) ? text : WiEncryption.decrypt(text);
					else if (nodeName.equalsIgnoreCase(PASSWORD_TAG))
						password = (isClearText()) ? text : WiEncryption.decrypt(text);
				}
			}
		}
	}

	/**
	 * Tag names are matched exactly, except Authentication, which is matched ignoring case. The
	 * protocol is matched against short codes, so a code matching no constant leaves the current
	 * protocol unchanged.
	 */
	private void localUnmarshalConnection(final Element connElem) {
		NodeList itemNodeList = connElem.getChildNodes();
		for (int j = 0; j < itemNodeList.getLength(); j++) {
			Node n = itemNodeList.item(j);
			if (n instanceof Element) {
				String tagName = n.getNodeName();
				String tagValue = XmlUtil.getText(n);

				if (tagName.equals(SESSIONID_TAG)) {
					setSessionId(tagValue);
				} else if (tagName.equals(CLOSESESSION_TAG)) {
					setCloseSession(Boolean.parseBoolean(tagValue));
				} else if (tagName.equals(SERVER_TAG)) {
					setMailServer(tagValue);
				} else if (tagName.equals(BACKUPSERVER_TAG)) {
					setMailBackupServer(tagValue);
				} else if (tagName.equals(PROTOCOL_TAG)) {
					for (ConnectionProtocol field : ConnectionProtocol.values()) {
						if (field.getSimpleDescript().equals(tagValue)) {
							setMailConnectionProtocol(field);
							break;
						}
					}
				} else if (tagName.equals(PORT_TAG)) {
					setMailConnectionPort(tagValue);
				} else if (tagName.equalsIgnoreCase(AUTHENTICATION_TAG)) {
					localUnmarshalAuthenticationInfo((Element) n);
				}
			}
		}
	}

	/**
	 * IMAP4Path is read whenever it is present, regardless of the protocol.
	 */
	private void localUnmarshalDeleteMail(final Element mainElem) {
		localUnmarshalMessageIds(mainElem);
		Element e = XmlUtil.findElementChildWithName("IMAP4Path", mainElem);
		if (e != null) {
			setImapPath(XmlUtil.getText(e));
		}
	}

	/**
	 * Clearing first means only the fields listed in the XML remain selected. Field text is
	 * matched against descript ignoring case, so "subject" selects SUBJECT; unknown names are
	 * skipped and repeats collapse in the set.
	 */
	private void localUnmarshalMailFields(final Element mainElem) {
		requiredMailFields.clear();
		for (int i = 0; i < mainElem.getChildNodes().getLength(); i++) {
			Node obj = mainElem.getChildNodes().item(i);
			if (obj instanceof Element) {
				String name = obj.getNodeName();
				String value = XmlUtil.getText(obj);
				if (name.equalsIgnoreCase(FIELD_TAG)) {
					for (ReadMailFields rfs : ReadMailFields.values()) {
						if (rfs.getDescript().equalsIgnoreCase(value)) {
							requiredMailFields.add(rfs);
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * MessageList wins if both forms are present. If neither is present, the selection option and
	 * ids keep their current values. Empty start or row text goes through the setters and becomes
	 * the defaults.
	 */
	private void localUnmarshalMessageIds(final Element mainElem) {
		Element e = XmlUtil.findElementChildWithName("MessageList", mainElem);
		if (e != null) {
			selectOption = MailMessageSelectionOption.List;
			setMailIDList(XmlUtil.getText(e));
		} else {
			e = XmlUtil.findElementChildWithName("MessageBlock", mainElem);
			if (e != null) {
				selectOption = MailMessageSelectionOption.Block;
				Element n = XmlUtil.findElementChildWithName("MessageStart", e);
				if (n != null)
					setMailIDStart(XmlUtil.getText(n));
				n = XmlUtil.findElementChildWithName("MessageRow", e);
				if (n != null)
					setMailIDRows(XmlUtil.getText(n));
			}
		}
	}

	/**
	 * Both read and list use this reader. Any section that is absent leaves the matching fields as
	 * they were.
	 */
	private void localUnmarshalReadMail(final Element mainElem) {
		localUnmarshalMessageIds(mainElem);
		Element e = XmlUtil.findElementChildWithName(FIELDS_TAG, mainElem);
		if (e != null)
			localUnmarshalMailFields(e);
		e = XmlUtil.findElementChildWithName("IMAP4Path", mainElem);
		if (e != null)
			setImapPath(XmlUtil.getText(e));
		e = XmlUtil.findElementChildWithName("ResultVaraible", mainElem);
		if (e != null)
			localUnmarshalResultVariable(e);
	}

	/**
	 * Scope text is parsed by ScopeUtil. Type is compared ignoring case against Array and DOM
	 * only.
	 */
	private void localUnmarshalResultVariable(final Element elem) {
		for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
			Node obj = elem.getChildNodes().item(i);
			if (obj instanceof Element) {
				String name = obj.getNodeName();
				String value = XmlUtil.getText(obj);
				if (name.equalsIgnoreCase("Scope")) {
					rstVarScope = ScopeUtil.parseScopeString(value);
				} else if (name.equalsIgnoreCase("Name")) {
					rstVarName = value;
				} else if (name.equalsIgnoreCase("Type")) {
					if (value.equalsIgnoreCase(ResultVarType.Array.toString())) {
						rstVarType = ResultVarType.Array;
					} else if (value.equalsIgnoreCase(ResultVarType.DOM.toString())) {
						rstVarType = ResultVarType.DOM;
					}
				}
			}
		}
	}

	/**
	 * Element names are matched exactly, and unknown names are ignored. ParameterItem values are
	 * appended through addMailAttachment to whatever attachment list already exists, rather than
	 * replacing it.
	 */
	private void localUnmarshalSendMail(final Element elem) {

		NodeList nodeList = elem.getChildNodes();

		if (nodeList != null) {
			int len = nodeList.getLength();

			for (int i = 0; i < len; i++) {
				Node obj = nodeList.item(i);
				if (obj instanceof Element) {
					Element e = (Element) obj;
					String value = null;
					String name = e.getNodeName();

					if (name.equals(PARAMLIST_TAG)) {
						// Fetch all Parameter
						NodeList itemNodeList = e.getChildNodes();
						for (int j = 0; j < itemNodeList.getLength(); j++) {
							Node n = itemNodeList.item(j);
							if (n instanceof Element && n.getNodeName().equals(PARAMITEM_TAG)) {
								addMailAttachment(XmlUtil.getText(n));
							}
						}
					} else {
						value = XmlUtil.getText(e);

						if (name.equals(FROM_TAG)) {
							setMailFrom(value);
						} else if (name.equals(TO_TAG)) {
							setMailTo(value);
						} else if (name.equals(CC_TAG)) {
							setMailCC(value);
						} else if (name.equals(BCC_TAG)) {
							setMailBCC(value);
						} else if (name.equals(SUBJECT_TAG)) {
							setMailSubject(value);
						} else if (name.equals(BODY_TAG)) {
							setMailBody(value);
						} else if (name.equals(CONTENTTYPE_TAG)) {
							setMailContentType(value);
						} else if (name.equals(CHARACTERSET_TAG)) {
							setMailCharacterSet(value);
						} else if (name.equals(WRAP_TAG)) {
							setMailWrap(value);
						} else if (name.equals(HEADER_TAG)) {
							setMailHeader(value);
						}
					}
				}
			}
		}
	}

}
