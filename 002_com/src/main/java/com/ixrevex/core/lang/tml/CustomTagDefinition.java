/*
 * Immutable description of one custom tag read from a tag package file: its attributes, the object
 * that implements it, the method name to call on that object, its package id, and an optional
 * description, encoding, method type and version. Attribute and Object hold the per-attribute and
 * per-object details. Constructors reject null arguments and empty required strings, so a built
 * instance always has its mandatory text set; optional parts are carried as Guava Optionals.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.ixrevex.core.util.Preconditions.checkNotEmpty;

public final class CustomTagDefinition
{

/**
 * One attribute a custom tag accepts: only the name is mandatory and must be non-empty, while the
 * default value, description and type may each be absent.
 */
public static final class Attribute
{

    public Attribute(
        @Nonnull final Optional<String> defaultValue,
        @Nonnull final Optional<String> description,
        @Nonnull final String name,
        final boolean required,
        @Nonnull final Optional<String> type
    )
    {
        this.defaultValue = checkNotNull(defaultValue);
        this.description = checkNotNull(description);
        this.name = checkNotEmpty(name);
        this.required = required;
        this.type = checkNotNull(type);
    }

    @Nonnull
    public Optional<String> getDefaultValue()
    {
        return defaultValue;
    }

    @Nonnull
    public Optional<String> getDescription()
    {
        return description;
    }

    @Nonnull
    public String getName()
    {
        return name;
    }

    @Nonnull
    public Optional<String> getType()
    {
        return type;
    }

    public boolean isRequired()
    {
        return required;
    }

    @Nonnull
    @Override
    public String toString()
    {
        // Absent optionals become null through orNull and omitNullValues drops them, so an
        // attribute named size with nothing else set prints as Attribute{name=size,
        // required=false}.
        return MoreObjects.toStringHelper(this)
                          .omitNullValues()
                          .add("name", name)
                          .add("defaultValue", defaultValue.orNull())
                          .add("description", description.orNull())
                          .add("required", required)
                          .add("type", type.orNull())
                          .toString();
    }

    private final Optional<String> defaultValue;

    private final Optional<String> description;

    private final String name;

    private final boolean required;

    private final Optional<String> type;

}

/**
 * Object that tag definitions refer to by id: the id, name, type and variable name must all be
 * non-empty strings, while the variable scope is optional.
 */
public static final class Object
{

    public Object(
        @Nonnull final String id,
        @Nonnull final String name,
        @Nonnull final String type,
        @Nonnull final String varName,
        @Nonnull final Optional<String> varScope
    )
    {
        this.id = checkNotEmpty(id);
        this.name = checkNotEmpty(name);
        this.type = checkNotEmpty(type);
        this.varName = checkNotEmpty(varName);
        this.varScope = checkNotNull(varScope);
    }

    @Nonnull
    public String getId()
    {
        return id;
    }

    @Nonnull
    public String getName()
    {
        return name;
    }

    @Nonnull
    public String getType()
    {
        return type;
    }

    @Nonnull
    public String getVarName()
    {
        return varName;
    }

    @Nonnull
    public Optional<String> getVarScope()
    {
        return varScope;
    }

    @Nonnull
    @Override
    public String toString()
    {
        // An absent varScope becomes null and is left out of the output.
        return MoreObjects.toStringHelper(this)
                          .omitNullValues()
                          .add("id", id)
                          .add("name", name)
                          .add("type", type)
                          .add("varName", varName)
                          .add("varScope", varScope.orNull())
                          .toString();
    }

    private final String id;

    private final String name;

    private final String type;

    private final String varName;

    private final Optional<String> varScope;

}

/**
 * The attributes list may be empty; name, objectMethodName and packageId must be non-empty, and
 * every other argument must be non-null.
 */
public CustomTagDefinition(
    @Nonnull final ImmutableList<Attribute> attributes,
    @Nonnull final Optional<String> description,
    @Nonnull final Optional<String> encoding,
    @Nonnull final Optional<String> methodType,
    @Nonnull final String name,
    @Nonnull final Object object,
    @Nonnull final String objectMethodName,
    @Nonnull final String packageId,
    @Nonnull final Optional<String> version
)
{
    this.attributes = checkNotNull(attributes);
    this.description = checkNotNull(description);
    this.encoding = checkNotNull(encoding);
    this.methodType = checkNotNull(methodType);
    this.name = checkNotEmpty(name);
    this.object = checkNotNull(object);
    this.objectMethodName = checkNotEmpty(objectMethodName);
    this.packageId = checkNotEmpty(packageId);
    this.version = checkNotNull(version);
}

@Nonnull
public ImmutableList<Attribute> getAttributes()
{
    return attributes;
}

@Nonnull
public Optional<String> getEncoding()
{
    return encoding;
}

@Nonnull
public Optional<String> getMethodType()
{
    return methodType;
}

@Nonnull
public String getName()
{
    return name;
}

@Nonnull
public Object getObject()
{
    return object;
}

@Nonnull
public String getObjectMethodName()
{
    return objectMethodName;
}

@Nonnull
public Optional<String> getVersion()
{
    return version;
}

@Nonnull
@Override
public String toString()
{
    // Description, encoding and methodType are unwrapped with orNull, so when they are absent
    // omitNullValues leaves them out.
    return MoreObjects.toStringHelper(this)
                      .omitNullValues()
                      .add("packageId", packageId)
                      .add("name", name)
                      .add("attributes", attributes)
                      .add("description", description.orNull())
                      .add("encoding", encoding.orNull())
                      .add("object", object)
                      .add("methodType", methodType.orNull())
                      .add("objectMethodName", objectMethodName)
                      .add("version", version)
                      .toString();
}

/**
 * The list is immutable, so getAttributes can return it directly.
 */
private final ImmutableList<Attribute> attributes;

private final Optional<String> description;

private final Optional<String> encoding;

private final Optional<String> methodType;

private final String name;

private final Object object;

private final String objectMethodName;

private final String packageId;

private final Optional<String> version;

}
