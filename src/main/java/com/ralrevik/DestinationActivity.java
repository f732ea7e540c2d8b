/*
 * Lets the user pick a destination through three linked spinners (province, city, area) plus
 * free-text street and keyword fields, geocodes the composed address with the Baidu map search,
 * and opens ParkListActivity at the coordinates found. getdata fills the province list and wires
 * listeners so that each higher choice reloads the list below it. onClick checks that a city and
 * an area are chosen and starts the geocode. MySearchListener receives the asynchronous answer,
 * writes the coordinates into Variable and the jingdu/weidu fields, and closes the progress dialog
 * that onClick opened. The shared BMapManager lives on the application object and is started and
 * stopped with this activity's resume and pause.
 */
package com.ralrevik;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.cymebex.fusion.Variable;
import com.cymebex.service.request.DestinationService;
import com.cymebex.service.request.NearParkRequest;
import com.cymebex.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目的地
 */
public class DestinationActivity extends EcmcActivity implements OnClickListener{

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner areaSpinner;
	
	private EditText streetEt;
	private EditText keywordEt;
	private ImageButton okIb;
	
	private DestinationService ds;
	
	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> areaAdapter;
	
	/**
	 * Set from the latest search result: jingdu gets the longitude and weidu the latitude, in
	 * degrees.
	 */
	public double jingdu=0.0;
	public double weidu=0.0;
	
	/**
	 * Codes run parallel to the spinner entries after their placeholder, so the code for adapter
	 * position p is at index p-1. The city and area lists are replaced with new lists on each
	 * change above them.
	 */
	private ArrayList<String> provienceCode = new ArrayList<String>();
	private ArrayList<String> cityCode = new ArrayList<String>();
	private ArrayList<String> areaCode = new ArrayList<String>();
	/**
	 * prs, crs and ars hold the selected province, city and area codes. pstr, cstr and astr below
	 * hold their display labels, which onClick uses to build the address; these labels are reset
	 * to empty whenever the selection above them changes.
	 */
	private String prs="";
	private String crs="";
	private String ars="";
	
	private String pstr="";
	private String cstr="";
	private String astr="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.destination);
        showTop(getString(R.string.destionation_title));
        
        provinceSpinner=(Spinner)findViewById(R.id.spinner01);
        citySpinner=(Spinner)findViewById(R.id.spinner02);
        areaSpinner=(Spinner)findViewById(R.id.spinner03);
        streetEt = (EditText)findViewById(R.id.street_title);
        keywordEt = (EditText)findViewById(R.id.keyword_title);
        okIb = (ImageButton)findViewById(R.id.submit_ok);
        
        provinceAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
    	provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	cityAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
    	cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	areaAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
    	areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // getdata fills the adapters created above and attaches them to the spinners, so it must
        // follow their creation.
        getdata();
        
