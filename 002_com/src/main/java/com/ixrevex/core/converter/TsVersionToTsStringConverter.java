/*
 * Renders a version as a bracketed string of its major, minor and maintenance numbers, so 2, 10
 * and 3 give "[VERSION:2.10.3]".
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;

final class TsVersionToTsStringConverter implements ObjectConverter<TsVersion, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsVersion source) {

		return TsString.valueOf(String.format("[VERSION:%d.%d.%d]", source.getMajorVersion(), source.getMinorVersion(), source.getMaintenanceVersion()));

	}

}
