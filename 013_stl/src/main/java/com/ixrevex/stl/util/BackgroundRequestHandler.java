/*
 * Runs each background request on a pool thread so that handle returns at once. The request goes
 * through a core RequestHandler together with a BackgroundResponse, which drops any error sent to
 * it. The pool threads are daemon threads, so they do not keep the JVM alive, and a request still
 * queued or running at exit is abandoned.
 */
package com.ixrevex.stl.util;

import com.ixrevex.core.Registries;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.server.RequestHandler;
import com.ixrevex.core.util.logging.RootLogger;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on daemon threads of a cached pool.
 */
public final class BackgroundRequestHandler {
    private final RequestHandler delegate;

    private final ExecutorService executorService;

    public BackgroundRequestHandler(final Registries registries) {
        delegate = new RequestHandler(registries);

        // A cached pool reuses idle threads and creates new ones with no upper bound. The threads
        // come from the default factory and are only switched to daemon.
        executorService = Executors.newCachedThreadPool(new ThreadFactory() {

            @Override
            public Thread newThread(final Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public final void handle(final TsBackgroundRequest request, final TsObject code) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                BackgroundResponse response = new BackgroundResponse();
                // An IOException is rethrown unchecked on the pool thread and never reaches the
                // caller of handle. A TsException is only logged.
                try {
                    delegate.handle(code, request, response);
                } catch(IOException e) {
                    throw new IllegalStateException(e);
                } catch(TsException e) {
                    RootLogger.getInstance().error(StlLogMarkers.BACKGROUND_REQUEST_HANDLER, "exception running background request: {}", e);
                }
            }
        });
    }
}
