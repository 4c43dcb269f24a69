/*
 * Covers the book chooser and offline mode. A tap in DListActivity stores "1" under the book's
 * name in the zzz preferences, and the main list follows that set. The "offline" default
 * preference makes the app install its bundled database and serve letters, words, pages and search
 * from it, even with the server stopped.
 */
package renlania.dev.zzz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BooksTest extends TestSupport {

	/**
	 * Builds a fresh row view and reads the holder that the adapter tagged it with.
	 */
	private SetMoreAdapter.ViewHolder chooserRow(ListView list, int position) {
		return (SetMoreAdapter.ViewHolder) row(list, position).getTag();
	}

	private ListView chooserList() throws Exception {
		return (ListView) start(DListActivity.class, new Intent(app, DListActivity.class)).findViewById(R.id.listView1);
	}

	private List<String> chooser(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(chooserRow(list, i).name.getText() + ": " + chooserRow(list, i).descr.getText());
		return rows;
	}

	private ListView mainList() throws Exception {
		return (ListView) launch().findViewById(R.id.listView1);
	}

	@Test
	public void aTapChoosesABookAndTheMainListShowsOnlyTheChosen() throws Exception {
		ListView list = chooserList();
		assertEquals(asList("Сонник Миллера: 50Кб", "Сонник Фрейда: 30Кб", "Сонник Ванги: 42Кб"), chooser(list));
		View row = row(list, 1);
		row.performClick();
		assertTrue(((SetMoreAdapter.ViewHolder) row.getTag()).check.isChecked());
		// The "-1" default tells a missing key apart from the stored "1".
		assertEquals("1", zzz().getString("Сонник Фрейда", "-1"));
		assertEquals(asList("Сонник Фрейда"), rows(mainList()));

		row.performClick();
		assertFalse(((SetMoreAdapter.ViewHolder) row.getTag()).check.isChecked());
		// A second tap removes the key rather than storing another value, and with nothing chosen
		// the main list is hidden.
		assertFalse(zzz().contains("Сонник Фрейда"));
		assertEquals(View.GONE, mainList().getVisibility());
	}

	private void offline() {
		// Writes to the default preferences, which are a separate file from the zzz preferences
		// that hold the chosen books.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("offline", true).commit();
	}

	@Test
	public void theFirstSwitchToOfflineInstallsAndDownloadsTheChosenBooks() throws Exception {
		zzz().edit().putString("Сонник Миллера", "1").putString("Сонник Ванги", "1").putString("firstUp", "1").commit();
		offline();
		assertEquals(asList("Сонник Миллера", "Сонник Ванги"), rows(mainList()));
		Dialog progress = ShadowDialog.getLatestDialog();
		// start() waited for every background task, so the progress dialog is already dismissed;
		// its last message still shows the install step.
		assertFalse(progress.isShowing());
		assertEquals("1/1 - Установка...\nСонник Ванги", ((TextView) progress.findViewById(R.id.textView1)).getText().toString());
		// After the switch, every book's description reads "Загружен" in place of its size.
		assertEquals(asList("Сонник Миллера: Загружен", "Сонник Фрейда: Загружен", "Сонник Ванги: Загружен"), chooser(chooserList()));
	}

	@Test
	public void anInvalidDatabaseFileIsInstalledAgain() throws Exception {
		offline();
		app.getDatabasePath(ZzzActivity.DB_NAME).getParentFile().mkdirs();
		// The file exists but is not a database. ExternalDbOpenHelper.openDataBase copies the
		// asset only when the file is missing, while checkDataBase returns false here because
		// opening the file throws SQLiteException.
		try (FileOutputStream out = new FileOutputStream(app.getDatabasePath(ZzzActivity.DB_NAME))) {
			out.write("not a database".getBytes());
		}
		assertEquals(asList("Сонник Миллера", "Сонник Фрейда"), rows(mainList()));
	}

	@Test
	public void offlineListsLettersWordsAndPagesComeFromTheDatabase() throws Exception {
		zzz().edit().putString("Сонник Ванги", "1").putString("firstUp", "1").commit();
		offline();
		ZzzActivity main = launch();
		click((ListView) main.findViewById(R.id.listView1), 0);
		// Stopping the server once the main screen has loaded leaves the database as the only
		// source for the screens that follow.
		stopServer();
		LitActivity letters = follow(main, LitActivity.class);
		ListView list = (ListView) letters.findViewById(R.id.listView1);
		assertEquals(asList("Б", "В", "Л"), rows(list));
		click(list, 0);
		WordActivity words = follow(letters, WordActivity.class);
		assertEquals("Количество слов: 1", text(words, R.id.textView1));
		click((ListView) words.findViewById(R.id.listView1), 0);
		TermsActivity terms = follow(words, TermsActivity.class);
		assertEquals("СОННИК ВАНГИ - БЫК", text(terms, R.id.textView2));
		// There are three pages although only one book is chosen: the tapped book's page comes
		// first, then the other books' pages.
		assertEquals("Другие толкования (1/3)", text(terms, R.id.textView1));
		assertEquals("Бык во сне - к большой удаче в хозяйстве.", page(terms, 0));
		assertEquals("Бык во сне означает успех в делах и уважение окружающих.", page(terms, 1));
	}

	@Test
	public void offlineSearchFindsEveryBooksPageOrTheHint() throws Exception {
		offline();
		launch();
		stopServer();
		TermsActivity terms = start(TermsActivity.class, new Intent(app, TermsActivity.class).putExtra("wid", "абрикос").putExtra("type", 2));
		assertEquals("СОННИК МИЛЛЕРА - АБРИКОС", text(terms, R.id.textView2));
		assertEquals("Другие толкования (1/2)", text(terms, R.id.textView1));
		assertEquals("Абрикос во сне говорит о стремлении к нежности.", page(terms, 1));

		terms = start(TermsActivity.class, new Intent(app, TermsActivity.class).putExtra("wid", "кот").putExtra("type", 2));
		assertEquals("Ничего не найдено :(", text(terms, R.id.textView1));
		// An unknown word yields one page that carries the hint text, with no page count in the
		// header.
		assertTrue(page(terms, 0).startsWith("По вашему запросу ничего не найдено :("));
	}
}
