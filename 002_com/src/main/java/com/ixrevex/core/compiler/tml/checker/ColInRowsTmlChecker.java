/*
 * Walks a compiled tree from a CompilableFileResource source with a visitor that counts open ROWS
 * tags, and warns through warnMisusedTag when a COL tag appears at depth zero. Trees from any
 * other source are skipped.
 */
package com.ixrevex.core.compiler.tml.checker;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;

/**
 * Warns about &lt;COL&gt; tags used outside of &lt;ROWS&gt; tags
 */
final class ColInRowsTmlChecker
	extends AbstractTmlChecker
{

	@Override
	public void checkTml(
		final TsCompiledObject tml,
		final TmlCompilerWarningListener warningListener
	){
		if(!(
			tml.getAstNode()
				.getCstNode()
				.getSource()
			instanceof CompilableFileResource
		)){
			return;
		}
		tml.accept(new CheckingCompiledObjectVisitor() {

			@Override
			protected void _visitCompiledTagCall(
				final TsCompiledTagCall compiledTagCall
			){
				switch(compiledTagCall.getTagName()) {
					case "ROWS":
						// Depth rises before descending and falls after, so a COL nested anywhere
						// under ROWS sees depth 1 or more. Tag names match case-sensitively.
						this.rowsTagDepth++;
						super._visitCompiledTagCall(compiledTagCall);
						this.rowsTagDepth--;
						return;

					case "COL":
						if(this.rowsTagDepth == 0) {
							warningListener.warnMisusedTag(
								compiledTagCall.getAstNode(),
								"COL outside ROWS"
							);
							// A flagged COL's parameters are not walked, so tags inside it go
							// unchecked.
							return;
						}
						break;

					default:
						break;
				}
				super._visitCompiledTagCall(compiledTagCall);
			} //end _visitCompiledTagCall()

			// A new visitor is made for each checkTml call, so the depth starts at 0 for each
			// tree.
			private int rowsTagDepth = 0;

		});
	} //end checkTml()

} //end ColInRowsTmlChecker
