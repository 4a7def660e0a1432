/*
 * Implements a tag that lists the entries of the file resource caches belonging to the domain and
 * system scopes found on the current scope stack, one row per cached file. Caches are gathered
 * domain first, then system, and each cache's map view is scanned in its own iteration order. Only
 * entries whose value is a TsCachedFileResource produce rows. Each row holds the path, an empty
 * cell, the cache name, the data size and the last access time.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.CachedFileResourcePath;
import com.ixrevex.core.io.FileResourceCache;
import com.ixrevex.core.io.TsCachedFileResource;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsSystemScope;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Returns metadata on all files currently in the file cache.
 */
final class CachedFiles extends TsNullaryTag {

    CachedFiles() {
        super(StlLogMarkers.CACHEDFILES);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
        _info(interpreter, "");

        // Holds zero, one or two caches. If neither scope is on the stack, the loop adds nothing
        // and an empty array is returned.
        final List<FileResourceCache> caches = new ArrayList<>();

        final Optional<TsDomainScope> domainScope = interpreter.getCurrentScopeStack().getScopeByType(TsDomainScope.class);
        if (domainScope.isPresent()) {
            caches.add(domainScope.get().getStore().getFileResourceCache());
        }

        final Optional<TsSystemScope> systemScope = interpreter.getCurrentScopeStack().getScopeByType(TsSystemScope.class);
        if (systemScope.isPresent()) {
            caches.add(systemScope.get().getStore().getFileResourceCache());
        }

        TsArray.Builder builder = TsArray.builder();
        for (FileResourceCache cache : caches) {
            final TsString cacheName = TsString.valueOf(cache.getName());
            for (Map.Entry<CachedFileResourcePath, TsFileResource> entry : cache.asMap().entrySet()) {
                // Other resource kinds are skipped, because the last-access time read below exists
                // only on TsCachedFileResource.
                if (!(entry.getValue() instanceof TsCachedFileResource))
                    continue;
                builder = builder.addRow();
                // The translated URL path is preferred; the original file system path, as text, is
                // used when no translation is present.
                if (entry.getKey().getTranslatedUrlPath().isPresent()) {
                    builder = builder.addCell(entry.getKey().getTranslatedUrlPath().get());
                } else {
                    builder = builder.addCell(TsString.valueOf(entry.getKey().getOriginalFileSystemPath().toString()));
                }
                // An empty string fills the second column, so the cache name lands in the third.
                builder = builder.addCell(TsString.EMPTY);
                builder = builder.addCell(cacheName);
                builder = builder.addCell(TsNumber.valueOf(entry.getValue().getData().size()));
                // The last access time, held in epoch milliseconds, is converted to a date-time
                // value for the final column.
                builder = builder.addCell(TsDateTime.ofEpochMilli(((TsCachedFileResource)entry.getValue()).getLastAccessTimeMillis()));
            }
        }

        return TsResults.of(builder.build());
    }
}
