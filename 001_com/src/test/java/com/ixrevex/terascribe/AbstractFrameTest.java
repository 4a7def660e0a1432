package com.ixrevex.terascribe;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The main window for the tests that drive it (they need a display and are skipped without one);
 * the files a test opens are closed after it.
 */
public abstract class AbstractFrameTest {

	protected static ApplicationFrame frame;

	@BeforeAll
	protected static void framework() throws Exception {
		frame = IdeTestFramework.frame();
		assumeTrue(frame != null, "no display");
	}

	@AfterEach
	protected void closeFiles() throws Exception {
		IdeTestFramework.closeFiles();
	}
}
