/*
 * Turns a value into text as directed by a prefixed format string.
 */
package com.ixrevex.core.formatter;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public interface Formatter {

  TsString format(TsString format, TsObject object);

}
