/*
 * Abstract base for named data sources that carry user info. Concrete subclasses supply the icon
 * and the type, convert to the query specification model, and dispatch through accept to a
 * DataSourceVisitor. create builds a default instance of each type with a new empty UserInfo.
 * toString is final and prints _toStringHelper, which subclasses can extend with more fields.
 */
package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public abstract class DataSource implements Serializable {

	/**
	 * Covers the three DataSourceType constants. The ODBC and Oracle constructors get the name
	 * twice, and the default branch throws with the type's name for any constant not handled here.
	 */
	public static DataSource create(final String name,
			final DataSourceType type) {
		final UserInfo userInfo = new UserInfo();
		switch (type) {
		case JDBC:
			return JdbcDataSource.builder()
					.setName(name)
					.setUserInfo(userInfo)
					.build();
		case ODBC:
			return new OdbcDataSource(name, name, userInfo);
		case Oracle:
			return new OciDataSource(name, name, userInfo);
		default:
			throw new UnsupportedOperationException(type.name());
		}
	}
	
	/**
	 * The whole string must match, so "my_db1" passes while "my-db" and the empty string fail. The
	 * constructor does not call this check.
	 */
	public static boolean isNameInCorrectFormat(final String name) {
		return Pattern.matches("[a-zA-Z0-9_]+", name);
	}

	private static final long serialVersionUID = -377528543568324345L;
	private final String name;
	private final UserInfo userInfo;

	/**
	 * A null name throws NullPointerException; a blank one such as "  " throws
	 * IllegalArgumentException.
	 */
	protected DataSource(final String name, final UserInfo userInfo) {
		this.name = Preconditions.checkNotNull(name);
		if(StringUtils.isBlank(name))
			throw new IllegalArgumentException();
		this.userInfo = Preconditions.checkNotNull(userInfo);
	}

	public abstract <T> T accept(DataSourceVisitor<T> visitor);

	public abstract ImageIcon getIcon();

	public final String getName() {
		return name;
	}

	public abstract DataSourceType getType();

	public final UserInfo getUserInfo() {
		return userInfo;
	}

	public abstract com.ixrevex.terascribe.model.query_specification.DataSource toQuerySpecificationDataSource();

	@Override
	public final String toString() {
		return _toStringHelper().toString();
	}

	/**
	 * Subclasses override this, call super and add their own fields, and toString then prints the
	 * result.
	 */
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this)
				.add("name", name)
				.add("userInfo", userInfo);
	}
}
