/*
 * Groups two or more single-version implementations of one tag, kept in constructor order, and
 * picks the one to use for a given maximum version.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.Version;

public abstract class TsMultiVersionTag implements TsTag {

    private final ImmutableList<TsSingleVersionTag> tagVersions;

    protected TsMultiVersionTag(TsSingleVersionTag tagVersion1,
                                TsSingleVersionTag tagVersion2,
                                TsSingleVersionTag... otherTagVersions) {
        ImmutableList.Builder<TsSingleVersionTag> tagVersionsBuilder = ImmutableList
                .<TsSingleVersionTag>builder().add(tagVersion1)
                .add(tagVersion2);
        for (TsSingleVersionTag otherTagVersion : otherTagVersions) {
            tagVersionsBuilder.add(otherTagVersion);
        }
        tagVersions = tagVersionsBuilder.build();
    }

    /**
     * Versions above maxVersion are skipped and the highest remaining one wins, with ties keeping
     * the earlier one; for versions 1, 2 and 3 and a maximum of 2 the result is version 2.
     */
    public TsSingleVersionTag getHighestTagVersion(Version maxVersion) {
        TsSingleVersionTag highestTagVersion = null;
        for (TsSingleVersionTag tagVersion : tagVersions) {
            if (tagVersion.getVersion().asVersion().compareTo(maxVersion) > 0)
                continue;
            if (highestTagVersion == null) {
                highestTagVersion = tagVersion;
                continue;
            }
            if (tagVersion.getVersion().compareTo(highestTagVersion.getVersion()) > 0) {
                highestTagVersion = tagVersion;
            }
        }
        // If every version is above maxVersion, nothing was chosen and a NullPointerException is
        // thrown.
        return Preconditions.checkNotNull(highestTagVersion);
    }

    public ImmutableList<TsSingleVersionTag> getTagVersions() {
        return tagVersions;
    }

}
