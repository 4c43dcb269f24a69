/*
 * Covers voice search. The mic button shows only when the package manager resolves a
 * speech-recognition activity. Recognizer results are offered in a dialog on the main screen or as
 * a list in VoiceActivity. The home-screen widget's buttons open the main screen, MoonActivity or
 * the recognizer; the recognizer answers through a PendingIntent that starts VoiceActivity.
 */
package renlania.dev.zzz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VoiceTest extends TestSupport {

	private void installRecognizer() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.speech";
		info.activityInfo.name = "com.example.speech.Recognizer";
		// Registers a resolver entry for the recognize-speech action, so queries for that intent
		// find one activity.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	private static Intent results(String... words) {
		// Recognizers return their matches as a string ArrayList under EXTRA_RESULTS.
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(asList(words)));
	}

	/** The recognizer that the mic button started, answered with the given words. */
	private void answer(Activity activity, String... words) {
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		assertEquals("ru-RU", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		// receiveResult hands the result to the activity's onActivityResult, as the system would
		// once the recognizer closes.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, results(words));
	}

	@Test
	public void theMicShowsOnlyWithARecognizer() throws Exception {
		assertEquals(View.GONE, launch().findViewById(R.id.imageButton1).getVisibility());
		installRecognizer();
		// An activity built after the registration shows the button.
		assertEquals(View.VISIBLE, launch().findViewById(R.id.imageButton1).getVisibility());
	}

	@Test
	public void spokenMatchesAreOfferedAndThePickedOneSearched() throws Exception {
		installRecognizer();
		ZzzActivity main = launch();
		main.findViewById(R.id.imageButton1).performClick();
		answer(main, "бык", "бак");
		Dialog choice = ShadowDialog.getLatestDialog();
		// The list is the first child of the choice dialog's content view.
		ListView list = (ListView) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(asList("бык", "бак"), rows(list));
		click(list, 0);
		// Picking a match dismisses the dialog, and TermsActivity opens with that word.
		assertFalse(choice.isShowing());
		TermsActivity terms = follow(main, TermsActivity.class);
		assertEquals("СОННИК МИЛЛЕРА - БЫК", text(terms, R.id.textView2));
	}

	@Test
	public void voiceActivityListsTheResultsItWasStartedWith() throws Exception {
		installRecognizer();
		VoiceActivity voice = start(VoiceActivity.class, new Intent(app, VoiceActivity.class).putExtras(results("вода", "вата")));
		ListView list = (ListView) voice.findViewById(R.id.listView1);
		assertEquals(asList("вода", "вата"), rows(list));
		voice.findViewById(R.id.imageButton1).performClick();
		answer(voice, "луна");
		// A second recognition replaces the earlier rows rather than adding to them.
		assertEquals(asList("луна"), rows(list));
		click(list, 0);
		// Choosing a word closes VoiceActivity while TermsActivity opens for it.
		assertTrue(voice.isFinishing());
		assertEquals("СОННИК ВАНГИ - ЛУНА", text(follow(voice, TermsActivity.class), R.id.textView2));
	}

	@Test
	public void theWidgetShowsTodaysLunarDayAndOpensTheScreens() throws Exception {
		// The main screen's lunar day is read first, to compare with the widget built under the
		// same clock.
		String day = text(launch(), R.id.textView3);
		installRecognizer();
		View widget = widget();
		assertEquals(day, ((TextView) widget.findViewById(R.id.textView2)).getText().toString());
		// With a recognizer, the plain icon ImageButton01 is hidden; the test without one checks
		// the reverse.
		assertEquals(View.GONE, widget.findViewById(R.id.ImageButton01).getVisibility());

		widget.findViewById(R.id.imageView1).performClick();
		// The widget's clicks start activities from the application, so they are read from the
		// app's shadow rather than an activity's.
		assertEquals(ZzzActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.textView2).performClick();
		assertEquals(MoonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		widget.findViewById(R.id.imageButton1).performClick();
		Intent recognizer = shadowOf(app).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		// No activity waits for a result here: the request carries a PendingIntent, and sending it
		// with results starts VoiceActivity with them as extras.
		PendingIntent toVoice = recognizer.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
		toVoice.send(app, 0, results("змея"));
		VoiceActivity voice = start(VoiceActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(asList("змея"), rows((ListView) voice.findViewById(R.id.listView1)));
	}

	@Test
	public void withoutARecognizerTheWidgetShowsThePlainIcon() {
		View widget = widget();
		assertEquals(View.GONE, widget.findViewById(R.id.imageButton1).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.ImageButton01).getVisibility());
	}
}
