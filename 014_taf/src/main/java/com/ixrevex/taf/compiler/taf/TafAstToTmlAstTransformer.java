/*
 * Converts a parsed TAF action file into a tree of TML tag nodes. The transformer makes a new
 * visitor for each `_transform` call, and every visitor shares the transformer's registries and
 * inline TML compiler. `visitActionFile` builds the root `TAF:TAF` tag. Its data sources go
 * through `visitDataSource` and are collected into a `MULTIMAP`, and its program body goes through
 * `visitProgram`, which hands the actions to `ActionTranslator`. Each data source becomes an
 * `ENTRY` whose `VALUE` is a `DATASOURCE` tag holding credentials, a URL and an overridable flag.
 */
package com.ixrevex.taf.compiler.taf;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.ixrevex.core.compiler.common.ast.AstNode.FLAGS_SYNTHETIC;
import static com.ixrevex.taf.TafLogMarkers.TAF_AST_TO_TML_AST_TRANSFORMER;
import static com.ixrevex.taf.compiler.taf.ActionTranslator.toTmlAstNode;
import static com.ixrevex.taf.compiler.taf.ActionTranslator.toTmlBlockAstNode;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.AstToAstTransformer;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.ast.AbstractAstVisitor;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBooleanAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.taf.TafLogMarkers;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafActionFileAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafDataSourceAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafDataSourceAstNodeList;
import com.ixrevex.taf.compiler.taf.ast.TafProgramAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class TafAstToTmlAstTransformer extends AstToAstTransformer<TafActionFileAstNode, TmlAstNode, TafCompilerWarningListener> {
	/**
	 * Each visitor serves a single transform and holds the registries, inline TML compiler and
	 * warning listener that every visit method passes down to translation and text compilation.
	 */
	public static class TafAstVisitor extends AbstractAstVisitor<TafAstNode> implements com.ixrevex.taf.compiler.taf.ast.TafAstVisitor<TmlAstNode> {
		protected TafAstVisitor(final Logger logger, final Marker logMarker, final TafRegistries registries, final TafInlineTmlCompiler tmlCompiler, final TafCompilerWarningListener warningListener) {
			super(logger, logMarker);
			this.registries = checkNotNull(registries);
			this.tmlCompiler = checkNotNull(tmlCompiler);
			this.warningListener = checkNotNull(warningListener);
		}

		/**
		 * This constructor uses the transformer's own log marker, so the transformer needs only
		 * the logger.
		 */
		protected TafAstVisitor(final Logger logger, final TafRegistries registries, final TafInlineTmlCompiler tmlCompiler, final TafCompilerWarningListener warningListener) {
			this(logger, TAF_AST_TO_TML_AST_TRANSFORMER, registries, tmlCompiler, warningListener);
		}

		@Override
		public TmlAstNode visitAction(final TafActionAstNode actionNode) {
			// Each visit method wraps its work in `_enter` and `_exit` and returns what `_exit`
			// gives back for the built node.
			_enter(actionNode);
			TmlTagAstNode.Builder builder = TmlTagAstNode.builder(actionNode) //
					.setTagName("TAF:ACTION") //
					.setAttribute("ID", TmlTextAstNode.valueOf(actionNode.getId()));
			// `DSID` is written only when the action names a data source, so actions without one
			// carry just `ID`.
			if (actionNode.getDataSourceId().isPresent()) {
				builder = builder.setAttribute("DSID", TmlTextAstNode.valueOf(actionNode.getDataSourceId().get()));
			}
			builder = builder.setBlock(toTmlAstNode(actionNode, _getLogger(), registries, warningListener));
			return _exit(actionNode, builder.build());
		}

		@Override
		public TmlAstNode visitActionFile(final TafActionFileAstNode actionFileNode) {
			_enter(actionFileNode);
			// The cast assumes the action file's CST source is a `CompilableFileResource`; any
			// other source type fails here with a `ClassCastException`.
			final TsFileResource source = ((CompilableFileResource) actionFileNode.getCstNode().getSource()).getFileResource();
			// The source path and web root do not come from file text, so they are built as
			// synthetic text nodes anchored at the file's CST node.
			return _exit(actionFileNode, TmlTagAstNode.builder(actionFileNode) //
					.setTagName("TAF:TAF") //
					.setAttribute("DATA_SOURCES", _visitDataSourceNodes(actionFileNode, actionFileNode.getDataSources())) //
					.setAttribute("DEBUG", new TmlBooleanAstNode(actionFileNode.getDebug())) //
					.setAttribute("SOURCE_FILE_PATH", TmlTextAstNode.valueOf(actionFileNode.getCstNode(), FLAGS_SYNTHETIC, source.getPath().getOriginalFileSystemPath().toString())) //
					.setAttribute("VERSION", new TmlNumberAstNode(actionFileNode.getVersion())) //
					.setAttribute("WEB_ROOT_DIRECTORY_PATH", TmlTextAstNode.valueOf(actionFileNode.getCstNode(), FLAGS_SYNTHETIC, source.getWebRootDirectoryPath().toString())) //
					.setBlock(visitProgram(actionFileNode.getProgram())) //
					.build());
		}

		@Override
		public TmlAstNode visitDataSource(final TafDataSourceAstNode dataSourceNode) {
			_enter(dataSourceNode);
			// A data source with an empty type is only logged and turned into a nop node, which
			// `_visitDataSourceNodes` then leaves out.
			if (dataSourceNode.getType().getText().isEmpty()) {
				_getLogger().warn(TAF_AST_TO_TML_AST_TRANSFORMER, "ignoring TAF data source with empty type");
				return _exit(dataSourceNode, new TmlNopAstNode(dataSourceNode.getCstNode()));
			}
			final boolean overridable;
			final TafTextAstNode url;
			// The type is matched case-insensitively, so "oracle" and "Oracle" both take the
			// `ORACLE` branch.
			switch (dataSourceNode.getType().getText().toUpperCase()) {
				case "JDBC":
					// JDBC sources also become nop nodes, so they never reach the `DATA_SOURCES`
					// multimap.
					return _exit(dataSourceNode, new TmlNopAstNode(dataSourceNode.getCstNode()));
				case "ODBC":
					overridable = true;
					// For example, host "sales" gives the URL "jdbc:odbc:sales", and ODBC entries
					// are marked overridable.
					url = TafTextAstNode.valueOf(dataSourceNode, FLAGS_SYNTHETIC, "jdbc:odbc:" + dataSourceNode.getHost().getText());
					break;
				case "ORACLE": {
					overridable = false;
					// For example, host "db1" with database "orcl" gives
					// "jdbc:oracle:oci:@db1:orcl", and without a database it gives
					// "jdbc:oracle:oci:@db1". Oracle entries are not overridable.
					String urlText = "jdbc:oracle:oci:@" + dataSourceNode.getHost().getText();
					if (dataSourceNode.getDatabase().isPresent()) {
						urlText += ":" + dataSourceNode.getDatabase().get().getText();
					}
					url = TafTextAstNode.valueOf(dataSourceNode, FLAGS_SYNTHETIC, urlText);
					break;
				}
				default:
					// Any other type throws, which aborts the whole transform rather than skipping
					// the entry.
					throw new UnsupportedOperationException("unknown data source type: " + dataSourceNode.getType().getText());
			}
			// A missing user name is replaced with a synthetic empty text node, so `USERNAME` is
			// always built from a node.
			TafTextAstNode dataSourceUserNameNode = dataSourceNode.getUserName().orNull();
			if (dataSourceUserNameNode == null) {
				dataSourceUserNameNode = TafTextAstNode.valueOf(dataSourceNode, FLAGS_SYNTHETIC, "");
			}
			// `KEY` is the compiled data source name. The password goes through the Optional
			// overload of `_compileTafTextAstNode`, while the user name and URL use the plain
			// overload.
			return _exit(dataSourceNode, TmlTagAstNode.builder(dataSourceNode) //
					.setTagName("ENTRY") //
					.setAttribute("KEY", _compileTafTextAstNode(dataSourceNode, dataSourceNode.getName())) //
					.setAttribute("VALUE", TmlTagAstNode.builder(dataSourceNode) //
							.setTagName("DATASOURCE") //
							.setAttribute("CREDENTIALS", TmlTagAstNode.builder(dataSourceNode) //
									.setTagName("CREDENTIALS") //
									.setAttribute("PASSWORD", _compileTafTextAstNode(dataSourceNode, dataSourceNode.getPassword())) //
									.setAttribute("USERNAME", _compileTafTextAstNode(dataSourceNode, dataSourceUserNameNode)) //
									.build()) //
							.setAttribute("OVERRIDABLE", new TmlBooleanAstNode(dataSourceNode.getCstNode(), overridable)) //
							.setAttribute("URL", _compileTafTextAstNode(dataSourceNode, url)) //
							.build()) //
					.build());
		}

		@Override
		public TmlAstNode visitProgram(final TafProgramAstNode programAstNode) {
			_enter(programAstNode);
			// The program node is passed as both the parent and the node to convert, so the
			// resulting block is attributed to the program itself.
			return _exit(programAstNode, toTmlBlockAstNode(programAstNode, programAstNode, _getLogger(), registries, warningListener));
		}

		/**
		 * Both overloads forward to the shared inline compiler with this visitor's logger and
		 * warning listener.
		 */
		protected Optional<TmlAstNode> _compileTafTextAstNode(final TafAstNode parentAstNode, final Optional<TafTextAstNode> value) {
			return tmlCompiler.compileTafTextAstNode(_getLogger(), parentAstNode, value, warningListener);
		}

		protected TmlAstNode _compileTafTextAstNode(final TafAstNode parentAstNode, final TafTextAstNode value) {
			return tmlCompiler.compileTafTextAstNode(_getLogger(), parentAstNode, value, warningListener);
		}

		/**
		 * An absent list yields an empty `MULTIMAP` of type `ANY`. Otherwise each data source is
		 * visited in order, and nop results are dropped.
		 */
		protected TmlAstNode _visitDataSourceNodes(final TafAstNode parentAstNode, final Optional<TafDataSourceAstNodeList> childDataSourceAstNodeList) {
			final TmlTagAstNode.Builder multimapTagAstNodeBuilder = TmlTagAstNode.builder(parentAstNode) //
					.setTagName("MULTIMAP") //
					.setAttribute("TYPE", TmlTextAstNode.valueOf(parentAstNode.getCstNode(), FLAGS_SYNTHETIC, "ANY"));
			if (childDataSourceAstNodeList.isPresent()) {
				for (final TafDataSourceAstNode dataSourceNode : childDataSourceAstNodeList.get()) {
					final TmlAstNode dataSourceTmlAstNode = visitDataSource(dataSourceNode);
					if (!(dataSourceTmlAstNode instanceof TmlNopAstNode)) {
						multimapTagAstNodeBuilder.addAttributeValue(dataSourceTmlAstNode);
					}
				}
			}
			return multimapTagAstNodeBuilder.build();
		}

		private final TafRegistries registries;
		private final TafInlineTmlCompiler tmlCompiler;
		private final TafCompilerWarningListener warningListener;
	}

	/**
	 * One inline TML compiler is created per transformer and reused by every visitor it creates.
	 */
	public TafAstToTmlAstTransformer(final TafRegistries registries) {
		super(TafLogMarkers.TAF_AST_TO_TML_AST_TRANSFORMER);
		this.registries = checkNotNull(registries);
		this.tmlCompiler = new TafInlineTmlCompiler(registries);
	}

	@Override
	protected TmlAstNode _transform(final TafActionFileAstNode ast, final Logger logger, final TafCompilerWarningListener warningListener) {
		// A fresh visitor per call ties the logger and warning listener to this transform only.
		return ast.accept(new TafAstVisitor(logger, registries, tmlCompiler, warningListener));
	}

	private final TafRegistries registries;
	private final TafInlineTmlCompiler tmlCompiler;
}
