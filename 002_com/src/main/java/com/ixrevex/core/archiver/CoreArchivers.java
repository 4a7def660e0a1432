/*
 * Defines the numeric IDs of the core archivers and a single entry point, register, that hands
 * each core archiver to an ArchiverRegistry. Most archivers come from a static getArchiverStatic()
 * on the class they serve. The one for RESULT_SET_ARRAY is built here as an anonymous
 * TsArrayArchiver that changes only the ID it reports. register keeps no state of its own, so each
 * call registers the full set again on whatever registry it is given; the class itself cannot be
 * instantiated.
 */
package com.ixrevex.core.archiver;

import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsAbstractBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsArgsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsBlockActualParameter;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsSingleReturnType;
import com.ixrevex.core.lang.call.TsStaticReturnType;
import com.ixrevex.core.lang.call.TsThisReturnType;
import com.ixrevex.core.lang.call.TsVariableReturnType;
import com.ixrevex.core.lang.call.TsVoidReturnType;
import com.ixrevex.core.lang.function.TsFunction;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsResultSetArrayColumnKey;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.TsMutableMap;
import com.ixrevex.core.util.TsMutableMultimap;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;
import com.ixrevex.core.util.TsQueue;
import com.ixrevex.core.util.TsStack;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicInteger;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicLong;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.core.util.regex.TsRegexPattern;
import com.ixrevex.core.xml.dom.TsDomDocument;

/**
 * Contains IDs of core archivers and {@link #register(ArchiverRegistry)} to register them.
 */
