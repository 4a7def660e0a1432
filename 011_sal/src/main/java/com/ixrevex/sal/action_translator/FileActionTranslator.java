/*
 * Translates a file action into one of four SAL tags, chosen by which child the specification
 * holds. The children are tested in the order DeleteFile, ReadFile, WriteFile, so the first match
 * wins when several are present. The connection URL is worked out once through
 * DirectoryActionTranslator and put on whichever tag is built. A read can come out as a stat or as
 * a full read, and it is wrapped in an ASSIGN when a target variable is named.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.slf4j.Logger;

final class FileActionTranslator extends ActionTranslator {

	FileActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	@Override
	protected TmlAstNode _toTmlAstNode() {
		final TafActionAstNode actionAstNode = _getActionAstNode();
		// Computed before branching so all three tag kinds share the same value, whether it is
		// present or not.
		final Optional<TmlTextAstNode> connectionUrl = DirectoryActionTranslator.getConnectionUrl(actionAstNode);
		if (actionAstNode.getSpecification().hasChild("DeleteFile")) {
			final XmlElementAstNode deleteFileChild = actionAstNode.getSpecification().getRequiredChild("DeleteFile");
			// Flag attributes here default to false: a missing attribute becomes the empty string,
			// and only the text True in any letter case gives true, so "yes" or "1" give false.
			return TmlTagAstNode.builder(deleteFileChild).setTagName("SAL:DELETEFILEACTION")
					.setAttribute(
							"ALLOWWILDCARDS",
							new TmlBooleanAstNode(
									deleteFileChild.getCstNode(),
														deleteFileChild.getOptionalAttributeText("AllowWildcards").or("").equalsIgnoreCase(
											"True")))
					.setAttribute("CONNECTION_URL", connectionUrl)
					.setAttribute(
							"ERRORNOTEXISTS",
							new TmlBooleanAstNode(
									deleteFileChild.getCstNode(),
														deleteFileChild.getOptionalAttributeText("ErrorNotExits").or("").equalsIgnoreCase(
											"True")))
					.setAttribute("NAME", _compileXmlElementAstNode(deleteFileChild.getRequiredChild("Name")))
					.build();
		}

		if (actionAstNode.getSpecification().hasChild("ReadFile")) {
			final XmlElementAstNode readFileSpecification = actionAstNode.getSpecification().getRequiredChild(
					"ReadFile");
			final Optional<XmlTextAstNode> infoOnlySpecification = readFileSpecification.getOptionalChildTextContent("InfoOnly");
			final TmlAstNode readFileTmlAstNode;
			// InfoOnly set to true, in any case, selects a stat tag that takes no RANGE; any other
			// text, or no InfoOnly child, gives a full read with an optional RANGE.
			if (infoOnlySpecification.isPresent()
					&& infoOnlySpecification.get().getText().equalsIgnoreCase("true")) {
				readFileTmlAstNode = TmlTagAstNode.builder(readFileSpecification)
						.setTagName("SAL:STATFILEACTION").setAttribute("CONNECTION_URL", connectionUrl)
						.setAttribute("NAME", _compileXmlElementAstNode(readFileSpecification.getRequiredChild("Name")))
						.build();
			} else {
				readFileTmlAstNode = TmlTagAstNode.builder(readFileSpecification)
						.setTagName("SAL:READFILEACTION")
						.setAttribute("CONNECTION_URL", connectionUrl)
						.setAttribute("NAME", _compileXmlElementAstNode(readFileSpecification.getRequiredChild("Name")))
						.setAttribute(
								"RANGE",
								_compileXmlTextAstNode(readFileSpecification.getOptionalChildTextContent("Range")))
						.build();
			}

			// A Variable element with no text content leaves the read tag returned on its own,
			// with no ASSIGN around it.
			final XmlElementAstNode variable = readFileSpecification.getRequiredChild("Variable");
			if (variable.getTextContent().isPresent()) {
				// The ASSIGN takes the stat or read tag as its VALUE, with NAME from the Variable
				// element and SCOPE from the optional Scope child.
				return TmlTagAstNode.builder(readFileSpecification)
						.setTagName("ASSIGN")
						.setAttribute("NAME", _compileXmlElementAstNode(variable))
						.setAttribute(
								"SCOPE",
								_compileXmlElementAstNode(readFileSpecification.getOptionalChild("Scope")))
						.setAttribute("VALUE", readFileTmlAstNode).build();
			}
			return readFileTmlAstNode;
		}

		if (actionAstNode.getSpecification().hasChild("WriteFile")) {
			final XmlElementAstNode writeFileSpecification = actionAstNode.getSpecification().getRequiredChild(
					"WriteFile");
			// Not final because a scope may replace it with a qualified copy below.
			Optional<XmlTextAstNode> fileNameVariable = writeFileSpecification.getOptionalChildTextContent("FilenameVariable");
			if ((fileNameVariable.isPresent())
					&& !fileNameVariable.get().getText().isEmpty()) {
				final Optional<XmlTextAstNode> scope = writeFileSpecification.getOptionalChildTextContent("Scope");
				// Both the name and the scope must be non-empty; for Scope local and
				// FilenameVariable out, the new synthetic node holds local$out and keeps the
				// original name's CST node.
				if (scope.isPresent()
						&& !scope.get().getText().isEmpty()) {
					// Qualify the output variable name with its scope as "scope$name"
					fileNameVariable = Optional.of(XmlTextAstNode.valueOf(
						fileNameVariable.get().getCstNode(),
						AstNode.FLAGS_SYNTHETIC,
						scope.get().getText() + "$" + fileNameVariable.get().getText()));
				}
			}

			// An absent or empty FilenameVariable reaches OUTNAME unchanged; FileExistsRule is a
			// required attribute, wrapped as a TAF text node before it is compiled.
			return TmlTagAstNode.builder(writeFileSpecification).setTagName("SAL:WRITEFILEACTION")
					.setAttribute("CONNECTION_URL", connectionUrl)
					.setAttribute(
							"CREATEPARENTDIRS",
							new TmlBooleanAstNode(
											writeFileSpecification.getCstNode(),
														writeFileSpecification.getOptionalAttributeText("CreateParentDirs").or("").equalsIgnoreCase(
											"True")))
					.setAttribute("DATA", _compileXmlElementAstNode(writeFileSpecification.getOptionalChild("Data")))
					.setAttribute(
							"FILEEXISTSRULE",
							_compileTafTextAstNode(TafTextAstNode.valueOf(
									writeFileSpecification.getRequiredAttribute("FileExistsRule"))))
					.setAttribute("OUTNAME", _compileXmlTextAstNode(fileNameVariable))
					.setAttribute("NAME", _compileXmlElementAstNode(writeFileSpecification.getRequiredChild("Name")))
					.build();
		}

		// Reached only when the specification has none of DeleteFile, ReadFile or WriteFile.
		throw new UnsupportedOperationException();
	}

}
