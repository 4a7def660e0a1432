package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

/***********************************************************************************************************************
 * Marker interface for legacy IxreVex objects
***********************************************************************************************************************/
public interface TsLegacyObject extends TsObject {
}
