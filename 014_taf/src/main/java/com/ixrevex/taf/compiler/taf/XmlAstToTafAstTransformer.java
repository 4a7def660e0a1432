package com.ixrevex.taf.compiler.taf;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.AstToAstTransformer;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ast.AbstractAstVisitor;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.taf.TafLogMarkers;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNodeList;
import com.ixrevex.taf.compiler.taf.ast.TafActionFileAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafBooleanAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafDataSourceAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafDataSourceAstNodeList;
import com.ixrevex.taf.compiler.taf.ast.TafNumberAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafOutputAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafProgramAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Turns the XML of a {@code .taf} file into a {@link TafActionFileAstNode}. The file keeps its
 * actions and outputs in ID tables (Actions, Outputs) and the action tree in Program as nested
 * ActionRef elements that point into the Actions table.
 */
public final class XmlAstToTafAstTransformer extends AstToAstTransformer<XmlElementAstNode, TafActionFileAstNode, CompilerWarningListener> {
  /**
   * Also the base of the TCF visitor: visitActions and visitOutputs fill the ID tables that the
   * action references in a program are resolved against, so they run before visitProgram.
   */
  public static class TafXmlAstVisitor extends AbstractAstVisitor<XmlElementAstNode> {
    protected TafXmlAstVisitor(final Logger logger, final Marker logMarker) {
      super(logger, logMarker);
    }

    public TafActionAstNode visitActionRef(final XmlElementAstNode actionRefCstNode) {
      _enter(actionRefCstNode);
      {
        final String ref = actionRefCstNode.getRequiredAttribute("Ref").getText();
        final XmlElementAstNode actionCstNode = actions.get(ref);
        if (actionCstNode == null) {
          throw new AstTransformerException(actionRefCstNode, String.format("no such action '%s'", ref));
        }
        // Nested action references form the action's block, e.g. the actions inside an IfAction.
        final ImmutableList<TafActionAstNode> block = __visitActionRefs(actionRefCstNode);
        final Optional<XmlTextAstNode> dataSourceIdCstNode = actionCstNode.getOptionalAttribute("DSID");

        return _exit(actionRefCstNode, new TafActionAstNode(actionCstNode.getCstNode(),
            block.isEmpty() ? Optional.<TafActionAstNodeList> absent() : Optional.of(new TafActionAstNodeList(actionRefCstNode.getCstNode(), block)),
            dataSourceIdCstNode.isPresent() && !dataSourceIdCstNode.get().getText().isEmpty()
                ? Optional.of(TafTextAstNode.valueOf(dataSourceIdCstNode.get())) : Optional.<TafTextAstNode> absent(),
            __visitOutputRef(actionCstNode.getOptionalChild("ErrorOutput")),
            TafTextAstNode.valueOf(actionCstNode.getRequiredAttribute("ID")),
            TafTextAstNode.valueOf(actionCstNode.getTagName()),
            __visitOutputRef(actionCstNode.getOptionalChild("NoResultsOutput")),
            __visitOutputRef(actionCstNode.getOptionalChild("ResultsOutput")),
            actionCstNode,
            _getTmlVersion(actionCstNode)));
      }
    }

    /**
     * Entry point for a whole action file; Actions and Outputs are read before the program is
     * built.
     */
    public TafActionFileAstNode visitActionFile(final XmlElementAstNode actionFileCstNode) {
      _enter(actionFileCstNode);
      {
        visitActions(actionFileCstNode.getOptionalChild("Actions"));
        visitOutputs(actionFileCstNode.getOptionalChild("Outputs"));

        final XmlTextAstNode versionCstNode = actionFileCstNode.getRequiredAttribute("Version");
        // Read like the class file version: "0x02000002" is hexadecimal after the first two
        // characters.
        final long version = Long.parseLong(versionCstNode.getText().substring(2), 16);
        final Optional<XmlTextAstNode> debugCstNode = actionFileCstNode.getOptionalAttribute("Debug");
        final Optional<XmlElementAstNode> programCstNode = actionFileCstNode.getOptionalChild("Program");

        return _exit(actionFileCstNode, new TafActionFileAstNode(actionFileCstNode.getCstNode(),
            visitDataSources(actionFileCstNode.getOptionalChild("DataSources")),
            new TafBooleanAstNode((debugCstNode.isPresent() ? debugCstNode.get() : actionFileCstNode).getCstNode(),
                debugCstNode.isPresent() && debugCstNode.get().getText().equalsIgnoreCase("true")),
            programCstNode.isPresent() ? visitProgram(programCstNode.get()) : new TafProgramAstNode(actionFileCstNode.getCstNode()),
            _getTmlVersion(actionFileCstNode),
            new TafNumberAstNode(versionCstNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, BigDecimal.valueOf(version))));
      }
    }

