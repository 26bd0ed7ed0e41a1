/*
 * Drives LockCryptFrame windows through the Gui test helpers to check locking, minimizing to the
 * system tray, rollback and layout resets, clearing all data, help and web links, and the debug
 * and synchronize tools. Each test builds its own frame with Gui.frame and disposes it at the end.
 * Listeners that open modal dialogs are started with act or Gui.start, so the test thread stays
 * free to answer those dialogs. Gui.run is used for steps whose effect is asserted on the next
 * line. Dialog titles and messages come from the lang bundle, so the checks match the shown text.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** Lock, tray, reload and reset, clear all data, help and links, settings and tools */
class WindowTest {
	/**
	 * Bundle whose keys give the titles and messages the dialogs are expected to show.
	 */
	ResourceBundle b = ResourceBundle.getBundle("lang");

	static void act(ActionListener listener) {
		// The listener is handed to Gui.start and its result is not awaited, so a modal dialog it
		// opens does not block the test from answering it.
		Gui.start(() -> listener.actionPerformed(new ActionEvent(new Object(), 0, "")));
	}

	void unlockWith(String password) throws Exception {
		// Finds the password prompt by its title, types into its first password field and confirms
		// with OK.
		JDialog prompt = Gui.dialog(b.getString("ENTERPASS"));
		Gui.type(Gui.onEdt(() -> Gui.find(prompt, JPasswordField.class, p -> true)), password);
		Gui.click(prompt, "OK");
	}

