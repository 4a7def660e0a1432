/*
 * Base for one parsed request argument: a name paired with a typed value, both required to be
 * non-null. Subclasses choose the value type; script subscript access goes through reflection, and
 * logging and toString render the pair as text.
 */
package com.ixrevex.core.server;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

abstract class TsRequestArg<ValueTsObjectT extends TsObject>
    implements
        TsSubscriptGettable,
        TsImmutableObject<TsRequestArg<ValueTsObjectT>>
{

    private final TsString name;

    private final ValueTsObjectT value;

    protected TsRequestArg(
        final TsString name,
        final ValueTsObjectT value)
    {
        // Both checks run at construction, so every getter and the rendering methods below can use
        // name and value without null tests.
        this.name = Preconditions.checkNotNull(name);
        this.value = Preconditions.checkNotNull(value);
    }

    public TsString getName() {
        return name;
    }

    @Override
    public final TsObject getSubscripts(
        TsInterpreter interpreter,
        final TsVariableSubscriptList subscripts)
        throws SubscriptsOutOfBoundsException
    {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

    public ValueTsObjectT getValue() {
        return value;
    }

    @Override
    public String toLoggableString(
        final TsLogLevel level,
        final Marker marker)
    {
        // A TsString value is printed through asString, so a name a with value 1 logs as a=1; any
        // other value is appended through its own toString, and the level and marker are not
        // consulted.
        if (this.value instanceof TsString) {
            return (this.name.asString() +
                '=' +
                ((TsString) this.value).asString());
        }
        else {
            return (this.name.asString() +
                '=' +
                this.value);
        }
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
            .add("name", name.asString())
            .add("value", value)
            .toString();
    }

}
