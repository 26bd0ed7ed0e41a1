/*
 * Round-trips account data through files: import of a hand-written XML list, export to CSV, text,
 * XML and HTML with a re-import of the XML into a fresh frame, and the paging of the printer.
 * choose and the inline chooser code answer the file dialog each action opens, and read loads a
 * result as UTF-8.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

/** Import XML, the exports and printing */
class FileIOTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	/** Runs the task, picks the file in the chooser it opens and waits for the task to end */
	static void choose(Gui.Task task, String title, File file) throws Exception {
		// The task is started first, since the chooser appears while it is under way; the chooser
		// is then driven and the task given 15 seconds to finish.
		java.util.concurrent.CompletableFuture<Object> done = Gui.start(task);
		JDialog dialog = Gui.dialog(title);
		Gui.run(() -> {
			JFileChooser chooser = Gui.find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		done.get(15, java.util.concurrent.TimeUnit.SECONDS);
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void importAddsAccountsGroupsAndTypesAndReportsDuplicateTitles() throws Exception {
		LockCryptFrame f = Gui.frame("import");
		// What was deleted does not count: the group comes back with its account.
		Gui.run(() -> LockCryptFrame.removeGroup(f, f.groups.get(GridUtil.indexOfName("Work", f.groups)), true));
		File xml = new File(Files.createTempDirectory("import").toFile(), "in.xml");
		// Each entry checks one rule: Router carries every element, including a day written as
		// "5"; Flat has no type or group, an unknown icon and a "user__name" element; the third
		// has no title; Example Bank is already present; Work Email belongs to the removed group.
		// The Website type is already known and Alarm is new.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><pwlist>"
				+ "<pwentry><title>Router</title><type>Website</type><group>Home</group><icon>network</icon>"
				+ "<creationtime>2020-01-5T10:00:00</creationtime><shownotes>true</shownotes><notes>a &amp;amp; b</notes>"
				+ "<fields><field name=\"URL\">http://router.example/</field><field name=\"~}*Password\">x</field></fields></pwentry>"
				+ "<pwentry><title>Flat</title><icon>unknown</icon><user__name>bob</user__name><pin>1234</pin></pwentry>"
				+ "<pwentry><pin>9</pin></pwentry>"
				+ "<pwentry><title>Example Bank</title></pwentry><pwentry><title>Work Email</title><group>Work</group></pwentry>"
				+ "<type><title>Alarm</title><field>Code</field><field>Location</field><shownotes>false</shownotes></type>"
				+ "<type><title>Website</title><field>Only</field></type></pwlist>").getBytes(StandardCharsets.UTF_8));
		java.util.concurrent.CompletableFuture<Object> done = Gui.start(() -> LockCryptFrame.importFile(f));
		JDialog open = Gui.dialog("Open");
		Gui.run(() -> {
			JFileChooser chooser = Gui.find(open, JFileChooser.class, c -> true);
			chooser.setSelectedFile(xml);
			chooser.approveSelection();
		});
		// Titles already present are listed in one information dialog, answered with OKTOALL.
		assertTrue(Gui.answer(b.getString("INFORMATION"), b.getString("OKTOALL")).contains("Example Bank"));
		done.get(15, java.util.concurrent.TimeUnit.SECONDS);

		Account router = Gui.account(f, "Router");
		assertEquals("Home", router.getGroup());
		// The type title "Website" maps to the id "__pass".
		assertEquals("__pass", router.getTypeId());
		assertEquals("http://router.example/", router.getField("URL"));
		assertEquals("x", router.getField("~}*Password"));
		// The XML parser turns "a &amp;amp; b" into "a &amp; b", and the import unescapes that to
		// "a & b".
		assertEquals("a & b", router.getNotes());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-05 10:00"), router.getCreated());
		assertTrue(GridUtil.indexOfName("Home", f.groups) >= 0);
		Account flat = Gui.account(f, "Flat");
		// The double underscore in the element name becomes a space, the unknown icon falls back
		// to "default" and the missing group to "LockCrypt".
		assertEquals("bob", flat.getField("user name"));
		assertEquals("default", flat.getIcon());
		assertEquals("LockCrypt", flat.getGroup());
		// An entry with no title gets the name "Account".
		assertEquals("9", Gui.account(f, "Account").getField("pin"));
		assertEquals(1, f.accounts.stream().filter(a -> !a.isDeleted() && a.getName().equals("Example Bank")).count());
		assertEquals("Work", Gui.account(f, "Work Email").getGroup());
		assertTrue(GridUtil.indexOfName("Work", f.tree) > 0);
		AccountType alarm = f.accountTypes.get(GridUtil.findIndex("Alarm", f.accountTypes, "types"));
		assertEquals("[Code, Location]", java.util.Arrays.toString(alarm.fields));
		assertFalse(alarm.showNotes);
		// The known Website type keeps its four fields rather than taking "Only".
		assertEquals(4, f.accountTypes.get(GridUtil.findIndex("Website", f.accountTypes, "types")).fields.length);
		assertTrue(GridUtil.indexOfName("Router", f.tree) > 0);
		Gui.run(f::dispose);
	}

	@Test
	void exportsWriteTheAccountsInEachFormatLeavingDeletedOnesOut() throws Exception {
		LockCryptFrame f = Gui.frame("export");
		// Example Website is removed so every format can be checked for leaving it out, and the
		// Note value holds a quote and a newline to exercise escaping.
		Gui.run(() -> LockCryptFrame.removeAccount(f, Gui.account(f, "Example Website")));
		Gui.account(f, "Example Bank").setField("Note", "say \"hi\"\nthen go");
		File dir = Files.createTempDirectory("export").toFile();
		File csv = new File(dir, "a.csv"), txt = new File(dir, "a.txt"), xml = new File(dir, "a.xml"), html = new File(dir, "a.html");
		choose(() -> LockCryptFrame.exportFile(f, "csv"), "Save", csv);
		choose(() -> LockCryptFrame.exportFile(f, "txt"), "Save", txt);
		choose(() -> new ExportXmlListener2(f).actionPerformed(null), "Save", xml);
		choose(() -> new ExportHtmlListener(f).actionPerformed(null), "Save", html);

		// In CSV every value is quoted, and an account's fields share one column as "Name: value,"
		// pairs.
		assertTrue(read(csv).contains("\"Example Bank\",\"Personal\",\"creditcard\",\"\",\"Bank: Example Bank,Branch: High Street,"));
		assertFalse(read(csv).contains("Example Website"));
		// The embedded quotes are doubled, "hi" becoming ""hi"", and the newline stays inside the
		// quoted value.
		assertTrue(read(csv).contains(",Note: say \"\"hi\"\"\nthen go\"\n"));
		assertTrue(read(txt).contains("[Work Email]\nGroup: Work\nType: " + b.getString("EMAILACC") + "\nIcon: email\nLogin: me@example.com\n"));
		assertTrue(read(html).contains("<h2>Work</h2>"));
		// HTML escapes the "&" of the password as "&amp;".
		assertTrue(read(html).contains("Tr0ub4dor&amp;3"));
		assertFalse(read(html).contains("Example Website"));
		// Whitespace between tags is removed so the checks do not depend on indentation.
		String exported = read(xml).replaceAll(">\\s+<", "><");
		assertTrue(exported.contains("<pwlist><pwentry><title>Example Bank</title><type>" + b.getString("BANKACCOUNT")));
		// The field value is escaped twice in the XML, "&" becoming "&amp;amp;", and the re-import
		// below restores "Tr0ub4dor&3".
		assertTrue(exported.contains("<field name=\"Password\">Tr0ub4dor&amp;amp;3</field>"));
		assertTrue(exported.contains("<type><title>" + b.getString("WEBSITE") + "</title><field>URL</field>"));

		LockCryptFrame other = Gui.onEdt(() -> new LockCryptFrame(f.prefs, false));
		Gui.run(() -> new PasswordFileIO(other.bundle).importXml(xml, other));
		// Only the two live accounts come back, Work Email without an IMAP field, and the type
		// list matches the source frame's size.
		assertEquals(2, other.accounts.size());
		assertEquals("Tr0ub4dor&3", Gui.account(other, "Work Email").getField("Password"));
		assertNull(Gui.account(other, "Work Email").getField("IMAP"));
		assertEquals("Work", Gui.account(other, "Work Email").getGroup());
		assertEquals(f.accountTypes.size(), other.accountTypes.size());
		Gui.run(f::dispose);
		Gui.run(other::dispose);
	}

	@Test
	void printingGivesPagesWithTitleLinesAndFooter() throws Exception {
		ArrayList<Account> accounts = new ArrayList<Account>();
		// Twelve accounts with one field each, enough to need more than one page.
		for (int i = 0; i < 12; i++) {
			Account a = new Account("Account " + i, "Blank", "default", new AccountType("Blank", new java.util.LinkedHashMap(), false, ""), false, "G", 0, 0);
			a.setField("Field", "value " + i);
			accounts.add(a);
		}
		EntryPrinter printer = new EntryPrinter(accounts, b);
		PageFormat format = new PageFormat();
		int pages = 0;
		while (true) {
			BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			// Pages are rendered from index 0 until print reports NO_SUCH_PAGE; each must have ink
			// in the top 15 pixels of the printable area and in the bottom 20.
			if (printer.print(g, format, pages) == Printable.NO_SUCH_PAGE)
				break;
			int top = (int) format.getImageableY(), bottom = (int) (format.getImageableY() + format.getImageableHeight());
			assertTrue(inked(image, top, top + 15), "title");
			assertTrue(inked(image, bottom - 20, bottom), "footer");
			pages++;
		}
		// 12 accounts of 6 lines each: name, type, group, created, the field and a blank line
		int linesPerPage = (int) ((format.getImageableHeight() - 17 - 11) / 13);
		// The default PageFormat is Letter with one-inch margins, so the imageable height is 648
		// points: (648 - 17 - 11) / 13 gives 47 lines per page, and 72 lines need (72 - 1) / 47 +
		// 1 = 2 pages.
		assertEquals((72 - 1) / linesPerPage + 1, pages);
		assertTrue(pages > 1);
	}

	/**
	 * True if any pixel in rows from to to - 1 is not white.
	 */
	static boolean inked(BufferedImage image, int from, int to) {
		for (int y = from; y < to; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) != Color.WHITE.getRGB())
					return true;
		return false;
	}
}
