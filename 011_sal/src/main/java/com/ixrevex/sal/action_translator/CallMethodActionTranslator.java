/*
 * Translates a CALLMETHOD action into one TML tag naming an object instance variable, a method and
 * its arguments. It reads the ObjectInstance and MethodResult children, then parses the MethodID
 * attribute into an optional type, a name and an optional overload index. It then adds one
 * positional attribute value per CallParameterItem, in list order. In-bound parameters pass a
 * literal, a variable name or a VAR tag, while in-out and out-bound parameters pass a VARPARAM
 * tag.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.slf4j.Logger;

/**
 * The IxreVex SAL {@code CALLMETHOD} @{@link TafActionAstNode} translator.
 */
final class CallMethodActionTranslator extends ActionTranslator {
    /**
     * Create a new {@link CallMethodActionTranslator} instance.
     */
    CallMethodActionTranslator(
        final TafActionAstNode actionAstNode,
        final Logger actionLog,
        final TafRegistries registries,
        final TafCompilerWarningListener warningListener
    ) {
        super(actionAstNode, actionLog, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        //noinspection ConstantConditions
        TafActionAstNode actionAstNode = _getActionAstNode();

        // Load the `Instance`
        @SuppressWarnings("SpellCheckingInspection") XmlElementAstNode objectInstanceCstNode = actionAstNode.getSpecification().getRequiredChild("ObjectInstance");
        //noinspection ConstantConditions
        VariableQnameTranslator objectInstance = new VariableQnameTranslator(objectInstanceCstNode);

        // Load the method result source
        XmlElementAstNode methodResultSpecification = actionAstNode.getSpecification().getRequiredChild("MethodResult");
        // Present only when MethodResult has a Name text child. The whole MethodResult element,
        // not its Name child, is handed to VariableQnameTranslator.
        Optional<VariableQnameTranslator> methodResult;
        Optional<XmlTextAstNode> methodResultName = methodResultSpecification.getOptionalChildTextContent("Name");
        if (methodResultName.isPresent()) {
            //noinspection ConstantConditions
            methodResult = Optional.of(new VariableQnameTranslator(methodResultSpecification));
        } else {
            methodResult = Optional.absent();
        }

        // Load the method name, type, and overload index
        XmlTextAstNode methodIdSpecification = actionAstNode.getSpecification().getRequiredAttribute("MethodID");
        // MethodID has the form [type:]name[:overload], and methodIdPartIndex walks the split
        // parts left to right. For example, "GET:Size:2" gives type GET, name Size and index 2,
        // while "Size" gives only the name.
        @SuppressWarnings({"ConstantConditions", "SpellCheckingInspection"}) String[] methodIdParts = methodIdSpecification.getText().split(":");
        int methodIdPartIndex = 0;

        String methodType, methodName;
        // The first part is upper-cased before matching, so "get" or "Invoke" also select the
        // typed form. Any other first part is taken as the method name itself.
        switch (methodIdParts[methodIdPartIndex].toUpperCase()) {
            case "INVOKE":
            case "GET":
            case "SET":
                methodType = methodIdParts[methodIdPartIndex].toUpperCase();

                // split drops trailing empty strings, so "GET:" yields just ["GET"] and fails
                // here. "GET::1" keeps its empty middle part and fails at the next check instead.
                if ((methodIdPartIndex = methodIdPartIndex + 1) == methodIdParts.length) {
                    throw new TsIllegalArgumentException(String.format("empty method name: '%s'", methodIdSpecification.getText()));
                }

                methodName = methodIdParts[methodIdPartIndex];
                if (methodName.isEmpty()) {
                    throw new TsIllegalArgumentException(String.format("empty method name: '%s'", methodIdSpecification.getText()));
                }

                // Step past the name so that an overload index, if present, is read from the
                // following part.
                methodIdPartIndex++;
                break;

            default:
                // A null type makes the METHODTYPE attribute be left out below.
                methodType = null;

                methodName = methodIdParts[methodIdPartIndex];
                if (methodName.isEmpty()) {
                    // An empty MethodID splits to a single empty string and ends here. So does one
                    // starting with a colon: ":Size" splits to ["", "Size"], the empty first part
                    // falls to this branch, and it is taken as the name.
                    throw new TsIllegalArgumentException("bean method name");
                }

                methodIdPartIndex++;
                break;
        }

        Integer methodOverloadIndex;
        // Only the one part after the name is read as the overload index; later parts are not
        // read. A non-numeric part, as in "GET:Size:x", stops translation with the wrapped
        // NumberFormatException.
        if (methodIdPartIndex < methodIdParts.length) {
            try {
                methodOverloadIndex = Integer.parseInt(methodIdParts[methodIdPartIndex]);
                methodIdPartIndex++;
            } catch (final NumberFormatException exception) {
                throw TsException.wrap(exception);
            }
        } else {
            methodOverloadIndex = null;
        }

        // Render the `INSTANCE`, `METHODNAME`, `METHODTYPE`, and `METHODOVERLOADINDEX` attributes.
        @SuppressWarnings("ConstantConditions") TmlTagAstNode.Builder tmlAstNodeBuilder = TmlTagAstNode.builder(actionAstNode).setTagName(
            _getActionTagName()
        ).setAttribute(
            "INSTANCE",
            TmlTagAstNode.builder(actionAstNode).setTagName("VAR").setAttribute(
                "NAME",
                _compileTafTextAstNode(objectInstance.getName())
            ).setAttribute(
                "SCOPE",
                _compileTafTextAstNode(objectInstance.getScope())
            ).build()
        ).setAttribute(
            "METHODNAME",
            TmlTextAstNode.valueOf(methodIdSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, methodName)
        );

        // Set only for the INVOKE, GET and SET forms; a plain "Size" MethodID has no METHODTYPE.
        if (methodType != null) {
            tmlAstNodeBuilder.setAttribute(
                "METHODTYPE",
                TmlTextAstNode.valueOf(methodIdSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, methodType.toUpperCase())
            );
        }

        // Left out when no part follows the method name.
        if (methodOverloadIndex != null) {
            tmlAstNodeBuilder.setAttribute(
                "METHODOVERLOADINDEX",
                new TmlNumberAstNode(methodIdSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, methodOverloadIndex)
            );
        }

        // Add each call parameter as an attribute value
        for (
            @SuppressWarnings("SpellCheckingInspection") XmlElementAstNode callParameterItemCstNode : actionAstNode.getSpecification().getRequiredChild("CallParameterList").getChildren(
                "CallParameterItem"
            )
        ) {
            //noinspection ConstantConditions
            String direction = callParameterItemCstNode.getRequiredChildTextContent("Direction").getText();
            // Direction is matched case-sensitively against InBound, InOutBound and OutBound. Any
            // other text, such as "inbound", aborts translation with
            // UnsupportedOperationException.
            switch (direction) {
                case "InBound":
                    // An in-bound item with a CallParameterValue child passes a literal or a
                    // variable name. Without that child it must have a CallParameterVariable,
                    // which is passed as a VAR tag with an empty DEFAULT.
                    if (callParameterItemCstNode.hasChild("CallParameterValue")) {
                        //noinspection SpellCheckingInspection
                        XmlElementAstNode callParameterValueSpecification = callParameterItemCstNode.getRequiredChild("CallParameterValue");
                        // If the CallParameterValue has neither a Value nor a VariableName child,
                        // no argument is added for this item, and every later argument moves up
                        // one position.
                        if (callParameterValueSpecification.hasChild("Value")) {
                            final Optional<XmlTextAstNode> valueSpecification = callParameterValueSpecification.getOptionalChildTextContent("Value");

                            // A Value child with no text content becomes a synthetic empty string,
                            // so the argument still keeps its position.
                            if (valueSpecification.isPresent()) {
                                tmlAstNodeBuilder = tmlAstNodeBuilder.addAttributeValue(_compileXmlTextAstNode(valueSpecification.get()));
                            } else {
                                tmlAstNodeBuilder = tmlAstNodeBuilder.addAttributeValue(TmlTextAstNode.valueOf(
                                    callParameterValueSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, ""
                                ));
                            }
                        } else if (callParameterValueSpecification.hasChild("VariableName")) {
                            Optional<XmlTextAstNode> variableName = callParameterValueSpecification.getOptionalChildTextContent("VariableName");
                            tmlAstNodeBuilder = tmlAstNodeBuilder.addAttributeValue(_compileXmlTextAstNode(variableName));
                        }
                    } else {
                        VariableQnameTranslator variable = new VariableQnameTranslator(callParameterItemCstNode.getRequiredChild("CallParameterVariable"));
                        tmlAstNodeBuilder = tmlAstNodeBuilder.addAttributeValue(
                            TmlTagAstNode.builder(callParameterItemCstNode).setTagName(
                                "VAR"
                            ).setAttribute(
                                "DEFAULT",
                                TmlTextAstNode.valueOf(callParameterItemCstNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, "")
                            ).setAttribute(
                                "NAME",
                                _compileTafTextAstNode(variable.getName())
                            ).setAttribute(
                                "SCOPE",
                                _compileTafTextAstNode(variable.getScope())
                            ).build()
                        );
                    }
                    break;

                case "InOutBound":
                case "OutBound":
                    // Both in-out and out-bound items need a CallParameterVariable child. They
                    // become VARPARAM tags with only NAME and SCOPE, unlike the in-bound VAR tag,
                    // which also sets an empty DEFAULT.
                    VariableQnameTranslator variable = new VariableQnameTranslator(callParameterItemCstNode.getRequiredChild("CallParameterVariable"));
                    tmlAstNodeBuilder = tmlAstNodeBuilder.addAttributeValue(
                        TmlTagAstNode.builder(callParameterItemCstNode).setTagName(
                            "VARPARAM"
                        ).setAttribute(
                            "NAME",
                            _compileTafTextAstNode(variable.getName())
                        ).setAttribute(
                            "SCOPE",
                            _compileTafTextAstNode(variable.getScope())
                        ).build()
                    );
                    break;

                default:
                    throw new UnsupportedOperationException(direction);
            }
        }

        // The result variable's name and scope come from the MethodResult element, and they are
        // set only when that element had a Name child.
        if (methodResult.isPresent()) {
            //noinspection ConstantConditions
            tmlAstNodeBuilder.setAttribute(
                "RESULTVARIABLENAME",
                _compileTafTextAstNode(methodResult.get().getName())
            ).setAttribute(
                "RESULTVARIABLESCOPE",
                _compileTafTextAstNode(methodResult.get().getScope())
            ).build();
        }

        // Builds the tag with all attributes and positional values gathered above.
        return tmlAstNodeBuilder.build();
    }
}
