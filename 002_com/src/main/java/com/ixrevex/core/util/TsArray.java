package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.comparator.ComparatorFactory;
import com.ixrevex.core.comparator.ComparatorRegistry;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDefaultConfiguration;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsCopyOnWriteSubscriptSettable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsEncodeable;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberFormatException;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Marker;

public class TsArray
		implements
			Archivable,
			TsAssignmentCopyable,
			TsDeepCopyable,
			TsSizeable,
			TsCopyOnWriteSubscriptSettable<TsArray>,
			TsEncodeable,
			TsLegacyObject,
			TsSubscriptGettable {
	public static final class Builder {
		public Builder addCell(TsText cell) {
			cell = TsCompiledObjects.cloneWithoutAstNode(cell);
			
			// The current row is the last one added. Calling addCell before addRow fails the
			// checkState in __getCurrentRow.
			final List<TsText> currentRow = __getCurrentRow();
			currentRow.add(cell);
			
			/*
			 * Add undefined to the column names.
			 */
			final List<TsText> columnNames = __getColumnNames();
			// Column names are padded so the header row is at least as long as the longest row.
			// build() still rejects rows of different lengths.
			while (columnNames.size() < currentRow.size()) {
				columnNames.add(TsUndefined.getInstance());
			}
			
			return this;
		}
		
		public Builder addColumnName(final String columnName) {
			return addColumnName(TsString.valueOf(columnName));
		}
		
		public Builder addColumnName(final TsObject columnName) {
			if ( ! (columnName instanceof TsText)) {
				throw new TsIllegalArgumentException(
						"array column names must be scalars");
			}
			return addColumnName((TsText) columnName);
		}
		
		public Builder addColumnName(final TsText columnName) {
			
			/*
			 * Column names can only be added before any rows.
			 */
			Preconditions.checkState(array.size() == 1);
			
			__getColumnNames().add(TsCompiledObjects.cloneWithoutAstNode(
					columnName));
			return this;
		}
		
		public Builder addRow() {
			final List<TsText> row;
			if (columnCapacity == 0) {
				row = Lists.newArrayList();
			} else {
				row = Lists.newArrayListWithCapacity(columnCapacity);
			}
			
			/*
			 * Add undefined row name to match the implicit undefined column
			 * name.
			 */
			row.add(TsUndefined.getInstance());
			
			array.add(row);
			return this;
		}
		
		public Builder addRow(final TsArrayRow row) {
			// The row argument's columns() yields data cells only, starting at column 1, so a new
			// undefined row name is put in front.
			final List<TsText> rowList = Lists.newArrayListWithCapacity(row.size() + 1);
			
			/*
			 * Add undefined row name
			 */
			rowList.add(0, TsUndefined.getInstance());
			
			for (final TsText cell : row.columns()) {
				rowList.add(cell);
			}
			array.add(rowList);
			
			/*
			 * Add undefined to the column names.
			 */
			final List<TsText> columnNames = __getColumnNames();
			while (columnNames.size() < rowList.size()) {
				columnNames.add(TsUndefined.getInstance());
			}
			
			return this;
		}
		
		public TsArray build() {
			// Every row, including the column-name row at index 0, must have the same length as
			// the first. An empty builder still holds the header row, so columnCount is never left
			// at -1 in practice.
			int columnCount = -1;
			int rowI = 0;
			for (final Collection<? extends TsText> row : array) {
				if (columnCount == -1) {
					/*
					 * Record the first row's column count.
					 */
					columnCount = row.size();
				} else if (row.size() != columnCount) {
					throw new TsIllegalArgumentException(String.format(
							"row %s has %s columns, expected %s", rowI, row.size(),
							columnCount));
				}
				++rowI;
			}
			if (columnCount == -1) {
				columnCount = 0;
			}
			
			final TsText[][] arrayCopy = new TsText[array.size()][columnCount];
			rowI = 0;
			for (final Collection<? extends TsText> row : array) {
				int columnI = 0;
				for (final TsText cell : row) {
					arrayCopy[rowI][columnI] = Preconditions.checkNotNull(cell);
					++columnI;
				}
				++rowI;
			}
			
			return new TsArray(arrayCopy, default_, toTextAttributes);
		}
		
		public Builder setColumnNames(final TsArray template) {
			// Appends template column names 1 to numCols(). The header already holds an undefined
			// entry for the row-name column.
			for (int col = 1; col <= template.numCols(); ++col) {
				__getColumnNames().add(template.get(0, col));
			}
			return this;
		}
		
		public Builder setDefault(final TsText default_) {
			this.default_ = Optional.of(TsCompiledObjects.cloneWithoutAstNode(default_));
			return this;
		}
		
		public Builder setRowName(final String rowName) {
			return setRowName(TsString.valueOf(rowName));
		}
		
		public Builder setRowName(final TsText rowName) {
			__getCurrentRow().set(0, TsCompiledObjects.cloneWithoutAstNode(
					rowName));
			return this;
		}
		
		public Builder setToTextAttributes(
				final Optional<ToTextAttributes> toTextAttributes) {
			this.toTextAttributes = Preconditions.checkNotNull(toTextAttributes);
			return this;
		}
		
		public Builder setToTextAttributes(
				final ToTextAttributes toTextAttributes) {
			this.toTextAttributes = Optional.of(toTextAttributes);
			return this;
		}
		
		private Builder() {
			this(0, 0);
		}
		
		private Builder(final int rowCapacity, final int columnCapacity) {
			Preconditions.checkArgument(rowCapacity >= 0);
			Preconditions.checkArgument(columnCapacity >= 0);
			
			this.columnCapacity = columnCapacity;
			
			if (rowCapacity == 0) {
				// One slot is enough for the header row added below.
				this.array = Lists.newArrayListWithExpectedSize(1);
			} else {
				this.array = Lists.newArrayListWithCapacity(rowCapacity);
			}
			
			final List<TsText> columnNames;
			if (columnCapacity == 0) {
				columnNames = Lists.newArrayList();
			} else {
				// One extra slot for the row-name column's header entry.
				columnNames = Lists.newArrayListWithCapacity(columnCapacity + 1);
			}
			
			/*
			 * Implicitly add a column name for the row names.
			 */
			columnNames.add(TsUndefined.getInstance());
			
			// array[0] is always the column-name row. __getColumnNames relies on this.
			array.add(columnNames);
		}
		
		private List<TsText> __getColumnNames() {
			return array.get(0);
		}
		
		private List<TsText> __getCurrentRow() {
			// Row 0 is the header, so at least one addRow must have happened.
			Preconditions.checkState(array.size() > 1);
			return array.get(array.size() - 1);
		}
		
		private final List<List<TsText>> array;
		
		private Optional<TsText> default_ = Optional.absent();
		
		private final int columnCapacity;
		
		private Optional<ToTextAttributes> toTextAttributes = Optional.absent();
	}
	
	/**
	 * Combines an index into the passed array's column names with a
	 * requested TsComparator.
	 * 
	 * @see ParseColumnComparatorsFlag
	 * @see ColumnComparators
	 */
	public static final class ColumnComparator {
		public ColumnComparator(final int columnIndex,
				final TsComparator comparator) {
			this.columnIndex = columnIndex;
			this.comparator = Preconditions.checkNotNull(comparator);
		}
		
		public final int getColumnIndex() {
			return columnIndex;
		}
		
		public final TsComparator getComparator() {
			return comparator;
		}
		
		private final int columnIndex;
		
		private final TsComparator comparator;
	}
	
	/**
	 * A set of ColumnComparator that's suitable for passing to Java's sort
	 * functions. Only used by TsArray.
	 */
	public static final class ColumnComparators
			implements
				Comparator<TsText[]> {
		@Override
		public final int compare(final TsText[] leftRow,
				final TsText[] rightRow) {
			// Columns are compared in list order. The first non-zero result decides, and rows
			// equal in every listed column compare as 0.
			for (final ColumnComparator columnComparator : columnComparators) {
				final TsText leftCell = leftRow[columnComparator.getColumnIndex()];
				final TsText rightCell = rightRow[columnComparator.getColumnIndex()];
				
				final int ret = columnComparator.getComparator().compare(
						leftCell, rightCell);
				if (ret != 0) {
					return ret;
				}
			}
			return 0;
		}
		
		private ColumnComparators(
				final ImmutableList<ColumnComparator> columnComparators) {
			this.columnComparators = Preconditions.checkNotNull(columnComparators);
		}
		
		private final ImmutableList<ColumnComparator> columnComparators;
	}
	
	public enum ParseColumnComparatorsFlag {
		PARSE_DIRECTION;
	}
	
	public static final class ParseColumnComparatorsFlags {
		public static final ImmutableSet<ParseColumnComparatorsFlag> EMPTY
			= ImmutableSet.of();
		public static final ImmutableSet<ParseColumnComparatorsFlag>
			PARSE_DIRECTION = ImmutableSet.of(
					ParseColumnComparatorsFlag.PARSE_DIRECTION);
	}
	
	/**
	 * Rules for converting a TsArray to TsText.
	 */
	public static final class ToTextAttributes {
		public static final class Builder {
			public Builder(final ToTextAttributes template) {
				arrayPrefix = template.arrayPrefix;
				arraySuffix = template.arraySuffix;
				columnEncoding = template.columnEncoding;
				columnPrefix = template.columnPrefix;
				columnSeparator = template.columnSeparator;
				columnSuffix = template.columnSuffix;
				rowPrefix = template.rowPrefix;
				rowSeparator = template.rowSeparator;
				rowSuffix = template.rowSuffix;
			}
			
			public ToTextAttributes build() {
				return new ToTextAttributes(arrayPrefix, arraySuffix,
						columnEncoding, columnPrefix, columnSeparator,
						columnSuffix, rowPrefix, rowSeparator, rowSuffix);
			}
			
			public Builder setArrayPrefix(
					final Optional<TsString> arrayPrefix) {
				this.arrayPrefix = arrayPrefix;
				return this;
			}
			
			public Builder setArrayPrefix(
					final TsString arrayPrefix) {
				return setArrayPrefix(Optional.of(arrayPrefix));
			}
			
			public Builder setArraySuffix(
					final Optional<TsString> arraySuffix) {
				this.arraySuffix = arraySuffix;
				return this;
			}
			
			public Builder setArraySuffix(
					final TsString arraySuffix) {
				return setArraySuffix(Optional.of(arraySuffix));
			}
			
			public Builder setColumnEncoding(
					final Optional<TsString> columnEncoding) {
				this.columnEncoding = columnEncoding;
				return this;
			}
			
			public Builder setColumnEncoding(
					final TsString columnEncoding) {
				return setColumnEncoding(Optional.of(columnEncoding));
			}
			
			public Builder setColumnPrefix(
					final Optional<TsString> columnPrefix) {
				this.columnPrefix = columnPrefix;
				return this;
			}
			
			public Builder setColumnPrefix(
					final TsString columnPrefix) {
				return setColumnPrefix(Optional.of(columnPrefix));
			}
			
			public Builder setColumnSeparator(
					final Optional<TsString> columnSeparator) {
				this.columnSeparator = columnSeparator;
				return this;
			}
			
			public Builder setColumnSeparator(
					final TsString columnSeparator) {
				return setColumnSeparator(Optional.of(columnSeparator));
			}
			
			public Builder setColumnSuffix(
					final Optional<TsString> columnSuffix) {
				this.columnSuffix = columnSuffix;
				return this;
			}
			
			public Builder setColumnSuffix(
					final TsString columnSuffix) {
				return setColumnSuffix(Optional.of(columnSuffix));
			}
			
			public Builder setRowPrefix(
					final Optional<TsString> rowPrefix) {
				this.rowPrefix = rowPrefix;
				return this;
			}
			
			public Builder setRowPrefix(
					final TsString rowPrefix) {
				return setRowPrefix(Optional.of(rowPrefix));
			}
			
			public Builder setRowSeparator(
					final Optional<TsString> rowSeparator) {
				this.rowSeparator = rowSeparator;
				return this;
			}
			
			public Builder setRowSeparator(
					final TsString rowSeparator) {
				return setRowSeparator(Optional.of(rowSeparator));
			}
			
			public Builder setRowSuffix(
					final Optional<TsString> rowSuffix) {
				this.rowSuffix = rowSuffix;
				return this;
			}
			
			public Builder setRowSuffix(
					final TsString rowSuffix) {
				return setRowSuffix(Optional.of(rowSuffix));
			}
			
			private Builder() {
				arrayPrefix = Optional.absent();
				arraySuffix = Optional.absent();
				columnEncoding = Optional.absent();
				columnPrefix = Optional.absent();
				columnSeparator = Optional.absent();
				columnSuffix = Optional.absent();
				rowPrefix = Optional.absent();
				rowSeparator = Optional.absent();
				rowSuffix = Optional.absent();
			}
			
			private Optional<TsString> arrayPrefix;
			private Optional<TsString> arraySuffix;
			private Optional<TsString> columnEncoding;
			private Optional<TsString> columnPrefix;
			private Optional<TsString> columnSeparator;
			private Optional<TsString> columnSuffix;
			private Optional<TsString> rowPrefix;
			private Optional<TsString> rowSeparator;
			private Optional<TsString> rowSuffix;
		}
		
		public static Builder builder() {
			return new Builder();
		}
		
		public static Builder builder(
				final Optional<ToTextAttributes> template) {
			if (template.isPresent()) {
				return builder(template.get());
			}
			return builder();
		}
		
		public static Builder builder(final ToTextAttributes template) {
			return new Builder(template);
		}
		
		/**
		 * An empty keyword map gives absent, not an all-absent attributes object. Keys are matched
		 * ignoring case, and unknown keys are ignored.
		 */
		public static Optional<ToTextAttributes> copyOf(
				final TsImmutableMultimap<TsString, TsObject> kwds) {
			Preconditions.checkNotNull(kwds);
			
			/*
			 * If the caller is letting us construct it, there must be something
			 * to construct.
			 */
			if (kwds.isEmpty()) {
				return Optional.absent();
			}
			
			Optional<TsString> arrayPrefix = Optional.absent();
			Optional<TsString> arraySuffix = Optional.absent();
			Optional<TsString> columnEncoding = Optional.absent();
			Optional<TsString> columnPrefix = Optional.absent();
			Optional<TsString> columnSeparator = Optional.absent();
			Optional<TsString> columnSuffix = Optional.absent();
			Optional<TsString> rowPrefix = Optional.absent();
			Optional<TsString> rowSeparator = Optional.absent();
			Optional<TsString> rowSuffix = Optional.absent();
			
			for (final Map.Entry<TsString, TsObject> kwd : kwds.entries()) {
				switch (kwd.getKey().asString().toLowerCase()) {
					case "aprefix":
						arrayPrefix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "asuffix":
						arraySuffix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "cencoding":
						columnEncoding = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "csep":
						columnSeparator = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "cprefix":
						columnPrefix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "csuffix":
						columnSuffix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "rsep":
						rowSeparator = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "rprefix":
						rowPrefix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					case "rsuffix":
						rowSuffix = Optional.of(TsString.valueOf(
								kwd.getValue()));
						break;
					default:
						/*
						 * Ignore it.
						 */
						break;
				}
			}
			return Optional.of(new ToTextAttributes(arrayPrefix, arraySuffix,
					columnEncoding, columnPrefix, columnSeparator, columnSuffix,
					rowPrefix, rowSeparator, rowSuffix));
		}
		
		public ToTextAttributes(final Optional<TsString> arrayPrefix,
				final Optional<TsString> arraySuffix,
				final Optional<TsString> columnEncoding,
				final Optional<TsString> columnPrefix,
				final Optional<TsString> columnSeparator,
				final Optional<TsString> columnSuffix,
				final Optional<TsString> rowPrefix,
				final Optional<TsString> rowSeparator,
				final Optional<TsString> rowSuffix) {
			this.arrayPrefix = Preconditions.checkNotNull(arrayPrefix);
			this.arraySuffix = Preconditions.checkNotNull(arraySuffix);
			this.columnEncoding = Preconditions.checkNotNull(columnEncoding);
			this.columnPrefix = Preconditions.checkNotNull(columnPrefix);
			this.columnSeparator = Preconditions.checkNotNull(columnSeparator);
			this.columnSuffix = Preconditions.checkNotNull(columnSuffix);
			this.rowPrefix = Preconditions.checkNotNull(rowPrefix);
			this.rowSeparator = Preconditions.checkNotNull(rowSeparator);
			this.rowSuffix = Preconditions.checkNotNull(rowSuffix);
		}
		
		public ToTextAttributes(final TsInterpreter interpreter) {
			this.arrayPrefix = Optional.of(interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayPrefix());
			this.arraySuffix = Optional.of(interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArraySuffix());
			this.columnEncoding = Optional.of(interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayColEncoding());
			this.columnPrefix = Optional.of(interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayColPrefix());
			this.columnSeparator = Optional.of(
					interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayColSep());
			this.columnSuffix = Optional.of(
					interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayColSuffix());
			this.rowPrefix = Optional.of(
					interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayRowPrefix());
			this.rowSeparator = Optional.of(
					interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayRowSep());
			this.rowSuffix = Optional.of(
					interpreter.getCurrentScopeStack()
					.getConfigurationStack().getArrayRowSuffix());
		}
		
		public Optional<TsString> getArrayPrefix() {
			return arrayPrefix;
		}
		
		public Optional<TsString> getArraySuffix() {
			return arraySuffix;
		}
		
		public Optional<TsString> getColumnEncoding() {
			return columnEncoding;
		}
		
		public Optional<TsString> getColumnPrefix() {
			return columnPrefix;
		}
		
		public Optional<TsString> getColumnSeparator() {
			return columnSeparator;
		}
		
		public Optional<TsString> getColumnSuffix() {
			return columnSuffix;
		}
		
		public Optional<TsString> getRowPrefix() {
			return rowPrefix;
		}
		
		public Optional<TsString> getRowSeparator() {
			return rowSeparator;
		}
		
		public Optional<TsString> getRowSuffix() {
			return rowSuffix;
		}
		
		/**
		 * An absent other leaves this unchanged.
		 */
		public ToTextAttributes or(final Optional<ToTextAttributes> other) {
			if (other.isPresent()) {
				return this.or(other.get());
			}
			return this;
		}
		
		/**
		 * Creates a new ToTextAttributes by combining the given instance with
		 * this one, with values set in this one taking precedence over values
		 * in the given instance.
		 */
		public ToTextAttributes or(final ToTextAttributes other) {
			return new ToTextAttributes(
					arrayPrefix.isPresent()
					? arrayPrefix : other.arrayPrefix,
					arraySuffix.isPresent()
					? arraySuffix : other.arraySuffix,
					columnEncoding.isPresent()
					? columnEncoding : other.columnEncoding,
					columnPrefix.isPresent() ? columnPrefix : other.columnPrefix,
					columnSeparator.isPresent()
					? columnSeparator : other.columnSeparator,
					columnSuffix.isPresent()
					? columnSuffix : other.columnSuffix,
					rowPrefix.isPresent() ? rowPrefix : other.rowPrefix,
					rowSeparator.isPresent() ? rowSeparator : other.rowSeparator,
					rowSuffix.isPresent() ? rowSuffix : other.rowSuffix);
		}
		
		@Override
		public String toString() {
			return MoreObjects.toStringHelper(this)
					.omitNullValues()
					.add("arrayPrefix", arrayPrefix.orNull())
					.add("arraySuffix", arraySuffix.orNull())
					.add("columnEncoding", columnEncoding.orNull())
					.add("columnPrefix", columnPrefix.orNull())
					.add("columnSeparator", columnSeparator.orNull())
					.add("columnSuffix", columnSuffix.orNull())
					.add("rowPrefix", rowPrefix.orNull())
					.add("rowSeparator", rowSeparator.orNull())
					.add("rowSuffix", rowSuffix.orNull())
					.toString();
		}
		
		/**
		 * Every field is present, so a chain of or() calls ending with DEFAULT yields attributes
		 * whose get() calls never fail.
		 */
		public static final ToTextAttributes DEFAULT
			= new ToTextAttributes(
					Optional.of(TsString.valueOf("<table style=\"border: 1px solid black;\">")),
					Optional.of(TsString.valueOf("</table>")),
					Optional.of(TsString.valueOf("NONE")),
					Optional.of(TsString.valueOf("<td style=\"border: 1px solid black;\">")),
					Optional.of(TsString.EMPTY),
					Optional.of(TsString.valueOf("</td>")),
					Optional.of(TsString.valueOf("<tr>")),
					Optional.of(TsString.EMPTY),
					Optional.of(TsString.valueOf("</tr>")));
		
		/**
		 * All fields absent. Used as the identity starting point for or() chains.
		 */
		public static final ToTextAttributes ABSENT
			= new ToTextAttributes(
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent(),
					Optional.<TsString>absent());
		
		private final Optional<TsString> arrayPrefix;
		private final Optional<TsString> arraySuffix;
		private final Optional<TsString> columnEncoding;
		private final Optional<TsString> columnPrefix;
		private final Optional<TsString> columnSeparator;
		private final Optional<TsString> columnSuffix;
		private final Optional<TsString> rowPrefix;
		private final Optional<TsString> rowSeparator;
		private final Optional<TsString> rowSuffix;
	}
	
	public static class TsArrayArchiver
			extends
				AbstractArchiver<TsArray> {
		@Override
		public void _archive(final TsArray array,
				final ArchiveWriter writer) {
			// Counts include the header row and the name column, so a 2x3 array writes 3 * 4 = 12
			// cells, row by row.
			final int colCount = array.numCols() + 1;
			final int rowCount = array.numRows() + 1;
			
			writer.writeUInt32(FieldNumbers.COL_COUNT, colCount);
			writer.writeUInt32(FieldNumbers.ROW_COUNT, rowCount);
			if (array.default_.isPresent()) {
				writer.writeTsObject(FieldNumbers.DEFAULT,
						array.default_.get());
			}
			for (int rowI = 0; rowI < rowCount; ++rowI) {
				for (int colI = 0; colI < colCount; ++colI) {
					writer.writeTsObject(FieldNumbers.CELL, array.get(rowI,
							colI));
				}
			}
		}
		
		@Override
		public int getId() {
			// Archive type identifier. Changing it makes earlier archives unreadable as TsArray.
			return 1;
		}
		
		@Override
		public TsArray unarchive(final ArchiveReader reader) {
			int colCount = -1;
			int rowCount = -1;
			final List<TsText> cells = new ArrayList<>();
			Optional<TsText> default_ = Optional.absent();
			
			// Fields may come in any order. Unknown field numbers are skipped, and a repeated
			// count field keeps its last value.
			while ( ! reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {
					case FieldNumbers.COL_COUNT:
						colCount = reader.readUInt32(tag);
						break;
					case FieldNumbers.ROW_COUNT:
						rowCount = reader.readUInt32(tag);
						break;
					case FieldNumbers.CELL:
						cells.add(TsCompiledObjects.cloneWithoutAstNode(
								reader.readTsObject(tag, TsText.class)));
						break;
					case FieldNumbers.DEFAULT:
						default_ = Optional.of(TsCompiledObjects.cloneWithoutAstNode(
								reader.readTsObject(tag, TsText.class)));
						break;
					default:
						reader.skipField(tag);
						break;
				}
			}
			
			if (colCount == -1) {
				throw new TsArchiveIoException("missing column count");
			}
			if (rowCount == -1) {
				throw new TsArchiveIoException("missing row count");
			}
			// The cell count must equal colCount * rowCount exactly. Cells are then laid out row
			// by row, in the order they were written.
			if (cells.size() != (colCount * rowCount)) {
				throw new TsArchiveIoException(String.format(
						"invalid cell count: expected %d, found %d",
						colCount * rowCount, cells.size()));
			}
			
			final TsText[][] array = new TsText[rowCount][colCount];
			int cellI = 0;
			for (int rowI = 0; rowI < rowCount; ++rowI) {
				for (int columnI = 0; columnI < colCount; ++columnI) {
					array[rowI][columnI] = cells.get(cellI++);
				}
			}
			
			// To-text attributes are not archived, so an unarchived array always has them absent.
			return new TsArray(array, default_, Optional.<ToTextAttributes>absent());
		}
		
		/**
		 * These numbers are part of the archive format and must stay stable.
		 */
		private static final class FieldNumbers {
			public static final int COL_COUNT = 1;
			public static final int ROW_COUNT = 2;
			public static final int DEFAULT = 3;
			public static final int CELL = 10;
		}
	}
	
	/**
	 * A single row of a TsArray.
	 */
	public static abstract class TsArrayRow extends TsArray {
		public final synchronized Iterable<TsText> columns() {
			if (columnIterable == null) {
				columnIterable = new ArrayRowColumnIterable();
			}
			return columnIterable;
		}
		
		/**
		 * A row view is a two-row grid (column names, then the row), so data is always at grid row
		 * 1.
		 */
		public final TsText get(final int columnI) {
			return super.get(1, columnI);
		}
		
		public final TsObject get(final TsObject columnKey) {
			return super.get(TsNumber.ONE, columnKey);
		}
		
		@Override
		public final TsObject getSubscripts(final TsInterpreter interpreter,
				final TsVariableSubscriptList indices)
				throws SubscriptsOutOfBoundsException {
			// One index addresses a column of this row. Two go through the full array lookup.
			if (indices.size() == 1) {
				try {
					return get(indices.get(0));
				} catch (final IndexOutOfBoundsException e) {
					throw new SubscriptsOutOfBoundsException(e, indices);
				}
			} else if (indices.size() == 2) {
				return super.getSubscripts(interpreter, indices);
			}
			throw new SubscriptsOutOfBoundsException(
					"expected one or two indices", indices);
		}
		
		@Override
		public final String toString() {
			final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(
					this);
			for (final TsText cell : columns()) {
				helper.addValue(cell);
			}
			return helper.toString();
		}
		
		/**
		 * Builds a 0x0 grid (only header and name column), so columns() yields nothing.
		 */
		protected TsArrayRow(final Optional<TsText> default_,
				final Optional<ToTextAttributes> toTextAttributes) {
			super(0, 0, default_, toTextAttributes);
		}
		
		protected TsArrayRow(final TsText[][] array,
				final Optional<TsText> default_,
				final Optional<ToTextAttributes> toTextAttributes) {
			super(array, default_, toTextAttributes);
		}
		
		private final class ArrayRowColumnIterable
				implements
					Iterable<TsText> {
			@Override
			public Iterator<TsText> iterator() {
				return new ArrayRowColumnIterator();
			}
		}
		
		private final class ArrayRowColumnIterator
				implements
					Iterator<TsText> {
			@Override
			public boolean hasNext() {
				// columnI is a grid index starting at 1, so the row-name cell is skipped and the
				// last data column is numCols().
				return columnI <= numCols();
			}
			
			@Override
			public TsText next() {
				return get(columnI++);
			}
			
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
			private int columnI = 1;
		}
		
		@Nullable
		private ArrayRowColumnIterable columnIterable = null;
	}
	
	private final class ArrayRowIterable
			implements
				Iterable<TsArrayRow> {
		@Override
		public final Iterator<TsArrayRow> iterator() {
			return new ArrayRowIterator();
		}
	}
	
	private final class ArrayRowIterator
			implements
				Iterator<TsArrayRow> {
		@Override
		public final boolean hasNext() {
			// Starts at 1, so the header row is never returned.
			return rowI < array.length;
		}
		
		@Override
		public final TsArrayRow next() {
			return row(rowI++);
		}
		
		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * A fresh iterator per call. The cached iterable holds no position.
		 */
		private ArrayRowIterator() {
			this(1);
		}
		
		private ArrayRowIterator(final int rowI) {
			this.rowI = rowI;
		}
		
		private int rowI;
	}
	
	/**
	 * A defined TsArray row.
	 */
	private static final class TsDefinedArrayRow
			extends
				TsArrayRow {
		private TsDefinedArrayRow(final TsText[][] array,
				final Optional<TsText> default_,
				final Optional<ToTextAttributes> toTextAttributes) {
			super(array, default_, toTextAttributes);
		}
	}
	
	/**
	 * A TsArrayRow of nothing but undefined cells.
	 */
	private static final class TsUndefinedArrayRow
			extends
				TsArrayRow {
		private TsUndefinedArrayRow(final Optional<TsText> default_,
				final Optional<ToTextAttributes> toTextAttributes) {
			super(default_, toTextAttributes);
		}
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static Builder builder(final int rowCapacity,
			final int columnCapacity) {
		return new Builder(rowCapacity, columnCapacity);
	}
	
	/**
	 * Creates a new, empty TsArray with no default value.
	 */
	public static TsArray create() {
		return create(0, 0, Optional.<TsText>absent(),
				Optional.<ToTextAttributes>absent());
	}
	
	/**
	 * Creates a new TsArray with the given dimensions and no default value.
	 * Cells, row names and column names will be undefined.
	 */
	public static TsArray create(final int rowCount, final int columnCount) {
		return create(rowCount, columnCount, Optional.<TsText>absent(),
				Optional.<ToTextAttributes>absent());
	}
	
	/**
	 * Creates a new TsArray with the given dimensions, default value and
	 * to-text attributes. Cells, row names and column names will be
	 * undefined.
	 */
	public static TsArray create(final int rowCount, final int columnCount,
			final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		// Negative sizes fail fast with the offending value in the message.
		Preconditions.checkArgument(rowCount >= 0, rowCount);
		Preconditions.checkArgument(columnCount >= 0, columnCount);
		
		/*
		 * Fast-path the creation of default TsArrays.
		 */
		if (rowCount == 0
				&& columnCount == 0
				&& ! default_.isPresent()
				&& ! toTextAttributes.isPresent()) {
			return EMPTY;
		}
		return new TsArray(rowCount, columnCount, default_, toTextAttributes);
	}
	
	/**
	 * Creates a new TsArray with the given dimensions and to-text attributes
	 * and no default value. Row and column names will be left undefined.
	 */
	public static TsArray create(final int rowCount, final int columnCount,
			final ToTextAttributes toTextAttributes) {
		return create(rowCount, columnCount, Optional.<TsText>absent(),
				Optional.of(toTextAttributes));
	}
	
	/**
	 * Creates a new, empty TsArray with no default value, and with the given
	 * to-text attributes.
	 */
	public static TsArray create(
			final Optional<ToTextAttributes> toTextAttributes) {
		return create(Optional.<TsText>absent(), toTextAttributes);
	}
	
	/**
	 * Creates a new, empty TsArray with the given default value and to-text
	 * attributes (may be absent).
	 */
	public static TsArray create(final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		return create(0, 0, default_, toTextAttributes);
	}
	
	public static Archiver getArchiverStatic() {
		return archiver;
	}
	
	/**
	 * Parses {@code value} into a TsArray. Uses the TsInterpreter's
	 * configured column and row delimiters.
	 */
	public static TsArray parse(final TsInterpreter interpreter,
			final TsString value, final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		return parse(interpreter.getCurrentScopeStack().getConfigurationStack()
				.getArrayColDelim(), interpreter.getCurrentScopeStack()
				.getConfigurationStack().getDefaultConfiguration(),
				interpreter.getCurrentScopeStack().getConfigurationStack()
				.getArrayRowDelim(), value, default_, toTextAttributes);
	}
	
	/**
	 * Parses {@code value} into a TsArray. Row and column names are left
	 * undefined.
	 * 
	 * @param cdelim
	 *            Column delimiter.
	 * @param defaultConfiguration
	 *            TsDefaultConfiguration
	 * @param rdelim
	 *            Row delimiter. Empty rows will be ignored.
	 */
	public static TsArray parse(TsString cdelim,
			final TsDefaultConfiguration defaultConfiguration,
			TsString rdelim, final TsString value,
			final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		// An empty value gives an empty array, before the delimiters are even looked at.
		if (value.isEmpty()) {
			return create(default_, toTextAttributes);
		}
		
		// An empty configured delimiter falls back to the default configuration's delimiter, so
		// the split never uses an empty separator.
		if (cdelim.isEmpty()) {
			cdelim = defaultConfiguration.getArrayColDelim();
		}
		if (rdelim.isEmpty()) {
			rdelim = defaultConfiguration.getArrayRowDelim();
		}
		
		// Sized lazily at the first non-empty row. Its row count is valueStringRows.length -
		// valueStringRowI + 1: every remaining split piece plus the header. Each empty piece found
		// afterwards shrinks the grid by one row.
		TsText[][] array = null;
		// Preserve-all-tokens keeps empty pieces. For example, "a,b;;c,d" split on ";" gives
		// "a,b", "" and "c,d", and the empty piece is then dropped as a row.
		final String[] valueStringRows = StringUtils.splitByWholeSeparatorPreserveAllTokens(
				value.asString(), rdelim.asString());
		int arrayRowI = 1;
		for (int valueStringRowI = 0; valueStringRowI < valueStringRows.length; ++valueStringRowI) {
			final String valueStringRow = valueStringRows[valueStringRowI];
			// An empty row found before the first non-empty row needs no shrinking, because the
			// grid is not yet allocated and its size already leaves out the pieces skipped so far.
			if (valueStringRow.isEmpty()) {
				/*
				 * Ignore empty rows.
				 */
				if (array != null) {
					final TsText[][] newArray = new TsText[array.length - 1][array[0].length];
					// When more pieces follow, only the rows filled so far (header plus rows 1 to
					// arrayRowI-1) are copied into the smaller grid. The later slots are still
					// empty and get filled by the coming rows.
					if (valueStringRowI + 1 < valueStringRows.length) {
						System.arraycopy(array, 0, newArray, 0, arrayRowI);
					} else {
						System.arraycopy(array, 0, newArray, 0, array.length - 1);
					}
					array = newArray;
				}
				continue;
			}
			
			final String[] valueStringColumns = StringUtils.splitByWholeSeparatorPreserveAllTokens(
					valueStringRow, cdelim.asString());
			
			// The first non-empty row fixes the column count. Every later row must split into the
			// same number of pieces, or parsing fails.
			if (array == null) {
				/*
				 * array[0] is for column names.
				 */
				array = new TsText[valueStringRows.length - valueStringRowI
						+ 1][valueStringColumns.length + 1];
				for (int arrayColumnI = 0; arrayColumnI <= valueStringColumns.length; ++arrayColumnI) {
					array[0][arrayColumnI] = TsUndefined.getInstance();
				}
			} else if (valueStringColumns.length != array[0].length - 1) {
				throw new TsIllegalArgumentException(String.format(
						"row %s has %s columns, expected %s", arrayRowI,
						valueStringColumns.length, array[0].length - 1));
			}
			
			/*
			 * Undefined row name.
			 */
			array[arrayRowI][0] = TsUndefined.getInstance();
			
			for (int arrayColumnI = 1; arrayColumnI <= valueStringColumns.length; ++arrayColumnI) {
				array[arrayRowI][arrayColumnI] = TsString.valueOf(
						valueStringColumns[arrayColumnI - 1]);
			}
			
			++arrayRowI;
		}
		if (array != null) {
			return new TsArray(array, default_, toTextAttributes);
		}
		// Reached only when every split piece was empty.
		return new TsArray(0, 0, default_, toTextAttributes);
	}
	
	public static TsArray valueOf(final TsObject object) {
		if (object instanceof TsArray) {
			return (TsArray) object;
		}
		return object.to(TsArray.class);
	}
	
	/**
	 * Wraps the given array without cloning it: this TsArray, the caller, and
	 * any future owners of this TsArray will all have references to the same
	 * underlying array!
	 */
	public static TsArray wrap(final TsText[][] array,
			final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		__check(array);
		return __wrap(array, default_, toTextAttributes);
	}
	
	/**
	 * Checks the TsText array for null and compiled cells.
	 * 
	 * @throws NullPointerException
	 *             If a cell in the array is null.
	 */
	private static void __check(final TsText[][] array) {
		for (final TsText[] row : array) {
			for (final TsText cell : row) {
				Preconditions.checkNotNull(cell);
				Preconditions.checkArgument( ! (cell instanceof TsCompiledObject));
			}
		}
	}
	
	/**
	 * Fails with ArrayIndexOutOfBoundsException on a zero-row grid. Every TsArray has at least the
	 * header row, so its own grid is never empty.
	 */
	private static TsText[][] __copyOf(final TsText[][] array) {
		final TsText[][] arrayCopy = new TsText[array.length][array[0].length];
		for (int rowI = 0; rowI < array.length; ++rowI) {
			System.arraycopy(array[rowI], 0, arrayCopy[rowI], 0, array[rowI].length);
		}
		return arrayCopy;
	}
	
	/**
	 * Without a running interpreter, out-of-bounds access always throws.
	 */
	private static boolean __getIgnoreArrayOutOfBounds() {
		final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		if (interpreter.isPresent()) {
			return interpreter.get()
					.getCurrentScopeStack()
					.getConfigurationStack()
					.getIgnoreArrayOutOfBounds()
					.asBoolean();
		}
		return false;
	}
	
	private static TsArray
			__wrap(
					final List<TsText[]> rowList,
					final Optional<TsText> default_,
					final Optional<ToTextAttributes> toTextAttributes) {
		final TsText[][] rowArray = new TsText[rowList.size()][];
		rowList.toArray(rowArray);
		return __wrap(rowArray, default_, toTextAttributes);
	}
	
	/**
	 * Wraps the given array without cloning it.
	 */
	private static TsArray
			__wrap(
					final TsText[][] array,
					final Optional<TsText> default_,
					final Optional<ToTextAttributes> toTextAttributes) {
		return new TsArray(array, default_, toTextAttributes);
	}
	
	protected TsArray() {
		this(0, 0, Optional.<TsText>absent(),
				Optional.<ToTextAttributes>absent());
	}
	
	private TsArray(final int rowCount, final int columnCount,
			final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		/*
		 * Initialize the array with undefined values.
		 */
		array = new TsText[rowCount + 1][columnCount + 1];
		/*
		 * <= because arrays include an implicit row and column for row and
		 * column names.
		 */
		for (int rowI = 0; rowI <= rowCount; ++rowI) {
			for (int columnI = 0; columnI <= columnCount; ++columnI) {
				array[rowI][columnI] = TsUndefined.getInstance();
			}
		}
		
		this.default_ = Preconditions.checkNotNull(default_);
		this.toTextAttributes = Preconditions.checkNotNull(toTextAttributes);
	}
	
	private TsArray(final TsText[][] array, final Optional<TsText> default_,
			final Optional<ToTextAttributes> toTextAttributes) {
		// The grid is stored without copying, so callers must not change it afterwards.
		this.array = Preconditions.checkNotNull(array);
		this.default_ = Preconditions.checkNotNull(default_);
		this.toTextAttributes = Preconditions.checkNotNull(toTextAttributes);
	}
	
	/**
	 * Same as {@code addRows(other, -1)}.
	 */
	public final TsArray addRows(final TsArray other) {
		return addRows(other, TsNumber.valueOf(-1));
	}
	
	/**
	 * Inserts the other array's rows into this array, starting after the
	 * row {@code position}.
	 * 
	 * @param position
	 *            After this row, insert the other array. Specify 1 to insert
	 *            it after the first row (i.e., as the second row), 0 to insert
	 *            it before the first row (i.e., make it the new first row), and
	 *            -1 to put it at the end.
	 */
	public final TsArray addRows(final TsArray other, final TsNumber position) {
		// An other array without data rows returns this unchanged, even when the column counts
		// differ.
		if (other.numRows() == 0) {
			return this;
		} else if (numCols() != other.numCols()) {
			throw new TsIllegalArgumentException(
					String.format("both arrays must have the same "
							+ "number of columns: %dx%d vs. %dx%d",
							numRows(), numCols(),
							other.numRows(), other.numCols()));
		}
		
		// Holds references to existing row arrays. Only padded rows are newly allocated.
		final List<TsText[]> newArray
				= Lists.newArrayListWithExpectedSize(array.length + other.array.length);
		// split is the number of this array's data rows kept before the inserted rows. -1, or any
		// position past the end, appends. 0 inserts ahead of row 1. For example, with 3 rows and
		// position 1, the result is header, row 1, the other rows, then rows 2 and 3.
		final int split;
		if (position.intValue() == -1) {
			split = numRows();
		} else if (position.intValue() == 0) {
			split = 0;
		} else if (position.intValue() > numRows()) {
			split = numRows();
		} else {
			split = position.intValue();
		}
		
		/*
		 * Add this array's existing rows up until {@code split}.
		 */
		int thisRowI = 0;
		for (final TsText[] thisRow : array) {
			// thisRowI counts the header as 0, so the header and rows 1 to split are kept: split +
			// 1 arrays in all.
			if (thisRowI > split) {
				break;
			}
			newArray.add(thisRow);
			++thisRowI;
		}
		
		int otherRowI = 0;
		for (final TsText[] otherRow : other.array) {
			if (otherRowI == 0) {
				/*
				 * Ignore column headers and row names for the other array.
				 */
				++otherRowI;
				continue;
			}
			// Rows whose length matches are reused directly, not copied. This is fine because
			// arrays never modify their row arrays in place after construction.
			if (otherRow.length == array[0].length) {
				newArray.add(otherRow);
			} else {
				/*
				 * If one of the ops had a partial row, the row lengths will be
				 * different. Leave off the tails of long rows and fill in the
				 * tails of short rows with undefined.
				 */
				final TsText[] newArrayRow = Arrays.copyOf(otherRow,
						array[0].length);
				for (int i = otherRow.length; i < array[0].length; ++i) {
					newArrayRow[i] = TsUndefined.getInstance();
				}
				newArray.add(newArrayRow);
			}
			++otherRowI;
		}
		
		// When split equals numRows(), every row of this array was already added above.
		if (split < numRows()) {
			/*
			 * Finish adding this array's rows.
			 */
			thisRowI = 0;
			for (final TsText[] thisRow : array) {
				if (thisRowI <= split) {
					++thisRowI;
					continue;
				}
				newArray.add(thisRow);
				++thisRowI;
			}
		}
		
		return __wrap(newArray, default_, toTextAttributes);
	}
	
	/**
	 * Gets a copy of the given column.
	 */
	public final TsArray column(final int columnI)
			throws ArrayIndexOutOfBoundsException {
		final TsText[][] columnArray;
		try {
			// The result keeps the row-name column: each row is [row name, cell], and row 0 is
			// [header corner, column name].
			columnArray = new TsText[array.length][2];
			for (int rowI = 0; rowI < array.length; ++rowI) {
				columnArray[rowI][0] = array[rowI][0];
				columnArray[rowI][1] = array[rowI][columnI];
			}
		} catch (final ArrayIndexOutOfBoundsException e) {
			final TsArray column
					= __getOutOfBoundsColumnNullable(columnI);
			if (column != null) {
				return column;
			}
			throw e;
		}
		return __wrap(columnArray, default_, toTextAttributes);
	}
	
	/**
	 * Gets a copy of the given column.
	 */
	public final TsArray column(final TsText columnKey)
			throws ArrayIndexOutOfBoundsException {
		final int columnI;
		try {
			columnI = __translateColumnNameOrNumberToIndex(columnKey);
		} catch (final ArrayIndexOutOfBoundsException e) {
			final TsArray column = __getOutOfBoundsColumnNullable(
					columnKey);
			if (column != null) {
				return column;
			}
			throw e;
		}
		return column(columnI);
	}
	
	/**
	 * Sorts both arrays, then keeps the rows from this array that have no
	 * equal row in the other array to produce the complement of this array
	 * and the other array.
	 * 
	 * @param other
	 *            The array to compare against.
	 * @param columnComparators
	 *            Defines the column order and comparators used for sorting this
	 *            array.
	 */
	public final TsArray complement(final TsArray other,
			final ColumnComparators columnComparators,
			final Optional<ToTextAttributes> toTextAttributes) {
		Preconditions.checkNotNull(other);
		Preconditions.checkNotNull(columnComparators);
		Preconditions.checkNotNull(toTextAttributes);
		Preconditions.checkArgument(numCols() == other.numCols());
		
		// Both arrays are sorted with the same comparators, so equal rows line up for the linear
		// scans below.
		final List<TsText[]> thisSortedRowList = __sort(columnComparators);
		final List<TsText[]> otherSortedRowList = other.__sort(
				columnComparators);
		
		/*
		 * The max number of entries that resultRowList could contain is the
		 * length of this.array...
		 */
		final List<TsText[]> resultRowList = Lists.newArrayList();
		// The header row (index 0 of the sorted list) is always kept. Only data rows are compared.
		resultRowList.add(thisSortedRowList.get(0));
		
		// Both lists are sorted by the same comparators, so the search in the other list can
		// resume from the last match instead of restarting at 1. Index 0 of that list is its
		// header and is never matched.
		int rightRowMin = 1;
		for (int leftRowI = 1; leftRowI < thisSortedRowList.size(); ++leftRowI) {
			final TsText[] leftRow = thisSortedRowList.get(leftRowI);
			boolean foundEqualRightRow = false;
			for (int rightRowI = rightRowMin; rightRowI < otherSortedRowList.size(); ++rightRowI) {
				final TsText[] rightRow = otherSortedRowList.get(rightRowI);
				if (columnComparators.compare(leftRow, rightRow) == 0) {
					foundEqualRightRow = true;
					rightRowMin = rightRowI;
					break;
				}
			}
			
			/*
			 * If there are no more right rows or there is no equal right row
			 * later in the list, then this left row is part of the complement.
			 */
			if ( ! foundEqualRightRow) {
				resultRowList.add(leftRow);
			}
		}
		
		return __wrap(resultRowList, default_, toTextAttributes);
	}
	
	/**
	 * The given object must be a TsText for this method to return true.
	 */
	public final boolean containsIgnoreCaseAndType(
			final TsObject object) {
		if ( ! (object instanceof TsText)) {
			return false;
		}
		return containsIgnoreCaseAndType(
				(TsText) object);
	}
	
	/**
	 * Returns true if the given value is present in this array.
	 */
	public final boolean containsIgnoreCaseAndType(
			final TsText value) {
		Preconditions.checkNotNull(value);
		
		// A grid with only the header row has no data cells.
		if (array.length <= 1) {
			return false;
		}
		
		for (int rowI = 1; rowI < array.length; ++rowI) {
			final TsText[] row = array[rowI];
			// All rows share one length, so a row with only the name column means no row has data
			// cells.
			if (row.length <= 1) {
				return false;
			}
			
			for (int columnI = 1; columnI < row.length; ++columnI) {
				final TsText cell = row[columnI];
				if (cell.equalsIgnoreCaseAndType(value)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Return a copy of this TsArray with the value at {@code row, column}
	 * replaced with {@code newValue}.
	 */
	public final TsArray copyAndSet(
			final int rowI, final int columnI, TsText newValue) {
		Preconditions.checkNotNull(newValue);
		
		// Stored cells must not be compiled objects (see __check), so the AST node is stripped
		// first.
		newValue = TsCompiledObjects.cloneWithoutAstNode(newValue);
		
		// Copy-on-write. Only the changed row gets a new array; every other row array is shared
		// with this TsArray. rowI and columnI are grid indices, so 0 addresses the header row or
		// the name column.
		final TsText[][] selectiveArrayCopy
				= new TsText[array.length][array[0].length];
		for (int ignoreRowI = 0; ignoreRowI < array.length; ++ignoreRowI) {
			if (ignoreRowI != rowI) {
				selectiveArrayCopy[ignoreRowI] = array[ignoreRowI];
			} else {
				System.arraycopy(array[ignoreRowI], 0, selectiveArrayCopy[ignoreRowI], 0,
						array[rowI].length);
				selectiveArrayCopy[rowI][columnI] = newValue;
			}
		}
		return new TsArray(selectiveArrayCopy, default_, toTextAttributes);
	}

	/**
	 * rowKey and columnKey must be ranges or text keys (names or numbers).
	 */
	public final TsArray copyAndSet(
			final TsObject rowKey, final TsObject columnKey,
			final TsObject newValue) {
		/*
		 * We can optimize the scalar case.
		 */
		if (rowKey instanceof TsText && columnKey instanceof TsText) {
			return copyAndSet((TsText) rowKey, (TsText) columnKey,
					newValue);
		}
		
		final int[] columnIndices
				= __translateColumnNamesOrNumbersToIndices(
						columnKey);
		final int[] rowIndices
				= __translateRowNamesOrNumbersToIndices(
						rowKey);
		
		/*
		 * Make a shallow copy of this array because we only modify cells that
		 * the caller has explicitly requested be changed.
		 */
		final TsArray newArray = __wrap(__copyOf(array), default_, toTextAttributes);
		if (newValue instanceof TsArray) {
			/*
			 * Translate replacement array cell coordinates to the cell
			 * coordinates requested by the caller. For example, if we're
			 * replacing "COL2" and "COL4" and the replacement array has a
			 * column called "DALLAS" in the 1st position, put the value from
			 * the "DALLAS" column into "COL2".
			 */
			final TsArray replacementArray = TsArray.valueOf(newValue);
			if (replacementArray.numCols() != columnIndices.length) {
				throw new TsIllegalArgumentException(String.format(
						"replacement array has the wrong number of "
						+ "columns: actual=%d, expected=%d",
						replacementArray.numCols(),
						columnIndices.length));
			}
			if (replacementArray.numRows() != rowIndices.length) {
				throw new TsIllegalArgumentException(String.format(
						"replacement array has the wrong number of "
						+ "rows: actual=%d, expected=%d",
						replacementArray.numRows(),
						rowIndices.length));
			}
			
			for (int rowIndexI = 0; rowIndexI < rowIndices.length; ++rowIndexI) {
				final int rowIndex = rowIndices[rowIndexI];
				for (int columnIndexI = 0; columnIndexI < columnIndices.length; ++columnIndexI) {
					final int columnIndex = columnIndices[columnIndexI];
					// Data cell [i+1][j+1] of the replacement array goes to the i-th requested row
					// and j-th requested column. Its headers are ignored.
					newArray.array[rowIndex][columnIndex]
							= replacementArray.array[rowIndexI + 1][columnIndexI + 1];
				}
			}
			
		} else if (newValue instanceof TsText) {
			final TsText newValue_ = TsCompiledObjects.cloneWithoutAstNode(
					(TsText) newValue);
			for (final int rowIndex : rowIndices) {
				for (final int columnIndex : columnIndices) {
					newArray.array[rowIndex][columnIndex] = newValue_;
				}
			}
			
		} else {
			throw new TsIllegalArgumentException(
					String.format("replacement must be an array or a text "
							+ "object, not %s", newValue.getClass()
							.getCanonicalName()));
		}
		
		return newArray;
	}
	
	/**
	 * rowKey and columnKey may be names, numbers or the wildcard.
	 */
	public final TsArray
			copyAndSet(final TsText rowKey, final TsText columnKey,
					final TsObject newValue) {
		if (rowKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			if (columnKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
				/*
				 * Whole-table replacement.
				 */
				return TsArray.valueOf(newValue);
			}
			final TsArray replacementColumn = TsArray.valueOf(newValue);
			if (replacementColumn.numRows() == 0) {
				throw new TsIllegalArgumentException(
						"replacement column is empty");
			}
			if (replacementColumn.numRows() != numRows()) {
				throw new TsIllegalArgumentException(
						"replacement column has the wrong number of rows: actual="
								+ replacementColumn.numRows() + ", expected="
								+ numRows());
			}
			
			final int replacementColumnI
					= __translateColumnNameOrNumberToIndex(columnKey);
			/*
			 * Make a shallow copy of this array because we only modify cells that the caller
			 * has explicitly requested be changed.
			 */
			final TsArray newArray = __wrap(__copyOf(array), default_, toTextAttributes);
			// Copies rows 0 to numRows() of column 1 from the replacement, including its
			// column-name cell, which replaces this column's name. The row-count check above makes
			// both lengths equal.
			for (int rowI = 0; rowI < newArray.array.length; ++rowI) {
				newArray.array[rowI][replacementColumnI]
						= replacementColumn.array[rowI][1];
			}
			return newArray;
		} else if (columnKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			final TsArray replacementRow = TsArray.valueOf(newValue);
			if (replacementRow.numCols() == 0) {
				throw new TsIllegalArgumentException(
						"replacement row is empty");
			}
			if (replacementRow.numCols() != numCols()) {
				throw new TsIllegalArgumentException(
						"replacement row has the wrong number of columns: actual="
								+ replacementRow.numCols() + ", expected="
								+ numCols());
			}
			
			final int replacementRowI = __translateRowNameOrNumberToIndex(rowKey);
			/*
			 * Make a shallow copy of this array because we only modify cells that the caller
			 * has explicitly requested be changed.
			 */
			final TsArray newArray = __wrap(__copyOf(array), default_, toTextAttributes);
			// The replacement's row array is shared as is, including its row-name cell at index 0.
			newArray.array[replacementRowI] = replacementRow.array[1];
			return newArray;
		}
		
		if ( ! (newValue instanceof TsText)) {
			throw new TsIllegalArgumentException("array elements must be scalars");
		}
		
		return copyAndSet(__translateRowNameOrNumberToIndex(rowKey),
				__translateColumnNameOrNumberToIndex(columnKey),
				(TsText) newValue);
	}
	
	@Override
	public final TsArray
			copyAndSetSubscripts(final TsVariableSubscriptList indices,
					final TsObject newValue)
					throws SubscriptsOutOfBoundsException {
		try {
			if (indices.size() == 1) {
				// With one index, a single-column array is indexed by row and a single-row array
				// by column. A 1x1 array takes the single-column branch.
				if (numCols() == 1) {
					return copyAndSet(indices.get(0), TsNumber.ONE, newValue);
				} else if (numRows() == 1) {
					return copyAndSet(TsNumber.ONE, indices.get(0), newValue);
				}
				throw new SubscriptsOutOfBoundsException(
						"can only specify a single index when the array "
								+ "is one-dimensional", indices);
			} else if (indices.size() == 2) {
				return copyAndSet(indices.get(0), indices.get(1), newValue);
			}
			throw new SubscriptsOutOfBoundsException(
					getClass().getSimpleName()
							+ " must specify 1 or 2 indices", indices);
		} catch (final IndexOutOfBoundsException e) {
			throw new SubscriptsOutOfBoundsException(e, indices);
		}
	}
	
	@Override
	public final TsArray
			copyAndUnsetSubscripts(final TsVariableSubscriptList indices)
					throws SubscriptsOutOfBoundsException {
		return copyAndSetSubscripts(indices, TsUndefined.getInstance());
	}
	
	@Override
	public final TsArray copyOnAssignment() {
		/*
		 * Modifications always produce a new TsArray, so this object can be
		 * shared.
		 */
		return this;
	}
	
	@Override
	public final TsArray deepCopy() {
		/*
		 * This object has no mutable state, so it's ok to return this
		 * object.
		 */
		return this;
	}
	
	/**
	 * Removes the given rows from this array (the source array isn't
	 * modified).
	 * 
	 * @param position
	 *            First row to delete. Rows before this point are unaffected.
	 *            0 deletes nothing and -1 means the last row.
	 * @throws NullPointerException
	 *             If a parameter is null.
	 */
	public final TsArray delRows(final TsNumber position,
			final TsNumber num) {
		// num is the count of rows removed starting at grid row position. Row 0 is the header, so
		// 0 removes nothing. -1 starts at the last row.
		final int numInt = num.intValue();
		if (numInt == 0) {
			return this;
		} else if (numInt < 0) {
			throw new TsIllegalArgumentException(numInt + "");
		}
		int positionInt = position.intValue();
		Preconditions.checkArgument(positionInt >= -1);
		/*
		 * Minus one means the last row.
		 */
		if (positionInt == 0) {
			return this;
		} else if (positionInt == -1) {
			positionInt = numRows();
		} else if (positionInt < -1) {
			throw new TsIllegalArgumentException(positionInt + "");
		}
		
		final List<TsText[]> rows = Lists.newArrayList();
		for (int rowI = 0; rowI < array.length; ++rowI) {
			// Keeps rows before position and rows from position + num on. A range running past the
			// end simply removes through the last row.
			if (rowI < positionInt) {
				rows.add(array[rowI]);
			} else if (rowI >= positionInt + numInt) {
				rows.add(array[rowI]);
			}
		}
		return __wrap(rows, default_, toTextAttributes);
	}
	
	/**
	 * Removes duplicate (equal) rows from this array (the source array isn't
	 * modified).
	 * 
	 * @param columnComparators
	 *            Defines the column order and comparators used for sorting this
	 *            array.
	 */
	public final TsArray distinct(
			final ColumnComparators columnComparators,
			final Optional<ToTextAttributes> toTextAttributes) {
		Preconditions.checkNotNull(columnComparators);
		Preconditions.checkNotNull(toTextAttributes);
		
		/*
		 * An array without rows has nothing to remove.
		 */
		if (numRows() == 0) {
			return this;
		}
		
		final List<TsText[]> sortedRowList = __sort(columnComparators);
		
		__distinct(columnComparators, sortedRowList);
		
		return __wrap(sortedRowList, default_, toTextAttributes);
	}

	@Override
	public final TsResults encode(final TsString encoding,
			final TsInterpreter interpreter) {
		// "meta" and "none" return the array itself, unencoded.
		if (encoding.equalsIgnoreCase("meta")
				|| encoding.equalsIgnoreCase("none")) {
			return TsResults.of(this);
		} else if (encoding.equalsIgnoreCase("url") && numCols() == 2) {
			/*
			 * Flatten the two-column array into a URL query.
			 */
			final StringBuilder urlStringBuilder
					= new StringBuilder();
			
			/*
			 * Start after the column names.
			 */
			for (int rowI = 1; rowI < array.length; ++rowI) {
				final TsText[] row = array[rowI];
				// Identity comparison: a pair is skipped when its name or value is the undefined
				// singleton.
				if (row[1] != TsUndefined.getInstance()
						&& row[2] != TsUndefined.getInstance()) {
					if (rowI > 1) {
						urlStringBuilder.append('&');
					}
					
					urlStringBuilder.append(TsString.valueOf(TsEncodeables.encode(
									row[1], encoding, interpreter).join())
							.asString());
					urlStringBuilder.append('=');
					urlStringBuilder.append(TsString.valueOf(TsEncodeables.encode(
									row[2], encoding, interpreter).join())
							.asString());
				}
			}
			
			final String urlString = urlStringBuilder.toString();
			return TsResults.of(TsString.valueOf(urlString));
		} else if (toTextAttributes.isPresent()
				&& toTextAttributes.get().getColumnEncoding().isPresent()) {
			return TsEncodeables.encodeDefault(this, encoding,
					interpreter);
		}
		
		/*
		 * Make the returned object be the text representation of this array
		 * after encoding each cell.
		 */
		return TsResults.of(
				new TsArray(array, default_, Optional.of(
						ToTextAttributes.builder(toTextAttributes)
						.setColumnEncoding(encoding)
						.build()))
				.to(TsString.class));
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if ( ! (obj instanceof TsArray)) {
			return false;
		}
		final TsArray other = (TsArray) obj;
		// Compares cell contents deeply, row by row.
		if ( ! Arrays.deepEquals(array, other.array)) {
			return false;
		}
		if ( ! default_.equals(other.default_)) {
			return false;
		}
		if ( ! toTextAttributes.equals(other.toTextAttributes)) {
			return false;
		}
		return true;
	}
	
	/**
	 * This is the most efficient method for reading a single cell from the
	 * array. (Other methods might copy this cell's data into another array in
	 * case the caller wants to do multiple reads of the given array subset.)
	 * 
	 * @param rowI
	 *            As shown in the array as displayed. First row is 1. Second
	 *            row is 2. Specify 0 to read the column names.
	 * @param columnI
	 *            As shown in the array as displayed. First column is 1. Second
	 *            column is 2. Specify 0 to read the row names.
	 * @return The TsArray's value at {@code row, column}. Recall that first
	 *         row is taken up by column headers and first column is taken up
	 *         by row headers.
	 * @throws ArrayIndexOutOfBoundsException
	 *             If the subscripts are out of bounds, there is no default
	 *             value and array-out-of-bounds access is not ignored.
	 */
	public final TsText get(final int rowI, final int columnI) {
		try {
			final TsText[] row = array[rowI];
			return Preconditions.checkNotNull(row[columnI]);
		} catch (final ArrayIndexOutOfBoundsException e) {
			// Only bad indices reach here. A null cell fails checkNotNull with a
			// NullPointerException instead and is not defaulted.
			final TsText cell = __getOutOfBoundsCellNullable(
					rowI, columnI);
			if (cell != null) {
				return cell;
			}
			throw e;
		}
	}
	
	public final TsObject get(final TsObject rowKey,
			final TsObject columnKey) {
		/*
		 * We can optimize the scalar case.
		 */
		if (rowKey instanceof TsText && columnKey instanceof TsText) {
			return get((TsText) rowKey, (TsText) columnKey);
		}
		
		final int[] columnIndices
				= __translateColumnNamesOrNumbersToIndices(
						columnKey);
		final int[] rowIndices
				= __translateRowNamesOrNumbersToIndices(
						rowKey);
		
		// The result includes the selected column names in row 0 and the selected row names in
		// column 0, so it keeps the same header layout.
		final TsText[][] array = new TsText[rowIndices.length + 1][columnIndices.length
				+ 1];
		
		/*
		 * Column names.
		 */
		array[0][0] = TsUndefined.getInstance();
		for (int columnIndexI = 0; columnIndexI < columnIndices.length; ++columnIndexI) {
			array[0][columnIndexI + 1]
					= get(0, columnIndices[columnIndexI]);
		}
		
		for (int rowIndexI = 0; rowIndexI < rowIndices.length; ++rowIndexI) {
			/*
			 * Row name.
			 */
			array[rowIndexI + 1][0] = get(rowIndices[rowIndexI], 0);
			
			for (int columnIndexI = 0; columnIndexI < columnIndices.length; ++columnIndexI) {
				array[rowIndexI + 1][columnIndexI + 1] = get(
						rowIndices[rowIndexI], columnIndices[columnIndexI]);
			}
		}
		return new TsArray(array, default_, toTextAttributes);
	}
	
	/**
	 * Returns the value at {@code row, column} in this array. If both row key
	 * and column key are the wildcard, returns this array. Else if the row
	 * key is the wildcard, returns the array column at {@code columnKey}.
	 * Else if the column key is the wildcard, returns the row at
	 * {@code rowKey}. Else this method is the same as {@link #get(int, int)}.
	 * 
	 * @return The TsArray's value at {@code row, column}. Row and column keys
	 *         can be strings or numbers.
	 * @throws ArrayIndexOutOfBoundsException
	 *             If the subscripts are out of bounds.
	 * @see #get(int, int)
	 * @see #row(TsText)
	 * @see #column(TsText)
	 * @see #get(TsObject, TsObject)
	 */
	public final TsObject get(final TsText rowKey,
			final TsText columnKey) {
		// The wildcard is compared with equals against the single element of
		// TsVariableSubscriptList.WILDCARD.
		if (rowKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			if (columnKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
				return this;
			}
			return column(columnKey);
		} else if (columnKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			return row(rowKey);
		}
		
		final int rowI, columnI;
		try {
			rowI = __translateRowNameOrNumberToIndex(rowKey);
			columnI = __translateColumnNameOrNumberToIndex(columnKey);
		} catch (final ArrayIndexOutOfBoundsException e) {
			final TsText cell = __getOutOfBoundsCellNullable(
					rowKey, columnKey);
			if (cell != null) {
				return cell;
			}
			throw e;
		}
		return get(rowI, columnI);
	}
	
	@Override
	public final Archiver getArchiver() {
		return getArchiverStatic();
	}
	
	@Override
	public TsObject getSubscripts(final TsInterpreter interpreter,
			final TsVariableSubscriptList indices)
			throws SubscriptsOutOfBoundsException {
		try {
			if (indices.size() == 1) {
				if (numCols() == 1) {
					return get(indices.get(0), TsNumber.ONE);
				} else if (numRows() == 1) {
					return get(TsNumber.ONE, indices.get(0));
				}
				throw new SubscriptsOutOfBoundsException(
						"can only specify a single index when the array "
								+ "is one-dimensional", indices);
			} else if (indices.size() == 2) {
				return get(indices.get(0), indices.get(1));
			}
			throw new SubscriptsOutOfBoundsException(
					getClass().getSimpleName()
							+ " must specify 1 or 2 indices", indices);
		} catch (final IndexOutOfBoundsException e) {
			throw new SubscriptsOutOfBoundsException(e, indices);
		}
	}
	
	public final Optional<ToTextAttributes> getToTextAttributes() {
		return toTextAttributes;
	}
	
	public final boolean hasColumnNames() {
		for (final TsText cell : array[0]) {
			// Identity test. Only the undefined singleton counts as "no name", including the
			// corner cell at [0][0].
			if (cell != TsUndefined.getInstance()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.deepHashCode hashes the cell contents, matching the deepEquals comparison in
		// equals.
		result = prime * result + Arrays.deepHashCode(array);
		result = prime * result + default_.hashCode();
		result = prime * result + toTextAttributes.hashCode();
		return result;
	}
	
	/**
	 * Finds and returns the rows in this array that intersect the rows in
	 * {@code other}.
	 * 
	 * @param other
	 *            The array to compare against.
	 * @param columnComparators
	 *            Defines the column order and comparators used for sorting this
	 *            array.
	 */
	public final TsArray intersect(final TsArray other,
			final ColumnComparators columnComparators,
			final Optional<ToTextAttributes> toTextAttributes) {
		Preconditions.checkNotNull(other);
		Preconditions.checkNotNull(columnComparators);
		Preconditions.checkNotNull(toTextAttributes);
		Preconditions.checkArgument(numCols() == other.numCols());
		
		final List<TsText[]> thisSortedRowList = __sort(columnComparators);
		final List<TsText[]> otherSortedRowList = other.__sort(
				columnComparators);
		
		/*
		 * The max number of entries that intersectingRowList could contain is
		 * the length of this.array...
		 */
		final List<TsText[]> intersectingRowList = Lists.newArrayList();
		intersectingRowList.add(thisSortedRowList.get(0));
		
		// Same resume-from-last-match scan as complement. The outer loop stops early once
		// rightRowMin runs past the other list, since no later left row can find a match there.
		int rightRowMin = 1;
		for (int leftRowI = 1; leftRowI < thisSortedRowList.size()
				&& rightRowMin < otherSortedRowList.size(); ++leftRowI) {
			final TsText[] leftRow = thisSortedRowList.get(leftRowI);
			for (int rightRowI = rightRowMin; rightRowI < otherSortedRowList.size(); ++rightRowI) {
				final TsText[] rightRow = otherSortedRowList.get(rightRowI);
				if (columnComparators.compare(leftRow, rightRow) == 0) {
					intersectingRowList.add(leftRow);
					rightRowMin = rightRowI;
					break;
				}
			}
		}
		
		return __wrap(intersectingRowList, default_, toTextAttributes);
	}
	
	@Override
	public final boolean isEmpty() {
		// Checks data rows only. An array with rows but zero columns is not empty here, even
		// though size() returns 0.
		return numRows() == 0;
	}
	
	/**
	 * Same as {@code merge(other, -1)}.
	 * 
	 * @see #merge(TsArray, TsNumber)
	 */
	public final TsArray merge(final TsArray other) {
		return merge(other, TsNumber.valueOf(-1));
	}
	
	/**
	 * Inserts the other array's rows into this array.
	 * 
	 * @param position
	 *            Before this row, insert the other array. Specify 1 to insert
	 *            it before the first row (i.e., as the first row), and -1
	 *            (default) to put it at the end.
	 * @throws IllegalArgumentException
	 *             If this array has fewer columns than the other array.
	 */
	public final TsArray merge(final TsArray other, final TsNumber position) {
		if (other.numRows() == 0) {
			return this;
		} else if (numCols() < other.numCols()) {
			throw new TsIllegalArgumentException(
					String.format("this array must have >= the number of columns "
							+ "as the other array: %dx%d vs. %dx%d",
							numRows(), numCols(),
							other.numRows(), other.numCols()));
		}
		
		final List<TsText[]> newArray
				= Lists.newArrayListWithExpectedSize(array.length + other.array.length);
		// Unlike addRows, split here counts the header too: the inserted rows go before row
		// position. position 1 puts them first, and -1 or a position past the end uses numRows() +
		// 1, which appends after the last row.
		final int split;
		if (position.intValue() == -1) {
			split = numRows() + 1;
		} else if (position.intValue() == 0) {
			throw new TsIllegalArgumentException("position must be > 0");
		} else if (position.intValue() > numRows()) {
			split = numRows() + 1;
		} else {
			split = position.intValue();
		}
		
		/*
		 * Add this array's existing rows up until {@code split}.
		 */
		int thisRowI = 0;
		for (final TsText[] thisRow : array) {
			// Keeps grid rows 0 to split-1: the header plus rows before position.
			if (thisRowI >= split) {
				break;
			}
			newArray.add(thisRow);
			++thisRowI;
		}
		
		int otherRowI = 0;
		for (final TsText[] otherRow : other.array) {
			if (otherRowI == 0) {
				/*
				 * Ignore column headers and row names for the other array.
				 */
				++otherRowI;
				continue;
			}
			if (otherRow.length == array[0].length) {
				newArray.add(otherRow);
			} else {
				/*
				 * If one of the ops had a partial row, the row lengths will be
				 * different. Leave off the tails of long rows and fill in the
				 * tails of short rows with undefined.
				 */
				final TsText[] newArrayRow = Arrays.copyOf(otherRow,
						array[0].length);
				for (int i = otherRow.length; i < array[0].length; ++i) {
					newArrayRow[i] = TsUndefined.getInstance();
				}
				newArray.add(newArrayRow);
			}
			++otherRowI;
		}
		
		// When split is numRows() + 1, every row of this array was already added.
		if (split <= numRows()) {
			/*
			 * Finish adding this array's rows.
			 */
			thisRowI = 0;
			for (final TsText[] thisRow : array) {
				if (thisRowI < split) {
					++thisRowI;
					continue;
				}
				newArray.add(thisRow);
				++thisRowI;
			}
		}
		
		return __wrap(newArray, default_, toTextAttributes);
	}
	
	/**
	 * Excluding column and row headers, the column count as it appears in the
	 * array.
	 */
	public final int numCols() {
		return array[0].length - 1;
	}
	
	/**
	 * Excluding column and row headers, the row count as it appears in the
	 * array.
	 */
	public final int numRows() {
		return array.length - 1;
	}
	
	/**
	 * Parses a string like "COL1 ASC, COL2 DESC string, COL3 string" into a
	 * ColumnComparators instance.
	 * 
	 * @param cols
	 *            May be null.
	 * @param comparatorRegistry
	 *            May not be null.
	 * @param flags
	 *            May not be null.
	 * @param otherArray
	 *            May not be null.
	 * @throws TsIllegalArgumentException
	 *             If this array and the {@code otherArray} have a different
	 *             number of columns.
	 * @return A new ColumnComparators instance that can be passed directly to
	 *         Java sort() functions to sort this array's rows by the specified
	 *         columns and with the specified comparators - not null.
	 */
	public final ColumnComparators parseColumnComparators(
			@Nullable final TsText cols,
			final ComparatorRegistry comparatorRegistry,
			final ImmutableSet<ParseColumnComparatorsFlag> flags,
			final Optional<TsArray> otherArray) {
		if (otherArray.isPresent()) {
			if (numCols() != otherArray.get().numCols()) {
				throw new TsIllegalArgumentException(
						String.format("both arrays must have the same number of "
								+ "columns: %dx%d vs. %dx%d",
								numRows(), numCols(),
								otherArray.get().numRows(), otherArray.get().numCols()));
			}
		}
		
		if (cols == null) {
			return __newDefaultColumnComparators(otherArray);
		}
		
		final ImmutableList.Builder<ColumnComparator>
			columnComparatorsBuilder = ImmutableList.builder();
		// Each comma-separated entry is "NAME [ASC|DESC] [comparator]". split(" ", 3) keeps at
		// most three parts, so a comparator name containing spaces stays in the last part.
		// Direction words count only with PARSE_DIRECTION; otherwise they are taken as comparator
		// names.
		for (String col : TsString.valueOf(cols).asString().split(",")) {
			col = col.trim();
			// Empty entries, for example from "A,,B", are skipped. If every entry is empty, the
			// default comparators are used.
			if (col.isEmpty()) {
				continue;
			}
			
			final String[] colComponents = col.split(" ", 3);
			
			int colComponentsI = 0;
			final String columnName = colComponents[colComponentsI++];
			final int columnIndex = __translateColumnNameOrNumberToIndex(TsString.valueOf(columnName));
			
			/*
			 * "Direction" determines whether to use the comparator or its
			 * reverse.
			 */
			Boolean direction = null;
			
			/*
			 * Name of the requested comparator (may be absent) - may be a user
			 * comparator or a builtin comparator.
			 */
			Optional<String> columnComparatorName = Optional.absent();
			
			for (; colComponentsI < colComponents.length; ++colComponentsI) {
				final String colComponent = colComponents[colComponentsI];
				if (flags.contains(ParseColumnComparatorsFlag.PARSE_DIRECTION)) {
					if (colComponent.equalsIgnoreCase("ASC")) {
						if (direction != null) {
							throw new TsIllegalArgumentException(
									"already specified a direction for column "
											+ columnName);
						}
						direction = true;
						continue;
					} else if (colComponent.equalsIgnoreCase("DESC")) {
						if (direction != null) {
							throw new TsIllegalArgumentException(
									"already specified a direction for column "
											+ columnName);
						}
						direction = false;
						continue;
					}
				}
				
				if (columnComparatorName.isPresent()) {
					throw new TsIllegalArgumentException(
							"already specified a comparator for column "
									+ columnName);
				}
				columnComparatorName = Optional.of(colComponent);
			}
			
			// The column type is supplied lazily, so __getColumnType runs only when the factory
			// asks for it.
			TsComparator columnComparator
					= ComparatorFactory.getInstance().getComparator(
							columnComparatorName, comparatorRegistry,
							new Supplier<Class<? extends TsObject>>() {
								@Override
								public Class<? extends TsObject> get() {
									return __getColumnType(columnIndex, otherArray);
								}
							});
			// Only an explicit DESC reverses the comparator. ASC and no direction keep it as is.
			if (direction != null && ! direction) {
				columnComparator = columnComparator.reversed();
			}
			
			columnComparatorsBuilder.add(new ColumnComparator(columnIndex,
					columnComparator));
		}
		
		final ImmutableList<ColumnComparator> columnComparators
				= columnComparatorsBuilder.build();
		if ( ! columnComparators.isEmpty()) {
			return new ColumnComparators(columnComparators);
		}
		
		return __newDefaultColumnComparators(otherArray);
	}
	
	public final TsArray replaceToTextAttributes(
			final Optional<ToTextAttributes> toTextAttributes) {
		return __wrap(array, default_, toTextAttributes);
	}
	
	public final TsArray replaceToTextAttributes(
			final ToTextAttributes toTextAttributes) {
		return __wrap(array, default_,
				Optional.of(toTextAttributes));
	}
	
	/**
	 * Returns a copy of the given row, together with the column names.
	 * 
	 * @param rowI
	 *            As shown in the array as displayed. First row is 1. Specify 0
	 *            to read the column names.
	 * @return The row at {@code row} as a TsObject. Specify 0 to read the
	 *         column names.
	 */
	public final TsArrayRow row(final int rowI)
			throws ArrayIndexOutOfBoundsException {
		final TsText[] row;
		try {
			row = array[rowI];
		} catch (final ArrayIndexOutOfBoundsException e) {
			final TsArrayRow oobRow = __getOutOfBoundsRowNullable(rowI);
			if (oobRow != null) {
				return oobRow;
			}
			throw e;
		}
		
		// The copy pairs each cell with its column name. Row 0 of the copy comes from this array's
		// header row.
		final TsText[][] rowArray = new TsText[2][row.length];
		for (int columnI = 0; columnI < row.length; ++columnI) {
			rowArray[0][columnI] = array[0][columnI];
			rowArray[1][columnI] = array[rowI][columnI];
		}
		return new TsDefinedArrayRow(rowArray, default_, toTextAttributes);
	}
	
	/**
	 * Returns a copy of the given row, together with the column names.
	 * 
	 * @param rowKey
	 *            Row name or index.
	 * @return The row at {@code rowKey} as a TsObject.
	 */
	public final TsArrayRow row(final TsText rowKey)
			throws ArrayIndexOutOfBoundsException {
		final int rowI;
		try {
			rowI = __translateRowNameOrNumberToIndex(rowKey);
		} catch (final ArrayIndexOutOfBoundsException e) {
			final TsArrayRow row = __getOutOfBoundsRowNullable(
					rowKey);
			if (row != null) {
				return row;
			}
			throw e;
		}
		return row(rowI);
	}
	
	/**
	 * The iterable is cached lazily. synchronized keeps concurrent first calls from creating two.
	 */
	public final synchronized Iterable<TsArrayRow> rows() {
		if (rowIterable == null) {
			rowIterable = new ArrayRowIterable();
		}
		return rowIterable;
	}
	
	@Override
	public final int size() {
		// Data cells only. For example, a 2x3 grid plus headers gives 2 * 3 = 6.
		return (array.length - 1) * (array[0].length - 1);
	}
	
	/**
	 * Sorts the rows using every column as a sort key, from the leftmost
	 * (row name) column to the rightmost, each with the smart comparator for
	 * the column's type.
	 */
	public final TsArray sort() {
		return sort(__newDefaultColumnComparators(
				Optional.<TsArray>absent()));
	}
	
	/**
	 * Sorts the rows; the column name row stays first.
	 * 
	 * @param columnComparators
	 *            Defines the column order and comparators used for sorting this
	 *            array.
	 */
	public final TsArray sort(final ColumnComparators columnComparators) {
		/*
		 * An array without rows has nothing to sort.
		 */
		if (numRows() == 0) {
			return this;
		}
		
		return __wrap(__sort(columnComparators), default_, toTextAttributes);
	}
	
	@Override
	public final String toLoggableString(final TsLogLevel level,
			final Marker marker) {
		// Only the dimensions are logged, never cell values.
		return String.format("[%dx%d]", numRows(), numCols());
	}
	
	@Override
	public String toString() {
		final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
		for (final TsArrayRow row : rows()) {
			helper.addValue(row);
		}
		return helper.toString();
	}
	
	public final TsString toText() {
		final Optional<TsInterpreter> interpreter
			= TsInterpreter.getRunningInstance();
		
		/*
		 * Start with the to-text attributes specified for this array. Fill in
		 * the unset ones from the running interpreter's configuration, if
		 * any, and finally from the TS defaults, which are all set.
		 */
		ToTextAttributes toTextAttributes = ToTextAttributes.ABSENT.or(
				getToTextAttributes());
		if (interpreter.isPresent()) {
			toTextAttributes = toTextAttributes.or(
					new ToTextAttributes(interpreter.get()));
		}
		toTextAttributes = toTextAttributes.or(ToTextAttributes.DEFAULT);
		
		return toText(toTextAttributes, interpreter);
	}
	
	public final TsString toText(
			final ToTextAttributes toTextAttributes,
			final Optional<TsInterpreter> interpreter) {
		// An array with no data rows is rendered as empty text, without prefix or suffix.
		if (isEmpty()) {
			return TsString.EMPTY;
		}
		
		final StringBuilder arrayToTextBuilder = new StringBuilder();
		
		// Every get() here relies on the attributes being filled from DEFAULT, whose fields are
		// all present. Calling this overload with partly absent attributes throws.
		arrayToTextBuilder.append(
				toTextAttributes.getArrayPrefix().get().asString());
		
		boolean appendRowSeparator = false;
		// rows() starts at row 1, so column names are not rendered.
		for (final TsArrayRow row : rows()) {
			if (appendRowSeparator) {
				arrayToTextBuilder.append(
						toTextAttributes.getRowSeparator().get().asString());
			} else {
				appendRowSeparator = true;
			}
			
			arrayToTextBuilder.append(
					toTextAttributes.getRowPrefix().get().asString());
			boolean appendColumnSeparator = false;
			for (final TsText cell : row.columns()) {
				if (appendColumnSeparator) {
					arrayToTextBuilder.append(
							toTextAttributes.getColumnSeparator().get()
							.asString());
				} else {
					appendColumnSeparator = true;
				}
				
				arrayToTextBuilder.append(
						toTextAttributes.getColumnPrefix().get().asString());
				// Encoding uses interpreter.get(), so without a running interpreter cells are
				// rendered unencoded.
				if (toTextAttributes.getColumnEncoding().isPresent()
						&& interpreter.isPresent()) {
					arrayToTextBuilder.append(
							TsString.valueOf(TsEncodeables.encode(
									cell, toTextAttributes.getColumnEncoding().get(),
									interpreter.get()).join()).asString());
				} else {
					arrayToTextBuilder.append(
							TsString.valueOf(cell).asString());
				}
				arrayToTextBuilder.append(
						toTextAttributes.getColumnSuffix().get().asString());
			}
			arrayToTextBuilder.append(
					toTextAttributes.getRowSuffix().get().asString());
		}
		
		arrayToTextBuilder.append(
				toTextAttributes.getArraySuffix().get().asString());
		return TsString.valueOf(arrayToTextBuilder.toString());
	}
	
	public int translateColumnNameToColumnIndex(final TsText columnName) {
		for (int columnI = 0; columnI < array[0].length; ++columnI) {
			if (array[0][columnI] != TsUndefined.getInstance()
					&& array[0][columnI].equalsIgnoreCaseAndType(
							columnName)) {
				return columnI;
			}
		}
		throw new ArrayIndexOutOfBoundsException();
	}
	
	
	/**
	 * Exchanges rows for columns.
	 * 
	 * @param toTextAttributes
	 *            May not be null.
	 * @throws NullPointerException
	 *             If a param is null.
	 */
	public final TsArray transpose(
			final Optional<ToTextAttributes> toTextAttributes) {
		Preconditions.checkNotNull(toTextAttributes);
		// Rows become columns, including the headers: the column-name row becomes the row-name
		// column and the reverse.
		final TsText[][] newArray = new TsText[array[0].length][array.length];
		for (int rowI = 0; rowI < array.length; ++rowI) {
			for (int columnI = 0; columnI < array[rowI].length; ++columnI) {
				newArray[columnI][rowI] = array[rowI][columnI];
			}
		}
		return __wrap(newArray, default_, toTextAttributes);
	}

	/**
	 * Finds and returns the distinct rows in both arrays.
	 * 
	 * @param other
	 *            The array to compare against.
	 * @param columnComparators
	 *            Defines the column order and comparators used for sorting both
	 *            arrays' rows.
	 * @throws NullPointerException
	 *             If the other array is null.
	 * @throws IllegalArgumentException
	 *             If this array and the {@code other} have a different number
	 *             of columns.
	 */
	public final TsArray union(final TsArray other,
			final ColumnComparators columnComparators,
			final Optional<ToTextAttributes> toTextAttributes) {
		Preconditions.checkNotNull(other);
		Preconditions.checkNotNull(columnComparators);
		Preconditions.checkNotNull(toTextAttributes);
		Preconditions.checkArgument(numCols() == other.numCols());
		
		final List<TsText[]> unionRowList
				= new ArrayList<>(array.length + other.array.length);
		
		/*
		 * Include first row in case we have column names.
		 */
		for (final TsText[] row : array) {
			unionRowList.add(row);
		}
		for (int rowI = 1; rowI < other.array.length; ++rowI) {
			unionRowList.add(other.array[rowI]);
		}
		// Like __sort, this leaves the header at index 0 out of the sort, so __distinct can
		// treat index 0 as the header.
		Collections.sort(unionRowList.subList(1, unionRowList.size()), columnComparators);
		
		__distinct(columnComparators, unionRowList);
		
		return __wrap(unionRowList, default_, toTextAttributes);
	}
	
	/**
	 * Gets a copy of all the values in the array.
	 */
	public final ImmutableList<TsText> values() {
		final ImmutableList.Builder<TsText> valuesBuilder = ImmutableList.builder();
		// Data cells in row order. Row and column names are left out.
		for (int rowI = 1; rowI < array.length; ++rowI) {
			final TsText[] row = array[rowI];
			for (int columnI = 1; columnI < row.length; ++columnI) {
				valuesBuilder.add(row[columnI]);
			}
		}
		return valuesBuilder.build();
	}
	
	/**
	 * @param sortedRowList
	 *            Must have column names at position 0.
	 */
	private void __distinct(final ColumnComparators columnComparators,
			final List<TsText[]> sortedRowList) {
		final Iterator<TsText[]> sortedRowListI = sortedRowList.iterator();
		// Skips index 0, which the caller guarantees is the header row.
		sortedRowListI.next();
		TsText[] referenceRow = null;
		while (sortedRowListI.hasNext()) {
			final TsText[] row = sortedRowListI.next();
			if (referenceRow == null) {
				referenceRow = row;
				continue;
			}
			if (columnComparators.compare(referenceRow, row) == 0) {
				sortedRowListI.remove();
			} else {
				referenceRow = row;
			}
		}
	}
	
	/**
	 * Picks the comparator type for a column by counting rows, header row included, that are
	 * date-times or that parse as numbers. The type applies only when the count equals this
	 * array's length. With otherArray, rowCount is the longer of the two lengths, and a row is
	 * counted only when the cells present in both arrays agree in kind.
	 */
	private Class<? extends TsObject> __getColumnType(
			final int columnI, final Optional<TsArray> otherArray) {
		int dateTimeRows = 0;
		int numberRows = 0;
		
		final int rowCount;
		if (otherArray.isPresent()) {
			Preconditions.checkState(otherArray.get().numCols() == numCols());
			rowCount = array.length >= otherArray.get().array.length
					? array.length : otherArray.get().array.length;
		} else {
			rowCount = array.length;
		}
		
		// rowI starts at 0, so the column-name cell is also tested. An undefined name is neither a
		// TsDateTime nor a parseable number, so in that case the column falls back to TsText.
		for (int rowI = 0; rowI < rowCount; ++rowI) {
			final TsText thisCell
					= rowI < array.length ? array[rowI][columnI] : null;
			final TsText otherCell
					= otherArray.isPresent()
					? rowI < otherArray.get().array.length
							? otherArray.get().array[rowI][columnI] : null
					: null;
			
			// Each row index below rowCount exists in at least one of the two arrays, so both
			// cells cannot be null together.
			Preconditions.checkState(thisCell != null || otherCell != null);
			
			if (thisCell != null) {
				/*
				 * Count a TsDateTime row only if the other cell is absent or
				 * also a TsDateTime.
				 */
				if (thisCell instanceof TsDateTime) {
					if (otherCell == null || otherCell instanceof TsDateTime) {
						++dateTimeRows;
					}
					continue;
				}
			} else {
				/*
				 * If thisCell is absent but otherArray has a TsDateTime in this
				 * column, count this row as a TsDateTime.
				 */
				if (otherCell instanceof TsDateTime) {
					++dateTimeRows;
					continue;
				}
			}
			
			/*
			 * If the present cells are numbers or strings that parse as
			 * numbers, count this row as a TsNumber.
			 */
			try {
				if (thisCell != null) {
					if ( ! (thisCell instanceof TsNumberOrString)) {
						continue;
					}
					// Called only to see whether it throws TsNumberFormatException. The parsed
					// value is discarded.
					TsNumber.valueOf(thisCell);
				}
				if (otherCell != null) {
					if ( ! (otherCell instanceof TsNumberOrString)) {
						continue;
					}
					TsNumber.valueOf(otherCell);
				}
				++numberRows;
			} catch (final TsNumberFormatException e) {
			}
		}
		
		// Compared with this array's length, not with rowCount. For example, with 4 rows here, 3
		// date-time rows and an undefined header, dateTimeRows is 3, which is not equal to 4, so
		// the column type stays TsText.
		if (dateTimeRows == array.length) {
			return TsDateTime.class;
		} else if (numberRows == array.length) {
			return TsNumber.class;
		}
		return TsText.class;
	}
	
	/**
	 * A default value wins over the ignore-out-of-bounds setting. null means the caller must
	 * rethrow the original exception.
	 */
	@Nullable
	private TsText __getOutOfBoundsCellNullable(
			final Object rowI, final Object columnI) {
		if (default_.isPresent()) {
			return default_.get();
		} else if (__getIgnoreArrayOutOfBounds()) {
			TsInterpreter.getCurrentLoggerStatic()
				.warn(CoreLogMarkers.VARIABLES, "ignoring out-of-bounds array access of [{}, {}]", rowI, columnI);
			return TsUndefined.getInstance();
		}
		return null;
	}
	
	@Nullable
	private TsArray __getOutOfBoundsColumnNullable(final Object columnI) {
		if (__getIgnoreArrayOutOfBounds()) {
			TsInterpreter.getCurrentLoggerStatic()
				.warn(CoreLogMarkers.VARIABLES, "ignoring out-of-bounds array access of column {}", columnI);
			// Out-of-bounds columns become an empty array that keeps this array's default and
			// to-text attributes.
			return TsArray.create(default_, toTextAttributes);
		}
		return null;
	}
	
	@Nullable
	private TsArrayRow __getOutOfBoundsRowNullable(final Object rowI) {
		if (__getIgnoreArrayOutOfBounds()) {
			TsInterpreter.getCurrentLoggerStatic()
				.warn(CoreLogMarkers.VARIABLES, "ignoring out-of-bounds array access of row {}", rowI);
			return new TsUndefinedArrayRow(default_,
					toTextAttributes);
		}
		return null;
	}
	
	/**
	 * Creates ColumnComparators over every column, from left to right, each
	 * using the smart comparator for the column's type.
	 */
	private ColumnComparators
			__newDefaultColumnComparators(final Optional<TsArray> otherArray) {
		final ImmutableList.Builder<ColumnComparator>
			columnComparatorsBuilder = ImmutableList.builder();
		// Starts at column 0, so row names are the first sort key.
		for (int columnI = 0; columnI < array[0].length; ++columnI) {
			columnComparatorsBuilder.add(new ColumnComparator(columnI,
					ComparatorFactory.getInstance().getSmartComparator(
							__getColumnType(columnI, otherArray))));
		}
		return new ColumnComparators(columnComparatorsBuilder.build());
	}
	
	/**
	 * Returns a new list of the same row arrays, not copies. The header row is left out of the
	 * sort so the comparator never orders it among data rows, and it is then put back at index 0.
	 * complement, intersect, distinct and __distinct all rely on the header being at index 0.
	 */
	private List<TsText[]> __sort(
			final Comparator<TsText[]> rowComparator) {
		/*
		 * Sort all rows but the column name row, which is put back first.
		 */
		final List<TsText[]> sortedRowList
				= Lists.newArrayListWithCapacity(array.length - 1);
		for (int rowI = 1; rowI < array.length; ++rowI) {
			sortedRowList.add(array[rowI]);
		}
		Collections.sort(sortedRowList, rowComparator);
		sortedRowList.add(0, array[0]);
		return sortedRowList;
	}
	
	/**
	 * A number within 0 to numCols() is taken as a grid index even when a column is named the
	 * same. Otherwise names are matched ignoring case and type. Last, a string that parses as a
	 * number is tried as an index, so a column named "2" is preferred over index 2 only when the
	 * key is a string.
	 */
	private final int __translateColumnNameOrNumberToIndex(
			final TsText columnKey) {
		if (columnKey instanceof TsNumber) {
			final int columnI = ((TsNumber) columnKey).intValue();
			if (columnI >= 0 && columnI < array[0].length) {
				return columnI;
			}
		}
		for (int columnI = 0; columnI < array[0].length; ++columnI) {
			if (array[0][columnI] != TsUndefined.getInstance()
					&& array[0][columnI].equalsIgnoreCaseAndType(
							columnKey)) {
				return columnI;
			}
		}
		if (columnKey instanceof TsString) {
			try {
				final int columnI = TsNumber.valueOf(columnKey).intValue();
				if (columnI >= 0 && columnI < array[0].length) {
					return columnI;
				}
			} catch (final TsNumberFormatException e) {
			}
		}
		throw new ArrayIndexOutOfBoundsException(
				String.format("no such column key '%s'", columnKey));
	}
	
	private int[] __translateColumnNamesOrNumbersToIndices(
			final TsObject columnKey) {
		if (columnKey instanceof TsRange) {
			return __translateRangeToIndices(false, (TsRange) columnKey);
		} else if (columnKey instanceof TsText) {
			if (columnKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
				// The wildcard covers data columns 1 to numCols(), never the row-name column.
				final int[] columnIndices = new int[numCols()];
				for (int columnI = 1; columnI <= numCols(); ++columnI) {
					columnIndices[columnI - 1] = columnI;
				}
				return columnIndices;
			}
			return new int[] {
				__translateColumnNameOrNumberToIndex((TsText) columnKey)
			};
		}
		throw new ArrayIndexOutOfBoundsException(
				"expected column key to be a range or a text");
	}
	
	/**
	 * @param row
	 *            If true, map over rows. Otherwise map over columns.
	 */
	private int[] __translateRangeToIndices(final boolean row,
			final TsRange range) {
		if ( ! (range.getStart() instanceof TsText)) {
			throw new TsIllegalArgumentException("range start must be text");
		}
		if ( ! (range.getStop() instanceof TsText)) {
			throw new TsIllegalArgumentException("range stop must be text");
		}
		
		final int start;
		// A wildcard start means the first data row or column. A wildcard stop means the last one.
		// Index 0, the header, is never part of a wildcard range.
		if (range.getStart().equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			start = 1;
		} else {
			start = row
					? __translateRowNameOrNumberToIndex(range.getStart())
					: __translateColumnNameOrNumberToIndex(range.getStart());
		}
		
		final int stop;
		if (range.getStop().equals(TsVariableSubscriptList.WILDCARD.get(0))) {
			stop = row ? numRows() : numCols();
		} else {
			stop = row
					? __translateRowNameOrNumberToIndex(range.getStop())
					: __translateColumnNameOrNumberToIndex(range.getStop());
		}
		
		return TsRange.toIntArray(start, stop);
	}
	
	/**
	 * Same lookup order as the column version, applied to row names in column 0.
	 */
	private final int __translateRowNameOrNumberToIndex(
			final TsText rowKey) {
		if (rowKey instanceof TsNumber) {
			final int rowI = ((TsNumber) rowKey).intValue();
			if (rowI >= 0 && rowI < array.length) {
				return rowI;
			}
		}
		for (int rowI = 0; rowI < array.length; ++rowI) {
			if (array[rowI][0] != TsUndefined.getInstance()
					&& array[rowI][0].equalsIgnoreCaseAndType(
							rowKey)) {
				return rowI;
			}
		}
		if (rowKey instanceof TsString) {
			try {
				final int rowI = TsNumber.valueOf(rowKey).intValue();
				if (rowI >= 0 && rowI < array.length) {
					return rowI;
				}
			} catch (final TsNumberFormatException e) {
			}
		}
		throw new ArrayIndexOutOfBoundsException(
				String.format("no such row key '%s'", rowKey));
	}
	
	private int[] __translateRowNamesOrNumbersToIndices(
			final TsObject rowKey) {
		if (rowKey instanceof TsRange) {
			return __translateRangeToIndices(true, (TsRange) rowKey);
		} else if (rowKey instanceof TsText) {
			if (rowKey.equals(TsVariableSubscriptList.WILDCARD.get(0))) {
				final int[] rowIndices = new int[numRows()];
				for (int rowI = 1; rowI <= numRows(); ++rowI) {
					rowIndices[rowI - 1] = rowI;
				}
				return rowIndices;
			}
			return new int[] {
				__translateRowNameOrNumberToIndex((TsText) rowKey)
			};
		}
		throw new ArrayIndexOutOfBoundsException(
				"expected row key to be a range or a text");
	}
	
	/**
	 * Cached row iterable.
	 */
	@Nullable
	private ArrayRowIterable rowIterable = null;
	
	/**
	 * Layout rule: array[0] is the column-name row and column 0 of every row holds the row name.
	 * Data cells start at [1][1]. A 2x3 table is therefore held as a 3x4 grid, and
	 * numRows()/numCols() subtract one from each dimension.
	 */
	private final TsText[][] array;
	
	private final Optional<TsText> default_;
	
	private final Optional<ToTextAttributes> toTextAttributes;
	
	private static final Archiver archiver
			= new TsArrayArchiver();
	
	/**
	 * Shared result for create() with zero dimensions, no default and no to-text attributes.
	 * Sharing it works because every modifying method returns a new TsArray and leaves this one
	 * unchanged.
	 */
	private static final TsArray EMPTY = new TsArray();
}
