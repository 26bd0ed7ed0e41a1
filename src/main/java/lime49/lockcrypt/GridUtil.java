package lime49.lockcrypt;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for layouts, names, ids, keys and links.
 */
public final class GridUtil {

	/**
	 * One shared generator serves every id.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** Places the next component at row and column, with its cell size, fill, anchor and weight */
	public static void setConstraints(GridBagConstraints c, int row, int column, int width, int height,
			int fill, int anchor, double weightx) {
		c.gridy = row;
		c.gridx = column;
		c.gridwidth = width;
		c.gridheight = height;
		c.fill = fill;
		c.anchor = anchor;
		c.weightx = weightx;
	}

	/** A random id of six capital letters, such as "GQFRST"; without lettersOnly digits may occur too */
	public static String generateId(boolean lettersOnly) {
		// Letters alone give 26^6 = 308,915,776 possible ids. Letters and digits give 36^6 =
		// 2,176,782,336.
		String chars = lettersOnly ? "ABCDEFGHIJKLMNOPQRSTUVWXYZ" : "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++)
			id.append(chars.charAt(random.nextInt(chars.length())));
		return id.toString();
	}

	public static String join(String[] parts, String separator) {
		// An empty array gives "".
		return String.join(separator, parts);
	}

	/** The AES key for a master password: its SHA-256 digest, so saving and loading get the same key */
	public static SecretKeySpec deriveKey(String password) {
		try {
			// The same password always gives the same 32-byte digest, so the key is AES-256.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(digest, "AES");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	/** Opens the page in the desktop's browser, or hands it to the desktop's open request. */
	public static void openUrl(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else
				new ProcessBuilder("xdg-open", url).start();
		} catch (Exception e) {
			System.out.println("Could not open " + url + ": " + e.getLocalizedMessage());
		}
	}

	/** The logical Dialog font, which falls back to the fonts that hold other scripts */
	public static Font fontFor(String language) {
		// Chinese ("zh...") gets 13 points, every other language 12.
		return new Font(Font.DIALOG, Font.PLAIN, language.startsWith("zh") ? 13 : 12);
	}

	/**
	 * Position of the type called name, or -1. The mode "visible" passes over the types that are
	 * hidden (dirty); "types" and "list" look at every type.
	 */
	public static int findIndex(String name, ArrayList types, String mode) {
		for (int i = 0; i < types.size(); i++) {
			AccountType type = (AccountType) types.get(i);
			// The name must match exactly, case included. The first match wins.
			if (type.getName().equals(name) && !(mode.equals("visible") && type.dirty))
				return i;
		}
		return -1;
	}

	/** Position of the node or text called name in the list, deleted nodes left out, or -1 */
	public static int indexOfName(String name, ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			// A null name throws NullPointerException. A plain item that is null never matches.
			if (item instanceof BaseNode ? !((BaseNode) item).isDeleted() && name.equals(((BaseNode) item).getName())
					: name.equals(item))
				return i;
		}
		return -1;
	}

	/** Position of the group or account called name in the tree, root first, or -1 */
	public static int indexOfName(String name, GroupTree tree) {
		// The root counts as 0, then the nodes follow level by level.
		Enumeration nodes = ((BaseNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		for (int i = 0; nodes.hasMoreElements(); i++) {
			if (((BaseNode) nodes.nextElement()).getName().equals(name))
				return i;
		}
		return -1;
	}

	public static boolean contains(String[] list, String s) {
		for (String item : list) {
			if (item.equals(s))
				return true;
		}
		return false;
	}

	/** base itself when no account has that name, else base followed by the first free number */
	public static String uniqueName(String base, ArrayList accounts) {
		String name = base;
		// Numbering starts at 2. If "Bank" and "Bank 2" are taken, the result is "Bank 3".
		for (int i = 2; indexOfName(name, accounts) >= 0; i++)
			name = base + " " + i;
		return name;
	}
}
