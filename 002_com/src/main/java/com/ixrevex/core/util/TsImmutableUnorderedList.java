/*
 * An immutable unordered list that wraps a SensitiveSet through its forwarding superclass. Every
 * instance comes from the private constructor, reached from the Builder, the two copyOf factories,
 * the archiver's unarchiver and the copy methods; each of these fills a new set, or a shallow copy
 * of the current one, and then wraps it. Methods that add, remove or convert return a new list and
 * leave this one unchanged, so copyOnAssignment can hand back the same instance. One shared
 * archiver serializes every instance, and its unarchiver rebuilds the set from the decoded
 * elements using the stored sensitivity.
 */
package com.ixrevex.core.util;

import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.List;

/***********************************************************************************************************************
 * Immutable unordered list
***********************************************************************************************************************/
public final class TsImmutableUnorderedList<TsObjectT extends TsObject> extends TsForwardingUnsynchronizedUnorderedList<TsObjectT> implements Archivable, TsImmutableList<TsObjectT> {
  /*********************************************************************************************************************
   * Builder
  *********************************************************************************************************************/
  public static final class Builder<TsObjectT extends TsObject> implements TsImmutableList.Builder<TsObjectT> {
    /**
     * Callers reach this constructor only through builder(), which passes in a new empty set;
     * checkNotNull throws a NullPointerException if either argument is null.
     */
    private Builder(final Class<? extends TsObjectT> elementType, final SensitiveSet<TsObjectT> set) {
      this.elementType = Preconditions.checkNotNull(elementType);
      this.set = Preconditions.checkNotNull(set);
    }

    @Override
    public Builder<TsObjectT> add(final TsObjectT element) {
      // Each element is checked against the builder's element type before it goes into the set, so
      // build() receives only elements that passed that check.
      set.add(TsCollectionHelper.checkElementType(element, elementType));
      return this;
    }
    @Override
    public TsImmutableUnorderedList<TsObjectT> build() {
      // The builder's own set goes straight to the list's constructor.
      return new TsImmutableUnorderedList<TsObjectT>(elementType, set);
    }

    private final Class<? extends TsObjectT> elementType;
    private final SensitiveSet<TsObjectT> set;
  }

  /*********************************************************************************************************************
   * Properties
  *********************************************************************************************************************/
  public static final class TsImmutableUnorderedListProperties<TsObjectT extends TsObject> extends TsUnorderedListProperties<TsObjectT, TsImmutableUnorderedList<TsObjectT>> {
    public TsImmutableUnorderedListProperties(final TsImmutableUnorderedList<TsObjectT> object) {
      super(object);
    }

    /**
     * Always FALSE: no instance of this class offers a way to change its contents.
     */
    @Override
    public final TsBoolean getMutable() {
      return TsBoolean.FALSE;
    }
  }

  /*********************************************************************************************************************
   * Serialization
  *********************************************************************************************************************/
  private static final class TsImmutableUnorderedListArchiver extends TsUnorderedListArchiver<TsImmutableUnorderedList<?>> {
    private final class Unarchiver extends TsListArchiver<TsImmutableUnorderedList<?>>.Unarchiver {
      public Unarchiver(final ArchiveReader reader) {
        super(reader);
      }

      @Override
      protected TsImmutableUnorderedList<?> _build(final List<TsObject> elements, final Class<? extends TsObject> elementType, final Sensitivity sensitivity) {
        SensitiveSet<TsObject> set = SensitiveSets.create(sensitivity);
        set.addAll(elements);
        return new TsImmutableUnorderedList<>(elementType, set);
      }
    }

    @Override
    public int getId() {
      return 39;
    }

    @Override
    protected ExtensibleArchiver<TsImmutableUnorderedList<?>>.Unarchiver _newUnarchiver(final ArchiveReader reader) {
      return new Unarchiver(reader);
    }
  }

  /**
   * A single archiver instance is shared by every list; getArchiver and getArchiverStatic both
   * return it.
   */
  private static final Archiver archiver = new TsImmutableUnorderedListArchiver();
  public static Archiver getArchiverStatic() {
    return archiver;
  }

  /*********************************************************************************************************************
   * Builder functions
  *********************************************************************************************************************/
  public static <TsObjectT extends TsObject> Builder<TsObjectT> builder(final Class<? extends TsObjectT> elementType, final Sensitivity sensitivity) {
    // The builder starts with an empty set that has the requested sensitivity.
    return new Builder<TsObjectT>(elementType, SensitiveSets.<TsObjectT>create(sensitivity));
  }
  /**
   * Elements are added as they are, without the per-element type check that Builder.add applies.
   */
  public static <TsObjectT extends TsObject> TsImmutableUnorderedList<TsObjectT> copyOf(final Collection<TsObjectT> collection, final Class<? extends TsObjectT> elementType, final Sensitivity sensitivity) {
    SensitiveSet<TsObjectT> set = SensitiveSets.create(sensitivity);
    set.addAll(collection);
    return new TsImmutableUnorderedList<TsObjectT>(elementType, set);
  }
  /**
   * Element type and sensitivity are taken from the source list, and each of its elements is added
   * to a new set.
   */
  public static <TsObjectT extends TsObject> TsImmutableUnorderedList<TsObjectT> copyOf(final TsList<TsObjectT> list) {
    SensitiveSet<TsObjectT> set = SensitiveSets.create(list.sensitivity());
    list.forEach(element -> set.add(element));
    return new TsImmutableUnorderedList<TsObjectT>(list.elementType(), set);
  }

