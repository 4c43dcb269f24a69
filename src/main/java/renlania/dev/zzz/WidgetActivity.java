/*
 * Builds the home-screen widget: on each update it shows the current lunar day's name and attaches
 * click targets. The image opens ZzzActivity, the text opens MoonActivity, and the mic button
 * starts speech recognition directly. The recognizer's results go to VoiceActivity through
 * EXTRA_RESULTS_PENDINGINTENT. When no app handles speech, the layout swaps the mic button for
 * ImageButton01. getMoon estimates the lunar day from the date and reads the matching row of
 * moondays.sqlite. onReceive only logs speech-action broadcasts and hands everything to the base
 * provider, which routes update broadcasts to onUpdate.
 */
package renlania.dev.zzz;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WidgetActivity extends AppWidgetProvider {
		
	public static String ACTION_SEARCH = "ActionSearch";
	public static String ACTION_RUN_MOON = "ActionRunMoon";
	public static String ACTION_RUN_MAIN = "ActionRunaMain";
	
	/**
	 * These hold the helper, database and cursor only for the span of one getMoon call; each call
	 * replaces them.
	 */
	private ExternalDbOpenHelper moondays;
	private SQLiteDatabase moonbaze;
	private Cursor results;
	
	 @Override 
     public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
		 
		 RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout); 
	        
		 Intent intent = new Intent(context, VoiceActivity.class);
		 intent.putExtra("calling_package", "renlania.dev.zzz.VoiceActivity"); 
	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     // VoiceActivity receives the recognition results through this pending intent and reads
	     // them from its extras in onCreate.
	     PendingIntent pIntentt = PendingIntent.getActivity(context, 0, intent, 0);
	     
		 Intent i = new Intent(context, ZzzActivity.class);
	     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     PendingIntent pInt = PendingIntent.getActivity(context, 0, i, 0);
		 
		 Intent is = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		 is.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		 RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		 is.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
		 is.putExtra(RecognizerIntent.EXTRA_PROMPT, "Произнесите слово в именительном падеже...");
		 is.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pIntentt);
		 is.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 PackageManager pm = context.getPackageManager();
	     List<ResolveInfo> activities = pm.queryIntentActivities(is, 0);
	     // Exactly one of the two buttons is visible: the mic button when a recognizer exists,
	     // ImageButton01 otherwise.
	     if (activities.size() == 0) {
	    	 widgetView.setViewVisibility(R.id.imageButton1, View.GONE);
	    	 widgetView.setViewVisibility(R.id.ImageButton01, View.VISIBLE);
	     } else {
	    	 widgetView.setViewVisibility(R.id.imageButton1, View.VISIBLE);
	    	 widgetView.setViewVisibility(R.id.ImageButton01, View.GONE);
	     }
		 // Index 0 is the name column of the lunar-day row.
		 widgetView.setTextViewText(R.id.textView2, getMoon(context)[0]);
	     Intent im = new Intent(context, MoonActivity.class);
	     im.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	     // All pending intents use request code 0, so they stay distinct only because their
	     // intents differ in component or action.
	     PendingIntent pImt = PendingIntent.getActivity(context, 0, is, 0);
		 PendingIntent pIntentm = PendingIntent.getActivity(context, 0, im, 0);
		 widgetView.setOnClickPendingIntent(R.id.imageView1, pInt);
		 widgetView.setOnClickPendingIntent(R.id.imageButton1, pImt);
		 widgetView.setOnClickPendingIntent(R.id.textView2, pIntentm);
	     appWidgetManager.updateAppWidget(appWidgetIds, widgetView); 
	}
	
	private String[] getMoon(Context context) {
		moondays = new ExternalDbOpenHelper(context, "moondays.sqlite");
		
		Calendar cal = Calendar.getInstance(); 
        cal.setTimeInMillis(System.currentTimeMillis()); 
        // The date fields come from a fixed GMT+4 clock, not the device's zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+4");
        cal.setTimeZone(timeZone);
        int d=cal.get(Calendar.DATE);
        int m=cal.get(Calendar.MONTH)+1;
        // Approximate lunar day from the year's place in a 19-year cycle
        int start=2010, starty=16;
        // Example: a year 3 past 2010 gives y=19; with d=5 and m=3, moon is 19*11-14+5+3=203. Six
        // subtractions of 29.7 bring it to 24.8, so row 24 is read.
        int y=cal.get(Calendar.YEAR)-start+starty;
        // A single subtraction, so y stays in 1..19 only while the raw value is at most 38.
        if (y>19) y=y-19;
        Double moon=(double)(y*11-14+d+m);
        while (moon>30) moon=moon-29.7;
        while (moon<0) moon=moon+29.7;
        
        moonbaze = moondays.openDataBase();
        // The day number is truncated toward zero before it is used as the row _id.
        String sqls="SELECT name, data, summary FROM data WHERE _id="+moon.intValue();
        results = moonbaze.rawQuery(sqls, null);
        // Only the first matching row is read.
        results.moveToNext();
        moonbaze.close();
        String result[]={ results.getString(0), 
        				  results.getString(1),
        				  results.getString(2)};
        results.close();
        return result;
	}

	@Override 
    public void onReceive(Context context, Intent intent) { 
		final String action = intent.getAction();
  		
        if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(action)){
 
            Log.d("test","ololo");
 
        }
		// Base handling dispatches widget update broadcasts to onUpdate.
		super.onReceive(context, intent); 
	}
}
