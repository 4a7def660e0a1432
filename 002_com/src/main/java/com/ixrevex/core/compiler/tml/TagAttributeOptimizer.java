/*
 * Rewrites a tag call's actual parameters in place once each has been matched to a formal
 * parameter. Each accept method receives one match. Block parameters flagged IF or SWITCH are
 * restructured into if/else or switch/case blocks at once, and VARIABLE strings are compiled into
 * interpreted variables at once. LEGACY_VARIABLE and LEGACY_VARIABLE_SCOPE matches are only
 * recorded by index. finish must be called after all matches: it compiles the recorded legacy pair
 * together and reports whether any list entry was replaced.
 */
package com.ixrevex.core.compiler.tml;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.TsCompiledActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledBlock;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.TsCompiledText;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.variable.VariableCompiler;
import com.ixrevex.core.interpreter.scope.ScopeAliasRegistry;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.ParameterMatchConsumer;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsArgsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsBlockActualParameter;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.tml.TsCaseTag;
import com.ixrevex.core.lang.tml.TsElseTag;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.lang.tml.TsSwitchBlock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;

final class TagAttributeOptimizer implements ParameterMatchConsumer {

	/**
	 * Takes a case tag's first actual parameter as its value. Only a literal TsCompiledText is
	 * accepted; anything else fails with an AstTransformerException on the case tag's AST node.
	 */
	private static TsCompiledText __getSwitchCaseValue(final TsCompiledTagCall caseTagCall) {
		final TsObject value = caseTagCall.getActualParameters().get(0).getValue();
		if (value instanceof TsCompiledText) {
			return (TsCompiledText) value;
		}
		throw new AstTransformerException(caseTagCall.getAstNode(),
				"case value must be literal");
	}

	/**
	 * This object writes replaced entries back into the list at the matched index, so the list
	 * must be mutable and indexed like the actual parameter indices given to the accept methods.
	 * An empty list fails the state check.
	 */
	TagAttributeOptimizer(final Logger logger,
			final ScopeAliasRegistry scopeAliasRegistry,
			final List<TsActualParameter> tagActualParameterListMutable,
			final TmlCompilerWarningListener warningListener) {
		this.logger = Preconditions.checkNotNull(logger);
		this.scopeAliasRegistry = Preconditions.checkNotNull(scopeAliasRegistry);
		this.tagActualParameterListMutable = Preconditions.checkNotNull(tagActualParameterListMutable);
		Preconditions.checkState(!tagActualParameterListMutable.isEmpty());
		this.warningListener = Preconditions.checkNotNull(warningListener);
	}

	/**
	 * Args, kwds, encoding and format matches need no rewriting, so these callbacks do nothing.
	 */
	@Override
	public void acceptArgsKwdsMatch(final TsActualParameter actualParameter, final int actualParameterIndex, TsArgsKwdsFormalParameter formalParameter, final int formalParameterI) {
	}

	@Override
	public void acceptArgsMatch(final TsPositionalActualParameter actualParameter, final int actualParameterIndex, TsArgsFormalParameter formalParameter, final int formalParameterI) {
	}

	/**
	 * IF is tested first, so a formal parameter carrying both flags is treated as an if block;
	 * blocks with neither flag are left alone.
	 */
	@Override
	public void acceptBlockMatch(final TsBlockActualParameter actualParameter, final int actualParameterIndex, final TsBlockFormalParameter<?> formalParameter, final int blockFormalParameterI) {
		if (formalParameter.getFlags().contains(TsBlockFormalParameter.Flag.IF)) {
			__precompileIfBlock(actualParameter, actualParameterIndex);
		} else if (formalParameter.getFlags().contains(TsBlockFormalParameter.Flag.SWITCH)) {
			__precompileSwitchBlock(actualParameter, actualParameterIndex);
		}
	}

	@Override
	public void acceptEncodingMatch(final TsActualParameter actualParameter, final int actualParameterIndex) {
	}

	@Override
	public void acceptFormatMatch(final TsActualParameter actualParameter, final int actualParameterIndex) {
	}

	@Override
	public void acceptKwdsMatch(final TsNamedActualParameter actualParameter, final int actualParameterIndex, TsKwdsFormalParameter formalParameter, final int formalParameterIndex) {
	}

	@Override
	public void acceptNamedMatch(final TsNamedActualParameter actualParameter, final int actualParameterIndex, final TsGenericFormalParameter<?> formalParameter, final int formalParameterIndex) {
		__acceptNamedOrPositionalMatch(actualParameter, actualParameterIndex, formalParameter, formalParameterIndex);
	}

