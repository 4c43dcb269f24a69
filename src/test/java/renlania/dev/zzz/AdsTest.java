/*
 * Checks the ads switch returned by the local server. With flag 1, the three screens that ask the
 * server load the placeholder banner and store adMob as 1; afterwards the letter and word screens
 * still show ads with the server unreachable. With flag 0 or no answer, every banner stays empty.
 */
package renlania.dev.zzz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class AdsTest extends TestSupport {

	private Activity[] screens() throws Exception {
		Intent letters = new Intent(app, LitActivity.class).putExtra("sid", 2).putExtra("desc", "Сонник Миллера");
		Intent words = new Intent(app, WordActivity.class).putExtra("sid", 2).putExtra("desc", "Сонник Миллера")
				.putExtra("lid", 0).putExtra("lit", "А");
		return new Activity[] { start(LitActivity.class, letters), start(WordActivity.class, words) };
	}

	private static String ad(Activity activity) {
		return text(activity, R.id.adView);
	}

	private Activity checkingScreen(int i) throws Exception {
		if (i == 0)
			return launch();
		if (i == 1)
			return start(TermsActivity.class, new Intent(app, TermsActivity.class).putExtra("wid", "бык").putExtra("type", 2));
		return start(MoonActivity.class, new Intent(app, MoonActivity.class));
	}

	@Test
	public void flagOneLoadsTheAdOnTheCheckingScreensAndThenOnTheOthers() throws Exception {
		startServer("1");
		for (int i = 0; i < 3; i++) {
			// Clearing the preferences each round makes every screen fetch the flag itself,
			// instead of passing on a value stored by the screen before it.
			zzz().edit().clear().commit();
			assertEquals("Реклама", ad(checkingScreen(i)));
			assertEquals(1, zzz().getInt("adMob", 0));
		}
		serverDown();
		for (Activity screen : screens())
			assertEquals("Реклама", ad(screen));
	}

	@Test
	public void flagZeroOrNoAnswerLeavesAdsOff() throws Exception {
		for (int down = 0; down < 2; down++) {
			if (down == 1)
				serverDown();
			for (int i = 0; i < 3; i++)
				assertEquals("", ad(checkingScreen(i)));
			// getInt defaults to 0, so this passes whether adMob was stored as 0 or never written.
			assertEquals(0, zzz().getInt("adMob", 0));
			for (Activity screen : screens())
				assertEquals("", ad(screen));
		}
	}
}
