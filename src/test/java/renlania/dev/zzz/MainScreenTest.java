package renlania.dev.zzz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class MainScreenTest extends TestSupport {

	@Test
	public void listsTheBooksAndLinksTodaysLunarDay() throws Exception {
		ZzzActivity main = launch();
		assertEquals(asList("Сонник Миллера", "Сонник Фрейда", "Сонник Ванги"), rows((ListView) main.findViewById(R.id.listView1)));
		TextView moon = (TextView) main.findViewById(R.id.textView3);
		String day = moon.getText().toString();
		assertTrue(day, day.matches("\\d+-й лунный день"));

		moon.performClick();
		MoonActivity screen = follow(main, MoonActivity.class);
		assertEquals(day, text(screen, R.id.textView2));
		assertEquals("В независимости от того, что вам приснилось в этот день, " + day + " это:", text(screen, R.id.capOther));
		assertTrue(text(screen, R.id.son).startsWith("В " + day));
		assertTrue(text(screen, R.id.other).endsWith("сны этого дня."));
	}

	@Test
	public void showsTheEmptyTextWhenNoBookIsChosen() throws Exception {
		zzz().edit().putString("firstUp", "1").commit();
		ZzzActivity main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.listView1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView4).getVisibility());
	}

	@Test
	public void menuOpensTheSettingsWithAboutAndTheBookChooser() throws Exception {
		ZzzActivity main = launch();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		Preferences settings = follow(main, Preferences.class);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String key = ((Preference) list.getAdapter().getItem(i)).getKey();
			list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
			if (key.equals("about"))
				assertEquals(app.getString(R.string.warning), text(follow(settings, AboutActivity.class), R.id.TextView02));
			if (key.equals("dlist"))
				assertEquals(3, ((ListView) follow(settings, DListActivity.class).findViewById(R.id.listView1)).getCount());
		}
	}
}
