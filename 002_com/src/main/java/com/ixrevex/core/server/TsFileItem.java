/*
 * Holds one uploaded file part: its optional content type, its bytes in a TsByteBuffer, the form
 * field it came from and an optional file name. Size and emptiness are those of the byte buffer,
 * and script subscripts are resolved by reflection over the object.
 */
package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsFileItem
    implements
        TsAssignmentCopyable,
        TsDeepCopyable,
        TsSubscriptGettable,
        TsSizeable
{

    private final Optional<TsString> contentType;

    private final TsByteBuffer contents;

    private final TsString fieldName;

    private final Optional<TsString> name;

    public TsFileItem(
        final Optional<TsString> contentType,
        final TsByteBuffer contents,
        final TsString fieldName,
        final Optional<TsString> name)
    {
        this.contentType = contentType;
        this.contents = contents;
        this.fieldName = fieldName;
        this.name = name;
    }

    /**
     * Assignment shares this instance rather than copying it, so two script variables assigned
     * from one another refer to the same item.
     */
    @Override
    public TsObject copyOnAssignment() {
        return this;
    }

    /**
     * Only the byte buffer is deep-copied; content type, field name and file name are passed to
     * the new item as the same references.
     */
    @Override
    public TsObject deepCopy() {
        return new TsFileItem(
            contentType, contents.deepCopy(), fieldName, name);
    }

    public TsByteBuffer getContents() {
        return contents;
    }

    public Optional<TsString> getContentType() {
        return contentType;
    }

    public TsString getFieldName() {
        return fieldName;
    }

    public Optional<TsString> getName() {
        return name;
    }

    @Override
    public TsObject getSubscripts(
        final TsInterpreter interpreter,
        final TsVariableSubscriptList subscripts)
        throws SubscriptsOutOfBoundsException
    {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

    /**
     * Emptiness and size come from the contents buffer, so an item with a name but zero bytes
     * reports as empty.
     */
    @Override
    public boolean isEmpty() {
        return contents.isEmpty();
    }

    @Override
    public int size() {
        return contents.size();
    }

}
