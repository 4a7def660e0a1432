package com.ixrevex.core.lang.taf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

/**
 * The TROY action file action.
 */
public final class TsAction implements TsSubscriptGettable, TsImmutableObject<TsAction> {
    /**
     * Every field is final and checked in the constructor, so an action is fully built once
     * created and never changes afterwards.
     */
    private final TsObject code;
    /**
     * Absent optionals mean "not configured"; a null optional is rejected instead.
     */
    private final Optional<TsString> dsid;
    private final Optional<TsObject> errorOutput;
    private final TsString id;
    private final Optional<TsObject> noResultsOutput;
    private final Optional<TsObject> resultsOutput;


    /**
     * Instantiates a TROY action file action.
     *
     * @param code     action's code
     * @param dsid     action dataset ID
     * @param errorOutput     object to evaluate when an error occurs
     * @param id       action's ID
     * @param noResultsOutput object to evaluate when query returns no results
     * @param resultsOutput   object to evaluate when query returns results
     */
    public TsAction(final TsObject code, final Optional<TsString> dsid, final Optional<TsObject> errorOutput,
                    final TsString id, final Optional<TsObject> noResultsOutput,
                    final Optional<TsObject> resultsOutput) {
        this.code = Preconditions.checkNotNull(code);
        this.dsid = Preconditions.checkNotNull(dsid);
        this.errorOutput = Preconditions.checkNotNull(errorOutput);
        // The ID must not be blank, not only non-null, because it identifies the action in output
        // such as toString.
        this.id = com.ixrevex.core.util.Preconditions.checkNotBlank(id);
        this.noResultsOutput = Preconditions.checkNotNull(noResultsOutput);
        this.resultsOutput = Preconditions.checkNotNull(resultsOutput);
    }


    /**
     * Retrieves the action code.
     *
     * @return action code
     */
    public TsObject getCode() {
        return code;
    }


    /**
     * Retrieves the action dataset ID.
     *
     * @return action dataset ID
     */
    public Optional<TsString> getDsid() {
        return dsid;
    }


    /**
     * Retrieves the object evaluating to error page when an unexpected exception occurs within action code evaluation.
     *
     * @return error page object
     */
    public Optional<TsObject> getErrorOutput() {
        return errorOutput;
    }


    /**
     * Retrieves the action's ID.
     *
     * @return the action's ID
     */
    public TsString getId() {
        return id;
    }


    /**
     * Returns the object which is evaluated when the data source interrogation returns no results.
     *
     * @return object to evaluate on the "no results" data source interrogation
     */
    public Optional<TsObject> getNoResultsOutput() {
        return noResultsOutput;
    }


    /**
     * Returns the object which is evaluated when the data source interrogation returns results.
     *
     * @return results object to evaluate on the results data source interrogation
     */
    public Optional<TsObject> getResultsOutput() {
        return resultsOutput;
    }


    /**
     * Subscript access is resolved by reflection over this object, so renaming or removing a
     * getter changes what scripts can read.
     */
    @Override
    public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }


    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the {@link TsAction} object
     */
    @Override
    public String toString() {
        // An absent dataset ID becomes null and is left out by omitNullValues, so the output shows
        // only the ID, for example "TsAction{id=a1}".
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("id", id.asString())
                .add("dsid", dsid.isPresent() ? dsid.get().asString() : null)
                .toString();
    }
}