public final class CoreArchivers {
  /**
   * Each ID is an int compile-time constant, so it can be used in switch labels or returned
   * straight from getId, as the anonymous archiver in register does. The values run from 1 to 69
   * and no two constants share a number. 14 has no constant, and the deprecated constants still
   * hold their numbers, so a new ID has to take 70 or above to stay unique.
   */
  public static final class Ids {
    // from 1 to 9
    public static final int ARRAY                                  =  1,
                            BOOLEAN                                =  2,
                            COMPILED_TML_STRING_RESOURCE           =  3,
                            DATA_SOURCE_PARAMETERS                 =  4,
                            DATE_TIME                              =  5,
                            DATE_TIME_FORMATTER                    =  6,
                            DOM_DOCUMENT                           =  7,
                            GLOB_PATTERN                           =  8,
                            IMMUTABLE_ORDERED_LIST                 =  9;
    // from 10 to 14
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_IMMUTABLE_MAP   = 10;
    /**
     * Deprecated IDs such as 10 and 11 stay declared so their numbers remain taken. register does
     * not reference either of them; RESULT_SET_ARRAY is the only deprecated ID it references.
     */
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_IMMUTABLE_MULTIMAP = 11;
    /**
     * INSTANCE and LOG_FORMAT take 12 and 13 after the two deprecated IDs. No constant uses 14, so
     * the next group starts at 15.
     */
    public static final int            INSTANCE                        = 12,
                                       LOG_FORMAT                      = 13;
    // from 15 to 18
    public static final int            MUTABLE_ORDERED_LIST                  = 15;
    /**
     * The three IDs from 16 to 18 are all deprecated, and in register the TsMutableOrderedList
     * call is followed directly by the TsNull call.
     */
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_MUTABLE_MAP     = 16;
    /**
     * Still declared, though register names no archiver for it. Code that compares IDs with this
     * constant keeps compiling, with a deprecation warning.
     */
    @Deprecated public static final int MUTABLE_MEM_SCOPE_STORE                 = 17;
    /**
     * Last of the deprecated run 16 to 18, so NULL at 19 is the next ID in use.
     */
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_MUTABLE_MULTIMAP = 18;
    // from 19 to 24
    public static final int            NULL                            = 19,
                                       NUMBER                          = 20;
    /**
     * Unlike the other deprecated IDs, this one is still given an archiver in register: an
     * anonymous TsArrayArchiver that reports 21 from getId and keeps the array archiver's other
     * behavior.
     */
    @Deprecated public static final int RESULT_SET_ARRAY                   = 21;
    /**
     * This comma-separated declaration continues past the range comment below, so
     * INTERPRETED_VARIABLE through ZONE_ID belong to the same statement and end at ZONE_ID = 29.
     */
    public static final int            RESULT_SET_ARRAY_COLUMN_KEY     = 22,
                                       SCOPE_ENTRY                     = 23,
                                       STRING                          = 24,
    // from 25 to 29
                                       INTERPRETED_VARIABLE            = 25,
                                       UNDEFINED                       = 26,
                                       LOG_MARKER                      = 27,
                                       LOG_LEVEL                       = 28,
                                       ZONE_ID                         = 29;
    // from 30 to 37
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_IMMUTABLE_MAP = 30;
    /**
     * The whole block from 30 to 37 is deprecated, and none of these numbers is referenced in
     * register.
     */
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_MUTABLE_MAP   = 31;
    /**
     * Declared after the two map IDs, so the multimap entries in this block take 32 and 33.
     */
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_IMMUTABLE_MULTIMAP = 32;
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_MUTABLE_MULTIMAP = 33;
    /**
     * The four set IDs, 34 to 37, close the deprecated block, and VERSION resumes numbering at 38.
     */
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_IMMUTABLE_SET   = 34;
    @Deprecated public static final int CASE_AND_TYPE_SENSITIVE_MUTABLE_SET     = 35;
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_IMMUTABLE_SET = 36;
    @Deprecated public static final int CASE_AND_TYPE_INSENSITIVE_MUTABLE_SET   = 37;
    // from 38 to ...
    public static final int            VERSION                       = 38,
                                       IMMUTABLE_UNORDERED_LIST      = 39,
                                       MUTABLE_UNORDERED_LIST        = 40,
                                       IMMUTABLE_MAP                 = 41,
                                       MUTABLE_MAP                   = 42,
                                       IMMUTABLE_MULTIMAP            = 43,
                                       MUTABLE_MULTIMAP              = 44,
                                       CREDENTIALS                   = 45,
                                       QUEUE                         = 46,
                                       STACK                         = 47,
                                       ATOMIC_INTEGER                = 48,
                                       ATOMIC_LONG                   = 49,
                                       FUNCTION                      = 50,
                                       BLOCK                         = 51,
                                       VOID_RETURN_TYPE              = 52,
                                       SINGLE_RETURN_TYPE            = 53,
                                       MULTI_RETURN_TYPE             = 54,
                                       ARGS_FORMAL_PARAMETER         = 55,
                                       ARGS_KWDS_FORMAL_PARAMETER    = 56,
                                       BLOCK_FORMAL_PARAMETER        = 57,
                                       GENERIC_FORMAL_PARAMETER      = 58,
                                       KWDS_FORMAL_PARAMETER         = 59,
                                       COMPILED_TAG_CALL             = 60,
                                       STATIC_RETURN_TYPE            = 61,
                                       VARIABLE_RETURN_TYPE          = 62,
                                       BYTE_BUFFER                   = 63,
                                       BLOCK_ACTUAL_PARAMETER        = 64,
                                       NAMED_ACTUAL_PARAMETER        = 65,
                                       POSITIONAL_ACTUAL_PARAMETER   = 66,
                                       CHARSET                       = 67,
                                       THIS_RETURN_TYPE              = 68,
                                       REGEX_PATTERN                 = 69;
  }
  