    /**
     * Fills the action table: each child of Actions, whatever its tag name, under its ID.
     */
    public void visitActions(final Optional<XmlElementAstNode> actionsCstNode) {
      if (!actionsCstNode.isPresent()) {
        return;
      }
      for (final XmlElementAstNode actionCstNode : actionsCstNode.get().getChildren()) {
        actions.putIfAbsent(actionCstNode.getRequiredAttribute("ID").getText(), actionCstNode);
      }
    }

    /**
     * The user name and password are decrypted with {@link TafCredentialsCipher} when UserInfo is
     * marked Encrypted, as the IDE writes them.
     */
    public TafDataSourceAstNode visitDataSource(final XmlElementAstNode dataSourceCstNode) {
      _enter(dataSourceCstNode);
      {
        final Optional<XmlElementAstNode> userInfoCstNode = dataSourceCstNode.getOptionalChild("UserInfo");
        final boolean encrypted = userInfoCstNode.isPresent() && userInfoCstNode.get().getOptionalAttributeText("Encrypted").or("").equalsIgnoreCase("true");

        return _exit(dataSourceCstNode, new TafDataSourceAstNode(dataSourceCstNode.getCstNode(),
            TafTextAstNode.valueOf(dataSourceCstNode.getOptionalChild("Database")),
            TafTextAstNode.valueOf(dataSourceCstNode.getOptionalChild("DBMS")),
            TafTextAstNode.valueOf(dataSourceCstNode.getRequiredChild("Host")),
            TafTextAstNode.valueOf(dataSourceCstNode.getRequiredAttribute("ID")),
            TafTextAstNode.valueOf(dataSourceCstNode.getRequiredChild("DSN")),
            __visitCredential(userInfoCstNode, "Password", encrypted),
            TafTextAstNode.valueOf(dataSourceCstNode.getRequiredChild("DSType")),
            __visitCredential(userInfoCstNode, "UserName", encrypted)));
      }
    }

    /**
     * A DataSources element that is absent or has no children yields absent rather than an empty
     * list.
     */
    public Optional<TafDataSourceAstNodeList> visitDataSources(final Optional<XmlElementAstNode> dataSourcesCstNode) {
      if (!dataSourcesCstNode.isPresent() || !dataSourcesCstNode.get().hasChildren()) {
        return Optional.absent();
      }
      _enter(dataSourcesCstNode.get());
      final ImmutableList.Builder<TafDataSourceAstNode> dataSources = ImmutableList.builder();
      for (final XmlElementAstNode dataSourceCstNode : dataSourcesCstNode.get().getChildren("DataSource")) {
        dataSources.add(visitDataSource(dataSourceCstNode));
      }
      return _exit(dataSourcesCstNode.get(), Optional.of(new TafDataSourceAstNodeList(dataSourcesCstNode.get().getCstNode(), dataSources.build())));
    }

    /**
     * A new node is built for each reference, since a node can have only one parent.
     */
    public TafOutputAstNode visitOutput(final XmlElementAstNode outputCstNode) {
      _enter(outputCstNode);
      return _exit(outputCstNode, new TafOutputAstNode(outputCstNode.getCstNode(),
          TafTextAstNode.valueOf(outputCstNode.getRequiredAttribute("ID")),
          TafTextAstNode.valueOf(outputCstNode),
          _getTmlVersion(outputCstNode)));
    }

