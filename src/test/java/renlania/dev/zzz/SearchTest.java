/*
 * Drives the search field. A word sent by the button or by Enter opens TermsActivity with one page
 * per book that has the word. A blank field starts nothing, an unknown word shows the not-found
 * header, and an unreachable server shows a toast. Swipes update the header and the arrow
 * drawables, and a hand hint appears once on multi-page results.
 */
package renlania.dev.zzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends TestSupport {

	private TermsActivity search(String word, boolean byEnter) throws Exception {
		ZzzActivity main = launch();
		EditText field = (EditText) main.findViewById(R.id.editText1);
		field.setText(word);
		if (byEnter) {
			// Both key actions are sent, as a real key press would send them, whichever one the
			// field listens for.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else {
			main.findViewById(R.id.imageButton2).performClick();
		}
		return follow(main, TermsActivity.class);
	}

	@Test
	public void aTypedWordShowsAPagePerBook() throws Exception {
		TermsActivity terms = search("бык", false);
		assertEquals("СОННИК МИЛЛЕРА - БЫК", text(terms, R.id.textView2));
		assertEquals("Другие толкования (1/3)", text(terms, R.id.textView1));
		assertEquals("Бык во сне означает успех в делах и уважение окружающих.", page(terms, 0));
	}

	@Test
	public void enterSearchesToo() throws Exception {
		// The spaces around " вода " don't reach the header, which reads just ВОДА.
		assertEquals("СОННИК МИЛЛЕРА - ВОДА", text(search(" вода ", true), R.id.textView2));
	}

	@Test
	public void anEmptyFieldOpensNothing() throws Exception {
		ZzzActivity main = launch();
		((EditText) main.findViewById(R.id.editText1)).setText("  ");
		main.findViewById(R.id.imageButton2).performClick();
		// A field holding only spaces counts as empty.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anUnknownWordIsNotFound() throws Exception {
		TermsActivity terms = search("кот", false);
		assertEquals("Ничего не найдено :(", text(terms, R.id.textView1));
		assertEquals("ПОИСК - КОТ", text(terms, R.id.textView2));
	}

	@Test
	public void anUnreachableServerGivesTheToast() throws Exception {
		serverDown();
		// TermsActivity still opens, and the failure shows only as the toast.
		search("бык", false);
		assertEquals("Что-то не так. Проверьте интернет-соединение.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipingChangesTheHeaderAndTheArrows() throws Exception {
		TermsActivity terms = search("бык", false);
		TextView pages = (TextView) terms.findViewById(R.id.textView1);
		assertArrows(pages, false, true);
		pager(terms).setCurrentItem(1);
		assertEquals("СОННИК ФРЕЙДА - БЫК", text(terms, R.id.textView2));
		assertEquals("Другие толкования (2/3)", pages.getText().toString());
		assertArrows(pages, true, true);
		pager(terms).setCurrentItem(2);
		assertEquals("СОННИК ВАНГИ - БЫК", text(terms, R.id.textView2));
		assertEquals("Другие толкования (3/3)", pages.getText().toString());
		assertArrows(pages, true, false);
	}

	private static void assertArrows(TextView header, boolean left, boolean right) {
		// Compound drawables come in the order left, top, right, bottom, so indexes 0 and 2 are
		// the two arrows.
		Drawable[] arrows = header.getCompoundDrawables();
		assertEquals(left, arrows[0] != null);
		assertEquals(right, arrows[2] != null);
	}

	@Test
	public void theHandHintFadesOnATouchAndIsNotShownAgain() throws Exception {
		TermsActivity terms = search("бык", false);
		View hand = terms.findViewById(11111111);
		assertEquals(View.VISIBLE, hand.getVisibility());
		// Aims at the centre of the hint: for example, a view at left 100 with width 40 gives x =
		// 120.
		float x = hand.getLeft() + hand.getWidth() / 2f, y = hand.getTop() + hand.getHeight() / 2f;
		// Page 0's view carries id 0, which page() also relies on; only ACTION_DOWN is sent.
		pager(terms).findViewById(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two seconds of looper time let the fade run to its end before the visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, hand.getVisibility());
		// A later search with the same three pages creates no hint, so a single touch is
		// remembered.
		assertNull(search("бык", false).findViewById(11111111));
	}

	@Test
	public void aSinglePageHasNoHint() throws Exception {
		// змея gives a single page, where the hint never appears.
		assertNull(search("змея", false).findViewById(11111111));
	}
}