  /**
   * Registers archivers of core library classes.
   * 
   * @param registry registry to register archivers in
   */
  public static void register(final ArchiverRegistry registry) {
    // Each call passes one archiver to the registry. The calls are listed in the same order as the
    // matching names in Ids, from ARRAY at 1 up to REGEX_PATTERN at 69.
    registry.registerArchiver(TsArray.getArchiverStatic());
    registry.registerArchiver(TsBoolean.getArchiverStatic());
    registry.registerArchiver(TsCompiledTmlString.getArchiverStatic());
    registry.registerArchiver(TsDataSourceParameters.getArchiverStatic());
    registry.registerArchiver(TsDateTime.getArchiverStatic());
    registry.registerArchiver(TsDateTimeFormatter.getArchiverStatic());
    registry.registerArchiver(TsDomDocument.getArchiverStatic());
    registry.registerArchiver(TsGlobPattern.getArchiverStatic());
    registry.registerArchiver(TsImmutableOrderedList.getArchiverStatic());
    // In the Ids order this is where the deprecated 10 and 11 are passed over; neither has a call
    // of its own here.
    registry.registerArchiver(TsInstance.getArchiverStatic());
    registry.registerArchiver(TsLogFormat.getArchiverStatic());
    registry.registerArchiver(TsMutableOrderedList.getArchiverStatic());
    registry.registerArchiver(TsNull.getArchiverStatic());
    registry.registerArchiver(TsNumber.getArchiverStatic());
    // The anonymous subclass overrides only getId, so a record tagged with ID 21 is decoded by the
    // same logic as the TsArray archiver.
    registry.registerArchiver(new TsArray.TsArrayArchiver() { @Override public int getId() { return Ids.RESULT_SET_ARRAY; } });
    registry.registerArchiver(TsResultSetArrayColumnKey.getArchiverStatic());
    registry.registerArchiver(TsScopeEntry.getArchiverStatic());
    registry.registerArchiver(TsString.getArchiverStatic());
    registry.registerArchiver(TsInterpretedVariable.getArchiverStatic());
    registry.registerArchiver(TsUndefined.getArchiverStatic());
    registry.registerArchiver(TsLogMarker.getArchiverStatic());
    registry.registerArchiver(TsLogLevel.getArchiverStatic());
    registry.registerArchiver(TsZoneId.getArchiverStatic());
    // The Ids sequence jumps here from ZONE_ID at 29 to VERSION at 38; the deprecated 30 to 37 get
    // no call.
    registry.registerArchiver(TsVersion.getArchiverStatic());
    registry.registerArchiver(TsImmutableUnorderedList.getArchiverStatic());
    registry.registerArchiver(TsMutableUnorderedList.getArchiverStatic());
    registry.registerArchiver(TsImmutableMap.getArchiverStatic());
    registry.registerArchiver(TsMutableMap.getArchiverStatic());
    registry.registerArchiver(TsImmutableMultimap.getArchiverStatic());
    registry.registerArchiver(TsMutableMultimap.getArchiverStatic());
    registry.registerArchiver(TsCredentials.getArchiverStatic());
    registry.registerArchiver(TsQueue.getArchiverStatic());
    registry.registerArchiver(TsStack.getArchiverStatic());
    registry.registerArchiver(TsAtomicInteger.getArchiverStatic());
    registry.registerArchiver(TsAtomicLong.getArchiverStatic());
    registry.registerArchiver(TsFunction.getArchiverStatic());
    registry.registerArchiver(TsAbstractBlock.getArchiverStatic());
    registry.registerArchiver(TsVoidReturnType.getArchiverStatic());
    registry.registerArchiver(TsSingleReturnType.getArchiverStatic());
    registry.registerArchiver(TsMultiReturnType.getArchiverStatic());
    registry.registerArchiver(TsArgsFormalParameter.getArchiverStatic());
    registry.registerArchiver(TsBlockFormalParameter.getArchiverStatic());
    registry.registerArchiver(TsArgsKwdsFormalParameter.getArchiverStatic());
    registry.registerArchiver(TsGenericFormalParameter.getArchiverStatic());
    registry.registerArchiver(TsKwdsFormalParameter.getArchiverStatic());
    registry.registerArchiver(TsCompiledTagCall.getArchiverStatic());
    registry.registerArchiver(TsStaticReturnType.getArchiverStatic());
    registry.registerArchiver(TsVariableReturnType.getArchiverStatic());
    registry.registerArchiver(TsByteBuffer.getArchiverStatic());
    registry.registerArchiver(TsBlockActualParameter.getArchiverStatic());
    registry.registerArchiver(TsNamedActualParameter.getArchiverStatic());
    registry.registerArchiver(TsPositionalActualParameter.getArchiverStatic());
    registry.registerArchiver(TsCharset.getArchiverStatic());
    registry.registerArchiver(TsThisReturnType.getArchiverStatic());
    // TsRegexPattern comes last, matching REGEX_PATTERN, the highest ID at 69. An archiver for a
    // new core type goes after it, together with a new constant.
    registry.registerArchiver(TsRegexPattern.getArchiverStatic());
  }
  
  /**
   * This class is not supposed to be instantiated
   */
  private CoreArchivers () {}
}
