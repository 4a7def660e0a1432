/*
 * Builds a TS list from the positional arguments; keyword options set the element type, default
 * subscript, mutability, order, sensitivity and uniqueness. The options are first resolved to
 * plain values. Then one of four list kinds is built: mutable or immutable, each ordered or
 * unordered. Every argument passes the inherited name check and is added in order. The default
 * subscript and the unique flag are handed only to ordered lists; the unordered constructors
 * receive just the type and sensitivity.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Implements the `@LIST` tag.
 * 
 */
final class List extends TsCollectionConstructorTag {

  List() {

    super(StlLogMarkers.LIST);

  }

  public TsList<TsObject> call(
      final TsInterpreter interpreter,
      @Nullable @KeywordOnly final TsString type,
      @Nullable @Lazy @KeywordOnly TsObject DEFAULT,
      @Nullable @KeywordOnly final TsText lazyDefault,
      @Nullable @KeywordOnly final TsObject mutable,
      @Nullable @KeywordOnly final TsText ordered,
      @Nullable @KeywordOnly final TsString sensitivity,
      @Nullable @KeywordOnly final TsObject unique,
      @ArgsKwds final TsImmutableOrderedList<TsActualParameter> args
      ) {

    // Without TYPE the list uses ANY, which also supplies the sensitivity implied when no
    // sensitivity option is given.
    final TypeAttribute type_ = type != null
        ? TypeAttribute.valueOf(interpreter.getRegistries(), type)
        : TypeAttribute.ANY;

    final boolean lazyDefault_;
    // Giving lazyDefault both sets the evaluation mode and makes DEFAULT fall back to undefined,
    // so an ordered list then always has a default. Without lazyDefault, evaluation is lazy and a
    // missing DEFAULT stays absent.
    if (lazyDefault != null) {

      lazyDefault_ = TsBoolean.valueOf(lazyDefault).asBoolean();

      // Fall back to undefined as the default
      if (DEFAULT == null) {

        DEFAULT = TsUndefined.getInstance();

      }

    } else {

      lazyDefault_ = true;

    }

    // Handle default subscript
    Optional<TsInterpretable> defaultSubscriptInterpretable
    = Optional.absent();
    Optional<TsObject> defaultSubscriptValue
    = Optional.absent();
    if (DEFAULT != null) {

      // In lazy mode an interpretable DEFAULT is kept unevaluated, while any other value is cloned
      // without its AST node and stored as a value.
      if (lazyDefault_) {

        if (DEFAULT instanceof TsInterpretable) {

          defaultSubscriptInterpretable
          = Optional.<TsInterpretable>of(
              (TsInterpretable) DEFAULT);

        } else {

          defaultSubscriptValue
          = Optional.of(TsCompiledObjects.cloneWithoutAstNode(DEFAULT));

        }

      } else {

        // In eager mode DEFAULT is evaluated once, here, and only the clone of its result is
        // stored.
        defaultSubscriptValue 
        = Optional.of(TsCompiledObjects.cloneWithoutAstNode(
            interpreter.evalAndJoin(DEFAULT)));

      }

      // Only a concrete default can be checked against TYPE; a lazy interpretable default skips
      // this check. For example, an eager DEFAULT of a string with a numeric TYPE throws here.
      if (defaultSubscriptValue.isPresent()) {

        if (!type_.getClass_().isInstance(defaultSubscriptValue.get())) {

          throw new TsIllegalArgumentException(String.format(
              "DEFAULT type %s does not match the TYPE %s",
              defaultSubscriptValue.get().getClass().getCanonicalName(),
              type_.getClass_().getCanonicalName()));

        }

      }

    }

    // mutable and unique default to false when omitted, while ordered (below) defaults to true.
    final boolean mutable_ = mutable != null
        && TsBoolean.valueOf(mutable).asBoolean();

    final boolean ordered_ = ordered == null
        || TsBoolean.valueOf(ordered).asBoolean();

    // An explicit sensitivity name overrides the one implied by TYPE.
    final Sensitivity sensitivity_ = sensitivity != null
        ? Sensitivity.valueOfFriendlyName(sensitivity.asString())
        : type_.getImpliedSensitivity();

    final boolean unique_ = unique != null
      && TsBoolean.valueOf(unique).asBoolean();

    final ImmutableSet<TsOrderedList.Flag> flags = unique_
        ? TsOrderedList.Flags.UNIQUE_ELEMENTS
        : TsOrderedList.Flags.NONE;

    if (mutable_) {

      @SuppressWarnings("rawtypes") final TsMutableList mutableList;

      if (ordered_) {

        mutableList = new TsMutableOrderedList(
            defaultSubscriptInterpretable,
            defaultSubscriptValue,
            type_.getClass_(),
            flags,
            args.size(),
            sensitivity_);

      } else {

        mutableList
        = new TsMutableUnorderedList(
            type_.getClass_(),
            sensitivity_);

      }

      // Arguments are added in call order after each passes the inherited name check; a failing
      // argument aborts the build.
      for (final TsActualParameter arg : args) {

        _checkValueArgName(arg);

        mutableList.add(arg.getValue());

      }

      @SuppressWarnings("unchecked") final TsList<TsObject> ret =
          mutableList;

      return ret;

    }

    // A raw builder lets the ordered and unordered builder types share one variable; the unchecked
    // casts below restore the element type.
    @SuppressWarnings("rawtypes") final TsImmutableList.Builder builder;
    if (ordered_) {

      builder
          = TsImmutableOrderedList.<TsObject>builder(
            type_.getClass_(),
            sensitivity_)
        .setDefaultSubscriptValue(defaultSubscriptValue)
        .setDefaultSubscriptInterpretable(defaultSubscriptInterpretable)
        .setFlags(flags);

    } else {

      builder
          = TsImmutableUnorderedList.builder(
            type_.getClass_(),
            sensitivity_);

    }

    for (final TsActualParameter arg : args) {

      _checkValueArgName(arg);

      @SuppressWarnings("unchecked") final TsImmutableList.Builder<TsObject>
        builder_
        = builder;

      builder_.add(arg.getValue());

    }

    @SuppressWarnings("unchecked") final TsList<TsObject> ret
      = builder.build();

    return ret;

  }

}
