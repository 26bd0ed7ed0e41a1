package lime49.lockcrypt;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Common widget and other constant object definitions
 */
public final class Constants {
	
	/** Smaller field size */
	public static final Dimension smallSize = new Dimension(30, 10);
	/** Button size */
	public static final Dimension buttonSize = new Dimension(70, 22);
	/** Wider button size */
	public static final Dimension wideButtonSize = new Dimension(90, 25);
	/**
	 * Adds seven pixels of padding on every side. One instance is shared by every component that
	 * uses it.
	 */
	public static final Border emptyBorder = BorderFactory
		.createEmptyBorder(7, 7, 7, 7);
	/** Default widget spacing */
	public static final Insets insets = new Insets(3, 3, 3, 3);
	/**
	 * One map is created when the class loads and shared by all callers, so any change to it is
	 * seen everywhere.
	 */
	public static final HashMap typeMap = new TypeIconMap();
	/** List of icon image filenames which correspond to account types */
	public static final String iconNames[] = {"address", "car", "creditcard",
		"email", "flag_blue", "flag_green", "flag_red", "flag_yellow", "keys",
		"network", "padlock", "phone", "pirate", "user_group", "user_office",
		"home", "medicine", "medicine2", "music", "paint", "default"};
}
