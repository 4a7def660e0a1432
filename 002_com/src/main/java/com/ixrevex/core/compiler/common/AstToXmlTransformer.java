/*
 * Renders an AST as a DOM document, with one element per node named after the node's runtime
 * class. Number and text nodes become elements holding their value as text. Any other node gets
 * one attribute per field and one child element per child, visited recursively in order. Each
 * transform call makes a new visitor bound to a fresh document.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AstToXmlTransformer {

	public static Document transform(final AstNode<?> ast) {
		try {
			final Document document = FluentDocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(new AstVisitor(document).visit(ast));
			return document;
		} catch (final ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	//#region Private

	private static final class AstVisitor {
		public AstVisitor(final Document document) {
			super();

			this.document = Preconditions.checkNotNull(document);
		}

		public Element visit(final AstNode<?> astNode) {
			// Dispatch is by runtime type, because the overloads below are picked at compile time
			// and recursive calls always pass a plain AstNode.
			if (astNode instanceof NumberAstNode<?>) {
				return visit((NumberAstNode<?>) astNode);
			}
			if (astNode instanceof TextAstNode<?>) {
				return visit((TextAstNode<?>) astNode);
			}

			final Element element = this.document.createElement(astNode.getClass().getSimpleName());
			final int attrCount = astNode.getFieldCount();
			for (int attrI = 0; attrI < attrCount; attrI++) {
				final String attrName = astNode.getFieldName(attrI);
				final AstNode<?> attrValue = astNode.getFieldValue(attrI);
				String attrValueString;
				// Text and number field values are flattened to their raw value. A number uses
				// BigDecimal toString here, which can give exponent form, for example 1E+3, where
				// a child element would show 1000.
				if (attrValue instanceof TextAstNode<?>) {
					attrValueString = ((TextAstNode<?>) attrValue).getText();
				} else if (attrValue instanceof NumberAstNode<?>) {
					attrValueString = ((NumberAstNode<?>) attrValue).getNumber().toString();
				} else {
					// Any other field value falls back to the node's own toString. Attribute text,
					// unlike element text, is not Java-escaped.
					attrValueString = attrValue.toString();
				}
				element.setAttribute(attrName, attrValueString);
			}

			final int childCount = astNode.getChildCount();
			for (int childI = 0; childI < childCount; childI++) {
				element.appendChild(visit(astNode.getChild(childI)));
			}
			return element;
		}

		public Element visit(final NumberAstNode<?> astNode) {
			final Element element = this.document.createElement(astNode.getClass().getSimpleName());
			// toPlainString avoids exponent notation, so a value of 1E+3 is written as 1000.
			element.appendChild(this.document.createTextNode(astNode.getNumber().toPlainString()));
			return element;
		}

		public Element visit(final TextAstNode<?> astNode) {
			final Element element = this.document.createElement(astNode.getClass().getSimpleName());
			// Escaping turns a newline into the two characters \n in the element content.
			element.appendChild(this.document.createTextNode(StringEscapeUtils.escapeJava(astNode.getText())));
			return element;
		}

		private final Document document;
	}

	//#endregion Private
}