  /**
   * Private, so instances can only be made by the factories, the builder, the unarchiver and the
   * copy methods in this class.
   */
  private TsImmutableUnorderedList(final Class<? extends TsObjectT> elementType, final SensitiveSet<TsObjectT> set) {
    super(elementType, set);
  }

  /*********************************************************************************************************************
   * TsObject
  *********************************************************************************************************************/
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public final TsUnorderedList<TsObjectT> deepCopy() {
    // The new empty set takes this list's sensitivity; the loop then adds deep copies of every
    // element to it.
    SensitiveSet<TsObjectT> setCopy = SensitiveSets.create(sensitivity());
    for (TsObjectT value : this) {
      ((SensitiveSet) setCopy).add(TsDeepCopyable.deepCopy(value));
    }
    // The copy keeps this list's element type.
    return new TsImmutableUnorderedList<TsObjectT>(elementType(), setCopy);
  }

  @Override
  public final Archiver getArchiver() {
    return archiver;
  }

  @Override
  public final TsImmutableUnorderedListProperties<TsObjectT> properties() {
    return new TsImmutableUnorderedListProperties<TsObjectT>(this);
  }

  @Override
  public final TsUnorderedList<TsObjectT> shallowCopy() {
    // Only the set is copied: the new list holds the same element objects in a separate set.
    return new TsImmutableUnorderedList<>(elementType(), _delegate().shallowCopy());
  }

  @Override
  public final TsImmutableUnorderedList<TsObjectT> copyOnAssignment() {
    // Nothing can change this list, so sharing it on assignment is equivalent to copying it.
    return this;
  }

  /*********************************************************************************************************************
   * TsImmutableList
  *********************************************************************************************************************/
  @Override
  public final TsImmutableUnorderedList<TsObjectT> copyAndAdd(final TsObjectT element) {
    // The add goes into a shallow copy of the set, so this list is unchanged and the new list is
    // returned.
    SensitiveSet<TsObjectT> setCopy = _delegate().shallowCopy();
    setCopy.add(_checkElementType(element));
    return new TsImmutableUnorderedList<TsObjectT>(elementType(), setCopy);
  }
  @Override
  public final TsImmutableUnorderedList<TsObjectT> copyAndAddAll(final Iterable<TsObjectT> elements) {
    SensitiveSet<TsObjectT> setCopy = _delegate().shallowCopy();
    // Each element is type-checked before it is added; if a check throws partway through, only the
    // discarded copy has been changed and this list stays as it was.
    for (TsObjectT element : elements) {
      setCopy.add(_checkElementType(element));
    }
    return new TsImmutableUnorderedList<TsObjectT>(elementType(), setCopy);
  }
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public final <NewTsObjectT extends TsObject> TsImmutableUnorderedList<NewTsObjectT> copyAndConvert(final Class<NewTsObjectT> newElementType, final Sensitivity newSensitivity) {
    // When both the element type and the sensitivity already match, the same instance is returned
    // through a raw cast and no copy is made.
    if (newElementType.equals(elementType()) && newSensitivity.equals(sensitivity())) {
      return (TsImmutableUnorderedList<NewTsObjectT>) (TsImmutableUnorderedList) this;
    }
    SensitiveSet<NewTsObjectT> copy = SensitiveSets.create(newSensitivity);
    for (TsObjectT value : this) {
      // Otherwise each element is converted with to(newElementType) into a new set that has the
      // new sensitivity; for example, a three-element list yields a new list whose three converted
      // elements are typed as newElementType.
      copy.add(value.to(newElementType));
    }
    return new TsImmutableUnorderedList<NewTsObjectT>(newElementType, copy);
  }
  @Override
  public final TsImmutableUnorderedList<TsObjectT> copyAndRemove(final TsObjectT element) {
    SensitiveSet<TsObjectT> setCopy = _delegate().shallowCopy();
    // If the element is absent, remove returns false, the copy is dropped and this instance is
    // returned instead of an equal new one.
    if (setCopy.remove(element)) {
      return new TsImmutableUnorderedList<TsObjectT>(elementType(), setCopy);
    }
    return this;
  }
  @Override
  public final TsImmutableUnorderedList<TsObjectT> copyAndRemoveEvery(final TsObjectT element) {
    SensitiveSet<TsObjectT> setCopy = _delegate().shallowCopy();
    if (setCopy.remove(element)) {
      return new TsImmutableUnorderedList<TsObjectT>(elementType(), setCopy);
    }
    return this;
  }
  @Override
  public Builder<TsObjectT> copyBuilder() {
    // The builder has the same element type and sensitivity as this list but starts empty; it does
    // not contain this list's elements.
    return builder(elementType(), sensitivity());
  }
}
