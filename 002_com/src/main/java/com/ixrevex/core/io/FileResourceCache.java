/*
 * Keeps loaded file resources in a Guava cache keyed by canonical directory and file, and evicts
 * them when the file system reports a change in that directory. get canonicalizes the requested
 * path, loads through the given loader on a miss, caches missing files as a shared placeholder,
 * then registers a watch on the directory. A daemon thread waits on the WatchService and drops
 * every entry of a directory that reports an event. The cache and both watch maps are guarded by
 * this object's lock, taken by most public methods and by the helpers the watcher thread calls.
 */
package com.ixrevex.core.io;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileResourceCache {
    /**
     * Values are held by soft references, so the garbage collector may drop entries under memory
     * pressure; statistics are recorded for stats().
     */
    private final Cache<CachedFileResourcePath, TsFileResource> cache;
    private final WatchService directoryWatcher;




    /**
     * Key for a path that is not a regular file. It compares only by directory, so all such keys
     * of one directory share one entry, which holds the missing placeholder.
     */
    private static final class AbsentCachedFileResourcePath extends CachedFileResourcePath {
        AbsentCachedFileResourcePath(File canonicalFileSystemDirectoryPath, FileResourcePath fileResourcePath) {
            super(canonicalFileSystemDirectoryPath, fileResourcePath);
        }
    }




    /**
     * Key for a regular file; the canonical file joins the directory in equals and hashCode, so
     * files of one directory are told apart.
     */
    private static final class PresentCachedFileResourcePath extends CachedFileResourcePath {
        private final File canonicalFileSystemPath;

        PresentCachedFileResourcePath(File canonicalFileSystemDirectoryPath, File canonicalFileSystemPath, FileResourcePath fileResourcePath) {
            super(canonicalFileSystemDirectoryPath, fileResourcePath);

            this.canonicalFileSystemPath = Preconditions.checkNotNull(canonicalFileSystemPath);
        }

        @Override
        public boolean equals(Object obj) {
            if (!super.equals(obj)) {
                return (false);
            }
            if (!(obj instanceof PresentCachedFileResourcePath)) {
                return (false);
            }
            return (canonicalFileSystemPath.equals(((PresentCachedFileResourcePath) obj).canonicalFileSystemPath));
        }

        @Override
        public int hashCode() {
            return (31 * super.hashCode() + canonicalFileSystemPath.hashCode());
        }
    }




    /**
     * Runs for the life of the cache, blocking on the WatchService. It is an inner class so it can
     * reach its cache's watcher, maps and name.
     */
    private final class DirectoryWatcherThread extends Thread {
        private final Logger logger = LoggerFactory.getLogger(getClass());

        public DirectoryWatcherThread() {

        }




        @Override
        public void run() {
            while(true)
            {
                WatchKey key;
                try {
                    // take blocks until some watched directory has events; an interrupt ends the
                    // thread.
                    key = directoryWatcher.take();
                } catch (InterruptedException x) {
                    break;
                }

                // A key with no recorded directory is logged and skipped without being reset.
                Path directoryPath = __getDirectoryWatchPath(key);
                if (directoryPath == null) {
                    logger.warn(CoreLogMarkers.FILE_RESOURCE_CACHE,
                            "{}: missing directory watch for {}", name, key);
                    continue;
                } else {
                    // Every entry under the directory is dropped, whatever file the event names;
                    // the events themselves are only drained below.
                    __invalidateDirectoryPath(directoryPath, logger);
                }

                logger.debug(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: polling events for directory watch key for {}", name, directoryPath);
                key.pollEvents();
                logger.debug(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: polled events for directory watch key for {}", name, directoryPath);

                // reset re-arms the key so later events are delivered. It returns false once the
                // key is cancelled or the directory is gone; the mapping is then dropped so a
                // later get can register a fresh watch.
                boolean valid = key.reset();
                if(!valid) {
                    logger.warn(CoreLogMarkers.FILE_RESOURCE_CACHE,
                            "{}: directory watch key for {} is no longer valid, removing", name, directoryPath);
                    __removeDirectoryWatch(key, logger);
                    continue;
                } else {
                    logger.debug(CoreLogMarkers.FILE_RESOURCE_CACHE,
                            "{}: reset directory watch key for {}", name, directoryPath);
                }
            }
        }
    }




    /**
     * Placeholder stored for a missing file: empty data, time 0, size 0, and methods that need a
     * real path throw. One instance per cache is shared by all misses; get never returns it and
     * throws FileNotFoundException instead.
     */
    private static final class TsAbsentFileResource implements TsFileResource {


        @Override
        public TsFileResource deepCopy() {
            throw (new UnsupportedOperationException());
        }

        @Override
        public TsByteBuffer getData() {
            return (TsByteBuffer.EMPTY);
        }




        @Override
        public TsString getDataAsTsString() {
            return (TsString.EMPTY);
        }




        @Override
        public long getLastModifiedTimestampMs() {
            return (0);
        }




        @Override
        public FileResourcePath getPath() {
            throw (new UnsupportedOperationException());
        }




        @Override
        public TsFileResource getUnderlyingFileResource() {
            return (this);
        }




        @Override
        public File getWebRootDirectoryPath() {
            throw (new UnsupportedOperationException());
        }




        @Override
        public boolean isEmpty() {
            return (true);
        }




        @Override
        public TsFileResource copyOnAssignment() {
            return (this);
        }




        @Override
        public int size() {
            return (0);
        }




    }




    /**
     * name is assigned before the watcher thread starts because the thread logs it. The maps
     * declared at the end of the class are field initializers, so they already exist by then. The
     * thread is a daemon so it does not keep the JVM running.
     */
    public FileResourceCache(String name) {
        this.name = Preconditions.checkNotNull(name);

        cache = CacheBuilder.newBuilder().recordStats().softValues().build();

        try {
            directoryWatcher = FileSystems.getDefault().newWatchService();
        } catch (IOException e) {
            throw (TsException.wrap(e));
        }

        DirectoryWatcherThread directoryWatcherThread = new DirectoryWatcherThread();
        directoryWatcherThread.setDaemon(true);
        directoryWatcherThread.start();
    }




    public synchronized ImmutableMap<CachedFileResourcePath, TsFileResource> asMap() {
        // Copies into an ImmutableMap, giving callers a snapshot that later loads and
        // invalidations do not change.
        return (ImmutableMap.copyOf(cache.asMap()));
    }




    @SuppressWarnings("ConstantConditions")
    public synchronized TsCachedFileResource get(
            FileResourceLoader.LoadFileResourceOptions options, FileResourceLoader underlyingFileResourceLoader
    ) throws FileNotFoundException {
        Logger logger = options.getLogger();

        // Throws FileNotFoundException before touching the cache when the parent directory is
        // missing or not a directory.
        final CachedFileResourcePath cachedPath = __toCachedFileResourcePath(logger, options.getPath());

        TsFileResource fileResource;
        try {
            // On a hit the loader is not called. On a miss the callable runs under this object's
            // lock, so loads happen one at a time across the whole cache.
            fileResource = cache.get(cachedPath, new Callable<TsFileResource>() {
                @Override
                public TsFileResource call() {
                    if(cachedPath instanceof AbsentCachedFileResourcePath) {
                        // This is already a cache miss, but we don't want to further round-trip to the underlying file
                        // resource loader before failing with "missing".  So we return a special "soft" cache miss
                        // instead of a hard one.
                        return(missingFileResource);
                    }

                    logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                            "{}: miss on {}, loading from underlying", name, options.getPath());

                    try {
                        // Goes through the public loadFileResource, so the wrapped loader repeats
                        // its own root check. The result is wrapped in TsCachedFileResource, which
                        // is what get returns.
                        return (new TsCachedFileResource(underlyingFileResourceLoader.loadFileResource(options)));
                    } catch (FileNotFoundException e) {
                        // The miss is cached too; a change in the parent directory invalidates it.
                        return (missingFileResource);
                    }
                }
            });
        } catch (ExecutionException e) {
            // Guava wraps checked exceptions from the loader in ExecutionException. A
            // FileNotFoundException cause is rethrown as is, and any other cause becomes
            // IllegalStateException.
            if(e.getCause() instanceof FileNotFoundException) {
                throw ((FileNotFoundException) e.getCause());
            } else {
                throw (new IllegalStateException(e));
            }
        }

        // The watch is set up after the lookup for hits and misses alike, so a missing file that
        // is later created also clears its cached miss.
        Path directoryPath = cachedPath.getCanonicalFileSystemDirectoryPath().toPath();
        WatchKey directoryWatchKey = directoryWatchKeysByPath.get(directoryPath);
        if (directoryWatchKey != null) {
            logger.debug(CoreLogMarkers.FILE_RESOURCE_CACHE,
                    "{}: already have a directory watch for {}", name, directoryPath);
        } else {
        // Watch the canonical directory so that changes in it invalidate its cache entries.
            try {
                directoryWatchKey = directoryPath.register(
                        directoryWatcher,
                        StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY
                );
                directoryWatchKeysByPath.put(directoryPath, directoryWatchKey);
                directoryPathsByWatchKey.put(directoryWatchKey, directoryPath);

                logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: registered directory watch for {}", name, directoryPath);
            } catch (IOException e) {
                // Not really a problem, this just means that we won't get notified when things change in that folder.
                logger.error(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: unable to register directory watch for {}", name, directoryPath);
            }
        }

        // Anything other than a TsCachedFileResource must be the missing placeholder, and it
        // becomes a FileNotFoundException with no message.
        if (fileResource instanceof TsCachedFileResource) {
            return ((TsCachedFileResource) fileResource);
        } else {
            Preconditions.checkState(fileResource instanceof TsAbsentFileResource);
            throw (new FileNotFoundException());
        }
    }




    public final String getName() {
        return (name);
    }




    public synchronized long invalidate(FileResourcePath key, Logger logger) {
        // Returns the drop in size. Example: with 5 entries and the key found, 5 minus 4 gives 1.
        // A key whose directory is missing cannot be built, so nothing is removed and the result
        // is 0.
        long initialSize = cache.size();
        try {
            cache.invalidate(__toCachedFileResourcePath(logger, key));
        } catch (FileNotFoundException e) {
            // No need to do anything
        }

        logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                "{}: invalidated {}", name, key);

        return (initialSize - cache.size());
    }




    public synchronized long invalidateAll(Logger logger) {
        long initialSize = cache.size();

        logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                "{}: invalidating entire cache (size before={})", name, initialSize);

        // Cancelling every watch and clearing both maps means the next get for any directory
        // registers a new watch. The size before clearing is returned as the count removed.
        for(WatchKey directoryWatchKey : directoryWatchKeysByPath.values()) {
            directoryWatchKey.cancel();
        }
        directoryPathsByWatchKey.clear();
        directoryWatchKeysByPath.clear();

        cache.invalidateAll();

        logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                "{}: invalidated entire cache (size before={})", name, initialSize);

        return (initialSize);
    }




    public synchronized long size() {
        return (cache.size());
    }




    /**
     * Reads Guava's recorded counters without taking this object's lock.
     */
    public CacheStats stats() {
        return (cache.stats());
    }




    @Nullable
    private synchronized Path __getDirectoryWatchPath(WatchKey directoryWatchKey) {
        return (directoryPathsByWatchKey.get(directoryWatchKey));
    }




    /**
     * Called from the watcher thread; holding the lock keeps get from adding entries during the
     * scan. Removal goes through the asMap entry iterator, which removes from the cache itself.
     */
    private synchronized void __invalidateDirectoryPath(Path directoryPath, Logger logger) {
        logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                "{}: invalidating directory path {}", name, directoryPath);

        Iterator<Map.Entry<CachedFileResourcePath, TsFileResource>> entryI =
                cache.asMap().entrySet().iterator();
        while(entryI.hasNext()) {
            Map.Entry<CachedFileResourcePath, TsFileResource> entry = entryI.next();

            Path entryDirectoryPath = entry.getKey().getCanonicalFileSystemDirectoryPath().toPath();
            // Only entries whose canonical directory equals the event's directory exactly are
            // removed; entries in subdirectories stay.
            if(entryDirectoryPath == null || !entryDirectoryPath.equals(directoryPath)) {
                logger.debug(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: not invalidating cache entry {}, not under directory {}",
                        name, entry.getKey(), directoryPath);
            } else {
                entryI.remove();

                logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: invalidating cache entry {} under directory {}",
                        name, entry.getKey(), directoryPath);
            }
        }
    }




    private synchronized void __removeDirectoryWatch(WatchKey directoryWatchKey, Logger logger) {
        // Removes the mapping from both maps, starting from the key.
        Path directoryPath = directoryPathsByWatchKey.remove(directoryWatchKey);
        if(directoryPath != null) {
            directoryWatchKeysByPath.remove(directoryPath);

            logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                    "{}: removed directory watch on {}", name, directoryPath);
        } else {
            logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                    "{}: no directory watch on {} to remove", name, directoryPath);
        }
    }




    /**
     * Turns a request path into a cache key. Example: index.html with no directory part has no
     * parent and fails. /a/b/c.txt with /a/b present gives a Present key if c.txt is a regular
     * file, and an Absent key if it is missing, a directory, or cannot be canonicalized.
     */
    private CachedFileResourcePath __toCachedFileResourcePath(
            Logger logger, FileResourcePath path
    ) throws FileNotFoundException {
        // The input must be a plain path, never a key built earlier.
        Preconditions.checkState(!(path instanceof CachedFileResourcePath));

        File originalFileSystemDirectoryPath = path.getOriginalFileSystemPath().getParentFile();
        if(originalFileSystemDirectoryPath == null) {
            throw (new FileNotFoundException(path.getOriginalFileSystemPath() + " has no parent directory"));
        }

        File canonicalFileSystemDirectoryPath;
        try {
            // Canonicalizing resolves symbolic links and relative segments, so different spellings
            // of one directory map to one key and one watch.
            canonicalFileSystemDirectoryPath = originalFileSystemDirectoryPath.getCanonicalFile();
        } catch (IOException e) {
            throw (new FileNotFoundException(e.getMessage()));
        }

        // A missing directory is a hard miss: nothing is cached and no watch is registered for it.
        if(!canonicalFileSystemDirectoryPath.isDirectory()) {
            throw (new FileNotFoundException(canonicalFileSystemDirectoryPath + " does not exist"));
        }

        try {
            File canonicalFileSystemPath = path.getOriginalFileSystemPath().getCanonicalFile();
            if (canonicalFileSystemPath.isFile()) {
                return (new PresentCachedFileResourcePath(
                        canonicalFileSystemDirectoryPath, canonicalFileSystemPath, path
                ));
            } else {
                logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                        "{}: {} is not a file", name, canonicalFileSystemPath);
                return (new AbsentCachedFileResourcePath(canonicalFileSystemDirectoryPath, path));
            }
        } catch (IOException e) {
            logger.info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                    "{}: {} could not be canonicalized", name, path.getOriginalFileSystemPath());
            return (new AbsentCachedFileResourcePath(canonicalFileSystemDirectoryPath, path));
        }
    }




    /**
     * The HashMap by path serves lookups in get. The IdentityHashMap by key serves the watcher
     * thread, which gets back the same WatchKey objects that were registered. Both maps change
     * together in get, __removeDirectoryWatch and invalidateAll.
     */
    private final Map<Path, WatchKey> directoryWatchKeysByPath = new HashMap<>();
    private final Map<WatchKey, Path> directoryPathsByWatchKey = new IdentityHashMap<>();
    private final String name;
    private final TsAbsentFileResource missingFileResource = new TsAbsentFileResource();
}
