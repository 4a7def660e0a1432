package com.ixrevex.terascribe.model.query_specification;

/**
 * A name/value pair: an argument of an External action, a header or post argument of a Web Call
 * action, a JDBC connection property, a project node property.
 */
public class Property implements Cloneable {

	public Property() {
		this("", "");
	}

	public Property(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public Property clone() {
		try {
			return (Property) super.clone();
		} catch (CloneNotSupportedException e) {
			return new Property(name, value);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(final String setter) {
		name = setter;
	}

	public void setValue(final String setter) {
		value = setter;
	}

	private String name;
	private String value;
}
