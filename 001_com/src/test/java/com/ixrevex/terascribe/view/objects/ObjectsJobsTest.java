/*
 * Builds JavaBean jars in a temporary directory and exercises the Objects feature with them. The
 * first test registers a jar through the Objects menu, file chooser and Select Beans dialog,
 * checks the expanded Objects tree rows and a fresh ObjectsTree's cache lookup, then removes the
 * bean and checks both again. The second test calls JavaBeanHandler directly. It checks that a
 * bean method whose return type is another class of the same jar is listed with that type. Dialogs
 * raised by menu items or handler calls are answered from the test thread while the call runs
 * later.
 */
package com.ixrevex.terascribe.view.objects;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.view.component.menu.ObjectMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 35 from the main window (needs a display): a JavaBean jar registered through Objects, Add
 * Object, Java Bean, its methods and parameters browsed in the Objects tab, and the registration
 * read back from the objects cache the way the next start reads it; then the bean removed through
 * Objects, Remove Objects, and gone from the cache too.
 */
class ObjectsJobsTest extends AbstractFrameTest {

	/** The bean the jar holds. */
	public static class Greeter {
		/**
		 * The single property behind the getter and setter rows the first test expects in the
		 * tree.
		 */
		private String greeting;

		public String getGreeting() {
			return greeting;
		}

		public void setGreeting(final String greeting) {
			this.greeting = greeting;
		}
	}

	@TempDir
	Path dir;

	@Test
	void javaBeanJarRegisteredFromTheMenuBrowsedAndRemoved() throws Exception {
		// The jar entry name is the class's binary name with dots turned into slashes, plus
		// ".class". The nested class keeps its $, as in ObjectsJobsTest$Greeter.class under the
		// package folders.
		final String entry = Greeter.class.getName().replace('.', '/') + ".class";
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		// A per-entry manifest section marks the class with "Java-Bean: True", the JavaBeans way
		// of naming which classes of a jar are beans.
		manifest.getEntries().computeIfAbsent(entry, e -> new Attributes()).putValue("Java-Bean", "True");
		final Path jar = dir.resolve("greeter.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
				InputStream in = Greeter.class.getResourceAsStream("/" + entry)) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
		}

		// The menu's Future is not awaited here; the test continues by answering the chooser and
		// the bean list the action opens.
		menu("AddJavaBean");
		final JFileChooser chooser = find(dialog(JDialog.class, "Select Java Bean"), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(jar.toFile());
			chooser.approveSelection();
			return null;
		});
		click(dialog(ListDialog.class, "Select Beans"), "add");

		final ObjectsTree tree = frame.getObjectsView().getTree();
		final List<String> rows = rows(tree);
		// The bean row shows the simple binary name, with $ for the nested class.
		final int bean = rows.indexOf("ObjectsJobsTest$Greeter");
		// The jar row must sit directly above the bean row. Method rows read "name (var: return
		// type)" and parameter rows read "param1 (type)"; they are visible only because rows
		// expands every row.
		assertTrue(bean > 0 && rows.get(bean - 1).equals("greeter.jar") && rows.contains("setGreeting (var: void)")
				&& rows.contains("param1 (java.lang.String)") && rows.contains("getGreeting (var: java.lang.String)"), rows.toString());
		assertNotNull(edt(() -> new ObjectsTree().getLoadedObject("ObjectsJobsTest$Greeter", "JAVABEAN://" + Greeter.class.getName())));

		edt(() -> {
			// The selected row tells Remove Objects which entry to remove.
			tree.setSelectionRow(bean);
			return null;
		});
		final Future<Void> removed = menu("RemoveObjects");
		answer("Are you sure you want to remove", JOptionPane.YES_OPTION);
		removed.get(10, TimeUnit.SECONDS);
		// The jar row must be gone too, not just the bean.
		assertFalse(rows(tree).contains("greeter.jar"), rows(tree).toString());
		assertNull(edt(() -> new ObjectsTree().getLoadedObject("ObjectsJobsTest$Greeter", "JAVABEAN://" + Greeter.class.getName())));
	}

	@Test
	void javaBeanWhoseMethodsUseAnotherClassOfItsJarLoaded() throws Exception {
		// Two classes are compiled at test time with the system Java compiler, which needs a JDK.
		// Item.getPrice returns Price, a type found only in the jar, and an exit code of 0 means
		// both compiled.
		final Path src = Files.createDirectories(dir.resolve("shop"));
		Files.writeString(src.resolve("Price.java"), "package shop; public class Price {}");
		Files.writeString(src.resolve("Item.java"), "package shop; public class Item { public Price getPrice() { return null; } }");
		final Path classes = dir.resolve("classes");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
				src.resolve("Price.java").toString(), src.resolve("Item.java").toString()));
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		// Only Item is marked as a bean; Price is a plain class the handler has to load from the
		// same jar.
		manifest.getEntries().computeIfAbsent("shop/Item.class", e -> new Attributes()).putValue("Java-Bean", "True");
		final Path jar = dir.resolve("shop.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			for (String entry : List.of("shop/Item.class", "shop/Price.class")) {
				out.putNextEntry(new JarEntry(entry));
				out.write(Files.readAllBytes(classes.resolve(entry)));
			}
		}

		// The one-element array lets the lambda run later and hand the created service back to the
		// test thread.
		final ObjectService[] service = new ObjectService[1];
		// newObjectService opens the modal Select Beans dialog, so it runs later and the test
		// clicks add before waiting.
		final Future<Void> loaded = later(() -> service[0] = JavaBeanHandler.getHandler().newObjectService("shop.jar", jar.toString()));
		click(dialog(ListDialog.class, "Select Beans"), "add");
		loaded.get(10, TimeUnit.SECONDS);
		// The first child's children must list the single getter with its return type shown as
		// shop.Price.
		assertEquals("[getPrice (var: shop.Price)]", service[0].getChild(0).getChildren().toString());
	}

	/** Chooses the item of the Objects menu, as a click on it does, later on the event thread; get() waits for its end. */
	private static Future<Void> menu(final String command) {
		// The item is matched by its action command, not its label, so the lookup does not depend
		// on the locale.
		final JMenuItem item = find(find(frame.getJMenuBar(), ObjectMenu.class, m -> true), JMenuItem.class,
				i -> command.equals(i.getActionCommand()));
		// Each listener of the item is called directly with an event carrying the same command.
		return later(() -> {
			for (ActionListener listener : item.getActionListeners()) {
				listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** The rows of the tree, each expanded. */
	private static List<String> rows(final ObjectsTree tree) throws Exception {
		return edt(() -> {
			final List<String> shown = new ArrayList<>();
			for (int row = 0; row < tree.getRowCount(); row++) {
				// Expanding a row adds its children right after it and raises getRowCount, so a
				// single pass reaches and expands every level, depth first.
				tree.expandRow(row);
				shown.add(tree.getPathForRow(row).getLastPathComponent().toString());
			}
			return shown;
		});
	}
}
