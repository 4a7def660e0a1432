/*
 * Stores the settings of one web call and writes them to and reads them from a DOM element. The
 * settings are the URL, the HTTP method, where results land, post arguments, header fields,
 * credentials and certificates. localMarshal writes protocol, method and timeout, then a Request
 * element, a PostArguments element only for POST or FORM, and a Header element. localUnmarshal
 * reads them back in the same order, setting the method first, because the request,
 * result-variable and post-argument steps all branch on it to pick which child elements exist. The
 * user name and password are run through WiEncryption unless clearPassword is set, while a client
 * private key and its password are encrypted in every case.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.ScopeUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.WebCallActionWindow;

import java.util.ArrayList;
import java.util.EnumSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class WebCallAction extends QuerySpecification {
	/**
	 * FORM persists post arguments like POST, but its raw post data is always saved as an empty
	 * string and never read back.
	 */
	public static enum WebCallMethod {
		POST,
		HEAD,
		GET,
		PUT,
		FORM
	};
	
	/**
	 * Compares each constant name case-insensitively, so "get" gives GET, while any unmatched text
	 * such as "PATCH", or null (equalsIgnoreCase returns false for null), falls through to POST.
	 */
	public static WebCallMethod getMethodFromString(final String name) {
		for (WebCallMethod m: WebCallMethod.values()) {
			if (m.toString().equalsIgnoreCase(name))
				return m;
		}
		return WebCallMethod.POST;
	}
	
	/**
	 * Gives the constant name, which getMethodFromString maps back to the same constant, so saving
	 * and loading a method round-trips.
	 */
	public static String getStringFromMethod(final WebCallMethod m) {
		return m.toString();
	}
	
	/**
	 * Creates a call with ACTION_SIG and the field defaults below: method POST, protocol HTTP/1.1,
	 * and result variables in Request scope.
	 */
	public WebCallAction() {
		super(WebCallAction.ACTION_SIG);
		this.setResultOptions(true, true, true);
	}
	
	/**
	 * Same result options as the no-argument constructor, but with a caller-chosen signature.
	 */
	public WebCallAction(String sig) {
		super(sig);
		this.setResultOptions(true, true, true);
	}
	
	/**
	 * Appends without checking names, so duplicate header names are kept and later written in
	 * insertion order.
	 */
	public void addHeaderField(final Property postArg) {
		this.headerList.add(postArg);
	}
	
	public void addPostArg(final Property postArg) {
		this.postArgList.add(postArg);
	}
	
	/**
	 * Adds each searchable string to the list in a fixed order: URL, the data, status and
	 * response-code variable names, and the base URL. The post-argument array name and each post
	 * name/value pair follow only for POST, not FORM. Every header name/value pair comes last.
	 * Unset fields such as url are added as null entries.
	 */
	@Override
	public void addSearchUnit(ArrayList<String> list) {
		list.add(getUrl());
		list.add(getDataVarName());
		list.add(getStatusVarName());
		list.add(getResponseCodeVarName());
		list.add(getBaseURL());
		if (getMethod() == WebCallMethod.POST) {
			list.add(getPostArgArrayName());
			if (this.postArgList != null)
				for (Property p: this.postArgList) {
					list.add(p.getName());
					list.add(p.getValue());
				}
		}
		if (this.headerList != null)
			for (Property p: this.headerList) {
				list.add(p.getName());
				list.add(p.getValue());
			}
	}

	public String getBaseURL() {
		return baseURL;
	}
	
	public String getClientCert() {
		return clientCert;
	}

	public String getClientPrivateKey() {
		return clientPrivateKey;
	}

	public String getClientPrivateKeyPassword() {
		return clientPrivateKeyPassword;
	}

	public String getDataVarName() {
		return dataVarName;
	}

	public WellKnownScope getDataVarScope() {
		return dataVarScope;
	}

	@Override
	public String getDetail() {
		StringBuilder builder = new StringBuilder();
		builder.append("URL: ");
		builder.append(this.getUrl() == null ? "" : this.getUrl());
		builder.append(';');
		builder.append(' ');
		builder.append("Method: ");
		builder.append(this.getMethod().toString());
		return builder.toString();
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the live list, so a caller's edits change what localMarshalHeader writes.
	 */
	public ArrayList<Property> getHeaderFieldList() {
		return headerList;
	}

	public WebCallMethod getMethod() {
		return method;
	}

	public String getPassword() {
		return password;
	}

	public String getPostArgArrayName() {
		return postArgArrayName;
	}

	public WellKnownScope getPostArgArrayScope() {
		return postArgArrayScope;
	}

	public String getPostArgData() {
		return postArgData;
	}

	/**
	 * Returns the live list; changes made through it show up in localMarshalPostArgs and
	 * addSearchUnit.
	 */
	public ArrayList<Property> getPostArgList() {
		return postArgList;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getResponseCodeVarName() {
		return responseCodeVarName;
	}

	public WellKnownScope getResponseCodeVarScope() {
		return responseCodeVarScope;
	}

	public String getServerCert() {
		return serverCert;
	}

	public String getSize() {
		return size;
	}

	public String getStatusVarName() {
		return statusVarName;
	}

	public WellKnownScope getStatusVarScope() {
		return statusVarScope;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getUrl() {
		return url;
	}
	
	public String getUserName() {
		return userName;	
	}

	public boolean isClearPassword() {
		return clearPassword;
	}
	
	public boolean isDetailResponse() {
		return detailResponse;
	}
	
	public boolean isWaitResult() {
		return waitResult;
	}
	
	public void setBaseURL(final String baseURL) {
		this.baseURL = baseURL;
	}

	public void setClearPassword(final boolean isClearPassword) {
		this.clearPassword = isClearPassword;
	}
	
	public void setClientCert(final String clientCert) {
		this.clientCert = clientCert;
	}

	public void setClientPrivateKey(final String clientPrivateKey) {
		this.clientPrivateKey = clientPrivateKey;
	}

	public void setClientPrivateKeyPassword(final String clientPrivateKeyPassword) {
		this.clientPrivateKeyPassword = clientPrivateKeyPassword;
	}

	public void setDataVarName(final String dataVarName) {
		this.dataVarName = dataVarName;
	}

	public void setDataVarScope(final WellKnownScope dataVarScope) {
		this.dataVarScope = dataVarScope;
	}

	public void setDetailResponse(final boolean detailResponse) {
		this.detailResponse = detailResponse;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Stores the given list itself rather than a copy, so this action and the caller share it from
	 * then on.
	 */
	public void setHeaderFieldList(final ArrayList<Property> list) {
		this.headerList = list;
	}

	public void setMethod(final WebCallMethod method) {
		this.method = method;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPostArgArrayName(final String postArgArrayName) {
		this.postArgArrayName = postArgArrayName;
	}

	public void setPostArgArrayScope(final WellKnownScope postArgArrayScope) {
		this.postArgArrayScope = postArgArrayScope;
	}

	public void setPostArgData(final String postArgData) {
		this.postArgData = postArgData;
	}

	/**
	 * Stores the given list by reference; localUnmarshalPostArgs later clears and refills
	 * whichever list is held here.
	 */
	public void setPostArgList(final ArrayList<Property> postArgList) {
		this.postArgList = postArgList;
	}

	public void setProtocol(final String protocol) {
		this.protocol = protocol;
	}

	public void setResponseCodeVarName(final String responseCodeVarName) {
		this.responseCodeVarName = responseCodeVarName;
	}

	public void setResponseCodeVarScope(final WellKnownScope responseCodeVarScope) {
		this.responseCodeVarScope = responseCodeVarScope;
	}

	public void setServerCert(final String serverCert) {
		this.serverCert = serverCert;
	}

	public void setSize(final String size) {
		this.size = size;
	}

	public void setStatusVarName(final String statusVarName) {
		this.statusVarName = statusVarName;
	}

	public void setStatusVarScope(final WellKnownScope statusVarScope) {
		this.statusVarScope = statusVarScope;
	}

	public void setTimeout(final String timeout) {
		this.timeout = timeout;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setWaitResult(final boolean waitResult) {
		this.waitResult = waitResult;
	}

	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new WebCallAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return new WebCallActionWindow("Web Call", this);
	}
	
	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);
		// Protocol is written as stored, HTTP/1.1 unless changed.
		XmlUtil.createTextOrCDataElementChild(elem, WebCallAction.PROTOCOL_TAG, this.getProtocol());
		XmlUtil.createTextOrCDataElementChild(elem, WebCallAction.METHOD_TAG, this.getMethod().toString());
		XmlUtil.createTextOrCDataElementChild(elem, WebCallAction.TIMEOUT_TAG, this.getTimeout());
	
		// The request is written before post arguments and headers, the same order localUnmarshal
		// reads them in.
		this.localMarshalRequest(XmlUtil.createElement(elem, WebCallAction.REQUEST_TAG));
		// For GET, HEAD and PUT no PostArguments element is written, so their post arguments and
		// post data are not saved.
		if (this.getMethod() == WebCallMethod.POST || this.getMethod() == WebCallMethod.FORM)
			this.localMarshalPostArgs(XmlUtil.createElement(elem, WebCallAction.POSTARGS_TAG));
		// Header is written for every method, even with an empty list.
		this.localMarshalHeader(XmlUtil.createElement(elem, WebCallAction.HEADER_TAG));
	}
	
	/**
	 * Emits a HeaderFieldList holding one HeaderField per property, each with Name and Value
	 * children, in list order.
	 */
	protected void localMarshalHeader(final Element parent) {
		Element elem = XmlUtil.createElement(parent, WebCallAction.HEADERFIELDLIST_TAG);
		for (Property p: this.headerList) {
			Element e = XmlUtil.createElement(elem, WebCallAction.HEADERFIELD_TAG);
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.NAME_TAG, p.getName());
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.VALUE_TAG, p.getValue());
		
		}
	}
	
	/**
	 * Writes the PostArgumentList pairs, then the argument array's scope and name, then
	 * PostArgumentData, all directly under PostArguments.
	 */
	protected void localMarshalPostArgs(final Element parent) {
		Element elem = XmlUtil.createElement(parent, WebCallAction.POSTARGLIST_TAG);
		for (Property p: this.postArgList) {
			Element e = XmlUtil.createElement(elem, WebCallAction.POSTARG_TAG);
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.NAME_TAG, p.getName());
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.VALUE_TAG, p.getValue());
		
		}
		
		// Array scope and name sit beside the list rather than inside it; localUnmarshalPostArgs
		// looks them up at that level.
		Element elem1 = XmlUtil.createElement(parent, WebCallAction.POSTARGARRAY_TAG);
		XmlUtil.createTextOrCDataElementChild(elem1, WebCallAction.SCOPE_TAG, 
				ScopeUtil.getScopeString(this.getPostArgArrayScope()));
		XmlUtil.createTextOrCDataElementChild(elem1, WebCallAction.NAME_TAG, 
				this.getPostArgArrayName());
		// FORM stores an empty string here, and localUnmarshalPostArgs skips this element for
		// FORM, so postArgData keeps its in-memory value on load.
		if (this.getMethod() == WebCallMethod.FORM)
			XmlUtil.createTextOrCDataElementChild(parent, WebCallAction.POSTARGDATA_TAG, "");
		else
			XmlUtil.createTextOrCDataElementChild(parent, WebCallAction.POSTARGDATA_TAG, 
				this.getPostArgData());
	}
	
	/**
	 * Saves the wait and detail flags as attributes of Request. Its children are the URL, a File
	 * for PUT only, the result variables, and the Authentication element. BaseURL and ResultSize
	 * follow only for POST or GET.
	 */
	protected void localMarshalRequest(final Element parent) {
		XmlUtil.setAttributeBooleanValue(parent, "WaitingResult", this.isWaitResult());
		XmlUtil.setAttributeBooleanValue(parent, "DetailResponse", this.isDetailResponse());
		XmlUtil.createTextOrCDataElementChild(parent, WebCallAction.URL_TAG, this.getUrl());
		if (this.getMethod() == WebCallMethod.PUT)			
			XmlUtil.createTextOrCDataElementChild(parent, WebCallAction.FILE_TAG, 
					this.getFileName());
		
		// The child element name here must match the one localUnmarshalRequest searches for,
		// letter for letter.
		this.localMarshalResultVars(XmlUtil.createElement(parent, "ResultVaraibles"));
		// Authentication is placed directly in Request, not in a wrapper, and
		// localUnmarshalAuthenticationInfo looks for it there.
		this.localMarshalAuthenticationInfo(parent);
		if (this.getMethod() == WebCallMethod.POST || this.getMethod() == WebCallMethod.GET) {
			XmlUtil.createTextOrCDataElementChild(parent, "BaseURL", this.getBaseURL());
			XmlUtil.createTextOrCDataElementChild(parent, "ResultSize", this.getSize());
		}
	}
	
	@Override
	protected void localUnmarshal(final Element elem) {
		// The superclass state is restored first, then this class's own children.
		super.localUnmarshal(elem);
		
		this.setProtocol(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.PROTOCOL_TAG, elem)));
		// The method must be set before localUnmarshalRequest runs, since that step and the
		// PostArguments check below test getMethod. An unrecognised method text loads as POST.
		this.setMethod(WebCallAction.getMethodFromString(XmlUtil.getText(
				XmlUtil.findElementChildWithName(WebCallAction.METHOD_TAG, elem))));
		this.setTimeout(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.TIMEOUT_TAG, elem)));
		
		// A missing Request element leaves the URL, flags, result variables and credentials at
		// their current values.
		this.localUnmarshalRequest(XmlUtil.findElementChildWithName(WebCallAction.REQUEST_TAG, elem));
		if (this.getMethod() == WebCallMethod.POST || this.getMethod() == WebCallMethod.FORM)
			this.localUnmarshalPostArgs(XmlUtil.findElementChildWithName(WebCallAction.POSTARGS_TAG, elem));
		this.localUnmarshalHeader(XmlUtil.findElementChildWithName(WebCallAction.HEADER_TAG, elem));
	}
	
	/**
	 * A missing Header element leaves headerList untouched. Otherwise the list is cleared and
	 * rebuilt from each HeaderField element, matched case-insensitively. Whitespace text nodes and
	 * other non-element children are skipped.
	 */
	protected void localUnmarshalHeader(final Element parent) {
		if (parent == null)
			return;
		
		this.headerList.clear();
		Element elem = XmlUtil.findElementChildWithName(WebCallAction.HEADERFIELDLIST_TAG, parent);
		if (elem != null) {
			for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
				Node obj = elem.getChildNodes().item(i);
				if (obj instanceof Element && obj.getNodeName().equalsIgnoreCase(
						WebCallAction.HEADERFIELD_TAG))
				{
					String name = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, (Element)obj));
					String value = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.VALUE_TAG, (Element)obj));
					this.headerList.add(new Property(name, value));
				}
		
			}
		}
	}

	/**
	 * Unlike headers, the list is cleared before the null check, so a missing PostArguments
	 * element leaves no post arguments.
	 */
	protected void localUnmarshalPostArgs(final Element parent) {
		this.postArgList.clear();
		if (parent == null)
			return;
		
		Element elem = XmlUtil.findElementChildWithName(WebCallAction.POSTARGLIST_TAG, parent);
		if (elem != null) {
			// Only Element children named PostArgument in any letter case become properties, in
			// document order.
			for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
				Node obj = elem.getChildNodes().item(i);
				if (obj instanceof Element && obj.getNodeName().equalsIgnoreCase(
						WebCallAction.POSTARG_TAG))
				{
					String name = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, (Element)obj));
					String value = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.VALUE_TAG, (Element)obj));
					this.postArgList.add(new Property(name, value));
				}
		
			}
		}
		
		// The array scope and name change only when PostArgumentArray exists; otherwise they keep
		// Request scope and their previous name.
		Element e = XmlUtil.findElementChildWithName(WebCallAction.POSTARGARRAY_TAG, parent);
		if (e != null) {
			this.setPostArgArrayScope(ScopeUtil.parseScopeString(XmlUtil.getText(
					XmlUtil.findElementChildWithName(WebCallAction.SCOPE_TAG, e))));
			this.setPostArgArrayName(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, e)));
		}	
		// FORM calls are saved without raw post data
		if (this.getMethod() != WebCallMethod.FORM)
			this.setPostArgData(XmlUtil.getText(XmlUtil.findElementChildWithName(
				WebCallAction.POSTARGDATA_TAG, parent)));
	}
	
	/**
	 * Restores the flags and URL, then the method-dependent parts in the same order and under the
	 * same method tests as localMarshalRequest. So a PUT reads File, and only POST or GET read
	 * BaseURL and ResultSize.
	 */
	protected void localUnmarshalRequest(final Element parent) {
		if (parent == null)
			return;
		
		this.setWaitResult(XmlUtil.getAttributeBooleanValue(parent, "WaitingResult"));
		this.setDetailResponse(XmlUtil.getAttributeBooleanValue(parent, "DetailResponse"));
		this.setUrl(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.URL_TAG, parent)));
		if (this.getMethod() == WebCallMethod.PUT)
			this.setFileName(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.FILE_TAG, parent)));

		this.localUnmarshalResultVars(XmlUtil.findElementChildWithName("ResultVaraibles", parent));
		this.localUnmarshalAuthenticationInfo(parent);
		
		if (this.getMethod() == WebCallMethod.POST || this.getMethod() == WebCallMethod.GET) {
			this.setBaseURL(XmlUtil.getText(XmlUtil.findElementChildWithName("BaseURL", parent)));
			this.setSize(XmlUtil.getText(XmlUtil.findElementChildWithName("ResultSize", parent)));
		}
	}
	
	/**
	 * Marks Authentication with Encrypted "True" or "False", the reverse of clearPassword, and
	 * adds the Encryption attribute only when encrypting. The user name and password are written
	 * either encrypted or as plain text.
	 */
	private void localMarshalAuthenticationInfo(final Element parent) {
		Element elem = XmlUtil.createElementwithAttr(parent, WebCallAction.AUTHENTICATION_TAG, 
				WebCallAction.ENCRYPT_ATTR, this.isClearPassword() ? "False" : "True");
		if (!this.isClearPassword())
			XmlUtil.setAttributeValue(elem, WebCallAction.ENCRYPTION_ATTR, 
					WebCallAction.ENCRYPTION_ATTR_VALUE);
		XmlUtil.createTextOrCDataElementChild(elem, WebCallAction.USERNAME_TAG, 
				this.isClearPassword() ? this.userName : WiEncryption.encrypt(this.userName));
		XmlUtil.createTextOrCDataElementChild(elem, WebCallAction.PASSWORD_TAG, 
				this.isClearPassword() ? this.password : WiEncryption.encrypt(this.password));

		// Certificates and the private key are written only when non-null and non-empty, each as
		// CDATA.
		if (this.clientCert != null && !this.clientCert.isEmpty())
			XmlUtil.createCDataElementChild(elem, CLIENT_CERT_TAG, this.clientCert);
		if (this.clientPrivateKey != null && !this.clientPrivateKey.isEmpty())			
		{
			// The private key is encrypted even when clearPassword is true, and its password goes
			// into a Password attribute rather than a child element.
			Element clientPrivateKeyElem = XmlUtil.createCDataElementChild(elem, CLIENT_PRIVATE_KEY_TAG, 
					WiEncryption.encrypt(this.clientPrivateKey));
			if (this.clientPrivateKeyPassword != null && !this.clientPrivateKeyPassword.isEmpty())
				clientPrivateKeyElem.setAttribute(WebCallAction.PASSWORD_ATTR, 
						WiEncryption.encrypt(this.clientPrivateKeyPassword));
			// These attributes are set unconditionally because this element's content is always
			// encrypted above.
			clientPrivateKeyElem.setAttribute(ENCRYPT_ATTR, "True");
			clientPrivateKeyElem.setAttribute(ENCRYPTION_ATTR, "50");
		}
		if (this.serverCert != null && !this.serverCert.isEmpty())
			XmlUtil.createCDataElementChild(elem, SERVER_CERT_TAG, this.serverCert);
	}
	
	/**
	 * Writes Data, Status and ResponseCode groups, each with a Scope and a Name child. Data is
	 * left out for PUT, matching addSearchUnit's reading of Data only in localUnmarshalResultVars'
	 * non-PUT branch.
	 */
	private void localMarshalResultVars(final Element elem) {
		Element e = null;
		if (this.getMethod() != WebCallMethod.PUT) {
			e = XmlUtil.createElement(elem, "Data");
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.SCOPE_TAG, 
					ScopeUtil.getScopeString(this.getDataVarScope()));
			XmlUtil.createTextOrCDataElementChild(e, WebCallAction.NAME_TAG, 
					this.getDataVarName());
		}
		e = XmlUtil.createElement(elem, "Status");
		XmlUtil.createTextOrCDataElementChild(e, WebCallAction.SCOPE_TAG, 
				ScopeUtil.getScopeString(this.getStatusVarScope()));
		XmlUtil.createTextOrCDataElementChild(e, WebCallAction.NAME_TAG, 
				this.getStatusVarName());
		e = XmlUtil.createElement(elem, "ResponseCode");
		XmlUtil.createTextOrCDataElementChild(e, WebCallAction.SCOPE_TAG, 
				ScopeUtil.getScopeString(this.getResponseCodeVarScope()));
		XmlUtil.createTextOrCDataElementChild(e, WebCallAction.NAME_TAG, 
				this.getResponseCodeVarName());
	}
	
	/**
	 * With no Authentication element, the credentials keep their current values. Otherwise
	 * clearPassword is the inverse of the Encrypted attribute, and the user name and password are
	 * decrypted only when that attribute is true.
	 */
	private void localUnmarshalAuthenticationInfo(final Element parent) {
		Element elem = XmlUtil.findElementChildWithName(WebCallAction.AUTHENTICATION_TAG, parent);
		if (elem == null)
			return;
		
		this.setClearPassword(!XmlUtil.getAttributeBooleanValue(elem, WebCallAction.ENCRYPT_ATTR));
		String text = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.USERNAME_TAG, elem));
		this.userName = this.isClearPassword() ? text :	WiEncryption.decrypt(text);	
		text = XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.PASSWORD_TAG, elem));
		this.password = this.isClearPassword() ? text :	WiEncryption.decrypt(text);
		
		// The two certificates are always overwritten from their elements. The private key and its
		// password change only when a ClientPrivateKey element exists, and both are decrypted
		// unconditionally there.
		this.clientCert = XmlUtil.getText(XmlUtil.findElementChildWithName(CLIENT_CERT_TAG, elem));		
		Element clientPrivateKeyElem = 
				XmlUtil.findElementChildWithName(CLIENT_PRIVATE_KEY_TAG, elem);
		if (clientPrivateKeyElem != null) {
			this.clientPrivateKey = WiEncryption.decrypt(XmlUtil.getText(clientPrivateKeyElem));
			this.clientPrivateKeyPassword = WiEncryption.decrypt(XmlUtil.getAttributeValue(
					clientPrivateKeyElem, WebCallAction.PASSWORD_ATTR));
		}
		this.serverCert = XmlUtil.getText(XmlUtil.findElementChildWithName(SERVER_CERT_TAG, elem));
	}

	/**
	 * Skips Data for PUT to mirror localMarshalResultVars. Each group's scope and name are
	 * replaced only when that group's element is present, so missing groups keep their defaults.
	 */
	private void localUnmarshalResultVars(final Element elem) {
		if (elem == null)
			return;
		
		Element e = null;
		if (this.getMethod() != WebCallMethod.PUT) {
			e = XmlUtil.findElementChildWithName("Data", elem);
			if (e != null) {
				this.setDataVarScope(ScopeUtil.parseScopeString(XmlUtil.getText(XmlUtil.findElementChildWithName(WebCallAction.SCOPE_TAG, e))));
				this.setDataVarName(XmlUtil.getText(
						XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, e)));
			}
		}
		e = XmlUtil.findElementChildWithName("Status", elem);
		if (e != null) {
			this.setStatusVarScope(ScopeUtil.parseScopeString(XmlUtil.getText(
					XmlUtil.findElementChildWithName(WebCallAction.SCOPE_TAG, e))));
			this.setStatusVarName(XmlUtil.getText(
					XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, e)));
		}
		e = XmlUtil.findElementChildWithName("ResponseCode", elem);
		if (e != null) {
			this.setResponseCodeVarScope(ScopeUtil.parseScopeString(XmlUtil.getText(
					XmlUtil.findElementChildWithName(WebCallAction.SCOPE_TAG, e))));
			this.setResponseCodeVarName(XmlUtil.getText(
					XmlUtil.findElementChildWithName(WebCallAction.NAME_TAG, e)));
		}
	}

	private String protocol = WebCallAction.DEFAULT_PROTOCOL;
	/**
	 * POST is both the default for a new action and the fallback of getMethodFromString.
	 */
	private WebCallMethod method = WebCallMethod.POST;
	private String url;
	private boolean waitResult = true;
	private boolean detailResponse = false;
	/**
	 * The data, status and response-code variables all default to Request scope, with the names
	 * httpData, httpStatusCode and httpResponseCode.
	 */
	private WellKnownScope dataVarScope = WellKnownScope.Request;
	private String dataVarName = "httpData"; 	
	private String statusVarName = "httpStatusCode";
	private WellKnownScope statusVarScope = WellKnownScope.Request;
	private String responseCodeVarName = "httpResponseCode";
	private WellKnownScope responseCodeVarScope = WellKnownScope.Request;
	private String userName;
	private String password;
	/**
	 * False means credentials are encrypted when saved.
	 */
	private boolean clearPassword = false;
	private String baseURL;
	private String size;
	private String timeout;
	
	private WellKnownScope postArgArrayScope = WellKnownScope.Request;
	private String postArgArrayName;
	private String postArgData;
	/**
	 * Both lists start empty rather than null, so the marshal loops can iterate them on a fresh
	 * action.
	 */
	private ArrayList<Property> postArgList = new ArrayList<Property>();
	private ArrayList<Property> headerList = new ArrayList<Property>();
	private String fileName;
	private String clientCert;
	private String clientPrivateKey;
	private String clientPrivateKeyPassword;
	private String serverCert;

	/**
	 * Passed to the superclass by the no-argument constructor, which _newEmptyQuerySpecification
	 * also uses.
	 */
	public static final String ACTION_SIG = "wbcl";
	public static final String DEFAULT_PROTOCOL = "HTTP/1.1";

	private static final String METHOD_TAG = "Method";
	private static final String PROTOCOL_TAG = "Protocol";
	private static final String TIMEOUT_TAG = "Timeout";
	private static final String REQUEST_TAG = "Request";
	private static final String POSTARGS_TAG = "PostArguments";
	private static final String HEADER_TAG = "Header";
	private static final String POSTARGLIST_TAG = "PostArgumentList";
	private static final String POSTARG_TAG = "PostArgument";
	private static final String POSTARGARRAY_TAG = "PostArgumentArray";
	private static final String POSTARGDATA_TAG = "PostArgumentData";
	private static final String URL_TAG = "URL";
	private static final String FILE_TAG = "File";
	private static final String NAME_TAG = "Name";
	private static final String VALUE_TAG = "Value";
	private static final String SCOPE_TAG = "Scope";
	private static final String USERNAME_TAG = "Username";
	private static final String PASSWORD_TAG = "Password";
	private static final String AUTHENTICATION_TAG = "Authentication";
	private static final String ENCRYPT_ATTR = "Encrypted";
	private static final String PASSWORD_ATTR = "Password";
	private static final String ENCRYPTION_ATTR = "Encryption";
	/**
	 * Written as the Encryption attribute on Authentication when credentials are encrypted;
	 * ClientPrivateKey sets the same literal directly.
	 */
	private static final String ENCRYPTION_ATTR_VALUE = "50";
	private static final String HEADERFIELDLIST_TAG = "HeaderFieldList";
	private static final String HEADERFIELD_TAG = "HeaderField";
	private static final String CLIENT_CERT_TAG = "ClientCert";
	private static final String CLIENT_PRIVATE_KEY_TAG = "ClientPrivateKey";
	private static final String SERVER_CERT_TAG = "ServerCert";
	
	public static EnumSet<WellKnownScope> VarScopes = EnumSet.of(WellKnownScope.Request, 
			WellKnownScope.User, WellKnownScope.Method);
}
