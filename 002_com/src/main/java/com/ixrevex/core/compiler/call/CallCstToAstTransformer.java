/*
 * Turns the ANTLR parse tree of a call expression into an immutable AST: a callable name plus an
 * optional parameter list whose entries are text, number, null or nested nodes. _transform runs a
 * fresh CallCstVisitor over the tree, starting at the document rule, which hands child 1 to
 * visitCall. Each visit method gets a CstNode from _enter and passes the node it builds through
 * _exit. Unquoted strings that contain a digit are first tried as numbers and become text when the
 * NumberCompiler rejects them. The two static factories hold no per-run state and are shared by
 * every visitor.
 */
package com.ixrevex.core.compiler.call;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.call.ast.CallAstNode;
import com.ixrevex.core.compiler.call.ast.CallAstNodeList;
import com.ixrevex.core.compiler.call.ast.CallCallAstNode;
import com.ixrevex.core.compiler.call.ast.CallNullAstNode;
import com.ixrevex.core.compiler.call.ast.CallNumberAstNode;
import com.ixrevex.core.compiler.call.ast.CallTextAstNode;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNodeFactory;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.number.NumberCompiler;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;

final class CallCstToAstTransformer extends AntlrCstToAstTransformer<CallCallAstNode> {

	/**
	 * Builds call AST nodes from parse-tree contexts; the source given here is what visitParameter
	 * passes to AntlrCstNode.create for null nodes.
	 */
	private static final class CallCstVisitor extends AntlrCstVisitor<CallAstNode> implements CallVisitor<CallAstNode>
	{
		public CallCstVisitor(final Logger logger, final Compilable source)
		{
			super(logger, CoreLogMarkers.CALL_CST_TO_AST_TRANSFORMER, source);
		}

		@Override
		public CallCallAstNode visitCall(final CallParser.CallContext ctx)
		{
			// build the AST node;

				final CstNode cstNode = this._enter(ctx);
					// Only two shapes are accepted: 1 child is a bare name and 5 children is a
					// name with a parameter list at index 3; the other children are not read, and
					// any other count throws.
					final int childCount = ctx.getChildCount();
					// The cast holds because identifiers, quoted strings and terminals all come
					// back from this visitor as CallTextAstNode.
					final CallTextAstNode callableName = (CallTextAstNode) ctx.getChild(0).accept(this);
					final Optional<CallAstNodeList> parameters;
						switch(childCount)
						{
							case 1:
								parameters = Optional.absent();
								break;
							case 5:
								parameters = Optional.of((CallAstNodeList) ctx.getChild(3).accept(this));
								break;
							default:
								throw new IllegalStateException();
						}
					return this._exit(new CallCallAstNode(cstNode, callableName, parameters));
		}

		@Override
		public CallAstNode visitDocument(final CallParser.DocumentContext ctx)
		{
			this._enter(ctx);
				// Only child 1 becomes a node and the others are skipped; _transform casts this
				// result to CallCallAstNode, so child 1 must be a call.
				return this._exit(ctx.getChild(1).accept(this));
		}

		@Override
		public CallTextAstNode visitIdentifier(final CallParser.IdentifierContext ctx)
		{
			return this._visitText(ctx, CallCstToAstTransformer.textAstNodeFactory);
		}

		@Override
		public CallAstNode visitOptionalWhitespace(final CallParser.OptionalWhitespaceContext ctx)
		{
			// this should never be called;

				throw new UnsupportedOperationException();
		}

		@Override
		public CallAstNode visitParameter(final CallParser.ParameterContext ctx)
		{
			this._enter(ctx);
				// A parameter with no children is an empty slot, kept as a CallNullAstNode so that
				// positions stay aligned.
				if(ctx.getChildCount() == 0)
					return this._exit(new CallNullAstNode(AntlrCstNode.create(ctx, this._getSource())));
				return this._exit(ctx.getChild(0).accept(this));
		}

