package com.ixrevex.core.lang;

import com.ixrevex.core.util.TsText;

/**
 * The common type of TsNumber and TsString. This is to allow methods to handle an object which is known to be a
 * TsNumber or a TsString, but not any other type.
 */
public interface TsNumberOrString extends TsText {
}
