/**
 * Treats every declaration in this package as non-null unless marked otherwise.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.xml.sax;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
