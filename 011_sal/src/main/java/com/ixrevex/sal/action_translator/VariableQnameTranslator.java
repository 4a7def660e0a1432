/*
 * Reads a variable's qualified name from an element that has a required Name child and an optional
 * Scope child. It renders the name as scope$name, or as the bare name when there is no scope.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

final class VariableQnameTranslator {
    public VariableQnameTranslator(final XmlElementAstNode specification) {
        name = TafTextAstNode.valueOf(specification.getRequiredChild("Name").getRequiredTextContent());
        final Optional<XmlElementAstNode> scopeCstNode = specification.getOptionalChild("Scope");
        // A Scope element with no text content counts as no scope, exactly like a missing Scope
        // element.
        if (scopeCstNode.isPresent()) {
            final Optional<XmlTextAstNode> scopeTextContent = scopeCstNode.get().getOptionalTextContent();
            if (scopeTextContent.isPresent())
                scope = Optional.of(TafTextAstNode.valueOf((TextAstNode) scopeTextContent.get()));
            else
                scope = Optional.absent();
        } else
            scope = Optional.absent();
    }

    public TafTextAstNode getName() {
        return name;
    }

    public Optional<TafTextAstNode> getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // For scope "session" and name "total" this gives "session$total"; without a scope it
        // gives "total".
        if (scope.isPresent())
            return String.format("%s$%s", scope.get().getText(), name.getText());
        else
            return name.getText();
    }

    private final TafTextAstNode name;
    private final Optional<TafTextAstNode> scope;
}
