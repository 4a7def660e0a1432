/*
 * Invalidates cached file entries, either for one path or for everything, and returns how many
 * entries were dropped. A domain argument must name the current domain, or the call fails before
 * any cache is touched. The code then walks every scope on the interpreter's current scope stack.
 * For each server scope whose file loader caches, it invalidates either the translated path or the
 * whole cache, and it sums the counts each cache reports.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.io.CachingFileResourceLoader;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.logging.TsLogger;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Invalidates the file caches of the server scopes, either for a single path or entirely,
 * and returns the number of invalidated entries.
 */
final class PurgeCache extends TsNativeMethodTag {

   PurgeCache() {
      super(StlLogMarkers.PURGECACHE);
   }

   public TsNumber call(final TsInterpreter interpreter, @Nullable @KeywordOnly final TsString path,
                        @Nullable @KeywordOnly final TsString domain,
                        @Nullable @KeywordOnly final TsString types /* ignored: file caching no longer discriminates by file type */) {

      if (domain != null) {
         _info(interpreter, "Domain={}", domain);

         // When no domain scope is on the stack, TsString.EMPTY serves as the current domain name,
         // so the check below rejects any domain argument that does not equal it when case is
         // ignored.
         final Optional<TsDomainScope> domainScope = interpreter.getCurrentScopeStack().getScopeByType(TsDomainScope.class);
         final TsString actualDomainName;
         if (domainScope.isPresent()) {
            actualDomainName = domainScope.get().getDomainName();
         } else {
            actualDomainName = TsString.EMPTY;
         }
         // The comparison ignores case, so "ABC" and "abc" count as the same domain; a mismatch
         // throws UnsupportedOperationException.
         if (!domain.equalsIgnoreCase(actualDomainName)) {
            throw new UnsupportedOperationException("cannot purge the cache of other domains");
         }
      }

      // The types argument changes nothing beyond this warning; it is never read again.
      if (types != null) {
         _warn(interpreter, "the file cache no longer distinguishes file types");
      }


      if (path != null && !path.isEmpty()) {
         _info(interpreter, "Path={}", path);
      } else {
         _info(interpreter, "All Files");
      }

      final TsLogger logger = _getLogger(interpreter);
      int invalidatedCount = 0;
      // Scopes that are not server scopes, and server scopes whose loader does not cache, are
      // skipped. If none qualify, the result stays 0.
      for (final TsScope scope : interpreter.getCurrentScopeStack()) {
         if (!(scope instanceof TsServerScope)) {
            continue;
         }

         final TsServerScope serverScope = (TsServerScope) scope;
         final FileResourceLoader fileResourceLoader = serverScope.getFileResourceLoader();
         if (!(fileResourceLoader instanceof CachingFileResourceLoader)) {
            continue;
         }
         final CachingFileResourceLoader cachingFileResourceLoader = (CachingFileResourceLoader) fileResourceLoader;
         // A null or empty path invalidates the whole cache. A given path is translated by each
         // loader before invalidation. For example, two caching server scopes that report 2 and 0
         // entries give a result of 2.
         if (path != null && !path.isEmpty()) {
            invalidatedCount += cachingFileResourceLoader.getCache().invalidate(
                  cachingFileResourceLoader.translateUrlPathToFileResourcePath(logger,
                        path), logger);
         } else {
            invalidatedCount += cachingFileResourceLoader.getCache().invalidateAll(logger);
         }
      }

      return TsNumber.valueOf(invalidatedCount);
   }
}
