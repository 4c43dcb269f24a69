/*
 * Builds the settings screen from the preferences XML and attaches click handlers to its "about"
 * and "dlist" entries. These open AboutActivity and DListActivity.
 */
package renlania.dev.zzz;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity{
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        
        // Both keys must exist in the XML, because the results are used without a null check.
        Preference customPref = findPreference("about");
        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                        Intent settingsActivity = new Intent(getBaseContext(), 
                                        AboutActivity.class);
                        startActivity(settingsActivity);

                        // Returning true marks the click as handled.
                        return true;
                }

        });
        
        Preference dlist = findPreference("dlist");
        dlist.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                        Intent settingsActivity = new Intent(getBaseContext(), 
                                        DListActivity.class);
                        startActivity(settingsActivity);

                        return true;
                }

        });
        
        
    }

}
