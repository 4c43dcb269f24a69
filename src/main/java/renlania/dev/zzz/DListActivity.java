/*
 * Builds the list of dream books from the bundled sonniki.json asset, marking each entry as
 * already loaded or showing its size in kilobytes. onCreate first collects names from the "type"
 * table of the local SQLite file into lists, and getModel depends on that, so the query must run
 * before the adapter is built. While the "firstUp" preference in the "zzz" file still reads "0",
 * each matched name is also stored there with the value "1". The resulting models and the same
 * preferences are passed to SetMoreAdapter.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DListActivity extends Activity {
    private JSONArray sonnikiArr;
    private ArrayAdapter<ModelSet> adapter;
    private SharedPreferences spref;
    private SQLiteDatabase database;
    private File file;
	public static String DB_PATH = "/data/data/renlania.dev.zzz/databases/";
    public static String DB_NAME = "sonnik.sqlite";
    private ExternalDbOpenHelper dbOpenHelper;
    private String valuteList;
    List<String> lists;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlist);

        spref = getSharedPreferences("zzz", Context.MODE_PRIVATE);
        String outFileName = DB_PATH + DB_NAME;
        file = new File(outFileName);
        lists = new ArrayList<String>();
        
        // When the file is missing or fails checkDataBase, lists holds a single empty string, so
        // no real name can match and every entry shows its size.
        if(file.exists()){
        	dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
    		if (dbOpenHelper.checkDataBase()) {
    			database=dbOpenHelper.openDataBase();
    			
    			String sql="SELECT name, sid FROM type";
				Cursor result=database.rawQuery(sql, null);
				
				// Only the name column is kept; sid is selected but not read.
				while(result.moveToNext())
					lists.add(result.getString(0));
				result.close();
				database.close();
    		} else{
    			lists.add("");
    		}
        } else{
        	lists.add("");
        }
        Log.d("test",lists.size()+" - items");
        
        adapter = new SetMoreAdapter(this, spref, getModel());
        	
		ListView list = (ListView) findViewById(R.id.listView1);
		
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		
    }
    
	private List<ModelSet> getModel() {
		List<ModelSet> list = new ArrayList<ModelSet>();
		String loadedJSON="";
		try {
			InputStream is = this.getAssets().open("sonniki.json", AssetManager.ACCESS_BUFFER);
			// The whole asset is read into one buffer sized by available(). On IOException
			// loadedJSON stays empty, the JSONArray parse below throws, and the empty list is
			// returned.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			loadedJSON = new String(buffer);
		
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		try {
			
			JSONArray sonniki=new JSONArray(loadedJSON);
			
			for(int i=0; i<sonniki.length(); i++){
				
				JSONObject list_item=sonniki.getJSONObject(i);
				
				boolean flag=false;
				
				// Every JSON name is compared against every table name, and flag ends true if any
				// of them match; a name that appears twice in the table writes the preference
				// twice with the same value.
				for(int t=0; t<lists.size(); t++){
					if(list_item.getString("name").equals(lists.get(t).toString())){
						flag=true;
						if(spref.getString("firstUp", "0").equals("0")){
							SharedPreferences.Editor ed = spref.edit();
							ed.putString(list_item.getString("name"),"1");
							ed.commit();
						}
					}
				}
				// Integer division rounds down, so a size of 5000 bytes is shown as "4Кб".
				if(!flag) list.add(get(list_item.getString("name"),Integer.toString(list_item.getInt("size")/1024)+"Кб"));
				else list.add(get(list_item.getString("name"),"Загружен"));
			}
			return list;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	private ModelSet get(String s, String d) {
		return new ModelSet(s,d);
	}
}