	@Test
	void lockHidesTheDataUntilTheMasterPasswordIsGivenAgain() throws Exception {
		LockCryptFrame f = Gui.frame("lock");
		Gui.run(() -> new LockActionListener(f).actionPerformed(null));
		assertFalse(f.contentPane.isVisible());
		assertFalse(f.getJMenuBar().isVisible());
		// A wrong password must bring up the error dialog and leave the content hidden. Only then
		// does the right one unlock.
		act(new UnlockActionListener(f));
		unlockWith("wrong");
		assertEquals(b.getString("ERR_WRONGPASS"), Gui.answer(b.getString("ERROR"), "OK"));
		assertFalse(f.contentPane.isVisible());
		act(new UnlockActionListener(f));
		unlockWith("pw");
		Gui.waitFor(() -> f.contentPane.isVisible() && f.getJMenuBar().isVisible());
		// The relock menu command has to hide the content again, just as LockActionListener does.
		Gui.run(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "relock")));
		assertFalse(f.contentPane.isVisible());
		Gui.run(f::dispose);
	}

	@Test
	void minimizingMovesTheWindowToTheTrayAndAClickBringsItBack() throws Exception {
		// Starts the trayer program and waits until SystemTray reports support, since the tray
		// checks below need a tray to exist.
		Process trayer = new ProcessBuilder("trayer").start();
		try {
			Gui.waitFor(SystemTray::isSupported);
			LockCryptFrame f = Gui.frame("tray");
			Gui.run(() -> f.setVisible(true));
			// With minimizeToTray off, iconifying keeps the frame visible. With it on, the frame
			// hides and a tray icon appears.
			f.minimizeToTray = false;
			Gui.run(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED)));
			assertTrue(f.isVisible());
			f.minimizeToTray = true;
			Gui.run(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED)));
			assertFalse(f.isVisible());
			TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
			Gui.run(() -> icon.getActionListeners()[0].actionPerformed(new ActionEvent(icon, 0, "")));
			assertTrue(f.isVisible());
			// Restoring from the tray removes the icon, so the tray is empty again.
			assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
			// The menu's Show restores it as the click does, so the window goes to the tray again and again.
			for (int i = 0; i < 2; i++) {
				Gui.run(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED)));
				assertFalse(f.isVisible());
				java.awt.MenuItem show = icon.getPopupMenu().getItem(0);
				for (ActionListener listener : show.getActionListeners())
					Gui.run(() -> listener.actionPerformed(new ActionEvent(show, 0, "")));
				assertTrue(f.isVisible());
				assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
			}
			Gui.run(f::dispose);
		} finally {
			trayer.destroy();
		}
	}

	@Test
	void rollbackReloadsTheSavedDataAndTheResetsRestoreTheLayout() throws Exception {
		LockCryptFrame f = Gui.frame("rollback");
		// doInBackground is called directly on the test thread, so the save is finished before the
		// data is changed and rollback has a saved state to return to.
		new SaveWorker(f, "default", true, false).doInBackground();
		Gui.run(() -> LockCryptFrame.removeAccount(f, Gui.account(f, "Example Bank")));
		act(new RollbackListener(f));
		// Answering No keeps the in-memory state, so the removed account stays gone.
		Gui.answer(b.getString("ROLLBACK"), "No");
		assertNull(Gui.account(f, "Example Bank"));
		// With the root selected, the view too shows what was loaded.
		Gui.run(() -> {
			// The root row is selected, so the view lists the unsaved Loose account.
			f.tree.setSelectionRow(0);
			f.accounts.add(new Account("Loose", "Blank", "default", new AccountType("Blank", new java.util.LinkedHashMap(), false, ""),
					true, "LockCrypt", 0, 0));
			f.refresh();
		});
		assertEquals(Arrays.asList("Loose"), BrowseTest.shown(f));
		act(new RollbackListener(f));
		Gui.answer(b.getString("ROLLBACK"), "Yes");
		Gui.waitFor(() -> Gui.account(f, "Example Bank") != null && !f.progressDialog.isShowing());
		// Loose was never saved, so the reload drops it and the root view shows nothing.
		assertEquals(Arrays.asList(), BrowseTest.shown(f));
		assertTrue(GridUtil.indexOfName("Example Bank", f.tree) > 0);
		Gui.run(() -> LockCryptFrame.removeAccount(f, Gui.account(f, "Work Email")));
		// The default layout action also reloads, which brings back the removed Work Email
		// account.
		act(new DefaultLayoutListener(f));
		Gui.waitFor(() -> Gui.account(f, "Work Email") != null && !f.progressDialog.isShowing());

		// Both reset listeners must undo the same changed view mode, sort mode, sort order, hidden
		// side panel and filter.
		for (ActionListener reset : new ActionListener[] {new ResetDefaultsListener(f), new ResetActionListener(f)}) {
			f.viewMode = 'T';
			f.sortMode = 'C';
			f.sortOrder = 'D';
			f.sidePanelVisible = false;
			Gui.run(() -> LockCryptFrame.applyFilter(f, "bank"));
			Gui.run(() -> reset.actionPerformed(null));
			// After either reset the modes read 'S', 'N' and 'A', the panel is shown and the
			// filter is empty.
			assertEquals("SNA", "" + f.viewMode + f.sortMode + f.sortOrder);
			assertTrue(f.sidePanel.isVisible());
			assertEquals("", f.filterField.getText());
		}
		// Filtering by "bank" and showing the results must list only Example Bank.
		Gui.type(f.filterField, "bank");
		Gui.run(() -> new ShowResultListener(f).actionPerformed(null));
		assertEquals(Arrays.asList("Example Bank"), BrowseTest.shown(f));
		Gui.run(f::dispose);
	}

	@Test
	void clearAllDataDeletesTheFileAndExitsOnlyWhenConfirmed() throws Exception {
		LockCryptFrame f = Gui.frame("clear");
		new SaveWorker(f, "default", true, false).doInBackground();
		File file = new File(f.filePath);
		act(new ClearPrefsListener(f));
		// Declining the clear leaves the saved file in place.
		Gui.answer(b.getString("CLEARPREFS"), "No");
		assertTrue(file.exists());
		// The confirmed clear ends in an exit. blockExit keeps it from ending the test run and
		// lets Gui.exitStatus record the status, and finally restores normal exit.
		Gui.blockExit();
		try {
			act(new ClearPrefsListener(f));
			Gui.answer(b.getString("CLEARPREFS"), "Yes");
			Gui.waitFor(() -> Gui.exitStatus == 0);
		} finally {
			Gui.allowExit();
		}
		assertFalse(file.exists());
		assertTrue(f.accounts.isEmpty());
		Gui.run(f::dispose);
	}

	@Test
	void helpReportsTheMissingViewerAndLinksGoToTheDesktop() throws Exception {
		LockCryptFrame f = Gui.frame("help");
		act(new HelpListener(f));
		assertEquals(b.getString("ERR_HELPNOTFOUND"), Gui.answer(b.getString("ERROR"), "OK"));
		// The URLs the desktop is asked to open are read back from the file named by
		// LOCKCRYPT_OPENED. Deleting it first means only these four calls count.
		File opened = new File(System.getenv("LOCKCRYPT_OPENED"));
		opened.delete();
		new WebsiteLinkListener(f).actionPerformed(null);
		new AnalysisHelpListener(null).actionPerformed(null);
		new FirefoxManualListener(null).mouseClicked(null);
		new FirefoxAddonListener(null).mouseClicked(null);
		// Four lines are expected, one for each link call above.
		Gui.waitFor(() -> opened.exists() && Files.readAllLines(opened.toPath()).size() == 4);
		List<String> urls = Files.readAllLines(opened.toPath());
		assertTrue(urls.contains("http://www.website.example/"));
		assertTrue(urls.contains("http://wiki.vendor.example/index.php?title=Password_Generator#Password_Analysis"));
		Gui.run(f::dispose);
	}

	@Test
	void debugSettingsPrintAndSynchronizeWritesAndReadsTheStorage() throws Exception {
		LockCryptFrame f = Gui.frame("tools");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only around the debug call, and restored in finally
		// even if the call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			new DebugSettingsListener(f).actionPerformed(null);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("setDBMode: text\nsetFileName: " + f.filePath + "\n"));
		assertTrue(printed.toString().contains("setViewMode: S\nsetSortMode: N\nsetSortOrder: A\n"));

		// What cannot be written is not read over.
		String path = f.filePath;
		// Pointing filePath at the parent directory makes the write fail, so synchronize must
		// report the error and not go on to read.
		f.filePath = new File(path).getParent();
		java.util.concurrent.Future<Object> failed = Gui.start(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "synchronize")));
		assertTrue(Gui.answer(b.getString("ERROR"), "No").contains("(Error #4)"));
		failed.get(10, java.util.concurrent.TimeUnit.SECONDS);
		// After the failed write the progress dialog was never made.
		assertNull(f.progressDialog);
		f.filePath = path;
		Gui.run(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "synchronize")));
		// A successful synchronize leaves the three accounts loaded and Example Bank no longer
		// dirty.
		Gui.waitFor(() -> !f.progressDialog.isShowing() && f.accounts.size() == 3);
		assertFalse(Gui.account(f, "Example Bank").isDirty());
		// A second frame on the same prefs loads the storage on its own, which shows the data was
		// really written.
		LockCryptFrame next = Gui.onEdt(() -> new LockCryptFrame(f.prefs, false));
		next.password = "pw";
		new SettingsLoadWorker(next, "default", true).doInBackground();
		assertNotNull(Gui.account(next, "Work Email"));
		Gui.run(f::dispose);
		Gui.run(next::dispose);
	}
}
