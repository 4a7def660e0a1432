/*
 * Turns a directory action into one of three TML forms. The form is chosen by which child the
 * specification holds, checked in the order CreateDirectory, DeleteDirectory, ListDirectory.
 * First, getConnectionUrl turns the optional Protocol and Connection settings into a URL text
 * node. The URL is absent when no Protocol is given or the protocol names the local file system.
 * Every form passes this result to setAttribute as CONNECTION_URL. Flags come from optional
 * attributes, which count as true only when their text equals "True" ignoring case.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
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
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

/**
 * Transform TAF DirectoryAction to TML:
 * <ul>
 * <li>{@code SAL:CREATEDIRECTORYACTION}
 * <li>{@code SAL:DELETEDIRECTORYACTION}
 * <li>{@code SAL:LISTDIRECTORYACTION}
 * </ul>
 */
final class DirectoryActionTranslator extends ActionTranslator {

  static Optional<TmlTextAstNode> getConnectionUrl(final TafActionAstNode actionAstNode) {
    final Optional<XmlTextAstNode> protocolCstNode =
        actionAstNode.getSpecification().getOptionalChildTextContent("Protocol");
    if (!protocolCstNode.isPresent()) {
      return Optional.absent();
    }

    String protocol = protocolCstNode.get().getText();
    // The file-system names are compared before lowercasing, so only these exact spellings skip
    // the connection lookup. "fs" would go on to need a Connection element and then be rejected as
    // an unknown protocol.
    switch (protocol) {
      case "File System":
      case "FS":
        return Optional.absent();
      default:
        break;
    }

    // Every connection element is fetched before the protocol is checked, so a missing element is
    // reported ahead of an unknown protocol.
    final XmlElementAstNode connectionSpecification =
        actionAstNode.getSpecification().getRequiredChild("Connection");

    final XmlTextAstNode host =
        connectionSpecification.getRequiredChildTextContent("Host");

    final Optional<XmlTextAstNode> port =
        connectionSpecification.getOptionalChildTextContent("Port");

    final XmlElementAstNode authenticationSpecification =
        connectionSpecification.getRequiredChild("Authentication");
    final XmlTextAstNode password =
        authenticationSpecification.getRequiredChildTextContent("Password");
    final XmlTextAstNode userName =
        authenticationSpecification.getRequiredChildTextContent("UserName");

    // From here on the protocol is compared in lowercase, and the lowercased text is also what
    // appears in the query suffix.
    protocol = protocol.toLowerCase();
    final StringBuilder urlBuilder = new StringBuilder();
    // All four accepted protocols get the "ftp" scheme. The secure variants differ only by the
    // suffix added after host and port.
    switch (protocol) {
      case "ftp":
        urlBuilder.append(protocol);
        break;
      case "ftpse":
      case "ftpsi":
      case "sftp":
        urlBuilder.append("ftp");
        break;
      default:
        throw new AstTransformerException(
          connectionSpecification,
          String.format("unknown protocol '%s'", protocol));
    }
    urlBuilder.append("://");

    // UserName and Password are decrypted with TafCredentialsCipher before being written into the
    // URL. Any of the listed decoding or cipher failures is rethrown as AstTransformerException
    // with the root cause message, reported at the Connection element.
    try {
      urlBuilder.append(TafCredentialsCipher.getInstance().decrypt(userName.getText()));
      urlBuilder.append(':');
      urlBuilder.append(TafCredentialsCipher.getInstance().decrypt(password.getText()));
    } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException
        | DecoderException e) {
      throw new AstTransformerException(
        connectionSpecification,
        ExceptionUtils.getRootCauseMessage(e));
    }

    urlBuilder.append('@');
    urlBuilder.append(host.getText());

    // An empty Port counts as missing, so no bare trailing colon is produced.
    if (port.isPresent() && !port.get().getText().isEmpty()) {
      urlBuilder.append(':');
      urlBuilder.append(port.get().getText());
    }

    // secure variants are passed on as a query suffix
    switch (protocol) {
      // After adding the suffix, the secure cases fall through into the ftp case's break. The
      // default cannot be reached, because the switch above already rejected every other protocol.
      case "ftpse":
      case "ftpsi":
      case "sftp":
        urlBuilder.append('?' + protocol);
      case "ftp":
        break;
      default:
        throw new IllegalStateException();
    }

