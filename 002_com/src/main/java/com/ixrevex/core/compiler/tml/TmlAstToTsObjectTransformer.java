/*
 * Turns a parsed TML syntax tree into runtime objects. A visitor walks the tree recursively and
 * turns text, numbers, booleans, variables and blocks into compiled objects. A fixed set of
 * built-in tag names is resolved to constants at compile time, and any other tag becomes a call
 * bound to one registered tag version and a matched overload. transform creates a new visitor for
 * each call, so the version read from a document's declaration lasts only for that run, while the
 * registries read in the constructor are shared by every run. Declaration, attribute-list and
 * subscript-list nodes throw if visited directly, because their parents read their contents
 * instead.
 */
package com.ixrevex.core.compiler.tml;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.Registries;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.AstToXmlTransformer;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.TsCompiledBlock;
import com.ixrevex.core.compiler.common.TsCompiledBlockActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledBoolean;
import com.ixrevex.core.compiler.common.TsCompiledEmptyBlock;
import com.ixrevex.core.compiler.common.TsCompiledInterpretableVariable;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.common.TsCompiledMultiChildBlock;
import com.ixrevex.core.compiler.common.TsCompiledNamedActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledNop;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.TsCompiledPositionalActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledSingleChildBlock;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.TsCompiledVarShortcut;
import com.ixrevex.core.compiler.common.TsCompiledVariable;
import com.ixrevex.core.compiler.common.ast.AbstractAstVisitor;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAttributeAstNodeList;
import com.ixrevex.core.compiler.tml.ast.TmlDocumentAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNamedTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlPositionalTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNodeList;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVarShortcutAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableSubscriptListAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableSubscriptListListAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVersionAstNode;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.scope.ScopeAliasRegistry;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.TsVariableSubscriptListList;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.OverloadMatch;
import com.ixrevex.core.lang.call.OverloadMatcher;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.lang.tml.TagVersionMatcher;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.lang.tml.TsTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public final class TmlAstToTsObjectTransformer {
    public TmlAstToTsObjectTransformer(final Registries registries) {
        // The scope aliases, the tags and the default version are read once here and reused by
        // every later transform call.
        this.scopeAliasRegistry = registries.getScopeAliasRegistry();
        this.tagRegistry = registries.getTagRegistry();
        this.tmlVersionDefault = registries.getBootstrapConfiguration().getTmlVersion().asVersion();
    }

    public TsObject transform(final TmlAstNode ast,
                              final Logger logger,
                              final TmlCompilerWarningListener warningListener) {
        // The whole input tree is converted to XML text only when debug logging is on for this
        // marker, because building that string walks the entire tree.
        if (logger.isDebugEnabled(CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER)) {
            logger.debug(CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER,
                    "in\n" + XmlUtils.toString(AstToXmlTransformer.transform(ast)));
        }
        // A new visitor is created for each call so that a declarationVersion set while compiling
        // one document cannot carry over into the next.
        TsObject output = ast.accept(new TmlAstVisitor(logger, warningListener));
        logger.debug(CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER, "out {}", output);
        return output;
    }

    private final ScopeAliasRegistry scopeAliasRegistry;
    private final TagRegistry tagRegistry;
    /**
     * This is the fallback version for tag lookup whenever the document being compiled declares no
     * version of its own.
     */
    private final Version tmlVersionDefault;

    /**
     * The visitor holds per-document state (declarationVersion) and reaches the outer registries
     * directly. Each visit method returns the compiled form of its node, and parents build their
     * result from what their children return.
     */
    private final class TmlAstVisitor extends AbstractAstVisitor<TmlAstNode>
            implements com.ixrevex.core.compiler.tml.ast.TmlAstVisitor<TsObject> {
        public TmlAstVisitor(final Logger logger, final TmlCompilerWarningListener warningListener) {
            super(logger, CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER);
            // A null listener fails here, when the visitor is created, rather than later at the
            // first warning.
            this.warningListener = Preconditions.checkNotNull(warningListener);
        }

        @Override
        public TsObject visitBlock(final TmlBlockAstNode blockNode) {
            _enter(blockNode);
            // The list is presized to the number of children in the source, which is an upper
            // bound because nops are dropped below.
            List<TsObject> children = new ArrayList<>(blockNode.size());
            for (TmlAstNode childNode : blockNode) {
                TsObject child = childNode.accept(this);
                // skip nops
                if (child instanceof TsCompiledNop) {
                    continue;
                }
                children.add(child);
            }
            // The number of surviving children picks the representation. An empty result becomes a
            // nop, so an enclosing block drops it as well and nested empty blocks collapse away.
            // One child becomes a single-child block, and two or more become a multi-child block.
            switch (children.size()) {
                case 0:
                    // convert block with no children to nop
                    return _exit(new TsCompiledNop(blockNode));
                case 1:
                    return _exit(new TsCompiledSingleChildBlock(blockNode, children.get(0)));
                default:
                    return _exit(new TsCompiledMultiChildBlock(blockNode, ImmutableList.copyOf(children)));
            }
        }

        @Override
        public TsCompiledBoolean visitBoolean(final TmlBooleanAstNode booleanNode) {
            _enter(booleanNode);
            return _exit(new TsCompiledBoolean(booleanNode, booleanNode.getBoolean()));
        }

        @Override
        public TsObject visitDeclaration(final TmlDeclarationAstNode tmlDeclarationAstNode) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsObject visitDeclarationAttribute(final TmlDeclarationAttributeAstNode tmlDeclarationAttributeAstNode) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsObject visitDeclarationAttributeList(final TmlDeclarationAttributeAstNodeList tmlDeclarationAttributeAstNodeList) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsObject visitDocument(final TmlDocumentAstNode tmlDocumentAstNode) {
            // The version comes only from the declaration's version attribute. Without one,
            // declarationVersion stays null and visitTag falls back to tmlVersionDefault. Only the
            // block is visited afterwards, because visiting the declaration node itself would
            // throw.
            if (tmlDocumentAstNode.getDeclaration().getVersionAttributeValue().isPresent()) {
                this.declarationVersion =
                    tmlDocumentAstNode.getDeclaration().getVersionAttributeValue().get().getVersion();
            }
            return tmlDocumentAstNode.getBlock().accept(this);
        }

        @Override
        public TsCompiledObject visitNamedTagAttribute(final TmlNamedTagAttributeAstNode tmlNameValueTagAttributeAstNode) {
            // The result is the actual parameter that visitTag collects for a "name = value"
            // attribute, with the value compiled recursively.
            return new TsCompiledNamedActualParameter(
                    tmlNameValueTagAttributeAstNode,
                    // name does not need to be interpreted because it is known at compile time
                    new TsCompiledString(tmlNameValueTagAttributeAstNode.getName()),
                    tmlNameValueTagAttributeAstNode.getValue().accept(this)
            );
        }

        @Override
        public TsCompiledNop visitNop(final TmlNopAstNode nopNode) {
            _enter(nopNode);
            return _exit(new TsCompiledNop(nopNode));
        }

        @Override
        public TsCompiledNumber visitNumber(final TmlNumberAstNode numberNode) {
            _enter(numberNode);
            return _exit(new TsCompiledNumber(numberNode));
        }

        @Override
        public TsCompiledPositionalActualParameter visitPositionalTagAttribute(final TmlPositionalTagAttributeAstNode tmlValueOnlyTagAttributeAstNode) {
            // The attribute value is compiled and wrapped without a name, so the overload matcher
            // binds it by its position among the tag's attributes.
            return new TsCompiledPositionalActualParameter(
                    tmlValueOnlyTagAttributeAstNode,
                    tmlValueOnlyTagAttributeAstNode.getValue().accept(this)
            );
        }

        @Override
        public TsObject visitTag(final TmlTagAstNode tagNode) {
            _enter(tagNode);

            // built-in tags are resolved at compile time
            String tagNameUpperCase = tagNode.getTagName().getText().toUpperCase();
            // Built-in names are matched without regard to case after upper-casing. They return
            // before the registry lookup, so these names never reach tagRegistry. A block given to
            // a nullary built-in (for example TRUE) is never visited and has no effect.
            switch (tagNameUpperCase) {
                case "AT":
                    __checkTagNullary(tagNode);
                    return StaticTsStrings.AT;
                case "BS":
                    __checkTagNullary(tagNode);
                    return StaticTsStrings.BS;
                case "CRLF":
                    __checkTagNullary(tagNode);
                    return StaticTsStrings.CRLF;
                case "DQ":
                    __checkTagNullary(tagNode);
                    return StaticTsStrings.DQ;
                case "FALSE":
                    __checkTagNullary(tagNode);
                    return TsBoolean.FALSE;
                case "NULL":
                    __checkTagNullary(tagNode);
                    return TsNull.getInstance();
                case "LITERALTML":
                    // Exactly one attribute is required, either named or positional, and only its
                    // value is used. For example, if that value is a variable, the result is the
                    // variable's source text rather than the variable itself.
                    if (!tagNode.getAttributes().isPresent() || tagNode.getAttributes().get().size() != 1) {
                        throw new AstTransformerException(
                                tagNode,
                                String.format("%s accepts a single attribute", tagNode.getTagName().getText())
                        );
                    }
                    return __visitLiteralTml(tagNode.getAttributes().get().get(0).getValue().accept(this));
                case "LITERALTMLBLOCK":
                    // Attributes are rejected here in the same way as for the other built-ins, and
                    // the block is checked separately because this tag needs one.
                    __checkTagNullary(tagNode);
                    if (!tagNode.getBlock().isPresent()) {
                        throw new AstTransformerException(
                                tagNode,
                                String.format("%s requires a block", tagNode.getTagName().getText())
                        );
                    }

                    // For an empty block the result is the shared empty string. For one child,
                    // that child's text is returned as __visitLiteralTml gives it. For two or more
                    // children, each child's text is converted to a plain string and concatenated,
                    // and the result is one new TsString.
                    switch (tagNode.getBlock().get().size()) {
                        case 0:
                            return TsString.EMPTY;

                        case 1:
                            return __visitLiteralTml(tagNode.getBlock().get().getChild(0).accept(this));

                        default:
                            StringBuilder childrenTextBuilder = new StringBuilder();
                            for (TmlAstNode child : tagNode.getBlock().get()) {
                                TsText childText = __visitLiteralTml(child.accept(this));
                                childrenTextBuilder.append(TsString.valueOf(childText).asString());
                            }
                            return TsString.valueOf(childrenTextBuilder.toString());
                    }
                case "SQ":
                    __checkTagNullary(tagNode);
                    return StaticTsStrings.SQ;
                case "TRUE":
                    __checkTagNullary(tagNode);
                    return TsBoolean.TRUE;
                case "UNDEFINED":
                    __checkTagNullary(tagNode);
                    return TsUndefined.getInstance();
            }

            // normal tag call
            List<TsActualParameter> tagActualParameterListMutable = null;
            if (tagNode.getAttributes().isPresent() && !tagNode.getAttributes().get().isEmpty()) {
                tagActualParameterListMutable =
                        new ArrayList<>(tagNode.getAttributes().get().size());
                for (TmlTagAttributeAstNode tagAttributeNode : tagNode.getAttributes().get()) {
                    // Each attribute visit yields a named or positional actual parameter, and this
                    // cast relies on that.
                    tagActualParameterListMutable.add((TsActualParameter) tagAttributeNode.accept(this));
                }
            }
            // Unlike visitBlock, this code does not drop nop children. A block that is present but
            // empty still becomes a TsCompiledEmptyBlock and is still passed as a parameter.
            if (tagNode.getBlock().isPresent()) {
                TsCompiledBlock tagBlock;
                if (tagNode.getBlock().get().isEmpty()) {
                    tagBlock = new TsCompiledEmptyBlock(tagNode);
                } else if (tagNode.getBlock().get().size() == 1) {
                    tagBlock = new TsCompiledSingleChildBlock(
                            tagNode,
                            tagNode.getBlock().get().get(0).accept(this)
                    );
                } else {
                    ImmutableList.Builder<TsObject> blockChildrenBuilder = ImmutableList.builder();
                    for (TmlAstNode child : tagNode.getBlock().get()) {
                        blockChildrenBuilder.add(child.accept(this));
                    }
                    tagBlock = new TsCompiledMultiChildBlock(tagNode, blockChildrenBuilder.build());
                }
                if (tagActualParameterListMutable == null) {
                    tagActualParameterListMutable = new ArrayList<>(1);
                }
                // The block is always added last, after every attribute, so overloads see it as
                // the final actual parameter.
                tagActualParameterListMutable.add(
                        new TsCompiledBlockActualParameter(tagBlock.getAstNode(), tagBlock)
                );
            }
            // This snapshot is what the overload matcher checks. It is replaced below only if the
            // optimizer reports a change to the mutable list.
            ImmutableList<TsActualParameter> tagActualParameterListImmutable =
                    tagActualParameterListMutable != null
                            ? ImmutableList.copyOf(tagActualParameterListMutable)
                            : ImmutableList.of();

            // The lookup uses the upper-cased name, so tag names are resolved without regard to
            // case. An unknown name is a compile error, not a warning.
            TsTag tag = tagRegistry.getRegisteredTagNullable(tagNameUpperCase);
            if (tag == null) {
                throw new AstTransformerException(
                        tagNode,
                        String.format("%s is not a registered tag", tagNode.getTagName().getText())
                );
            }
            Version requestedVersion;
            // A version declared in the document takes precedence over the bootstrap default.
            if (declarationVersion != null) {
                requestedVersion = declarationVersion;
            } else {
                requestedVersion = tmlVersionDefault;
            }
            // A null result means the tag exists but has no version that matches the requested
            // one. The error message names both the version and the tag as written in the source.
            TsSingleVersionTag tagWithRequestedVersion =
                    TagVersionMatcher.getInstance().matchNullable(tag, requestedVersion);
            if (tagWithRequestedVersion == null) {
                throw new AstTransformerException(
                        tagNode,
                        String.format(
                                "there is no version %s of %s",
                                requestedVersion.getString(), tagNode.getTagName().getText()
                        )
                );
            }

            // The optimizer is created only when there is at least one actual parameter, and it is
            // given the mutable list rather than the snapshot. With no parameters, a no-op
            // consumer takes its place in the matcher.
            final TagAttributeOptimizer optimizer = tagActualParameterListMutable != null
                    ? new TagAttributeOptimizer(
                            _getLogger(),
                            scopeAliasRegistry,
                            tagActualParameterListMutable,
                            warningListener
                    )
                    : null;

            // The matcher checks the snapshot against the overload of the chosen version and
            // passes each parameter match to the optimizer or to the no-op consumer.
            OverloadMatcher overloadMatcher = new OverloadMatcher(
                    tagWithRequestedVersion,
                    optimizer != null ? optimizer : NopParameterMatchConsumer.getInstance(),
                    _getLogger(),
                    _getLoggerDebugEnabled(),
                    _getLogMarker(),
                    tagWithRequestedVersion.getOverload()
            );
            // If no match is found, compilation stops with the matcher's mismatch message attached
            // to this tag node.
            if (!overloadMatcher.matchAll(tagActualParameterListImmutable)) {
                throw new AstTransformerException(tagNode, overloadMatcher.getMismatch().getMessage());
            }
            OverloadMatch overloadMatch = overloadMatcher.getMatch();

            // finish must run after matching, since the matcher feeds it the parameter matches. A
            // true result is taken to mean the mutable list changed, so the snapshot is copied
            // again and the call uses the updated parameters.
            if (optimizer != null && optimizer.finish()) {
                tagActualParameterListImmutable = ImmutableList.copyOf(tagActualParameterListMutable);
            }

            // The call keeps the final parameters, the chosen tag version, the overload match and
            // the upper-cased name. Nothing in this method checks at compile time that the match
            // still fits the optimized list.
            return new TsCompiledTagCall(
                    tagNode,
                    tagActualParameterListImmutable,
                    tagWithRequestedVersion,
                    overloadMatch,
                    tagNameUpperCase
            );
        }

        @Override
        public TsCompiledObject visitTagAttributeList(final TmlTagAttributeAstNodeList tmlTagAttributeAstNodeList) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsCompiledString visitText(final TmlTextAstNode textNode) {
            _enter(textNode);
            return _exit(new TsCompiledString(textNode));
        }

        @Override
        public TsCompiledVariable visitVariable(final TmlVariableAstNode variableNode) {
            _enter(variableNode);

            // The name node is expected to compile to a string, and the cast enforces that.
            TsCompiledString name = (TsCompiledString) variableNode.getName().accept(this);
            Optional<TsString> scope;
            if (variableNode.getScope().isPresent()) {
                scope = Optional.of((TsString) variableNode.getScope().get().accept(this));
                // An unregistered scope alias does not stop compilation. It only raises a warning
                // on the scope node, and the scope is still stored in the variable.
                if (!scopeAliasRegistry.isRegisteredScopeAlias(scope.get())) {
                    warningListener.warnVariableScopeUndefined(variableNode.getScope().get());
                }
            } else {
                scope = Optional.absent();
            }

            // The flag starts true and stays true only if no subscript is TsInterpretable. A
            // variable without subscripts, or with only constant subscripts, becomes
            // TsCompiledInterpretedVariable, while a single TsInterpretable subscript anywhere
            // makes the whole variable TsCompiledInterpretableVariable.
            boolean interpreted = true;
            TsVariableSubscriptListList subscripts;
            if (variableNode.getSubscripts().isPresent()) {
                ImmutableList.Builder<TsVariableSubscriptList> subscriptsBuilder = ImmutableList.builder();
                // Each subscript list node becomes one TsVariableSubscriptList, keeping the order
                // of both the lists and their elements.
                for (TmlVariableSubscriptListAstNode subscriptListNode : variableNode.getSubscripts().get()) {
                    ImmutableList.Builder<TsObject> subscriptListBuilder = ImmutableList.builder();
                    for (TmlAstNode subscriptNode : subscriptListNode) {
                        TsObject subscript = subscriptNode.accept(this);
                        interpreted &= !(subscript instanceof TsInterpretable);
                        subscriptListBuilder.add(subscript);
                    }
                    subscriptsBuilder.add(new TsVariableSubscriptList(subscriptListBuilder.build()));
                }
                subscripts = new TsVariableSubscriptListList(subscriptsBuilder.build());
            } else {
                subscripts = TsVariableSubscriptListList.of();
            }

            if (interpreted) {
                return _exit(new TsCompiledInterpretedVariable(variableNode, scope, name, subscripts));
            } else {
                return _exit(new TsCompiledInterpretableVariable(variableNode, scope, name, subscripts));
            }
        }

        @Override
        public TsCompiledObject visitVariableSubscriptList(final TmlVariableSubscriptListAstNode tmlVariableSubscriptListAstNode) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsCompiledObject visitVariableSubscriptListList(final TmlVariableSubscriptListListAstNode tmlVariableSubscriptListsAstNode) {
            throw new UnsupportedOperationException();
        }

        @Override
        public TsCompiledObject visitVarShortcut(final TmlVarShortcutAstNode varShortcutNode) {
            _enter(varShortcutNode);
            // The wrapped variable is compiled by visitVariable, and the cast relies on that
            // method returning a TsCompiledVariable.
            return _exit(new TsCompiledVarShortcut(varShortcutNode, (TsCompiledVariable) varShortcutNode.getVariable().accept(this)));
        }

        @Override
        public TsObject visitVersion(final TmlVersionAstNode tmlVersionAstNode) {
            throw new UnsupportedOperationException();
        }

        /**
         * Only a missing attribute list passes. Any list that is present, even an empty one, is
         * rejected. This method does not inspect blocks.
         */
        private void __checkTagNullary(final TmlTagAstNode tagAstNode) {
            if (!tagAstNode.getAttributes().isPresent()) {
                return;
            }
            throw new AstTransformerException(
                    tagAstNode,
                    String.format("%s does not accept attributes", tagAstNode.getTagName().getText())
            );
        }

        private TsText __visitLiteralTml(final TsObject value) {
            // Text values pass through unchanged. Any other compiled value is replaced by a string
            // containing its source text, taken from the concrete syntax node behind its AST node.
            // Any other value throws.
            if (value instanceof TsText) {
                return (TsText) value;
            }

            if (value instanceof TsCompiledObject) {
                // other compiled values are replaced by their source text
                return new TsCompiledString(
                        ((TsCompiledObject)value).getAstNode(),
                        ((TsCompiledObject)value).getAstNode().getCstNode().getText()
                );
            }

            throw new UnsupportedOperationException();
        }

        /**
         * The value is null until visitDocument finds a version attribute. It belongs to one
         * visitor and therefore to one transform call.
         */
        @Nullable
        private Version declarationVersion = null;
        private final TmlCompilerWarningListener warningListener;
    }

    /**
     * These are shared constants returned by the built-in character tags, so every use of such a
     * tag yields the same instance.
     */
    private static final class StaticTsStrings {
        public static final TsString AT = TsString.valueOf("@");
        public static final TsString BS = TsString.valueOf("\\");
        public static final TsString CRLF = TsString.valueOf("\r\n");
        public static final TsString DQ = TsString.valueOf("\"");
        public static final TsString SQ = TsString.valueOf("'");
    }
}
