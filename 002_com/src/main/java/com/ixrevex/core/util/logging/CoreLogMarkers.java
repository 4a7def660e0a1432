/*
 * Defines one immutable marker per core topic, all sharing the bundle name, plus a catch-all
 * marker that references them all. Other code uses these constants as keys in marker-to-level maps
 * and as the markers on log calls. AppendingLoggerImpl matches entries by marker name, treats an
 * entry named like ALL as the fallback for any unmatched marker, and skips that entry when it
 * searches for a containing marker. Registration goes through ALL alone, so a marker reaches a
 * registry only by being one of ALL's references.
 */
package com.ixrevex.core.util.logging;

/**
 * The markers of the core bundle. Static finals are initialised in textual order, so ALL, which
 * references every other marker, comes last.
 */
public final class CoreLogMarkers {

    /**
     * Registering ALL registers every marker it references.
     */
    public static void register(final LogMarkerRegistry registry) {
        // The class is fully initialised before this static method runs, so ALL and each marker it
        // references already exist when they are registered.
        registry.registerLogMarker(ALL);
    }

    /**
     * Only static members exist here, and the private constructor prevents instances.
     */
    private CoreLogMarkers() {
    }

    /**
     * A static final String set from a literal is a compile-time constant, so the markers below
     * read its value whatever its position in the class.
     */
    private static final String BUNDLE_NAME = "ixrevex-core";

