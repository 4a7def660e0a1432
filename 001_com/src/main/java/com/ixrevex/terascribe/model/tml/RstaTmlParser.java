/*
 * Plugs the TML compiler into RSyntaxTextArea's parser framework so the editor can mark problems
 * and show tooltips. parse compiles the document text, and the compiler reports warnings through
 * an inner listener that adds notices to the same result. A CompilerException becomes one error
 * notice. After a successful compile, a visitor walks the compiled object and adds INFO notices
 * carrying tag and attribute documentation as tooltips. All notices come from __newParserNotice,
 * which turns a CST node's position into editor coordinates and colours the notice from the user's
 * TML theme.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.CaseFormat;
import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledNamedActualParameter;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.checker.CheckingCompiledObjectVisitor;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.terascribe.model.configuration.UserPreference;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.parser.AbstractParser;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Implementation of {@link AbstractParser} for TML using {@link TmlCompiler}.
 */
public final class RstaTmlParser extends AbstractParser {
  private final Logger logger = LoggerFactory.getLogger(RstaTmlParser.class);
  private final boolean loggerDebugEnabled;
  /**
   * The marker name is the class's simple name in upper underscore form, RSTA_TML_PARSER, so
   * logging configuration can switch debug output for this parser on its own.
   */
  private final Marker logMarker = MarkerFactory.getMarker(
          CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, RstaTmlParser.class.getSimpleName()));

  /**
   * Implementation of {@link TmlCompilerWarningListener} to generate parser notices.
   */
  private final class RstaTmlCompilerWarningListener implements TmlCompilerWarningListener {
    /**
     * A new listener is made for each parse call, so its notices land only in that call's result.
     */
    private final DefaultParseResult parseResult;

    /**
     * Creates new instance of {@link RstaTmlCompilerWarningListener}.
     *
     * @param parseResult not null
     */
    private RstaTmlCompilerWarningListener(DefaultParseResult parseResult) {
      this.parseResult = Preconditions.checkNotNull(parseResult);
    }

    @Override
    public void warnMisusedTag(TmlTagAstNode astNode, String message) {
      __warn(astNode.getCstNode(), message);
    }

    @Override
    public void warnTagAttributeDeprecated(String attributeName, TmlTagAstNode tagAstNode, TmlTagAttributeAstNode tagAttributeAstNode) {
      // Produces, for example, "@TAG attribute NAME is deprecated", with both names upper-cased
      // and the notice placed on the attribute's own node.
      __warn(tagAttributeAstNode.getCstNode(), String.format("@%s attribute %s is deprecated", tagAstNode.getTagName().getText().toUpperCase(), attributeName.toUpperCase()));
    }

    @Override
    public void warnTagDeprecated(TmlTagAstNode astNode) {
      __warn(astNode.getCstNode(), String.format("@%s is deprecated", astNode.getTagName().getText().toUpperCase()));
    }

    @Override
    public void warnTagMissingBlock(TmlTagAstNode astNode) {
      __warn(astNode.getCstNode(), String.format("@%s requires a block", astNode.getTagName().getText().toUpperCase()));
    }

    @Override
    public void warnTagUndefined(TmlTagAstNode tmlTagAstNode) {
      // Unlike the other messages, the undefined tag's name is kept as written rather than
      // upper-cased.
      __warn(tmlTagAstNode.getCstNode(), String.format("@%s is undefined", tmlTagAstNode.getTagName().getText()));
    }

    @Override
    public void warnVariableScopeUndefined(TextAstNode<?> textAstNode) {
      // This is the only listener message raised as ERROR. The others go through the two-argument
      // __warn and become WARNING notices.
      __warn(textAstNode.getCstNode(), ParserNotice.Level.ERROR, String.format("variable scope %s is undefined", textAstNode.getText()));
    }

    /**
     * Generate new parser notice.
     *
     * @param cstNode  not null
     * @param level    not null
     * @param message  not null
     */
    private void __warn(CstNode cstNode, ParserNotice.Level level, String message) {
      parseResult.addNotice(__newParserNotice(cstNode, level, message));
    }

    /**
     * Generate new parser warning notice.
     *
     * @param cstNode  not null
     * @param message  not null
     */
    private void __warn(CstNode cstNode, String message) {
      __warn(cstNode, ParserNotice.Level.WARNING, message);
    }
  }

  private final TmlCompiler tmlCompiler;

  /**
   * Creates new instance of {@link RstaTmlParser}.
   *
   * @param registries not null
   */
  public RstaTmlParser(Registries registries) {
    // The debug flag is read once here, so a later change of log level does not affect an existing
    // parser.
    loggerDebugEnabled = logger.isDebugEnabled(logMarker);

    // One compiler is made per parser and reused on every parse call.
    this.tmlCompiler = new TmlCompiler(registries);
  }

  @Override
  public ParseResult parse(RSyntaxDocument doc, String style) {
    DefaultParseResult parseResult = new DefaultParseResult(this);

    // Documents of any other type get an empty result with no notices.
    if (!(doc instanceof TmlDocument)) {

      return parseResult;

    }

    TmlDocument tmlDocument = (TmlDocument) doc;
    String tmlString = tmlDocument.getText();

    if (loggerDebugEnabled)
      logger.debug(logMarker, "Parsing TML:\n{}", tmlString);

    // Empty text skips compiling and returns the empty result.
    if (tmlString.isEmpty()) {

      return parseResult;

    }

    try {

      long startTimeMillis = System.currentTimeMillis();

      TsObject tml = tmlCompiler.compile(
          logger,
          tmlString,
          new RstaTmlCompilerWarningListener(parseResult)
      );

      // The recorded parse time covers only the compile call, not the documentation pass below.
      parseResult.setParseTime(System.currentTimeMillis() - startTimeMillis);

      // Only compiled objects are walked for documentation. Any other result carries just the
      // warnings the listener added.
      if (tml instanceof TsCompiledObject) {

        ((TsCompiledObject) tml).accept(new CheckingCompiledObjectVisitor() {

          @Override
          protected void _visitCompiledTagCall(TsCompiledTagCall compiledTagCall) {
            // Check tag definition and add documentation
            TmlTagDefinition tagDefinition = TmlTagDefinitions.getInstance().getTagDefinitionByTagNameNullable(compiledTagCall.getTagName());

            if (tagDefinition != null) {
              // The notice has an empty message and is placed on the tag name, with the tag's
              // documentation as its tooltip, so hovering over the name shows it.
              parseResult.addNotice(__newParserNotice(compiledTagCall.getAstNode().getTagName().getCstNode(), ParserNotice.Level.INFO, "", tagDefinition.getTooltipText()));

              // Walks how the actual parameters matched the overload's formal parameters. Only
              // named matches are handled here, and every other kind falls to the no-op consumer.
              compiledTagCall.getOverloadMatch().forEach(compiledTagCall.getActualParameters(), new NopParameterMatchConsumer() {

                @Override
                public void acceptNamedMatch(TsNamedActualParameter actualParameter, int actualParameterIndex, TsGenericFormalParameter<?> formalParameter, int formalParameterIndex) {
                  if (!(actualParameter instanceof TsCompiledNamedActualParameter))
                    return;

                  // The definition is looked up by the matched formal parameter's name, while the
                  // notice is placed on the name the user wrote.
                  TmlTagAttributeDefinition attributeDefinition = tagDefinition.getAttributeDefinitions().getTagAttributeDefinitionByAttributeNameNullable(formalParameter.getName().asString());

                  if (attributeDefinition != null)
                    parseResult.addNotice(__newParserNotice(((TsCompiledNamedActualParameter) actualParameter).getName().getAstNode().getCstNode(), ParserNotice.Level.INFO, "", attributeDefinition.getTooltipText()));
                }

              });
            }

            // The super call keeps the checking visitor's walk going, so tag calls nested inside
            // this one are also visited.
            super._visitCompiledTagCall(compiledTagCall);
          }

        });
      }

    } catch (CompilerException e) {
      if (loggerDebugEnabled)
        logger.debug(logMarker, "TML parse exception: {}", e.getFormattedMessage());

      // The notice shows the unformatted message and gets the formatted one as its tooltip.
      DefaultParserNotice parserNotice = __newParserNotice(e.getCstNode(), ParserNotice.Level.ERROR, e.getUnformattedMessage());

      parserNotice.setToolTipText(e.getFormattedMessage());

      parseResult.addNotice(parserNotice);
    }

    return parseResult;
  }

  /**
   * Create a new parser notice.
   *
   * @param cstNode  not null
   * @param level    not null
   * @param message  not null
   * @return parser notice
   */
  private final DefaultParserNotice __newParserNotice(CstNode cstNode, ParserNotice.Level level, String message) {
    return __newParserNotice(cstNode, level, message, message);
  }

  /**
   * Create a new parser notice.
   *
   * @param cstNode  not null
   * @param level    not null
   * @param message  not null
   * @param tooltipText not null
   * @return parser notice
   */
  private final DefaultParserNotice __newParserNotice(CstNode cstNode, ParserNotice.Level level, String message, String tooltipText) {
    // Length is stop minus start plus one, so start 10 and stop 14 give 5 characters. A node whose
    // stop is not after its start gets length 1, so the mark still shows.
    DefaultParserNotice notice = new DefaultParserNotice(
        this,
        message,
        cstNode.getStartLine() - 1, // RSyntaxTextArea counts lines from 0, the parser from 1
        cstNode.getStartIndex(),
        cstNode.getStopIndex()>cstNode.getStartIndex()?(cstNode.getStopIndex()-cstNode.getStartIndex()+1):1
    );

    // Only ERROR, INFO and WARNING take a colour from the theme. Any other level keeps the
    // notice's default colour.
    switch (level) {
      case ERROR:
        notice.setColor(UserPreference.getInstance().getTmlTheme().getErrorParserNoticeColor());
        break;

      case INFO:
        notice.setColor(UserPreference.getInstance().getTmlTheme().getInfoParserNoticeColor());
        break;

      case WARNING:
        notice.setColor(UserPreference.getInstance().getTmlTheme().getWarningParserNoticeColor());
        break;
    }

    notice.setLevel(level);

    notice.setToolTipText(tooltipText);

    if (loggerDebugEnabled)
      logger.debug("Parser notice: {}", notice);

    return notice;
  }
}
