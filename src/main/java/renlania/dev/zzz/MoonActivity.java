/*
 * Shows a lunar-day description. A day number is computed from the current date, and the matching
 * name, data and summary row is read from moondays.sqlite into three text views. When the stored
 * "adMob" flag is 1, the ad loads at once. Otherwise DownloadCheck fetches a remote text file in
 * the background. Only a reply of exactly "1" loads the ad and stores the flag, so that later
 * screens load it directly.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

public class MoonActivity extends Activity {
	private SQLiteDatabase moonbaze;
	private ExternalDbOpenHelper moondays;
	private Cursor results;
    private SharedPreferences spref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_moon);
		
		spref=getSharedPreferences("zzz",Context.MODE_PRIVATE);
		
		if(spref.getInt("adMob", 0)==1){
			      // Создаём рекламный запрос
		        AdView adview = (AdView) this.findViewById(R.id.adView);
		        AdRequest re = new AdRequest();
		        adview.loadAd(re);
		} else new DownloadCheck().execute("");

	    // getMoon queries the database synchronously on the main thread.
	    String[] datas = getMoon(MoonActivity.this);
		
	    TextView cap=(TextView) findViewById(R.id.capOther);
	    cap.setText("В независимости от того, что вам приснилось в этот день, "+datas[0]+" это:");
	    
	    TextView name=(TextView) findViewById(R.id.textView2);
	    name.setText(datas[0]);
	    
	    TextView data=(TextView) findViewById(R.id.son);
	    data.setText(datas[1]);
	    
	    TextView summary=(TextView) findViewById(R.id.other);
	    summary.setText(datas[2]);
	}
	
	private String[] getMoon(Context context){
		moondays = new ExternalDbOpenHelper(context, "moondays.sqlite");
	    
		Calendar cal=Calendar.getInstance(); // creates calendar
	    cal.setTimeInMillis(System.currentTimeMillis()); 
	    // The time zone is set before any field is read, so day, month and year are taken in
	    // GMT+4.
	    cal.setTimeZone(TimeZone.getTimeZone("GMT+4"));
	    int d=cal.get(Calendar.DAY_OF_MONTH);
	    int m=cal.get(Calendar.MONTH)+1;
	    int startx=2010;
	    int starty=16;
	    int difY=cal.get(Calendar.YEAR);
	    // l starts at 16 and grows with each year after 2010, and 19 is subtracted from it once if
	    // it passes 19.
	    int l=starty+(difY-startx);
	    if(l>19) l=l-19;
	    
	    // For example, l=11, d=5 and m=3 give 121-14+5+3=115. Subtracting 29.7 gives 85.3, then
	    // 55.6, then 25.9, so intValue selects row 25.
	    Double w=(double) ((l*11-14+d)+m);
	    while(w>30)
	    	w=w-29.7;
	    // Negative values are raised by 29.7 until they are at least 0, so the truncated id falls
	    // between 0 and 30.
	    while(w<0)
	    	w=w+29.7;

	    
	    moonbaze = moondays.openDataBase();
	    String sqls="SELECT name, data, summary FROM data WHERE _id="+w.intValue();
	    results = moonbaze.rawQuery(sqls,null);
	    results.moveToNext();
	    moonbaze.close();
	    String[] result = new String[]{results.getString(0), results.getString(1), results.getString(2)};
	    results.close();
	    
	    return result;
	}
	
	public class DownloadCheck extends AsyncTask<String, String, String> {

		private URL get;

		@Override
		protected String doInBackground(String... aurl) {
			String str="";
			try {
				get= new URL("http://adcheck.example/chadmob.txt");
				// All lines are concatenated without separators, so a one-line body of "1" yields
				// "1".
				BufferedReader in= new BufferedReader(new InputStreamReader(get.openStream()));

				String inputLine;
				StringBuffer sb = new StringBuffer("");
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				
				in.close();
				
				str = sb.toString();
			
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// On a network failure the empty string is returned, and onPostExecute then does
				// nothing.
				str="";
			}
			
			return str;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// Only an exact "1" enables ads. Storing the flag stops the check from running again
			// on later visits, since onCreate skips it once the flag is 1.
			if(result.equals("1")){
				AdView adview = (AdView) findViewById(R.id.adView);
		        AdRequest re = new AdRequest();
		        adview.loadAd(re);
		        
		        SharedPreferences.Editor ed = spref.edit();
		        ed.putInt("adMob", 1);
		        ed.commit();
			}
		}
	}
}
