/*
 * Stateless singleton that picks which version of a tag to use, given a maximum version. A
 * TsMultiVersionTag is asked through getHighestTagVersion; any other tag must be a
 * TsSingleVersionTag, because it is cast to one, and it is returned only if its version compares
 * at or below the maximum, otherwise null.
 */
package com.ixrevex.core.lang.tml;

import com.ixrevex.core.Version;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TagVersionMatcher
{

public static TagVersionMatcher getInstance()
{
    return instance;
}

private TagVersionMatcher()
{
}

@Nullable
public TsSingleVersionTag matchNullable(@Nonnull final TsTag castedTag, @Nonnull final Version maxVersion)
{
    if (castedTag instanceof TsMultiVersionTag) {
        return ((TsMultiVersionTag) castedTag).getHighestTagVersion(maxVersion);
    } else if (((TsSingleVersionTag) castedTag).getVersion().asVersion().compareTo(maxVersion) <= 0) {
        return (TsSingleVersionTag) castedTag;
    } else {
        return null;
    }
}

private static final TagVersionMatcher instance = new TagVersionMatcher();

}
