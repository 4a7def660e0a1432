/*
 * Defines the log markers for the ixrevex-stl bundle and arranges them in a three-level tree:
 * single markers, then about three dozen group markers that each reference a block of singles,
 * then one root, ALL_TAGS, that references every group. register passes only that root to a
 * LogMarkerRegistry. Static fields initialize top to bottom, so each group is declared below the
 * singles it names and ALL_TAGS below all the groups. register can name ALL_TAGS even though it
 * appears much later, because a static method runs only after the class has finished initializing.
 * The class keeps no state of its own, and the Lombok-generated private constructor stops it from
 * being instantiated, so its members are always reached statically.
 */
package com.ixrevex.stl;

import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * <p>
 *   The markers for the STL's namespace.
 * </p>
 */
@NoArgsConstructor( access = AccessLevel.PRIVATE )
public final class StlLogMarkers {
    /**
     * Passes only the root group to the registry. ALL_TAGS is declared far below this method, but
     * it is already built here: calling a static method first completes class initialization, and
     * that runs every field initializer in the file. A null registry throws NullPointerException
     * before anything is registered. Whether the groups and singles reachable from ALL_TAGS are
     * registered too depends on how registerLogMarker handles references, not on this class.
     */
    public static void register( final LogMarkerRegistry registry ) {
        registry.registerLogMarker( ALL_TAGS );
    }
    /**
     * Bundle name passed as the first argument of every marker in the class, so they all share one
     * namespace. It is a static final String set from a literal, which makes it a compile-time
     * constant. That is why its place below register, and its order relative to the markers, has
     * no effect on initialization.
     */
    private static final String BUNDLE_NAME = "ixrevex-stl";
    /**
     * Array markers. Each single marker pairs BUNDLE_NAME with its own name string. The seventeen
     * declared from here down to UNION are exactly the references of ARRAY_TAGS. A new array
     * marker must therefore be added both here and to that group's list before it can be reached
     * through the group.
     */
    public static final TsLogMarker ADDROWS = new TsImmutableLogMarker( BUNDLE_NAME, "ADDROWS" );
    public static final TsLogMarker ARRAYTODOM = new TsImmutableLogMarker( BUNDLE_NAME, "ARRAYTODOM" );
    public static final TsLogMarker ARRAYTOTEXT = new TsImmutableLogMarker( BUNDLE_NAME, "ARRAYTOTEXT" );
    public static final TsLogMarker ARRAYTOXML = new TsImmutableLogMarker( BUNDLE_NAME, "ARRAYTOXML" );
    public static final TsLogMarker DELROWS = new TsImmutableLogMarker( BUNDLE_NAME, "DELROWS" );
    public static final TsLogMarker DISTINCT = new TsImmutableLogMarker( BUNDLE_NAME, "DISTINCT" );
    /**
     * The name string given to this marker is FILTER, while the Java field is FILTERARRAY. Code in
     * this program refers to it by the field, but the marker itself carries FILTER.
     */
    public static final TsLogMarker FILTERARRAY = new TsImmutableLogMarker( BUNDLE_NAME, "FILTER" );
    public static final TsLogMarker IDENTITY = new TsImmutableLogMarker( BUNDLE_NAME, "IDENTITY" );
    public static final TsLogMarker INTERSECT = new TsImmutableLogMarker( BUNDLE_NAME, "INTERSECT" );
    public static final TsLogMarker MERGEARRAYS = new TsImmutableLogMarker( BUNDLE_NAME, "MERGEARRAYS" );
    public static final TsLogMarker MERGECOLS = new TsImmutableLogMarker( BUNDLE_NAME, "MERGECOLS" );
    public static final TsLogMarker NUMCOLS = new TsImmutableLogMarker( BUNDLE_NAME, "NUMCOLS" );
    public static final TsLogMarker NUMROWS = new TsImmutableLogMarker( BUNDLE_NAME, "NUMROWS" );
    public static final TsLogMarker SORT = new TsImmutableLogMarker( BUNDLE_NAME, "SORT" );
    public static final TsLogMarker SORTARRAY = new TsImmutableLogMarker( BUNDLE_NAME, "SORTARRAY" );
    public static final TsLogMarker TRANSPOSE = new TsImmutableLogMarker( BUNDLE_NAME, "TRANSPOSE" );
    public static final TsLogMarker UNION = new TsImmutableLogMarker( BUNDLE_NAME, "UNION" );

    /**
     * Group marker made with the builder rather than the constructor: it takes the same bundle and
     * its own name, then the markers it references, then build. It must stay below all seventeen
     * members. A static field that appears later cannot be named here by simple name, and a
     * qualified reference to it would read null at this point of initialization.
     */
    public static final TsLogMarker ARRAY_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ARRAY_TAGS" )
                                                                     .addReferences( ADDROWS, ARRAYTODOM, ARRAYTOTEXT, ARRAYTOXML, DELROWS,
                                                                                     DISTINCT, FILTERARRAY, IDENTITY, INTERSECT, MERGEARRAYS,
                                                                                     MERGECOLS, NUMCOLS, NUMROWS, SORT, SORTARRAY, TRANSPOSE,
                                                                                     UNION ).build( );

    /**
     * Assertion markers. The six from ASSERTEMPTY to ASSERTTRUE are the whole membership of
     * ASSERTION_TAGS, so a new assertion marker also needs an entry in that group.
     */
    public static final TsLogMarker ASSERTEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTEMPTY" );
    public static final TsLogMarker ASSERTEQUALS = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTEQUALS" );
    public static final TsLogMarker ASSERTFALSE = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTFALSE" );
    public static final TsLogMarker ASSERTNOTEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTNOTEMPTY" );
    public static final TsLogMarker ASSERTNOTEQUALS = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTNOTEQUALS" );
    public static final TsLogMarker ASSERTTRUE = new TsImmutableLogMarker( BUNDLE_NAME, "ASSERTTRUE" );

    /**
     * Lists the six assertion markers in the same alphabetical order as their declarations, so the
     * two lists can be checked against each other line by line.
     */
    public static final TsLogMarker ASSERTION_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ASSERTION_TAGS" )
                                                                         .addReferences( ASSERTEMPTY, ASSERTEQUALS, ASSERTFALSE, ASSERTNOTEMPTY,
                                                                                         ASSERTNOTEQUALS, ASSERTTRUE ).build( );

    /**
     * CALC and REGEX are the only members of CALC_TAGS. COMPILEREGEX is declared much further down
     * and belongs to TML_TAGS instead, so a search by group for regex-related markers has to look
     * in both groups.
     */
    public static final TsLogMarker CALC = new TsImmutableLogMarker( BUNDLE_NAME, "CALC" );
    public static final TsLogMarker REGEX = new TsImmutableLogMarker( BUNDLE_NAME, "REGEX" );

