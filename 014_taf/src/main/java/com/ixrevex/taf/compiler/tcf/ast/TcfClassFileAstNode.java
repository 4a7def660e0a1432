/*
 * Root AST node of a TCF file, holding an optional class list, an optional data source list, an
 * optional TML version and a required file version number. All four constructor arguments are
 * null-checked, so missing parts must arrive as Optional.absent(). Only the present lists count as
 * children, always in the order classes then data sources, and getChildCount and getChild share
 * that order. Visitors reach it through visitClassFile.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafDataSourceAstNodeList;
import com.ixrevex.taf.compiler.taf.ast.TafNumberAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;

public final class TcfClassFileAstNode extends TcfAbstractAstNode {

  private final Optional<TcfClassAstNodeList>        classes;
  private final Optional<TafDataSourceAstNodeList>   dataSources;
  private final Optional<TafVersionAstNode>          tmlVersion;
  private final TafNumberAstNode version;

  public TcfClassFileAstNode(final CstNode cstNode,
      final Optional<TcfClassAstNodeList> classes,
      final Optional<TafDataSourceAstNodeList> dataSources,
      final Optional<TafVersionAstNode> tmlVersion,
      final TafNumberAstNode version) {

    super(cstNode);
    this.classes = Preconditions.checkNotNull(classes);
    this.dataSources = Preconditions.checkNotNull(dataSources);
    this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
    this.version = Preconditions.checkNotNull(version);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    return visitor.visitClassFile(this);
  }

  /**
   * Index 0 returns the class list when it is present and otherwise falls through to the data
   * sources. For example, with both lists present, 0 is classes, 1 is data sources and any higher
   * index throws.
   */
  @Override
  public TafAstNode getChild(final int i) {

    switch (i) {
    case 0: {
        if (classes.isPresent()) {
          return classes.get();
      }
      // absent children are skipped: fall through to the next one
    }
    case 1: {
        if (dataSources.isPresent()) {
          return dataSources.get();
      }

    }
    default: {
      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  /**
   * Yields 0 to 2, one for each present list; the version and TML version are never children.
   */
  public int getChildCount() {

    int childCount = 0;
    if (classes.isPresent()) {
      ++childCount;
    }

    if (dataSources.isPresent()) {
      ++childCount;
    }

    return childCount;
  }

  public Optional<TcfClassAstNodeList> getClasses() {

    return classes;
  }

  public Optional<TafDataSourceAstNodeList> getDataSources() {

    return dataSources;
  }

  /**
   * A version declared on the file itself wins over the inherited lookup.
   */
  @Override
  public Optional<TafVersionAstNode> getTmlVersion() {

    if (tmlVersion.isPresent()) {
      return tmlVersion;
    }

    return super.getTmlVersion();
  }

  public TafNumberAstNode getVersion() {

    return version;
  }

  /**
   * The classes field is added as the Optional itself, while the other optionals are unwrapped to
   * their value or null.
   */
  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {

    return super._toStringHelper()
        .add("classes", classes)
        .add("dataSources", dataSources.orNull())
        .add("tmlVersion", tmlVersion.orNull())
        .add("version", version);
  }
}
