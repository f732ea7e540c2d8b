/*
 * Hosts two tabs for parks near a location: a list (ParkingListActivity) and a map
 * (ItemizedOverlayActivity). Both are started with the same extras, so they receive the same
 * latitude and longitude. onCreate builds the tab indicators from the tab1 and tab2 layouts, and
 * showTop wires the title bar's back button to finish the activity. The home button opens
 * UploadActivity.
 */
package com.ralrevik;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class ParkListActivity extends TabActivity implements View.OnClickListener {
	private Intent listIntent;
	private Intent mapIntent;
	private ImageButton imageButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.near_park);
		// showTop is this class's own method, since TabActivity has none. It must run after
		// setContentView so the title views exist.
		showTop(getString(R.string.near_park_title_text));
		
		Bundle bundle = this.getIntent().getExtras();
		// getDouble returns 0.0 when a key is absent, so a missing coordinate is written back as
		// an explicit 0.0 that both tabs then receive.
		final Double latitude = bundle.getDouble("latitude");
		final Double longitude = bundle.getDouble("longitude");
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);

		listIntent = new Intent();
		mapIntent = new Intent();
		listIntent.setClass(this, ParkingListActivity.class);
		mapIntent.setClass(this, ItemizedOverlayActivity.class);
		
		// putExtras copies the bundle's entries, so later changes to bundle would not reach either
		// intent.
		listIntent.putExtras(bundle);
		mapIntent.putExtras(bundle);

		TabHost tabs = getTabHost();
		RelativeLayout listIndicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tab1, null);
		TextView tab1 = (TextView) listIndicator
				.findViewById(R.id.tab_label);
		tab1.setText(this.getResources().getText(R.string.near_park_tab_1));
		

		RelativeLayout mapIndicator = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tab2, null);
		TextView tab2 = (TextView) mapIndicator
				.findViewById(R.id.tab_label);
		tab2.setText(this.getResources().getText(R.string.near_park_tab_2));

		
		// The list tab is added first, so it is the tab shown at start.
		tabs.addTab(tabs.newTabSpec("tag1").setIndicator(listIndicator).setContent(listIntent));
		tabs.addTab(tabs.newTabSpec("tag2").setIndicator(mapIndicator).setContent(mapIntent));
		

		imageButton = (ImageButton) this.findViewById(R.id.near_park_home_button);
		imageButton.setOnClickListener(this);
	}

	protected void showTop(String title)
	{
	
		final ImageButton backBtn = (ImageButton)this.findViewById(R.id.title_back);
		final TextView topTips = (TextView)findViewById(R.id.title_text);
		topTips.setText(title==null?"No Title":title);
		backBtn.setOnClickListener(new ImageButton.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParkListActivity.this.finish();
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the home button is handled; any other view id starts nothing.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.near_park_home_button:
			i.setClass(this, UploadActivity.class);
			this.startActivity(i);
			break;

		default:
			break;
		}
	}
}
