/*
 * Shows a chosen park in four tabs, switched by a RadioGroup rather than the TabHost's own
 * indicators: details, a route plan, upload and comments. onCreate reads the park_detail map from
 * the intent and parses its latitude and longitude strings into doubles for the route tab. It then
 * gives each tab an intent carrying the extras that tab needs. The radio listener maps each button
 * id to a tab tag, so these constants must match the tags passed to newTabSpec.
 */
package com.ralrevik;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.adview.AdViewInterface;

import java.util.HashMap;

public class ParkTabActivity extends TabActivity implements AdViewInterface {
	/**
	 * These tags also serve as indicator text, and setCurrentTabByTag relies on the exact strings.
	 */
	private static final String MESSAGE_TAB = "message";     
    private static final String MAP_TAB = "map";     
    private static final String UP_TAB = "up";   
    private static final String DISCUSS_TAB = "discuss";
    private TabHost tabHost;     
    /** Called when the activity is first created. */   
  
    @Override   
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);       
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.park_tab); 
        
        Bundle bundle = this.getIntent().getExtras();
		HashMap<String, Object> map = (HashMap<String, Object>)bundle.getSerializable("park_detail");
		// The map must hold both coordinates as numeric strings; the cast fails for other types,
		// and Double.parseDouble throws on null or unparsable text.
		Double latitude = Double.parseDouble((String)map.get("latitude"));
		Double longitude = Double.parseDouble((String)map.get("longitude"));
              
        tabHost=getTabHost();       
           
        Intent routeIntent=new Intent(this,RoutePlan.class);  
        // The coordinates go into the received bundle itself, so routeIntent gets them together
        // with all the original extras.
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        routeIntent.putExtras(bundle);
       
        Intent detailIntent=new Intent();  
        // putExtras copies the bundle's entries. So detailIntent carries everything routeIntent got,
        // coordinates included, plus park_detail.
        bundle.putSerializable("park_detail", map);
        detailIntent.putExtras(bundle);
        detailIntent.setClass(this, ParkDetailActivity.class);
       

        TabSpec messageTab=tabHost.newTabSpec(MESSAGE_TAB).setIndicator(MESSAGE_TAB).setContent(detailIntent);
        TabSpec mapTab=tabHost.newTabSpec(MAP_TAB).setIndicator(MAP_TAB).setContent(routeIntent);
        // The upload tab is started with no extras.
        TabSpec upTab=tabHost.newTabSpec(UP_TAB).setIndicator(UP_TAB).setContent(new Intent(this,UploadActivity.class));
        
        Intent discuss = new Intent(this,CommentActivity.class);
        // The comment tab gets a fresh bundle holding only the park map, without the coordinates.
        Bundle commnetbundle = new Bundle();
        commnetbundle.putSerializable("park_detail", map);
        discuss.putExtras(commnetbundle);
        TabSpec discussTab=tabHost.newTabSpec(DISCUSS_TAB).setIndicator(DISCUSS_TAB).setContent(discuss);


        // Tabs are added in this order, so the detail tab is the one shown first.
        tabHost.addTab(messageTab);    
        tabHost.addTab(mapTab);    
        tabHost.addTab(upTab);  
        tabHost.addTab(discussTab); 

       
        // Radio button ids not listed in the switch leave the current tab unchanged.
        RadioGroup radioGroup= (RadioGroup) this.findViewById(R.id.rg_main_btns);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_message:
					tabHost.setCurrentTabByTag(MESSAGE_TAB);
					break;
				case R.id.tab_map:
					tabHost.setCurrentTabByTag(MAP_TAB);
					break;
				case R.id.tab_say:
					tabHost.setCurrentTabByTag(UP_TAB);
					break;
				case R.id.tab_discuss:
					tabHost.setCurrentTabByTag(DISCUSS_TAB);
					break;
				default:
					break;
				}
			}
		});
    }

	/**
	 * Both ad callbacks are empty; the class implements AdViewInterface only to receive them.
	 */
	@Override
	public void onClickAd() {
		
	}

	@Override
	public void onDisplayAd() {
		
	}
}
