/**
 * Applies the EverythingIsNonnullByDefault annotation to the whole action_translator package.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.sal.action_translator;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
