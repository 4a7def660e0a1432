package com.ixrevex.terascribe.view.snippets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixrevex.terascribe.IdeTestFramework;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 36-37: a snippet library (snippets.ini and the snippet file it lists, as the Snippets tab
 * reads them) searched and read, and a new snippet written back to its file (the tree needs a
 * display).
 */
class SnippetTreeTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void framework() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		IdeTestFramework.setUp();
	}

	@Test
	void snippetFoundAndReadAndANewOneSavedToItsFile() throws Exception {
		final Path snippets = dir.resolve("pages.xml");
		Files.writeString(snippets, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Cache Version=\"0x00000001\" editable=\"true\">"
				+ "<SnippetFolder><SnippetFolderName>Pages</SnippetFolderName><Snippet><SnippetName>greeting</SnippetName>"
				+ "<SnippetText><![CDATA[<@VAR hello>]]></SnippetText></Snippet></SnippetFolder></Cache>");
		final Path ini = dir.resolve("snippets.ini");
		Files.writeString(ini, "<Snippets><Snippet><name>Mine</name><Path>" + snippets + "</Path><Image></Image></Snippet></Snippets>");

		final SnippetTree tree = new SnippetTree(ini.toString(), new Vector<String>(), new Vector<String>());
		assertEquals("<@VAR hello>", tree.getSnippetContent("Mine", "Pages", "greeting"));
		final SnippetTreeModel model = tree.getSnippetTreeModel();
		final SnippetTreeNode found = model.doSearch("greet", "All", 0, false);
		assertEquals("greeting", found.toString());

		final SnippetTreeNode folder = found.getParent();
		final SnippetTreeNode added = model.doNewChild(folder.getTreePathToRoot(), folder, "farewell", false);
		model.doUpdateSnippetContent(added, "<@VAR bye>");
		final String xml = Files.readString(snippets);
		assertTrue(xml.contains("farewell") && xml.contains("<@VAR bye>"), xml);
	}
}
