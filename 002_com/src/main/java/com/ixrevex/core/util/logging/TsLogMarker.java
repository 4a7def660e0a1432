package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

import org.slf4j.Marker;

/**
 * An immutable log marker class.
 * The logging system provides a way to log by categories.
 * Implements {@code Marker} of the logging facade.
 */
public abstract class TsLogMarker extends TsString implements Marker {

  // Serialization ----------------------------------------------------------

  private static final class TsLogMarkerArchiver extends TsString.TsStringArchiver {

    @Override
    public int getId() {
      // Archiver identifier for log markers; it must stay distinct from the other archivers' ids
      // and stable, because archived data is matched to its archiver by this number.
      return 27;
    }

    /**
     * We always return a corresponding log marker of a running interpreter. If there is no running
     * interpreter, the log marker is lazy.
     */
    @Override
    protected TsString _unarchive(final String name) {
      // Resolving through the running interpreter keeps unarchived markers identical to the
      // registered instances, so their references and bundle name are kept.
      Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();

      if (interpreter.isPresent()) {
        TsLogMarker marker = interpreter.get().getRegistries().getLogMarkerRegistry().getRegisteredLogMarkers().get(name);
        if (marker != null) {
          return marker;
        }
      }

      // Reached when there is no interpreter on this thread or the name is not registered; the
      // marker is then resolved lazily.
      return new TsLazyLogMarker(name);
    }
  }

  public static Archiver getArchiverStatic() {
    return archiver;
  }


  // Object -------------------------------------------------------------------

  protected TsLogMarker(final String name) {
    // Names are upper-cased, so "sql" and "SQL" produce the same marker and getName always returns
    // upper case.
    super(name.toUpperCase());
  }


  // Marker -------------------------------------------------------------------

  /**
   * Adding a reference on an immutable marker is not allowed.
   */
  public final void add(final Marker reference) {
    // Markers are immutable: references are fixed by getReferences and cannot be added at run
    // time.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   *
   * @see #contains(String)
   */
  @Override
  public final boolean contains(final Marker other) {
    // Only TsLogMarker instances can match, because references are only ever TsLogMarker; a marker
    // of any other type is never contained.
    if (!(other instanceof TsLogMarker)) {
      return false;
    }
    if (this.equals(other)) {
      return true;
    }
    // The search recurses depth first through references; it terminates only if the reference
    // graph has no cycle.
    ImmutableList<TsLogMarker> references = getReferences();
    if (references.isEmpty()) {
      return false;
    }
    int referenceCount = references.size();
    for (int referenceI = 0; referenceI < referenceCount; referenceI++) {
      Marker reference = references.get(referenceI);
      if (reference.contains(other)) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@inheritDoc}
   *
   * @see #contains(Marker)
   */
  @Override
  public final boolean contains(final String name) {
    // The comparison is exact against the upper-cased name, so contains("sql") is false for marker
    // "SQL".
    if (asString().equals(name)) {
      return true;
    }
    ImmutableList<TsLogMarker> references = getReferences();
    if (references.isEmpty()) {
      return false;
    }
    int referenceCount = references.size();
    for (int referenceI = 0; referenceI < referenceCount; referenceI++) {
      Marker reference = references.get(referenceI);
      if (reference.contains(name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final String getName() {
    return asString();
  }

  /**
   * Removing a reference from an immutable marker is not allowed.
   */
  public final boolean remove(final Marker reference) {
    throw new UnsupportedOperationException();
  }


  // TsImmutableObject --------------------------------------------------------

  /**
   * A marker is immutable, so it is not copied.
   *
   * @return {@code this} instance.
   */
  @Override
  public final TsLogMarker deepCopy() {
    // Returning the shared instance is sound because no operation can change a marker.
    return this;
  }

  @Override
  public final Archiver getArchiver() {
    return archiver;
  }


  // TsLogMarker --------------------------------------------------------------

  /**
   * Returns the name of the bundle which declared this log marker.
   *
   * @see #getReferences()
   */
  public abstract TsString getBundleName();

  /**
   * Returns the references of the marker.
   * A marker contains another marker if they are equal or if one of its references contains it.
   *
   * @see #contains(Marker)
   * @see #contains(String)
   */
  public abstract ImmutableList<TsLogMarker> getReferences();

  @Deprecated
  public boolean hasChildren() {
    // Kept as an alias of hasReferences.
    return hasReferences();
  }

  public final boolean hasReferences() {
    return !getReferences().isEmpty();
  }


  // Loggable -----------------------------------------------------------------

  @Override
  public String toLoggableString(final TsLogLevel level, final Marker marker) {
    return asString();
  }


  private static final Archiver archiver = new TsLogMarkerArchiver();
}
