package lime49.lockcrypt;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedHashMap;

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
	/** Language codes with their names, in the order of the setup wizard's language table */
	public static final LinkedHashMap LANGUAGES = new LinkedHashMap();
	static {
		LANGUAGES.put("en", "English");
		LANGUAGES.put("de", "Deutsch");
		LANGUAGES.put("fr", "Fran\u00e7ais");
		LANGUAGES.put("es", "Espa\u00f1ol");
		LANGUAGES.put("it", "Italiano");
		LANGUAGES.put("nl", "Nederlands");
		LANGUAGES.put("pt-BR", "Portugu\u00eas (Brasil)");
		LANGUAGES.put("zh-s", "\u7b80\u4f53\u4e2d\u6587");
		LANGUAGES.put("zh-t", "\u7e41\u9ad4\u4e2d\u6587");
		LANGUAGES.put("he-IL", "\u05e2\u05d1\u05e8\u05d9\u05ea");
	}
}
