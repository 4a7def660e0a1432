/*
 * Walks a compiled TML object and reports two kinds of warning through the given listener: tag
 * calls whose tag name has no entry in the TmlTagDefinitions singleton, and named attribute
 * arguments whose attribute definition has OBSOLETE status. For each tag call, the visitor hook
 * looks up the tag definition first. It then walks the overload match, which pairs each actual
 * parameter with its formal parameter. Finally it hands control back to the superclass visitor so
 * the walk continues past that call.
 */
package com.ixrevex.terascribe.model.tml;

import com.ixrevex.core.compiler.common.TsCompiledNamedActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.checker.AbstractTmlChecker;
import com.ixrevex.core.compiler.tml.checker.CheckingCompiledObjectVisitor;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;

public final class TeraScribeTmlChecker extends AbstractTmlChecker {
    @Override
    public void checkTml(final TsCompiledObject tml,
                         final TmlCompilerWarningListener warningListener) {
        // A fresh anonymous visitor is built on every checkTml call and captures this call's
        // warningListener, so no listener state is kept between checks.
        tml.accept(new CheckingCompiledObjectVisitor() {
            @Override
            protected void _visitCompiledTagCall(final TsCompiledTagCall compiledTagCall) {
                final TmlTagDefinition tagDefinition = TmlTagDefinitions.getInstance()
                        .getTagDefinitionByTagNameNullable(compiledTagCall.getTagName());
                // An undefined tag gets one warning on the tag call's AST node, and its attributes
                // are not checked because there is no attribute table to look them up in.
                if (tagDefinition == null) {
                    warningListener.warnTagUndefined(compiledTagCall.getAstNode());
                } else {
                    // The match pairs each actual parameter with the formal parameter it was bound
                    // to; only the named-match callback is overridden here.
                    compiledTagCall.getOverloadMatch().forEach(
                            compiledTagCall.getActualParameters(),
                            new NopParameterMatchConsumer() {
                                @Override
                                public void acceptNamedMatch(final TsNamedActualParameter actualParameter,
                                                             final int actualParameterIndex,
                                                             final TsGenericFormalParameter<?> formalParameter,
                                                             final int formalParameterIndex) {
                                    // Only compiled named parameters are handled, and this test is
                                    // what makes the cast to TsCompiledNamedActualParameter in the
                                    // warning call below valid.
                                    if (!(actualParameter instanceof TsCompiledNamedActualParameter)) {
                                        return;
                                    }
                                    // The attribute is looked up by the formal parameter's name,
                                    // not by the text the user wrote, so the definition's
                                    // attribute names must match the formal names.
                                    final String attributeName = formalParameter.getName().asString();
                                    final TmlTagAttributeDefinition attributeDefinition = tagDefinition.getAttributeDefinitions().getTagAttributeDefinitionByAttributeNameNullable(attributeName);
                                    // Attributes with no definition produce no warning.
                                    if (attributeDefinition == null) {
                                        return;
                                    }
                                    // Only OBSOLETE triggers a warning; every other status falls
                                    // out of the switch with no action.
                                    switch (attributeDefinition.getStatus()) {
                                        case OBSOLETE:
                                            // Passing the attribute name, the tag node and the
                                            // attribute's own AST node lets the listener point at
                                            // the exact attribute rather than the whole tag.
                                            warningListener.warnTagAttributeDeprecated(
                                                    attributeName,
                                                    compiledTagCall.getAstNode(),
                                                    (TmlTagAttributeAstNode) ((TsCompiledNamedActualParameter) actualParameter).getAstNode());
                                            break;
                                    }
                                }
                            });
                }
                // Reached on both branches, so tag calls nested under an undefined tag are still
                // visited and checked.
                super._visitCompiledTagCall(compiledTagCall);
            }
        });
    }
}
