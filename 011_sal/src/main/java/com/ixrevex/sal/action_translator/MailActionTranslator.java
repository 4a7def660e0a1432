/*
 * Translates a mail action specification into one SAL mail tag whose form depends on the
 * upper-cased Operation text: delete, directory administration, list/read or send. After the
 * operation-specific tag is chosen, shared steps add the message selection (where one applies),
 * then the connection settings, the close-session flag and, when an Authentication element is
 * present, the credentials, which are decrypted first if marked encrypted. List and read results
 * are then wrapped in an ASSIGN tag that stores the read tag's value in the variable named by the
 * ResultVaraible element. Unknown operations and directory-administration specifications with no
 * recognised sub-element stop translation with an exception.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.TafCredentialsCipher;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

/**
 * Package-private translator for mail actions, created with the same four arguments that every
 * action translator passes to its base class.
 */
final class
MailActionTranslator
    extends ActionTranslator
{
    MailActionTranslator(final TafActionAstNode actionAstNode,
                         final Logger           logger,
                         final TafRegistries    registries,
                         final TafCompilerWarningListener warningListener)
    {
        super(actionAstNode, logger, registries, warningListener);
    }

    /**
     * Builds the tag in a fixed order: operation attributes, then message selection, then
     * connection, close-session and credentials, and finally the optional ASSIGN wrapper. The
     * wrapper must come last because it takes the finished tag as its VALUE.
     */
    @Override
    protected TmlAstNode
    _toTmlAstNode()
    {
        final TafActionAstNode  actionAstNode = _getActionAstNode();
        // Upper-casing lets the switch below match the operation in any letter case, so "readMail"
        // selects the READMAIL branch.
        final String            operation = actionAstNode.getSpecification().getRequiredChildTextContent("Operation").getText().toUpperCase();

        TmlTagAstNode.Builder tagAstNodeBuilder = null;

        final XmlElementAstNode         connectionSpecification = actionAstNode.getSpecification().getRequiredChild("Connection");

        final Optional<XmlTextAstNode>  sessionIdSpecification = connectionSpecification.getOptionalChildTextContent("SessionId");
        // Without a SessionId the session name is built from the operation, so a SENDMAIL action
        // gets "SENDMAIL Session:<@USERREFERENCE>", and actions of the same operation share that
        // name.
        final String                    sessionId = sessionIdSpecification.isPresent() ? sessionIdSpecification.get().getText() : operation + " Session:<@USERREFERENCE>";

        // The branches below set these two values only where needed. A non-null message-list
        // parent triggers the message selection step, and a non-null result variable triggers the
        // ASSIGN wrapping.
        XmlElementAstNode   messageListParentSpecification = null;
        VariableQnameTranslator resultVariableQname = null;

        switch (operation)
        {
        case "DELETEMAIL":
            tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                .setTagName("SAL:DELETEMESSAGEMAILACTION")
                ;

            // Deleting selects its messages from MessageList or MessageBlock directly under the
            // action specification.
            messageListParentSpecification = actionAstNode.getSpecification();

            break;

        case "MAILADMIN":
            // The sub-elements are tested in this order and the first one present wins, so a
            // specification holding both CreateDirectory and DeleteDirectory creates the
            // directory.
            if (actionAstNode.getSpecification().getOptionalChild("CreateDirectory").isPresent())
            {
                tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                    .setTagName("SAL:CREATEDIRECTORYMAILACTION")
                    .setAttribute("PATH", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("CreateDirectory").getRequiredChildTextContent("Path"))) 
                    ;
            }
            else if (actionAstNode.getSpecification().getOptionalChild("DeleteDirectory").isPresent())
            {
                tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                    .setTagName("SAL:DELETEDIRECTORYMAILACTION")
                    .setAttribute("PATH", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("DeleteDirectory").getRequiredChildTextContent("Path"))) 
                    ;
            }
            else if (actionAstNode.getSpecification().getOptionalChild("FileMessage").isPresent())
            {
                tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                    .setTagName("SAL:RENAMEMESSAGEMAILACTION")
                    .setAttribute("PATH", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("FileMessage").getRequiredChildTextContent("Path"))) 
                    .setAttribute("NEWPATH", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("FileMessage").getRequiredChildTextContent("NewPath"))) 
                    ;

                // Only FileMessage selects messages, and it looks for MessageList inside the
                // FileMessage element rather than at the top level.
                messageListParentSpecification = actionAstNode.getSpecification().getRequiredChild("FileMessage");
            }
            else if (actionAstNode.getSpecification().getOptionalChild("RenameDirectory").isPresent())
            {
                tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                    .setTagName("SAL:RENAMEDIRECTORYMAILACTION")
                    .setAttribute("PATH", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("RenameDirectory").getRequiredChildTextContent("Path"))) 
                    .setAttribute("NEWNAME", _compileXmlTextAstNode(actionAstNode.getSpecification().getRequiredChild("RenameDirectory").getRequiredChildTextContent("NewName"))) 
                    ;
            }
            else
            {
                // Reached when none of the four administration elements is present.
                throw new UnsupportedOperationException();
            }

            break;

        case "LISTMAIL":
        // LISTMAIL and READMAIL share one tag and differ only in the MessageBody field that
        // READMAIL adds.
        case "READMAIL":
            tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode).setTagName("SAL:READMAILACTION");

            final Optional<XmlElementAstNode> fieldsSpecification = actionAstNode.getSpecification().getOptionalChild("Fields");

            final List<String>  fields = Lists.newArrayList();

            if (fieldsSpecification.isPresent())
            {
                // Fields with no text, or only whitespace, are skipped, and the rest are trimmed.
                // For example, READMAIL with fields " From ", "   " and "Subject" yields the list
                // From, Subject, MessageBody.
                for (final XmlElementAstNode fieldSpecification : fieldsSpecification.get().getChildren("Field"))
                {
                    if (fieldSpecification.getOptionalTextContent().isPresent())
                    {
                        final String field = fieldSpecification.getRequiredTextContent().getText().trim();

                        if (!field.isEmpty())
                            fields.add(field);
                    }
                }
            }

            if (operation.equals("READMAIL"))
                fields.add("MessageBody");

            // The comma-joined field list is wrapped in a synthetic text node anchored on the
            // specification so that it goes through the same text compilation as source text.
            tagAstNodeBuilder = tagAstNodeBuilder.setAttribute("FIELDS", _compileTafTextAstNode(TafTextAstNode.valueOf(actionAstNode.getSpecification().getCstNode(), AstNode.FLAGS_SYNTHETIC, StringUtils.join(fields, ','))));

            messageListParentSpecification = actionAstNode.getSpecification();

            // The result variable element is required for both list and read, and it supplies both
            // the ASSIGN target and the optional Type.
            final XmlElementAstNode resultVariableSpecification = actionAstNode.getSpecification().getRequiredChild("ResultVaraible");

            resultVariableQname = new VariableQnameTranslator(resultVariableSpecification);

            final Optional<XmlTextAstNode> typeSpecification = resultVariableSpecification.getOptionalChildTextContent("Type");

            if (typeSpecification.isPresent())
                tagAstNodeBuilder = tagAstNodeBuilder.setAttribute("TYPE", _compileXmlTextAstNode(typeSpecification.get()));
            else
                tagAstNodeBuilder = tagAstNodeBuilder.setAttribute("TYPE", TmlTextAstNode.valueOf(resultVariableSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, "Array"));

            break;

        case "SENDMAIL":
            // The message details go into a nested EMAIL tag, and each optional child is compiled
            // whether or not it is present.
            TmlTagAstNode.Builder emailTagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                .setTagName("SAL:SENDMAILACTION:EMAIL")
                .setAttribute("BCC", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("BCC")))
                .setAttribute("BODY", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Body")))
                .setAttribute("CC", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("CC")))
                .setAttribute("CHARSET", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("CharacterSet")))
                .setAttribute("CONTENTTYPE", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("ContentType")))
                .setAttribute("CUSTOMHEADER", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("CustomHeader")))
                .setAttribute("FROM", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("From")))
                .setAttribute("SUBJECT", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Subject")))
                .setAttribute("TO", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("To")))
                .setAttribute("WRAP", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("Wrap")))
                ;

            TmlTagAstNode.Builder attachmentsListBuilder = null;
            final Optional<XmlElementAstNode> parameterListSpecification = actionAstNode.getSpecification().getOptionalChild("ParameterList");
            if (parameterListSpecification.isPresent())
            {
                for (final XmlElementAstNode parameterItemSpecification : parameterListSpecification.get().getChildren("ParameterItem"))
                {
                    final Optional<XmlTextAstNode>  attachment = parameterItemSpecification.getOptionalTextContent();
                    if (attachment.isPresent())
                    {
                        // The LIST tag is created only when the first ParameterItem with text is
                        // found, so a ParameterList whose items are all empty adds no ATTACHMENT
                        // attribute at all.
                        if (attachmentsListBuilder == null)
                        {
                            attachmentsListBuilder = TmlTagAstNode.builder(parameterListSpecification.get())
                                .setTagName("LIST")
                                .setAttribute("TYPE", TmlTextAstNode.valueOf(parameterListSpecification.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, "ANY"))
                                ;
                        }

                        // Each attachment becomes one more value of the LIST tag, kept in the
                        // order the items appear.
                        attachmentsListBuilder.addAttributeValue(_compileXmlTextAstNode(attachment));
                    }
                }
            }

            if (attachmentsListBuilder != null)
                emailTagAstNodeBuilder = emailTagAstNodeBuilder.setAttribute("ATTACHMENT", attachmentsListBuilder.build());

            tagAstNodeBuilder = TmlTagAstNode.builder(actionAstNode)
                .setTagName("SAL:SENDMAILACTION")
                .setAttribute("MESSAGE", emailTagAstNodeBuilder.build())
                ;

            // Sending leaves both the message-list parent and the result variable null, so it
            // skips message selection and is not wrapped in ASSIGN.
            break;

        default:
            throw new IllegalArgumentException(String.format("unknown MailAction operation '%s'", operation));
        }

        // A MessageList wins only when it has text content. Otherwise a MessageBlock with a
        // MessageStart is required, and it is always taken from the action specification, even for
        // FileMessage.
        if (messageListParentSpecification != null)
        {
            final Optional<XmlElementAstNode>   messageListSpecification = messageListParentSpecification.getOptionalChild("MessageList");

            if (messageListSpecification.isPresent() && messageListSpecification.get().getOptionalTextContent().isPresent())
            {
                tagAstNodeBuilder = tagAstNodeBuilder
                    .setAttribute("MESSAGES", _compileXmlElementAstNode(messageListSpecification.get()))
                    ;
            }
            else
            {
                final XmlElementAstNode messageBlockSpecification = actionAstNode.getSpecification().getRequiredChild("MessageBlock");

                tagAstNodeBuilder = tagAstNodeBuilder
                    .setAttribute("MESSAGESTART", _compileXmlElementAstNode(messageBlockSpecification.getRequiredChild("MessageStart")))
                    .setAttribute("MESSAGEROW", _compileXmlElementAstNode(messageBlockSpecification.getOptionalChild("MessageRow")))
                    ;
            }
        }

        // These connection attributes are added for every operation. Protocol is the only required
        // connection child, and the session id computed earlier is compiled as synthetic text.
        tagAstNodeBuilder = tagAstNodeBuilder
            .setAttribute("BACKUPSERVER", _compileXmlElementAstNode(connectionSpecification.getOptionalChild("BackupServer")))
            .setAttribute("PORT", _compileXmlElementAstNode(connectionSpecification.getOptionalChild("Port")))
            .setAttribute("PROTOCOL", _compileXmlElementAstNode(connectionSpecification.getRequiredChild("Protocol")))
            .setAttribute("SERVER", _compileXmlElementAstNode(connectionSpecification.getOptionalChild("Server")))
            .setAttribute("SESSIONID", _compileTafTextAstNode(TafTextAstNode.valueOf(connectionSpecification.getCstNode(), AstNode.FLAGS_SYNTHETIC, sessionId)))
            ;

        final Optional<XmlTextAstNode>  closeSessionSpecification = connectionSpecification.getOptionalChildTextContent("CloseSession");
        // The close-session flag is true only when its text equals "true" ignoring case. Any other
        // text, or a missing element, gives false, anchored on the setting itself or else on the
        // connection for source position.
        if (closeSessionSpecification.isPresent())
            tagAstNodeBuilder = tagAstNodeBuilder.setAttribute("CLOSESESSION", new TmlBooleanAstNode(closeSessionSpecification.get().getCstNode(), closeSessionSpecification.get().getText().equalsIgnoreCase("true")));
        else
            tagAstNodeBuilder = tagAstNodeBuilder.setAttribute("CLOSESESSION", new TmlBooleanAstNode(connectionSpecification.getCstNode(), false));

        final Optional<XmlElementAstNode>   authenticationSpecification = connectionSpecification.getOptionalChild("Authentication");

        if (authenticationSpecification.isPresent())
        {
            // Both Password and Username are required once Authentication is present.
            final XmlTextAstNode passwordSpecification = authenticationSpecification.get().getRequiredChildTextContent("Password");
            String              password = passwordSpecification.getText();
            final XmlTextAstNode usernameSpecification = authenticationSpecification.get().getRequiredChildTextContent("Username");
            String              username = usernameSpecification.getText();

            final Optional<XmlTextAstNode>  encryptedAttribute = authenticationSpecification.get().getOptionalAttribute("Encrypted");
            // Decryption happens only when the Encrypted attribute reads "true" ignoring case.
            // Otherwise both values are used exactly as written.
            if (encryptedAttribute.isPresent() && encryptedAttribute.get().getText().equalsIgnoreCase("true"))
            {
                try
                {
                    password = TafCredentialsCipher.getInstance().decrypt(password);
                    username = TafCredentialsCipher.getInstance().decrypt(username);
                }
                catch (final UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | DecoderException e)
                {
                    // Any decoding or cipher failure is reported against this action, using the
                    // message of the exception's root cause.
                    throw new AstTransformerException(actionAstNode, ExceptionUtils.getRootCauseMessage(e));
                }
            }

            // The plain values become synthetic text nodes anchored on the original password and
            // username nodes, so any compile errors point back at those elements.
            tagAstNodeBuilder = tagAstNodeBuilder
                .setAttribute("PASSWORD", _compileTafTextAstNode(TafTextAstNode.valueOf(passwordSpecification, AstNode.FLAGS_SYNTHETIC, password)))
                .setAttribute("USERNAME", _compileTafTextAstNode(TafTextAstNode.valueOf(usernameSpecification, AstNode.FLAGS_SYNTHETIC, username)))
                ;
        }

        TmlAstNode  tmlAstNode = tagAstNodeBuilder.build();

        if (resultVariableQname != null)
        {
            // For list and read, the read tag becomes the VALUE of an ASSIGN whose NAME and SCOPE
            // come from the result variable.
            tmlAstNode = TmlTagAstNode.builder(actionAstNode)
                .setTagName("ASSIGN")
                .setAttribute("NAME", _compileTafTextAstNode(resultVariableQname.getName()))
                .setAttribute("VALUE", tmlAstNode)
                .setAttribute("SCOPE", _compileTafTextAstNode(resultVariableQname.getScope()))
                .build();
        }

        return tmlAstNode;
    }
}
