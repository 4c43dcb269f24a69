package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner (the ad service can't be had here): an empty view until an
 * ad is loaded, then a plain placeholder banner.
 */
public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Реклама");
		setBackgroundColor(0xFFF5A623);
		setTextColor(0xFF000000);
		setPadding(0, 12, 0, 12);
	}
}
