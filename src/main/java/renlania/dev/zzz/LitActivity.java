/*
 * Shows the alphabetical index for one dream book chosen by the "sid" and "desc" intent extras.
 * When the "offline" preference is set, the letters come from the local SQLite data table.
 * Otherwise they come from a JSON string resource named "lit" plus the sid. onCreate opens the
 * database before list() calls getModel, and getModel closes it after its query. Tapping a letter
 * starts WordActivity with the letter, its index and the book's sid and desc.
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

public class LitActivity extends Activity {
	private ImageView lay;
	private EditText search;
	private TextView searchL;
	private SQLiteDatabase database;
	private SharedPreferences sp;
	private SharedPreferences spref;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        sp= PreferenceManager.getDefaultSharedPreferences(this);
		
		// The database is opened only in offline mode, matching the check in getModel that uses
		// it.
		if(sp.getBoolean("offline", false)){
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DListActivity.DB_NAME);
			database=dbOpenHelper.openDataBase();
		}
		
		spref=getSharedPreferences("zzz",Context.MODE_PRIVATE);
		
		// Ads load only if the "adMob" flag is 1, a value stored by MoonActivity's DownloadCheck.
		if(spref.getInt("adMob", 0)==1){
			
			      // Создаём рекламный запрос
		        AdView adview = (AdView) this.findViewById(R.id.adView);
		        AdRequest re = new AdRequest();
		        adview.loadAd(re);
		} 
        
        search=(EditText) findViewById(R.id.editText1);
        
        ImageButton searchB=(ImageButton) findViewById(R.id.imageButton1);
        ImageButton searchV=(ImageButton) findViewById(R.id.imageButton2);
    	searchL=(TextView) findViewById(R.id.textView2);
        // The search controls are hidden on this screen.
        search.setVisibility(View.GONE);
        searchB.setVisibility(View.GONE);
        searchV.setVisibility(View.GONE);
        lay=(ImageView) findViewById(R.id.imageView1);
        
        list();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        search.clearFocus();
        
        // The launching intent must carry a "desc" string, because the extras are read without a
        // null check.
        searchL.setText(getIntent().getExtras().getString("desc").toUpperCase());
        
        TextView searchD=(TextView) findViewById(R.id.textView1);
        searchD.setVisibility(View.VISIBLE);
        searchD.setText("Алфавитный указатель");
        
        lay.requestFocus();
    }
    
    public void list(){

        ArrayAdapter<Model> adapter=new ListAdapter(this, getModel());
		
		ListView list = (ListView) findViewById(R.id.listView1);
		
		list.setAdapter(adapter);

		// handle list clicks
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, final View view,
	    		int position, long id) {
	    		// The row id set by ListAdapter is the letter's index, which is the cursor
	    		// position offline and the array index online. For example, the third letter gives
	    		// a "lid" of 2, and "lit" carries the letter text taken from the content
	    		// description.
	    		Intent i = new Intent(getApplicationContext(), WordActivity.class).putExtra("lid", view.getId());
	    		i.putExtra("desc", getIntent().getExtras().getString("desc"));
	    		i.putExtra("lit", view.getContentDescription());
	    		i.putExtra("sid", getIntent().getExtras().getInt("sid"));
	    		startActivity(i);
	    		
	      }

    	});
    }
	
	private List<Model> getModel() {
		List<Model> list = new ArrayList<Model>();
		
		if(sp.getBoolean("offline", false)){
			// SUBSTR takes each word's first character, and GROUP BY n returns one row per
			// distinct letter for the book's sid.
			String sql="SELECT SUBSTR(word, 1, 1) n FROM data WHERE sid="+getIntent().getExtras().getInt("sid")+" GROUP BY n";
			Cursor result=database.rawQuery(sql, null);
			
			while(result.moveToNext()){
				// getPosition is zero-based, so each Model's number is its row order.
				list.add(get(result.getString(0), result.getPosition()));
			}
			result.close();
			database.close();
		
		} else{
			JSONArray sonniki;
			try {
				// For sid 3 this looks up the string resource "lit3". A missing resource or bad
				// JSON throws, is caught below and leaves the list empty.
				sonniki=new JSONArray(getResources().getString(getResources().getIdentifier("lit"+Integer.toString(getIntent().getExtras().getInt("sid")), "string", getPackageName())));
				
				for(int i=0; i<sonniki.length(); i++){
					// Each array element is an object whose first key is taken as the letter.
					String name = sonniki.getJSONObject(i).names().getString(0);
					
					list.add(get(name,i));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private Model get(String s, int i) {
		return new Model(s, i);
	}
}
