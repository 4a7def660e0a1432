/*
 * Holds one database connection description (type, name, host, database, DBMS, user name and
 * password) plus an ID, and converts it to and from a DOM element. marshal writes each text field
 * as a child element and puts the user name and password, passed through WiEncryption.encrypt,
 * inside a UserInfo child. unmarshal walks the children by tag name and runs those two values back
 * through WiEncryption.decrypt. equals and hashCode both rest on type, host, user name and
 * password only, so two entries that differ just in ID, name, database or DBMS count as the same
 * source.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.Objects;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据源
 */
public class DataSource extends DependentSource {

    private static final long serialVersionUID = -1671114278880760076L;

    public DataSource() {
        super();
    }

    @Override
    public Object clone() {
        // Any exception from super.clone is caught and the method then returns null, so callers
        // receive null rather than an exception.
        DataSource o = null;
        try {
            o = (DataSource) super.clone();
        } catch (Exception e) {
            o = null;
        }
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        // Delegates to isSameDatasource, so the ID, display name, database and DBMS play no part;
        // list operations such as DataSources.removeDataSource(DataSource) and contains rely on
        // this.
        if (obj instanceof DataSource)
            return this.isSameDatasource((DataSource) obj);
        else
            return false;
    }

    public String getDatabase() {
        return fDatabase;
    }

    public String getDBMS() {
        return fDBMS;
    }

    @Override
    public String getDisplayName() {
        return this.getDSName();
    }

    public String getDSName() {
        return fDSName;
    }

    public String getDSType() {
        return fDSType;
    }

    public String getHost() {
        return fHost;
    }

    public String getId() {
        return id;
    }

    /**
     * Type strings are matched exactly and case-sensitively, so "jdbc" or any other value yields
     * null rather than an icon.
     */
    @Override
    public ImageIcon getImageIcon() {
        // JDBC数据源 或 ODBC数据源
        if (this.getDSType().equals("JDBC"))
            return JdbcDataSource.ICON;
        else if (this.getDSType().equals("ODBC"))
            return OdbcDataSource.ICON;
        else
            return null;
    }

    public String getPassword() {
        return fPassword;
    }

    public String getUserName() {
        return fUserName;
    }

    @Override
    public int hashCode() {
        // Built from the fields isSameDatasource compares, so equal data sources hash alike.
        return Objects.hash(getDSType(), getHost(), getUserName(), getPassword());
    }

    public void marshal(final Element parent) {
        // The ID goes into an attribute of the new element, and the remaining fields become child
        // elements in a fixed order; unmarshal does not depend on that order because it matches
        // children by name.
        Element elm = XmlUtil.createElementwithAttr(parent, TAGNAME, IDTAGNAME, id);
        XmlUtil.createTextOrCDataElementChild(elm, DSTYPETAGNAME, this.getDSType());
        XmlUtil.createTextOrCDataElementChild(elm, DSNTAGNAME, this.getDSName());
        XmlUtil.createTextOrCDataElementChild(elm, DBMSTAGNAME, this.getDBMS());
        XmlUtil.createTextOrCDataElementChild(elm, HOSTTAGNAME, this.getHost());
        XmlUtil.createTextOrCDataElementChild(elm, DATABASETAGNAME, this.getDatabase());
        Element ue = XmlUtil.createElement(elm, USERINFOTAGNAME);
        // The Encrypted and Encryption attributes only label the UserInfo block; unmarshal does
        // not read them and always decrypts both values.
        ue.setAttribute(ENCRYPTEDTAGNAME, "True");
        ue.setAttribute(ENCRYPTION_ATTR, ENCRYPTION_ATTR_VALUE);
        XmlUtil.createTextElementChild(ue, USERNAMETAGNAME, WiEncryption.encrypt(this.getUserName()));
        XmlUtil.createTextOrCDataElementChild(ue, PASSWORDTAGNAME, WiEncryption.encrypt(this.getPassword()));
    }

    public void setDatabase(final String setter) {
        fDatabase = setter;
    }

    public void setDBMS(final String setter) {
        fDBMS = setter;
    }

