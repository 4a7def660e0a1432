/*
 * Holds a table owner and name, and compares tables by their "owner.name" qualified form. equals
 * and hashCode both derive from that string. The setters ignore null, and setTableName keeps only
 * the text after the first dot. getTableOwner always returns "", while the stored owner still
 * feeds the qualified name and sameOwner.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.StringUtil;

import java.io.Serializable;

public class DSTable implements Cloneable, Serializable {

	public static DSTable createDSTable(final String qualifiedTableName) {
		return new DSTable("", StringUtil.stripTableOwner(qualifiedTableName));
	}

	/**
	 * ("dbo","T") gives "dbo.T" and ("","T") gives "T". An empty name gives "" even when there is
	 * an owner, and a null argument throws NullPointerException.
	 */
	public static String getQualifiedTableName(final String owner, final String name) {
		String rst = "";
		if (owner.length() > 0) {
			rst += owner;
			rst += ".";
		}
		if (name.length() > 0)
			rst += name;
		else
			rst = "";
		return rst;
	}

	public DSTable() {

	}

	public DSTable(final String tblOwner, final String tblName) {
		this();

		setTableOwner(tblOwner);
		setTableName(tblName);
	}

	/**
	 * This is a shallow copy, and its fields are immutable strings. The class implements
	 * Cloneable, so the catch branch is not reached in practice.
	 */
	public Object clone() {
		try {
			DSTable c = (DSTable) super.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean equals(final Object obj) {
		// The exact class comparison means a subclass instance never equals a plain DSTable.
		if (obj == null || obj.getClass() != getClass())
			return false;
		if (this == obj)
			return true;

		DSTable tbl = (DSTable) obj;

		// equals compares qualified names, and hashCode is derived from the same value.
		return getQualifiedTableName().equals(tbl.getQualifiedTableName());
	}

	public boolean equals(final String owner, final String name) {
		return getQualifiedTableName().equals(getQualifiedTableName(owner, name));
	}

	/**
	 * @return Returns the qualifiedTableName.
	 */
	public String getQualifiedTableName() {
		return getQualifiedTableName(tableOwner, tableName);
	}

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return Always an empty string.
	 */
	public String getTableOwner() {
		// Currently all table owner goes invisable.
		return "";
	}

	public int hashCode() {
		return getQualifiedTableName().hashCode();
	}

	/**
	 * A null owner and an empty owner count as the same.
	 */
	public boolean sameOwner(final String tblOwner) {
		if (tableOwner == null || tableOwner.length() == 0)
			if (tblOwner == null || tblOwner.length() == 0)
				return true;
			else
				return false;
		return tableOwner.equals(tblOwner);
	}

	/**
	 * "dbo.T" stores "T", and "a.b.c" stores "b.c" because only the first dot is used.
	 */
	public void setTableName(final String setter) {
		if (setter != null) {
			int index = -1;
			if ((index = setter.indexOf(".")) > -1)
				tableName = setter.substring(index + 1);
			else
				tableName = setter;
		}
	}

	public void setTableOwner(final String setter) {
		if (setter != null)
			tableOwner = setter;
	}

	protected String tableName = "";

	protected String tableOwner = "";

	private static final long serialVersionUID = 4561724541521909194L;
}
