/*
 * Walks the online path from book to letter to word to pages, checking the headers and rows at
 * each step. Headers are upper-cased and joined with " - ", as in "СОННИК МИЛЛЕРА - А".
 */
package renlania.dev.zzz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class BrowseTest extends TestSupport {

	@Test
	public void bookLettersWordsAndTheWordsPagesFromEveryBook() throws Exception {
		ZzzActivity main = launch();
		// Row 0 is Сонник Миллера, the first of the three books listed when none has been chosen
		// yet.
		click((ListView) main.findViewById(R.id.listView1), 0);
		LitActivity letters = follow(main, LitActivity.class);
		assertEquals("СОННИК МИЛЛЕРА", text(letters, R.id.textView2));
		assertEquals("Алфавитный указатель", text(letters, R.id.textView1));
		ListView list = (ListView) letters.findViewById(R.id.listView1);
		assertEquals(asList("А", "Б", "В"), rows(list));

		click(list, 0);
		WordActivity words = follow(letters, WordActivity.class);
		assertEquals("СОННИК МИЛЛЕРА - А", text(words, R.id.textView2));
		// The count in the header matches the two rows listed below it.
		assertEquals("Количество слов: 2", text(words, R.id.textView1));
		list = (ListView) words.findViewById(R.id.listView1);
		assertEquals(asList("Абрикос", "Арбуз"), rows(list));

		click(list, 0);
		TermsActivity terms = follow(words, TermsActivity.class);
		assertEquals("СОННИК МИЛЛЕРА - АБРИКОС", text(terms, R.id.textView2));
		// The word has pages from two books, with the tapped book's page first.
		assertEquals("Другие толкования (1/2)", text(terms, R.id.textView1));
		assertEquals("Видеть во сне абрикосы на дереве - к переменам к лучшему.", page(terms, 0));
		assertEquals("Абрикос во сне говорит о стремлении к нежности.", page(terms, 1));
	}

	@Test
	public void aLaterLetterListsItsOwnWords() throws Exception {
		ZzzActivity main = launch();
		// Positions are zero-based: book 2 is Сонник Ванги, and its letter 2 is Л.
		click((ListView) main.findViewById(R.id.listView1), 2);
		LitActivity letters = follow(main, LitActivity.class);
		click((ListView) letters.findViewById(R.id.listView1), 2);
		WordActivity words = follow(letters, WordActivity.class);
		assertEquals("СОННИК ВАНГИ - Л", text(words, R.id.textView2));
		assertEquals(asList("Луна"), rows((ListView) words.findViewById(R.id.listView1)));
	}
}