	@Override
	public void acceptPositionalMatch(final TsPositionalActualParameter actualParameter, final int actualParameterIndex, final TsGenericFormalParameter<?> formalParameter, final int formalParameterIndex) {
		__acceptNamedOrPositionalMatch(actualParameter, actualParameterIndex, formalParameter, formalParameterIndex);
	}

	/**
	 * Must run after every match has been delivered, because the legacy variable and its scope may
	 * arrive in either order. A variable of the wrong type (index -2) is skipped, and a scope
	 * alone is ignored. A scope of the wrong type alongside a valid variable fails the state
	 * check. Returns true if any parameter in the list was replaced.
	 */
	public boolean finish() {
		if (legacyVariableActualParameterIndex >= 0) {
			Preconditions.checkState(legacyVariableScopeActualParameterIndex >= 0
					|| legacyVariableScopeActualParameterIndex == ACTUAL_PARAMETER_NOT_SPECIFIED);
			__precompileVariable(
					tagActualParameterListMutable.get(legacyVariableActualParameterIndex),
					legacyVariableActualParameterIndex,
					legacyVariableScopeActualParameterIndex >= 0
							? tagActualParameterListMutable.get(legacyVariableScopeActualParameterIndex) : null,
					legacyVariableScopeActualParameterIndex);
		}
		return mutatedTagActualParameterList;
	}

