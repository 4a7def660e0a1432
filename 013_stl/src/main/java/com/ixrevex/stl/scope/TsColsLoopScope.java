/*
 * Base loop scope for walking the columns of one array: subclasses push each column's number and
 * value through the protected setters, and the public getters expose them to loop code.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.interpreter.scope.TsLoopScope;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsArray;

public abstract class TsColsLoopScope extends TsLoopScope {

    public TsColsLoopScope(final TsArray array) {
        this.array = checkNotNull(array);
    }

    public final TsArray getArray() {
        return array;
    }

    public TsNumber getCurrentColNumber() {
        return curColNumber;
    }

    public TsObject getCurrentColValue() {
        return curColValue;
    }

    protected void _setCurrentColNumber(final TsNumber curColNumber) {
        this.curColNumber = checkNotNull(curColNumber);
    }

    protected void _setCurrentColValue(final TsObject curColValue) {
        this.curColValue = checkNotNull(curColValue);
    }

    /**
     * Before the first column is set, the getters return zero and an empty array instead of null.
     */
    private TsNumber curColNumber = TsNumber.ZERO;
    private TsObject curColValue = TsArray.create();
    private final TsArray array;
}
