/**
 * Every parameter and return value in this package is non-null unless it is marked otherwise.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.core.xml.dom;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
