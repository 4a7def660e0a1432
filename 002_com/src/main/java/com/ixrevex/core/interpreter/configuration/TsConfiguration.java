/*
 * Abstract base for configurations that must support both assignment-copy and deep-copy.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;

public abstract class TsConfiguration
        implements TsAssignmentCopyable, TsDeepCopyable {
}
