/*
 * Registers two compiled-template properties, ASSIGNS and VARS, with a registry. Each getter walks
 * a compiled object with a checking visitor and collects scope-to-name pairs in an immutable
 * multimap. ASSIGNS reads the name and scope arguments of ASSIGN and ASSIGNBLOCK tag calls. VARS
 * reads VAR tag calls, the first formal argument of procedural tags and variable shortcuts.
 * VarParameterVisitor is shared by both getters to pull name and scope out of a call's matched
 * parameters. A missing scope is stored as TsString.EMPTY, and a value that is not a compiled
 * object yields an empty multimap.
 */
package com.ixrevex.stl;

import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.TsCompiledVarShortcut;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.compiler.tml.checker.CheckingCompiledObjectVisitor;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.tml.CompiledTmlPropertyGetter;
import com.ixrevex.core.lang.tml.CompiledTmlPropertyGetterRegistry;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.tag.TsProceduralTag;

import javax.annotation.Nullable;

/**
 * Holds only static registration logic; the private constructor keeps it from being instantiated.
 */
public final class StlCompiledTmlPropertyGetters {

    /**
     * Each call builds a fresh builder and visitor, so no state carries over between templates or
     * between the two properties.
     */
    public static void register(final CompiledTmlPropertyGetterRegistry registry) {
        registry.registerCompiledTmlProperty("ASSIGNS", new CompiledTmlPropertyGetter() {
            @Override
            public TsObject getCompiledTmlProperty(final TsString name, final TsObject tml) {
                // Keys are scopes and values are names, both compared case and type sensitively,
                // so "x" and "X" under the same scope are kept as two entries.
                final TsImmutableMultimap.Builder<TsString, TsString> resultBuilder = TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);
                // Any non-compiled value, such as a plain string, gets an empty multimap rather
                // than an error.
                if (!(tml instanceof TsCompiledObject)) {
                    return resultBuilder.build();
                }

                ((TsCompiledObject) tml).accept(new CheckingCompiledObjectVisitor() {
                    @Override
                    protected void _visitCompiledTagCall(final TsCompiledTagCall compiledTagCall) {
                        // Tag names match without regard to case. Matching calls do not reach
                        // super, so the visitor does not descend into them; every other tag call
                        // is passed on so that nested calls are still visited.
                        if (compiledTagCall.getTagName().equalsIgnoreCase("ASSIGN") || compiledTagCall.getTagName().equalsIgnoreCase("ASSIGNBLOCK")) {
                            final VarParameterVisitor parameterVisitor = new VarParameterVisitor();
                            // The overload match pairs each actual parameter with its formal
                            // parameter and reports each pair to the visitor, which keeps whatever
                            // "name" and "scope" arguments it sees.
                            compiledTagCall.getOverloadMatch().forEach(compiledTagCall.getActualParameters(), parameterVisitor);
                            final TsString name = parameterVisitor.getName();
                            // The name is null when no "name" argument was a variable or a string;
                            // such calls add nothing.
                            if (name != null) {
                                resultBuilder.put(parameterVisitor.getScope(), name);
                            }
                        } else {
                            super._visitCompiledTagCall(compiledTagCall);
                        }
                    }
                });
                return resultBuilder.build();
            }
        });