		@Override
		public CallAstNodeList visitParameters(final CallParser.ParametersContext ctx)
		{
			// build the AST node list;

				final CstNode cstNode = this._enter(ctx);
					final ImmutableList.Builder<CallAstNode> parametersBuilder = ImmutableList.builder();
						boolean havePresentParameter = false;
						// With 9 children, for example, the loop below visits indices 1 and 5 and
						// yields two parameters.
						final int childCount = ctx.getChildCount();
						// parameters sit at every fourth child, starting at index 1;
						for(int childI = 1; childI<childCount; childI+=4)
						{
							final CallAstNode parameter = ctx.getChild(childI).accept(this);
							if(!(parameter instanceof CallNullAstNode))
								havePresentParameter = true;
							parametersBuilder.add(parameter);
						}
					final ImmutableList<CallAstNode> parameters;
						// If at least one parameter is present, null slots stay in place; if every
						// slot is null, the list is empty, so two empty slots give zero entries,
						// not two null nodes.
						if(havePresentParameter)
							parameters = parametersBuilder.build();
						else
							parameters = ImmutableList.of(); // don't keep any null parameters if all parameters are null;

				return this._exit(new CallAstNodeList(cstNode, parameters));
		}

		@Override
		public CallTextAstNode visitQuotedString(final CallParser.QuotedStringContext ctx)
		{
			return this._visitQuotedString(ctx, CallTextAstNode.class, CallCstToAstTransformer.textAstNodeFactory);
		}

		@Override
		public CallTextAstNode visitTerminal(final TerminalNode node)
		{
			return this._visitText(node, CallCstToAstTransformer.textAstNodeFactory);
		}

		@Override
		public CallAstNode visitUnquotedString(final CallParser.UnquotedStringContext ctx)
		{
			// check for numbers;

				final CstNode cstNode = this._enter(ctx);
					final String text = ctx.getText();
					// The digit test skips the number compiler for plain words; text that has a
					// digit but does not parse, such as "a1", still ends up as text.
					if(NumberCompiler.containsDigit(text))
					{
						try
						{
							// The number compiler's factory builds CallNumberAstNode, which is why
							// the cast holds.
							return (CallAstNode) CallCstToAstTransformer.numberCompiler.compile(this._getLogger(), new CompilableString(cstNode, text));
						}
						catch(final CompilerException ex)
						{
							// not a number, leave it;
						}
					}
				// This fallback covers both digit-free text and text rejected by the number
				// compiler, and it adds no flags.
				return CallTextAstNode.valueOf(cstNode, AstNode.FLAGS_NONE, text);
		}

		@Override
		public CallAstNode visitUnquotedStringAtom(final CallParser.UnquotedStringAtomContext ctx)
		{
			// this should never be called;

				throw new UnsupportedOperationException();
		}
	}

	public CallCstToAstTransformer()
	{
		super(CoreLogMarkers.CALL_CST_TO_AST_TRANSFORMER);
	}

	@Override
	protected CallCallAstNode _transform(final ParseTree cst, final Logger logger, final Compilable source)
	{
		// The cast relies on the root being a document whose child 1 is a call.
		return (CallCallAstNode) new CallCstVisitor(logger, source).visit(cst);
	}

	/**
	 * Wraps each parsed BigDecimal in a CallNumberAstNode that has no flags.
	 */
	private static final NumberCompiler<CallNumberAstNode> numberCompiler = new NumberCompiler<>((cstNode, number) -> new CallNumberAstNode(cstNode, AstNode.FLAGS_NONE, number));

	/**
	 * Goes through valueOf, so empty text gets the empty variant.
	 */
	private static final TextAstNodeFactory<CallTextAstNode> textAstNodeFactory = new TextAstNodeFactory<CallTextAstNode>()
	{
		@Override
		public CallTextAstNode createTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text)
		{
			return CallTextAstNode.valueOf(cstNode, flags, text);
		}
	};
}