        BMapApiActivity app = (BMapApiActivity)this.getApplication();
		// The map manager is created and initialised once per application and reused afterwards;
		// each onCreate only starts it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapApiActivity.MyGeneralListener());
		}
		app.mBMapMan.start();
         /*初始化搜索模块，注册事件监听*/
		mMKSearch=new MKSearch();
        // Search answers are delivered to MySearchListener rather than returned from the call, so
        // onClick only launches the request.
        mMKSearch.init(app.mBMapMan, new MySearchListener());
        
        okIb.setOnClickListener(this);
        
        ds=new DestinationService();
        npr=new NearParkRequest();
        
        // Creates the progress dialog helper that onClick and the search listener show and close;
        // onClick recreates it before each search.
        getPro();
        
    }
    
    public void getdata(){
    	// Codes and names come as two comma-separated strings split in parallel, so entry i of one
    	// must match entry i of the other. Each list gets a placeholder at position 0, which is
    	// why every later lookup subtracts one.
    	String[] pc=DestinationService.provienceStr.split(",");
    	String[] ps=DestinationService.provienceZh.split(",");
    	provinceAdapter.add("请选择省份");
    	cityAdapter.add("请选择城市");
    	areaAdapter.add("请选择区域");

    	for(int i=0;i<pc.length;i++){
    		provienceCode.add(pc[i]);
    	   	provinceAdapter.add(ps[i]);
    	}
    	provinceSpinner.setAdapter(provinceAdapter);
    	provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new province invalidates both lower levels: their lists, labels and code lists
				// are rebuilt holding only the placeholder.
				cityAdapter.clear();
		    	areaAdapter.clear();
		    	cityAdapter.add("请选择城市");
		    	areaAdapter.add("请选择区域");
		    	pstr="";
		    	cstr="";
		    	astr="";
		    	cityCode=new ArrayList<String>();
		    	areaCode=new ArrayList<String>();
				// Position 0 is the placeholder and leaves the city list empty. For example,
				// position 3 looks up provienceCode index 2 and loads that province's cities from
				// getCityData, keyed by province code.
				if(position>0){
		    		HashMap<String,Object> cityMap=ds.getCityData(DestinationActivity.this);
		    		prs=provienceCode.get(position-1);
		    		ArrayList<HashMap<String,String>> certList = (ArrayList<HashMap<String,String>>)cityMap.get(prs);
		    		for(int i=0;i<certList.size();i++){
		    		   HashMap<String,String> m=certList.get(i);
		    		   cityAdapter.add(m.get("name"));
		    		   cityCode.add(m.get("code"));
		    		}
		    		pstr=parent.getItemAtPosition(position).toString();
		    	}
				// Returns the city spinner to its placeholder so no stale city stays selected
				// after the list is rebuilt.
				citySpinner.setSelection(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    	citySpinner.setAdapter(cityAdapter);
    	citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
		    	areaAdapter.clear();
		    	areaAdapter.add("请选择区域");
		    	areaCode=new ArrayList<String>();
		    	cstr="";
		    	astr="";
				if(position>0){
		    		// getAreaData receives the whole city code list and its result is keyed by
		    		// city code; the chosen city's entries fill the area list and areaCode in the
		    		// same order.
		    		HashMap<String,Object> cityMap=ds.getAreaData(DestinationActivity.this,cityCode);
		    		crs=cityCode.get(position-1);
		    		ArrayList<HashMap<String,String>> certList = (ArrayList<HashMap<String,String>>)cityMap.get(crs);
		    		for(int i=0;i<certList.size();i++){
		    		   HashMap<String,String> m=certList.get(i);
		    		   areaAdapter.add(m.get("name"));
		    		   areaCode.add(m.get("code"));
		    		}
		    		cstr=parent.getItemAtPosition(position).toString();
		    	}
				areaSpinner.setSelection(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    	areaSpinner.setAdapter(areaAdapter);
    	areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				astr="";
				// Only a real area sets ars and astr; choosing the placeholder clears astr, so
				// onClick rejects the request.
				if(position>0){
		    		ars=areaCode.get(position-1);
		    		astr=parent.getItemAtPosition(position).toString();
		    	}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
    
	public void showShortToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		if(mapManager != null){
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		BMapApiActivity app = (BMapApiActivity)this.getApplication();
		// Stops the shared map manager while this screen is hidden; onResume starts it again.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiActivity app = (BMapApiActivity)this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.submit_ok:
			// A fresh progress dialog helper is made per search, so the dialog shown below is the
			// one the listener later closes.
			getPro();
			String street=streetEt.getText().toString().trim();
			String keyword=keywordEt.getText().toString().trim();
			// The city is checked before the area, so the user is told the first missing level.
			if(cstr!=null && !"".equals(cstr)){
				if(astr!=null && !"".equals(astr)){
					// The query joins city, area, street and keyword without separators. The city
					// argument is the city label cut before its first 市 character, or the whole
					// label when there is none; for example, a label X市 becomes X.
					String add=cstr+astr+street+keyword;
					Log.e("address",add);
					String c=cstr.substring(0, cstr.indexOf("市")==-1?cstr.length():cstr.indexOf("市"));
					// The code treats any return value other than 0 as a failed request, so the
					// dialog opened next is closed at once and a message is shown.
					int i=mMKSearch.geocode(add, c);
					pdu.showProgress();
					if(i!=0){
						pdu.closeProgress();
						Toast.makeText(this, "没有查找到相关的数据", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Receives the asynchronous answers registered in onCreate; only the address and POI callbacks
	 * act, and the route callbacks are empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			
			if(result==null){
				pdu.closeProgress();
				Toast.makeText(DestinationActivity.this, "没有查找到相关的数据", Toast.LENGTH_SHORT).show();
				return;
			}
			GeoPoint gp=result.geoPt;
			if(gp!=null){
				// Coordinates arrive as integer degrees times one million, and the float division
				// converts them; for example, 116404000 becomes about 116.404. They are stored
				// globally in Variable as well as passed in the extras.
				Variable.LONGITUDE=jingdu = (float)gp.getLongitudeE6() / 1000000;
				Variable.LATITUDE=weidu = (float)gp.getLatitudeE6() / 1000000;
				Bundle bundle = new Bundle();  
				bundle.putDouble("latitude", Variable.LATITUDE);
				bundle.putDouble("longitude", Variable.LONGITUDE);
				
				Intent intent =new Intent(DestinationActivity.this,ParkListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(DestinationActivity.this, "没有查找到相关的数据", Toast.LENGTH_SHORT).show();
			}
			// Closed after either outcome, so the dialog from onClick does not stay up.
			pdu.closeProgress();
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			if(result==null){
				pdu.closeProgress();
				Toast.makeText(DestinationActivity.this, "没有查找到相关的数据", Toast.LENGTH_SHORT).show();
				return;
			}else{
				ArrayList<MKPoiInfo> poiList=result.getAllPoi();
				// Only the first POI of the result is used.
				final MKPoiInfo poiInfo = poiList.get(0);
				Variable.LONGITUDE=jingdu = (float)poiInfo.pt.getLongitudeE6() / 1000000;
				Variable.LATITUDE=weidu = (float)poiInfo.pt.getLatitudeE6() / 1000000;
				Bundle bundle = new Bundle();  
				bundle.putDouble("latitude", Variable.LATITUDE);
				bundle.putDouble("longitude", Variable.LONGITUDE);
				Intent intent =new Intent(DestinationActivity.this,ParkListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				pdu.closeProgress();
			}
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {

		}
		
	}
	public void getPro(){
		 pdu = new ProgressDialogUtil(this,R.string.str_point, R.string.loading,true, false);
	}
	private MKSearch mMKSearch;
	private BMapManager mapManager;
	private ProgressDialogUtil pdu;
	private NearParkRequest npr;
	
}
