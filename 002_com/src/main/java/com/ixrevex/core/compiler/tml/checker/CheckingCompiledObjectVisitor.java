/*
 * Walks a tree of compiled objects depth first, returning null from every visit. Each public visit
 * method is final and only calls a matching protected hook, so a subclass changes behaviour by
 * overriding hooks and calling super to keep descending. Booleans, nops, numbers and strings have
 * empty hooks. Blocks, calls, parameters, variables and shortcuts recurse into their parts, mostly
 * through _visit, which skips objects that are not compiled objects.
 */
package com.ixrevex.core.compiler.tml.checker;

import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledBlock;
import com.ixrevex.core.compiler.common.TsCompiledBlockActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledBoolean;
import com.ixrevex.core.compiler.common.TsCompiledInterpretableVariable;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.common.TsCompiledMatchedCall;
import com.ixrevex.core.compiler.common.TsCompiledNamedActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledNop;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.TsCompiledPositionalActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.TsCompiledVarShortcut;
import com.ixrevex.core.compiler.common.TsCompiledVariable;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsActualParameter;

import javax.annotation.Nullable;

/**
 * Holds no state itself; a check keeps its own state in a subclass, as ColInRowsTmlChecker does
 * with its ROWS depth counter.
 */
public class CheckingCompiledObjectVisitor
	implements CompiledObjectVisitor<Void>
{

	/**
	 * Final, like every public visit method, so the returned null is fixed and overriding
	 * _visitCompiledBlock is the way to change block handling.
	 */
	@Override
	@Nullable
	public final Void visitCompiledBlock(TsCompiledBlock compiledBlock) {
		this._visitCompiledBlock(compiledBlock);
		return null;
	} //end visitCompiledBlock()

	@Override
	@Nullable
	public final Void visitCompiledBlockActualParameter(TsCompiledBlockActualParameter compiledBlockActualParameter) {
		this._visitCompiledBlockActualParameter(compiledBlockActualParameter);
		return null;
	} //end visitCompiledBlockActualParameter()

	@Override
	@Nullable
	public final Void visitCompiledBoolean(TsCompiledBoolean compiledBoolean) {
		this._visitCompiledBoolean(compiledBoolean);
		return null;
	} //end visitCompiledBoolean()

	@Override
	@Nullable
	public final Void visitCompiledCall(TsCompiledMatchedCall compiledCall) {
		this._visitCompiledCall(compiledCall);
		return null;
	} //end visitCompiledCall()

	@Override
	@Nullable
	public final Void visitCompiledInterpretableVariable(TsCompiledInterpretableVariable compiledInterpretableVariable) {
		this._visitCompiledInterpretableVariable(compiledInterpretableVariable);
		return null;
	} //end visitCompiledInterpretableVariable()

	@Override
	@Nullable
	public final Void visitCompiledInterpretedVariable(TsCompiledInterpretedVariable compiledInterpretedVariable) {
		this._visitCompiledInterpretedVariable(compiledInterpretedVariable);
		return null;
	} //end visitCompiledInterpretedVariable()

	@Override
	@Nullable
	public final Void visitCompiledNamedActualParameter(TsCompiledNamedActualParameter compiledNamedActualParameter) {
		this._visitCompiledNamedActualParameter(compiledNamedActualParameter);
		return null;
	} //end visitCompiledNamedActualParameter()

	@Override
	@Nullable
	public final Void visitCompiledNop(TsCompiledNop compiledNop) {
		this._visitCompiledNop(compiledNop);
		return null;
	} //end visitCompiledNop()

	@Override
	@Nullable
	public final Void visitCompiledNumber(TsCompiledNumber compiledNumber) {
		this._visitCompiledNumber(compiledNumber);
		return null;
	} //end visitCompiledNumber()

	@Override
	@Nullable
	public final Void visitCompiledPositionalActualParameter(TsCompiledPositionalActualParameter compiledPositionalActualParameter) {
		this._visitCompiledPositionalActualParameter(compiledPositionalActualParameter);
		return null;
	} //end visitCompiledPositionalActualParameter()

	@Override
	@Nullable
	public final Void visitCompiledString(TsCompiledString compiledString) {
		this._visitCompiledString(compiledString);
		return null;
	} //end visitCompiledString()

	@Override
	@Nullable
	public final Void visitCompiledTagCall(TsCompiledTagCall compiledTagCall) {
		this._visitCompiledTagCall(compiledTagCall);
		return null;
	} //end visitCompiledTagCall()

	@Override
	@Nullable
	public final Void visitCompiledVarShortcut(TsCompiledVarShortcut compiledVarShortcut) {
		this._visitCompiledVarShortcut(compiledVarShortcut);
		return null;
	} //end visitCompiledVarShortcut()

	/**
	 * Objects that are not TsCompiledObject are skipped without error.
	 */
	protected final void _visit(final TsObject object) {
		if(object instanceof TsCompiledObject) {
			((TsCompiledObject) object).accept(this);
		}
	} //end _visit()

	protected void _visitCompiledBlock(final TsCompiledBlock compiledBlock) {
		// Children are visited in the order getChildren returns them.
		for(TsObject child: compiledBlock.getChildren()) {
			_visit(child);
		}
	} //end _visitCompiledBlock()

	protected void _visitCompiledBlockActualParameter(final TsCompiledBlockActualParameter compiledBlockActualParameter) {
		// Requires the parameter's value to be a TsCompiledBlock, or the cast throws
		// ClassCastException. Going through the public method means an overridden
		// _visitCompiledBlock also sees block parameters.
		this.visitCompiledBlock(
			(TsCompiledBlock) compiledBlockActualParameter.getValue()
		);
	} //end _visitCompiledBlockActualParameter()

	/**
	 * Booleans, like nops, numbers and strings, have no compiled children to descend into.
	 */
	protected void _visitCompiledBoolean(final TsCompiledBoolean compiledBoolean) {

	} //end _visitCompiledBoolean()

	protected void _visitCompiledCall(final TsCompiledMatchedCall compiledCall) {
		// Unlike _visit, this casts every parameter, so each must be a TsCompiledObject; its own
		// accept then picks the matching parameter hook.
		for(final TsActualParameter actualParameter: compiledCall.getActualParameters()) {
			((TsCompiledObject) actualParameter).accept(this);
		}
	} //end _visitCompiledCall()

	/**
	 * Both variable kinds share the walk in _visitCompiledVariable.
	 */
	protected void _visitCompiledInterpretableVariable(final TsCompiledInterpretableVariable compiledInterpretableVariable) {
		this._visitCompiledVariable(compiledInterpretableVariable);
	} //end _visitCompiledInterpretableVariable()

	protected void _visitCompiledInterpretedVariable(final TsCompiledInterpretedVariable compiledInterpretedVariable) {
		this._visitCompiledVariable(compiledInterpretedVariable);
	} //end _visitCompiledInterpretedVariable()

	/**
	 * Only getValue() is walked, through _visit.
	 */
	protected void _visitCompiledNamedActualParameter(final TsCompiledNamedActualParameter compiledNamedActualParameter) {
		this._visit(compiledNamedActualParameter.getValue());
	} //end _visitCompiledNamedActualParameter()

	protected void _visitCompiledNop(final TsCompiledNop compiledNop) {

	} //end _visitCompiledNop()

	protected void _visitCompiledNumber(final TsCompiledNumber compiledNumber) {

	} //end _visitCompiledNumber()

	/**
	 * Walked like a named parameter: its value only, through _visit.
	 */
	protected void _visitCompiledPositionalActualParameter(final TsCompiledPositionalActualParameter compiledPositionalActualParameter) {
		this._visit(compiledPositionalActualParameter.getValue());
	} //end _visitCompiledPositionalActualParameter()

	protected void _visitCompiledString(final TsCompiledString compiledString) {

	} //end _visitCompiledString()

	/**
	 * A tag call is walked as a plain call, visiting its actual parameters; ColInRowsTmlChecker
	 * overrides this hook to track tags.
	 */
	protected void _visitCompiledTagCall(final TsCompiledTagCall compiledTagCall) {
		this._visitCompiledCall(compiledTagCall);
	} //end _visitCompiledTagCall()

	protected void _visitCompiledVariable(final TsCompiledVariable compiledVariable) {
		// Walks the scope first, then each subscript list in order and each subscript within it.
		// For a scope s and lists [a, b] and [c], the order is s, a, b, c.
		if(compiledVariable.getScope().isPresent()) {
			this._visit((TsObject) compiledVariable.getScope().get());
		}
		for(final TsVariableSubscriptList subscriptList: compiledVariable.getSubscripts()) {
			for(final TsObject subscript: subscriptList) {
				this._visit(subscript);
			}
		}
	} //end _visitCompiledVariable()

	/**
	 * The wrapped variable goes through _visit, so its own accept picks the variable hook.
	 */
	protected void _visitCompiledVarShortcut(final TsCompiledVarShortcut compiledVarShortcut) {
		this._visit(compiledVarShortcut.getVariable());
	} //end _visitCompiledVarShortcut()

	/**
	 * Needs no setup, so a checker can create a fresh anonymous subclass for each walk.
	 */
	public CheckingCompiledObjectVisitor() {} // constructor()

} //end CheckingCompiledObjectVisitor
