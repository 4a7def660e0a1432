package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Class representing SQL Update Target.
 * ⟨update target⟩ ::= ⟨object column⟩ | ⟨object column⟩ ⟨period⟩ ⟨field name⟩
 * | ⟨object column⟩ ⟨left bracket or trigraph⟩ ⟨simple value specification⟩ ⟨right bracket or trigraph⟩
 */
public interface SqlUpdateTarget extends SqlConstruct {
}
