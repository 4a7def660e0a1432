/*
 * Translates TAF action AST nodes into TML AST nodes. The static entry points do one of two
 * things. They look up a translator by action name in the registries, or they turn a list of
 * actions into a TML block. In a block, each action that is not an ElseAction or ElseIfAction is
 * wrapped in a nested TAF:BRANCHTARGET tag, and an IfAction is grouped with the else branches that
 * directly follow it. Each translator instance holds the action node, logger, registries, warning
 * listener and its own inline TML compiler. By default it wraps the result of the subclass hook
 * _toTmlAstNode in a TAF:ACTION tag carrying the action's data source id, id and optional output
 * attributes.
 */
package com.ixrevex.taf.compiler.taf;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNodeList;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafOutputAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;

/**
 * Base for per-action translators; a subclass either overrides _toTmlAstNode and keeps the
 * TAF:ACTION wrapper, or overrides toTmlAstNode to emit its own tag, as IfActionTranslator does.
 */
public abstract class ActionTranslator {

  /**
   * Dispatches on the action's name text. The registry returns null for an unknown name, which is
   * reported as an AstTransformerException on the action node rather than as a
   * NullPointerException from createAction. Every call creates a fresh translator from the
   * factory.
   */
  public static TmlAstNode toTmlAstNode(final TafActionAstNode actionAstNode, final Logger logger,
      final TafRegistries registries, final TafCompilerWarningListener warningListener) {
    final String actionName = actionAstNode.getName().getText();
    // Get the factory required to create a translator for the specified TAF action.
    final ActionTranslatorFactory actionTranslatorFactory = registries
        .getActionTranslatorFactoryRegistry().getActionTranslatorFactoryNullable(actionName);
    if (actionTranslatorFactory == null) {
      throw new AstTransformerException(actionAstNode,
                                        String.format("no such action translator '%s'",
                                                      actionName));
    }
    // Create and return the translator TML AST node.
    final ActionTranslator actionTranslator
        = actionTranslatorFactory.createAction(actionAstNode, logger, warningListener);
    return actionTranslator.toTmlAstNode();
  }

  /**
   * A null list fails fast with a NullPointerException; an empty list yields an empty block whose
   * CST node is the parent, without reaching the stack logic below.
   */
  public static TmlBlockAstNode toTmlBlockAstNode(final TafAstNode parentAstNode,
      final List<TafActionAstNode> actionAstNodes, final Logger logger,
      final TafRegistries registries, final TafCompilerWarningListener warningListener) {
    Preconditions.checkNotNull(actionAstNodes);
    final TmlBlockAstNode.Builder builder = TmlBlockAstNode.builder().setCstNode(parentAstNode);
    if (actionAstNodes.isEmpty()) {
      return builder.build();
    }
    // We need to control the translation of the action AST nodes ourselves. We therefore push them
    // onto a stack and then pop them off one by one, while translating them into TML AST nodes.
    final Stack<TafActionAstNode> actionAstNodeStack = new Stack<>();
    // Stack inherits Vector's addAll, which appends, and its top is the last element, so the list
    // is reversed first to leave the first action on top; for actions [A, B, C] the stack holds
    // [C, B, A] and peek returns A.
    actionAstNodeStack.addAll(Lists.reverse(actionAstNodes));
    // Process the action AST nodes.
    builder.addAll(__toTmlBlockAstNode(actionAstNodeStack, true, logger, registries,
                                       warningListener));
    return builder.build();
  }

  protected static Optional<TmlBlockAstNode> _toTmlBlockAstNode(final TafAstNode parentAstNode,
      final Optional<TafActionAstNodeList> actionAstNodes, final Logger logger,
      final TafRegistries registries, final TafCompilerWarningListener warningListener) {
    if (actionAstNodes.isPresent()) {
      return Optional.of(toTmlBlockAstNode(parentAstNode, actionAstNodes.get(), logger, registries,
                                           warningListener));
    }
    return Optional.absent();
  }

