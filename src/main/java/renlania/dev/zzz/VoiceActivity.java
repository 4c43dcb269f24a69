/*
 * Lets the user say a word aloud, shows the recognizer's candidate strings as a list, and opens
 * TermsActivity for the tapped candidate. onCreate hides the mic button when nothing handles the
 * speech action. If the launching intent carries any extras, onCreate passes that intent to
 * onActivityResult as a successful result, which is how results from the widget's recognizer,
 * returned through its pending intent, get shown. onActivityResult builds the list via getModels
 * and wires the click that leaves this screen.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class VoiceActivity extends Activity {
	/**
	 * Ties startActivityForResult to the check in onActivityResult; the widget-launched path
	 * passes it too.
	 */
	private static final int REQUEST_CODE = 1234;
	private ListView list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);        
    	
        list=(ListView)findViewById(R.id.listView1);
        
        Bundle data = getIntent().getExtras();
        if (data != null) {
        	// The tested constant is non-null, so any extras at all make the launching intent be
        	// read as recognizer output.
        	if (RecognizerIntent.EXTRA_RESULTS != null) onActivityResult(REQUEST_CODE, RESULT_OK, getIntent());
        }
        ImageButton searchV = (ImageButton)findViewById(R.id.imageButton1);
        
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // Without a resolving activity the click would start an intent no app handles, so the
        // button is removed instead.
        if (activities.size() == 0) {
        	searchV.setVisibility(View.GONE);
        }
        
        searchV.setOnClickListener(new OnClickListener() {
			
        	public void onClick(View v) {
				startVoiceRecognitionActivity();
				
			}
		});  
    }
    
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition is fixed to Russian free-form speech, and the prompt asks for a single word.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Произнесите слово в именительном падеже...");
        startActivityForResult(intent, REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a cancelled recognizer leave the list as it was, but the call
        // still reaches super.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
        	// getModels walks this list directly, so it must be non-null.
        	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        	ArrayAdapter<Model> adapter = new ListAdapter (this, getModels(matches));
        	list.setAdapter(adapter);
        	list.setOnItemClickListener(new OnItemClickListener() {
        		
                public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                	
                    // The row's content description, not its view id, is passed as "wid"; type 2
                    // marks this voice path for TermsActivity.
                    Intent i = new Intent(getApplicationContext(), TermsActivity.class).putExtra("wid", arg1.getContentDescription());
                    i.putExtra("desc", "");
                    i.putExtra("sonnik", "");
                    i.putExtra("type", 2);
                    startActivity(i);
                    // Finishing removes this screen, so Back from TermsActivity skips the
                    // candidate list.
                    finish();
                }
            });
        }       
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds one Model per match, keeping the recognizer's order, each with 0 as its number; an
     * empty match list gives an empty adapter.
     */
    private List<Model> getModels(ArrayList<String> m) {
        List<Model> list = new ArrayList<Model>();
        for (int i=0; i<m.size(); i++) {
        	list.add(get(m.get(i), 0));
        }
        return list;
    }
    
    private Model get(String s, int i) {
		return new Model(s, i);
	}
}
