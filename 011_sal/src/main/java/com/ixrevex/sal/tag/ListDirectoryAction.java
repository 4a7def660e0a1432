/*
 * Lists one directory through a FileSystem chosen by an optional connection URL and returns the
 * entries as a TsArray table. Boolean keyword arguments become ListDirectoryFlag values. The
 * entries are collected in a TreeSet whose comparator depends on sortRule, so they come out
 * already ordered. The table always has a Name column, and when fileInfo is truthy it also has
 * Type, Size and Info columns, filled row by row in that order.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

final class ListDirectoryAction extends TsNativeMethodTag {

  ListDirectoryAction() {
    super(SalLogMarkers.LISTDIRECTORY_ACTION, TsVersion.ZERO);
  }

  public TsArray call(
      final TsInterpreter interpreter,
      final TsString path,
      @Nullable @KeywordOnly final TsString connection_url,
      @Nullable @KeywordOnly final TsObject dirOnly,
      @Nullable @KeywordOnly final TsObject fileInfo,
      @Nullable @KeywordOnly final TsObject hiddenFiles,
      @Nullable @KeywordOnly final TsObject recursively,
      @Nullable @KeywordOnly final TsString sortRule) {
    // An absent fileInfo counts as false. This one flag decides both which columns are declared
    // and how many cells each row gets, so the two stay in step.
    final boolean fileInfoBoolean = fileInfo != null ? TsBoolean.valueOf(fileInfo).asBoolean() : false;
    Preconditions.checkNotBlank(path);
    final SortRule sortRuleEnum;
    if (sortRule != null) {
      // The rule text has spaces turned into underscores and is upper-cased before the enum
      // lookup, so "data modified" becomes DATA_MODIFIED. A name that matches no constant makes
      // Enum.valueOf throw IllegalArgumentException before any I/O happens.
      sortRuleEnum = SortRule.valueOf(sortRule.asString().replace(' ', '_').toUpperCase());
    } else {
      sortRuleEnum = SortRule.NAME;
    }
    // Each flag is added only when its argument is present and truthy, so omitted arguments leave
    // the listing in its default mode.
    final EnumSet<FileSystem.ListDirectoryFlag> flags = EnumSet.noneOf(FileSystem.ListDirectoryFlag.class);
    if (dirOnly != null && TsBoolean.valueOf(dirOnly).asBoolean()) {
      flags.add(FileSystem.ListDirectoryFlag.DIR_ONLY);
    }
    if (hiddenFiles != null && TsBoolean.valueOf(hiddenFiles).asBoolean()) {
      flags.add(FileSystem.ListDirectoryFlag.HIDDEN_FILES);
    }
    if (recursively != null && TsBoolean.valueOf(recursively).asBoolean()) {
      flags.add(FileSystem.ListDirectoryFlag.RECURSIVE);
    }
    // The set owns both the ordering and the de-duplication, because a TreeSet drops any entry
    // that compares equal to one it already holds. For example, two files of size 10 named "a" and
    // "b" tie on size and are then ordered by path, so both are kept. Entries with the same path
    // collapse to one.
    final Set<FileSystem.DirectoryEntry> entries = Sets.newTreeSet(new Comparator<FileSystem.DirectoryEntry>() {
      @Override
      public int compare(final FileSystem.DirectoryEntry left, final FileSystem.DirectoryEntry right) {
        switch (sortRuleEnum) {
          // Both time rules share one ordering: ascending getLastModifiedMs.
          case DATA_CREATED:
          case DATA_MODIFIED: {
            // Ties fall back to the path so the set keeps entries with equal keys
            final int byTime = Long.compare(left.getLastModifiedMs(), right.getLastModifiedMs());
            return byTime != 0 ? byTime : left.getPath().compareTo(right.getPath());
          }
          case NAME:
            return left.getPath().compareTo(right.getPath());
          case SIZE: {
            final int bySize = Long.compare(left.getSize(), right.getSize());
            return bySize != 0 ? bySize : left.getPath().compareTo(right.getPath());
          }
          // This is reached only if a SortRule constant is added without a matching case here.
          default:
            throw new UnsupportedOperationException();
        }
      }
    });

    // The file system is closed when the try block ends, after listDirectory has filled the set. A
    // missing connection URL is passed on to FileSystem.open as null.
    try (final FileSystem fileSystem =
            FileSystem.open(connection_url != null ? connection_url.asString() : null)) {
      // listDirectory adds its results to the entries set passed in, so the comparator above is
      // applied as they arrive.
      fileSystem.listDirectory(interpreter, path.asString(), ImmutableSet.copyOf(flags), entries);
    }

    // All columns are declared before the first row, and each row adds its cells in the same order
    // as the columns.
    final TsArray.Builder resultBuilder = TsArray.builder();
    resultBuilder.addColumnName(NAME);
    if (fileInfoBoolean) {
      resultBuilder.addColumnName(TYPE);
      resultBuilder.addColumnName(SIZE);
      resultBuilder.addColumnName(INFO);
    }

    for (final FileSystem.DirectoryEntry dentry : entries) {
      resultBuilder.addRow();
      resultBuilder.addCell(TsString.valueOf(dentry.getPath()));
      if (fileInfoBoolean) {
        // The Type cell is F for a file, D for a directory and U for anything that is neither.
        if (dentry.isFile()) {
          resultBuilder.addCell(F);
        } else if (dentry.isDirectory()) {
          resultBuilder.addCell(D);
        } else {
          resultBuilder.addCell(U);
        }
        resultBuilder.addCell(TsNumber.valueOf(dentry.getSize()));
        // The Info column holds the last-modified time, converted from epoch milliseconds to a
        // date-time.
        resultBuilder.addCell(TsDateTime.ofEpochMilli(dentry.getLastModifiedMs()));
      }
    }

    return resultBuilder.build();
  }

  /**
   * These shared constants are used for column names and type letters, so each call does not build
   * new strings.
   */
  private static final TsString D = TsString.valueOf("D");
  private static final TsString F = TsString.valueOf("F");
  private static final TsString INFO = TsString.valueOf("Info");
  private static final TsString NAME = TsString.valueOf("Name");
  private static final TsString SIZE = TsString.valueOf("Size");
  private static final TsString TYPE = TsString.valueOf("Type");
  private static final TsString U = TsString.valueOf("U");

  /**
   * Constants are looked up by the normalised sortRule text, so renaming one changes the spelling
   * callers must pass.
   */
  private enum SortRule {
    DATA_CREATED,
    DATA_MODIFIED,
    NAME,
    SIZE,
  }
}
