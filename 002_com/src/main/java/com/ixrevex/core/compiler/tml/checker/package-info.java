/**
 * Marks this package with EverythingIsNonnullByDefault, treating its members as non-null by
 * default.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.compiler.tml.checker;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