  /**
   * Consumes the stack and returns the translated nodes in source order. With insertBranchTarget
   * true, a non-else action on top is wrapped in a TAF:BRANCHTARGET named after its id, whose body
   * is a recursive call with the flag false. It and every action after it therefore end up nested:
   * for [A, B, C] the result is BRANCHTARGET(A){A, BRANCHTARGET(B){B, BRANCHTARGET(C){C}}}.
   */
  private static ImmutableList<TmlAstNode> __toTmlBlockAstNode(
      final Stack<TafActionAstNode> actionAstNodeStack, boolean insertBranchTarget,
      final Logger logger, final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    final ImmutableList.Builder<TmlAstNode> builder = ImmutableList.builder();
    while (!actionAstNodeStack.isEmpty()) {
      final TafActionAstNode actionAstNode = actionAstNodeStack.peek();
      // Insert a TAF:BRANCHTARGET tag if necessary.
      if (insertBranchTarget) {
        switch (actionAstNode.getName().getText()) {
          // Else branches never get a branch target of their own; they fall through to be
          // translated in place with the flag left true.
          case "ElseAction":
          case "ElseIfAction":
            break;

          default:
            builder.add(TmlTagAstNode.builder(actionAstNode)
                          .setTagName("TAF:BRANCHTARGET")
                          .setAttribute("NAME",
                                        TmlTextAstNode.valueOf(actionAstNode.getId()))
                          .setBlock(new TmlBlockAstNode(actionAstNode.getCstNode(),
                                                        __toTmlBlockAstNode(actionAstNodeStack,
                                                                            false, logger,
                                                                            registries,
                                                                            warningListener)))
                          .build());
            // Returning here is required because the recursive call has already drained the stack,
            // so this loop has nothing left to process.
            return builder.build();
        }
      } else {
        // The action that caused this recursive call is translated without a second target, and
        // the flag is reset so the next action in this loop opens a new nested target.
        insertBranchTarget = true;
      }
      // Handle the action AST node depending on what type it is.
      switch (actionAstNode.getName().getText()) {
        // The IfAction is popped before its branches are gathered, so the loop below sees only the
        // actions that follow it.
        case "IfAction":
          {
            // Get all branch action AST nodes.
            actionAstNodeStack.pop();
            final ImmutableList.Builder<TafActionAstNode> elseActionNodesBuilder
                = ImmutableList.builder();
            // Collects consecutive ElseIfAction and ElseAction nodes, popping each, so they are
            // translated inside the IF tag rather than as siblings; an IfAction with no branches
            // gets an empty list.
            while (!actionAstNodeStack.isEmpty()) {
              final TafActionAstNode branchActionNode = actionAstNodeStack.peek();
              if (branchActionNode.getName().getText().equals("ElseIfAction")
                  || branchActionNode.getName().getText().equals("ElseAction")) {
                elseActionNodesBuilder.add(branchActionNode);
                actionAstNodeStack.pop();
              } else {
                break;
              }
            }
            final ImmutableList<TafActionAstNode> elseActionNodes = elseActionNodesBuilder.build();
            // Add the branch TML AST node.
            builder.add(new IfActionTranslator(actionAstNode, elseActionNodes, logger, registries,
                                               warningListener).toTmlAstNode());
          }
          break;

        default:
          // Translation below does not touch the stack, so the node peeked at the top of the loop
          // must still be on top; this guards the pop that follows.
          Preconditions.checkState(actionAstNodeStack.peek() == actionAstNode);
          final TmlAstNode actionTmlAstNode = ActionTranslator.toTmlAstNode(actionAstNode, logger,
                                                                            registries,
                                                                            warningListener);
          // A TAF action can get transformed to zero or more TML AST nodes. The TML AST node(s)
          // must therefore be added to the TML block AST node we are constructing.
          if (actionTmlAstNode instanceof TmlBlockAstNode) {
            builder.addAll((TmlBlockAstNode) actionTmlAstNode);
          } else {
            // Any other node, including the TAF:ACTION tag built by the default toTmlAstNode, is
            // added as a single child.
            builder.add(actionTmlAstNode);
          }
          // Pop the TAF action AST node off the action AST node stack.
          actionAstNodeStack.pop();
          break;
      }
    }
    return builder.build();
  }

  /**
   * All four arguments must be non-null, checked in order; each translator builds its own
   * TafInlineTmlCompiler from the registries, which every _compile helper and the output
   * attributes use.
   */
  protected ActionTranslator(final TafActionAstNode actionAstNode, final Logger logger,
      final TafRegistries registries, final TafCompilerWarningListener warningListener) {
    this.actionAstNode = Preconditions.checkNotNull(actionAstNode);
    this.logger = Preconditions.checkNotNull(logger);
    this.registries = Preconditions.checkNotNull(registries);
    this.tmlCompiler = new TafInlineTmlCompiler(registries);
    this.warningListener = Preconditions.checkNotNull(warningListener);
  }

  /**
   * The subclass hook runs first, so a translator relying on the default hook throws before any
   * wrapper is built. Its result becomes the sole child of the TAF:ACTION block. Each output that
   * is present is compiled into an attribute, and absent outputs leave their attribute unset.
   */
  public TmlAstNode toTmlAstNode() {
    final TmlAstNode actionTmlAstNode = _toTmlAstNode();
    final TmlTagAstNode.Builder actionWrapperTmlAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
        .setTagName("TAF:ACTION")
        .setAttribute("DSID",
                      TmlTextAstNode.valueOf(actionAstNode.getDataSourceId()))
        .setAttribute("ID",
                      TmlTextAstNode.valueOf(actionAstNode.getId()))
        .setBlock(TmlBlockAstNode.builder()
                   .setCstNode(actionAstNode)
                   .add(actionTmlAstNode)
                   .build());
    // Conditionally add the action error output.
    if (actionAstNode.getErrorOutput().isPresent()) {
      actionWrapperTmlAstNodeBuilder.setAttribute("ERROROUTPUT",
                                                  __toTmlAstNode(logger,
                                                                 actionAstNode.getErrorOutput()
                                                                     .get()));
    }
    // Conditionally add the action no results output.
    if (actionAstNode.getNoResultsOutput().isPresent()) {
      actionWrapperTmlAstNodeBuilder.setAttribute("NORESULTSOUTPUT",
                                                  __toTmlAstNode(logger,
                                                                 actionAstNode.getNoResultsOutput()
                                                                     .get()));
    }
    // Conditionally add the action results output.
    if (actionAstNode.getResultsOutput().isPresent()) {
      actionWrapperTmlAstNodeBuilder.setAttribute("RESULTSOUTPUT",
                                                  __toTmlAstNode(logger,
                                                                 actionAstNode.getResultsOutput()
                                                                     .get()));
    }
    return actionWrapperTmlAstNodeBuilder.build();
  }