    // The finished URL is a synthetic text node tied to the Connection element.
    return
        Optional.of(
            TmlTextAstNode.valueOf(
                connectionSpecification.getCstNode(),
                AstNode.FLAGS_SYNTHETIC,
                urlBuilder.toString()));
  }

  DirectoryActionTranslator(
      final TafActionAstNode actionAstNode,
      final Logger logger,
      final TafRegistries registries,
      final TafCompilerWarningListener warningListener) {
    super(actionAstNode, logger, registries, warningListener);
  }

  @Override
  protected TmlAstNode _toTmlAstNode() {
    final TafActionAstNode actionAstNode = _getActionAstNode();

    // The URL is built before the sub-action is known. Errors in the connection settings therefore
    // appear even for a specification that matches none of the three children.
    final Optional<TmlTextAstNode> connectionUrl = getConnectionUrl(actionAstNode);

    // Only the first matching child is translated. A specification holding several prefers
    // CreateDirectory, then DeleteDirectory, then ListDirectory.
    if (actionAstNode.getSpecification().hasChild("CreateDirectory")) {
      return
          TmlTagAstNode.builder(actionAstNode)
              .setTagName("SAL:CREATEDIRECTORYACTION")
              .setAttribute("CONNECTION_URL", connectionUrl)
              .setAttribute(
                  "PATH",
                  _compileXmlTextAstNode(
                      actionAstNode.getSpecification().getRequiredChild("CreateDirectory")
                          .getRequiredChildTextContent("Path")))
              .build();
    } else if (actionAstNode.getSpecification().hasChild("DeleteDirectory")) {
      final XmlElementAstNode deleteDirectoryChild =
          actionAstNode.getSpecification().getRequiredChild("DeleteDirectory");
      // Each of the four flags defaults to false when its attribute is missing. "TRUE" and "true"
      // both give true, and any other text, such as "yes", gives false. Each boolean node is tied
      // to the DeleteDirectory element.
      return
          TmlTagAstNode.builder(actionAstNode)
              .setTagName("SAL:DELETEDIRECTORYACTION")
              .setAttribute(
                  "ALLOWWILDCARDS",
                  new TmlBooleanAstNode(
                      deleteDirectoryChild.getCstNode(),
                      deleteDirectoryChild.getOptionalAttributeText("AllowWildcards")
                          .or("False")
                          .equalsIgnoreCase("True")))
              .setAttribute("CONNECTION_URL", connectionUrl)
              .setAttribute(
                  "ERRORNOTEMPTY",
                  new TmlBooleanAstNode(
                      deleteDirectoryChild.getCstNode(),
                      deleteDirectoryChild.getOptionalAttributeText("ErrorNotEmpty")
                          .or("False")
                          .equalsIgnoreCase("True")))
              .setAttribute(
                  "ERRORNOTEXITS",
                  new TmlBooleanAstNode(
                      deleteDirectoryChild.getCstNode(),
                      deleteDirectoryChild.getOptionalAttributeText("ErrorNotExits")
                          .or("False")
                          .equalsIgnoreCase("True")))
              .setAttribute(
                  "FORCENOTEMPTY",
                  new TmlBooleanAstNode(
                      deleteDirectoryChild.getCstNode(),
                      deleteDirectoryChild.getOptionalAttributeText("ForceNotEmpty")
                          .or("False")
                          .equalsIgnoreCase("True")))
              .setAttribute("PATH", _compileXmlElementAstNode(deleteDirectoryChild.getRequiredChild("Path")))
              .build();
    } else if (actionAstNode.getSpecification().hasChild("ListDirectory")) {
      final XmlElementAstNode listDirectoryChild =
          actionAstNode.getSpecification().getRequiredChild("ListDirectory");
      // Unlike the other two forms, the listing is wrapped in ASSIGN, and its result is stored
      // under the name compiled from the Variable child. No SCOPE attribute is set here. Path and
      // SortRule are required children, while the four flags are optional attributes of
      // ListDirectory.
      return
          TmlTagAstNode.builder(actionAstNode)
              .setTagName("ASSIGN")
              .setAttribute("NAME", _compileXmlElementAstNode(listDirectoryChild.getRequiredChild("Variable")))
              .setAttribute(
                  "VALUE",
                  TmlTagAstNode.builder(listDirectoryChild)
                      .setTagName("SAL:LISTDIRECTORYACTION")
                      .setAttribute("CONNECTION_URL", connectionUrl)
                      .setAttribute(
                          "DIRONLY",
                          new TmlBooleanAstNode(
                              listDirectoryChild.getCstNode(),
                              listDirectoryChild.getOptionalAttributeText("DirOnly")
                                  .or("False")
                                  .equalsIgnoreCase("True")))
                      .setAttribute(
                          "FILEINFO",
                          new TmlBooleanAstNode(
                              listDirectoryChild.getCstNode(),
                              listDirectoryChild.getOptionalAttributeText("FileInfo")
                                  .or("False")
                                  .equalsIgnoreCase("True")))
                      .setAttribute(
                          "HIDDENFILES",
                          new TmlBooleanAstNode(
                              listDirectoryChild.getCstNode(),
                              listDirectoryChild.getOptionalAttributeText("HiddenFiles")
                                  .or("False")
                                  .equalsIgnoreCase("True")))
                      .setAttribute("PATH", _compileXmlElementAstNode(listDirectoryChild.getRequiredChild("Path")))
                      .setAttribute(
                          "RECURSIVELY",
                          new TmlBooleanAstNode(
                              listDirectoryChild.getCstNode(),
                              listDirectoryChild.getOptionalAttributeText("Recursively")
                                  .or("False")
                                  .equalsIgnoreCase("True")))
                      .setAttribute("SORTRULE", _compileXmlElementAstNode(listDirectoryChild.getRequiredChild("SortRule")))
                      .build())
              .build();
    } else {
      // Reached when the specification has none of the three sub-action children.
      throw new UnsupportedOperationException("unknown DirectoryAction subaction");
    }
  }

}
