/*
 * Stores the reader's font size: the activity shows the preference list defined in R.xml.prefs,
 * which saves the choice under the key "font", and getFont reads it back from the default shared
 * preferences.
 */
package il.braritec.kitzurshulchan;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen: shows the font-size list of R.xml.prefs.
 */
public class Prefs extends PreferenceActivity {
	private final static String FONT = "font";
	private final static String FONT_DEFAULT = "18";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

	/** The chosen font size, or the default while none is chosen. */
	public static String getFont(Context context) {
		// The size comes back as a string, so callers must parse it, and it stays "18" until a
		// size is first chosen.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(FONT, FONT_DEFAULT);
	}
}
