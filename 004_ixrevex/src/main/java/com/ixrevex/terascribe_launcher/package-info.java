/**
 * Marks the terascribe_launcher package with the bootstrap EverythingIsNonnullByDefault
 * annotation.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.terascribe_launcher;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