    /**
     * Two references, both declared just above, which satisfies the rule that a group's members
     * are initialized before the group is built.
     */
    public static final TsLogMarker CALC_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "CALC_TAGS" )
                                                                    .addReferences( CALC, REGEX ).build( );

    /**
     * Call markers, fourteen from here to WEBCALL. CALL carries the name string STL_CALL rather
     * than CALL, and FUNCTION in the constructor block carries STL_FUNCTION. In both cases the
     * string keeps an STL_ prefix that the field name drops.
     */
    public static final TsLogMarker CALL = new TsImmutableLogMarker( BUNDLE_NAME, "STL_CALL" );
    public static final TsLogMarker CALLMETHOD = new TsImmutableLogMarker( BUNDLE_NAME, "CALLMETHOD" );
    public static final TsLogMarker CALLMETHODS = new TsImmutableLogMarker( BUNDLE_NAME, "CALLMETHODS" );
    public static final TsLogMarker EVAL = new TsImmutableLogMarker( BUNDLE_NAME, "EVAL" );
    public static final TsLogMarker EXCLUDE = new TsImmutableLogMarker( BUNDLE_NAME, "EXCLUDE" );
    public static final TsLogMarker EXEC = new TsImmutableLogMarker( BUNDLE_NAME, "EXEC" );
    public static final TsLogMarker PARAM = new TsImmutableLogMarker( BUNDLE_NAME, "PARAM" );
    public static final TsLogMarker PARAMS = new TsImmutableLogMarker( BUNDLE_NAME, "PARAMS" );
    public static final TsLogMarker RETURN = new TsImmutableLogMarker( BUNDLE_NAME, "RETURN" );
    public static final TsLogMarker RETURNTYPE = new TsImmutableLogMarker( BUNDLE_NAME, "RETURNTYPE" );
    public static final TsLogMarker SCRIPT = new TsImmutableLogMarker( BUNDLE_NAME, "SCRIPT" );
    public static final TsLogMarker SLEEP = new TsImmutableLogMarker( BUNDLE_NAME, "SLEEP" );
    public static final TsLogMarker SUPER = new TsImmutableLogMarker( BUNDLE_NAME, "SUPER" );
    public static final TsLogMarker WEBCALL = new TsImmutableLogMarker( BUNDLE_NAME, "WEBCALL" );

    /**
     * Fourteen references, matching the call block above one for one and in the same order. Like
     * every group here, it is only initialized correctly because all fourteen fields come earlier
     * in the file.
     */
    public static final TsLogMarker CALL_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "CALL_TAGS" )
                                                                    .addReferences( CALL, CALLMETHOD, CALLMETHODS, EVAL, EXCLUDE, EXEC, PARAM,
                                                                                    PARAMS, RETURN, RETURNTYPE, SCRIPT, SLEEP, SUPER, WEBCALL )
                                                                    .build( );

    /**
     * Class markers. INSTANCEOF and METHODNAME are the only members of CLASS_TAGS. CLASSNAME and
     * the class-file markers belong to ENVIRONMENT_TAGS instead.
     */
    public static final TsLogMarker INSTANCEOF = new TsImmutableLogMarker( BUNDLE_NAME, "INSTANCEOF" );
    public static final TsLogMarker METHODNAME = new TsImmutableLogMarker( BUNDLE_NAME, "METHODNAME" );

    /**
     * Two-member group built from the pair declared just above it.
     */
    public static final TsLogMarker CLASS_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "CLASS_TAGS" )
                                                                     .addReferences( INSTANCEOF, METHODNAME ).build( );

    /**
     * Constructor markers, nineteen from ARRAY to UUID. Several share a name with a later group:
     * LIST, MAP, STACK, QUEUE and TREENODE. These singles belong to CONSTRUCTOR_TAGS only.
     * LIST_TAGS, MAP_TAGS, STACKQUEUE_TAGS and TREENODE_TAGS each hold different markers, so a
     * lookup by group does not find these singles there.
     */
    public static final TsLogMarker ARRAY = new TsImmutableLogMarker( BUNDLE_NAME, "ARRAY" );
    public static final TsLogMarker BEAN = new TsImmutableLogMarker( BUNDLE_NAME, "BEAN" );
    public static final TsLogMarker CLONE = new TsImmutableLogMarker( BUNDLE_NAME, "CLONE" );
    public static final TsLogMarker CREATEOBJECT = new TsImmutableLogMarker( BUNDLE_NAME, "CREATEOBJECT" );
    /**
     * EMAIL belongs to CONSTRUCTOR_TAGS. EMAIL_TAGS further down references only EMAILSESSION, so
     * the two email-named markers sit in different groups.
     */
    public static final TsLogMarker EMAIL = new TsImmutableLogMarker( BUNDLE_NAME, "EMAIL" );
    /**
     * Carries the name string STL_FUNCTION while the field is FUNCTION, following the same prefix
     * pattern as CALL.
     */
    public static final TsLogMarker FUNCTION = new TsImmutableLogMarker( BUNDLE_NAME, "STL_FUNCTION" );
    public static final TsLogMarker INSTANCE = new TsImmutableLogMarker( BUNDLE_NAME, "INSTANCE" );
    public static final TsLogMarker LIST = new TsImmutableLogMarker( BUNDLE_NAME, "LIST" );
    public static final TsLogMarker LOADINGCACHE = new TsImmutableLogMarker( BUNDLE_NAME, "LOADINGCACHE" );
    public static final TsLogMarker MACRO = new TsImmutableLogMarker( BUNDLE_NAME, "MACRO" );
    public static final TsLogMarker MAP = new TsImmutableLogMarker( BUNDLE_NAME, "MAP" );
    public static final TsLogMarker MULTIMAP = new TsImmutableLogMarker( BUNDLE_NAME, "MULTIMAP" );
    public static final TsLogMarker OBJECT = new TsImmutableLogMarker( BUNDLE_NAME, "OBJECT" );
    public static final TsLogMarker PARSEDATETIME = new TsImmutableLogMarker( BUNDLE_NAME, "PARSEDATETIME" );
    public static final TsLogMarker QUEUE = new TsImmutableLogMarker( BUNDLE_NAME, "QUEUE" );
    public static final TsLogMarker SET = new TsImmutableLogMarker( BUNDLE_NAME, "SET" );
    public static final TsLogMarker STACK = new TsImmutableLogMarker( BUNDLE_NAME, "STACK" );
    public static final TsLogMarker TREENODE = new TsImmutableLogMarker( BUNDLE_NAME, "TREENODE" );
    public static final TsLogMarker UUID = new TsImmutableLogMarker( BUNDLE_NAME, "UUID" );

    /**
     * Nineteen references covering the whole constructor block, ARRAY through UUID, in declaration
     * order.
     */
    public static final TsLogMarker CONSTRUCTOR_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "CONSTRUCTOR_TAGS" )
                                                                           .addReferences( ARRAY, BEAN, CLONE, CREATEOBJECT, EMAIL, FUNCTION,
                                                                                           INSTANCE, LIST, LOADINGCACHE, MACRO, MAP, MULTIMAP,
                                                                                           OBJECT, PARSEDATETIME, QUEUE, SET, STACK, TREENODE,
                                                                                           UUID ).build( );

    /**
     * Database markers, thirteen from BIND to TRANSACTION. They are grouped by DATABASE_TAGS.
     * DSNUM and DSTYPE, which share the DS prefix, sit in the removed block further down instead.
     */
    public static final TsLogMarker BIND = new TsImmutableLogMarker( BUNDLE_NAME, "BIND" );
    public static final TsLogMarker BOUNDVALS = new TsImmutableLogMarker( BUNDLE_NAME, "BOUNDVALS" );
    public static final TsLogMarker COMMIT = new TsImmutableLogMarker( BUNDLE_NAME, "COMMIT" );
    public static final TsLogMarker DATASOURCE = new TsImmutableLogMarker( BUNDLE_NAME, "DATASOURCE" );
    public static final TsLogMarker DBMS = new TsImmutableLogMarker( BUNDLE_NAME, "DBMS" );
    public static final TsLogMarker DSDATE = new TsImmutableLogMarker( BUNDLE_NAME, "DSDATE" );
    public static final TsLogMarker DSTIME = new TsImmutableLogMarker( BUNDLE_NAME, "DSTIME" );
    public static final TsLogMarker DSTIMESTAMP = new TsImmutableLogMarker( BUNDLE_NAME, "DSTIMESTAMP" );
    public static final TsLogMarker NUMAFFECTED = new TsImmutableLogMarker( BUNDLE_NAME, "NUMAFFECTED" );
    public static final TsLogMarker QUERY = new TsImmutableLogMarker( BUNDLE_NAME, "QUERY" );
    public static final TsLogMarker ROLLBACK = new TsImmutableLogMarker( BUNDLE_NAME, "ROLLBACK" );
    public static final TsLogMarker SQL = new TsImmutableLogMarker( BUNDLE_NAME, "SQL" );
    public static final TsLogMarker TRANSACTION = new TsImmutableLogMarker( BUNDLE_NAME, "TRANSACTION" );

    /**
     * Thirteen references, one per database marker above.
     */
    public static final TsLogMarker DATABASE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "DATABASE_TAGS" )
                                                                        .addReferences( BIND, BOUNDVALS, COMMIT, DATASOURCE, DBMS, DSDATE,
                                                                                        DSTIME, DSTIMESTAMP, NUMAFFECTED, QUERY, ROLLBACK, SQL,
                                                                                        TRANSACTION ).build( );



    /**
     * Date and time markers, fourteen from ADDTIME to TSTOSECS. All of them are members of
     * DATE_TIME_TAGS. PARSEDATETIME is declared in the constructor block and belongs to
     * CONSTRUCTOR_TAGS.
     */
    public static final TsLogMarker ADDTIME = new TsImmutableLogMarker( BUNDLE_NAME, "ADDTIME" );
    public static final TsLogMarker CURRENTDATE = new TsImmutableLogMarker( BUNDLE_NAME, "CURRENTDATE" );
    public static final TsLogMarker CURRENTTIME = new TsImmutableLogMarker( BUNDLE_NAME, "CURRENTTIME" );
    public static final TsLogMarker CURRENTTIMESTAMP = new TsImmutableLogMarker( BUNDLE_NAME, "CURRENTTIMESTAMP" );
    public static final TsLogMarker DATEDIFF = new TsImmutableLogMarker( BUNDLE_NAME, "DATEDIFF" );
    public static final TsLogMarker DATETOSECS = new TsImmutableLogMarker( BUNDLE_NAME, "DATETOSECS" );
    public static final TsLogMarker DAYS = new TsImmutableLogMarker( BUNDLE_NAME, "DAYS" );
    public static final TsLogMarker SECSTODATE = new TsImmutableLogMarker( BUNDLE_NAME, "SECSTODATE" );
    public static final TsLogMarker SECSTOTIME = new TsImmutableLogMarker( BUNDLE_NAME, "SECTOTIME" );
    public static final TsLogMarker SECSTOTS = new TsImmutableLogMarker( BUNDLE_NAME, "SECSTOTS" );
    public static final TsLogMarker TIMETOSECS = new TsImmutableLogMarker( BUNDLE_NAME, "TIMETOSECS" );
    public static final TsLogMarker TOGMT = new TsImmutableLogMarker( BUNDLE_NAME, "TOGMT" );
    public static final TsLogMarker TOUTC = new TsImmutableLogMarker( BUNDLE_NAME, "TOUTC" );
    public static final TsLogMarker TSTOSECS = new TsImmutableLogMarker( BUNDLE_NAME, "TSTOSECS" );

    /**
     * Fourteen references, one per date and time marker above.
     */
    public static final TsLogMarker DATE_TIME_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "DATE_TIME_TAGS" )
                                                                         .addReferences( ADDTIME, CURRENTDATE, CURRENTTIME, CURRENTTIMESTAMP,
                                                                                         DATEDIFF, DATETOSECS, DAYS, SECSTODATE, SECSTOTIME,
                                                                                         SECSTOTS, TIMETOSECS, TOGMT, TOUTC, TSTOSECS )
                                                                         .build( );

    /**
     * Debug markers, nine from DEBUG to TIMER, all grouped by DEBUG_TAGS. The markers named
     * DUMPSTATE and LOGMARKERS are not here: DUMPSTATE is in this block, but LOGMARKERS sits in
     * the environment block.
     */
    public static final TsLogMarker DEBUG = new TsImmutableLogMarker( BUNDLE_NAME, "DEBUG" );
    public static final TsLogMarker DEBUGLEVEL = new TsImmutableLogMarker( BUNDLE_NAME, "DEBUGLEVEL" );
    public static final TsLogMarker DEBUGLOG = new TsImmutableLogMarker( BUNDLE_NAME, "DEBUGLOG" );
    public static final TsLogMarker DEBUGSWITCH = new TsImmutableLogMarker( BUNDLE_NAME, "DEBUGSWITCH" );
    public static final TsLogMarker DUMPSTATE = new TsImmutableLogMarker( BUNDLE_NAME, "DUMPSTATE" );
    public static final TsLogMarker LOGGABLESTRING = new TsImmutableLogMarker( BUNDLE_NAME, "LOGGABLESTRING" );
    public static final TsLogMarker LOGMESSAGE = new TsImmutableLogMarker( BUNDLE_NAME, "LOGMESSAGE" );
    public static final TsLogMarker STOP = new TsImmutableLogMarker( BUNDLE_NAME, "STOP" );
    public static final TsLogMarker TIMER = new TsImmutableLogMarker( BUNDLE_NAME, "TIMER" );

    /**
     * Nine references, one per debug marker above.
     */
    public static final TsLogMarker DEBUG_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "DEBUG_TAGS" )
                                                                     .addReferences( DEBUG, DEBUGLEVEL, DEBUGLOG, DEBUGSWITCH, DUMPSTATE,
                                                                                     LOGGABLESTRING, LOGMESSAGE, STOP, TIMER ).build( );

    /**
     * The single member of EMAIL_TAGS.
     */
    public static final TsLogMarker EMAILSESSION = new TsImmutableLogMarker( BUNDLE_NAME, "EMAILSESSION" );

    /**
     * Uses addReferences with one argument where the other one-member groups chain a single
     * addReference. Either way the group is built from EMAILSESSION alone.
     */
    public static final TsLogMarker EMAIL_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "EMAIL_TAGS" )
                                                                     .addReferences( EMAILSESSION ).build( );


    /**
     * Encoding markers. ASCII and CHAR are the two members of ENCODING_TAGS. ENCODE and DECODE sit
     * in the encryption block instead.
     */
    public static final TsLogMarker ASCII = new TsImmutableLogMarker( BUNDLE_NAME, "ASCII" );
    public static final TsLogMarker CHAR = new TsImmutableLogMarker( BUNDLE_NAME, "CHAR" );

    /**
     * Adds each member with its own addReference call rather than one addReferences call.
     * HTML_TAGS, PARSE_TAGS, RANDOM_TAGS, STACKQUEUE_TAGS, TREENODE_TAGS and ALL_TAGS are built
     * the same way.
     */
    public static final TsLogMarker ENCODING_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ENCODING_TAGS" )
                                                                        .addReference( ASCII ).addReference( CHAR ).build( );

    /**
     * Encryption markers, eleven from CERT to VERIFYPASSWORD, all grouped by ENCRYPTION_TAGS. This
     * block includes ENCODE and DECODE. URLENCODE and URLDECODE sit in the network block.
     */
    public static final TsLogMarker CERT = new TsImmutableLogMarker( BUNDLE_NAME, "CERT" );
    public static final TsLogMarker CIPHER = new TsImmutableLogMarker( BUNDLE_NAME, "CIPHER" );
    public static final TsLogMarker DECODE = new TsImmutableLogMarker( BUNDLE_NAME, "DECODE" );
    public static final TsLogMarker DECRYPT = new TsImmutableLogMarker( BUNDLE_NAME, "DECRYPT" );
    public static final TsLogMarker ENCODE = new TsImmutableLogMarker( BUNDLE_NAME, "ENCODE" );
    public static final TsLogMarker ENCRYPT = new TsImmutableLogMarker( BUNDLE_NAME, "ENCRYPT" );
    public static final TsLogMarker ENCRYPTEDSTRING = new TsImmutableLogMarker( BUNDLE_NAME, "ENCRYPTEDSTRING" );
    public static final TsLogMarker HASH = new TsImmutableLogMarker( BUNDLE_NAME, "HASH" );
    public static final TsLogMarker HASHPASSWORD = new TsImmutableLogMarker( BUNDLE_NAME, "HASHPASSWORD" );
    public static final TsLogMarker HMAC = new TsImmutableLogMarker( BUNDLE_NAME, "HMAC" );
    public static final TsLogMarker VERIFYPASSWORD = new TsImmutableLogMarker( BUNDLE_NAME, "VERIFYPASSWORD" );

    /**
     * Eleven references, one per encryption marker above.
     */
    public static final TsLogMarker ENCRYPTION_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ENCRYPTION_TAGS" )
                                                                           .addReferences( CERT, CIPHER, DECODE, DECRYPT, ENCODE, ENCRYPT,
                                                                                           ENCRYPTEDSTRING, HASH, HASHPASSWORD, HMAC,
                                                                                           VERIFYPASSWORD ).build( );

    /**
     * Environment markers, forty-five from ABSOLUTECLASSFILEPATH to WEBROOT, the largest block in
     * the class. Each one is referenced by ENVIRONMENT_TAGS, so adding or removing one here means
     * editing that long list to match.
     */
    public static final TsLogMarker ABSOLUTECLASSFILEPATH = new TsImmutableLogMarker( BUNDLE_NAME, "ABSOLUTECLASSFILEPATH" );
    public static final TsLogMarker ADDHTTPHEADER = new TsImmutableLogMarker( BUNDLE_NAME, "ADDHTTPHEADER" );
    public static final TsLogMarker APPFILE = new TsImmutableLogMarker( BUNDLE_NAME, "APPFILE" );
    public static final TsLogMarker APPFILENAME = new TsImmutableLogMarker( BUNDLE_NAME, "APPFILENAME" );
    public static final TsLogMarker APPFILEPATH = new TsImmutableLogMarker( BUNDLE_NAME, "APPFILEPATH" );
    public static final TsLogMarker ARG = new TsImmutableLogMarker( BUNDLE_NAME, "ARG" );
    public static final TsLogMarker ARGNAMES = new TsImmutableLogMarker( BUNDLE_NAME, "ARGNAMES" );
    public static final TsLogMarker BUNDLES = new TsImmutableLogMarker( BUNDLE_NAME, "BUNDLES" );
    public static final TsLogMarker CACHEDFILES = new TsImmutableLogMarker( BUNDLE_NAME, "CACHEDFILES" );
    public static final TsLogMarker CACHESTATS = new TsImmutableLogMarker( BUNDLE_NAME, "CACHESTATS" );
    public static final TsLogMarker CALLSTACKTRACE = new TsImmutableLogMarker( BUNDLE_NAME, "CALLSTACKTRACE" );
    public static final TsLogMarker CGI = new TsImmutableLogMarker( BUNDLE_NAME, "CGI" );
    public static final TsLogMarker CGIPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "CGIPARAM" );
    public static final TsLogMarker CLASSFILE = new TsImmutableLogMarker( BUNDLE_NAME, "CLASSFILE" );
    public static final TsLogMarker CLASSFILENAME = new TsImmutableLogMarker( BUNDLE_NAME, "CLASSFILENAME" );
    public static final TsLogMarker CLASSFILEPATH = new TsImmutableLogMarker( BUNDLE_NAME, "CLASSFILEPATH" );
    public static final TsLogMarker CLASSNAME = new TsImmutableLogMarker( BUNDLE_NAME, "CLASSNAME" );
    public static final TsLogMarker CURRENTACTION = new TsImmutableLogMarker( BUNDLE_NAME, "CURRENTACTION" );
    public static final TsLogMarker DOMAIN = new TsImmutableLogMarker( BUNDLE_NAME, "DOMAIN" );
    public static final TsLogMarker EDITION = new TsImmutableLogMarker( BUNDLE_NAME, "EDITION" );
    public static final TsLogMarker ENVIRONMENT = new TsImmutableLogMarker( BUNDLE_NAME, "ENVIRONMENT" );
    public static final TsLogMarker HTTPATTRIBUTE = new TsImmutableLogMarker( BUNDLE_NAME, "HTTPATTRIBUTE" );
    public static final TsLogMarker ISJAVASTACKTRACE = new TsImmutableLogMarker( BUNDLE_NAME, "ISJAVASTACKTRACE" );
    public static final TsLogMarker ISMETASTACKTRACE = new TsImmutableLogMarker( BUNDLE_NAME, "ISMETASTACKTRACE" );
    public static final TsLogMarker JAVASTACKTRACE = new TsImmutableLogMarker( BUNDLE_NAME, "JAVASTACKTRACE" );
    public static final TsLogMarker LOGMARKERS = new TsImmutableLogMarker( BUNDLE_NAME, "LOGMARKERS" );
    public static final TsLogMarker METASTACKTRACE = new TsImmutableLogMarker( BUNDLE_NAME, "METASTACKTRACE" );
    public static final TsLogMarker PLATFORM = new TsImmutableLogMarker( BUNDLE_NAME, "PLATFORM" );
    public static final TsLogMarker POSTARG = new TsImmutableLogMarker( BUNDLE_NAME, "POSTARG" );
    public static final TsLogMarker POSTARGFILENAME = new TsImmutableLogMarker( BUNDLE_NAME, "POSTARGFILENAME" );
    public static final TsLogMarker POSTARGNAMES = new TsImmutableLogMarker( BUNDLE_NAME, "POSTARGNAMES" );
    public static final TsLogMarker PURGECACHE = new TsImmutableLogMarker( BUNDLE_NAME, "PURGECACHE" );
    public static final TsLogMarker PURGECONFIGVAR = new TsImmutableLogMarker( BUNDLE_NAME, "PURGECONFIGVAR" );
    public static final TsLogMarker PURGEDEBUG = new TsImmutableLogMarker( BUNDLE_NAME, "PURGEDEBUG" );
    public static final TsLogMarker PURGERESULTS = new TsImmutableLogMarker( BUNDLE_NAME, "PURGERESULTS" );
    public static final TsLogMarker RESULTS = new TsImmutableLogMarker( BUNDLE_NAME, "RESULTS" );
    public static final TsLogMarker SEARCHARG = new TsImmutableLogMarker( BUNDLE_NAME, "SEARCHARG" );
    public static final TsLogMarker SEARCHARGNAMES = new TsImmutableLogMarker( BUNDLE_NAME, "SEARCHARGNAMES" );
    public static final TsLogMarker SERVERSTATUS = new TsImmutableLogMarker( BUNDLE_NAME, "SERVERSTATUS" );
    public static final TsLogMarker STATUS = new TsImmutableLogMarker( BUNDLE_NAME, "STATUS" );
    public static final TsLogMarker USERREFERENCE = new TsImmutableLogMarker( BUNDLE_NAME, "USERREFERENCE" );
    public static final TsLogMarker USERREFERENCEARGUMENT = new TsImmutableLogMarker( BUNDLE_NAME, "USERREFERENCEARGUMENT" );
    public static final TsLogMarker USERREFERENCECOOKIE = new TsImmutableLogMarker( BUNDLE_NAME, "USERREFERENCECOOKIE" );
    public static final TsLogMarker VERSION = new TsImmutableLogMarker( BUNDLE_NAME, "VERSION" );
    public static final TsLogMarker WEBROOT = new TsImmutableLogMarker( BUNDLE_NAME, "WEBROOT" );

    /**
     * Forty-five references, the largest group in the class. It is built only after every
     * environment field above has been initialized.
     */
    public static final TsLogMarker ENVIRONMENT_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ENVIRONMENT_TAGS" )
                                                                            .addReferences( ABSOLUTECLASSFILEPATH, ADDHTTPHEADER, APPFILE,
                                                                                            APPFILENAME, APPFILEPATH, ARG, ARGNAMES, BUNDLES,
                                                                                            CACHEDFILES, CACHESTATS, CALLSTACKTRACE, CGI,
                                                                                            CGIPARAM, CLASSFILE, CLASSFILENAME, CLASSFILEPATH,
                                                                                            CLASSNAME, CURRENTACTION, DOMAIN, EDITION,
                                                                                            ENVIRONMENT, HTTPATTRIBUTE, ISJAVASTACKTRACE,
                                                                                            ISMETASTACKTRACE, JAVASTACKTRACE, LOGMARKERS,
                                                                                            METASTACKTRACE, PLATFORM, POSTARG, POSTARGFILENAME,
                                                                                            POSTARGNAMES, PURGECACHE, PURGECONFIGVAR, PURGEDEBUG,
                                                                                            PURGERESULTS, RESULTS, SEARCHARG, SEARCHARGNAMES,
                                                                                            SERVERSTATUS, STATUS, USERREFERENCE,
                                                                                            USERREFERENCEARGUMENT, USERREFERENCECOOKIE, VERSION,
                                                                                            WEBROOT ).build( );

    /**
     * Error markers, four from CLEARERRORS to THROWERROR, making up STL_ERROR_TAGS.
     */
    public static final TsLogMarker CLEARERRORS = new TsImmutableLogMarker( BUNDLE_NAME, "CLEARERRORS" );
    public static final TsLogMarker ERROR = new TsImmutableLogMarker( BUNDLE_NAME, "ERROR" );
    public static final TsLogMarker ERRORS = new TsImmutableLogMarker( BUNDLE_NAME, "ERRORS" );
    public static final TsLogMarker THROWERROR = new TsImmutableLogMarker( BUNDLE_NAME, "THROWERROR" );

    /**
     * Carries the STL_ prefix in both its field name and its name string. Its four references are
     * the error markers just above.
     */
    public static final TsLogMarker STL_ERROR_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "STL_ERROR_TAGS" )
                                                                           .addReferences( CLEARERRORS, ERROR, ERRORS, THROWERROR ).build( );

    /**
     * File markers. CPFILE and MVFILE are the only references of FILE_TAGS.
     */
    public static final TsLogMarker CPFILE = new TsImmutableLogMarker( BUNDLE_NAME, "CPFILE" );
    public static final TsLogMarker MVFILE = new TsImmutableLogMarker( BUNDLE_NAME, "MVFILE" );

    public static final TsLogMarker FILE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ERROR_TAGS" )
                                                                    .addReferences( CPFILE, MVFILE ).build( );


    /**
     * The single member of HTML_TAGS.
     */
    public static final TsLogMarker CHOICELIST = new TsImmutableLogMarker( BUNDLE_NAME, "CHOICELIST" );

    /**
     * One-member group, chained with addReference like the other small groups.
     */
    public static final TsLogMarker HTML_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "HTML_TAGS" )
                                                                    .addReference( CHOICELIST ).build( );



    /**
     * Include markers. BACKGROUND_FILE is declared here but is referenced by both INCLUDE_TAGS and
     * JEXL_TAGS. It is one static instance, so renaming or removing it affects both groups.
     */
    public static final TsLogMarker BACKGROUND_FILE = new TsImmutableLogMarker( BUNDLE_NAME, "BACKGROUND_FILE" );
    public static final TsLogMarker INCLUDE = new TsImmutableLogMarker( BUNDLE_NAME, "INCLUDE" );
    public static final TsLogMarker INCLUDEDIR = new TsImmutableLogMarker( BUNDLE_NAME, "INCLUDEDIR" );

    /**
     * Three references: the include markers just above.
     */
    public static final TsLogMarker INCLUDE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "INCLUDE_TAGS" )
                                                                        .addReferences( BACKGROUND_FILE, INCLUDE, INCLUDEDIR ).build( );

    /**
     * Iteration markers, seventeen from ABSROW to WHILE, all grouped by ITERATION_TAGS. They
     * include row and column counters as well as the loop and break markers.
     */
    public static final TsLogMarker ABSROW = new TsImmutableLogMarker( BUNDLE_NAME, "ABSROW" );
    public static final TsLogMarker BREAK = new TsImmutableLogMarker( BUNDLE_NAME, "BREAK" );
    public static final TsLogMarker COLS = new TsImmutableLogMarker( BUNDLE_NAME, "COLS" );
    public static final TsLogMarker CONTINUE = new TsImmutableLogMarker( BUNDLE_NAME, "CONTINUE" );
    public static final TsLogMarker COUNTER = new TsImmutableLogMarker( BUNDLE_NAME, "COUNTER" );
    public static final TsLogMarker CURCOL = new TsImmutableLogMarker( BUNDLE_NAME, "CURCOL" );
    public static final TsLogMarker CURROW = new TsImmutableLogMarker( BUNDLE_NAME, "CURROW" );
    public static final TsLogMarker FOR = new TsImmutableLogMarker( BUNDLE_NAME, "FOR" );
    public static final TsLogMarker FOREACH = new TsImmutableLogMarker( BUNDLE_NAME, "FOREACH" );
    public static final TsLogMarker ITEMS = new TsImmutableLogMarker( BUNDLE_NAME, "ITEMS" );
    public static final TsLogMarker MAXROWS = new TsImmutableLogMarker( BUNDLE_NAME, "MAXROWS" );
    public static final TsLogMarker POSITION = new TsImmutableLogMarker( BUNDLE_NAME, "POSITION" );
    public static final TsLogMarker RANGE = new TsImmutableLogMarker( BUNDLE_NAME, "RANGE" );
    public static final TsLogMarker ROWS = new TsImmutableLogMarker( BUNDLE_NAME, "ROWS" );
    public static final TsLogMarker STARTROW = new TsImmutableLogMarker( BUNDLE_NAME, "STARTROW" );
    public static final TsLogMarker TOTALROWS = new TsImmutableLogMarker( BUNDLE_NAME, "TOTALROWS" );
    public static final TsLogMarker WHILE = new TsImmutableLogMarker( BUNDLE_NAME, "WHILE" );

    /**
     * Seventeen references, one per iteration marker above.
     */
    public static final TsLogMarker ITERATION_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ITERATION_TAGS" )
                                                                         .addReferences( ABSROW, BREAK, COLS, CONTINUE, COUNTER, CURCOL, CURROW,
                                                                                         FOR, FOREACH, ITEMS, MAXROWS, POSITION, RANGE, ROWS,
                                                                                         STARTROW, TOTALROWS, WHILE ).build( );




    /**
     * JEXL markers. JEXL and JEXLBLOCK are the only new markers in this block. Their group also
     * takes BACKGROUND_FILE from the include block.
     */
    public static final TsLogMarker JEXL = new TsImmutableLogMarker( BUNDLE_NAME, "JEXL" );
    public static final TsLogMarker JEXLBLOCK = new TsImmutableLogMarker( BUNDLE_NAME, "JEXLBLOCK" );

    /**
     * Three references: the two markers above plus BACKGROUND_FILE. BACKGROUND_FILE is already
     * initialized because it is declared earlier in the file, so this group depends on both the
     * include block and the JEXL block coming first.
     */
    public static final TsLogMarker JEXL_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "JEXL_TAGS" )
                                                                    .addReferences( BACKGROUND_FILE, JEXL, JEXLBLOCK ).build( );



    /**
     * List markers, seventeen from ADDITEM to SUBTRACTLIST, all grouped by LIST_TAGS. The single
     * LIST marker in the constructor block is not one of them.
     */
    public static final TsLogMarker ADDITEM = new TsImmutableLogMarker( BUNDLE_NAME, "ADDITEM" );
    public static final TsLogMarker ADDITEMS = new TsImmutableLogMarker( BUNDLE_NAME, "ADDITEMS" );
    public static final TsLogMarker ADDLISTS = new TsImmutableLogMarker( BUNDLE_NAME, "ADDLISTS" );
    public static final TsLogMarker ADVSORTLIST = new TsImmutableLogMarker( BUNDLE_NAME, "ADVSORTLIST" );
    public static final TsLogMarker CASTITEMS = new TsImmutableLogMarker( BUNDLE_NAME, "CASTITEMS" );
    public static final TsLogMarker DELETEITEM = new TsImmutableLogMarker( BUNDLE_NAME, "DELETEITEM" );
    public static final TsLogMarker DELETELISTINDEX = new TsImmutableLogMarker( BUNDLE_NAME, "DELETELISTINDEX" );
    public static final TsLogMarker FILTERLIST = new TsImmutableLogMarker( BUNDLE_NAME, "FILTERLIST" );
    public static final TsLogMarker ITEM = new TsImmutableLogMarker( BUNDLE_NAME, "ITEM" );
    public static final TsLogMarker ITEMSORTER = new TsImmutableLogMarker( BUNDLE_NAME, "ITEMSORTER" );
    public static final TsLogMarker LISTTOTEXT = new TsImmutableLogMarker( BUNDLE_NAME, "LISTTOTEXT" );
    public static final TsLogMarker MOVEITEM = new TsImmutableLogMarker( BUNDLE_NAME, "MOVEITEM" );
    public static final TsLogMarker NUMITEMS = new TsImmutableLogMarker( BUNDLE_NAME, "NUMITEMS" );
    public static final TsLogMarker REMOVEITEM = new TsImmutableLogMarker( BUNDLE_NAME, "REMOVEITEM" );
    public static final TsLogMarker REVERSELIST = new TsImmutableLogMarker( BUNDLE_NAME, "REVERSELIST" );
    public static final TsLogMarker SORTLIST = new TsImmutableLogMarker( BUNDLE_NAME, "SORTLIST" );
    public static final TsLogMarker SUBTRACTLIST = new TsImmutableLogMarker( BUNDLE_NAME, "SUBTRACTLIST" );

    /**
     * Seventeen references, one per list marker above.
     */
    public static final TsLogMarker LIST_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "LIST_TAGS" )
                                                                    .addReferences( ADDITEM, ADDITEMS, ADDLISTS, ADVSORTLIST, CASTITEMS,
                                                                                    DELETEITEM, DELETELISTINDEX, FILTERLIST, ITEM, ITEMSORTER,
                                                                                    LISTTOTEXT, MOVEITEM, NUMITEMS, REMOVEITEM, REVERSELIST,
                                                                                    SORTLIST, SUBTRACTLIST ).build( );

    /**
     * Locking and atomic markers, eight from ADDANDGET to WRITELOCKED, grouped by LOCKING_TAGS.
     * ATOMICINC is not here; it sits in the variable block.
     */
    public static final TsLogMarker ADDANDGET = new TsImmutableLogMarker( BUNDLE_NAME, "ADDANDGET" );
    public static final TsLogMarker ATOMICINTEGER = new TsImmutableLogMarker( BUNDLE_NAME, "ATOMICINTEGER" );
    public static final TsLogMarker ATOMICLONG = new TsImmutableLogMarker( BUNDLE_NAME, "ATOMICLONG" );
    public static final TsLogMarker GETANDADD = new TsImmutableLogMarker( BUNDLE_NAME, "GETANDADD" );
    public static final TsLogMarker READLOCKED = new TsImmutableLogMarker( BUNDLE_NAME, "READLOCKED" );
    public static final TsLogMarker READWRITELOCK = new TsImmutableLogMarker( BUNDLE_NAME, "READWRITELOCK" );
    public static final TsLogMarker SYNCHRONIZED = new TsImmutableLogMarker( BUNDLE_NAME, "SYNCHRONIZED" );
    public static final TsLogMarker WRITELOCKED = new TsImmutableLogMarker( BUNDLE_NAME, "WRITELOCKED" );

    /**
     * Eight references, one per locking marker above.
     */
    public static final TsLogMarker LOCKING_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "LOCKING_TAGS" )
                                                                       .addReferences( ADDANDGET, ATOMICINTEGER, ATOMICLONG, GETANDADD, READLOCKED,
                                                                                       READWRITELOCK, SYNCHRONIZED, WRITELOCKED ).build( );

    /**
     * Logic markers, fifteen from CASE to TRY, grouped by LOGIC_TAGS. They cover conditional,
     * switch, exit and try/catch markers.
     */
    public static final TsLogMarker CASE = new TsImmutableLogMarker( BUNDLE_NAME, "CASE" );
    public static final TsLogMarker CATCH = new TsImmutableLogMarker( BUNDLE_NAME, "CATCH" );
    public static final TsLogMarker ELSE = new TsImmutableLogMarker( BUNDLE_NAME, "ELSE" );
    public static final TsLogMarker ELSEIF = new TsImmutableLogMarker( BUNDLE_NAME, "ELSEIF" );
    public static final TsLogMarker ELSEIFEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ELSEIFEMPTY" );
    public static final TsLogMarker ELSEIFEQUAL = new TsImmutableLogMarker( BUNDLE_NAME, "ELSEIFEQUAL" );
    public static final TsLogMarker ELSEIFNOTEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ELSEIFNOTEMPTY" );
    public static final TsLogMarker EXIT = new TsImmutableLogMarker( BUNDLE_NAME, "EXIT" );
    public static final TsLogMarker IF = new TsImmutableLogMarker( BUNDLE_NAME, "IF" );
    public static final TsLogMarker IFEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "IFEMPTY" );
    public static final TsLogMarker IFEQUAL = new TsImmutableLogMarker( BUNDLE_NAME, "IFEQUAL" );
    public static final TsLogMarker IFNOTEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "IFNOTEMPTY" );
    public static final TsLogMarker IFNOTEQUAL = new TsImmutableLogMarker( BUNDLE_NAME, "IFNOTEQUAL" );
    public static final TsLogMarker SWITCH = new TsImmutableLogMarker( BUNDLE_NAME, "SWITCH" );
    public static final TsLogMarker TRY = new TsImmutableLogMarker( BUNDLE_NAME, "TRY" );

    /**
     * Fifteen references, one per logic marker above.
     */
    public static final TsLogMarker LOGIC_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "LOGIC_TAGS" )
                                                                     .addReferences( CASE, CATCH, ELSE, ELSEIF, ELSEIFEMPTY, ELSEIFEQUAL,
                                                                                     ELSEIFNOTEMPTY, EXIT, IF, IFEMPTY, IFEQUAL, IFNOTEMPTY,
                                                                                     IFNOTEQUAL, SWITCH, TRY ).build( );

    /**
     * Map markers, thirteen from ADDENTRIES to VALUELIST, grouped by MAP_TAGS. The single MAP and
     * MULTIMAP markers belong to CONSTRUCTOR_TAGS instead.
     */
    public static final TsLogMarker ADDENTRIES = new TsImmutableLogMarker( BUNDLE_NAME, "ADDENTRIES" );
    public static final TsLogMarker ADDENTRY = new TsImmutableLogMarker( BUNDLE_NAME, "ADDENTRY" );
    public static final TsLogMarker DELETEENTRY = new TsImmutableLogMarker( BUNDLE_NAME, "DELETEENTRY" );
    public static final TsLogMarker ENTRIES = new TsImmutableLogMarker( BUNDLE_NAME, "ENTIRES" );
    public static final TsLogMarker ENTRY = new TsImmutableLogMarker( BUNDLE_NAME, "ENTRY" );
    public static final TsLogMarker FILTERMAP = new TsImmutableLogMarker( BUNDLE_NAME, "FILTERMAP" );
    public static final TsLogMarker KEY = new TsImmutableLogMarker( BUNDLE_NAME, "KEY" );
    public static final TsLogMarker KEYLIST = new TsImmutableLogMarker( BUNDLE_NAME, "KEYLIST" );
    public static final TsLogMarker KEYSET = new TsImmutableLogMarker( BUNDLE_NAME, "KEYSET" );
    public static final TsLogMarker MAPTOTEXT = new TsImmutableLogMarker( BUNDLE_NAME, "MAPTOTEXT" );
    public static final TsLogMarker REMOVEENTRY = new TsImmutableLogMarker( BUNDLE_NAME, "REMOVEENTRY" );
    public static final TsLogMarker VALUE = new TsImmutableLogMarker( BUNDLE_NAME, "VALUE" );
    public static final TsLogMarker VALUELIST = new TsImmutableLogMarker( BUNDLE_NAME, "VALUELIST" );

    /**
     * Thirteen references, one per map marker above, passed in a single addReferences call.
     */
    public static final TsLogMarker MAP_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "MAPS_TAGS" ).addReferences( ADDENTRIES, ADDENTRY,
                                                                                                                      DELETEENTRY, ENTRIES,
                                                                                                                      ENTRY, FILTERMAP, KEY,
                                                                                                                      KEYLIST, KEYSET,MAPTOTEXT,
                                                                                                                      REMOVEENTRY, VALUE,
                                                                                                                      VALUELIST ).build( );

    /**
     * Network markers, sixteen from CONNECTIONS to URLENCODE, grouped by NETWORK_TAGS.
     * ADDHTTPHEADER and HTTPATTRIBUTE sit in the environment block, so HTTP-related markers are
     * split across two groups.
     */
    public static final TsLogMarker CONNECTIONS = new TsImmutableLogMarker( BUNDLE_NAME, "CONNECTIONS" );
    public static final TsLogMarker CREDENTIALS = new TsImmutableLogMarker( BUNDLE_NAME, "CREDENTIALS" );
    public static final TsLogMarker HTTPHEADER = new TsImmutableLogMarker( BUNDLE_NAME, "HTTPHEADER" );
    public static final TsLogMarker HTTPHEADERS = new TsImmutableLogMarker( BUNDLE_NAME, "HTTPHEADERS" );
    public static final TsLogMarker HTTPREASONPHRASE = new TsImmutableLogMarker( BUNDLE_NAME, "HTTPREASONPHRASE" );
    public static final TsLogMarker HTTPSTATUSCODE = new TsImmutableLogMarker( BUNDLE_NAME, "HTTPSTATUSCODE" );
    public static final TsLogMarker MAKEPATH = new TsImmutableLogMarker( BUNDLE_NAME, "MAKEPATH" );
    public static final TsLogMarker PARSEMULTIPART = new TsImmutableLogMarker( BUNDLE_NAME, "PARSEMULTIPART" );
    public static final TsLogMarker PRIVATEKEY = new TsImmutableLogMarker( BUNDLE_NAME, "PRIVATEKEY" );
    public static final TsLogMarker SETCOOKIES = new TsImmutableLogMarker( BUNDLE_NAME, "SETCOOKIES" );
    public static final TsLogMarker SETHTTPHEADER = new TsImmutableLogMarker( BUNDLE_NAME, "SETHTTPHEADER" );
    public static final TsLogMarker SSLCONTEXT = new TsImmutableLogMarker( BUNDLE_NAME, "SSLCONTEXT" );
    public static final TsLogMarker TMPFILENAME = new TsImmutableLogMarker( BUNDLE_NAME, "TMPFILENAME" );
    public static final TsLogMarker URL = new TsImmutableLogMarker( BUNDLE_NAME, "URL" );
    public static final TsLogMarker URLDECODE = new TsImmutableLogMarker( BUNDLE_NAME, "URLDECODE" );
    public static final TsLogMarker URLENCODE = new TsImmutableLogMarker( BUNDLE_NAME, "URLENCODE" );

    /**
     * Sixteen references, one per network marker above.
     */
    public static final TsLogMarker NETWORK_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "NETWORK_TAGS" )
                                                                       .addReferences( CONNECTIONS, CREDENTIALS, HTTPHEADER, HTTPHEADERS,
                                                                                       HTTPREASONPHRASE, HTTPSTATUSCODE, MAKEPATH, PARSEMULTIPART,
                                                                                       PRIVATEKEY, SETCOOKIES, SETHTTPHEADER, SSLCONTEXT,
                                                                                       TMPFILENAME, URL, URLDECODE, URLENCODE ).build( );

    /**
     * Parse markers. PARSECSV and PARSEJSON make up PARSE_TAGS. PARSEDATETIME and PARSEMULTIPART
     * belong to the constructor and network groups.
     */
    public static final TsLogMarker PARSECSV = new TsImmutableLogMarker( BUNDLE_NAME, "PARSECSV" );
    public static final TsLogMarker PARSEJSON = new TsImmutableLogMarker( BUNDLE_NAME, "PARSEJSON" );

    /**
     * Two references added one call each.
     */
    public static final TsLogMarker PARSE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "PARSE_TAGS" )
                                                                     .addReference( PARSECSV ).addReference( PARSEJSON ).build( );


    /**
     * Random markers. RANDOM, MIMEBOUNDARY and NEWUUID make up RANDOM_TAGS. UUID itself belongs to
     * CONSTRUCTOR_TAGS.
     */
    public static final TsLogMarker RANDOM = new TsImmutableLogMarker( BUNDLE_NAME, "RANDOM" );
    public static final TsLogMarker MIMEBOUNDARY = new TsImmutableLogMarker( BUNDLE_NAME, "MIMEBOUNDARY" );
    public static final TsLogMarker NEWUUID = new TsImmutableLogMarker( BUNDLE_NAME, "NEWUUID" );

    /**
     * Three references chained one addReference call at a time.
     */
    public static final TsLogMarker RANDOM_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "RANDOM_TAGS" )
                                                                       .addReference( RANDOM ).addReference( MIMEBOUNDARY )
                                                                       .addReference( NEWUUID ).build( );

    /**
     * Markers for the removed group, twenty-one from APPKEY to SERVERNAME. They are still
     * declared, referenced by REMOVED_TAGS and, through it, by ALL_TAGS.
     */
    public static final TsLogMarker APPKEY = new TsImmutableLogMarker( BUNDLE_NAME, "APPKEY" );
    public static final TsLogMarker APPNAME = new TsImmutableLogMarker( BUNDLE_NAME, "APPNAME" );
    public static final TsLogMarker APPPATH = new TsImmutableLogMarker( BUNDLE_NAME, "APPPATH" );
    public static final TsLogMarker CGINAME = new TsImmutableLogMarker( BUNDLE_NAME, "CGINAME" );
    public static final TsLogMarker CGIPATH = new TsImmutableLogMarker( BUNDLE_NAME, "CGIPATH" );
    public static final TsLogMarker CONFIGPATH = new TsImmutableLogMarker( BUNDLE_NAME, "CONFIGPATH" );
    public static final TsLogMarker CUSTOMTAGS = new TsImmutableLogMarker( BUNDLE_NAME, "CUSTOMTAGS" );
    public static final TsLogMarker DOCS = new TsImmutableLogMarker( BUNDLE_NAME, "DOCS" );
    public static final TsLogMarker DSNUM = new TsImmutableLogMarker( BUNDLE_NAME, "DSNUM" );
    public static final TsLogMarker DSTYPE = new TsImmutableLogMarker( BUNDLE_NAME, "DSTYPE" );
    public static final TsLogMarker DATASOURCEADMIN = new TsImmutableLogMarker( BUNDLE_NAME, "DATASOURCEADMIN" );
    public static final TsLogMarker ISNULLOBJECT = new TsImmutableLogMarker( BUNDLE_NAME, "ISNULLOBJECT" );
    public static final TsLogMarker METAOBJECTHANDLERS = new TsImmutableLogMarker( BUNDLE_NAME, "METAOBJECTHANDLERS" );
    public static final TsLogMarker NULLOBJECT = new TsImmutableLogMarker( BUNDLE_NAME, "NULLOBJECT" );
    public static final TsLogMarker NUMOBJECTS = new TsImmutableLogMarker( BUNDLE_NAME, "NUMOBJECTS" );
    public static final TsLogMarker OBJECTAT = new TsImmutableLogMarker( BUNDLE_NAME, "OBJECTAT" );
    public static final TsLogMarker OBJECTS = new TsImmutableLogMarker( BUNDLE_NAME, "OBJECTS" );
    public static final TsLogMarker PRODUCT = new TsImmutableLogMarker( BUNDLE_NAME, "PRODUCT" );
    public static final TsLogMarker RELOADCONFIG = new TsImmutableLogMarker( BUNDLE_NAME, "RELOADCONFIG" );
    public static final TsLogMarker RELOADCUSTOMTAGS = new TsImmutableLogMarker( BUNDLE_NAME, "RELOADCUSTOMTAGS" );
    public static final TsLogMarker SERVERNAME = new TsImmutableLogMarker( BUNDLE_NAME, "SERVERANAME" );

    /**
     * Twenty-one references, one per marker in the block above.
     */
    public static final TsLogMarker REMOVED_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "REMOVED_TAGS" )
                                                                       .addReferences( APPKEY, APPNAME, APPPATH, CGINAME, CGIPATH, CONFIGPATH,
                                                                                       CUSTOMTAGS, DOCS, DSNUM, DSTYPE, DATASOURCEADMIN,
                                                                                       ISNULLOBJECT, METAOBJECTHANDLERS, NULLOBJECT,
                                                                                       NUMOBJECTS, OBJECTAT, OBJECTS, PRODUCT, RELOADCONFIG,
                                                                                       RELOADCUSTOMTAGS, SERVERNAME ).build( );

    /**
     * Stack and queue operation markers. PEEK, POP and PUSH make up STACKQUEUE_TAGS. The STACK and
     * QUEUE singles belong to CONSTRUCTOR_TAGS.
     */
    public static final TsLogMarker PEEK = new TsImmutableLogMarker( BUNDLE_NAME, "PEEK" );
    public static final TsLogMarker POP = new TsImmutableLogMarker( BUNDLE_NAME, "POP" );
    public static final TsLogMarker PUSH = new TsImmutableLogMarker( BUNDLE_NAME, "PUSH" );

    /**
     * Three references chained one addReference call at a time.
     */
    public static final TsLogMarker STACKQUEUE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "STACKQUEUE_TAGS" )
                                                                          .addReference( PEEK ).addReference( POP ).addReference( PUSH ).build( );


    /**
     * String markers, twenty-one from APPEND to UPPER, all grouped by STRING_TAGS just below this
     * block.
     */
    public static final TsLogMarker APPEND = new TsImmutableLogMarker( BUNDLE_NAME, "APPEND" );
    public static final TsLogMarker FINDITEM = new TsImmutableLogMarker( BUNDLE_NAME, "FINDITEM" );
    public static final TsLogMarker FORMAT = new TsImmutableLogMarker( BUNDLE_NAME, "FORMAT" );
    public static final TsLogMarker KEEP = new TsImmutableLogMarker( BUNDLE_NAME, "KEEP" );
    public static final TsLogMarker LEFT = new TsImmutableLogMarker( BUNDLE_NAME, "LEFT" );
    public static final TsLogMarker LENGTH = new TsImmutableLogMarker( BUNDLE_NAME, "LENGTH" );
    public static final TsLogMarker LOCATE = new TsImmutableLogMarker( BUNDLE_NAME, "LOCATE" );
    public static final TsLogMarker LOWER = new TsImmutableLogMarker( BUNDLE_NAME, "LOWER" );
    public static final TsLogMarker LTRIM = new TsImmutableLogMarker( BUNDLE_NAME, "LTRIM" );
    public static final TsLogMarker MERGESTRINGS = new TsImmutableLogMarker( BUNDLE_NAME, "MERGESTRINGS" );
    public static final TsLogMarker OMIT = new TsImmutableLogMarker( BUNDLE_NAME, "OMIT" );
    public static final TsLogMarker PAD = new TsImmutableLogMarker( BUNDLE_NAME, "PAD" );
    public static final TsLogMarker REPLACE = new TsImmutableLogMarker( BUNDLE_NAME, "REPLACE" );
    public static final TsLogMarker RIGHT = new TsImmutableLogMarker( BUNDLE_NAME, "RIGHT" );
    public static final TsLogMarker RTRIM = new TsImmutableLogMarker( BUNDLE_NAME, "RTRIM" );
    public static final TsLogMarker SIZE = new TsImmutableLogMarker( BUNDLE_NAME, "SIZE" );
    public static final TsLogMarker SPLIT = new TsImmutableLogMarker( BUNDLE_NAME, "SPLIT" );
    public static final TsLogMarker SUBSTRING = new TsImmutableLogMarker( BUNDLE_NAME, "SUBSTRING" );
    public static final TsLogMarker TOKENIZE = new TsImmutableLogMarker( BUNDLE_NAME, "TOKENIZE" );
    public static final TsLogMarker TRIM = new TsImmutableLogMarker( BUNDLE_NAME, "TIRM" );
    public static final TsLogMarker UPPER = new TsImmutableLogMarker( BUNDLE_NAME, "UPPER" );

    /**
     * String group. All twenty-one members are declared directly above it.
     */
    public static final TsLogMarker STRING_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "STRING_TAGS" )
                                                                       .addReferences( APPEND, FINDITEM, FORMAT, KEEP, LEFT, LENGTH, LOCATE, LOWER,
                                                                                       LTRIM, MERGESTRINGS, OMIT, PAD, REPLACE, RIGHT, RTRIM,
                                                                                       SIZE, SPLIT, SUBSTRING, TOKENIZE, TRIM, UPPER ).build( );


    /**
     * Template markers, eight from COMPILE to TOTEXT, grouped by TML_TAGS. COMPILEREGEX is in this
     * group rather than in CALC_TAGS next to REGEX.
     */
    public static final TsLogMarker COMPILE = new TsImmutableLogMarker( BUNDLE_NAME, "COMPILE" );
    public static final TsLogMarker COMPILEREGEX = new TsImmutableLogMarker( BUNDLE_NAME, "COMPILEREGEX" );
    public static final TsLogMarker ECHO = new TsImmutableLogMarker( BUNDLE_NAME, "ECHO" );
    public static final TsLogMarker LITERAL = new TsImmutableLogMarker( BUNDLE_NAME, "LITERAL" );
    public static final TsLogMarker PROPERTIES = new TsImmutableLogMarker( BUNDLE_NAME, "PROPERTIES" );
    public static final TsLogMarker SUBS = new TsImmutableLogMarker( BUNDLE_NAME, "SUBS" );
    public static final TsLogMarker SUBSCRIPT = new TsImmutableLogMarker( BUNDLE_NAME, "SUBSCRIPT" );
    public static final TsLogMarker TOTEXT = new TsImmutableLogMarker( BUNDLE_NAME, "TOTEXT" );

    /**
     * Eight references, one per template marker above.
     */
    public static final TsLogMarker TML_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "TML_TAGS" )
                                                                   .addReferences( COMPILE, COMPILEREGEX, ECHO, LITERAL, PROPERTIES, SUBS,
                                                                                   SUBSCRIPT, TOTEXT ).build( );


    /**
     * The single member of TREENODE_TAGS. The TREENODE marker itself is declared in the
     * constructor block and is not referenced here.
     */
    public static final TsLogMarker MOVECHILDNODE = new TsImmutableLogMarker( BUNDLE_NAME, "MOVECHILDNODE" );

    /**
     * One-member group built from MOVECHILDNODE.
     */
    public static final TsLogMarker TREENODE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "TREENODE_TAGS" )
                                                                        .addReference( MOVECHILDNODE ).build( );

    /**
     * Markers for the unregistered group, fifteen from ARGSKWDSPARAM to WRITEJAR. Despite the
     * group's name, UNREGISTERED_TAGS is still one of the references of ALL_TAGS, the marker
     * register passes on.
     */
    public static final TsLogMarker ARGSKWDSPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "ARGSKWDSPARAM" );
    public static final TsLogMarker ARGSPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "ARGSPARAM" );
    public static final TsLogMarker HARDWARESTAMP = new TsImmutableLogMarker( BUNDLE_NAME, "HARDWARESTAMP" );
    public static final TsLogMarker JARMANIFEST = new TsImmutableLogMarker( BUNDLE_NAME, "JARMANIFEST" );
    public static final TsLogMarker INSTALLBUNDLE = new TsImmutableLogMarker( BUNDLE_NAME, "INSTALLBUNDLE" );
    public static final TsLogMarker KWDSPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "KWDSPARAM" );
    public static final TsLogMarker NOPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "NOPARAM" );
    public static final TsLogMarker NORESULTS = new TsImmutableLogMarker( BUNDLE_NAME, "NORESULTS" );
    public static final TsLogMarker SETLASTRESULTSET = new TsImmutableLogMarker( BUNDLE_NAME, "SETLASTRESULTSET" );
    public static final TsLogMarker STARTBUNDLE = new TsImmutableLogMarker( BUNDLE_NAME, "STARTBUNDLE" );
    public static final TsLogMarker STOPBUNDLE = new TsImmutableLogMarker( BUNDLE_NAME, "STOPBUNDLE" );
    public static final TsLogMarker UNINSTALLBUNDLE = new TsImmutableLogMarker( BUNDLE_NAME, "UNINSTALLBUNDLE" );
    public static final TsLogMarker UPDATEBUNDLE = new TsImmutableLogMarker( BUNDLE_NAME, "UPDATEBUNDLE" );
    public static final TsLogMarker VARSTATE = new TsImmutableLogMarker( BUNDLE_NAME, "VARSTATE" );
    public static final TsLogMarker WRITEJAR = new TsImmutableLogMarker( BUNDLE_NAME, "WRITEJAR" );

    /**
     * Fifteen references, one per marker in the block above.
     */
    public static final TsLogMarker UNREGISTERED_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "UNREGISTERED_TAGS" )
                                                                             .addReferences( ARGSKWDSPARAM, ARGSPARAM, HARDWARESTAMP, JARMANIFEST,
                                                                                             INSTALLBUNDLE, KWDSPARAM, NOPARAM, NORESULTS,
                                                                                             SETLASTRESULTSET, STARTBUNDLE, STOPBUNDLE,
                                                                                             UNINSTALLBUNDLE, UPDATEBUNDLE, VARSTATE, WRITEJAR )
                                                                             .build( );



    /**
     * Validation markers, twelve from ISALPHA to ISTYPE, grouped by VALIDATION_TAGS. ISNULLOBJECT
     * is not among them; it sits in the removed block.
     */
    public static final TsLogMarker ISALPHA = new TsImmutableLogMarker( BUNDLE_NAME, "ISALPHA" );
    public static final TsLogMarker ISALPHANUM = new TsImmutableLogMarker( BUNDLE_NAME, "ISALPHANUM" );
    public static final TsLogMarker ISDATE = new TsImmutableLogMarker( BUNDLE_NAME, "ISDATE" );
    public static final TsLogMarker ISDECIMAL = new TsImmutableLogMarker( BUNDLE_NAME, "ISDECIMAL" );
    public static final TsLogMarker ISEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ISEMPTY" );
    public static final TsLogMarker ISINT = new TsImmutableLogMarker( BUNDLE_NAME, "ISINT" );
    public static final TsLogMarker ISNOTEMPTY = new TsImmutableLogMarker( BUNDLE_NAME, "ISNOTEMPTY" );
    public static final TsLogMarker ISNULL = new TsImmutableLogMarker( BUNDLE_NAME, "ISNULL" );
    public static final TsLogMarker ISNUM = new TsImmutableLogMarker( BUNDLE_NAME, "ISNUM" );
    public static final TsLogMarker ISTIME = new TsImmutableLogMarker( BUNDLE_NAME, "ISTIME" );
    public static final TsLogMarker ISTIMESTAMP = new TsImmutableLogMarker( BUNDLE_NAME, "ISTIMESTAMP" );
    public static final TsLogMarker ISTYPE = new TsImmutableLogMarker( BUNDLE_NAME, "ISTYPE" );

    /**
     * Twelve references, one per validation marker above.
     */
    public static final TsLogMarker VALIDATION_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "VALIDATION_TAGS" )
                                                                           .addReferences( ISALPHA, ISALPHANUM, ISDATE, ISDECIMAL, ISEMPTY, ISINT,
                                                                                           ISNOTEMPTY, ISNULL, ISNUM, ISTIME, ISTIMESTAMP, ISTYPE )
                                                                           .build( );

    /**
     * Variable markers, twenty-nine from ASSIGN to VARPARAM, grouped by VARIABLE_TAGS. The config
     * variable markers are here, but PURGECONFIGVAR belongs to the environment block.
     */
    public static final TsLogMarker ASSIGN = new TsImmutableLogMarker( BUNDLE_NAME, "ASSIGN" );
    public static final TsLogMarker ASSIGNBLOCK = new TsImmutableLogMarker( BUNDLE_NAME, "ASSIGNBLOCK" );
    public static final TsLogMarker ASSIGNCONFIGVAR = new TsImmutableLogMarker( BUNDLE_NAME, "ASSIGNCONFIGVAR" );
    public static final TsLogMarker ASSIGNCONFIGVARBLOCK = new TsImmutableLogMarker( BUNDLE_NAME, "ASSIGNCONFIGVARBLOCK" );
    public static final TsLogMarker ATOMICINC = new TsImmutableLogMarker( BUNDLE_NAME, "ATOMICINC" );
    public static final TsLogMarker BLOCK = new TsImmutableLogMarker( BUNDLE_NAME, "BLOCK" );
    public static final TsLogMarker CAST = new TsImmutableLogMarker( BUNDLE_NAME, "CAST" );
    public static final TsLogMarker COL = new TsImmutableLogMarker( BUNDLE_NAME, "COL" );
    public static final TsLogMarker COLINDEX = new TsImmutableLogMarker( BUNDLE_NAME, "COLINDEX" );
    public static final TsLogMarker COLUMN = new TsImmutableLogMarker( BUNDLE_NAME, "COLUMN" );
    public static final TsLogMarker CONFIGVAR = new TsImmutableLogMarker( BUNDLE_NAME, "CONFIGVAR" );
    public static final TsLogMarker CONFIGVARSTATE = new TsImmutableLogMarker( BUNDLE_NAME, "CONFIGVARSTATE" );
    public static final TsLogMarker CONFIGVARS = new TsImmutableLogMarker( BUNDLE_NAME, "CONFIGVARS" );
    public static final TsLogMarker DECREMENT = new TsImmutableLogMarker( BUNDLE_NAME, "DECREMENT" );
    public static final TsLogMarker DEFINE = new TsImmutableLogMarker( BUNDLE_NAME, "DEFINE" );
    public static final TsLogMarker FILTERCOL = new TsImmutableLogMarker( BUNDLE_NAME, "FILTERCOL" );
    public static final TsLogMarker FILTEREQUALS = new TsImmutableLogMarker( BUNDLE_NAME, "FILTEREQUALS" );
    public static final TsLogMarker FILTERPROC = new TsImmutableLogMarker( BUNDLE_NAME, "FILTERPROC" );
    public static final TsLogMarker GETPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "GETPARAM" );
    public static final TsLogMarker INCREMENT = new TsImmutableLogMarker( BUNDLE_NAME, "INCREMENT" );
    public static final TsLogMarker NEXTVAL = new TsImmutableLogMarker( BUNDLE_NAME, "NEXTVAL" );
    public static final TsLogMarker PURGE = new TsImmutableLogMarker( BUNDLE_NAME, "PURGE" );
    public static final TsLogMarker REF = new TsImmutableLogMarker( BUNDLE_NAME, "REF" );
    public static final TsLogMarker SCOPEMAP = new TsImmutableLogMarker( BUNDLE_NAME, "SCOPEMAP" );
    public static final TsLogMarker SETPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "SETPARAM" );
    public static final TsLogMarker VAR = new TsImmutableLogMarker( BUNDLE_NAME, "VAR" );
    public static final TsLogMarker VARINFO = new TsImmutableLogMarker( BUNDLE_NAME, "VARINFO" );
    public static final TsLogMarker VARNAMES = new TsImmutableLogMarker( BUNDLE_NAME, "VARNAMES" );
    public static final TsLogMarker VARPARAM = new TsImmutableLogMarker( BUNDLE_NAME, "VARPARAM" );

    /**
     * Twenty-nine references, the second largest group after ENVIRONMENT_TAGS. They are spread
     * over several lines but cover the block above one for one.
     */
    public static final TsLogMarker VARIABLE_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "VARIABLE_TAGS" )
                                                                         .addReferences( ASSIGN, ASSIGNBLOCK, ASSIGNCONFIGVAR, ASSIGNCONFIGVARBLOCK,
                                                                                         ATOMICINC, BLOCK, CAST, COL, COLINDEX, COLUMN,
                                                                                         CONFIGVAR,
                                                                                         CONFIGVARSTATE, CONFIGVARS, DECREMENT, DEFINE,
                                                                                         FILTERCOL,
                                                                                         FILTEREQUALS, FILTERPROC, GETPARAM, INCREMENT, NEXTVAL,
                                                                                         PURGE, REF, SCOPEMAP, SETPARAM, VAR, VARINFO, VARNAMES,
                                                                                         VARPARAM )
                                                                         .build( );

    /**
     * XML markers, ten from DOM to XSLT, grouped by XML_TAGS. ARRAYTODOM and ARRAYTOXML belong to
     * ARRAY_TAGS.
     */
    public static final TsLogMarker DOM = new TsImmutableLogMarker( BUNDLE_NAME, "DOM" );
    public static final TsLogMarker DOMDELETE = new TsImmutableLogMarker( BUNDLE_NAME, "DOMDELETE" );
    public static final TsLogMarker DOMINSERT = new TsImmutableLogMarker( BUNDLE_NAME, "DOMINSERT" );
    public static final TsLogMarker DOMREPLACE = new TsImmutableLogMarker( BUNDLE_NAME, "DOMREPLACE" );
    public static final TsLogMarker DOMSEARCH = new TsImmutableLogMarker( BUNDLE_NAME, "DOMSEARCH" );
    public static final TsLogMarker ELEMENTATTRIBUTE = new TsImmutableLogMarker( BUNDLE_NAME, "ELEMENTATTRIBUTE" );
    public static final TsLogMarker ELEMENTATTRIBUTES = new TsImmutableLogMarker( BUNDLE_NAME, "ELEMENTATTRIBUTES" );
    public static final TsLogMarker ELEMENTNAME = new TsImmutableLogMarker( BUNDLE_NAME, "ELEMENTNAME" );
    public static final TsLogMarker ELEMENTVALUE = new TsImmutableLogMarker( BUNDLE_NAME, "ELEMENTVALUE" );
    public static final TsLogMarker XSLT = new TsImmutableLogMarker( BUNDLE_NAME, "XSLT" );

    /**
     * Ten references. This is the last group declared before ALL_TAGS, which needs every group to
     * be initialized first.
     */
    public static final TsLogMarker XML_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "XML_TAGS" )
                                                                   .addReferences( DOM, DOMDELETE, DOMINSERT, DOMREPLACE, DOMSEARCH,
                                                                                   ELEMENTATTRIBUTE, ELEMENTATTRIBUTES, ELEMENTNAME,
                                                                                   ELEMENTVALUE, XSLT )
                                                                   .build( );

    /**
     * Root group. Its thirty-five references are groups, not singles, so each single marker sits
     * two levels below it. It must be declared after XML_TAGS and every other group it names. It
     * is the one marker register hands to the registry, and a new group becomes reachable from the
     * root only once it is added to this chain.
     */
    public static final TsLogMarker ALL_TAGS = TsImmutableLogMarker.builder( BUNDLE_NAME, "ALL_TAGS" )
                                                                   .addReference( ARRAY_TAGS )
                                                                   .addReference( ASSERTION_TAGS )
                                                                   .addReference( CALC_TAGS )
                                                                   .addReference( CALL_TAGS )
                                                                   .addReference( CLASS_TAGS )
                                                                   .addReference( CONSTRUCTOR_TAGS )
                                                                   .addReference( DATABASE_TAGS )
                                                                   .addReference( DATE_TIME_TAGS )
                                                                   .addReference( DEBUG_TAGS )
                                                                   .addReference( EMAIL_TAGS )
                                                                   .addReference( ENCODING_TAGS )
                                                                   .addReference( ENCRYPTION_TAGS )
                                                                   .addReference( ENVIRONMENT_TAGS )
                                                                   .addReference( STL_ERROR_TAGS )
                                                                   .addReference( FILE_TAGS )
                                                                   .addReference( HTML_TAGS )
                                                                   .addReference( INCLUDE_TAGS )
                                                                   .addReference( ITERATION_TAGS )
                                                                   .addReference( JEXL_TAGS )
                                                                   .addReference( LIST_TAGS )
                                                                   .addReference( LOCKING_TAGS )
                                                                   .addReference( LOGIC_TAGS )
                                                                   .addReference( MAP_TAGS )
                                                                   .addReference( NETWORK_TAGS )
                                                                   .addReference( PARSE_TAGS )
                                                                   .addReference( RANDOM_TAGS )
                                                                   .addReference( REMOVED_TAGS )
                                                                   .addReference( STACKQUEUE_TAGS )
                                                                   .addReference( STRING_TAGS )
                                                                   .addReference( TML_TAGS )
                                                                   .addReference( TREENODE_TAGS )
                                                                   .addReference( UNREGISTERED_TAGS )
                                                                   .addReference( VALIDATION_TAGS )
                                                                   .addReference( VARIABLE_TAGS )
                                                                   .addReference( XML_TAGS )
                                                                   .build();


    /**
     * Declared after ALL_TAGS and referenced by no group in this class, so it cannot be reached
     * through the root that register passes to the registry. Because it is not read by any group
     * initializer, its place below ALL_TAGS does not affect initialization.
     */
    public static final TsLogMarker BACKGROUND_REQUEST_HANDLER = new TsImmutableLogMarker( BUNDLE_NAME, "BACKGROUND_REQUEST_HANDLER" );

}
