/*
 * Shows ModelSet items as rows, each with a checkbox and a name and status text, and keeps each
 * row's selection in SharedPreferences under the item's name. Tapping a row flips the model's
 * selected flag and the checkbox, then writes or removes that name's key and sets "firstUp" to
 * "1". When a row is drawn, a stored key selects it. A status of "Загружен" also selects it, but
 * only while "firstUp" has never been written. Rows are recycled through ViewHolder, and the child
 * views' tags always point at the item currently bound.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class SetMoreAdapter extends ArrayAdapter<ModelSet> {
	private Activity context;
	private List<ModelSet> list;	
	private SharedPreferences sp;
	
	public SetMoreAdapter(Activity context,SharedPreferences sp, List<ModelSet> list) {
		super(context,R.layout.activity_dlist, list);
		this.context = context;
		this.list = list;
		this.sp=sp;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once, when a row is first inflated.
	 */
	static class ViewHolder {
		protected CheckBox check;
		protected TextView name;	
		protected TextView descr;	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;				
		if (convertView==null){				
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.set_item_more_valute, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.check=(CheckBox)view.findViewById(R.id.check);
			viewHolder.name=(TextView)view.findViewById(R.id.valute_name);
			viewHolder.descr= (TextView)view.findViewById(R.id.valute_descr);
			view.setTag(viewHolder);
			// The click listener is created only once per inflated row and reads its item from
			// this tag, so rebinding the tag keeps a recycled row acting on its new item.
			viewHolder.check.setTag(list.get(position));
		    viewHolder.name.setTag(list.get(position));
		    viewHolder.descr.setTag(list.get(position));
		    // Toggles the item and stores the choice in preferences
		    view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ModelSet element = (ModelSet) viewHolder.check.getTag();	
					if (!element.isSelected()){
						element.setSelected(true);
						viewHolder.check.setChecked(true);
						SharedPreferences.Editor ed=sp.edit();
						// Any stored value other than the "-1" default counts as selected in
						// getView, and removing the key makes the row read as unselected again.
						ed.putString(element.getName(), "1");
						// Once this is written, rows with status "Загružен" are no longer
						// auto-selected, so only explicitly stored names count.
						ed.putString("firstUp", "1");
						ed.commit();
					}else{					
					element.setSelected(false);						
					viewHolder.check.setChecked(false);
					SharedPreferences.Editor ed=sp.edit();
					ed.remove(element.getName());
					ed.putString("firstUp", "1");
					ed.commit();
					}
				}
			});
		}
		else {
			// The recycled row keeps its old listener, so only the tags are repointed at the item
			// now at this position.
			view = convertView;
			((ViewHolder)view.getTag()).check.setTag(list.get(position));
		    ((ViewHolder)view.getTag()).name.setTag(list.get(position));
		    ((ViewHolder)view.getTag()).descr.setTag(list.get(position));	      
		}	
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.check.setId(position);
		// This sets the model's state first, and the preference check below may still force the
		// row to checked.
		holder.check.setChecked(list.get(position).isSelected());
		holder.name.setId(position);
		holder.name.setText(list.get(position).getName());
		holder.descr.setId(position);
		holder.descr.setText(list.get(position).getDescr());	
		if(list.get(position).getDescr().equals("Загружен")){
			holder.descr.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.descr.setTextColor(context.getResources().getColor(R.color.dgray));
		}
		// Selected if stored in preferences, or downloaded before the user changed anything
		if(
				sp.getString(list.get(position).getName(),	"-1").equals("-1")==false	
				||
		(list.get(position).getDescr().equals("Загружен") && sp.getString("firstUp", "0").equals("0"))	){
			// Example: a name stored as "1" is selected. An unstored row with status "Загружен" is
			// selected while "firstUp" reads the "0" default. After any tap, that row stays
			// unchecked unless its own key is stored.
			ModelSet element = (ModelSet) holder.check.getTag();
			element.setSelected(true);
			holder.check.setChecked(true);			
		}
		return view;
	}
}
