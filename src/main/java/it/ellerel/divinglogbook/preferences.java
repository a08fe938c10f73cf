package it.ellerel.divinglogbook;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the unit and date format choices that the other screens read from the default
 * shared preferences.
 */
public class preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
