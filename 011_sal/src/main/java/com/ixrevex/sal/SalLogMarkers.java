package com.ixrevex.sal;

import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogMarker;

import org.slf4j.Marker;

/**
 * The IxreVex SAL {@link org.slf4j.Marker}s.
 */
public final class SalLogMarkers {
    /**
     * Name of the marker bundle.
     */
    private static final String BUNDLE_NAME = "ixrevex-sal";

    /**
     * Register the marker in the specified {@code registry}.
     *
     * @param registry The {@link LogMarkerRegistry} instance.
     */
    public static void register(final LogMarkerRegistry registry) {
        // Only the composite SAL_TAGS marker is registered; SQL99 and EMAIL are not referenced by
        // it and are not registered here.
        registry.registerLogMarker(SAL_TAGS);
    }

    /**
     * Holds only constants and a static helper, so it is never instantiated.
     */
    private SalLogMarkers() {}

    /**
     * The SQL 99 {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker SQL99 = new TsImmutableLogMarker(BUNDLE_NAME, "SQL99");

    /**
     * The {@code BEGINTRANSACTION} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker BEGINTRANSACTION_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "BEGINTRANSACTION_ACTION");

    /**
     * The {@code BRANCH} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker BRANCH_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "BRANCH_ACTION");

    /**
     * The {@code CALLMETHOD} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker CALLMETHOD_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "CALLMETHOD_ACTION");

    /**
     * The {@code CREATEDIRECTORY} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker CREATEDIRECTORY_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "CREATEDIRECTORY_ACTION");

    /**
     * The {@code CREATEDIRECTORYMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker CREATEDIRECTORYMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "CREATEDIRECTORYMAIL_ACTION");

    /**
     * The {@code DELETE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DELETE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DELETE_ACTION");

    /**
     * The {@code DELETEDIRECTORY} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DELETEDIRECTORY_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DELETEDIRECTORY_ACTION");

    /**
     * The {@code DELETEDIRECTORYMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DELETEDIRECTORYMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DELETEDIRECTORYMAIL_ACTION");

    /**
     * The {@code DELETEMESSAGEMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DELETEMESSAGEMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DELETEMESSAGEMAIL_ACTION");

    /**
     * The {@code DELETEFILE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DELETEFILE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DELETEFILE_ACTION");

    /**
     * The {@code DIRECTDBMS} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker DIRECTDBMS_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "DIRECTDBMS_ACTION");

    /**
     * The EMAIL {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker EMAIL = new TsImmutableLogMarker(BUNDLE_NAME, "EMAIL");

    /**
     * The {@code ENDTRANSACTION} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker ENDTRANSACTION_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "ENDTRANSACTION_ACTION");

    /**
     * The {@code FOR} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker FOR_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "FOR_ACTION");

    /**
     * The {@code INSERT} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker INSERT_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "INSERT_ACTION");

    /**
     * The {@code LISTDIRECTORY} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker LISTDIRECTORY_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "LISTDIRECTORY_ACTION");

    /**
     * The {@code READFILE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker READFILE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "READFILE_ACTION");

    /**
     * The {@code READMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker READMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "READMAIL_ACTION");

    /**
     * The {@code RENAMEDIRECTORYMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker RENAMEDIRECTORYMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "RENAMEDIRECTORYMAIL_ACTION");

    /**
     * The {@code RENAMEMESSAGEMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker RENAMEMESSAGEMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "RENAMEMESSAGEMAIL_ACTION");

    /**
     * The {@code RETURN} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker RETURN_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "RETURN_ACTION");

    /**
     * The {@code SEARCH} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker SEARCH_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "SEARCH_ACTION");

    /**
     * The {@code SENDMAIL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker SENDMAIL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "SENDMAIL_ACTION");

    /**
     * The {@code STATFILE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker STATFILE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "STATFILE_ACTION");

    /**
     * The {@code UPDATE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker UPDATE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "UPDATE_ACTION");

    /**
     * The {@code WEBCALL} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker WEBCALL_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "WEBCALL_ACTION");

    /**
     * The {@code WRITEFILE} action {@link org.slf4j.Marker}.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker WRITEFILE_ACTION = new TsImmutableLogMarker(BUNDLE_NAME, "WRITEFILE_ACTION");

    /**
     * The action and tag {@link org.slf4j.Marker}s.
     */
    @SuppressWarnings("PublicField")
    public static final TsLogMarker SAL_TAGS = TsImmutableLogMarker.builder(BUNDLE_NAME, "SAL_TAGS").addReferences(new Marker[]{
        BEGINTRANSACTION_ACTION,
        BRANCH_ACTION,
        CALLMETHOD_ACTION,
        CREATEDIRECTORY_ACTION,
        CREATEDIRECTORYMAIL_ACTION,
        DELETE_ACTION,
        DELETEDIRECTORY_ACTION,
        DELETEDIRECTORYMAIL_ACTION,
        DELETEMESSAGEMAIL_ACTION,
        DELETEFILE_ACTION,
        DIRECTDBMS_ACTION,
        ENDTRANSACTION_ACTION,
        FOR_ACTION,
        INSERT_ACTION,
        LISTDIRECTORY_ACTION,
        READFILE_ACTION,
        READMAIL_ACTION,
        RENAMEDIRECTORYMAIL_ACTION,
        RENAMEMESSAGEMAIL_ACTION,
        RETURN_ACTION,
        SEARCH_ACTION,
        SENDMAIL_ACTION,
        STATFILE_ACTION,
        UPDATE_ACTION,
        WEBCALL_ACTION,
        WRITEFILE_ACTION
    }).build();
}
