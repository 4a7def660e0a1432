/*
 * Wraps one column's metadata as a leaf of the data source tree and turns it into a label, an
 * icon, a tooltip and an ordered map of labelled properties. Which size properties appear depends
 * on the data type: number types show precision, decimal digits and radix, while character and
 * binary JDBC types show sizes. A node can be attached only under a table node that reports it as
 * a child candidate, and it never takes children. Visitors and transfer builders reach it through
 * accept and toTransfer.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.data_source.ColumnMetaData;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;

import java.sql.Types;

import javax.swing.ImageIcon;

/**
 * 
 * Data model for a column node in a tree.
 * 
 */
public final class ColumnMetaDataLazyTreeNode extends
		MetaDataLazyTreeNode<ColumnMetaData, ColumnMetaDataLazyTreeNode> {

	/**
	 * @param columnMetaData
	 *            column metadata that corresponds to this column; not null
	 */
	ColumnMetaDataLazyTreeNode(final ColumnMetaData columnMetaData) {
		this.columnMetaData = Preconditions.checkNotNull(columnMetaData);
		// An empty column name would give a blank label, so a fixed placeholder is shown instead;
		// getProperties still reports the empty name under "Column".
		if (!columnMetaData.getColumn().isEmpty()) {
			this.text = columnMetaData.getColumn();
		} else {
			this.text = "Default column";
		}
	}

	@Override
	public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
		return visitor.visitColumnMetaData(this);
	}

	/**
	 * @return column metadata that corresponds to this column; not null
	 */
	public ColumnMetaData getColumnMetaData() {
		return columnMetaData;
	}

	@Override
	public ImageIcon getIcon() {
		// The foreign key check comes first, so a column that is both a foreign and a primary key
		// gets the foreign key icon; other columns get their data type's icon, or null when the
		// type has none.
		if (columnMetaData.isForeignKey()) {
			return FOREIGN_KEY_COLUMN_ICON;
		} else if (columnMetaData.isPrimaryKey()) {
			return PRIMARY_KEY_COLUMN_ICON;
		} else {
			return columnMetaData.getDataType().getIcon().orNull();
		}
	}

	@Override
	public TableMetaDataLazyTreeNode getParent() {
		return (TableMetaDataLazyTreeNode) super.getParent();
	}

	@Override
	public ImmutableMap<String, String> getProperties() {
		// ImmutableMap.Builder keeps insertion order, which sets the order of the displayed
		// properties, and it rejects duplicate keys at build time; each key here is added at most
		// once on any path.
		final ImmutableMap.Builder<String, String> builder = ImmutableMap
				.builder();

		builder.put("Column", columnMetaData.getColumn());
		builder.put("Database-specific type",
				columnMetaData.getDataSourceDependentTypeName());
		builder.put("JDBC type", columnMetaData.getDataType().getDescription());

		if (columnMetaData.getDataType().isNumberType()) {
			if (columnMetaData.getSize().isPresent()) {
				builder.put("Precision", columnMetaData.getSize().get()
						.toString());
			}

			if (columnMetaData.getDecimalDigits().isPresent()) {
				builder.put("Decimal digits", columnMetaData.getDecimalDigits()
						.get().toString());
			}

			if (columnMetaData.getRadix().isPresent()) {
				builder.put("Radix", columnMetaData.getRadix().get().toString());
			}
		} else {
			// An absent JDBC type becomes 0, which matches none of the listed cases, so only the
			// common properties after the switch are added.
			switch (columnMetaData.getDataType().getJdbcType().or(0)) {
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				// For character types the size counts characters and the octet length counts
				// bytes; for the binary types below, the size itself is in bytes.
				if (columnMetaData.getSize().isPresent()) {
					builder.put("Size (characters)", columnMetaData.getSize()
							.get().toString());
				}

				if (columnMetaData.getCharOctetLength().isPresent()) {
					builder.put("Size (bytes)", columnMetaData
							.getCharOctetLength().get().toString());
				}

				break;
			case Types.ROWID:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				if (columnMetaData.getSize().isPresent()) {
					builder.put("Size (bytes)", columnMetaData.getSize().get()
							.toString());
				}

				break;
			default:
				break;
			}
		}

		builder.put("Nullable", columnMetaData.isNullable() ? "Yes" : "No");

		if (columnMetaData.isAutoincrement()) {
			builder.put("Autoincrement", "Yes");
		}

		if (columnMetaData.isForeignKey()) {
			// Relies on the foreign key metadata being present whenever isForeignKey is true; for
			// example, a reference to column ID of table ORDERS is shown as "To: ORDERS.ID".
			builder.put(
					"Foreign key",
					String.format("To: %s.%s", columnMetaData
							.getForeignKeyMetaData().get()
							.getPrimaryKeyTableName(), columnMetaData
							.getForeignKeyMetaData().get()
							.getPrimaryKeyColumnName()));
		}

		if (columnMetaData.isGenerated()) {
			builder.put("Generated", "Yes");
		}

		if (columnMetaData.isPrimaryKey()) {
			builder.put("Primary key", "Yes");
		}

		if (columnMetaData.getRemarks().isPresent()) {
			builder.put("Remarks", columnMetaData.getRemarks().get());
		}

		if (columnMetaData.getDefaultValue().isPresent()) {
			builder.put("Default value", columnMetaData.getDefaultValue().get());
		}

		return builder.build();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getToolTipText() {
		// For example, a VARCHAR column of size 40 that is a primary key and not nullable gives
		// the type description followed by "(40):Primary Key:Not Null"; with no size the
		// parentheses are left empty.
		return columnMetaData.getDataType().getDescription() + "("
				+ (columnMetaData.getSize().isPresent() ? columnMetaData
						.getSize().get().toString() : "") + ")"
				+ (columnMetaData.isPrimaryKey() ? ":Primary Key" : "")
				+ (columnMetaData.isNullable() ? "" : ":Not Null");
	}

	@Override
	public int insertChild(final DataSourceLazyTreeNode child, final int index) {
		// Column nodes are always leaves, so inserting any child fails.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public void setParent(final DataSourceLazyTreeNode parent) {
		// A null parent skips both checks so the node can be detached.
		if (parent != null) {
			Preconditions.checkState(parent instanceof TableMetaDataLazyTreeNode);

			Preconditions.checkState(((TableMetaDataLazyTreeNode) parent)
					.isChildCandidate(this));
		}

		super.setParent(parent);
	}

	@Override
	protected ColumnMetaData _getMetaData() {
		return columnMetaData;
	}

	@Override
	void toTransfer(final DataSourceTransferBuilder builder) {
		builder.add(this);
	}

	private final ColumnMetaData columnMetaData;

	private final String text;

	/**
	 * A foreign key icon.
	 */
	private static final ImageIcon FOREIGN_KEY_COLUMN_ICON = Icons
			.getDatabaseImageIcon("foreignKeyicon.png");

	/**
	 * A primary key icon.
	 */
	private static final ImageIcon PRIMARY_KEY_COLUMN_ICON = Icons
			.getDatabaseImageIcon("keycolomnIcon.png");
}
