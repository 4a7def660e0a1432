/*
 * Base for formal parameters that carry a name. It adds a non-null TsString name to the inherited
 * formal parameter and includes its text in the debug string.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public abstract class TsNamedFormalParameter<TsObjectT extends TsObject> extends TsFormalParameter<TsObjectT> {

   protected TsNamedFormalParameter(final TsString name) {
      this.name = Preconditions.checkNotNull(name);
   }

   public final TsString getName() {
      return name;
   }

   @Override
   protected MoreObjects.ToStringHelper _toStringHelper() {
      // Appends the name as a plain string after whatever the superclass helper already lists.
      return super._toStringHelper().add("name", name.asString());
   }

   private final TsString name;

}
