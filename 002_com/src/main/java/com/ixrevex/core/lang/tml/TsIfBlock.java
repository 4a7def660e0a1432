/*
 * Holds the pieces of a compiled if construct: the block of the if branch, an ordered list of else
 * branches each pairing a condition tag call with a block, and the whole compiled block. The AST
 * node and the children are taken from the whole block. The if branch and the else branches are
 * evaluated through two separate methods, so deciding which one to run is left to the caller.
 * Direct evaluation and archiving throw UnsupportedOperationException.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledBlock;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;

public final class TsIfBlock implements TsCompiledBlock {

	/**
	 * Both the condition and the block are required to be non-null.
	 */
	public static final class ElseBranch {

		private final TsCompiledTagCall condition;
		private final TsBlock block;

		public ElseBranch(TsCompiledTagCall condition, TsBlock block) {
			super();
			this.condition = Preconditions.checkNotNull(condition);
			this.block = Preconditions.checkNotNull(block);
		}

		public final TsBlock getBlock() {
			return block;
		}

		public final TsCompiledTagCall getCondition() {
			return condition;
		}

		@Override
		public final String toString() {
			return MoreObjects.toStringHelper(this)
					.add("condition", condition).add("block", block)
					.toString();
		}

	}

	private final TsBlock ifBranchBlock;
	private final ImmutableList<ElseBranch> elseBranches;
	/**
	 * Source of the AST node and the children reported by this object.
	 */
	private final TsCompiledBlock entireBlock;

	public TsIfBlock(ImmutableList<ElseBranch> elseBranches,
			TsCompiledBlock entireBlock, TsBlock ifBranchBlock) {
		super();
		this.elseBranches = Preconditions.checkNotNull(elseBranches);
		this.entireBlock = Preconditions.checkNotNull(entireBlock);
		this.ifBranchBlock = Preconditions.checkNotNull(ifBranchBlock);
	}

	@Override
	public final <T> T accept(CompiledObjectVisitor<T> visitor) {
		return visitor.visitCompiledBlock(this);
	}

	@Override
	public final TsObject cloneWithoutAstNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final TsBlock copyOnAssignment() {
		// Both kinds of copy return this same instance; every field is final.
		return this;
	}

	@Override
	public final TsBlock deepCopy() {
		return this;
	}

	@Override
	public final TsResults eval(TsInterpreter interpreter) {
		throw new UnsupportedOperationException();
	}

	public final TsResults evalElseBranches(TsInterpreter interpreter) {
		// Branches are tried in list order, and the first whose condition is true runs while later
		// conditions are not evaluated; with conditions false, true, true only the second block
		// runs, and if none is true the result is empty.
		for (ElseBranch branch : elseBranches) {
			// The condition call's results are joined into one value, which is then converted to a
			// boolean.
			if (TsBoolean.valueOf(interpreter.evalAndJoin(branch.getCondition()))
					.asBoolean())
				return interpreter.eval(branch.getBlock());
		}
		return TsResults.of();
	}

	public final TsResults evalIfBranchBlock(TsInterpreter interpreter) {
		return interpreter.eval(ifBranchBlock);
	}

	@Override
	public final Archiver getArchiver() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final AstNode<?> getAstNode() {
		// The AST node and the children belong to the whole construct, not to any single branch.
		return entireBlock.getAstNode();
	}

	@Override
	public final ImmutableList<? extends TsObject> getChildren() {
		return entireBlock.getChildren();
	}

	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
				.add("ifBranchBlock", ifBranchBlock)
				.add("elseBranches", elseBranches).toString();
	}

}
