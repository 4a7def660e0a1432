package com.ixrevex.core.util;

/**
 * Base class for {@code Archiver}s of {@code TsUnorderedList}s.
 */
abstract class TsUnorderedListArchiver<TsUnorderedListT extends TsUnorderedList<?>> extends
        TsListArchiver<TsUnorderedListT> {
}
