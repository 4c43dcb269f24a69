/*
 * Binds Model items to rows inflated from listitem and puts the model's name into the caption.
 * Each row's view id is set to the model's sid and its content description to the name, and
 * LitActivity's click listener reads both back from the clicked view. When the hosting activity is
 * VoiceActivity, rows get a transparent background, black text and no shadow.
 */
package renlania.dev.zzz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter that fills list items with model names
 *
 */
public class ListAdapter extends ArrayAdapter<Model> {
	private final Activity context;
	private final List<Model> list;
	
	public ListAdapter(Activity context,List<Model> list) {
		super(context, R.layout.main, list);
		this.context = context;
		this.list=list;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

        // reuse views
        if (convertView == null) {
            // The row is inflated without a parent, so it is not attached until the ListView adds
            // it.
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem, null);

            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.lay = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
            viewHolder.caption = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(viewHolder);
            // The caption tag is set again on reused views because a recycled row still carries
            // the previous item's model.
            viewHolder.caption.setTag(list.get(position));
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.caption.setTag(list.get(position));
        }

        // fill data
        viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.caption.setText(list.get(position).getName());
		// The caption id is the position, while the row's own id below is the model's sid.
		viewHolder.caption.setId(position);
		// getLocalClassName gives the name relative to the package. Each adapter belongs to one
		// activity, so this branch is taken either for every row or for none.
		if(context.getLocalClassName().equals("VoiceActivity")){
			viewHolder.lay.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			viewHolder.caption.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.caption.setShadowLayer(0, 0, 0, context.getResources().getColor(android.R.color.transparent));
		}
		convertView.setId(list.get(position).getSid());
		convertView.setContentDescription(list.get(position).getName());
		
		return convertView;
	}

    /**
     * Caches the two child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
    	protected RelativeLayout lay;
    	protected TextView caption;
	}
}
