/*
 * Exception carrying a branch request: a required non-blank target name and an optional document
 * name, which must be non-blank when present.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;

public final class BranchException
  extends ControlFlowException
{

  public BranchException(final Optional<TsString> documentName,
    final TsString targetName) {

    // The Optional itself must not be null, even when no document is named.
    this.documentName = Preconditions.checkNotNull(documentName);

    if (documentName.isPresent()) {

      com.ixrevex.core.util.Preconditions.checkNotBlank(documentName.get());
    }

    this.targetName = com.ixrevex.core.util.Preconditions.checkNotBlank(targetName);
  }

  public Optional<TsString>
  getDocumentName() {

    return documentName;
  }

  public TsString
  getTargetName() {

    return targetName;
  }

  @Override
  public String
  toString() {

    // omitNullValues drops documentName from the text when it is absent, because orNull turns
    // absence into null.
    return MoreObjects.toStringHelper(this)
      .omitNullValues()
      .add("documentName", documentName.orNull())
      .add("targetName", targetName.asString())
      .toString();
  }

  private final Optional<TsString> documentName;
  private final TsString targetName;
}
