/*
 * Implements the var tag, which looks up a variable by name and returns its value after optional
 * post-processing. The overload unpacks its actual parameters by position, in the order that
 * __newFormalParameters declares them. It resolves the variable either as a legacy configuration
 * variable or through the current scope stack, and falls back to a default when nothing is found.
 * The value then passes in fixed order through to-text attributes, format, encoding, text
 * conversion and an XPath query, each step working on the previous step's result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.LegacyConfigurationVariableMap;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsInterpreterFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

class Var extends TsSingleVersionTag {
    Var() {
        super(StlLogMarkers.VAR);
    }

    @Override
    public TsOverload getOverload() {
        return impl;
    }

    /**
     * Single overload shared by every call of the tag; all per-call data lives in local variables
     * of _call.
     */
    private final class Impl extends TsOverload {
        @Override
        @SuppressWarnings("unchecked")
        public TsResults _call(CallState state, ImmutableList<TsObject> actualParameterValues) {
            // The index i walks the actual values in declaration order. Adding or reordering a
            // formal parameter needs the same change here, or values land in the wrong variables
            // and the casts fail.
            int i = 0;
            final TsInterpreter interp = (TsInterpreter)actualParameterValues.get(i); i++;
            final TsObject name = actualParameterValues.get(i); i++;
            // An omitted optional parameter arrives as a TsMissingActualParameterValue marker and
            // becomes null. A present one is cast to the class it was declared with.
            final TsString scope = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? (TsString)actualParameterValues.get(i) : null; i++;
            final TsString type = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? (TsString)actualParameterValues.get(i) : null; i++;
            final TsString encoding = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? (TsString)actualParameterValues.get(i) : null; i++;
            final TsObject format = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? actualParameterValues.get(i) : null; i++;
            final TsString xpath = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? (TsString)actualParameterValues.get(i) : null; i++;
            final TsString xpointer = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? (TsString)actualParameterValues.get(i) : null; i++;
            final TsObject Default = !(actualParameterValues.get(i) instanceof TsMissingActualParameterValue) ? actualParameterValues.get(i) : null; i++;
            // The kwds slot is cast directly with no missing check. Its emptiness is tested later
            // to decide whether array attributes change.
            final TsImmutableMultimap<TsString, TsObject> kwds = (TsImmutableMultimap<TsString, TsObject>)actualParameterValues.get(i); i++;

            // XPointer requests are rejected before logging or any lookup happens.
            if (xpointer != null) {
                throw new UnsupportedOperationException("XPointer is not supported: " + xpointer);
            }

            state.getLogger().info(Var.this._getLogMarker(), "{}", name);

            TsObject obj = null;

            // The scope is passed as given, which is null when the attribute is omitted.
            final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
            // A non-null result means the name denotes a legacy configuration variable, which is
            // read from configuration instead of the ordinary scopes.
            final TsInterpretedVariable configurationVariable = LegacyConfigurationVariableMap.isLegacyConfigurationVariable(variable);

            // An out-of-bounds subscript on either lookup path is treated as not found, leaving
            // obj null.
            try {
                if (configurationVariable != null) {
                    // A missing configuration variable is swallowed, so obj stays null and the
                    // default logic below applies.
                    try {
                        obj = interp.getCurrentScopeStack().resolveConfigurationVariable(configurationVariable).get();
                    } catch (NoSuchConfigurationVariableException ignored) {

                    }
                } else {
                    // Ordinary variables use the optional lookup, so an undefined name also leaves
                    // obj null rather than throwing.
                    Optional<ScopeStack.ResolveVariableResult> resolveResult = interp.getCurrentScopeStack().resolveVariableOptional(variable);

                    if (resolveResult.isPresent()) {
                        obj = resolveResult.get().get();
                    }
                }
            } catch(SubscriptsOutOfBoundsException ignored) {

            }

            // Fallback order: the default attribute if given, otherwise the code configured as the
            // var default on the configuration stack, evaluated and joined.
            if (obj == null) {
                if (Default != null) {
                    obj = Default;
                } else {
                    obj = interp.evalAndJoin(interp.getCurrentScopeStack().getConfigurationStack().getVarDefault().getCode());
                }
            }

            // Keyword arguments only affect arrays. They replace the array's to-text attributes
            // and are ignored for other values or when none are passed.
            if (obj instanceof TsArray && !kwds.isEmpty()) {
                obj = ((TsArray)obj).replaceToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
            }

            if (format != null) {
                obj = TsFormattables.format(obj, format, interp);
            }

            TsResults rvalue;

            // Encoding produces a TsResults directly. Without an encoding, the object is wrapped
            // as a single result.
            if (encoding != null) {
                rvalue = TsEncodeables.encode(obj, encoding, interp);
            } else {
                rvalue = TsResults.of(obj);
            }

            if (type != null) {
                final String type_s = type.asString();

                // Only the value text, in any letter case, changes anything: the results are
                // joined and turned into a string. Other type values are accepted and ignored.
                if (type_s.equalsIgnoreCase("text")) {
                    rvalue = TsResults.of(
                            TsString.valueOf(rvalue.join()));
                }
            }

            if (xpath != null) {
                // The XPath runs on the joined result converted to a DOM node, after any encoding
                // or text conversion has already been applied.
                final TsImmutableOrderedList<TsDomNode> nodeList = rvalue.join().to(TsDomNode.class).getNodeListByXPath(xpath);
                // Zero matches give empty string results. One match becomes a document of that
                // node, and two or more matches are wrapped together into one document.
                switch (nodeList.size()) {
                    case 0:
                        rvalue = TsString.EMPTY_RESULTS;
                        break;

                    case 1:
                        rvalue = TsResults.of(
                                TsDomDocument.valueOf(nodeList.get(0)));
                        break;

                    default:
                        rvalue = TsResults.of(
                                TsDomDocument.wrapNodes(nodeList));
                }
            }

            return rvalue;
        }

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return formalParameters;
        }

        @Override
        public TsReturnType getReturnType() {
            // A multi-return type fits _call returning a TsResults rather than a single object.
            return TsMultiReturnType.getInstance();
        }

        /**
         * Declares the parameters in the exact order _call reads them: interpreter, name, the
         * seven keyword-only optionals, then kwds.
         */
        private final ImmutableList<TsFormalParameter<?>> __newFormalParameters() {
            ImmutableList.Builder<TsFormalParameter<?>> builder = ImmutableList.builder();

            builder = builder.add(TsInterpreterFormalParameter.getInstance());
            // The name parameter is typed TsObject and flagged as a legacy variable, so it is not
            // limited to strings.
            builder = builder.add(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("name"), ImmutableSet.of(TsGenericFormalParameter.Flag.LEGACY_VARIABLE)));
            // Unlike the other optionals, scope gets its own flag set, which adds the
            // legacy-variable-scope marker to keyword-only and optional.
            builder = builder.add(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("scope"), ImmutableSet.of(TsGenericFormalParameter.Flag.KEYWORDONLY, TsGenericFormalParameter.Flag.OPTIONAL, TsGenericFormalParameter.Flag.LEGACY_VARIABLE_SCOPE)));
            builder = builder.add(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("type"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("encoding"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("format"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("xpath"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("xpointer"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("default"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL));
            builder = builder.add(new TsKwdsFormalParameter(TsString.valueOf("kwds")));

            return builder.build();
        }

        /**
         * Built once for each Impl when it is constructed, and returned unchanged by
         * getFormalParameters.
         */
        private final ImmutableList<TsFormalParameter<?>> formalParameters = __newFormalParameters();
    }

    /**
     * One Impl per tag instance, created with the tag and handed out by getOverload.
     */
    private final Impl impl = new Impl();
}
