/*
 * Turns a parsed class-file tree into a tree of markup tag nodes. The outer transformer builds its
 * registries and inline markup compiler once, in the constructor. Each call to _transform creates
 * a new visitor that carries that run's logger and warning listener, and hands it the root node.
 * The visitor walks from the class file to its classes, then to each class's methods, and from
 * each method to its parameters, return value and implementation. Every visit is bracketed by the
 * inherited _enter and _exit calls and returns a tag built with TmlTagAstNode builders.
 * Implementation bodies, data sources and static text are handled by members inherited from the
 * general visitor.
 */
package com.ixrevex.taf.compiler.tcf;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AstToAstTransformer;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.taf.TafLogMarkers;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafAstToTmlAstTransformer;
import com.ixrevex.taf.compiler.taf.TafInlineTmlCompiler;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassFileAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodAstNodeList;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodParameterAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodResultsReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodStaticReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodThisReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodVariableReturnValueAstNode;

import java.util.List;

import org.slf4j.Logger;

/**
 * Only code in this package can create it; callers supply a class-file root and get back a single
 * markup node for the whole file.
 */
final class TcfAstToTmlAstTransformer
        extends AstToAstTransformer<TcfClassFileAstNode, TmlAstNode, TcfCompilerWarningListener> {

    /**
     * Kept only so it can be passed to each new visitor; the constructor rejects null.
     */
    private final TafRegistries             registries;
    /**
     * Built from the registries in the constructor and shared by every visitor this transformer
     * creates, so it is not rebuilt on each transform.
     */
    private final TafInlineTmlCompiler      tmlCompiler;


    /**
     * Extends the general visitor, so node kinds not handled here, such as method bodies, fall
     * back to its logic, and adds visits for class files, classes, methods and parameters.
     */
    static private final class TcfAstVisitor
            extends TafAstToTmlAstTransformer.TafAstVisitor
            implements com.ixrevex.taf.compiler.tcf.ast.TcfAstVisitor<TmlAstNode> {

        public TcfAstVisitor(final Logger                     logger,
                             final TafRegistries              registries,
                             final TafInlineTmlCompiler       tmlCompiler,
                             final TcfCompilerWarningListener warningListener) {
            // Passes the same log marker as the outer transformer, so messages from both are
            // tagged alike.
            super(logger, TafLogMarkers.TCF_AST_TO_TML_AST_TRANSFORMER, registries, tmlCompiler, warningListener);
        }

        @Override
        public TmlAstNode visitClass(final TcfClassAstNode classNode) {
            // The class tag's block is a single LIST of method tags, after __visitMethods has
            // dropped empty On_Create and On_Destroy methods.
            _enter(classNode);
            return _exit(
                classNode,
                TmlTagAstNode.builder(classNode)
                .setTagName("TCF:CLASS")
                .setAttribute("NAME", TmlTextAstNode.valueOf(classNode.getName()))
                .setAttribute("SUPERCLASSNAME", TmlTextAstNode.valueOf(classNode.getSuperClassName()))
                .setBlock(__visitMethods(classNode, classNode.getMethods()))
                .build()
            );
        }

        @Override
        public TmlAstNode visitClassFile(final TcfClassFileAstNode classFileNode) {
            _enter(classFileNode);
            // The cast requires the source of the class file's syntax node to be a
            // CompilableFileResource, or a ClassCastException is thrown; the file resource
            // supplies the two path attributes below.
            final TsFileResource source = ((CompilableFileResource)classFileNode.getCstNode().getSource()).getFileResource();
            // The classes come as an Optional list; when it is absent this yields absent, and the
            // tag is then built with no block at all.
            Optional<TmlAstNode> block = __visitNodeList(classFileNode, classFileNode.getClasses());
            TmlTagAstNode.Builder builder = TmlTagAstNode.builder(classFileNode)
                .setTagName("TCF:TCF")
                .setAttribute("DATA_SOURCES", _visitDataSourceNodes(classFileNode, classFileNode.getDataSources()))
                .setAttribute("SOURCE_FILE_PATH", TmlTextAstNode.valueOf(
                    classFileNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, source.getPath().getOriginalFileSystemPath().toString()
                ))
                .setAttribute("VERSION", new TmlNumberAstNode(classFileNode.getVersion()))
                .setAttribute("WEB_ROOT_DIRECTORY_PATH", TmlTextAstNode.valueOf(
                    classFileNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, source.getWebRootDirectoryPath().toString()
                ));
            // The LIST tag is wrapped in a block node that holds just that one element and reuses
            // the LIST's syntax node.
            if (block.isPresent()) {
                builder = builder.setBlock(new TmlBlockAstNode(
                    block.get().getCstNode(),
                    ImmutableList.of(block.get())
                ));
            }
            return _exit(classFileNode, builder.build());
        }

        @Override
        public TmlAstNode visitMethod(final TcfMethodAstNode methodNode) {
            _enter(methodNode);
            TmlTagAstNode.Builder methodTagBuilder = TmlTagAstNode.builder(methodNode)
                .setTagName("TCF:METHOD")
                .setAttribute("NAME", TmlTextAstNode.valueOf(methodNode.getName()));
            // Each parameter tag is added as a positional attribute value, in declaration order,
            // rather than under a name; absent parameters add nothing.
            if (methodNode.getParameters().isPresent()) {
                for (final TcfMethodParameterAstNode parameterNode: methodNode.getParameters().get()) {
                    methodTagBuilder = methodTagBuilder.addAttributeValue(parameterNode.accept(this));
                }
            }
            // With no return value, no RETURNTYPE attribute is set. Only these four return-value
            // kinds are checked, and any other kind also leaves it unset.
            if (methodNode.getReturnValue().isPresent()) {
                if (methodNode.getReturnValue().get() instanceof TcfMethodResultsReturnValueAstNode) {
                    // For a results return value, RETURNTYPE is the plain text "text" rather than
                    // a nested tag.
                    methodTagBuilder = methodTagBuilder.setAttribute(
                        "RETURNTYPE",
                        TmlTextAstNode.valueOf(
                            methodNode.getReturnValue().get().getCstNode(),
                            AstNode.FLAGS_SYNTHETIC,
                            "text"
                        )
                    );
                } else if (methodNode.getReturnValue().get() instanceof TcfMethodStaticReturnValueAstNode) {
                    // For a static return value, RETURNTYPE is a nested tag whose VALUE is the
                    // static text run through the inherited _compileTafTextAstNode, with the
                    // method as context.
                    methodTagBuilder = methodTagBuilder.setAttribute(
                        "RETURNTYPE",
                        TmlTagAstNode.builder(methodNode.getReturnValue().get())
                        .setTagName("RETURNTYPE")
                        .setAttribute(
                            "VALUE",
                            _compileTafTextAstNode(
                                methodNode,
                                ((TcfMethodStaticReturnValueAstNode) methodNode.getReturnValue().get()).getStaticText()
                            )
                        )
                        .build()
                    );
                } else if (methodNode.getReturnValue().get() instanceof TcfMethodThisReturnValueAstNode) {
                    // For a this return value, the nested tag holds only TYPE set to the synthetic
                    // text "this".
                    methodTagBuilder = methodTagBuilder.setAttribute(
                        "RETURNTYPE",
                        TmlTagAstNode.builder(methodNode.getReturnValue().get())
                        .setTagName("RETURNTYPE")
                        .setAttribute(
                            "TYPE",
                            TmlTextAstNode.valueOf(
                                methodNode.getReturnValue().get().getCstNode(),
                                AstNode.FLAGS_SYNTHETIC,
                                "this"
                            )
                        )
                        .build()
                    );
                } else if (methodNode.getReturnValue().get() instanceof TcfMethodVariableReturnValueAstNode) {
                    // For a variable return value, TYPE is added only when a type was declared;
                    // VARIABLENAME and VARIABLESCOPE are always added.
                    TmlTagAstNode.Builder returnTypeTagAstNodeBuilder = TmlTagAstNode
                        .builder(methodNode.getReturnValue().get())
                        .setTagName("RETURNTYPE");
                    if (((TcfMethodVariableReturnValueAstNode)methodNode.getReturnValue().get()).getType().isPresent()) {
                        returnTypeTagAstNodeBuilder = returnTypeTagAstNodeBuilder.setAttribute(
                            "TYPE",
                            TmlTextAstNode.valueOf(
                                ((TcfMethodVariableReturnValueAstNode)methodNode.getReturnValue().get()).getType().get()
                            )
                        );
                    }
                    returnTypeTagAstNodeBuilder = returnTypeTagAstNodeBuilder.
                        setAttribute(
                            "VARIABLENAME",
                            TmlTextAstNode.valueOf(
                                ((TcfMethodVariableReturnValueAstNode)methodNode.getReturnValue().get()).getName()
                            )
                        )
                        .setAttribute(
                            "VARIABLESCOPE",
                            TmlTextAstNode.valueOf(
                                ((TcfMethodVariableReturnValueAstNode)methodNode.getReturnValue().get()).getScope()
                            )
                        );
                    methodTagBuilder.setAttribute(
                        "RETURNTYPE",
                        returnTypeTagAstNodeBuilder.build()
                    );
                }
            }
            // The implementation is visited with this same visitor, so any TCF nodes inside it are
            // still handled here, and the result becomes the method tag's block.
            methodTagBuilder = methodTagBuilder.setBlock(methodNode.getImplementation().accept(this));
            return _exit(methodNode, methodTagBuilder.build());
        }

        @Override
        public TmlAstNode visitMethodParameter(final TcfMethodParameterAstNode methodParameterNode) {
            _enter(methodParameterNode);
            // DIRECTION is the enum constant's toString text, and OPTIONAL is always true,
            // whatever the source declares.
            TmlTagAstNode.Builder builder = TmlTagAstNode.builder(methodParameterNode)
                .setTagName("PARAM")
                .setAttribute("NAME", TmlTextAstNode.valueOf(methodParameterNode.getName()))
                .setAttribute("DIRECTION", TmlTextAstNode.valueOf(
                    methodParameterNode.getCstNode(),
                    AstNode.FLAGS_SYNTHETIC,
                    methodParameterNode.getDirection().toString()
                ))
                .setAttribute("OPTIONAL", new TmlBooleanAstNode(methodParameterNode.getCstNode(), true));
            // Only IN parameters carry a TYPE attribute; every other direction omits it, even if a
            // data type is present.
            if (methodParameterNode.getDirection() == TcfMethodParameterAstNode.Direction.IN) {
                builder = builder.setAttribute("TYPE", TmlTextAstNode.valueOf(methodParameterNode.getDataType()));
            }
            return _exit(methodParameterNode, builder.build());
        }

        private TmlAstNode __visitMethods(final TcfClassAstNode classNode, final TcfMethodAstNodeList methods) {
            // Built on the class node, so the list shares the class's source position.
            TmlTagAstNode.Builder builder = TmlTagAstNode.builder(classNode)
                .setTagName("LIST")
                .setAttribute("TYPE", TmlTextAstNode.valueOf(classNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, "ANY"));
            for (final TcfMethodAstNode methodNode : methods) {
                // Lifecycle methods are dropped only when both tests pass. The name match ignores
                // case, so "on_create" with an empty body is skipped, but an On_Create method that
                // has statements is kept.
                if (
                    (
                        methodNode.getName().getText().equalsIgnoreCase("On_Create")
                        ||
                        methodNode.getName().getText().equalsIgnoreCase("On_Destroy")
                    )
                    &&
                    methodNode.getImplementation().isEmpty()
                ) {
                    continue;
                }
                builder.addAttributeValue(methodNode.accept(this));
            }
            return builder.build();
        }

        /**
         * Visits every node in list order and adds each result as a positional value; an empty
         * list still yields a LIST tag, just with no values.
         */
        private <TafAstNodeT extends TafAstNode> TmlAstNode __visitNodeList(
            final TafAstNode parentNode,
            final List<TafAstNodeT> nodeList
        ) {
            TmlTagAstNode.Builder builder = TmlTagAstNode.builder(parentNode)
                .setTagName("LIST")
                .setAttribute("TYPE", TmlTextAstNode.valueOf(parentNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, "ANY"));
            for (final TafAstNodeT tafAstNode: nodeList) {
                builder.addAttributeValue(tafAstNode.accept(this));
            }
            return builder.build();
        }

        /**
         * Overload for optional lists: present lists go through the overload above, and an absent
         * list gives absent rather than an empty LIST.
         */
        private <TafAstNodeT extends TafAstNode> Optional<TmlAstNode> __visitNodeList(
            final TafAstNode parentNode,
            final Optional<? extends List<? extends TafAstNode>> nodeList
        ) {
            if (nodeList.isPresent()) {
                // The cast bridges the wildcard element type, so that this call resolves to the
                // List overload and not to this method again.
                return Optional.of(__visitNodeList(parentNode, (List<? extends TafAstNode>) nodeList.get()));
            }
            return Optional.absent();
        }
    }

    /**
     * Checks registries before anything else: a null value makes checkNotNull throw a
     * NullPointerException, and the inline compiler is never built.
     */
    public TcfAstToTmlAstTransformer(final TafRegistries registries) {
        super(TafLogMarkers.TCF_AST_TO_TML_AST_TRANSFORMER);
        this.registries = Preconditions.checkNotNull(registries);
        tmlCompiler = new TafInlineTmlCompiler(registries);
    }

    @Override
    protected TmlAstNode _transform(
        final TcfClassFileAstNode        ast,
        final Logger                     logger,
        final TcfCompilerWarningListener warningListener
    ) {
        // A new visitor per call keeps the logger and warning listener tied to this run; accept on
        // the root dispatches to visitClassFile.
        return ast.accept(
            new TcfAstVisitor(logger, registries, tmlCompiler, warningListener)
        );
    }
}
