/*
 * A variable reference made of a name object, an optional scope object and nested subscript lists.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;

public interface TsVariable
		extends TsAssignmentCopyable, TsDeepCopyable, TsSubscriptGettable {
	TsObject getName();

	Optional<? extends TsObject> getScope();

	TsVariableSubscriptListList getSubscripts();
}
