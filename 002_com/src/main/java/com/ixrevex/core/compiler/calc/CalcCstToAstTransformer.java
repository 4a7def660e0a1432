/*
 * Turns the ANTLR parse tree of a calc expression into a tree of CalcAstNode objects. _transform
 * creates a fresh nested visitor for each call, bound to the given logger and source, and visits
 * the tree from its root, so every child is converted before its parent's node is built. Most
 * visit methods open their rule with _enter, build a node or forward a child's node, and hand the
 * result back through _exit. Rules that only wrap other rules return their first child's node,
 * operator rules become leaf nodes, and binary chains go through one reflective, left-associative
 * builder. Operands are read at fixed child positions and the children between them are never
 * visited; the whitespace visit methods throw if reached. Two static helpers, a number compiler
 * and a text node factory, are shared by all visitors for building number and text leaves.
 */
package com.ixrevex.core.compiler.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.calc.ast.CalcAddArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAndLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAssignmentExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAstNodeList;
import com.ixrevex.core.compiler.calc.ast.CalcBeginswithRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryArithmeticExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryLogicalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryRelationalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBooleanAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcContainsRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcDivideArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcEndswithRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcEqRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcExpressionListAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcForeachExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcFunctionCallExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcGeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcGtRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcLeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcLtRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcModuloArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcMultiplyArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNotLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNumberAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcOrLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcPowerArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcSubtractArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTeqRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTernaryRelationalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTextAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcUnaryArithmeticExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcUnaryLogicalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcVariableNameAstNode;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.AntlrParserRuleContext;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.CstTransformerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNodeFactory;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.number.NumberCompiler;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;

/**
 * Declares no instance fields of its own; all state for one transform lives in the CalcCstVisitor
 * that _transform creates for that parse tree.
 */
final class CalcCstToAstTransformer extends AntlrCstToAstTransformer<CalcAstNode> {

    /**
     * Visitor for one transform: visit methods recurse into children through accept(this), and the
     * casts applied to child results hold the grammar's shape, throwing ClassCastException when a
     * child yields an unexpected node kind.
     */
    private static final class CalcCstVisitor extends AntlrCstVisitor<CalcAstNode> implements CalcVisitor<CalcAstNode> {

        /**
         * Tags log output with the same calc transformer marker that the outer class passes to its
         * own superclass.
         */
        public CalcCstVisitor(final Logger logger, final Compilable source) {
            super(logger, CoreLogMarkers.CALC_CST_TO_AST_TRANSFORMER, source);
        }

        /**
         * Additive, multiplicative and power chains all share the generic binary builder; the
         * operator leaf inside each node, not the node class, tells them apart.
         */
        @Override
        public CalcAstNode visitAddArithmeticExpression(final CalcParser.AddArithmeticExpressionContext ctx) {
            return __visitBinaryArithmeticExpression(ctx);
        }

        /**
         * Operator rules become leaf nodes that hold only their CST node; the operator kind is
         * carried by the node's class rather than by stored text.
         */
        @Override
        public CalcArithmeticOperatorAstNode visitAddArithmeticOperator(final CalcParser.AddArithmeticOperatorContext ctx) {
            return _exit(new CalcAddArithmeticOperatorAstNode(_enter(ctx)));
        }

        /**
         * And and or chains use the same builder as arithmetic, but require
         * CalcLogicalOperatorAstNode operators and produce CalcBinaryLogicalExpressionAstNode
         * nodes.
         */
        @Override
        public CalcAstNode visitAndLogicalExpression(final CalcParser.AndLogicalExpressionContext ctx) {
            return __visitBinaryLogicalExpression(ctx);
        }

        @Override
        public CalcLogicalOperatorAstNode visitAndLogicalOperator(final CalcParser.AndLogicalOperatorContext ctx) {
            return _exit(new CalcAndLogicalOperatorAstNode(_enter(ctx)));
        }

