/*
 * Base call object that pairs a callable with an ordered, immutable list of actual parameters and
 * serializes them through a nested archiver. The constructor rejects null for both fields, and
 * every getter, the log string and the profile key read only those two fields; the profile key is
 * delegated to the callable. Archiving writes one ACTUAL_PARAMETER field per parameter in list
 * order. The nested Unarchiver collects those fields back into a list, passes other tags to its
 * parent, and hands the finished list to the subclass's _build overload.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public abstract class TsAbstractCall implements TsCall {


  @Override
  public final ImmutableList<TsActualParameter> getActualParameters() {
    return actualParameters;
  }

  @Override
  public final TsCallable getCallable() {
    return callable;
  }

  @Override
  public final String getProfileKey() {
    return callable.getProfileKey();
  }

  @Override
  public final String toLoggableString(final TsLogLevel level, final Marker marker) {
    // Only the actual parameters are logged, joined by ", " with an empty prefix and suffix; the
    // callable is left out.
    return Loggables.toLoggableString(level, marker, actualParameters, ", ", "", "");
  }

  @Override
  public final String toString() {
    return this._toStringHelper().toString();
  }

  /**
   * Subclasses can extend the returned helper. A TsString callable is shown as its raw string, a
   * named parameter becomes a name=value entry, and a positional one becomes a bare value, in list
   * order. Because of omitNullValues, entries with a null value are dropped.
   */
  protected MoreObjects.ToStringHelper _toStringHelper() {
    final MoreObjects.ToStringHelper toStringHelper =
        MoreObjects.toStringHelper(this)
            .omitNullValues()
            .add("callable", this.callable instanceof TsString
                ? ((TsString) this.callable).asString()
                : this.callable);
    for (final TsActualParameter actualParameter : this.actualParameters) {
      if (actualParameter instanceof TsNamedActualParameter) {
        toStringHelper.add(((TsNamedActualParameter) actualParameter).getName().asString(),
            actualParameter.getValue());
      } else {
        toStringHelper.addValue(actualParameter.getValue());
      }
    }
    return toStringHelper;
  }

  protected TsAbstractCall(
      final ImmutableList<TsActualParameter> actualParameters,
      final TsCallable callable) {
    this.actualParameters = Preconditions.checkNotNull(actualParameters);
    this.callable = Preconditions.checkNotNull(callable);
  }

  protected abstract static class TsCallArchiver<TsCallT extends TsAbstractCall>
      extends ExtensibleArchiver<TsCallT> {

    protected abstract class Unarchiver extends ExtensibleArchiver<TsCallT>.Unarchiver {

      private final ImmutableList.Builder<TsActualParameter> actualParametersBuilder =
          ImmutableList.builder();

      protected Unarchiver(final ArchiveReader reader) {
        super(reader);
      }

      @Override
      protected final TsCallT _build() {
        // Freezes the parameters in the order their tags were read, then lets the subclass build
        // the call from them.
        return this._build(this.actualParametersBuilder.build());
      }

      protected abstract TsCallT _build(ImmutableList<TsActualParameter> actualParameters);

      @Override
      protected void _unarchive(final int tag) {
        switch (ArchiveReader.getTagFieldNumber(tag)) {
          case FieldNumbers.ACTUAL_PARAMETER:
            this.actualParametersBuilder.add(this.reader.readTsObject(tag, TsActualParameter.class));
            break;

          default:
            // Any field other than ACTUAL_PARAMETER is handled by the parent unarchiver.
            super._unarchive(tag);
        }
      }
    }

    @Override
    protected void _archive(final TsCallT call, final ArchiveWriter writer) {
      // Every parameter shares one field number, so the order of writing here is the order the
      // unarchiver rebuilds.
      for (final TsActualParameter actualParameter : call.getActualParameters()) {
        writer.writeTsObject(FieldNumbers.ACTUAL_PARAMETER, actualParameter);
      }
    }

    protected static class FieldNumbers {

      public static final int ACTUAL_PARAMETER = 1;
    }
  }

  private final TsCallable callable;

  private final ImmutableList<TsActualParameter> actualParameters;
}
