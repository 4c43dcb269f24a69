/*
 * Runs the main screen: a text or voice search that hands a word to TermsActivity, a line naming
 * today's row from the moondays database, and a list of named entries that opens LitActivity.
 * onResume builds that list from a JSON string resource, or, when the "offline" preference is on,
 * from the local sonnik.sqlite database after installing it if needed and calling getFiles.
 * getFiles compares the sonniki.json asset with the database's type table and starts DownloadFile
 * for entries still missing, leaving the shared database field open; that task runs the fetched
 * SQL and closes it. The "zzz" preferences hold per-entry selection values, the "firstUp" marker
 * and the "adMob" flag.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzzActivity extends Activity {
    
	/**
	 * Joined with DB_NAME only to test whether the offline database file exists in onResume and
	 * getFiles; opening goes through ExternalDbOpenHelper.
	 */
	public static String DB_PATH = "/data/data/renlania.dev.zzz/databases/";
	public static String DB_NAME = "sonnik.sqlite";
	private SharedPreferences defaultPrefs;
	public SharedPreferences spref;
	/**
	 * database is shared by getFiles, getModel and DownloadFile: getFiles opens it and, when
	 * downloads are queued, leaves it open for DownloadFile, whose onPostExecute closes it.
	 */
	private SQLiteDatabase database, moonbaze;
	private ExternalDbOpenHelper dbOpenHelper, moondays;
	private File file;
	/**
	 * result holds the type-table rows that getFiles compares against the asset list; results
	 * holds the single moondays row read in onResume.
	 */
	private Cursor result, results;
	private TextView caption;
	private EditText search;
	private AsyncTask<String, Integer, String> downloadTask;
	/**
	 * Asset "file" values still to download, collected by getFiles and passed to DownloadFile as
	 * its varargs.
	 */
	private String[] array;
	private ArrayList<String> urld;
	private ImageView lay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		spref = getSharedPreferences("zzz", MODE_PRIVATE);
		// A stored 1 is written only after DownloadCheck has seen "1", so later launches load the
		// ad without the network check.
		if (spref.getInt("adMob", 0) == 1){
			AdView adview = (AdView) findViewById(R.id.adView);
			AdRequest re = new AdRequest();
			adview.loadAd(re);
        }
		else{
		// Otherwise the remote flag is fetched off the main thread; its onPostExecute loads the ad
		// and stores the flag.
		DownloadCheck dc = new DownloadCheck();
		dc.execute("");
		}

		caption = (TextView) findViewById(R.id.textView2);
		search = (EditText) findViewById(R.id.editText1);
		lay = (ImageView) findViewById(R.id.imageView1);
		ImageButton searchV = (ImageButton) findViewById(R.id.imageButton1);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// Hides the microphone button when no installed activity handles speech recognition, so
		// startVoiceRecognitionActivity is reachable only when some handler exists.
		if (activities.size() == 0) {
			searchV.setVisibility(View.GONE);
		}
		searchV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});

		ImageButton searchB = (ImageButton) findViewById(R.id.imageButton2);
		searchB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored; the trimmed text goes out as "wid"
				// with empty "desc" and "sonnik" and type 2, the same extras the Enter key and the
				// voice dialog send.
				if (!search.getText().toString().trim().equals("")) {
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							search.getApplicationWindowToken(), 0);
					Intent i = new Intent(getApplicationContext(),
							TermsActivity.class).putExtra("wid", search
							.getText().toString().trim());
					i.putExtra("desc", "");
					i.putExtra("sonnik", "");
					i.putExtra("type", 2);
					startActivity(i);
				}
			}
		});

		search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Only the key-up half of Enter starts the search, so one press opens
					// TermsActivity once; returning false lets the EditText still handle the key.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {

					} else {
						if (!search.getText().toString().trim().equals("")) {
							InputMethodManager imm = (InputMethodManager) getApplicationContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									search.getApplicationWindowToken(), 0);
							Intent i = new Intent(getApplicationContext(),
									TermsActivity.class).putExtra("wid", search
									.getText().toString().trim());
							i.putExtra("desc", "");
							i.putExtra("sonnik", "");
							i.putExtra("type", 2);
							startActivity(i);
						}
					}
				}
				return false;
			}
		});
	}

	private static final int REQUEST_CODE = 1234;

	/**
	 * Requests free-form recognition in ru-RU; the phrases come back to onActivityResult under
	 * REQUEST_CODE.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Произнесите слово в именительном падеже...");
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Each recognized phrase becomes a Model with id 0 through getModels and is shown
				// in a title-less dialog so the user can pick one.
				final ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				final Dialog dialog = new Dialog(this, R.style.dialog);
				final ListView list = new ListView(dialog.getContext());
				list.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				list.setDivider(getResources().getDrawable(
						android.R.color.transparent));
				list.setDividerHeight(0);
				ArrayAdapter<Model> adapter = new ListAdapter(this,
						getModels(matches));
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// The chosen phrase is read from the clicked row view's content
						// description, not from the Model, and the dialog is dismissed once
						// TermsActivity has been started.
						Intent i = new Intent(getApplicationContext(),
								TermsActivity.class).putExtra("wid", arg1
								.getContentDescription());
						i.putExtra("desc", "");
						i.putExtra("sonnik", "");
						i.putExtra("type", 2);
						startActivity(i);
						dialog.dismiss();
					}
				});
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setTitle("Варианты");
				dialog.setContentView(list);
				dialog.show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches a short remote text; a body equal to "1" turns ads on now and, through the stored
	 * flag, for later launches.
	 */
	public class DownloadCheck extends AsyncTask<String, String, String> {
		private URL get;

		@Override
		protected String doInBackground(String... urls) {
			String line = "";
			String r = "";
			try {
				get = new URL("http://ads-config.example/chadmob.txt");
				BufferedReader in = new BufferedReader(new InputStreamReader(
						get.openStream()));
				StringBuffer sb = new StringBuffer("");
				line = "";
				// readLine drops line breaks, so a body of "1" followed by a newline still equals
				// "1" in onPostExecute.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				r = sb.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				r = "";
			}
			// Both failure paths return the initial empty string, which onPostExecute handles like
			// any value other than "1": no ad and no stored flag.
			return r;
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so it may touch the AdView; committing adMob=1 makes
			// onCreate skip this task from then on.
			if (result.equals("1")){
				AdView adview = (AdView) findViewById(R.id.adView);
				AdRequest re = new AdRequest();
				adview.loadAd(re);
				SharedPreferences.Editor ed = spref.edit();
			    ed.putInt("adMob", 1);
			    ed.commit();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Upper-cases whatever the caption currently holds; repeating this on each resume leaves
		// it unchanged.
		caption.setText(caption.getText().toString().toUpperCase());
		search.clearFocus();
		lay.requestFocus();
		// file is assigned here before getFiles reads it, so getFiles depends on onResume having
		// run first.
		spref = getSharedPreferences("zzz", MODE_PRIVATE);
		String outFileName = DB_PATH + DB_NAME;
		file = new File(outFileName);
		// Resets to showing the list; getModel switches to textView4 if it finds nothing.
		findViewById(R.id.listView1).setVisibility(View.VISIBLE);
		findViewById(R.id.textView4).setVisibility(View.GONE);
		
		moondays = new ExternalDbOpenHelper(this, "moondays.sqlite");
		TextView moonday = (TextView) findViewById(R.id.textView3);

	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(System.currentTimeMillis());
	    // Changing the zone after setting the time makes the fields read below give the date in
	    // GMT+4, whatever the device zone is.
	    cal.setTimeZone(TimeZone.getTimeZone("GMT+4"));
		
	    int d = cal.get(Calendar.DAY_OF_MONTH);
	    int m = cal.get(Calendar.MONTH) + 1;
	    
	    int startx = 2010;
	    int starty = 16;
	    // l is 16 for 2010 and grows by one a year; a single subtraction of 19 brings, for
	    // example, 2014 (20) down to 1.
	    int l = starty + (cal.get(Calendar.YEAR) - startx);
		  if (l > 19) {
			  l = l - 19;
		}
		  
		  // Worked example for 5 March 2012: l=18, so d1=5+3+198-14=192; six subtractions of 29.7
		  // leave 13.8, and row _id 13 is queried.
		  Double d1 = (double) (d+m+l*11-14);
		  
		  // The two loops fold d1 into the range 0 to 30 inclusive, so after intValue truncates,
		  // _id lies between 0 and 30.
		  while (d1 > 30.0){
			  d1 = d1 - 29.7;
		  }
		  while (d1 < 0.0){
			  d1 = d1 + 29.7;
		  }
	    
		moonbaze = moondays.openDataBase();
		String sqls = "SELECT name, data, summary FROM data WHERE _id="+d1.intValue();
		results = moonbaze.rawQuery(sqls, null);
		// Only the first row's name column is used, underlined through Html.fromHtml; the cursor
		// and database are closed straight after.
		results.moveToNext();
		
		moonday.setVisibility(View.VISIBLE);
		moonday.setText(Html.fromHtml("<u>"+results.getString(0)+"</u>"));
		results.close();
		moonbaze.close();
		
		moonday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
                        MoonActivity.class);
                startActivity(intent);
			}
		});
		
		// Offline: an existing file is kept if checkDataBase accepts it, otherwise deleted and
		// reinstalled by addDataBase; a missing file is installed; in each case the list is shown
		// before getFiles queues downloads. Online lists from the def resource only.
		if (defaultPrefs.getBoolean("offline", false)) {
			dbOpenHelper = new ExternalDbOpenHelper(this, "sonnik.sqlite");

			if (file.exists()) {
				if (dbOpenHelper.checkDataBase()) {
					list();
				} else {
					file.delete();
					dbOpenHelper.addDataBase();
					list();
				}
				getFiles();
			} else {
				dbOpenHelper.addDataBase();
				list();
				getFiles();
			}
		} else {
			list();
		}

	}

	/**
	 * Returns true whenever it reaches the end; onResume ignores the value.
	 */
	private boolean getFiles() {
		String text = "";
		if (file.exists()) {
			dbOpenHelper = new ExternalDbOpenHelper(this, "sonnik.sqlite");
			// The type-table names become the set of entries already present in the database.
			if (dbOpenHelper.checkDataBase()) {
				String sql = "SELECT name, sid FROM type";
				database = dbOpenHelper.openDataBase();
				result = database.rawQuery(sql, null);
			}
			try {
				InputStream is = getAssets().open("sonniki.json",
						AssetManager.ACCESS_STREAMING);
				// available() is taken as the whole asset size, and the bytes are decoded with the
				// platform default charset.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				text = new String(buffer);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				
				JSONArray arr = new JSONArray(text);
				urld = new ArrayList<String>();
				// An asset entry is queued only when its name is absent from the type table and
				// the zzz preferences hold a value other than "-1" under that name; such an entry
				// adds its "file" value to urld.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					boolean o = false;
					for (int t = 0; t < result.getCount(); t++) {
						result.moveToPosition(t);
						if (obj.getString("name").equals(result.getString(0)))
							o = true;
					}
					if (!o) {
						if (!spref.getString(obj.getString("name"), "-1").equals("-1"))
							urld.add(obj.getString("file"));
					}
				}
				Log.d("test", urld.size()+"");
				// With downloads queued, database stays open for DownloadFile; otherwise it is
				// closed here.
				if (urld.size() > 0) {
					array = urld.toArray(new String[urld.size()]);
					DownloadFile df = new DownloadFile();
					df.execute(array);
				} else {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result.close();
		return true;
	}

	/**
	 * Downloads each queued file, replays its SQL into the open database with one transaction per
	 * file, and shows progress in a non-cancelable dialog.
	 */
	public class DownloadFile extends AsyncTask<String, String, String> {
		private Dialog dialog = new Dialog(ZzzActivity.this, R.style.dialog);
		private String line;
		private URL get;
		private TextView current, txtCap;
		private LayoutInflater inflater;
		private String sonnik;
		private InputStream input;

		@Override
		protected String doInBackground(String... urls) {
			try {
				input = getAssets().open("sonniki.json",
						AssetManager.ACCESS_STREAMING);
				int size = input.available();
				byte[] buffer = new byte[size];
				input.read(buffer);
				input.close();
				String text = new String(buffer);
				Log.d("test", urls.length+"");
				// Each pass maps the file value back to its asset name for the progress text,
				// which shows a counter such as 2/3 for the second of three, first while loading
				// and then while installing.
				for (int i = 0; i < urls.length; i++) {
					get = new URL(
							"http://dl.dropbox.com/u/1000000/" + urls[i]
									+ ".sqlite");
					JSONArray arr = new JSONArray(text);
					for (int n = 0; n < arr.length(); n++) {
						JSONObject obj = arr.getJSONObject(n);
						if (obj.getString("file").equals(urls[i]))
							sonnik = obj.getString("name");
					}
					publishProgress((i+1) + "/" + urls.length + " - Загрузка..."+ "\n" + sonnik);
					BufferedReader in = new BufferedReader(
							new InputStreamReader(get.openStream()));
					StringBuffer sb = new StringBuffer("");
					line = "";
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					String query = sb.toString();
					
					publishProgress((i+1) + "/" + urls.length + " - Установка..."+ "\n" + sonnik);
					// Statements are split on the "');" terminator, which is appended back:
					// "INSERT ...('a');INSERT ...('b');" becomes two statements, each ending in
					// "');". Empty pieces are skipped.
					String[] rows = query.split("'\\);");
					// One transaction per file makes all of that file's statements commit together
					// at COMMIT.
					database.execSQL("BEGIN IMMEDIATE TRANSACTION");
					for (String sql : rows) {
						if (!sql.equals(""))
							database.execSQL(sql + "');");
					}
					database.execSQL("COMMIT TRANSACTION");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException or JSONException stops the remaining downloads and returns an
				// empty string, which onPostExecute reports with a toast.
				return "";
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			return "ok";
		}

		/**
		 * Runs on the main thread; progress[0] carries the counter and entry name built in
		 * doInBackground.
		 */
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			txtCap.setText(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View lay = inflater.inflate(R.layout.progress, null);
			lay.setPadding(10, 10, 10, 10);
			txtCap = (TextView) lay.findViewById(R.id.textView1);
			txtCap.setText("Загрузка сонников...");
			current = (TextView) lay.findViewById(R.id.extra);
			current.setText("");
			current.setTextColor(getResources().getColor(R.color.white));
			// The secondary text view stays hidden; only txtCap changes during the task.
			current.setVisibility(View.GONE);
			ImageView img = (ImageView) lay.findViewById(R.id.imageView2);
			ImageView img1 = (ImageView) lay.findViewById(R.id.imageView3);
			ImageView img2 = (ImageView) lay.findViewById(R.id.imageView4);
			Animation zzz = AnimationUtils.loadAnimation(ZzzActivity.this,
					R.anim.zzz);
			Animation zzzOne = AnimationUtils.loadAnimation(ZzzActivity.this,
					R.anim.zzz_one);
			Animation zzzTwo = AnimationUtils.loadAnimation(ZzzActivity.this,
					R.anim.zzz_two);
			img.startAnimation(zzz);
			img1.startAnimation(zzzTwo);
			img2.startAnimation(zzzOne);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(lay);
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					downloadTask.cancel(false);
				}
			});
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both outcomes close database, ending the handle getFiles left open; on success
			// list() re-reads the now filled type table.
			dialog.dismiss();
			if (result == "") {
				database.close();
				Toast.makeText(ZzzActivity.this,
						"Что-то не так. Проверьте интернет-соединение.",
						Toast.LENGTH_SHORT).show();
			} else {
				database.close();
				findViewById(R.id.listView1).setVisibility(View.VISIBLE);
				findViewById(R.id.textView4).setVisibility(View.GONE);
				list();
			}
		}

		/**
		 * On cancellation offline mode is switched off, so getModel and later resumes read the def
		 * resource instead of the database.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			SharedPreferences.Editor ed = defaultPrefs.edit();
			ed.putBoolean("offline", false);
			ed.commit();
			Toast.makeText(
					ZzzActivity.this,
					"Вы отменили загрузку.\nБудет использован онлайн режим.",
					Toast.LENGTH_SHORT).show();
			list();
			findViewById(R.id.listView1).setVisibility(View.VISIBLE);
			findViewById(R.id.textView4).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater m = getMenuInflater();
		m.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ones other than menu_settings.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent settingsActivity = new Intent(getBaseContext(),
					Preferences.class);
			startActivity(settingsActivity);
			break;
		}
		return true;
	}

	/**
	 * Rebuilds the main list; a click sends the row view's id as "sid" and its content description
	 * as "desc" to LitActivity, so those values must be set on the row views, not only in the
	 * Model.
	 */
	public void list() {
		ArrayAdapter<Model> adapter = new ListAdapter(this, getModel());
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(getApplicationContext(),
						LitActivity.class).putExtra("sid", arg1.getId());
				i.putExtra("desc", arg1.getContentDescription());
				startActivity(i);
			}
		});
	}

	private List<Model> getModel() {
		List<Model> list = new ArrayList<Model>();
		// An entry is included when the zzz preferences hold a non-"-1" value under its name, or
		// while "firstUp" is still "0", in which case every entry is shown.
		if (defaultPrefs.getBoolean("offline", false)) {
			// Offline rows come ordered by sid from the type table; this needs dbOpenHelper to
			// have been assigned in onResume.
			String sql = "SELECT name, sid FROM type ORDER BY sid";
			database = dbOpenHelper.openDataBase();
			Cursor result = database.rawQuery(sql, null);
			while (result.moveToNext()) {
				if ((!spref.getString(result.getString(0), "-1").equals("-1")) || (spref.getString("firstUp", "0").equals("0")))
				list.add(get(result.getString(0), result.getInt(1)));
			}
			result.close();
			database.close();
		} else {
			try {
				// Online, def is a JSON array of single-key objects mapping a name to its sid,
				// e.g. [{"A":1}] gives Model("A",1); a parse failure keeps the entries built so
				// far.
				JSONArray sonniki = new JSONArray(getResources().getString(
						R.string.def));
				for (int i = 0; i < sonniki.length(); i++) {
					String name = sonniki.getJSONObject(i).names().getString(0);
					if ((!spref.getString(name, "-1").equals("-1")) || (spref.getString("firstUp", "0").equals("0")))
					list.add(get(name,
							sonniki.getJSONObject(i).getInt(name)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// An empty result hides the list and shows textView4 instead; the other branch undoes
		// this, so each rebuild sets both views.
		if (list.size() == 0) {
			findViewById(R.id.listView1).setVisibility(View.GONE);
			findViewById(R.id.textView4).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.listView1).setVisibility(View.VISIBLE);
			findViewById(R.id.textView4).setVisibility(View.GONE);
		}

		return list;
	}

	/**
	 * Each recognized phrase gets id 0, since it has no sid.
	 */
	private List<Model> getModels(ArrayList<String> matches) {
		List<Model> list = new ArrayList<Model>();
		for (int i = 0; i < matches.size(); i++) {
			list.add(get(matches.get(i), 0));
		}
		return list;
	}

	private Model get(String s, int i) {
		return new Model(s, i);
	}
}
