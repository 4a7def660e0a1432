/*
 * Holds one site's settings (name, host address, directory, credentials and default flag) and
 * reads and writes them as a Site element. Credentials are written only when savePassword is on,
 * passed through WiEncryption.encrypt, and read back through WiEncryption.decrypt. Finding either
 * credential element while reading turns savePassword on again, so the flag survives a save and
 * load.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectSiteTreeNode
	extends ProjectSitesTreeNode
		implements ProjectLeafTreeNode
{
	//------------------------------------------------------------------
	public ProjectSiteTreeNode()
	{super(TAG_NAME);}
	//------------------------------------------------------------------
	public String getAddress()
	{return address;}
	//------------------------------------------------------------------
	public String getDirPath()
	{return dirPath;}
	//------------------------------------------------------------------
	public String getPassword()
	{return password;}
	//------------------------------------------------------------------
	public String getSiteName()
	{return siteName;}
	//------------------------------------------------------------------
	public String getUserName()
	{return userName;}
	//------------------------------------------------------------------
	public boolean isDefaultSite()
	{return defaultSite;}
	//------------------------------------------------------------------
	public boolean isSavePassword()
	{return savePassword;}
	//------------------------------------------------------------------
	public void setAddress(final String address)
	{this.address = address;}
	//------------------------------------------------------------------
	public void setDefaultSite(final boolean defaultSite)
	{this.defaultSite = defaultSite;}
	//------------------------------------------------------------------
	public void setDirPath(final String dirPath)
	{this.dirPath = dirPath;}
	//------------------------------------------------------------------
	public void setPassword(final String password)
	{this.password = password;}
	//------------------------------------------------------------------
	public void setSavePassword(final boolean savePassword)
	{this.savePassword = savePassword;}
	//------------------------------------------------------------------
	public void setSiteName(final String siteName)
	{this.siteName = siteName;}
	//------------------------------------------------------------------
	public void setUserName(final String userName)
	{this.userName = userName;}
	//------------------------------------------------------------------
	public String toString()
	{return siteName;}
	//------------------------------------------------------------------
	protected void localMarshal(final Element parent)
	{
		final Element elem = XmlUtil.createElement(parent, getNodeName());
		// The default attribute is written only for the default site, so the elements of other
		// sites carry no default attribute.
		if (isDefaultSite())
			XmlUtil.setAttributeBooleanValue(elem, "default", isDefaultSite());
		// Name, host and directory are written on every save.
		XmlUtil.createTextOrCDataElementChild(elem, SITE_NAME_TAG, getSiteName());
		XmlUtil.createTextOrCDataElementChild(elem, SITE_HOST_TAG, getAddress());
		// User name and password are saved together or not at all. With savePassword off neither
		// is written, so a site read back from that element keeps both as null.
		if (savePassword)
		{
			XmlUtil.createTextOrCDataElementChild(elem, SITE_USER_NAME_TAG, WiEncryption.encrypt(this.userName));
			XmlUtil.createTextOrCDataElementChild(elem, SITE_PASSWORD_TAG, WiEncryption.encrypt(this.password));
		}
		XmlUtil.createTextOrCDataElementChild(elem, SITE_DIRECTORY_TAG, dirPath);
	}
	//------------------------------------------------------------------
	protected void localUnmarshal(final Element parent)
	{
		if (parent != null)
		{
			// Reads the default attribute that localMarshal writes only for the default site.
			setDefaultSite(XmlUtil.getAttributeBooleanValue(parent, "default"));
			NodeList children = parent.getChildNodes();
			for (int i=0; i<children.getLength(); i++)
			{
				final Node n = children.item(i);
				// Non-element children such as whitespace text are skipped; tags are compared
				// ignoring case, and unknown tags are ignored.
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element e = (Element)n;
				final String nodeName = e.getNodeName();
				final String text = XmlUtil.getText(e);
				if (nodeName.equalsIgnoreCase(SITE_NAME_TAG))
					setSiteName(text);
				if (nodeName.equalsIgnoreCase(SITE_HOST_TAG))
					setAddress(text);
				else if (nodeName.equalsIgnoreCase(SITE_USER_NAME_TAG))
				{
					// Seeing either credential element marks the site as saving its password, so
					// the next localMarshal writes credentials again.
					this.setSavePassword(true);
					setUserName(WiEncryption.decrypt(text));
				}
				else if (nodeName.equalsIgnoreCase(SITE_PASSWORD_TAG))
				{
					this.setSavePassword(true);
					setPassword(WiEncryption.decrypt(text));
				}
				else if (nodeName.equalsIgnoreCase(SITE_DIRECTORY_TAG))
					setDirPath(text);
			}
		}
	}
	//------------------------------------------------------------------
	private static final String SITE_NAME_TAG = "Name";
	private static final String SITE_HOST_TAG = "Host";
	private static final String SITE_DIRECTORY_TAG = "Directory";
	private static final String SITE_USER_NAME_TAG = "UserName";
	private static final String SITE_PASSWORD_TAG = "Password";
	//------------------------------------------------------------------
	private boolean savePassword = false;
	private String dirPath;
	private String address;
	private String userName;
	private String password;
	private String siteName;
	/**
	 * Flag on the site itself; ProjectSitesRootTreeNode holds its own default site reference
	 * separately.
	 */
	private boolean defaultSite = false;
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	//------------------------------------------------------------------
	static
	{
		TAG_NAME = "Site";
	}
	//------------------------------------------------------------------
}
