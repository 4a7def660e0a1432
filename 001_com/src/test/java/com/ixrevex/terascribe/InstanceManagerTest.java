package com.ixrevex.terascribe;

import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.InstanceManager.RegisterInstanceResult;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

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
		// this run's own licence: an instance that another run on this machine registered is passed by, as another licence's is
		final String key = "key " + UUID.randomUUID();
		int lastPort = 9;
		RegisterInstanceResult registered;
		while ((registered = new InstanceManager().registerInstance(new String[0], key, lastPort)) == RegisterInstanceResult.TRY_NEXT_PORT
				&& lastPort < 30) {
			lastPort++;
		}

		assertEquals(RegisterInstanceResult.REGISTERED_INSTANCE, registered);
		assertEquals(RegisterInstanceResult.TRY_NEXT_PORT, new InstanceManager().registerInstance(new String[] { page.toString() }, "other", lastPort));
		assertEquals(RegisterInstanceResult.DUPLICATE_LICENSE, new InstanceManager().registerInstance(new String[] { page.toString() }, key, lastPort));
		try {
			for (int i = 0; i < 100 && !edt(() -> frame.actionDesktopViewPane.isFileOpened(page.toString())); i++) {
				Thread.sleep(50);
			}
			assertTrue(edt(() -> frame.actionDesktopViewPane.isFileOpened(page.toString())));
		}
		finally {
			// closed before its folder goes, or its window would ask the next tests whether to close it
			IdeTestFramework.closeFiles();
		}
	}
}
