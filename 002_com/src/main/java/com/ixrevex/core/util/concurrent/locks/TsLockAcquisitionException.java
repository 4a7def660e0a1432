package com.ixrevex.core.util.concurrent.locks;

import com.ixrevex.core.lang.TsException;

/**
 * A lock could not be taken: the wait timed out or was interrupted.
 */
@SuppressWarnings("serial")
public final class TsLockAcquisitionException extends TsException {

    public TsLockAcquisitionException(final String message) {
        super(message);
    }

    public TsLockAcquisitionException(final InterruptedException cause) {
        super(cause);
    }

}
