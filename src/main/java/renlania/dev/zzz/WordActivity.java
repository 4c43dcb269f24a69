/*
 * Lists the words of one sonnik (extra "sid") that begin with one letter (extra "lit"), and opens
 * TermsActivity for the tapped word. The "offline" preference chooses the source. When set,
 * onCreate opens sonnik.sqlite and getModel queries it and then closes it. Otherwise getModel
 * reads JSON held in string resources. onCreate loads an ad only when flagged and hides the search
 * controls before building the list once. onResume titles the screen from the "desc" and "lit"
 * extras, so the launching intent must carry them.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WordActivity extends Activity {
	
	private SharedPreferences spref;
	private SharedPreferences sp;
	private SQLiteDatabase database;
	private TextView searchL;
	private EditText search;
	private ImageView lay;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The database is opened only under the same preference that getModel checks before using
        // it.
        if (sp.getBoolean("offline", false)) {
	        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, "sonnik.sqlite");
	        database = dbOpenHelper.openDataBase();
        }
        
        spref = getSharedPreferences("zzz", Context.MODE_PRIVATE);
        
        // The ad loads only when the stored "adMob" value is exactly 1; other values and the
        // default 0 skip it.
        if (spref.getInt("adMob", 0)==1) {
	        AdView adview = (AdView) findViewById(R.id.adView);
	        final AdRequest re = new AdRequest();
	        adview.loadAd(re);
        }
        
        search = (EditText)findViewById(R.id.editText1);
        ImageButton searchB = (ImageButton)findViewById(R.id.imageButton1);
        ImageButton searchV = (ImageButton)findViewById(R.id.imageButton2);
        searchL = (TextView)findViewById(R.id.textView2);
        
        // Search controls are hidden here; this screen only shows the list.
        search.setVisibility(View.GONE);
        searchB.setVisibility(View.GONE);
        searchV.setVisibility(View.GONE);
        lay=(ImageView)findViewById(R.id.imageView1);
        
    	list();
    }
	
	@Override
    protected void onResume () {
        super.onResume();
        search.clearFocus();
        // Reads the extras on every resume, so a launch without them fails here.
        searchL.setText((getIntent().getExtras().getString("desc") + " - " + getIntent().getExtras().getString("lit")).toUpperCase());
        lay.requestFocus();
    }
	
	public void list () {
		ArrayAdapter<Model> adapter = new ListAdapter (this, getModel());
		ListView list=(ListView)findViewById(R.id.listView1);    
		list.setAdapter(adapter);
		TextView searchD = (TextView)findViewById(R.id.textView1);
		searchD.setVisibility(View.VISIBLE);
		// The count label reflects however many models getModel produced, including 0 after a
		// failed load.
		searchD.setText("Количество слов: "+Integer.toString(adapter.getCount()));
		
		list.setOnItemClickListener(new OnItemClickListener() {
		    public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		        // Here "wid" is the row view's id as a string and "desc" its content description;
		        // type 1 marks this list path for TermsActivity.
		        Intent i = new Intent(getApplicationContext(), TermsActivity.class).putExtra("wid", Integer.toString(arg1.getId()));
		        i.putExtra("desc", arg1.getContentDescription());
		        i.putExtra("sonnik", getIntent().getExtras().getString("desc"));
		        i.putExtra("type", 1);
		        startActivity(i);
		    }
		});
	}
	
	private List<Model> getModel() {
        List<Model> list = new ArrayList<Model>();
        if (sp.getBoolean("offline", false)) {
	        String lit=getIntent().getExtras().getString("lit");
	        // Three prefix patterns match the plain word, the word after an opening «, and a
	        // "#letter!" form. For lit "А" they are "А%", "«А%" and "#А!%". The sid number is
	        // appended to the SQL text.
	        String sql="SELECT word, wid FROM data WHERE (word LIKE ? OR word LIKE ? OR word LIKE ?) AND sid=" + getIntent().getExtras().getInt("sid");
	        Cursor result=database.rawQuery(sql, new String[] { lit + "%", "«" + lit + "%", "#" + lit + "!%" });
	        while(result.moveToNext()){
	            list.add(get(result.getString(0),result.getInt(1)));
	        }
	        result.close();
	        // The database is closed after this one query, which matches list() running once from
	        // onCreate.
	        database.close();
        } else {
        	try {
        		// The JSON comes from the string resource named "lit" plus sid, so sid 3 reads
        		// lit3. Element "lid" of that array maps letters to JSON text of single-key
        		// objects, each pairing a word with its id.
        		JSONArray sonniki = new JSONArray (getResources().getString(getResources().getIdentifier("lit"+getIntent().getExtras().getInt("sid"), "string", getPackageName()))); 
        		int i = getIntent().getExtras().getInt("lid");
        		JSONArray words = new JSONArray (sonniki.getJSONObject(i).getString(getIntent().getExtras().getString("lit")));
        		for (int t=0; t<words.length();t++){
        			String name=words.getJSONObject(t).names().getString(0);
        			list.add(get(name, words.getJSONObject(t).getInt(name)));
        		}
        	} catch (Exception e) { e.printStackTrace();}
        }
        return list;
    }
    
    private Model get(String s, int i) {
		return new Model(s, i);
	}
    
}
