/*
 * Combines Map.Entry with script copying and subscript reading, so a container entry can be copied
 * on assignment and indexed by name in scripts.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptGettable;

import java.util.Map;

public interface TsContainerEntry<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends
	Map.Entry<KeyTsObjectT, ValueTsObjectT>,
	TsAssignmentCopyable,
	TsDeepCopyable,
	TsSubscriptGettable
{}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