	/**
	 * Routes by flag in fixed priority: LEGACY_VARIABLE, then LEGACY_VARIABLE_SCOPE, then
	 * VARIABLE. The legacy flags only record an index, or the wrong-type marker, and each may
	 * match at most once; a second match throws IllegalStateException. VARIABLE values are
	 * compiled right away.
	 */
	private void __acceptNamedOrPositionalMatch(final TsActualParameter actualParameter,
			final int actualParameterIndex,
			final TsGenericFormalParameter<?> formalParameter,
			final int formalParameterIndex) {
		if (formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.LEGACY_VARIABLE)) {
			Preconditions.checkState(legacyVariableActualParameterIndex == ACTUAL_PARAMETER_NOT_SPECIFIED);
			if (!(actualParameter.getValue() instanceof TsCompiledString)) {
				legacyVariableActualParameterIndex = ACTUAL_PARAMETER_WRONG_TYPE;
			} else {
				legacyVariableActualParameterIndex = actualParameterIndex;
			}
		} else if (formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.LEGACY_VARIABLE_SCOPE)) {
			Preconditions.checkState(legacyVariableScopeActualParameterIndex == ACTUAL_PARAMETER_NOT_SPECIFIED);
			if (!(actualParameter.getValue() instanceof TsCompiledString)) {
				legacyVariableScopeActualParameterIndex = ACTUAL_PARAMETER_WRONG_TYPE;
			} else {
				legacyVariableScopeActualParameterIndex = actualParameterIndex;
			}
		} else if (formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.VARIABLE)) {
			// A VARIABLE value that is not a compiled string stays untouched, with no warning.
			if (!(actualParameter.getValue() instanceof TsCompiledString)) {
				return;
			}
			__precompileVariable(actualParameter, actualParameterIndex, null, ACTUAL_PARAMETER_NOT_SPECIFIED);
		}
	}

	/**
	 * Splits the block's children at else tag calls. The segment before the first else becomes the
	 * if branch, and each else call becomes the condition of the segment that follows it. For
	 * children [a, else1, b, else2, c] the result is if branch [a] with else branches (else1, [b])
	 * and (else2, [c]). With no else tag, every child lands in the if branch. Subclasses of
	 * TsElseTag also count, since the callable's class is tested with isAssignableFrom.
	 */
	private void __precompileIfBlock(final TsBlockActualParameter actualParameter,
			final int actualParameterIndex) {
		TsCompiledTagCall elseBranchCondition = null;
		ImmutableList.Builder<TsIfBlock.ElseBranch> elseBranchesBuilder = ImmutableList.builder();
		ImmutableList.Builder<TsObject> currentBranchBlockBuilder = ImmutableList.builder();
		TsBlock ifBranchBlock = null;
		for (final TsObject ifBlockChild: actualParameter.getValue().getChildren()) {
			if (!(ifBlockChild instanceof TsCompiledTagCall)) {
				currentBranchBlockBuilder.add(ifBlockChild);
				continue;
			}
			if (!TsElseTag.class.isAssignableFrom(((TsCall) ifBlockChild).getCallable().getClass())) {
				currentBranchBlockBuilder.add(ifBlockChild);
				continue;
			}
			// An else tag closes the current segment, and the next segment starts empty.
			final TsBlock currentBranchBlock = TsBlock.valueOf(currentBranchBlockBuilder.build());
			currentBranchBlockBuilder = ImmutableList.builder();
			if (ifBranchBlock == null) {
				ifBranchBlock = currentBranchBlock;
			} else {
				// Once the if branch is set, an earlier iteration has already stored an else call
				// here.
				Preconditions.checkNotNull(elseBranchCondition);
				final TsBlock elseBlock = currentBranchBlock;
				elseBranchesBuilder.add(new TsIfBlock.ElseBranch(elseBranchCondition, elseBlock));
			}
			elseBranchCondition = (TsCompiledTagCall) ifBlockChild;
		}
		// The trailing segment after the last else still needs closing; with no else at all, it is
		// the whole block.
		final TsBlock currentBranchBlock = TsBlock.valueOf(currentBranchBlockBuilder.build());
		if (ifBranchBlock == null) {
			ifBranchBlock = currentBranchBlock;
		} else {
			Preconditions.checkNotNull(elseBranchCondition);
			final TsBlock elseBlock = currentBranchBlock;
			elseBranchesBuilder.add(new TsIfBlock.ElseBranch(elseBranchCondition, elseBlock));
		}
		TsIfBlock ifBlock = new TsIfBlock(elseBranchesBuilder.build(),
				(TsCompiledBlock) actualParameter.getValue(),
				ifBranchBlock);
		// The parameter is swapped, at the same index, for one carrying the if block, and the
		// mutation flag is raised for finish.
		tagActualParameterListMutable.set(actualParameterIndex,
				((TsCompiledActualParameter) actualParameter).replaceValue(ifBlock));
		mutatedTagActualParameterList = true;
	}

	/**
	 * Children before the first case tag call form the block passed as defaultBlock. Each case tag
	 * then opens a case whose value is its literal first parameter and whose body runs up to the
	 * next case tag. For [x, case "a", y, case "b", z] that gives default [x] and cases ("a", [y])
	 * and ("b", [z]). With no case tag, all children go to the default block and the case list is
	 * empty.
	 */
	private void __precompileSwitchBlock(final TsBlockActualParameter actualParameter, final int actualParameterIndex) {
		ImmutableList<? extends TsObject> switchBlockChildren;
		int i;
		TsBlock defaultBlock;
		switchBlockChildren = actualParameter.getValue().getChildren();
		i = 0;
		{
			final ImmutableList.Builder<TsObject> defaultBlockBuilder = ImmutableList.builder();
			// Stops with i on the first case tag, or at the end if there is none; the case loop
			// below continues from that i.
			nextSwitchBlockChild: while (i < switchBlockChildren.size()) {
				final TsObject child = switchBlockChildren.get(i);
				if (!(child instanceof TsCompiledTagCall)) {
					defaultBlockBuilder.add(child);
					++i;
					continue;
				}
				if (TsCaseTag.class.isAssignableFrom(((TsCompiledTagCall) child).getCallable().getClass())) {
					break nextSwitchBlockChild;
				}
				defaultBlockBuilder.add(child);
				++i;
			}
			defaultBlock = TsBlock.valueOf(defaultBlockBuilder.build());
		}
		ImmutableList<TsSwitchBlock.Case> cases;
		if (i < switchBlockChildren.size()) {
			final Set<TsObject> caseValues = new HashSet<>();
			final ImmutableList.Builder<TsSwitchBlock.Case> casesBuilder = ImmutableList.builder();
			ImmutableList.Builder<TsObject> currentCaseBlockBuilder = ImmutableList.builder();
			// The first case's value cannot clash because the set is still empty, so only later
			// values are checked for duplicates.
			TsCompiledText currentCaseValue = __getSwitchCaseValue((TsCompiledTagCall) switchBlockChildren.get(i));
			// case values are kept in a hash set, so they need a value-based hashCode
			Preconditions.checkState(currentCaseValue.hashCode() != System.identityHashCode(currentCaseValue));
			caseValues.add(currentCaseValue);
			++i;
			for (; i < switchBlockChildren.size(); ++i) {
				final TsObject child = switchBlockChildren.get(i);
				if (!(child instanceof TsCompiledTagCall)) {
					currentCaseBlockBuilder.add(child);
					continue;
				}
				if (!TsCaseTag.class.isAssignableFrom(((TsCompiledTagCall) child).getCallable().getClass())) {
					currentCaseBlockBuilder.add(child);
					continue;
				}
				// Reaching a new case tag closes the previous case with the body collected so far.
				casesBuilder.add(new TsSwitchBlock.Case(TsBlock.valueOf(currentCaseBlockBuilder.build()), currentCaseValue));
				currentCaseBlockBuilder = ImmutableList.builder();
				currentCaseValue = __getSwitchCaseValue((TsCompiledTagCall) child);
				Preconditions.checkState(currentCaseValue.hashCode() != System.identityHashCode(currentCaseValue));
				// Duplicates are found by equals and hashCode. The error points at the whole
				// switch block's AST node, not at the repeated case tag.
				if (caseValues.contains(currentCaseValue)) {
					throw new AstTransformerException(((TsCompiledBlock) actualParameter.getValue()).getAstNode(), "duplicate case: " + currentCaseValue);
				}
				caseValues.add(currentCaseValue);
			}
			// The last case has no following case tag to close it, so it is closed here with the
			// remaining children.
			casesBuilder.add(new TsSwitchBlock.Case(TsBlock.valueOf(currentCaseBlockBuilder.build()), currentCaseValue));
			cases = casesBuilder.build();
		} else {
			cases = ImmutableList.of();
		}
		final TsSwitchBlock switchBlock = new TsSwitchBlock(cases, defaultBlock,
				(TsCompiledBlock) actualParameter.getValue());
		tagActualParameterListMutable.set(actualParameterIndex,
				((TsCompiledActualParameter) actualParameter).replaceValue(switchBlock));
		mutatedTagActualParameterList = true;
	}

	/**
	 * Compiles the string value with the shared VariableCompiler, then re-attaches the string's
	 * own AST node to the result. A separate scope parameter applies only when the variable text
	 * carries no scope of its own, so an inline scope wins. An unregistered scope only raises a
	 * warning; either way the parameter is replaced and the mutation flag is set.
	 */
	private void __precompileVariable(final TsActualParameter variableActualParameter,
			final int variableActualParameterIndex,
			final @Nullable TsActualParameter variableScopeActualParameter,
			final int variableScopeActualParameterIndex) {
		TsCompiledInterpretedVariable variable = variableCompiler.compile(
				this.logger,
				new CompilableString(((TsString) variableActualParameter.getValue()).asString()),
				warningListener);
		variable = variable.replaceAstNode(((TsCompiledString) variableActualParameter.getValue()).getAstNode());
		if (variableScopeActualParameter != null && !variable.getScope().isPresent()) {
			variable = new TsCompiledInterpretedVariable(
					variable.getAstNode(),
					Optional.of((TsCompiledString) variableScopeActualParameter.getValue()),
					variable.getName(),
					variable.getSubscripts());
		}
		if (variable.getScope().isPresent()) {
			final TsCompiledString variableScopeCompiledString = (TsCompiledString) variable.getScope().get();
			if (!this.scopeAliasRegistry.isRegisteredScopeAlias(variableScopeCompiledString)) {
				warningListener.warnVariableScopeUndefined((TextAstNode<?>) variableScopeCompiledString.getAstNode());
			}
		}
		this.tagActualParameterListMutable.set(variableActualParameterIndex,
				((TsCompiledActualParameter) variableActualParameter).replaceValue(variable));
		this.mutatedTagActualParameterList = true;
	}

	/**
	 * Both markers are negative, so a test of index >= 0 tells a real list index apart from them.
	 */
	private final static int ACTUAL_PARAMETER_NOT_SPECIFIED = -1;
	private final static int ACTUAL_PARAMETER_WRONG_TYPE = -2;

	/**
	 * One static compiler is shared by all optimizer instances.
	 */
	private final static VariableCompiler variableCompiler = new VariableCompiler();

	private int legacyVariableActualParameterIndex = ACTUAL_PARAMETER_NOT_SPECIFIED;
	private int legacyVariableScopeActualParameterIndex = ACTUAL_PARAMETER_NOT_SPECIFIED;
	private final Logger logger;
	/**
	 * Set by any in-place replacement and returned by finish.
	 */
	private boolean mutatedTagActualParameterList = false;
	private final ScopeAliasRegistry scopeAliasRegistry;
	private final List<TsActualParameter> tagActualParameterListMutable;
	private final TmlCompilerWarningListener warningListener;
}
