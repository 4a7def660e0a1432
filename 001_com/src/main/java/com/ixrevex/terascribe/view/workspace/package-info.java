/**
 * Marks every element in this workspace package as non-null by default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.terascribe.view.workspace;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
