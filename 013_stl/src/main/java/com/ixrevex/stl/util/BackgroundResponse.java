package com.ixrevex.stl.util;

import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.server.DummyResponse;

/**
 * Response used for background runs, where there is no client to receive output.
 */
public final class BackgroundResponse extends DummyResponse {

    /**
     * Errors of background requests are ignored.
     */
    public void sendError(final TsException error) {
    }
}
