/*
 * Treats a text value as a TML template. It compiles the text with the interpreter's registries,
 * evaluates it with the interpreter, and returns the results with every compiled object stripped
 * of its AST node. Input that is not text is logged as a warning under the ENCODER marker and
 * returned unchanged as the only result.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.CoreLogMarkers;

final class MetaEncoder implements Encoder {

	@Override
	public TsResults encode(
			final TsInterpreter interpreter,
			final TsObject object) {
		if (!(object instanceof TsText)) {
			interpreter.getCurrentLogger().warn(
					CoreLogMarkers.ENCODER,
					"passed non-text object ({}) to meta encoder, returning as-is",
					object.getClass().getCanonicalName());
			return TsResults.of(object);
		}
		final TsObject tml = new TmlCompiler(interpreter.getRegistries())
				.compile(interpreter.getCurrentLogger(), CompilableString.valueOf(TsString
						.valueOf(object)));
		final TsResults results = interpreter.eval(tml);
		// Empty results are returned as they are. Otherwise each TsCompiledObject is replaced by
		// its cloneWithoutAstNode() copy, and other results pass through in their original order.
		if (results.isEmpty()) {
			return results;
		} else {
			final TsResults.Builder resultsWithoutAstNodesBuilder = TsResults.builder();
			for (final TsObject result : results) {
				if (result instanceof TsCompiledObject) {
					resultsWithoutAstNodesBuilder
							.add(((TsCompiledObject) result).cloneWithoutAstNode());
				} else {
					resultsWithoutAstNodesBuilder.add(result);
				}
			}
			return resultsWithoutAstNodesBuilder.build();
		}
	}

}
