/*
 * Translates a web call action into a TML tag that carries the request method, URL, authentication
 * material, headers, POST arguments, base href and timeout as attributes. _toTmlAstNode creates
 * one tag builder and passes it in turn to three private helpers, for authentication, headers and
 * POST arguments. Each helper reads its own part of the specification and returns early when that
 * part is absent. Credentials can be decrypted with TafCredentialsCipher, and each cipher failure
 * becomes an AstTransformerException tied to the node being decrypted. When result variables are
 * declared, the finished tag is wrapped in an ASSIGN tag.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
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

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

final class WebCallActionTranslator extends ActionTranslator {
    WebCallActionTranslator(final TafActionAstNode actionAstNode, final Logger logger, final TafRegistries registries, final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        TmlTagAstNode.Builder webcallTagBuilder = TmlTagAstNode.builder(_getActionAstNode()).setTagName(_getActionTagName());

        // Method and Timeout are read from the action specification itself, while URL, BaseURL,
        // Authentication and ResultVaraibles are read from this Request child.
        final XmlElementAstNode requestSpecification = _getActionAstNode().getSpecification().getRequiredChild("Request");

        // Method and URL are fetched with the required accessors, unlike BaseURL and Timeout
        // below.
        webcallTagBuilder = webcallTagBuilder
                .setAttribute("REQUESTMETHOD", _compileXmlTextAstNode(_getActionAstNode().getSpecification().getRequiredChildTextContent("Method")))
                .setAttribute("REQUESTURL", _compileXmlTextAstNode(requestSpecification.getRequiredChildTextContent("URL")));

        __translateRequestAuthentication(requestSpecification, webcallTagBuilder);

        __translateRequestHeader(requestSpecification, webcallTagBuilder);

        __translateRequestPostArguments(requestSpecification, webcallTagBuilder);

        // BaseURL and Timeout are optional, and their Optional text content is passed to
        // _compileXmlTextAstNode whether it is present or not.
        webcallTagBuilder = webcallTagBuilder.setAttribute("RESPONSEBASEHREF", _compileXmlTextAstNode(requestSpecification.getOptionalChildTextContent("BaseURL")));
        webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTTIMEOUT", _compileXmlTextAstNode(_getActionAstNode().getSpecification().getOptionalChildTextContent("Timeout")));

        final VariableQnameTranslator responseDataVariableQname;
        // ResultVaraibles is looked up by that exact spelling. When it is present, its Data,
        // ResponseCode and Status children are all fetched with the required accessor.
        final Optional<XmlElementAstNode> responseSpecification = requestSpecification.getOptionalChild("ResultVaraibles");
        if (responseSpecification.isPresent()) {
            responseDataVariableQname = new VariableQnameTranslator(responseSpecification.get().getRequiredChild("Data"));
            // ResponseCode and Status each become a synthetic TAF text holding their scope$name
            // string, which is then compiled. For example, scope "local" and name "code" give
            // "local$code". RESPONSEREASONPHRASE comes from ResponseCode and RESPONSESTATUSCODE
            // comes from Status.
            webcallTagBuilder = webcallTagBuilder.setAttribute("RESPONSEREASONPHRASE",
                    _compileTafTextAstNode(TafTextAstNode.valueOf(responseSpecification.get().getRequiredChild("ResponseCode").getCstNode(), AstNode.FLAGS_SYNTHETIC, new VariableQnameTranslator(responseSpecification.get().getRequiredChild("ResponseCode")).toString())));
            webcallTagBuilder = webcallTagBuilder.setAttribute("RESPONSESTATUSCODE",
                    _compileTafTextAstNode(TafTextAstNode.valueOf(responseSpecification.get().getRequiredChild("Status").getCstNode(), AstNode.FLAGS_SYNTHETIC, new VariableQnameTranslator(responseSpecification.get().getRequiredChild("Status")).toString())));
        } else
            responseDataVariableQname = null;

        final TmlTagAstNode webcallTag = webcallTagBuilder.build();

        // Without result variables, the bare web call tag is returned. Otherwise it becomes the
        // VALUE of an ASSIGN tag whose NAME and SCOPE come from the Data variable; an absent scope
        // is passed on as an empty Optional.
        if (responseDataVariableQname == null)
            return webcallTag;
        else
            return TmlTagAstNode.builder(_getActionAstNode()).setTagName("ASSIGN")
                    .setAttribute("NAME", _compileTafTextAstNode(responseDataVariableQname.getName()))
                    .setAttribute("SCOPE", _compileTafTextAstNode(responseDataVariableQname.getScope()))
                    .setAttribute("VALUE", webcallTag)
                    .build();
    }

    /**
     * Reads the optional Authentication element and translates the password, username, client
     * certificate, client private key and server certificate, each only when its child is present.
     * When there is no Authentication element, nothing is done.
     */
    private void __translateRequestAuthentication(final XmlElementAstNode requestSpecification, TmlTagAstNode.Builder webcallTagBuilder) {
        final Optional<XmlElementAstNode> requestAuthenticationSpecification = requestSpecification.getOptionalChild("Authentication");
        if (!requestAuthenticationSpecification.isPresent())
            return;

        final Optional<XmlTextAstNode> requestAuthenticationEncryptedAttribute = requestAuthenticationSpecification.get().getOptionalAttribute("Encrypted");
        // Decryption is turned on only by an Encrypted attribute equal to "True", ignoring case.
        // So "TRUE" enables it, while "yes" or a missing attribute leaves the password and
        // username as written.
        final boolean encrypted = requestAuthenticationEncryptedAttribute.isPresent() && requestAuthenticationEncryptedAttribute.get().getText().equalsIgnoreCase("True");

        final Optional<XmlTextAstNode> passwordSpecification = requestAuthenticationSpecification.get().getOptionalChildTextContent("Password");
        if (passwordSpecification.isPresent()) {
            String password = passwordSpecification.get().getText();
            if (encrypted) {
                try {
                    password = TafCredentialsCipher.getInstance().decrypt(password);
                } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | DecoderException e) {
                    // Each of the four cipher exceptions is reported against the Password text
                    // node, using its root cause message.
                    throw new AstTransformerException(passwordSpecification.get(), ExceptionUtils.getRootCauseMessage(e));
                }
            }
            // The compiled value is a synthetic text that keeps the source text's CST node but
            // carries the possibly decrypted password.
            webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTPASSWORD",
                    _compileXmlTextAstNode(XmlTextAstNode.valueOf(passwordSpecification.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, password)));
        }

        final Optional<XmlTextAstNode> usernameSpecification = requestAuthenticationSpecification.get().getOptionalChildTextContent("Username");
        if (usernameSpecification.isPresent()) {
            String username = usernameSpecification.get().getText();
            if (encrypted) {
                try {
                    username = TafCredentialsCipher.getInstance().decrypt(username);
                } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | DecoderException e) {
                    throw new AstTransformerException(usernameSpecification.get(), ExceptionUtils.getRootCauseMessage(e));
                }
            }
            webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTUSERNAME",
                    _compileXmlTextAstNode(XmlTextAstNode.valueOf(usernameSpecification.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, username)));
        }

        // Certificates become a CERT tag whose value is the compiled text and whose TYPE is the
        // fixed synthetic text PEM.
        final Optional<XmlTextAstNode> clientCertSpecification = requestAuthenticationSpecification.get().getOptionalChildTextContent("ClientCert");
        if (clientCertSpecification.isPresent()) {
            webcallTagBuilder = webcallTagBuilder.setAttribute("CLIENTCERT",
                    TmlTagAstNode.builder(clientCertSpecification.get()).setTagName("CERT")
                            .addAttributeValue(_compileXmlTextAstNode(clientCertSpecification.get()))
                            .setAttribute("TYPE", TmlTextAstNode.valueOf(clientCertSpecification.get(), AstNode.FLAGS_SYNTHETIC, "PEM"))
                            .build());
        }

        // The private key is decrypted whatever the Encrypted attribute says, and its required
        // text content becomes the value of a PRIVATEKEY tag.
        final Optional<XmlElementAstNode> clientPrivateKeySpecification = requestAuthenticationSpecification.get().getOptionalChild("ClientPrivateKey");
        if (clientPrivateKeySpecification.isPresent()) {
            final TmlTagAstNode.Builder privateKeyTagBuilder = TmlTagAstNode.builder(clientPrivateKeySpecification.get()).setTagName("PRIVATEKEY");
            try {
                privateKeyTagBuilder.addAttributeValue(_compileXmlTextAstNode(XmlTextAstNode.valueOf(clientPrivateKeySpecification.get().getRequiredTextContent().getCstNode(), AstNode.FLAGS_SYNTHETIC, TafCredentialsCipher.getInstance().decrypt(clientPrivateKeySpecification.get().getRequiredTextContent().getText()))));
            } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | DecoderException e) {
                throw new AstTransformerException(clientPrivateKeySpecification.get(), ExceptionUtils.getRootCauseMessage(e));
            }

            // An optional Password attribute on ClientPrivateKey is likewise decrypted
            // unconditionally and set as PASSWORD; a cipher failure is reported against that
            // attribute.
            final Optional<XmlTextAstNode> passwordSpecification1 = clientPrivateKeySpecification.get().getOptionalAttribute("Password");
            if (passwordSpecification1.isPresent())
                try {
                    privateKeyTagBuilder.setAttribute("PASSWORD", _compileXmlTextAstNode(XmlTextAstNode.valueOf(passwordSpecification1.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, TafCredentialsCipher.getInstance().decrypt(passwordSpecification1.get().getText()))));
                } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | DecoderException e) {
                    throw new AstTransformerException(passwordSpecification1.get(), ExceptionUtils.getRootCauseMessage(e));
                }

            // TYPE is the fixed synthetic text PEM, positioned on the key's text content.
            privateKeyTagBuilder.setAttribute("TYPE", TmlTextAstNode.valueOf(clientPrivateKeySpecification.get().getRequiredTextContent(), AstNode.FLAGS_SYNTHETIC, "PEM"));

            webcallTagBuilder = webcallTagBuilder.setAttribute("CLIENTPRIVATEKEY", privateKeyTagBuilder.build());
        }

        // The server certificate is built the same way as the client certificate, as a CERT tag
        // typed PEM.
        final Optional<XmlTextAstNode> serverCertSpecification = requestAuthenticationSpecification.get().getOptionalChildTextContent("ServerCert");
        if (serverCertSpecification.isPresent()) {
            webcallTagBuilder = webcallTagBuilder.setAttribute("SERVERCERT",
                    TmlTagAstNode.builder(serverCertSpecification.get()).setTagName("CERT")
                            .addAttributeValue(_compileXmlTextAstNode(serverCertSpecification.get()))
                            .setAttribute("TYPE", TmlTextAstNode.valueOf(serverCertSpecification.get(), AstNode.FLAGS_SYNTHETIC, "PEM"))
                            .build());
        }
    }

    /**
     * Builds a MAP tag of TYPE ANY with one ENTRY per HeaderField under the required
     * HeaderFieldList, then sets it as REQUESTHEADERS. The Header element is looked up on the
     * action specification, and when it is absent the method returns at once.
     */
    private void __translateRequestHeader(final XmlElementAstNode requestSpecification, final TmlTagAstNode.Builder webcallTagBuilder) {
        final Optional<XmlElementAstNode> requestHeaderSpecification = _getActionAstNode().getSpecification().getOptionalChild("Header");
        if (!requestHeaderSpecification.isPresent())
            return;

        final TmlTagAstNode.Builder requestHeadersBuilder = TmlTagAstNode.builder(requestHeaderSpecification.get())
                .setTagName("MAP")
                .setAttribute("TYPE", TmlTextAstNode.valueOf(_getActionAstNode().getCstNode(), AstNode.FLAGS_SYNTHETIC, "ANY"));

        for (final XmlElementAstNode headerFieldSpecification : requestHeaderSpecification.get().getRequiredChild("HeaderFieldList").getChildren("HeaderField")) {
            final XmlTextAstNode name = headerFieldSpecification.getRequiredChildTextContent("Name");
            final XmlTextAstNode value = headerFieldSpecification.getRequiredChildTextContent("Value");
            // Fields with an empty name or an empty value are skipped. For example, Name "Accept"
            // with Value "" adds no entry, so a list of only such fields still yields an empty
            // MAP.
            if (name.getText().isEmpty() || value.getText().isEmpty())
                continue;

            requestHeadersBuilder.addAttributeValue(
                    TmlTagAstNode.builder(requestHeaderSpecification.get()).setTagName("ENTRY")
                            .setAttribute("KEY", _compileXmlTextAstNode(name))
                            .setAttribute("VALUE", _compileXmlTextAstNode(value))
                            .build());
        }

        webcallTagBuilder.setAttribute("REQUESTHEADERS", requestHeadersBuilder.build());
    }

    /**
     * Translates the optional PostArguments element into attributes. REQUESTPOSTARGLIST comes from
     * PostArgumentList, REQUESTPOSTARGARRAY from PostArgumentArray, and REQUESTPOSTARGSTRING from
     * PostArgumentData.
     */
    private void __translateRequestPostArguments(final XmlElementAstNode requestSpecification, TmlTagAstNode.Builder webcallTagBuilder) {
        final Optional<XmlElementAstNode> requestPostArgumentsSpecification = _getActionAstNode().getSpecification().getOptionalChild("PostArguments");
        if (!requestPostArgumentsSpecification.isPresent())
            return;

        final Optional<XmlElementAstNode> requestPostArgumentListSpecification = requestPostArgumentsSpecification.get().getOptionalChild("PostArgumentList");
        if (requestPostArgumentListSpecification.isPresent()) {
            // Names are not deduplicated here: each PostArgument adds its own ENTRY to the
            // MULTIMAP, in document order.
            TmlTagAstNode.Builder requestPostArgListBuilder = TmlTagAstNode.builder(requestPostArgumentListSpecification.get())
                    .setTagName("MULTIMAP")
                    .setAttribute("TYPE", TmlTextAstNode.valueOf(requestPostArgumentListSpecification.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, "ANY"));

            for (final XmlElementAstNode postArgumentSpecification : requestPostArgumentListSpecification.get().getChildren("PostArgument")) {
                final XmlElementAstNode nameSpecification = postArgumentSpecification.getRequiredChild("Name");

                TmlTagAstNode.Builder entryTagBuilder = TmlTagAstNode.builder(postArgumentSpecification).setTagName("ENTRY").setAttribute("KEY", _compileXmlElementAstNode(nameSpecification));

                final Optional<XmlElementAstNode> valueSpecification = postArgumentSpecification.getOptionalChild("Value");
                // A missing Value element, or one without text content, gives VALUE an UNDEFINED
                // tag. Headers behave differently: empty header fields are dropped.
                if (valueSpecification.isPresent() && valueSpecification.get().getOptionalTextContent().isPresent())
                    entryTagBuilder = entryTagBuilder.setAttribute("VALUE", _compileXmlElementAstNode(valueSpecification.get()));
                else
                    entryTagBuilder = entryTagBuilder.setAttribute("VALUE", TmlTagAstNode.builder(postArgumentSpecification).setTagName("UNDEFINED").build());

                requestPostArgListBuilder = requestPostArgListBuilder.addAttributeValue(entryTagBuilder.build());
            }

            webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTPOSTARGLIST", requestPostArgListBuilder.build());
        }

        final Optional<XmlElementAstNode> requestPostArgumentArraySpecification = requestPostArgumentsSpecification.get().getOptionalChild("PostArgumentArray");
        // The array is referenced only when its Name child has text content. It is emitted as a
        // VAR tag holding the compiled scope$name string, such as "request$args".
        if (requestPostArgumentArraySpecification.isPresent() && requestPostArgumentArraySpecification.get().getOptionalChildTextContent("Name").isPresent()) {
            final VariableQnameTranslator requestPostArgumentArrayVariableQname = new VariableQnameTranslator(requestPostArgumentArraySpecification.get());
            webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTPOSTARGARRAY",
                    TmlTagAstNode.builder(requestPostArgumentArraySpecification.get()).setTagName("VAR")
                            .addAttributeValue(_compileTafTextAstNode(TafTextAstNode.valueOf(requestPostArgumentArraySpecification.get().getCstNode(), AstNode.FLAGS_SYNTHETIC, requestPostArgumentArrayVariableQname.toString())))
                            .build());
        }

        // PostArgumentData is passed as an Optional, so REQUESTPOSTARGSTRING holds whatever
        // _compileXmlElementAstNode returns for a present or absent element.
        webcallTagBuilder = webcallTagBuilder.setAttribute("REQUESTPOSTARGSTRING", _compileXmlElementAstNode(requestPostArgumentsSpecification.get().getOptionalChild("PostArgumentData")));
    }
}
