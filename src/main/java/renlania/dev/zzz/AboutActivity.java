package renlania.dev.zzz;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen, opened from the settings.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