  /**
   * Compile a TAF text node into a TML AST node.
   */
  protected final Optional<TmlAstNode> _compileTafTextAstNode(final Optional<TafTextAstNode> value)
  {
    return tmlCompiler.compileTafTextAstNode(_getLogger(), _getActionAstNode(), value,
                                             warningListener);
  }

  /**
   * Compile a TAF text node into a TML AST node.
   */
  protected final TmlAstNode _compileTafTextAstNode(final TafTextAstNode value) {
    return tmlCompiler.compileTafTextAstNode(_getLogger(), _getActionAstNode(), value,
                                             warningListener);
  }

  /**
   * Compile an XML element AST node into a TML AST node.
   */
  protected final Optional<TmlAstNode> _compileXmlElementAstNode(
      final Optional<XmlElementAstNode> value) {
    return tmlCompiler.compileXmlElementAstNode(_getLogger(), _getActionAstNode(), value,
                                                warningListener);
  }

  /**
   * Compile an XML element AST node into a TML AST node.
   */
  protected final TmlAstNode _compileXmlElementAstNode(final XmlElementAstNode value) {
    return tmlCompiler.compileXmlElementAstNode(_getLogger(), _getActionAstNode(), value,
                                                warningListener);
  }

  /**
   * Compile an XML text node into a TML AST node.
   */
  protected final Optional<TmlAstNode> _compileXmlTextAstNode(final Optional<XmlTextAstNode> value)
  {
    return tmlCompiler.compileXmlTextAstNode(_getLogger(), _getActionAstNode(), value,
                                             warningListener);
  }

  /**
   * Compile an XML text node into a TML AST node.
   */
  protected final TmlAstNode _compileXmlTextAstNode(final XmlTextAstNode value) {
    return tmlCompiler.compileXmlTextAstNode(_getLogger(), _getActionAstNode(), value,
                                             warningListener);
  }

  protected final TafActionAstNode _getActionAstNode() {
    return actionAstNode;
  }

  /**
   * Derives the tag name from the runtime class name: a class named FooActionTranslator yields
   * SAL:FOOACTION. A class whose simple name does not end in Translator fails the check with an
   * IllegalStateException.
   */
  protected final String _getActionTagName() {
    String actionName = getClass().getSimpleName();
    Preconditions.checkState(actionName.endsWith("Translator"));
    actionName = actionName.substring(0, actionName.length() - "Translator".length());
    return "SAL:" + actionName.toUpperCase();
  }

  protected final Logger _getLogger() {
    return logger;
  }

  protected final TafRegistries _getRegistries() {
    return registries;
  }

  protected final TafCompilerWarningListener _getWarningListener() {
    return warningListener;
  }

  protected TmlAstNode _toTmlAstNode() {
    // Action translators that rely on the default toTmlAstNode must override this method. The
    // result returned by this method is placed inside a TAF:ACTION tag.
    throw new UnsupportedOperationException();
  }

  protected final TmlBlockAstNode _toTmlBlockAstNode(final TafAstNode parentAstNode,
      final List<TafActionAstNode> actionAstNodes) {
    return toTmlBlockAstNode(parentAstNode, actionAstNodes, logger, registries, warningListener);
  }

  /**
   * Passes an absent list through as absent, so callers can tell a missing block from an empty
   * one, which yields an empty block.
   */
  protected final Optional<TmlBlockAstNode> _toTmlBlockAstNode(final TafAstNode parentAstNode,
      final Optional<TafActionAstNodeList> actionAstNodes) {
    return _toTmlBlockAstNode(parentAstNode, actionAstNodes, logger, registries, warningListener);
  }

  /**
   * Compiles an output's TML with the output node, not the action node, passed as the context
   * node.
   */
  private TmlAstNode __toTmlAstNode(final Logger logger, final TafOutputAstNode outputAstNode) {
    return tmlCompiler.compileTafTextAstNode(logger, outputAstNode, outputAstNode.getTml(),
                                             warningListener);
  }

  private final TafActionAstNode actionAstNode;

  private final Logger logger;

  private final TafRegistries registries;

  private final TafInlineTmlCompiler tmlCompiler;

  private final TafCompilerWarningListener warningListener;

}
