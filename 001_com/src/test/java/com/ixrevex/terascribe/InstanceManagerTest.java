package com.ixrevex.terascribe;

import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.InstanceManager.RegisterInstanceResult;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: a second launch hands its file to the running instance's window (needs a display). */
class InstanceManagerTest {

	@Test
	void secondLaunchHandsItsFileToTheRunningInstance(@TempDir final Path dir) throws Exception {
		final ApplicationFrame frame = IdeTestFramework.frame();
		assumeTrue(frame != null, "no display");
		final Path page = dir.resolve("handed.tml");
		Files.writeString(page, "<p>handed</p>");
		final int lastPort = 9;

		assertEquals(RegisterInstanceResult.REGISTERED_INSTANCE, new InstanceManager().registerInstance(new String[0], "key", lastPort));
		assertEquals(RegisterInstanceResult.TRY_NEXT_PORT, new InstanceManager().registerInstance(new String[] { page.toString() }, "other", lastPort));
		assertEquals(RegisterInstanceResult.DUPLICATE_LICENSE, new InstanceManager().registerInstance(new String[] { page.toString() }, "key", lastPort));
		for (int i = 0; i < 100 && !edt(() -> frame.actionDesktopViewPane.isFileOpened(page.toString())); i++) {
			Thread.sleep(50);
		}
		assertTrue(edt(() -> frame.actionDesktopViewPane.isFileOpened(page.toString())));
	}
}
