/**
 * Annotates the whole control_flow package with EverythingIsNonnullByDefault.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.interpreter.control_flow;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
