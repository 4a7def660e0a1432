/*
 * Singleton return-type policy that leaves a call's results as they are, with one exception: a
 * lone compiled object is replaced by a clone without its AST node. The one instance is exposed
 * through getInstance and archived by a SingletonArchiver.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingletonArchiver;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.util.TsOrderedList;

public final class TsMultiReturnType extends TsReturnType {

   public static Archiver getArchiverStatic() {
      return archiver;
   }

   public static TsMultiReturnType getInstance() {
      return instance;
   }

   private TsMultiReturnType() {
   }

   @Override
   public final Archiver getArchiver() {
      return archiver;
   }

   @Override
   public TsResults processResults(final TsInterpreter interpreter, final TsOverload overload, TsResults results) {
      // Only the exact one-result case is touched. Zero or several results, or a single
      // non-compiled result, pass through unchanged.
      if (results.size() == 1 && ((TsOrderedList) results).get(0) instanceof TsCompiledObject) {
         results = TsResults.of(((TsCompiledObject) ((TsOrderedList) results).get(0)).cloneWithoutAstNode());
      }
      return results;
   }

   private static final TsMultiReturnType instance = new TsMultiReturnType();
   /**
    * Declared after instance, so static initialization hands the archiver the constructed
    * singleton, not null, under id 54.
    */
   private static final Archiver archiver = new SingletonArchiver(54, instance);

}
