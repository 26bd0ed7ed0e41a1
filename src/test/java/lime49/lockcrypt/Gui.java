package lime49.lockcrypt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the program's windows from a test thread, as a user would. */
final class Gui {

	interface Task {
		void run() throws Exception;
	}

	/**
	 * On the event thread the task runs directly, as invokeAndWait throws an Error when called
	 * from that thread.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		// Slot 0 takes the result and slot 1 what was thrown, which is then rethrown on the
		// calling thread.
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] != null)
			throw (Error) result[1];
		return (T) result[0];
	}

	static void run(Task task) throws Exception {
		onEdt(() -> {
			task.run();
			return null;
		});
	}

	/** Starts the task on the event thread without waiting for it, as a click that opens a modal dialog does */
	static <T> CompletableFuture<T> later(Callable<T> task) {
		CompletableFuture<T> future = new CompletableFuture<T>();
		// A throw ends up in the future instead of going to the event thread's handler.
		SwingUtilities.invokeLater(() -> {
			try {
				future.complete(task.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future;
	}

	/** start for a task without a result */
	static CompletableFuture<Object> start(Task task) {
		return later(() -> {
			task.run();
			return null;
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 15 seconds, reading the condition on the event thread.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (onEdt(condition))
				return;
		}
		throw new AssertionError("timed out");
	}

	/** The showing dialog with that title, once it is there */
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// If several showing dialogs share the title, the last one in the window list is
				// taken.
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
					found[0] = (JDialog) window;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The message of the option pane with that title; the pane is then answered with the button */
	static String answer(String title, String button) throws Exception {
		JDialog pane = dialog(title);
		// The message is read before the click closes the pane.
		String message = onEdt(() -> String.valueOf(find(pane, JOptionPane.class, p -> true).getMessage()));
		click(pane, button);
		// Waiting for the close keeps a later lookup of the same title from finding this pane
		// again.
		waitFor(() -> !pane.isShowing());
		return message;
	}

	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, a container before its children, so find returns the first match in that
		// order.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (T component : all(container, type)) {
			if (test.test(component))
				return component;
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + container);
	}

	/** Clicks the button with the text; the click runs later, since it may open a modal dialog */
	static void click(Container container, String text) throws Exception {
		AbstractButton button = onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
		start(button::doClick);
	}

	static void type(JTextComponent field, String text) throws Exception {
		run(() -> field.setText(text));
	}

	/** A frame as after a setup with the sample data: text storage in a new folder, master password "pw" */
	static LockCryptFrame frame(String name) throws Exception {
		Preferences prefs = Preferences.userRoot().node("lockcrypt-test").node(name);
		// Removing the node drops values left from an earlier run; a removed node can no longer be
		// used, so it is fetched again.
		prefs.removeNode();
		Preferences fresh = Preferences.userRoot().node("lockcrypt-test").node(name);
		// A new temporary folder each time, so frames never share a data file.
		File file = new File(Files.createTempDirectory("lockcrypt").toFile(), "data.lce");
		fresh.put("setFileName", file.getPath());
		fresh.putBoolean("setFirstLoad", false);
		return onEdt(() -> {
			LockCryptFrame f = new LockCryptFrame(fresh, false);
			f.password = "pw";
			f.database = "default";
			OptionsDialog.restoreDefaultTypes(f.bundle, f.accountTypes);
			LockCryptFrame.addSampleData(f);
			f.refresh();
			return f;
		});
	}

	/** The tree row that shows name */
	static int row(LockCryptFrame f, String name) {
		for (int i = 0; i < f.tree.getRowCount(); i++) {
			if (f.tree.getPathForRow(i).getLastPathComponent().toString().equals(name))
				return i;
		}
		throw new AssertionError("no row " + name);
	}

	static Account account(LockCryptFrame f, String name) {
		for (Account account : f.accounts) {
			if (!account.isDeleted() && account.getName().equals(name))
				return account;
		}
		return null;
	}

	static int exitStatus = -1;

	/** Blocks System.exit, so a test sees the program end; the status is kept in exitStatus */
	static void blockExit() {
		exitStatus = -1;
		// Every other permission is granted, including setting the manager back to null in
		// allowExit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkPermission(Permission permission, Object context) {
			}

			// The status is recorded first; the throw then keeps the exit from happening.
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	static void allowExit() {
		System.setSecurityManager(null);
	}
}
