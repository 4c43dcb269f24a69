/*
 * Checks the main screen: the book list, the lunar-day link that opens MoonActivity with the same
 * day, the empty text when nothing is chosen, and the options menu that leads to settings, the
 * about screen and the book chooser. One test pins the clock to a date whose day sum is negative.
 * It then expects the main screen, MoonActivity and the widget to agree on one day.
 */
package renlania.dev.zzz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSystemClock;

public class MainScreenTest extends TestSupport {

	@Test
	public void listsTheBooksAndLinksTodaysLunarDay() throws Exception {
		ZzzActivity main = launch();
		assertEquals(asList("Сонник Миллера", "Сонник Фрейда", "Сонник Ванги"), rows((ListView) main.findViewById(R.id.listView1)));
		TextView moon = (TextView) main.findViewById(R.id.textView3);
		String day = moon.getText().toString();
		// The app reads the real date here, so the day number varies and only the format is
		// checked.
		assertTrue(day, day.matches("\\d+-й лунный день"));

		moon.performClick();
		MoonActivity screen = follow(main, MoonActivity.class);
		assertEquals(day, text(screen, R.id.textView2));
		// The moon screen repeats the day both in its header and inside its caption.
		assertEquals("В независимости от того, что вам приснилось в этот день, " + day + " это:", text(screen, R.id.capOther));
		assertTrue(text(screen, R.id.son).startsWith("В " + day));
		assertTrue(text(screen, R.id.other).endsWith("сны этого дня."));
	}

	@Test
	@Config(instrumentedPackages = "renlania.dev.zzz")
	public void aDaySumBelowZeroStillGivesALunarDay() throws Exception {
		// With its package instrumented, the app reads Robolectric's clock: 1 January 2014, 12:00 UTC,
		// where the sum is 1*11-14+1+1 = -1.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1388577600000L - SystemClock.uptimeMillis()));
		ZzzActivity main = launch();
		assertEquals("28-й лунный день", text(main, R.id.textView3));
		main.findViewById(R.id.textView3).performClick();
		assertEquals("28-й лунный день", text(follow(main, MoonActivity.class), R.id.textView2));
		// widget() creates a fresh widget, so it is rendered under the same pinned clock.
		assertEquals("28-й лунный день", ((TextView) widget().findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void showsTheEmptyTextWhenNoBookIsChosen() throws Exception {
		// With firstUp set and no book stored, the list is hidden and textView4 shows in its
		// place.
		zzz().edit().putString("firstUp", "1").commit();
		ZzzActivity main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView4).getVisibility());
	}

	@Test
	public void menuOpensTheSettingsWithAboutAndTheBookChooser() throws Exception {
		ZzzActivity main = launch();
		Menu menu = new RoboMenu(main);
		// A RoboMenu starts empty, so onCreateOptionsMenu must fill it before findItem can return
		// the settings item.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		Preferences settings = follow(main, Preferences.class);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String key = ((Preference) list.getAdapter().getItem(i)).getKey();
			// Clicks each preference row in turn; only the screens started by the about and dlist
			// keys are checked.
			list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
			if (key.equals("about"))
				assertEquals(app.getString(R.string.warning), text(follow(settings, AboutActivity.class), R.id.TextView02));
			if (key.equals("dlist"))
				assertEquals(3, ((ListView) follow(settings, DListActivity.class).findViewById(R.id.listView1)).getCount());
		}
	}
}
