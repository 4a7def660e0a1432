/*
 * In-memory Compilable made of a string and a short description. The description defaults to
 * "<string>" or is taken from the source of a CST node, AST node or text node. Equality and hash
 * code use both fields, so the same text under different descriptions is unequal. The valueOf
 * factories reuse the original source object when a compiled string still matches it exactly.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.lang.TsString;

public class CompilableString implements Compilable {
	public static Compilable valueOf(final TsCompiledString string) {
		// When the compiled string's text equals the whole source behind its CST node, that source
		// is returned, so its description and identity are kept. Otherwise only the text survives,
		// under the default description.
		if (string.getAstNode().getCstNode().getSource().asString().equals(string.asString())) {
			return string.getAstNode().getCstNode().getSource();
		} else {
			return new CompilableString(SHORT_DESCRIPTION_DEFAULT, string.asString());
		}
	}

	public static Compilable valueOf(final TsString string) {
		// Compiled strings go to the overload above. Every other TsString gets the default
		// description.
		if (string instanceof TsCompiledString) {
			return CompilableString.valueOf((TsCompiledString) string);
		}
		return new CompilableString(SHORT_DESCRIPTION_DEFAULT, string.asString());
	}

	public CompilableString(final AstNode<?> astNode, final String astNodeText) {
		this(astNode.getCstNode(), astNodeText);
	}

	public CompilableString(final CstNode cstNode, final String cstNodeText) {
		// Only the description is taken from the node. The caller supplies the text, and the
		// node's position is not kept.
		this(cstNode.getSource().getShortDescription(), cstNodeText);
	}

	public CompilableString(final String string) {
		this(SHORT_DESCRIPTION_DEFAULT, string);
	}

	public CompilableString(final String shortDescription, final String string) {
		super();

		this.shortDescription = Preconditions.checkNotNull(shortDescription);
		this.string = Preconditions.checkNotNull(string);
	}

	public CompilableString(final TextAstNode<?> textAstNode) {
		this(textAstNode.getCstNode().getSource().getShortDescription(), textAstNode.getText());
	}

	@Override
	public final String asString() {
		return this.string;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof also accepts subclasses, so a subclass instance can equal a CompilableString
		// with the same two fields.
		if (!(obj instanceof CompilableString)) {
			return false;
		}

		final CompilableString other = (CompilableString) obj;

		if (!this.shortDescription.equals(other.shortDescription)) {
			return false;
		}
		if (!this.string.equals(other.string)) {
			return false;
		}

		return true;
	}

	@Override
	public final String getShortDescription() {
		return this.shortDescription;
	}

	@Override
	public int hashCode() {
		// Combines the two field hashes with multiplier 31, covering the same fields that equals
		// compares.
		final int prime = 31;
		int result = 1;

		result = prime * result + this.shortDescription.hashCode();
		result = prime * result + this.string.hashCode();

		return result;
	}

	//#region Protected

	protected static final String SHORT_DESCRIPTION_DEFAULT = "<string>";

	//#endregion Protected

	//#region Private

	private final String shortDescription;

	private final String string;

	//#endregion Private
}