    /**
     * Fills the output table; output IDs are matched ignoring case, as in the IDE.
     */
    public void visitOutputs(final Optional<XmlElementAstNode> outputsCstNode) {
      if (!outputsCstNode.isPresent()) {
        return;
      }
      for (final XmlElementAstNode outputCstNode : outputsCstNode.get().getChildren("Output")) {
        outputs.putIfAbsent(outputCstNode.getRequiredAttribute("ID").getText().toUpperCase(), outputCstNode);
      }
    }

    /**
     * A Program (or a TCF method's Implementation) lists the top-level ActionRef elements.
     */
    public TafProgramAstNode visitProgram(final XmlElementAstNode programCstNode) {
      _enter(programCstNode);
      return _exit(programCstNode, new TafProgramAstNode(programCstNode.getCstNode(), __visitActionRefs(programCstNode)));
    }

    /**
     * An element's TML version is its optional TmlVersion attribute; without one, nodes inherit
     * the version of their parent.
     */
    protected Optional<TafVersionAstNode> _getTmlVersion(final XmlElementAstNode cstNode) {
      final Optional<XmlTextAstNode> tmlVersionCstNode = cstNode.getOptionalAttribute("TmlVersion");
      if (!tmlVersionCstNode.isPresent() || tmlVersionCstNode.get().getText().isEmpty()) {
        return Optional.absent();
      }
      try {
        return Optional.of(new TafVersionAstNode(tmlVersionCstNode.get().getCstNode(), Version.parse(tmlVersionCstNode.get().getText())));
      } catch (final IllegalArgumentException e) {
        throw new AstTransformerException(tmlVersionCstNode.get(), String.format("unable to parse TML version '%s'", tmlVersionCstNode.get().getText()));
      }
    }

    private ImmutableList<TafActionAstNode> __visitActionRefs(final XmlElementAstNode parentCstNode) {
      final ImmutableList.Builder<TafActionAstNode> actionAstNodes = ImmutableList.builder();
      for (final XmlElementAstNode actionRefCstNode : parentCstNode.getChildren("ActionRef")) {
        actionAstNodes.add(visitActionRef(actionRefCstNode));
      }
      return actionAstNodes.build();
    }

    private Optional<TafTextAstNode> __visitCredential(final Optional<XmlElementAstNode> userInfoCstNode, final String childName, final boolean encrypted) {
      if (!userInfoCstNode.isPresent()) {
        return Optional.absent();
      }
      final Optional<TafTextAstNode> value = TafTextAstNode.valueOf(userInfoCstNode.get().getOptionalChild(childName));
      if (!encrypted || !value.isPresent()) {
        return value;
      }
      try {
        return Optional.of(TafTextAstNode.valueOf(value.get(), AstNode.FLAGS_SYNTHETIC, TafCredentialsCipher.getInstance().decrypt(value.get().getText())));
      } catch (final Exception e) {
        throw new AstTransformerException(value.get(), e);
      }
    }

    /**
     * An output reference whose ID is not in the Outputs table gives no output, as in the IDE.
     */
    private Optional<TafOutputAstNode> __visitOutputRef(final Optional<XmlElementAstNode> outputRefCstNode) {
      if (!outputRefCstNode.isPresent()) {
        return Optional.absent();
      }
      final XmlElementAstNode outputCstNode = outputs.get(outputRefCstNode.get().getRequiredAttribute("Ref").getText().toUpperCase());
      if (outputCstNode == null) {
        return Optional.absent();
      }
      return Optional.of(visitOutput(outputCstNode));
    }

    private final Map<String, XmlElementAstNode> actions = new HashMap<>();
    private final Map<String, XmlElementAstNode> outputs = new HashMap<>();
  }

  public XmlAstToTafAstTransformer() {
    super(TafLogMarkers.XML_AST_TO_TAF_AST_TRANSFORMER);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected TafActionFileAstNode _transform(final XmlElementAstNode xmlAst, final Logger logger, final CompilerWarningListener warningListener) {
    // A fresh visitor is created per call, so the ID tables never carry across files.
    return new TafXmlAstVisitor(logger, TafLogMarkers.XML_AST_TO_TAF_AST_TRANSFORMER).visitActionFile(xmlAst);
  }
}
