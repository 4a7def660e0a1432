/*
 * Defines the immutable log markers of the ixrevex-taf bundle and registers the three compiler
 * markers with a log marker registry. Each compiler marker is built with references to the markers
 * of the lexing, parsing and transforming stages it covers. Static fields initialise in text
 * order, so each referenced stage marker must be declared above the builder that uses it.
 */
package com.ixrevex.taf;

import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

public final class TafLogMarkers {

  /**
   * Passes only the three compiler markers; stage markers such as XML_LEXER are not passed here
   * and appear only among those markers' references.
   */
  public static void register(final LogMarkerRegistry registry) {
    registry.registerLogMarkers(TAF_COMPILER,
                                TCF_COMPILER,
                                XML_COMPILER);
  }

  /**
   * Private because the class only holds static markers and the register method.
   */
  private TafLogMarkers() {
  }

  /**
   * Shared first argument of every marker, tying each one to this bundle.
   */
  private static final String BUNDLE_NAME = "ixrevex-taf";

  public static final TsLogMarker XML_LEXER
      = new TsImmutableLogMarker(BUNDLE_NAME, "XML_LEXER");

  public static final TsLogMarker XML_CST_TO_AST_TRANSFORMER
      = new TsImmutableLogMarker(BUNDLE_NAME, "XML_CST_TO_AST_TRANSFORMER");

  public static final TsLogMarker XML_PARSER
      = new TsImmutableLogMarker(BUNDLE_NAME, "XML_PARSER");

  /**
   * Groups the lexer, parser and CST-to-AST markers used for plain XML compilation.
   */
  public static final TsLogMarker XML_COMPILER
      = TsImmutableLogMarker.builder(BUNDLE_NAME, "XML_COMPILER")
          .addReferences(XML_LEXER, XML_PARSER, XML_CST_TO_AST_TRANSFORMER)
          .build();

  public static final TsLogMarker BRANCHTARGET
      = new TsImmutableLogMarker(BUNDLE_NAME, "BRANCHTARGET");

  public static final TsLogMarker TAF
      = new TsImmutableLogMarker(BUNDLE_NAME, "TAF");

  public static final TsLogMarker XML_AST_TO_TAF_AST_TRANSFORMER
      = new TsImmutableLogMarker(BUNDLE_NAME, "XML_AST_TO_TAF_AST_TRANSFORMER");

  public static final TsLogMarker TAF_AST_TO_TML_AST_TRANSFORMER
      = new TsImmutableLogMarker(BUNDLE_NAME, "TAF_AST_TO_TML_AST_TRANSFORMER");

  /**
   * Adds the TAF-specific stages and the core TML-to-object transformer marker to the shared XML
   * stages.
   */
  public static final TsLogMarker TAF_COMPILER
      = TsImmutableLogMarker.builder(BUNDLE_NAME, "TAF_COMPILER")
          .addReferences(BRANCHTARGET, TAF, XML_LEXER, XML_PARSER, XML_CST_TO_AST_TRANSFORMER,
                         XML_AST_TO_TAF_AST_TRANSFORMER, TAF_AST_TO_TML_AST_TRANSFORMER,
                         CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER)
          .build();

  public static final TsLogMarker CLASS
      = new TsImmutableLogMarker(BUNDLE_NAME, "CLASS");

  public static final TsLogMarker TCF
      = new TsImmutableLogMarker(BUNDLE_NAME, "TCF");

  public static final TsLogMarker XML_AST_TO_TCF_AST_TRANSFORMER
      = new TsImmutableLogMarker(BUNDLE_NAME, "XML_AST_TO_TCF_AST_TRANSFORMER");

  public static final TsLogMarker TCF_AST_TO_TML_AST_TRANSFORMER
      = new TsImmutableLogMarker(BUNDLE_NAME, "TCF_AST_TO_TML_AST_TRANSFORMER");

  /**
   * Mirrors TAF_COMPILER, with CLASS, TCF and the TCF transformers in place of the TAF-specific
   * markers.
   */
  public static final TsLogMarker TCF_COMPILER
      = TsImmutableLogMarker.builder(BUNDLE_NAME, "TCF_COMPILER")
          .addReferences(CLASS, TCF, XML_LEXER, XML_PARSER, XML_CST_TO_AST_TRANSFORMER,
                         XML_AST_TO_TCF_AST_TRANSFORMER, TCF_AST_TO_TML_AST_TRANSFORMER,
                         CoreLogMarkers.TML_AST_TO_TS_OBJECT_TRANSFORMER)
          .build();

}
