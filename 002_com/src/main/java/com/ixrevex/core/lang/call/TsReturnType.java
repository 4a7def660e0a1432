/*
 * Base for return-type policies that post-process an overload's results. valueOf turns a declared
 * return type into a policy, and subclasses implement processResults. The shared helper
 * _convertResultsToType reduces the results to one value of a required class and checks that
 * class.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.TsArray;

import javax.annotation.Nullable;

public abstract class TsReturnType implements Archivable, TsImmutableObject<TsReturnType> {

   /**
    * Resolution order: no declaration gives TsSingleReturnType.TS_OBJECT, and an existing
    * TsReturnType is returned as is. The text void in any case, such as VOID, gives the void
    * policy. Any other text is looked up as a type alias in the interpreter's registries.
    */
   public static TsReturnType valueOf(final TsInterpreter interpreter, @Nullable final TsObject returnType) {
      if (returnType == null) {
         return TsSingleReturnType.TS_OBJECT;
      }
      if (returnType instanceof TsReturnType) {
         return (TsReturnType) returnType;
      }
      TsString returnTypeString = TsString.valueOf(returnType);
      if (returnTypeString.equalsIgnoreCase("void")) {
         return TsVoidReturnType.getInstance();
      }
      return new TsSingleReturnType(interpreter.getRegistries()
                                                .getTsObjectTypeAliasRegistry()
                                                .getInterfaceOrConcreteTypeByAlias(returnTypeString));
   }

   protected TsReturnType() {
   }

   public abstract TsResults processResults(TsInterpreter interpreter, TsOverload overload, TsResults results);

   protected final TsResults _convertResultsToType(final TsResults results, final Class<? extends TsObject> toType) {
      // A TsObject target accepts anything, so the results are simply joined, with no check.
      if (toType == TsObject.class) {
         return TsResults.of(results.join());
      }
      TsObject result;
      if (results.isEmpty()) {
         result = TsUndefined.getInstance();
      } else {
         // For a TsArray target, the first array among the results wins; e.g. results [1, arr, 2]
         // give arr. If there is no array, the results are joined as for other targets.
         if (toType == TsArray.class) {
            result = null;
            for (TsObject resultsElement : results) {
               if (resultsElement instanceof TsArray) {
                  result = resultsElement;
                  break;
               }
            }
            if (result == null) {
               result = results.join();
            }
         } else {
            result = results.join();
         }
      }
      // Undefined values, including the one produced for empty results, are converted with
      // to(toType) instead of being type-checked. Any other value must already be of the target
      // class or an exception is thrown.
      if (result instanceof TsUndefined) {
         result = result.to(toType);
      } else {
         if (!toType.isAssignableFrom(result.getClass())) {
            throw new TsIllegalArgumentException(String.format("expected return type %s, got %s",
                                                                toType.getCanonicalName(),
                                                                result.getClass().getCanonicalName()));
         }
         // Compiled objects are returned as clones without their AST node, as TsMultiReturnType
         // also does for a lone result.
         if (result instanceof TsCompiledObject) {
            result = ((TsCompiledObject) result).cloneWithoutAstNode();
         }
      }
      return TsResults.of(result);
   }

}
