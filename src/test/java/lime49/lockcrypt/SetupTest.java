/*
 * Walks the first-run wizard from empty preferences: LockCryptFrame.start runs through Gui.later,
 * since the wizard is modal, and its future yields the main frame once Finish is pressed. Each
 * page is first given bad input, the error pane is answered and step must stay put; valid input
 * then moves step forward. After Finish the stored preferences, the storage type and the sample
 * data are checked.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/** The setup wizard of the first run */
class SetupTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	@Test
	void wizardChecksEachPageAndFinishOpensTheMainWindowWithSampleData() throws Exception {
		Preferences prefs = Preferences.userRoot().node("lockcrypt-test").node("setup");
		// The node is removed and fetched again, so the wizard starts with no stored preferences.
		prefs.removeNode();
		Preferences fresh = Preferences.userRoot().node("lockcrypt-test").node("setup");
		File file = new File(Files.createTempDirectory("setup").toFile(), "my.lce");
		CompletableFuture<LockCryptFrame> start = Gui.later(() -> LockCryptFrame.start(fresh, false));
		// The wizard is found by its title "Setup".
		SetupDialog wizard = (SetupDialog) Gui.dialog("Setup");
		Gui.click(wizard, "Next");
		Gui.waitFor(() -> wizard.step == 2);

		Gui.type(wizard.passwordField, "secret");
		Gui.type(wizard.confirmField, "other");
		Gui.click(wizard, "Next");
		assertEquals(b.getString("ERR_PASSNOMATCH_DESC"), Gui.answer(b.getString("ERR_PASSNOMATCH"), "OK"));
		Gui.type(wizard.passwordField, "");
		Gui.type(wizard.confirmField, "");
		Gui.click(wizard, "Next");
		// Answering No to a blank password keeps the wizard on step 2.
		assertEquals(b.getString("ERR_PASSBLANK_DESC"), Gui.answer(b.getString("ERR_PASSBLANK"), "No"));
		assertEquals(2, wizard.step);
		Gui.type(wizard.passwordField, "secret");
		Gui.type(wizard.confirmField, "secret");
		Gui.click(wizard, "Next");
		Gui.waitFor(() -> wizard.step == 3);

		Gui.type(wizard.dbFileField, "");
		Gui.click(wizard, "Next");
		assertEquals(b.getString("ERR_DBLOCBLANK"), Gui.answer(b.getString("ERROR"), "OK"));
		assertEquals(3, wizard.step);
		// The file is in a new temporary folder and does not exist before Finish.
		Gui.type(wizard.dbFileField, file.getPath());
		Gui.click(wizard, "Next");
		Gui.waitFor(() -> wizard.step == 4);
		Gui.click(wizard, "Finish");

		// The future completes with the main frame once the wizard is done, waited for up to 20
		// seconds.
		LockCryptFrame f = start.get(20, TimeUnit.SECONDS);
		assertTrue(f.isShowing());
		assertEquals("secret", f.password);
		assertFalse(fresh.getBoolean("setFirstLoad", true));
		assertEquals(file.getPath(), fresh.get("setFileName", null));
		assertEquals("text", f.storageType);
		assertTrue(GridUtil.findIndex(b.getString("WEBSITE"), f.accountTypes, "visible") >= 0);
		assertNotNull(Gui.account(f, "Example Website"));
		// The Personal group is expected past the tree's first row.
		assertTrue(GridUtil.indexOfName("Personal", f.tree) > 0);
		Gui.run(f::dispose);
	}
}
