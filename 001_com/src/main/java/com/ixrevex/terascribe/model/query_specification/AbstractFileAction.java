/*
 * Base for query actions that read, write or delete a file over a local file system or one of
 * three FTP variants. It holds the connection details, credentials, file name and chosen operation
 * that every such action shares. Marshalling writes the protocol label, then a Connection element
 * with host, port and an always-encrypted Authentication block, then one operation element whose
 * tag and contents come from the subclass's abstract hooks. Unmarshalling walks the same children
 * in any order, and the operation is set by whichever operation tag it meets. The static label map
 * must hold every protocol constant, since lookups by protocol expect an entry.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.component.FileProtocolLabel;

import java.util.EnumMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractFileAction extends QuerySpecification {
	public static enum FileProtocol {
		FileSystem, FTP, FTPSI, FTPSE
	};

	/**
	 * Builds the labels in enum declaration order, since an EnumMap iterates by ordinal. Index 0
	 * is FileSystem's label and index 3 is FTPSE's, and the array length is the map size, which is
	 * four after static init.
	 */
	public static String[] ProtocolActionLabels()
	{
		String[] arr = new String[fileProtocolStrings.size()];
		int i=0;
		for(FileProtocolLabel label : fileProtocolStrings.values())
		{
			arr[i]= label.getActionLabel();
			i++;
		}
		return arr;
	}

	public AbstractFileAction(String sig) {
		super(sig);
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileOperation() {
		return fileOperation;
	}

	public FileProtocol getFileProtocol() {
		protocol.ordinal();
		return protocol;
	}

	/**
	 * Looks up the current protocol in the static map, which the static block fills for all four
	 * constants.
	 */
	public FileProtocolLabel getFileProtocolAsDescription() {
		return fileProtocolStrings.get(protocol);
	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
	}

	public String getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public boolean needCheckResultStatus() {
		return true;
	}

	public void setFileName(String setter) {
		fileName = setter;
	}

	public void setFileOperation(int setter) {
		if (fileOperation != setter)
			fileOperation = setter;
	}

	public void setFileProtocol(FileProtocol setter) {
		if (protocol != setter)
			protocol = setter;
	}

	/**
	 * Matches the text against each protocol's XML label, ignoring case, so "ftpsi" selects FTPSI.
	 * Null or an unmatched value falls back to FileSystem, so every call assigns some protocol.
	 */
	public void setFileProtocolFromDescription(String descript) {
		if (descript == null) {
			protocol = FileProtocol.FileSystem;
		} else {
			FileProtocol[] ptls = FileProtocol.values();
			for (FileProtocol ptl : ptls) {
				if (fileProtocolStrings.get(ptl).getXmlLabel().equalsIgnoreCase(descript)) {
					protocol = ptl;
					return;
				}
			}
		}
		protocol = FileProtocol.FileSystem;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPassword(String setter) {
		password = setter;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Only delete turns on the second flag passed to the base class; read and write both pass
	 * (true, false, true). It reads fileOperation, so call it after the operation is set.
	 */
	public void setResultOptions() {
		if (fileOperation == DeleteOperation)
			setResultOptions(true, true, true);
		else
			setResultOptions(true, false, true);
	}

	public void setUserName(String setter) {
		userName = setter;
	}

	protected abstract String getDeleteOperationTag();

	protected abstract String getReadOperationTag();

	protected abstract String getWriteOperationTag();

	@Override
	protected void localMarshal(Element elem) {
		super.localMarshal(elem);
		XmlUtil.createTextOrCDataElementChild(elem, FILE_PROTOCOL_TAG, getFileProtocolAsDescription().getXmlLabel());
		localMarshalConnectionInfo(elem);
		if (getFileOperation() == ReadOperation)
			localMarshalReadOption(XmlUtil.createElement(elem, getReadOperationTag()));
		else if (getFileOperation() == WriteOperation)
			localMarshalWriteOption(XmlUtil.createElement(elem, getWriteOperationTag()));
		else if (getFileOperation() == DeleteOperation)
			localMarshalDeleteOption(XmlUtil.createElement(elem, getDeleteOperationTag()));
	}

	protected void localMarshalConnectionInfo(Element parent) {
		Element elem = XmlUtil.createElement(parent, CONNECTION_TAG);
		XmlUtil.createTextOrCDataElementChild(elem, HOST_TAG, host);
		XmlUtil.createTextOrCDataElementChild(elem, PORT_TAG, port);
		localMarshalAuthenticationInfo(elem);
	}

	protected abstract void localMarshalDeleteOption(Element p0);

	protected abstract void localMarshalReadOption(Element p0);

	protected abstract void localMarshalWriteOption(Element p0);

	@Override
	protected void localUnmarshal(Element elem) {
		super.localUnmarshal(elem);
		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; ++i) {
				Node obj = nodeList.item(i);
				if (!(obj instanceof Element))
					continue;
				Element e = (Element) obj;
				String name = e.getNodeName();
				if (name.equalsIgnoreCase(FILE_PROTOCOL_TAG)) {
					setFileProtocolFromDescription(XmlUtil.getText(e));
				} else if (name.equals(CONNECTION_TAG)) {
					localUnmarshalConnectionInfo(e);
				} else if (name.equals(getReadOperationTag())) {
					setFileOperation(ReadOperation);
					localUnmarshalReadOption(e);
				} else if (name.equals(getWriteOperationTag())) {
					setFileOperation(WriteOperation);
					localUnmarshalWriteOption(e);
				} else if (name.equals(getDeleteOperationTag())) {
					setFileOperation(DeleteOperation);
					localUnmarshalDeleteOption(e);
				}
			}
		}
	}

	/**
	 * Host and port are replaced only when their tags appear; otherwise earlier values stay. Type
	 * 1 is the DOM element node type, so text and comment nodes are skipped.
	 */
	protected void localUnmarshalConnectionInfo(Element parent) {
		if (parent != null) {
			NodeList children = parent.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				Node n = children.item(i);
				if (n.getNodeType() != 1)
					continue;
				Element e = (Element) n;
				String nodeName = e.getNodeName();
				String text = XmlUtil.getText(e);
				if (nodeName.equalsIgnoreCase(HOST_TAG)) {
					host = text;
					continue;
				}
				if (nodeName.equalsIgnoreCase(PORT_TAG)) {
					port = text;
					continue;
				}
				if (!nodeName.equalsIgnoreCase(AUTHENTICATION_TAG))
					continue;
				localUnmarshalAuthenticationInfo(e);
			}
		}
	}

	protected abstract void localUnmarshalDeleteOption(Element p0);

	protected abstract void localUnmarshalReadOption(Element p0);

	protected abstract void localUnmarshalWriteOption(Element p0);

	private void localMarshalAuthenticationInfo(Element parent) {
		// Always flags the block as encrypted and passes both credentials through the encryptor,
		// which matches the decrypt path taken on read when Encrypted is true.
		Element elem = XmlUtil.createElementwithAttr(parent, AUTHENTICATION_TAG, ENCRYPT_ATTR, "True");
		XmlUtil.setAttributeValue(elem, ENCRYPTION_ATTR, ENCRYPTION_ATTR_VALUE);
		XmlUtil.createTextOrCDataElementChild(elem, USERNAME_TAG, WiEncryption.encrypt(userName));
		XmlUtil.createTextOrCDataElementChild(elem, PASSWORD_TAG, WiEncryption.encrypt(password));
	}

	private void localUnmarshalAuthenticationInfo(Element parent) {
		if (parent != null) {
			// When the Encrypted attribute reads as false, the credentials are taken as plain
			// text. A missing UserName or Password child leaves that field as it was.
			boolean encrypt = XmlUtil.getAttributeBooleanValue(parent, ENCRYPT_ATTR);
			NodeList children = parent.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				Node n = children.item(i);
				if (n.getNodeType() != 1)
					continue;
				Element e = (Element) n;
				String nodeName = e.getNodeName();
				String text = XmlUtil.getText(e);
				if (nodeName.equalsIgnoreCase(USERNAME_TAG)) {
					userName = encrypt ? WiEncryption.decrypt(text) : text;
					continue;
				}
				if (!nodeName.equalsIgnoreCase(PASSWORD_TAG))
					continue;
				password = encrypt ? WiEncryption.decrypt(text) : text;
			}
		}
	}

	/**
	 * Holds one of the three operation constants below; new actions default to read.
	 */
	protected int fileOperation = ReadOperation;
	protected FileProtocol protocol = FileProtocol.FileSystem;
	protected String fileName = "";
	/**
	 * These connection fields stay null until set or read from XML.
	 */
	protected String userName;
	protected String password;
	protected String host;
	protected String port;
	public static final int ReadOperation = 0;
	public static final int WriteOperation = 1;
	public static final int DeleteOperation = 2;

	protected static final String FILE_PROTOCOL_TAG = "Protocol";
	private static final String CONNECTION_TAG = "Connection";
	private static final String HOST_TAG = "Host";
	private static final String PORT_TAG = "Port";

	private static final String AUTHENTICATION_TAG = "Authentication";
	private static final String USERNAME_TAG = "UserName";
	private static final String PASSWORD_TAG = "Password";
	private static final String ENCRYPT_ATTR = "Encrypted";
	private static final String ENCRYPTION_ATTR = "Encryption";
	private static final String ENCRYPTION_ATTR_VALUE = "50";

	/**
	 * Public and mutable, so every protocol must keep an entry here: both description methods call
	 * methods on the label they look up.
	 */
	public static EnumMap<FileProtocol, FileProtocolLabel> fileProtocolStrings = new EnumMap<FileProtocol, FileProtocolLabel>(
			FileProtocol.class);

	static {
		fileProtocolStrings.put(FileProtocol.FileSystem, new FileProtocolLabel("FS", "File System"));
		fileProtocolStrings.put(FileProtocol.FTP, new FileProtocolLabel("FTP", "FTP"));
		fileProtocolStrings.put(FileProtocol.FTPSI, new FileProtocolLabel("FTPSI", "Secure FTP (Port 990)"));
		fileProtocolStrings.put(FileProtocol.FTPSE, new FileProtocolLabel("FTPSE", "Secure FTP (AUTH TLS)"));
	}
}
