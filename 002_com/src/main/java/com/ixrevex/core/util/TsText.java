package com.ixrevex.core.util;

import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveComparable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.sql.TsBindable;

/**
 * Classes implementing {@code TsText} can be represented as IxreVex strings of various
 * representation types.
 */
public interface TsText
	extends
	Archivable,
	TsAssignmentCopyable,
	TsBindable,
	TsCaseAndTypeInsensitiveComparable,
	TsDeepCopyable,
	TsLegacyObject,
	TsSizeable
{
}