    /**
     * Each marker is built from the bundle name and a name string equal to its field name, and
     * that string is what level map lookups compare. Renaming the field without changing the
     * string therefore leaves existing map entries working, while changing the string breaks them.
     */
    public static final TsLogMarker ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "ACTION");
    public static final TsLogMarker ARCHIVER = new TsImmutableLogMarker(BUNDLE_NAME, "ARCHIVER");
    public static final TsLogMarker AT = new TsImmutableLogMarker(BUNDLE_NAME, "AT");
    public static final TsLogMarker BS = new TsImmutableLogMarker(BUNDLE_NAME, "BS");
    public static final TsLogMarker BUNDLE = new TsImmutableLogMarker(BUNDLE_NAME, "BUNDLE");
    /**
     * Declaration order among these markers has no effect on lookups; only ALL must follow them
     * all.
     */
    public static final TsLogMarker CALC_AST_TO_TS_OBJECT_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "CALC_AST_TO_TS_OBJECT_TRANSFORMER");
    public static final TsLogMarker CALC_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "CALC_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker CALC_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "CALC_LEXER");
    public static final TsLogMarker CALC_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "CALC_PARSER");
    public static final TsLogMarker CALL = new TsImmutableLogMarker(BUNDLE_NAME, "CALL");
    public static final TsLogMarker CALL_AST_TO_TS_OBJECT_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "CALL_AST_TO_TS_OBJECT_TRANSFORMER");
    public static final TsLogMarker CALL_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "CALL_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker CALL_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "CALL_LEXER");
    public static final TsLogMarker CALL_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "CALL_PARSER");
    public static final TsLogMarker CLASS_LOADER = new TsImmutableLogMarker(BUNDLE_NAME, "CLASS_LOADER");
    public static final TsLogMarker COMPILER_WARNING = new TsImmutableLogMarker(BUNDLE_NAME, "COMPILER_WARNING");
    public static final TsLogMarker CONFIGURATION = new TsImmutableLogMarker(BUNDLE_NAME, "CONFIGURATION");
    public static final TsLogMarker CRLF = new TsImmutableLogMarker(BUNDLE_NAME, "CRLF");
    public static final TsLogMarker DATA_SOURCE = new TsImmutableLogMarker(BUNDLE_NAME, "DATA_SOURCE");
    public static final TsLogMarker DATE_TIME = new TsImmutableLogMarker(BUNDLE_NAME, "DATE_TIME");
    public static final TsLogMarker DQ = new TsImmutableLogMarker(BUNDLE_NAME, "DQ");
    public static final TsLogMarker ENCODER = new TsImmutableLogMarker(BUNDLE_NAME, "ENCODER");
    public static final TsLogMarker EXCEPTION = new TsImmutableLogMarker(BUNDLE_NAME, "EXCEPTION");
    public static final TsLogMarker FALSE = new TsImmutableLogMarker(BUNDLE_NAME, "FALSE");
    public static final TsLogMarker FILE_RESOURCE_CACHE = new TsImmutableLogMarker(BUNDLE_NAME, "FILE_RESOURCE_CACHE");
    public static final TsLogMarker FILE_RESOURCE_LOADER = new TsImmutableLogMarker(BUNDLE_NAME, "FILE_RESOURCE_LOADER");
    public static final TsLogMarker HTTP_CLIENT = new TsImmutableLogMarker(BUNDLE_NAME, "HTTP_CLIENT");
    /**
     * A marker added to this list must also be added to ALL's references below, or register will
     * not register it, although an ALL entry in a level map still covers it by name.
     */
    public static final TsLogMarker INTERPRETER = new TsImmutableLogMarker(BUNDLE_NAME, "INTERPRETER");
    public static final TsLogMarker LITERALBLOCK = new TsImmutableLogMarker(BUNDLE_NAME, "LITERALBLOCK");
    public static final TsLogMarker LITERALTML = new TsImmutableLogMarker(BUNDLE_NAME, "LITERALTML");
    public static final TsLogMarker METHOD = new TsImmutableLogMarker(BUNDLE_NAME, "METHOD");
    public static final TsLogMarker NULL = new TsImmutableLogMarker(BUNDLE_NAME, "NULL");
    public static final TsLogMarker NUMBER_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "NUMBER_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker NUMBER_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "NUMBER_LEXER");
    public static final TsLogMarker NUMBER_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "NUMBER_PARSER");
    /**
     * A marker used on log calls but missing from a level map is still judged by any entry whose
     * marker references it, so grouping markers under a referencing marker can set one level for
     * the whole group.
     */
    public static final TsLogMarker SCOPE = new TsImmutableLogMarker(BUNDLE_NAME, "SCOPE");
    public static final TsLogMarker SERVER = new TsImmutableLogMarker(BUNDLE_NAME, "SERVER");
    public static final TsLogMarker SQ = new TsImmutableLogMarker(BUNDLE_NAME, "SQ");
    public static final TsLogMarker SQL99_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "SQL99_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker SQL99_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "SQL99_LEXER");
    public static final TsLogMarker SQL99_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "SQL99_PARSER");
    public static final TsLogMarker TML_AST_TO_TS_OBJECT_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "TML_AST_TO_TS_OBJECT_TRANSFORMER");
    public static final TsLogMarker TML_COMPILER_WARNING = new TsImmutableLogMarker(BUNDLE_NAME, "TML_COMPILER_WARNING");
    public static final TsLogMarker TML_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "TML_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker TML_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "TML_LEXER");
    public static final TsLogMarker TML_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "TML_PARSER");
    /**
     * TRUE, FALSE, NULL, UNDEFINED and UNKNOWN are ordinary markers here and are matched by name
     * like any other.
     */
    public static final TsLogMarker TRUE = new TsImmutableLogMarker(BUNDLE_NAME, "TRUE");
    public static final TsLogMarker UNDEFINED = new TsImmutableLogMarker(BUNDLE_NAME, "UNDEFINED");
    public static final TsLogMarker UNKNOWN = new TsImmutableLogMarker(BUNDLE_NAME, "UNKNOWN");
    public static final TsLogMarker USER = new TsImmutableLogMarker(BUNDLE_NAME, "USER");
    public static final TsLogMarker VARIABLES = new TsImmutableLogMarker(BUNDLE_NAME, "VARIABLES");
    public static final TsLogMarker VARIABLE_AST_TO_TS_OBJECT_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "VARIABLE_AST_TO_TS_OBJECT_TRANSFORMER");
    public static final TsLogMarker VARIABLE_CST_TO_AST_TRANSFORMER = new TsImmutableLogMarker(BUNDLE_NAME, "VARIABLE_CST_TO_AST_TRANSFORMER");
    public static final TsLogMarker VARIABLE_LEXER = new TsImmutableLogMarker(BUNDLE_NAME, "VARIABLE_LEXER");
    /**
     * This must stay the last marker declared above ALL; a field declared below ALL would still be
     * null when ALL's builder reads it during class initialisation.
     */
    public static final TsLogMarker VARIABLE_PARSER = new TsImmutableLogMarker(BUNDLE_NAME, "VARIABLE_PARSER");

    /**
     * The catch-all marker: a level map entry under its name applies to every marker that has no
     * entry of its own, including the markers of other bundles.
     */
    public static final TsLogMarker ALL = TsImmutableLogMarker.builder(BUNDLE_NAME, "ALL")
        .addReferences(ACTION, ARCHIVER, AT, BS,
                       BUNDLE, CALC_AST_TO_TS_OBJECT_TRANSFORMER, CALC_CST_TO_AST_TRANSFORMER, CALC_LEXER,
                       CALC_PARSER, CALL, CALL_AST_TO_TS_OBJECT_TRANSFORMER, CALL_CST_TO_AST_TRANSFORMER,
                       CALL_LEXER, CALL_PARSER, CLASS_LOADER, COMPILER_WARNING,
                       CONFIGURATION, CRLF, DATA_SOURCE, DATE_TIME,
                       DQ, ENCODER, EXCEPTION, FALSE,
                       FILE_RESOURCE_CACHE, FILE_RESOURCE_LOADER, HTTP_CLIENT, INTERPRETER,
                       LITERALBLOCK, LITERALTML, METHOD, NULL,
                       NUMBER_CST_TO_AST_TRANSFORMER, NUMBER_LEXER, NUMBER_PARSER, SCOPE,
                       SERVER, SQ, SQL99_CST_TO_AST_TRANSFORMER, SQL99_LEXER,
                       SQL99_PARSER, TML_AST_TO_TS_OBJECT_TRANSFORMER, TML_COMPILER_WARNING, TML_CST_TO_AST_TRANSFORMER,
                       TML_LEXER, TML_PARSER, TRUE, UNDEFINED,
                       UNKNOWN, USER, VARIABLES, VARIABLE_AST_TO_TS_OBJECT_TRANSFORMER,
                       VARIABLE_CST_TO_AST_TRANSFORMER, VARIABLE_LEXER, VARIABLE_PARSER)
        .build();

}
