/*
 * Service registry of TML tags, keyed by upper-cased name. A tag is registered under an explicit
 * name or under a name derived from its class. Lookups go through a lazily built immutable map of
 * all registrations, plus a set of the names whose tag is a TsIfTag. Both are rebuilt on first use
 * after _clearCaches, and the readers and the cache methods are synchronized on the registry.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.ServiceRegistry;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.ixrevex.core.util.Preconditions.checkNotEmpty;

public final class TagRegistry
    extends ServiceRegistry<TagRegistry.TagRegistration>
{

public static final class TagRegistration
{

    /**
     * The name comes from the class: its simple name, prefixed with the enclosing class's simple
     * name and a colon when it is nested, then upper-cased; for example, a nested class Set inside
     * Cf gives CF:SET. Classes with an empty simple name, such as anonymous ones, are rejected
     * with IllegalArgumentException.
     */
    private TagRegistration(@Nonnull final TsTag tag)
    {
        this.tag = checkNotNull(tag);

        checkArgument(!tag.getClass().getSimpleName().isEmpty());

        String tagName = tag.getClass().getSimpleName();

        if (tag.getClass().getEnclosingClass() != null) {
            checkArgument(!tag.getClass().getEnclosingClass().getSimpleName().isEmpty());

            tagName = tag.getClass().getEnclosingClass().getSimpleName() + ":" + tagName;
        }

        this.tagName = tagName.toUpperCase();
    }

    /**
     * An explicit name must be non-empty and is upper-cased, so later lookups ignore case.
     */
    private TagRegistration(@Nonnull final TsTag tag, @Nonnull final String tagName)
    {
        this.tag = checkNotNull(tag);
        this.tagName = checkNotEmpty(tagName).toUpperCase();
    }

    @Nonnull
    public TsTag getTag()
    {
        return tag;
    }

    @Nonnull
    public String getTagName()
    {
        return tagName;
    }

    private final TsTag tag;

    private final String tagName;

}

public TagRegistry(@Nonnull final BundleContext bundleContext)
{
    super(TagRegistration.class, bundleContext);
}

@Nonnull
public synchronized ImmutableSet<String> getRegisteredIfTagNames()
{
    __fillCaches();

    return ifTagNames;
}

@Nullable
public synchronized TsTag getRegisteredTagNullable(@Nonnull final String name)
{
    // Upper-casing the argument makes lookup case-insensitive; returns null when no tag has that
    // name.
    return getRegisteredTags().get(name.toUpperCase());
}

@Nonnull
public synchronized ImmutableMap<String, TsTag> getRegisteredTags()
{
    __fillCaches();

    return tagsByName;
}

public void registerTag(@Nonnull final String name, @Nonnull final TsTag tag)
{
    _registerService(new TagRegistration(tag, name));
}

public void registerTag(@Nonnull final TsTag tag)
{
    _registerService(new TagRegistration(tag));
}

/**
 * Each map key becomes the registered name of its tag.
 */
public void registerTags(@Nonnull final Map<String, ? extends TsTag> callables)
{
    for (final Map.Entry<String, ? extends TsTag> callableEntry : callables.entrySet()) {
        registerTag(callableEntry.getKey(), callableEntry.getValue());
    }
}

public void registerTags(@Nonnull final TsTag... callables)
{
    for (@Nonnull final TsTag callable : callables) {
        registerTag(callable);
    }
}

@Override
protected synchronized void _clearCaches()
{
    // Only tagsByName is cleared, because __fillCaches checks it alone and rebuilds ifTagNames
    // along with it.
    tagsByName = null;
}

private synchronized void __fillCaches()
{
    if (tagsByName != null) {
        return;
    }

    final ImmutableList<TagRegistration> tagRegistrations = _getRegisteredServices();

    // With no registrations, both caches are set to empty, so the getters never return null after
    // a fill.
    if (tagRegistrations.isEmpty()) {
        ifTagNames = ImmutableSet.of();
        tagsByName = ImmutableMap.of();
        return;
    }

    final ImmutableSet.Builder<String> ifTagNamesBuilder = ImmutableSet.builder();
    final ImmutableMap.Builder<String, TsTag> tagsByNameBuilder = ImmutableMap.builder();

    for (final TagRegistration tagRegistration : tagRegistrations) {
        // ImmutableMap.Builder.build throws IllegalArgumentException if two registrations share
        // the same upper-cased name.
        tagsByNameBuilder.put(tagRegistration.getTagName(), tagRegistration.getTag());

        // A tag is listed as an if tag exactly when its object is a TsIfTag, whatever name it was
        // registered under.
        if (tagRegistration.getTag() instanceof TsIfTag) {
            ifTagNamesBuilder.add(tagRegistration.getTagName());
        }
    }

    ifTagNames = ifTagNamesBuilder.build();

    tagsByName = tagsByNameBuilder.build();
}

@Nullable
private ImmutableSet<String> ifTagNames;

@Nullable
private ImmutableMap<String, TsTag> tagsByName = null;

}