        registry.registerCompiledTmlProperty("VARS", new CompiledTmlPropertyGetter() {
            @Override
            public TsObject getCompiledTmlProperty(final TsString name, final TsObject tml) {
                final TsImmutableMultimap.Builder<TsString, TsString> resultBuilder = TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);
                if (!(tml instanceof TsCompiledObject)) {
                    return resultBuilder.build();
                }

                ((TsCompiledObject) tml).accept(new CheckingCompiledObjectVisitor() {
                    @Override
                    protected void _visitCompiledTagCall(final TsCompiledTagCall compiledTagCall) {
                        if (compiledTagCall.getTagName().equalsIgnoreCase("VAR")) {
                            final VarParameterVisitor parameterVisitor = new VarParameterVisitor();
                            compiledTagCall.getOverloadMatch().forEach(compiledTagCall.getActualParameters(), parameterVisitor);
                            final TsString name = parameterVisitor.getName();
                            if (name != null) {
                                resultBuilder.put(parameterVisitor.getScope(), name);
                            }
                        } else {
                            // For procedural tags, only the argument bound to the first formal
                            // parameter (index 0) is taken as a variable reference.
                            if (compiledTagCall.getTag() instanceof TsProceduralTag) {
                                for (int actualParameterI = 0; actualParameterI < compiledTagCall.getActualParameters().size(); actualParameterI += 1) {
                                    // Skips arguments bound to other formals, so a named argument
                                    // given out of position is still found by its formal index.
                                    if (!compiledTagCall.getOverloadMatch().isActualParameterForFormalParameter(actualParameterI, 0)) {
                                        continue;
                                    }

                                    final TsActualParameter actualParameter = compiledTagCall.getActualParameters().get(actualParameterI);
                                    if (actualParameter.getValue() instanceof TsInterpretedVariable) {
                                        final TsInterpretedVariable variable = (TsInterpretedVariable) actualParameter.getValue();
                                        resultBuilder.put(variable.getScope().or(TsString.EMPTY), variable.getName());
                                    }
                                    // Stops at the first argument bound to formal 0, whether or
                                    // not it was a variable, so at most one entry is added per
                                    // procedural call.
                                    break;
                                }
                            }

                            // Unlike the VAR branch, this path always descends, so shortcuts and
                            // VAR tags nested inside procedural or other tags are collected.
                            super._visitCompiledTagCall(compiledTagCall);
                        }
                    }

                    @Override
                    protected void _visitCompiledVarShortcut(final TsCompiledVarShortcut compiledVarShortcut) {
                        final TsString scope;
                        // A scope that is present but not a TsString is not recorded; the shortcut
                        // is still visited through super before returning.
                        if (compiledVarShortcut.getVariable().getScope().isPresent()) {
                            if (compiledVarShortcut.getVariable().getScope().get() instanceof TsString) {
                                scope = (TsString) compiledVarShortcut.getVariable().getScope().get();
                            } else {
                                super._visitCompiledVarShortcut(compiledVarShortcut);
                                return;
                            }
                        } else {
                            scope = TsString.EMPTY;
                        }

                        // A name that is not a TsString is left out, though its children are still
                        // visited below.
                        if (compiledVarShortcut.getVariable().getName() instanceof TsString) {
                            final TsString name = (TsString) compiledVarShortcut.getVariable().getName();
                            resultBuilder.put(scope, name);
                        }
                        super._visitCompiledVarShortcut(compiledVarShortcut);
                    }
                });
                return resultBuilder.build();
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------
    private StlCompiledTmlPropertyGetters() {
        // DO NOTHING
    }

    // -----------------------------------------------------------------------------------------------------------------
    private static final class VarParameterVisitor extends NopParameterMatchConsumer {
        /**
         * Named and positional matches are handled alike; only the formal parameter's name decides
         * what is kept.
         */
        public void acceptNamedMatch(final TsNamedActualParameter actualParameter, final int actualParameterIndex, final TsGenericFormalParameter<?> formalParameter, final int formalParameterIndex) {
            __acceptMatch(actualParameter, formalParameter);
        }

        public void acceptPositionalMatch(final TsPositionalActualParameter actualParameter, final int actualParameterIndex, final TsGenericFormalParameter<?> formalParameter, final int formalParameterIndex) {
            __acceptMatch(actualParameter, formalParameter);
        }

        /**
         * A variable given as "name" wins over a literal string name, so a call that supplied both
         * yields the variable's name.
         */
        public @Nullable TsString getName() {
            if (variable != null) {
                return variable.getName();
            } else if (name != null) {
                return name;
            }
            return null;
        }

        /**
         * When "name" was a variable, its own scope is used and any "scope" argument is ignored.
         * For example, an unscoped variable with scope "page" gives EMPTY, not "page".
         */
        public TsString getScope() {
            if (variable != null) {
                return variable.getScope().or(TsString.EMPTY);
            } else if (scope != null) {
                return scope;
            }
            return TsString.EMPTY;
        }

        /**
         * Formal names are compared without regard to case. A later match for the same formal
         * overwrites the earlier one, and values of other types are ignored.
         */
        private void __acceptMatch(final TsActualParameter actualParameter, final TsGenericFormalParameter<?> formalParameter) {
            final String formalParameterName = formalParameter.getName().asString();
            if (formalParameterName.equalsIgnoreCase("name")) {
                if (actualParameter.getValue() instanceof TsInterpretedVariable) {
                    variable = (TsInterpretedVariable) actualParameter.getValue();
                } else if (actualParameter.getValue() instanceof TsString) {
                    name = (TsString) actualParameter.getValue();
                }
            } else if (formalParameterName.equalsIgnoreCase("scope")) {
                if (actualParameter.getValue() instanceof TsString) {
                    scope = (TsString) actualParameter.getValue();
                }
            }
        }

        /**
         * All three stay null until a matching argument is seen; the getters treat null as "not
         * supplied".
         */
        private @Nullable TsString name = null;
        private @Nullable TsString scope = null;
        private @Nullable TsInterpretedVariable variable = null;
    }
}