        /**
         * Pass-through rule: no node of its own is added, so the AST keeps only the node that
         * child 0 yields.
         */
        @Override
        public CalcAstNode visitArithmeticExpression(final CalcParser.ArithmeticExpressionContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * The target is child 0 and the value is the last child, so whatever lies between them is
         * never visited. The cast throws ClassCastException if child 0 yields anything other than
         * a CalcVariableNameAstNode.
         */
        @Override
        public CalcAssignmentExpressionAstNode visitAssignmentExpression(final CalcParser.AssignmentExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            return _exit(new CalcAssignmentExpressionAstNode(
                    cstNode,
                    (CalcVariableNameAstNode) ctx.getChild(0).accept(this),
                    ctx.getChild(ctx.getChildCount() - 1).accept(this)));
        }

        @Override
        public CalcAstNode visitAtomArithmeticExpression(final CalcParser.AtomArithmeticExpressionContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        @Override
        public CalcRelationalOperatorAstNode visitBeginswithRelationalOperator(
                final CalcParser.BeginswithRelationalOperatorContext ctx) {
            return _exit(new CalcBeginswithRelationalOperatorAstNode(_enter(ctx)));
        }

        /**
         * Unlike the and/or rules, this rule builds no binary node; it forwards child 0, which is
         * where the actual chain is built.
         */
        @Override
        public CalcAstNode visitBinaryLogicalExpression(final CalcParser.BinaryLogicalExpressionContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * Only two shapes are accepted: one child, forwarded unchanged, or five children laid out
         * as left, gap, operator, gap, right. For children [a, g, <, g, b] the node compares a and
         * b with the operator at index 2. Only one operator is read, so comparisons are not
         * chained, and any other child count throws IllegalStateException.
         */
        @Override
        public CalcAstNode visitBinaryRelationalExpression(final CalcParser.BinaryRelationalExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            switch (ctx.getChildCount()) {
            case 1:
                return _exit(ctx.getChild(0).accept(this));
            case 5:
                return _exit(new CalcBinaryRelationalExpressionAstNode(
                        cstNode,
                        ctx.getChild(0).accept(this),
                        (CalcRelationalOperatorAstNode) ctx.getChild(2).accept(this),
                        ctx.getChild(4).accept(this)));
            default:
                throw new IllegalStateException();
            }
        }

        /**
         * The match ignores case: "true", "TRUE" or "True" give true, and any other text in child
         * 0 gives false.
         */
        @Override
        public CalcBooleanAstNode visitBooleanLiteral(final CalcParser.BooleanLiteralContext ctx) {
            final CstNode cstNode = _enter(ctx);

            return _exit(new CalcBooleanAstNode(
                    cstNode,
                    ctx.getChild(0).getText().equalsIgnoreCase("true")));
        }

        @Override
        public CalcRelationalOperatorAstNode visitContainsRelationalOperator(
                final CalcParser.ContainsRelationalOperatorContext ctx) {
            return _exit(new CalcContainsRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcArithmeticOperatorAstNode visitDivideArithmeticOperator(final CalcParser.DivideArithmeticOperatorContext ctx) {
            return _exit(new CalcDivideArithmeticOperatorAstNode(_enter(ctx)));
        }

        /**
         * Children other than index 1 are never visited, so they add nothing to the AST.
         */
        @Override
        public CalcAstNode visitDocument(final CalcParser.DocumentContext ctx) {
            _enter(ctx);
            /*
             * The expression is the child at index 1; it is returned as the document (AST) itself.
             */
            return _exit(ctx.getChild(1).accept(this));
        }

        @Override
        public CalcRelationalOperatorAstNode visitEndswithRelationalOperator(final CalcParser.EndswithRelationalOperatorContext
                ctx) {
            return _exit(new CalcEndswithRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcRelationalOperatorAstNode visitEqRelationalOperator(final CalcParser.EqRelationalOperatorContext ctx) {
            return _exit(new CalcEqRelationalOperatorAstNode(_enter(ctx)));
        }

        /**
         * A childless expression is reported as a CstTransformerException tied to this CST node,
         * instead of failing later when child 0 is read.
         */
        @Override
        public CalcAstNode visitExpression(final CalcParser.ExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            if (ctx.getChildCount() == 0) {
                throw new CstTransformerException(cstNode, "empty expression");
            }

            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * A CalcExpressionListAstNode is built even for one element, so callers always receive a
         * list node for this rule.
         */
        @Override
        public CalcAstNode visitExpressionList(final CalcParser.ExpressionListContext ctx) {
            final CstNode cstNode = _enter(ctx);

            final ImmutableList<CalcAstNode> expressionNodes;

            final int childCount = ctx.getChildCount();
            switch (childCount) {
            /* The expression list has a single element */
            case 1:
                expressionNodes = ImmutableList.<CalcAstNode>of(ctx.getChild(0).accept(this));
                break;
            /* General case */
            default:
                /*
                 * Expressions sit at every fourth child; the children in between are the separators.
                 */
            {
                final ImmutableList.Builder<CalcAstNode> expressionNodesBuilder = ImmutableList.builder();
                // With n expressions there are 4n-3 children; for 9 children the loop visits
                // indices 0, 4 and 8 and skips the three children between each pair.
                for (int childI = 0; childI < childCount; childI += 4) {
                    expressionNodesBuilder.add(ctx.getChild(childI).accept(this));
                }
                expressionNodes = expressionNodesBuilder.build();
            }
            break;
            }

            // The list node shares the CST node of the whole list rule, not those of its elements.
            return _exit(new CalcExpressionListAstNode(cstNode, expressionNodes));
        }

        /**
         * Only children 0 and 6 are read; the five children between them are never visited. Their
         * nodes are passed to the constructor in that order.
         */
        @Override
        public CalcAstNode visitForeachExpression(final CalcParser.ForeachExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            return _exit(new CalcForeachExpressionAstNode(
                    cstNode,
                    ctx.getChild(0).accept(this),
                    ctx.getChild(6).accept(this)));
        }

        /**
         * The name is always child 0 and must yield a CalcTextAstNode, or the cast throws.
         * Parameters are wrapped in a CalcAstNodeList that shares the call's CST node, so a call
         * without arguments still gets an empty list rather than null.
         */
        @Override
        public CalcFunctionCallExpressionAstNode visitFunctionCallExpression(final CalcParser.FunctionCallExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            final CalcTextAstNode functionName = (CalcTextAstNode) ctx.getChild(0).accept(this);

            final CalcAstNodeList functionParameters;

            final int childCount = ctx.getChildCount();
            // The six-child case must stay separate, because with 6 children the general loop
            // would still visit child 4. Seven children mean one parameter at index 4. Otherwise
            // the loop reads indices 4, 6, ... below the last child; for example, 11 children
            // yield parameters at 4, 6 and 8.
            switch (childCount) {
            /* The function parameter list is empty */
            case 6:
                functionParameters = new CalcAstNodeList(cstNode, ImmutableList.<CalcAstNode>of());
                break;
            /* The function parameter list has a single element */
            case 7:
                functionParameters = new CalcAstNodeList(
                        cstNode,
                        ImmutableList.<CalcAstNode>of(ctx.getChild(4).accept(this)));
                break;
            /* General case */
            default:
                /*
                 * Parameters start at child 4 and sit at every second child up to the closing child.
                 */
            {
                final ImmutableList.Builder<CalcAstNode> functionParametersBuilder = ImmutableList.builder();
                for (int childI = 4; childI < (childCount - 1); childI += 2) {
                    functionParametersBuilder.add(ctx.getChild(childI).accept(this));
                }
                functionParameters = new CalcAstNodeList(cstNode, functionParametersBuilder.build());
            }
            break;
            }

            return _exit(new CalcFunctionCallExpressionAstNode(
                    cstNode,
                    functionName,
                    functionParameters));
        }

        /**
         * Function names, identifiers and keywords all become plain text nodes through the shared
         * factory, so the AST does not tell them apart by node type.
         */
        @Override
        public CalcTextAstNode visitFunctionName(final CalcParser.FunctionNameContext ctx) {
            return _visitText(ctx, textAstNodeFactory);
        }

        @Override
        public CalcRelationalOperatorAstNode visitGeRelationalOperator(final CalcParser.GeRelationalOperatorContext ctx) {
            return _exit(new CalcGeRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcRelationalOperatorAstNode visitGtRelationalOperator(final CalcParser.GtRelationalOperatorContext ctx) {
            return _exit(new CalcGtRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcTextAstNode visitIdentifier(final CalcParser.IdentifierContext ctx) {
            return _visitText(ctx, textAstNodeFactory);
        }

        @Override
        public CalcTextAstNode visitKeyword(final CalcParser.KeywordContext ctx) {
            return _visitText(ctx, textAstNodeFactory);
        }

        /**
         * Forwards child 0; like the symbolic form, this wrapper adds no node around the operator
         * leaf it reaches.
         */
        @Override
        public CalcAstNode visitKeywordRelationalOperator(final CalcParser.KeywordRelationalOperatorContext ctx) {
            _enter(ctx);

            return _exit(ctx.getChild(0).accept(this));
        }

        @Override
        public CalcRelationalOperatorAstNode visitLeRelationalOperator(final CalcParser.LeRelationalOperatorContext ctx) {
            return _exit(new CalcLeRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcRelationalOperatorAstNode visitLtRelationalOperator(final CalcParser.LtRelationalOperatorContext ctx) {
            return _exit(new CalcLtRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcArithmeticOperatorAstNode visitModuloArithmeticOperator(final CalcParser.ModuloArithmeticOperatorContext ctx) {
            return _exit(new CalcModuloArithmeticOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcAstNode visitMultiplyArithmeticExpression(final CalcParser.MultiplyArithmeticExpressionContext ctx) {
            return __visitBinaryArithmeticExpression(ctx);
        }

        @Override
        public CalcArithmeticOperatorAstNode visitMultiplyArithmeticOperator(
                final CalcParser.MultiplyArithmeticOperatorContext ctx) {
            return _exit(new CalcMultiplyArithmeticOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcRelationalOperatorAstNode visitNeRelationalOperator(final CalcParser.NeRelationalOperatorContext ctx) {
            return _exit(new CalcNeRelationalOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcLogicalOperatorAstNode visitNotLogicalOperator(final CalcParser.NotLogicalOperatorContext ctx) {
            return _exit(new CalcNotLogicalOperatorAstNode(_enter(ctx)));
        }

        /**
         * The other visit methods select operands by child index and step past the children in
         * between; an exception here means a child index landed on a whitespace rule.
         */
        @Override
        public CalcAstNode visitOptionalWhitespace(final CalcParser.OptionalWhitespaceContext ctx) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CalcAstNode visitOrLogicalExpression(final CalcParser.OrLogicalExpressionContext ctx) {
            return __visitBinaryLogicalExpression(ctx);
        }

        @Override
        public CalcLogicalOperatorAstNode visitOrLogicalOperator(final CalcParser.OrLogicalOperatorContext ctx) {
            return _exit(new CalcOrLogicalOperatorAstNode(_enter(ctx)));
        }

        /**
         * Parentheses leave no node in the AST; the grouping survives only through the shape of
         * the tree.
         */
        @Override
        public CalcAstNode visitParenthesizedExpression(final CalcParser.ParenthesizedExpressionContext ctx) {
            _enter(ctx);
            /*
             * The expression is the child at index 2 (0-based indexing)
             */
            return _exit(ctx.getChild(2).accept(this));
        }

        @Override
        public CalcAstNode visitPowerArithmeticExpression(final CalcParser.PowerArithmeticExpressionContext ctx) {
            return __visitBinaryArithmeticExpression(ctx);
        }

        @Override
        public CalcArithmeticOperatorAstNode visitPowerArithmeticOperator(final CalcParser.PowerArithmeticOperatorContext ctx) {
            return _exit(new CalcPowerArithmeticOperatorAstNode(_enter(ctx)));
        }

        /**
         * Quote handling is left to the base class helper, which receives the expected node class
         * and the shared text factory.
         */
        @Override
        public CalcAstNode visitQuotedString(final CalcParser.QuotedStringContext ctx) {
            final CalcTextAstNode textAstNode = _visitQuotedString(ctx, CalcTextAstNode.class, textAstNodeFactory);

            return textAstNode;
        }

        @Override
        public CalcAstNode visitRelationalExpression(final CalcParser.RelationalExpressionContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * Dispatches to the symbolic or keyword operator form by forwarding child 0 unchanged.
         */
        @Override
        public CalcAstNode visitRelationalOperator(final CalcParser.RelationalOperatorContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * Throws for the same reason as visitOptionalWhitespace: this rule is never meant to be
         * visited.
         */
        @Override
        public CalcAstNode visitRequiredWhitespace(final CalcParser.RequiredWhitespaceContext ctx) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CalcArithmeticOperatorAstNode visitSubtractArithmeticOperator(
                final CalcParser.SubtractArithmeticOperatorContext ctx) {
            return _exit(new CalcSubtractArithmeticOperatorAstNode(_enter(ctx)));
        }

        @Override
        public CalcAstNode visitSymbolicRelationalOperator(final CalcParser.SymbolicRelationalOperatorContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        @Override
        public CalcAstNode visitTeqRelationalOperator(final CalcParser.TeqRelationalOperatorContext ctx) {
            return _exit(new CalcTeqRelationalOperatorAstNode(_enter(ctx)));
        }

        /**
         * Any token reached directly through accept, rather than through a rule, becomes a text
         * node built by the shared factory.
         */
        @Override
        public CalcTextAstNode visitTerminal(final TerminalNode node) {
            return _visitText(node, textAstNodeFactory);
        }

        /**
         * Either a single child, which is forwarded, or nine children with the condition at 0 and
         * the two branches at 4 and 8; the three children before each branch are skipped. Any
         * other count throws IllegalStateException.
         */
        @Override
        public CalcAstNode visitTernaryRelationalExpression(final CalcParser.TernaryRelationalExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            switch (ctx.getChildCount()) {
            case 1:
                return _exit(ctx.getChild(0).accept(this));
            case 9:
                return _exit(new CalcTernaryRelationalExpressionAstNode(
                        cstNode,
                        ctx.getChild(0).accept(this),
                        ctx.getChild(4).accept(this),
                        ctx.getChild(8).accept(this)));
            default:
                throw new IllegalStateException();
            }
        }

        /**
         * Three children mean operator at 0 and operand at 2, for example [-, g, x], with the
         * middle child skipped. The operator must yield a CalcArithmeticOperatorAstNode, or the
         * cast throws. A single child is returned as is.
         */
        @Override
        public CalcAstNode visitUnaryArithmeticExpression(final CalcParser.UnaryArithmeticExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            switch (ctx.getChildCount()) {
            case 1:
                return ctx.getChild(0).accept(this);
            case 3:
                return _exit(new CalcUnaryArithmeticExpressionAstNode(
                        cstNode,
                        (CalcArithmeticOperatorAstNode) ctx.getChild(0).accept(this),
                        ctx.getChild(2).accept(this)));
            default:
                throw new IllegalStateException();
            }
        }

        @Override
        public CalcAstNode visitUnaryExpression(final CalcParser.UnaryExpressionContext ctx) {
            _enter(ctx);
            return _exit(ctx.getChild(0).accept(this));
        }

        /**
         * Same layout as the unary arithmetic rule, but the operator at child 0 must be a
         * CalcNotLogicalOperatorAstNode specifically; any other logical operator makes the cast
         * throw.
         */
        @Override
        public CalcAstNode visitUnaryLogicalExpression(final CalcParser.UnaryLogicalExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);

            switch (ctx.getChildCount()) {
            case 1:
                return ctx.getChild(0).accept(this);
            case 3:
                return _exit(new CalcUnaryLogicalExpressionAstNode(
                        cstNode,
                        (CalcNotLogicalOperatorAstNode) ctx.getChild(0).accept(this),
                        ctx.getChild(2).accept(this)));
            default:
                throw new IllegalStateException();
            }
        }

        /**
         * Unquoted text becomes a number node when it compiles as one and a text node otherwise.
         * Either node carries this rule's CST node.
         */
        @Override
        public CalcAstNode visitUnquotedString(final CalcParser.UnquotedStringContext ctx) {
            final CstNode cstNode = _enter(ctx);

            final String text = ctx.getText();

            // Text without any digit, such as "abc", never reaches the number compiler or its
            // exception path and goes straight to a text node.
            if (NumberCompiler.containsDigit(text)) {
                // Could be a number ...
                try {
                    // The compiler receives the rule's full text wrapped with its CST node, and
                    // its factory builds a CalcNumberAstNode. A CompilerException does not
                    // propagate; it only selects the text fallback below.
                    return (CalcAstNode) numberCompiler.compile(_getLogger(), new CompilableString(cstNode, text));
                } catch (final CompilerException e) {
                    // ... turns out it is not ...
                }
            }

            // ... it's not a number!
            return CalcTextAstNode.valueOf(cstNode, AstNode.FLAGS_NONE, text);
        }

        /**
         * The variable name node keeps the full text of the rule as returned by getText.
         */
        @Override
        public CalcAstNode visitVariableName(final CalcParser.VariableNameContext ctx) {
            return _exit(new CalcVariableNameAstNode(_enter(ctx), ctx.getText()));
        }

        /**
         * Binds the generic builder to the arithmetic node and operator classes for the add,
         * multiply and power rules.
         */
        private CalcAstNode __visitBinaryArithmeticExpression(final AntlrParserRuleContext ctx) {
            return __visitBinaryExpression(
                    CalcBinaryArithmeticExpressionAstNode.class,
                    CalcArithmeticOperatorAstNode.class,
                    ctx);
        }

        /**
         * Builds a left-associative chain from alternating operands and operators through
         * reflection. With one child, that child is forwarded. Every node in the chain shares this
         * rule's CST node.
         */
        private <BinaryExpressionNodeT extends CalcAstNode, BinaryOperatorNodeT extends CalcAstNode>
                CalcAstNode __visitBinaryExpression(
                        final Class<BinaryExpressionNodeT> binaryExpressionNodeClass,
                        final Class<BinaryOperatorNodeT> binaryOperatorNodeClass,
                        final AntlrParserRuleContext ctx) {
            final CstNode cstNode = _enter(ctx);

            final int childCount = ctx.getChildCount();
            if (childCount == 1) {
                // No binary
                return _exit(ctx.getChild(0).accept(this));
            }

            /*
             * Operands and operators alternate with whitespace children; the expression is built left-associatively,
             * each new node taking the previous one as its left operand.
             */
            BinaryExpressionNodeT binaryExpressionNode = null;
            try {
                // getConstructor finds only a public constructor with exactly (CstNode,
                // CalcAstNode, operator class, CalcAstNode); if either node class lacks one, the
                // lookup fails and surfaces below as IllegalStateException.
                final Constructor<BinaryExpressionNodeT> binaryExpressionNodeConstructor =
                        binaryExpressionNodeClass.getConstructor(
                        CstNode.class,
                        CalcAstNode.class,
                        binaryOperatorNodeClass,
                        CalcAstNode.class);
                // Trace for [a, g, +, g, b, g, -, g, c] (9 children): the first pass reads a, +, b
                // and leaves childI at 5, building (a + b); the second pass reuses that node,
                // reads - and c, and ends at 9 with ((a + b) - c).
                for (int childI = 0; childI < childCount;) {
                    final CalcAstNode leftOperand =
                            (binaryExpressionNode != null) ? binaryExpressionNode : ctx.getChild(childI++).accept(this);
                    ++childI; // skip over WS_TOK*
                    // The cast throws ClassCastException if the child at the operator position
                    // yields a node that is not of the operator class.
                    final BinaryOperatorNodeT operator = binaryOperatorNodeClass.cast(
                            ctx.getChild(childI++).accept(this));
                    ++childI; // skip over WS_TOK*
                    final CalcAstNode rightOperand = ctx.getChild(childI++).accept(this);
                    binaryExpressionNode = binaryExpressionNodeConstructor.newInstance(
                                    cstNode,
                                    leftOperand,
                                    operator,
                                    rightOperand);
                }
            } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException |
                            IllegalArgumentException | InvocationTargetException e) {
                // Reflection failures, including exceptions thrown inside the node constructor and
                // wrapped as InvocationTargetException, surface as IllegalStateException with the
                // original as cause.
                throw new IllegalStateException(e);
            }
            // When more than one child exists the loop runs at least once, so at this point the
            // node has been built.
            return Preconditions.checkNotNull(binaryExpressionNode);
        }

        /**
         * Binds the generic builder to the logical node and operator classes for the and/or rules.
         */
        private CalcAstNode __visitBinaryLogicalExpression(final AntlrParserRuleContext ctx) {
            return __visitBinaryExpression(
                    CalcBinaryLogicalExpressionAstNode.class,
                    CalcLogicalOperatorAstNode.class,
                    ctx);
        }

    }

    public CalcCstToAstTransformer() {
        super(CoreLogMarkers.CALC_CST_TO_AST_TRANSFORMER);
    }

    /**
     * A new visitor is created on each call, so the logger and source are bound to one transform
     * and nothing carries over between parse trees.
     */
    @Override
    public CalcAstNode _transform(final ParseTree cst, final Logger logger, final Compilable source) {
        return new CalcCstVisitor(logger, source).visit(cst);
    }

    /**
     * Shared by all visitors; its factory turns each parsed number into a CalcNumberAstNode with
     * no flags, attached to the CST node it is given.
     */
    private static final NumberCompiler<CalcNumberAstNode> numberCompiler = new NumberCompiler<>(
            (cstNode, number) -> new CalcNumberAstNode(cstNode, AstNode.FLAGS_NONE, number));

    /**
     * Used by _visitText and _visitQuotedString. It passes the flags it receives through
     * unchanged, whereas the unquoted-string fallback always uses FLAGS_NONE.
     */
    private static final TextAstNodeFactory<CalcTextAstNode> textAstNodeFactory = new TextAstNodeFactory<CalcTextAstNode>() {

        @Override
        public CalcTextAstNode createTextAstNode(
                final CstNode cstNode,
                final ImmutableSet<AstNode.Flag> flags,
                final String text) {
            return CalcTextAstNode.valueOf(cstNode, flags, text);
        }

    };

}
