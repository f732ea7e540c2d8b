/*
 * Shows parking lots near a position passed in the launching intent. onCreate reads the latitude
 * and longitude extras, shifts them by fixed offsets, and asks NearParkRequest for data. The reply
 * comes back through listHandler, which turns each JSON entry into a string map, appends it to
 * mData and refreshes MyAdapter, which draws one row per map. Tapping a row opens ParkTabActivity
 * with that row's map and the shifted position. A progress dialog is shown before the request and
 * is closed by the handler whatever message arrives.
 */
package com.ralrevik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.adview.AdViewTargeting;
import com.cymebex.service.request.NearParkRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.cymebex.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明:  周围停车场列表
 * 
 */
public class ParkingListActivity extends EcmcActivity implements AdViewInterface{
	private ListView listview;
	private NearParkRequest npr;
	private ProgressDialogUtil pdu;
	private MyAdapter adapter;
	/**
	 * Shared by listHandler (the only writer), MyAdapter and itemClick. Entries are only ever
	 * appended, so a second reply adds rows below the ones already shown.
	 */
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private Double Locationlatitude;
	private Double Locationlongitude;
	
	/**
	 * Runs on the thread that created the activity, so it may touch the adapter. Code 300 carries
	 * a JSONObject reply, and 310 and 311 show a network-error toast. Any other code only closes
	 * the dialog.
	 */
	public Handler listHandler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			final int what = m.what;
			final Object object = m.obj;
			switch (what) {
			case 300:
				JSONObject json = (JSONObject) object;
				ArrayList<HashMap<String, Object>> childsList = new ArrayList<HashMap<String, Object>>();
				try {
					// A missing "objects" key, or any missing field in an entry, throws
					// JSONException and ends the loop. Maps added before the error stay in mData
					// and are still shown.
					JSONArray parks = json.getJSONArray("objects");
					if(parks !=null){
						for (int i = 0; i < parks.length(); i++) {
							JSONObject temp = parks.getJSONObject(i);
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("position", temp.getString("position"));
							map.put("park_photo", temp.getString("park_photo"));
							map.put("declaration", temp.getString("declaration"));
							map.put("car_numer", temp.getString("car_numer"));
							map.put("score", temp.getString("score"));
							map.put("parking_rate", temp.getString("parking_rate"));
							map.put("distance", temp.getString("distance"));
							map.put("user_account", temp.getString("user_account"));
							map.put("park_id", temp.getString("park_id"));
							//偏移量
							double lon = Double.parseDouble(temp.getString("longitude"))+0.006677;
							double lat = Double.parseDouble(temp.getString("latitude"))+0.006131;
							map.put("longitude",lon+"");
							map.put("latitude",lat+"");
							map.put("qq", temp.getString("qq"));
							map.put("memo", temp.getString("memo"));
							map.put("user_name", temp.getString("user_name"));
							// distance1 keeps only the whole-number part of the distance text, so
							// "352.87" becomes "352" and "352" is kept as it is.
							map.put("distance1", temp.getString("distance").indexOf(".") ==-1 ? temp.getString("distance") : temp.getString("distance").substring(0, temp.getString("distance").indexOf(".")));
							mData.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is notified even after a parse failure, so any rows parsed before
				// the error still appear.
				adapter.notifyDataSetChanged();
				break;
			case 310:
			case 311:
				showShortToast(R.string.system_net_work_error);
				break;
			}
			// The dialog opened in onCreate is closed for every message code.
			pdu.closeProgress();
			super.handleMessage(m);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_list);
		listview = (ListView) this.findViewById(R.id.near_park_list);
		AdViewTargeting.setChannel(AdViewTargeting.Channel.GOOGLEMARKET);
		AdViewLayout adViewLayout = (AdViewLayout)findViewById(R.id.adview);
		adViewLayout.setAdViewInterface(this);
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClick);
		npr = new NearParkRequest();
		pdu = new ProgressDialogUtil(this, R.string.str_point,
				R.string.loading, true, false);
		pdu.showProgress();
		Bundle bundle = this.getIntent().getExtras();
		// getExtras must return a bundle here. A missing key gives 0.0 from getDouble.
		Locationlatitude = bundle.getDouble("latitude");
		Locationlongitude = bundle.getDouble("longitude");
		// Longitude is sent first, then latitude, each reduced by its offset and passed as a
		// string. For example, latitude 31.3 is sent as "31.293869".
		npr.getListData(listHandler,  (Locationlongitude - 0.006677) + "",(Locationlatitude - 0.006131) + "");
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Ignores taps that arrive before any rows exist.
			if (mData == null || mData.isEmpty())
				return;
			HashMap<String,Object> map = mData.get(position);
			Bundle bundle = new Bundle();
			Intent i = new Intent();
			// The row's HashMap is Serializable, so the whole map travels to ParkTabActivity under
			// "park_detail".
			bundle.putSerializable("park_detail", map);
			//偏移量
			bundle.putDouble("latitude",Locationlatitude - 0.006131);
			bundle.putDouble("longitude",Locationlongitude - 0.006677);
			i.putExtras(bundle);
			i.setClass(ParkingListActivity.this, ParkTabActivity.class);
			startActivity(i);
		}
	};
	
	public void showShortToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
	protected class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count reads mData directly, so notifyDataSetChanged in listHandler is enough to
		 * show new rows.
		 */
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled row views carry their ViewHolder as the tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.parking_list_row,
						null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.list_row_name);
				holder.numberTv = (TextView) convertView.findViewById(R.id.list_row_number);
				holder.moneyTv = (TextView) convertView.findViewById(R.id.list_row_money);
				holder.infoTv = (TextView) convertView.findViewById(R.id.list_row_info);
				holder.distanceTv = (TextView) convertView.findViewById(R.id.list_row_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mData == null || mData.isEmpty())
				return convertView;
			holder.nameTv.setText((String) mData.get(position).get("position"));
			String car_numer = mData.get(position).get("car_numer").toString().trim();
			// A seat count of -1, an empty value or 不详 shows 不详. Any other count gets the 位
			// suffix, so "12" shows as "12位".
			holder.numberTv.setText(("-1".equals(car_numer) || "".equals(car_numer) || "不详".equals(car_numer) || car_numer ==null) ? "不详" : car_numer+"位");
			holder.moneyTv.setText((String) mData.get(position).get("parking_rate"));
			String score = (String) mData.get(position).get("score");
			// Scores "1" through "5" map to rating words from worst to best. Any other value,
			// including null, gives an empty rating.
			String s = ("1".equals(score)) ? "很差"
						: ("2".equals(score)) ? "较差"
								: ("3".equals(score)) ? "一般"
										: ("4".equals(score)) ? "不错" : ("5".equals(score)) ? "很好"
												: "";
			holder.infoTv.setText("车友评价:"+s);
			// Shows the truncated distance1 value with a 米 suffix.
			holder.distanceTv.setText((String) mData.get(position).get("distance1")+"米");
			return convertView;
		}

	}

	/**
	 * Holds the five text views of one row layout.
	 */
	protected final class ViewHolder {
		public TextView nameTv;
		public TextView numberTv;
		public TextView moneyTv;
		public TextView infoTv;
		public TextView distanceTv;
	}
	
	// 广告点击与展示回调，仅记录日志
	@Override
	public void onClickAd() {
		Log.i("AdViewSample", "onClickAd");
	}

	@Override
	public void onDisplayAd() {
		Log.i("AdViewSample", "onDisplayAd");
	}
}
