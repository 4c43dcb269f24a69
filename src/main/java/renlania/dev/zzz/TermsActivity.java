/*
 * Shows one or more interpretations of a word as swipeable pages, with a header giving the
 * position and the current page's title. onCreate reads the intent extras "wid" and "type". In
 * offline mode it opens a local SQLite database and builds the pages at once through setResult.
 * Otherwise it appends those extras to the base url, and DownloadFilesTask fetches a JSON array
 * and then calls setResult. setResult creates each page with AddPage, which appends to the pages
 * list, and then hands the list to a SamplePagerAdapter. Separately, ads load at once when the
 * "adMob" flag is stored; otherwise DownloadCheck asks a remote file whether to turn them on.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TermsActivity extends Activity {
	private URL get;
	/**
	 * Pages in display order, where each page's index is also its root view id, and onPageSelected
	 * relies on that.
	 */
	private List<View> pages;
	private ViewPager flipper;
	private TextView headerA;
	private TextView headerT;
	/**
	 * onCreate appends the encoded wid, a slash and the type number before the download starts.
	 */
	private String url = "http://terms.example/get_term/";
	/**
	 * Becomes 1 once the swipe hint has been dismissed; setResult reloads it from spref before any
	 * page is built.
	 */
	private int set_first = 0;
	private String str;
	/**
	 * sp holds the user's "offline" setting, and spref (file "zzz") holds the "adMob" and
	 * "set_first" flags.
	 */
	private SharedPreferences sp;
	private SharedPreferences spref;
	/**
	 * Opened only in offline mode, and setResult closes it after its queries.
	 */
	private SQLiteDatabase database;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.wordview);			
		spref = getSharedPreferences("zzz", MODE_PRIVATE);
		// A stored 1 means an earlier DownloadCheck already returned "1", so the remote check is
		// skipped.
		if (spref.getInt("adMob", 0)==1){
			AdView adview = (AdView) findViewById(R.id.adView);
			AdRequest re = new AdRequest();			
			adview.loadAd(re);
			
		}else{
			new DownloadCheck().execute("");
		}
		sp = PreferenceManager.getDefaultSharedPreferences(this);			
		if(sp.getBoolean("offline", false)){
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, "sonnik.sqlite");
			database = dbOpenHelper.openDataBase();
		}
		headerA = (TextView) findViewById(R.id.textView1);
		headerT = (TextView) findViewById(R.id.textView2);
		headerT.setText("");
		// The pager is built in code and added into the wordsView layout below.
		flipper=new ViewPager(this);		
		flipper.setOnPageChangeListener(
		new ViewPager.OnPageChangeListener()
		{
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageScrollStateChanged(int arg0) {}		
		public void onPageSelected(int arg0)
		{
		// Arrows show in which directions more pages are
		if (arg0==0 && flipper.getAdapter().getCount()>1){
		headerA.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right), null);}
		if (arg0==flipper.getAdapter().getCount()-1  && flipper.getAdapter().getCount()>1){
		headerA.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_left), null, null, null);}
		if (arg0>0 && arg0<flipper.getAdapter().getCount()-1 && flipper.getAdapter().getCount()>1){
		headerA.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_left), null, getResources().getDrawable(R.drawable.arrow_right), null);}
		// Positions are zero-based, so the header adds one; for example, selecting index 1 of 3
		// pages shows "(2/3)" with both arrows.
		headerA.setText("Другие толкования ("+Integer.toString(arg0 + 1)+"/"+Integer.toString(flipper.getAdapter().getCount())+")");
		// AddPage gives each page root the id of its index, so this finds the selected page and
		// shows its content description as the title.
		headerT.setText(flipper.findViewById(arg0).getContentDescription());}
		});
		LinearLayout wordsLayout = (LinearLayout) findViewById(R.id.wordsView);
		wordsLayout.addView(flipper);
		pages = new ArrayList<View>();
		if(!sp.getBoolean("offline", false)){
		try {
				// The wid is UTF-8 URL-encoded so non-ASCII words survive in the path; for
				// example, type 2 adds "/2" at the end.
				url=url+URLEncoder.encode(this.getIntent().getExtras().getString("wid"),"UTF-8")+"/"+this.getIntent().getExtras().getInt("type");				
				new DownloadFilesTask().execute("");					
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}else{
			// In offline mode the argument is ignored, because setResult reads from the database
			// instead.
			setResult("");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fetches the term JSON while a progress dialog is shown. An IOException yields "", which
	 * onPostExecute turns into a toast instead of pages.
	 */
	public class DownloadFilesTask extends AsyncTask<String, String, String> {
		Dialog dialog = new Dialog(TermsActivity.this, R.style.dialog);
		@Override
		protected String doInBackground(String... urls) {		
			try {
				get = new URL(url);
				BufferedReader in = new BufferedReader(new InputStreamReader(get.openStream()));
				StringBuffer sb = new StringBuffer("");
				String l = "";
				// Lines are joined without separators, which is harmless for JSON.
				while ((l = in.readLine()) != null) {
					sb.append(l);
				}
				in.close();
				str = sb.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
			return str;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPreExecute() {
			LayoutInflater inflater = (LayoutInflater) TermsActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A custom progress view with three images running separate animations; the dialog can
			// be cancelled with back.
			View lay = inflater.inflate(R.layout.progress, null);
			lay.setPadding(10, 10, 10, 10);
			ImageView img = (ImageView) lay.findViewById(R.id.imageView2);
			ImageView img1 = (ImageView) lay.findViewById(R.id.imageView3);
			ImageView img2 = (ImageView) lay.findViewById(R.id.imageView4);
			Animation zzz = AnimationUtils.loadAnimation(TermsActivity.this, R.anim.zzz);
			Animation zzzOne = AnimationUtils.loadAnimation(TermsActivity.this, R.anim.zzz_one);
			Animation zzzTwo = AnimationUtils.loadAnimation(TermsActivity.this, R.anim.zzz_two);	
			img.startAnimation(zzz);
			img1.startAnimation(zzzTwo);
			img2.startAnimation(zzzOne);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(lay);
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if ("".equals(result)) {
				Toast.makeText(
						TermsActivity.this,
						"Что-то не так. Проверьте интернет-соединение.",
						Toast.LENGTH_SHORT).show();
			} else {
				setResult(result);
			}
		}		
	}
	/**
	 * Reads a remote text flag. Only a body of exactly "1" loads the ad and stores adMob=1, so
	 * later launches skip this check. Any other body, or "" after a failure, leaves ads off.
	 */
	public class DownloadCheck extends AsyncTask<String, String, String> {
		private URL get;

		@Override
		protected String doInBackground(String... urls) {
			String str="";
			try {
				get = new URL("http://config.example/chadmob.txt");
				BufferedReader in = new BufferedReader(new InputStreamReader(get.openStream()));
				StringBuffer sb = new StringBuffer("");
				String l = "";
				while ((l = in.readLine()) != null) {
					sb.append(l);
				}
				in.close();
				str = sb.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
			return str;			
		}

		@Override
		protected void onProgressUpdate(String... progress) {}
		@Override
		protected void onPreExecute() {}
		@Override
		protected void onPostExecute(String result) {
			if (result.equals("1")){
				AdView adview = (AdView) findViewById(R.id.adView);
				AdRequest re = new AdRequest();			
				adview.loadAd(re);
				SharedPreferences.Editor ed =spref.edit();				
				ed.putInt("adMob", 1);
				ed.commit();
			}
		}
	}
	
	/**
	 * Builds one page: a RelativeLayout with id i wrapping a scrolling text of cont, appended to
	 * pages. Callers pass i equal to the page's index, so the id lookup in onPageSelected finds
	 * it. The content description becomes the header title: the book name plus the "desc" extra
	 * for type 1, or the "wid" extra otherwise, both upper-cased.
	 */
	public void AddPage(int i, String cont, String sonnik,int count) {
		final RelativeLayout main=new RelativeLayout(this);
		main.setId(i);
		ViewGroup.LayoutParams layoutParamsMain = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
		main.setLayoutParams(layoutParamsMain);
		final ScrollView scr= new ScrollView(this);
		ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setLayoutParams(layoutParams1);
		scr.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
		TextView txt = new TextView(this);		
		txt.setText(cont);
		txt.setTextSize(16);
		txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		txt.setPadding(20, 20, 20, 20);
		scr.addView(txt);
		main.addView(scr);		
		if(this.getIntent().getExtras().getInt("type")==1){
		main.setContentDescription(sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("desc").toUpperCase());
		}else{
		main.setContentDescription(sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("wid").toUpperCase());
		}
		// Swipe hint on the first of several pages, until the user has touched it once
		if (i==0 && count!=1 && set_first!=1)
		{	final ImageView hand = new ImageView(this);
			hand.setImageDrawable(getResources().getDrawable(R.drawable.hand));
			// A fixed id so the touch listener can find the hand image through the activity's
			// findViewById.
			hand.setId(11111111);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			hand.setLayoutParams(layoutParams2);	
			main.addView(hand);	
			main.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The fade runs once per screen. When it ends, set_first is stored as 1, so no
					// later screen adds the hint.
					if (set_first==0){
					ImageView img = (ImageView)findViewById(11111111);
					Animation fade=AnimationUtils.loadAnimation(TermsActivity.this, R.anim.fade);
					img.startAnimation(fade);		
					fade.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {}
						public void onAnimationRepeat(Animation animation) {}
						public void onAnimationEnd(Animation animation) {
							SharedPreferences.Editor ed=spref.edit();				
							ed.putInt("set_first", 1);
							ed.commit();
							hand.setVisibility(View.GONE);
							set_first=1;
						}
					});					
				}	
				// Returning false leaves the touch unconsumed, so scrolling and paging still work
				// while the hint fades.
				return false;
				}
			});
		}		
		pages.add(main);										
	}
		
	/**
	 * Fills pages either from the database (offline) or from the JSON result, then attaches them
	 * to the pager and sets both headers. text becomes the first page's title. sonnik ends up
	 * holding the last page's book name, which chooses the header text at the end.
	 */
	public void setResult(String result){				
		spref = getSharedPreferences("zzz", MODE_PRIVATE);		
		set_first=spref.getInt("set_first", 0);	
		String sonnik="";
		String text="";
		String word="";
		if(sp.getBoolean("offline", false)){
			int i=0;			
				if(this.getIntent().getExtras().getInt("type")==1){
				// For type 1, wid is a record id. This query gets that record's pages and the word
				// it belongs to.
				String sql = "SELECT d.term, t.name, d.word FROM data d INNER JOIN type t ON d.sid=t.sid WHERE d.wid=?";							
				Cursor results=database.rawQuery(sql,new String[]{this.getIntent().getExtras().getString("wid")}); 
				while(results.moveToNext()) { 	
					sonnik=results.getString(1);
					if(i==0){
						text=sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("desc").toUpperCase();
					}
					String term=results.getString(0);
					word=results.getString(2);
					// The count passed is this cursor's own size, so the swipe hint depends only
					// on how many rows this query returned.
					AddPage(i, term, sonnik, results.getCount());
					i++;
				}				
				results.close();
				// Other interpretations of the same word
				String sqls = "SELECT d.term, t.name FROM data d INNER JOIN type t ON d.sid=t.sid WHERE d.word LIKE ? AND d.wid<>?";
				// Uses the word from the last row read above. Because i keeps counting, these
				// pages continue the same id sequence after the first query's pages.
				Cursor resultst=database.rawQuery(sqls,new String[]{String.valueOf(asUpperCaseFirstChar(word)), this.getIntent().getExtras().getString("wid")}); 
				 while(resultst.moveToNext()) { 	
					 sonnik=resultst.getString(1);
					 String term=resultst.getString(0);						 
					 AddPage(i, term, sonnik, resultst.getCount());
					 i++;
				 }
				 resultst.close();
				 }else{
					 // For other types, wid is the word itself, matched with its first letter
					 // capitalized and no wildcards.
					 String sqls = "SELECT d.term, t.name FROM data d INNER JOIN type t ON d.sid=t.sid WHERE d.word LIKE ?";
					 Cursor resultst=database.rawQuery(sqls,new String[]{String.valueOf(asUpperCaseFirstChar(this.getIntent().getExtras().getString("wid")))}); 					
					 if (resultst.getCount()>0){
						 while (resultst.moveToNext()) { 	
							 sonnik=resultst.getString(1);
							 if (i==0){
								 text=sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("wid").toUpperCase();
							 }
							 String term=resultst.getString(0);						 
							 AddPage(i, term, sonnik, resultst.getCount());
							 i++;
						 }
						 resultst.close();
					 }else{
						 // No match gives a single help page with count 1, so no swipe hint.
						 // Keeping sonnik as "Поиск" makes the end of this method show the
						 // no-results header.
						 sonnik="Поиск";
						 text=sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("wid").toUpperCase();
						 AddPage(0, "По вашему запросу ничего не найдено :(\n\nВводить или произносить текст нужно в именительном падеже.\n\n"+
						 "Например если вы видели во сне быка, то вводить в строку поиска или произносить нужно БЫК",
						 ("Поиск - "+this.getIntent().getExtras().getString("wid")).toUpperCase(), 1);
						 resultst.close();
					 }
			}
			database.close();
		}else{
			try {
				// Each element is an object with a single key: dream book name -> interpretation
				JSONArray sonniki=new JSONArray(result);
				for (int i=0;i< sonniki.length();i++){
					// The first key of each object is the book name; for example,
					// [{"A":"t1"},{"B":"t2"}] gives pages A with t1 and B with t2. A JSONException
					// stops the loop, leaving any pages already added.
					sonnik=sonniki.getJSONObject(i).names().getString(0);				
					String term=sonniki.getJSONObject(i).getString(sonniki.getJSONObject(i).names().getString(0));
					if(this.getIntent().getExtras().getInt("type")==1 && i==0){
					text=sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("desc").toUpperCase();
					}
					if (this.getIntent().getExtras().getInt("type")==2 && i==0){
						text=sonnik.toUpperCase()+" - "+this.getIntent().getExtras().getString("wid").toUpperCase();
					}
					AddPage(i, term, sonnik, sonniki.length());					
					}
			} catch (JSONException e) {					
				e.printStackTrace();		
			}		
		}
		// The adapter is created only after every page exists. The header is set here directly for
		// the first page.
		SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);
		flipper.setAdapter(pagerAdapter);		
		flipper.setCurrentItem(0);
		if (flipper.getAdapter().getCount()>1){
			headerA.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_right), null);
			}
		// sonnik holds the last page's name, which is "Поиск" in the no-results branch.
		if(!sonnik.toUpperCase().equals("ПОИСК")){
			headerA.setText("Другие толкования ("+Integer.toString(1)+"/"+Integer.toString(flipper.getAdapter().getCount())+")");
		}else{
			headerA.setText("Ничего не найдено :(");
		} 
		headerT.setText(text);			
	}

	/**
	 * Returns null or an empty string unchanged; otherwise it upper-cases only the first
	 * character, so "бык" becomes "Бык".
	 */
	public static final String asUpperCaseFirstChar(final String target) {	  
			return (target == null || target.length() == 0) ? target : ""+ Character.toUpperCase(target.charAt(0)) + (target.length() > 1 ? target.substring(1) : "");
			}
}
