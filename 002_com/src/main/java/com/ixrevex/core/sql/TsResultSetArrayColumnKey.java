/*
 * Represents one result-set column as a TsString whose text is the column's canonical name,
 * alongside its optional catalog, schema, table and label, its column name and its JDBC type. Keys
 * come from JDBC ResultSetMetaData, from parsing text as a one-item SQL select list through a
 * soft-valued cache, or from an archive stream that writes each present part under its own field
 * number. equalsIgnoreCase compares two keys loosely, so a bare column name can match a fully
 * qualified one.
 */
package com.ixrevex.core.sql;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.compiler.Sql99Compiler;
import com.ixrevex.core.sql.construct.SqlDerivedColumn;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlSelectList;
import com.ixrevex.core.sql.construct.SqlSelectSublistList;
import com.ixrevex.core.sql.generator.SqlAbstractConstructVisitor;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import org.slf4j.Marker;

public final class TsResultSetArrayColumnKey extends TsString {

	/**
	 * Writes and reads keys as tagged string fields; columnType is never written, so every
	 * unarchived key comes back as Types.OTHER.
	 */
	private static final class TsResultSetArrayColumnKeyArchiver
			extends AbstractArchiver<TsResultSetArrayColumnKey> {

		/**
		 * Field numbers are the on-disk tags; renumbering them would misread archives written
		 * earlier.
		 */
		private static final class FieldNumbers {
			public static final int CATALOG_NAME = 1;
			public static final int COLUMN_LABEL = 2;
			public static final int COLUMN_NAME = 3;
			public static final int SCHEMA_NAME = 4;
			public static final int TABLE_NAME = 5;
		}

		@Override
		public void _archive(final TsResultSetArrayColumnKey column, final ArchiveWriter writer) {
			// Absent optional parts are simply not written, which unarchive reads back as
			// Optional.absent().
			if (column.getCatalogName().isPresent()) {
				writer.writeString(FieldNumbers.CATALOG_NAME, column.getCatalogName().get().asString());
			}

			if (column.getColumnLabel().isPresent()) {
				writer.writeString(FieldNumbers.COLUMN_LABEL, column.getColumnLabel().get().asString());
			}

			// The column name is written unconditionally, even when empty, because it is the one
			// non-optional part.
			writer.writeString(FieldNumbers.COLUMN_NAME, column.getColumnName().asString());

			if (column.getSchemaName().isPresent()) {
				writer.writeString(FieldNumbers.SCHEMA_NAME, column.getSchemaName().get().asString());
			}

			if (column.getTableName().isPresent()) {
				writer.writeString(FieldNumbers.TABLE_NAME, column.getTableName().get().asString());
			}
		}

		@Override
		public int getId() {
			return 0x16;
		}

		@Override
		public TsResultSetArrayColumnKey unarchive(final ArchiveReader reader) {
			Optional<TsString> catalogName = Optional.absent();
			Optional<TsString> columnLabel = Optional.absent();
			// If no COLUMN_NAME field is read this stays null and the constructor's checkNotNull
			// rejects the archive.
			TsString columnName = null;
			Optional<TsString> schemaName = Optional.absent();
			Optional<TsString> tableName = Optional.absent();

			// Fields may come in any order; a repeated tag overwrites the earlier value.
			while (!reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {
				case FieldNumbers.CATALOG_NAME:
					catalogName = Optional.of(TsString.valueOf(reader.readString(tag)));
					break;

				case FieldNumbers.COLUMN_LABEL:
					columnLabel = Optional.of(TsString.valueOf(reader.readString(tag)));
					break;

				case FieldNumbers.COLUMN_NAME:
					columnName = TsString.valueOf(reader.readString(tag));
					break;

				case FieldNumbers.SCHEMA_NAME:
					schemaName = Optional.of(TsString.valueOf(reader.readString(tag)));
					break;

				case FieldNumbers.TABLE_NAME:
					tableName = Optional.of(TsString.valueOf(reader.readString(tag)));
					break;

				// Unknown field numbers are skipped rather than rejected, so archives carrying
				// extra fields still load.
				default:
					reader.skipField(tag);
				}
			}

			return new TsResultSetArrayColumnKey(catalogName, columnLabel, columnName, Types.OTHER,
					schemaName, tableName);
		}

	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * Parsed keys are cached per input text, so repeated lookups of the same name return the
	 * cached instance while it is still softly reachable.
	 */
	public static TsResultSetArrayColumnKey parse(final TsString key) {
		// Empty text is rejected here, before the cache loader would try to parse it.
		if (key.isEmpty()) {
			throw new TsIllegalArgumentException("empty result set column key");
		}

		try {
			return parseCache.get(key);
		} catch (ExecutionException e) {
			throw TsException.wrap(e);
		}
	}

	/* package */ static TsResultSetArrayColumnKey fromResultSetMetaData(final ResultSetMetaData resultSetMetaData,
			final int columnIndex) throws SQLException {
		// catalogName is a fixed empty string, so keys built from metadata never carry a catalog.
		final String catalogName = "";
		final TsString columnName = TsString.valueOf(resultSetMetaData.getColumnName(columnIndex));
		String columnLabel = resultSetMetaData.getColumnLabel(columnIndex);
		final int columnType = resultSetMetaData.getColumnType(columnIndex);
		final String schemaName = resultSetMetaData.getSchemaName(columnIndex);
		final String tableName = resultSetMetaData.getTableName(columnIndex);

		// With neither name nor label, a synthetic label is used, e.g. column index 3 gives
		// "UNNAMED_COLUMN_3", which satisfies the constructor's name-or-label rule.
		if (columnName.isEmpty() && columnLabel.isEmpty()) {
			columnLabel = "UNNAMED_COLUMN_" + columnIndex;
		}

		// The label is kept only when non-empty and different from the name; e.g. name "ID" and
		// label "ID" drop the label, so with schema "PUBLIC" and table "USERS" the canonical text
		// is "PUBLIC.USERS.ID", while label "USER_ID" makes it "USER_ID".
		return new TsResultSetArrayColumnKey(
				catalogName != null && !catalogName.isEmpty() ? Optional.of(TsString.valueOf(catalogName)) :
						Optional.absent(),
				!columnLabel.isEmpty() && !columnLabel.equals(columnName.asString()) ?
						Optional.of(TsString.valueOf(columnLabel)) :
						Optional.absent(),
				columnName,
				columnType,
				schemaName != null && !schemaName.isEmpty() ? Optional.of(TsString.valueOf(schemaName)) :
						Optional.absent(),
				tableName != null && !tableName.isEmpty() ? Optional.of(TsString.valueOf(tableName)) :
						Optional.absent());
	}

	/**
	 * A present label wins outright; otherwise present catalog, schema and table are joined with
	 * dots in front of the column name, e.g. table "T" and column "C" give "T.C".
	 */
	private static String __buildCanonicalName(final Optional<TsString> catalogName,
			final Optional<TsString> columnLabel, final TsString columnName, final Optional<TsString> schemaName,
			final Optional<TsString> tableName) {
		if (columnLabel.isPresent()) {
			return columnLabel.get().asString();
		}

		final StringBuilder canonicalNameBuilder = new StringBuilder();
		if (catalogName.isPresent()) {
			canonicalNameBuilder.append(catalogName.get().asString()).append(".");
		}
		if (schemaName.isPresent()) {
			canonicalNameBuilder.append(schemaName.get().asString()).append(".");
		}
		if (tableName.isPresent()) {
			canonicalNameBuilder.append(tableName.get().asString()).append(".");
		}
		return canonicalNameBuilder.append(columnName.asString()).toString();
	}

	public TsResultSetArrayColumnKey(final Optional<TsString> catalogName, final Optional<TsString> columnLabel,
			final TsString columnName, final int columnType, final Optional<TsString> schemaName,
			final Optional<TsString> tableName) {
		this(__buildCanonicalName(catalogName, columnLabel, columnName, schemaName, tableName), catalogName,
				columnLabel, columnName, columnType, schemaName, tableName);
	}

	/**
	 * Takes the canonical text explicitly so the parse paths can keep the caller's own spelling of
	 * the key as its string value.
	 */
	private TsResultSetArrayColumnKey(final String canonicalName, final Optional<TsString> catalogName,
			final Optional<TsString> columnLabel, final TsString columnName, final int columnType,
			final Optional<TsString> schemaName, final Optional<TsString> tableName) {
		super(canonicalName);

		// Present optionals must be non-empty, which is why the factory methods map empty strings
		// to Optional.absent().
		this.catalogName = Preconditions.checkNotNull(catalogName);
		if (catalogName.isPresent() && catalogName.get().isEmpty()) {
			throw new TsIllegalArgumentException("empty catalogName");
		}
		this.columnLabel = Preconditions.checkNotNull(columnLabel);
		if (columnLabel.isPresent() && columnLabel.get().isEmpty()) {
			throw new TsIllegalArgumentException("empty columnLabel");
		}
		this.columnName = Preconditions.checkNotNull(columnName);
		// An empty column name is allowed only with a label, since the label then supplies the
		// canonical text.
		if (columnName.isEmpty() && !columnLabel.isPresent()) {
			throw new TsIllegalArgumentException("empty columnName and no columnLabel");
		}
		this.columnType = columnType;
		this.schemaName = Preconditions.checkNotNull(schemaName);
		if (schemaName.isPresent() && schemaName.get().isEmpty()) {
			throw new TsIllegalArgumentException("empty schemaName");
		}
		this.tableName = Preconditions.checkNotNull(tableName);
		if (tableName.isPresent() && tableName.get().isEmpty()) {
			throw new TsIllegalArgumentException("empty tableName");
		}
	}

	/**
	 * Matches in stages: same text, then equal labels, then label-to-name cross matches, then
	 * column name plus each qualifier in turn, where a qualifier missing on either side ends the
	 * check as a match, e.g. "ID" matches "USERS.ID" but "A.ID" does not match "B.ID".
	 */
	public boolean equalsIgnoreCase(final TsResultSetArrayColumnKey other) {
		// First, try the simplest cases...
		if (this.asString().equalsIgnoreCase(other.asString())) {
			return true;
		} else if (this.columnLabel.isPresent() && other.getColumnLabel().isPresent()
				&& this.columnLabel.get().equalsIgnoreCase(other.getColumnLabel().get())) {
			return true;
		} else if (!this.columnName.equalsIgnoreCase(other.columnName)) {
			if (this.columnLabel.isPresent()) {
				if (this.columnLabel.get().equalsIgnoreCase(other.columnName)) {
					return true;
				}
			} else if (other.columnLabel.isPresent()) {
				if (this.columnName.equalsIgnoreCase(other.columnLabel.get())) {
					return true;
				}
			}

			return false;
		}

		// Qualifiers are compared outward from table to schema to catalog, and comparison stops at
		// the first level not known on both sides.
		if (this.tableName.isPresent() && other.tableName.isPresent()) {
			if (!this.tableName.get().equalsIgnoreCase(other.tableName.get())) {
				// The columnName matches, but the tableName does not...
				return false;
			}
		} else {
			return true;
		}

		if (this.schemaName.isPresent() && other.schemaName.isPresent()) {
			if (!this.schemaName.get().equalsIgnoreCase(other.schemaName.get())) {
				// The columnName and tableName match, but the schemaName does not...
				return false;
			}
		} else {
			return true;
		}

		if (this.catalogName.isPresent() && other.catalogName.isPresent()) {
			if (!this.catalogName.get().equalsIgnoreCase(other.catalogName.get())) {
				// The columnName, tableName, and schemaName match, but the catalog name does not...
				return false;
			}
		} else {
			return true;
		}

		// All existing fields match...
		return true;
	}

	@Override
	public boolean equalsIgnoreCaseAndType(final TsObject other) {
		if (other instanceof TsResultSetArrayColumnKey) {
			return equalsIgnoreCase((TsResultSetArrayColumnKey) other);
		} else {
			// Any other object is turned into text and parsed into a key, so empty text throws
			// from parse.
			return equalsIgnoreCase(TsResultSetArrayColumnKey.parse(TsString.valueOf(other)));
		}
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	public Optional<TsString> getCatalogName() {
		return catalogName;
	}

	public Optional<TsString> getColumnLabel() {
		return columnLabel;
	}

	public TsString getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public Optional<TsString> getSchemaName() {
		return schemaName;
	}

	public Optional<TsString> getTableName() {
		return tableName;
	}

	/**
	 * Logs only the canonical text, not the separate parts that _toStringHelper lists.
	 */
	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		return asString();
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("catalogName", catalogName.orNull())
				.add("columnLabel", columnLabel.orNull())
				.add("columnName", columnName)
				.add("columnType", columnType)
				.add("schemaName", schemaName.orNull())
				.add("tableName", tableName.orNull());
	}

	/**
	 * Soft values let the garbage collector drop cached keys under memory pressure; they are
	 * rebuilt on the next lookup.
	 */
	private static final LoadingCache<TsString, TsResultSetArrayColumnKey> parseCache =
			CacheBuilder.newBuilder().softValues().build(new CacheLoader<TsString, TsResultSetArrayColumnKey>() {
				@Override
				public TsResultSetArrayColumnKey load(final TsString key) throws Exception {
					final SqlSelectList selectList;
					try {
						selectList = Sql99Compiler.getInstance().parseSelectList(key);
					} catch (CompilerException e) {
						TsInterpreter.getCurrentLoggerStatic().debug(CoreLogMarkers.DATA_SOURCE,
								"unable to parse column key '{}'", key.asString());

						// Text the SQL parser rejects becomes a bare column name with the key's
						// own text, so parse never fails on syntax alone.
						return new TsResultSetArrayColumnKey(key.asString(),
								Optional.absent(),	// catalogName
								Optional.absent(),	// columnLabel
								key,	// columnName
								Types.OTHER,	// columnType
								Optional.absent(),	// schemaName
								Optional.absent());	// tableName
					}

					// The input must parse as exactly one select item; a list such as "a, b" fails
					// this check with IllegalStateException.
					final SqlSelectSublistList selectSublists = (SqlSelectSublistList) selectList;
					Preconditions.checkState(selectSublists.size() == 1);
					TsResultSetArrayColumnKey ret = selectSublists.get(0).accept(
							new SqlAbstractConstructVisitor<TsResultSetArrayColumnKey>() {
						@Override
						public TsResultSetArrayColumnKey visitDerivedColumnAs(
								final SqlDerivedColumn.DerivedColumnAs construct) {
							// The aliased expression is resolved first; if it yields nothing, the
							// null falls through to the bare-name fallback below.
							final TsResultSetArrayColumnKey ret = construct.getValueExpression().accept(this);
							if (ret == null) {
								return null;
							}
							// The AS alias becomes the label and, through the public constructor,
							// also the canonical text, e.g. "t.c AS x" has text "x", table "t" and
							// column "c".
							final TsString columnAlias =
									TsString.valueOf(construct.getAsClause().getColumnName().getText());

							return new TsResultSetArrayColumnKey(
									ret.getCatalogName(),
									Optional.of(columnAlias),
									ret.getColumnName(),
									ret.getColumnType(),
									ret.getSchemaName(),
									ret.getTableName());
						}

						@Override
						public TsResultSetArrayColumnKey visitIdentifierChain(
								final SqlIdentifierChain construct) {
							// Parts are read from the right: last is the column, then table,
							// schema and catalog, e.g. "cat.sch.tbl.col" fills all four, "tbl.col"
							// fills only the table, and parts beyond four are ignored.
							final TsString columnName =
									TsString.valueOf(construct.get(construct.size() - 1).getText());
							final Optional<TsString> tableName;
							if (construct.size() > 1) {
								tableName = Optional.of(TsString.valueOf(
										construct.get(construct.size() - 2).getText()));
							} else {
								tableName = Optional.absent();
							}
							final Optional<TsString> schemaName;
							if (construct.size() > 2) {
								schemaName = Optional.of(TsString.valueOf(
										construct.get(construct.size() - 3).getText()));
							} else {
								schemaName = Optional.absent();
							}
							final Optional<TsString> catalogName;
							if (construct.size() > 3) {
								catalogName = Optional.of(TsString.valueOf(
										construct.get(construct.size() - 4).getText()));
							} else {
								catalogName = Optional.absent();
							}
							// Keeps the whole input text as the canonical string rather than
							// rebuilding it from the parts.
							return new TsResultSetArrayColumnKey(
									key.asString(),
									catalogName,
									Optional.absent(),	// columnLabel
									columnName,
									Types.OTHER,	// columnType
									schemaName,
									tableName);
						}

						@Nullable
						@Override
						protected TsResultSetArrayColumnKey _visitDefault(final SqlConstruct construct) {
							final TsString text;
							// Numeric literals use plain notation, so a value written with an
							// exponent such as 1E+3 gives the column name "1000".
							if (construct instanceof NumberAstNode) {
								text = TsString.valueOf(((NumberAstNode)construct).getNumber().toPlainString());
							} else if (construct instanceof TextAstNode) {
								text = TsString.valueOf(((TextAstNode)construct).getText());
							} else {
								// Any other construct, such as an expression or function call,
								// returns null so the caller falls back to the raw text.
								return null;
							}

							return new TsResultSetArrayColumnKey(
									text.asString(),	// canonicalName
									Optional.absent(),	// catalogName
									Optional.absent(),	// columnLabel
									text,	// columnName
									Types.OTHER,	// columnType
									Optional.absent(),	// schemaName
									Optional.absent());	// tableName
						}
					});

					// A null visitor result means the item is not a plain column reference or
					// literal, so the whole key text is used as the column name.
					if (ret == null) {
						ret = new TsResultSetArrayColumnKey(key.asString(),
								Optional.absent(),	// catalogName
								Optional.absent(),	// columnLabel
								key,	// columnName
								Types.OTHER,	// columnType
								Optional.absent(),	// schemaName
								Optional.absent());	// tableName
					}

					return ret;
				}
			});

	private final Optional<TsString> catalogName;

	private final Optional<TsString> columnLabel;

	private final TsString columnName;

	/**
	 * Holds the JDBC type from metadata; keys that are parsed or unarchived always get
	 * Types.OTHER.
	 */
	private final int columnType;

	private final Optional<TsString> schemaName;

	private final Optional<TsString> tableName;

	/**
	 * One shared archiver serves both getArchiver and getArchiverStatic.
	 */
	private static final Archiver archiver = new TsResultSetArrayColumnKeyArchiver();

}
