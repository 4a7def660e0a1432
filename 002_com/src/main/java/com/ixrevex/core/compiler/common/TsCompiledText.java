package com.ixrevex.core.compiler.common;

import com.ixrevex.core.util.TsText;

/**
 * Compiled {@link TsText}.
 */
public interface TsCompiledText extends TsCompiledObject, TsText
{
}