    public void setDSName(final String setter) {
        fDSName = setter;
    }

    public void setDSType(final String setter) {
        fDSType = setter;
    }

    public void setHost(final String setter) {
        fHost = setter;
    }

    public void setID(final String value) {
        this.id = value;
    }

    public void setPassword(final String setter) {
        fPassword = setter;
    }

    public void setUserName(final String setter) {
        fUserName = setter;
    }

    public void unmarshal(final Element element) {
        if (element == null) return;
        // A missing ID attribute gives an empty string under the DOM getAttribute contract, not
        // null.
        this.id = element.getAttribute(IDTAGNAME);
        // 加载xml数据
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node e = list.item(i);
            // Text, comment and other non-element children, such as whitespace between tags, are
            // skipped.
            if (e.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = e.getNodeName();
                // Tag names are compared by value; an unrecognised child is skipped and the field
                // keeps its earlier value.
                if (USERINFOTAGNAME.equals(nodeName)) {
                    NodeList uList = e.getChildNodes();
                    for (int j = 0; j < uList.getLength(); j++) {
                        Node ue = uList.item(j);
                        if (ue.getNodeType() == Node.ELEMENT_NODE) {
                            String ueName = ue.getNodeName();
                            String ueValue = XmlUtil.getText(ue);
                            if (USERNAMETAGNAME.equals(ueName))
                                this.setUserName(WiEncryption.decrypt(ueValue));
                            else if (PASSWORDTAGNAME.equals(ueName))
                                this.setPassword(WiEncryption.decrypt(ueValue));
                        }
                    }
                } else {
                    // Text is read once for every non-UserInfo element child and then assigned by
                    // tag name; if a tag appears twice, the later value wins.
                    String text = XmlUtil.getText(e);
                    if (DSTYPETAGNAME.equals(nodeName)) {
                        this.setDSType(text);
                    } else if (DSNTAGNAME.equals(nodeName)) {
                        this.setDSName(text);
                    } else if (DBMSTAGNAME.equals(nodeName)) {
                        this.setDBMS(text);
                    } else if (HOSTTAGNAME.equals(nodeName)) {
                        this.setHost(text);
                    } else if (DATABASETAGNAME.equals(nodeName)) {
                        this.setDatabase(text);
                    }
                }
            }
        }
    }

    // Return true when the two data sources are same
    boolean isSameDatasource(final DataSource ds) {
        // Identity is a shortcut; otherwise four fields are compared with String.equals, so case
        // and surrounding spaces count, and hosts "db1" and "DB1" make different sources.
        if (ds == null)
            return false;
        if (this == ds)
            return true;

        return this.getDSType().equals(ds.getDSType()) && this.getHost().equals(ds.getHost()) && this.getUserName().equals(ds.getUserName()) && this.getPassword().equals(ds.getPassword());
    }

    /**
     * Has no default, unlike the other fields, which start as empty strings; it stays null until
     * setID or unmarshal assigns it.
     */
    private String id;

    private String fDSType = ""; // 数据源类型

    private String fDSName = ""; // 数据源名称

    private String fHost = ""; // 数据源主机

    private String fDatabase = ""; // 数据库：表示主机上的数据库

    private String fDBMS = ""; // 数据库管理系统

    private String fUserName = ""; // 用户名

    private String fPassword = ""; // 口令

    public static final String TAGNAME = "DataSource";

    // Tag names
    private static final String IDTAGNAME = "ID";
    private static final String DSTYPETAGNAME = "DSType";
    private static final String DSNTAGNAME = "DSN";
    private static final String DBMSTAGNAME = "DBMS";
    private static final String HOSTTAGNAME = "Host";
    private static final String DATABASETAGNAME = "Database";
    private static final String USERINFOTAGNAME = "UserInfo";

    // Attribute names
    private static final String ENCRYPTEDTAGNAME = "Encrypted";
    private static final String ENCRYPTION_ATTR = "Encryption";
    private static final String ENCRYPTION_ATTR_VALUE = "50";

    // User info tag names
    private static final String USERNAMETAGNAME = "UserName";
    private static final String PASSWORDTAGNAME = "Password";

}
