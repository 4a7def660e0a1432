/*
 * Adapts an attribute definition to an autocomplete parameter: the type becomes the parameter
 * type, the uppercased name becomes the parameter name, and the description is set only when
 * present.
 */
package com.ixrevex.terascribe.model.tml;

import org.fife.ui.autocomplete.ParameterizedCompletion;

final class TmlTagAttributeParameter extends ParameterizedCompletion.Parameter {

    public TmlTagAttributeParameter (final TmlTagAttributeDefinition definition) {
        super(definition.getType(), definition.getName().toUpperCase());
        if (definition.getDescription().isPresent()) {
            this.setDescription(definition.getDescription().get());
        }
    }
}
