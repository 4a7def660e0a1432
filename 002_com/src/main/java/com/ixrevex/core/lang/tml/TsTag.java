package com.ixrevex.core.lang.tml;

import com.ixrevex.core.lang.TsObject;

/**
 * A {@link TsTag} represents a callable interface to implementation-specific logic.
 *
 * @see TsSingleVersionTag
 */
public interface TsTag extends TsObject {

}
