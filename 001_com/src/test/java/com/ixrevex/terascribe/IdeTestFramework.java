package com.ixrevex.terascribe;

import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.sal.SalBundleActivator;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.taf.TafBundleActivator;
import com.ixrevex.terascribe.model.tml.TeraScribeTmlChecker;

import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * What TeraScribeBundleActivator._start sets up past the licence check, for the tests: an OSGi
 * framework with the activators of the IDE's installation (core, taf, stl, sal) started on its
 * system bundle, so that what the IDE writes compiles as on the server; the registries with the
 * TML checker registered, and an application home (user.home) with the user's theme.xml. AWT is
 * headless unless a display is set (DISPLAY, e.g. under Xvfb).
 */
public final class IdeTestFramework {

	private static Registries registries;

	private IdeTestFramework() {
	}

	public static synchronized Registries setUp() throws Exception {
		if (registries == null) {
			final Path home = Files.createTempDirectory("terascribe-home");
			final Path appHome = Files.createDirectories(home.resolve("Tronics Software").resolve("Witango Studio 6"));
			try (InputStream theme = IdeTestFramework.class.getResourceAsStream("/com/ixrevex/terascribe/default-theme.xml")) {
				Files.copy(theme, appHome.resolve("theme.xml"));
			}
			System.setProperty("user.home", home.toString());

			final Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, home.resolve("felix").toString(),
					Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
					"BootstrapConfiguration.homeDirectoryPath", home.toString()));
			felix.start();
			final BundleContext bundleContext = felix.getBundleContext();
			new CoreBundleActivator().start(bundleContext);
			new TafBundleActivator().start(bundleContext);
			new StlBundleActivator().start(bundleContext);
			new SalBundleActivator().start(bundleContext);
			registries = new Registries(bundleContext);
			registries.getTmlCheckerRegistry().registerTmlChecker(new TeraScribeTmlChecker());
			set("bundleContext", bundleContext);
			set("registries", registries);
		}
		return registries;
	}

	/**
	 * The main window as _start opens it past the licence check, here for an unlicensed licence
	 * (the frame shows the licence owner); null when there is no display.
	 */
	public static ApplicationFrame frame() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		setUp();
		final Constructor<TeraScribeBundleActivator.License> unlicensed =
				TeraScribeBundleActivator.License.class.getDeclaredConstructor(boolean.class, String.class);
		unlicensed.setAccessible(true);
		set("license", unlicensed.newInstance(false, "test"));
		return edt(() -> Application.getInstance().getFrame());
	}

	/** Runs the call on the event thread and hands back its result. */
	public static <T> T edt(final Callable<T> call) throws Exception {
		final FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Runs the action later on the event thread, e.g. one that opens a modal dialog; get() waits for its end. */
	public static Future<Void> later(final Runnable action) {
		final FutureTask<Void> task = new FutureTask<>(action, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** Closes the frame's windows without saving, so that no watcher sees their files deleted. */
	public static void closeFiles() throws Exception {
		edt(() -> {
			for (JInternalFrame window : Application.getInstance().getFrame().actionDesktopViewPane.getAllFrames()) {
				if (window instanceof FileFrame) {
					((FileFrame) window).setFileModified(false);
				}
			}
			return Application.getInstance().getFrame().actionDesktopViewPane.closeAllFiles();
		});
	}

	/** Waits up to 10 s for a shown dialog of the type whose title starts with the given text. */
	public static <T extends Dialog> T dialog(final Class<T> type, final String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && ((Dialog) window).getTitle().startsWith(title)) {
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Waits up to 10 s for a shown option pane whose message starts with the text, and answers it. */
	public static void answer(final String message, final Object value) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				final JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(message)) : null;
				if (pane != null) {
					edt(() -> {
						pane.setValue(value);
						return null;
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no question " + message);
	}

	/** The first component of the type under the container that the test accepts. */
	public static <T extends Component> T find(final Container container, final Class<T> type, final Predicate<T> test) {
		for (Component child : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				final T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button with the text in the container, on the event thread. */
	public static void click(final Container container, final String text) throws Exception {
		edt(() -> {
			find(container, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getActionCommand())).doClick();
			return null;
		});
	}

	private static void set(final String name, final Object value) throws ReflectiveOperationException {
		final Field field = TeraScribeBundleActivator.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
