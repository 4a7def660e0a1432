package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

import java.util.List;

import javax.annotation.Nullable;

abstract class TsOrderedListArchiver<TsOrderedListT extends TsOrderedList<?>>
		extends TsListArchiver<TsOrderedListT> {

	protected final static class FieldNumbers
			extends TsListArchiver.FieldNumbers {

		/**
		 * <p>
		 *     Maps to
		 *     the {@link TsOrderedList#defaultSubscriptValue()} property.
		 * </p>
		 * <p>
		 *     Deprecated by the addition of the
		 *     {@link #DEFAULT_SUBSCRIPT_INTERPRETABLE} field, but kept here
		 *     for backward compatibility.
		 * </p>
		 */
		@Deprecated
		public final static int DEFAULT_SUBSCRIPT_VALUE = 3;

		/**
		 * <p>
		 *     Maps to the {@link TsOrderedList.Flag#UNIQUE_ELEMENTS}
		 *     element of the {@link TsOrderedList#flags()} property.
		 * </p>
		 */
		public final static int UNIQUE_ELEMENTS = 4;

		/**
		 * <p>
		 *     Maps to
		 *     the {@link TsOrderedList#defaultSubscriptInterpretable()}
		 *     property.
		 * </p>
		 */
		public final static int DEFAULT_SUBSCRIPT_INTERPRETABLE = 5;

		/**
		 * <p>
		 *     Maps to
		 *     the {@link TsOrderedList#defaultSubscriptValue()} property.
		 * </p>
		 */
		public final static int DEFAULT_SUBSCRIPT_VALUE_STATIC = 6;

	}

	public TsOrderedListArchiver() {

		super();

	}

	@Override
	public final void _archive(
					final TsOrderedListT list,
					final ArchiveWriter writer
				) {

		// Each default is written only when present; absent ones leave no field, and the
		// unarchiver then keeps them absent.
		if (list.defaultSubscriptInterpretable().isPresent()) {

			writer.writeTsObject(
						FieldNumbers.DEFAULT_SUBSCRIPT_INTERPRETABLE,
						list.defaultSubscriptInterpretable().get()
					);

		}

		if (list.defaultSubscriptValue().isPresent()) {

			writer.writeTsObject(
						FieldNumbers.DEFAULT_SUBSCRIPT_VALUE_STATIC,
						list.defaultSubscriptValue().get()
					);

		}

		// Written only when set; the reader requires the stored value to be true.
		if (list.flags().contains(TsOrderedList.Flag.UNIQUE_ELEMENTS)) {

			writer.writeBoolean(
				FieldNumbers.UNIQUE_ELEMENTS,
				true
			);

		}

		super._archive(list, writer);

	}

	protected abstract class Unarchiver
				extends TsListArchiver<TsOrderedListT>.Unarchiver {

		protected Unarchiver(final ArchiveReader reader) {

			super(reader);

		}

		@Override
		protected final TsOrderedListT _build(
							final List<TsObject> elements,
							final Class<? extends TsObject> elementType,
							final Sensitivity sensitivity
						) {

			// A flag set that was never started becomes an empty set, not null.
			return _build(
					defaultSubscriptInterpretable,
					defaultSubscriptValue,
					elements,
					elementType,
					(flagsBuilder != null)
						? flagsBuilder.build()
						: ImmutableSet.of(),
					sensitivity
				);

		}

		@Override
		protected void _unarchive(final int tag) {

			switch (ArchiveReader.getTagFieldNumber(tag)) {

				// Legacy field: the value is read as a compiled string and its code is sorted into
				// an interpretable or a static default; a later field of either kind overwrites
				// it.
				case FieldNumbers.DEFAULT_SUBSCRIPT_VALUE:
				{

					final TsString data = TsString.valueOf(
														reader.readTsObject(tag));

					final TsObject code =
						data.to(TsCompiledTmlString.class).getCode();

					if (code instanceof TsInterpretable) {

						defaultSubscriptInterpretable = Optional.of(
															(TsInterpretable) code
													   );

					} else {

						defaultSubscriptValue = Optional.of(code);

					}

					break;

				}

				case FieldNumbers.UNIQUE_ELEMENTS:
				{

					// The builder is created only on the first flag, so lists without flags never
					// allocate one.
					if (flagsBuilder == null) {

						flagsBuilder = ImmutableSet.builder();

					}

					flagsBuilder.add(
									TsOrderedList
										.Flag
										.UNIQUE_ELEMENTS
							);

					// A false value is rejected with an exception; the flag is added before this
					// check.
					Preconditions.checkState(
							reader.readBoolean(tag)
						);

					break;

				}

				case FieldNumbers.DEFAULT_SUBSCRIPT_INTERPRETABLE:
				{

					defaultSubscriptInterpretable = Optional.of(
						reader.readTsObject(
								tag,
								TsInterpretable.class
							)
					);

					break;

				}

				case FieldNumbers.DEFAULT_SUBSCRIPT_VALUE_STATIC:
				{

					defaultSubscriptValue = Optional.of(
						reader.readTsObject(tag)
					);

					break;

				}

				default:
				{

					super._unarchive(tag);

				}

			}

		}

		/**
		 * <p>
		 *     Subclasses shall construct a new <code>TsOrderedList</code>
		 *     instance with the given properties.
		 * </p>
		 *
		 * @param defaultSubscriptInterpretable
		 *     the interpretable corresponding to the value of
		 *     the {@link TsOrderedList#defaultSubscriptInterpretable()}
		 *     property, if any.
		 *
		 * @param defaultSubscriptValue
		 *     The value of
		 *     the {@link TsOrderedList#defaultSubscriptValue()} property,
		 *     if any.
		 *
		 * @param elements
		 *     The values of
		 *     the {@link TsOrderedList#asIterable()} property.
		 *
		 * @param elementType
		 *     The value of the {@link TsList#elementType()} property.
		 *
		 * @param flags
		 *     The values of
		 *     the {@link TsOrderedList#flags()} property.
		 *
		 * @param sensitivity
		 *     The sensitivity of the list's {@link TsObject} elements.
		 *
		 * @return
		 *     A new {@link TsOrderedList} instance, as described above.
		 *
		 */
		protected abstract TsOrderedListT _build(
							   Optional<TsInterpretable> defaultSubscriptInterpretable,
							   Optional<TsObject> defaultSubscriptValue,
							   final List<TsObject> elements,
							   final Class<? extends TsObject> elementType,
							   ImmutableSet<TsOrderedList.Flag> flags,
							   Sensitivity sensitivity
		);

		/**
		 * <p>
		 *     Defaults to {@link Optional#absent()}.
		 * </p>
		 */
		private Optional<TsInterpretable> defaultSubscriptInterpretable =
			Optional.absent();

		/**
		 * <p>
		 *     Defaults to {@link Optional#absent()}.
		 * </p>
		 */
		private Optional<TsObject> defaultSubscriptValue =
			Optional.absent();

		/**
		 * <p>
		 *     Created lazily when the first flag is unarchived.
		 * </p>
		 */
		@Nullable
		private ImmutableSet.Builder<TsOrderedList.Flag> flagsBuilder = null;

	}

}
