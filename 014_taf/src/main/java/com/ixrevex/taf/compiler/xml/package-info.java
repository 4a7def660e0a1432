/**
 * Annotates the package holding the XML lexer, parser and compiler classes.
 */
@EverythingIsNonnullByDefault
package com.ixrevex.taf.compiler.xml;

import com.ixrevex.bootstrap.annotation.EverythingIsNonnullByDefault;
