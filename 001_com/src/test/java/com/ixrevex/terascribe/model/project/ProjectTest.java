package com.ixrevex.terascribe.model.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.IdeTestFramework;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 38-39: a project and its files, kept relative to the project's folder. */
class ProjectTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void framework() throws Exception {
		IdeTestFramework.setUp();
	}

	@Test
	void projectFilesAreStoredRelativeAndFoundAgainWhenTheFolderMoves() throws Exception {
		final Path folder = Files.createDirectories(dir.resolve("site"));
		final File page = Files.createDirectories(folder.resolve("pages")).resolve("a.taf").toFile();
		Files.writeString(page.toPath(), "<TAF/>");
		final Project project = new Project();
		project.setFilePath(folder.resolve("site.tpf").toString());
		project.getFilesRootNode().addChild(new ProjectFileTreeNode(page));
		project.writeProject();

		final String xml = Files.readString(folder.resolve("site.tpf"));
		assertTrue(xml.contains("pages" + File.separator + "a.taf"), xml);
		assertFalse(xml.contains(dir.toString()), xml);

		final Path moved = Files.move(folder, dir.resolve("moved"));
		final Project reread = new Project();
		reread.setFilePath(moved.resolve("site.tpf").toString());
		assertTrue(reread.readProjectFile(moved.resolve("site.tpf").toFile()));
		final ProjectFileTreeNode[] files = reread.getAllExistingFiles();
		assertEquals(1, files.length);
		assertEquals(moved.resolve("pages").resolve("a.taf").toFile().getCanonicalPath(), files[0].getFilePath());
	}
}
