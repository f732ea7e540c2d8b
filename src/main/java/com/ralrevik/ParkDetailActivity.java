/*
 * Shows one parking spot's details from the park_detail map passed in the launching intent, and
 * lets the user rate the spot or correct its position, car count or fee. onCreate reads the map
 * and binds the views. onStart fills the text fields and sets park_id, which both dialogs need
 * before they send anything. Each dialog stores the user's input in scoreValue or inputText, opens
 * the progress dialog and sends the request through NearParkRequest. The matching Handler then
 * shows a toast, clears that input field and closes the progress dialog.
 */
package com.ralrevik;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.adview.AdViewTargeting;
import com.cymebex.service.request.NearParkRequest;
import com.cymebex.util.CommonDialog;
import com.cymebex.util.DafenDialog;
import org.json.JSONException;
import org.json.JSONObject;
import com.cymebex.util.ProgressDialogUtil;

import java.util.HashMap;

public class ParkDetailActivity extends EcmcActivity implements View.OnClickListener,AdViewInterface{
	
	private TextView nameTv;
	
	private TextView uploadTv;
	
	private TextView declationTv;
	
	private TextView commentTv;
	
	private TextView addressTv;
	
	private TextView numTv;
	
	private TextView feeTv;
	
	private TextView photoTv;
	
	private ImageView commentImg;
	
	private ImageButton commentIb;
	
	private ImageButton positionIb;
	
	private ImageButton numIb;
	
	private ImageButton feeIb;
	
	private ImageButton photoIb;
	
	/**
	 * Replaced in onCreate by the map from the intent extras, so this empty map is discarded. If
	 * the extra is absent the field becomes null, and onStart then skips filling the views.
	 */
	private HashMap<String, Object> parkDetail = new HashMap<String, Object>();
	
	private NearParkRequest nearParkRequest;
	
	private ProgressDialogUtil pdu;
	
	/**
	 * Text typed into the correction dialog. It is reset to empty by confirm, by cancel and by
	 * every jiucuoHandler message.
	 */
	private String inputText = "";
	
	
	/**
	 * Receives the reply to sendJiucuoRequest. Code 300 carries a JSONObject whose reason field
	 * picks the toast: SCUESS in any letter case gives the success string, while any other value
	 * or a missing field gives the failure string. Codes 310 and 311 show the network error, and
	 * any other code shows nothing.
	 */
	public Handler jiucuoHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object object = msg.obj;
			switch (what) {
			case 300:
				JSONObject json = (JSONObject)object;
				try {
					Log.e("jiucuo_result:::", json.toString()+"");
					String reson = json.getString("reason");
					if("SCUESS".equalsIgnoreCase(reson))
					{
						showShortToast(R.string.jiu_cuo_success);
					}else
					{
						showShortToast(R.string.jiu_cuo_false);
					}
				} catch (JSONException e) {
					showShortToast(R.string.jiu_cuo_false);
					e.printStackTrace();
				}
				break;
			
			case 310:
			case 311:
				showShortToast(R.string.system_net_work_error);
				break;
			}
			// These steps run for every message code, so the progress dialog opened by the confirm
			// handler is closed even when the code is unrecognised.
			inputText = "";
			pdu.closeProgress();
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView below, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = this.getIntent().getExtras();
		// The cast is unchecked, so a map holding unexpected value types fails only later, when
		// onStart reads it.
		parkDetail = (HashMap<String, Object>)bundle.getSerializable("park_detail");
		setContentView(R.layout.park_detail);
		AdViewTargeting.setChannel(AdViewTargeting.Channel.GOOGLEMARKET);
	    AdViewLayout adViewLayout = (AdViewLayout)findViewById(R.id.adview);
	    adViewLayout.setAdViewInterface(this); // 实现广告回调接口
		showTop(getString(R.string.park_detail_title));
		nameTv = (TextView)findViewById(R.id.park_postion);
		uploadTv = (TextView)findViewById(R.id.park_up_title_name);
		declationTv = (TextView)findViewById(R.id.park_up_declation_text);
		commentTv = (TextView)findViewById(R.id.l2_comment_text);
		addressTv = (TextView)findViewById(R.id.l3_position_text);
		numTv = (TextView)findViewById(R.id.l4_num_text);
		feeTv = (TextView)findViewById(R.id.l5_fee_text);
		photoTv = (TextView)findViewById(R.id.l6_photo_text);
		
		commentImg = (ImageView)findViewById(R.id.l2_comment_img_pic);
		
		commentIb = (ImageButton)findViewById(R.id.l2_comment_control_img);
		positionIb = (ImageButton)findViewById(R.id.l3_position_control_img);
		numIb = (ImageButton)findViewById(R.id.l4_num_control_img);
		feeIb = (ImageButton)findViewById(R.id.l5_fee_control_img);
		photoIb = (ImageButton)findViewById(R.id.l6_photo_control_img);
		
		// All five buttons share this activity's onClick, which dispatches by view id.
		commentIb.setOnClickListener(this);
		positionIb.setOnClickListener(this);
		numIb.setOnClickListener(this);
		feeIb.setOnClickListener(this);
		photoIb.setOnClickListener(this);
		nearParkRequest = new NearParkRequest();
		
		// A single instance is shared by both dialogs. It is shown before each request and closed
		// by whichever handler receives the reply.
		pdu = new ProgressDialogUtil(ParkDetailActivity.this, R.string.str_point, R.string.loading, true, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the activity becomes visible, so the fields are rewritten from the same
		// map each time. Every key read here must be present, because toString is called on each
		// value.
		if(parkDetail != null && !parkDetail.isEmpty())
		{
			nameTv.setText(parkDetail.get("position").toString());
			uploadTv.setText(parkDetail.get("user_name").toString());
			declationTv.setText(parkDetail.get("declaration").toString());
			// The score must be an integer string. For example, "3" gives scs 3, the third label
			// and bottom_bar_2, while "0" or a negative value gives the lowest label and
			// bottom_bar_0.
			String sc = parkDetail.get("score").toString();
			if(sc == null || "".equals(sc))
			{
				commentTv.setText("暂无");
			}else
			{
				int scs = Integer.valueOf(sc);
				if(scs <= 1)
				{
					sc = "很差";
				}else if(scs > 1 && scs <= 2)
				{
					sc = "较差";
				}else if(scs > 2 && scs <= 3)
				{
					sc = "一般";
				}else if(scs > 3 && scs <= 4)
				{
					sc = "不错";
				}else if(scs > 4)
				{
					sc = "很好";
				}else
				{
					sc = "暂无";
				}
				// bottom_bar_0 is kept for scores of 1 or less. Higher scores pick bar 1 to 4
				// using the same bands as the text labels above.
				int bg = R.drawable.bottom_bar_0; 
				if(scs > 1)
				{
					if(scs > 1 && scs <= 2)
					{
						bg = R.drawable.bottom_bar_1;
					}else if(scs > 2 && scs <= 3)
					{
						bg = R.drawable.bottom_bar_2;
					}else if(scs > 3 && scs <= 4)
					{
						bg = R.drawable.bottom_bar_3;
					}else if(scs > 4)
					{
						bg = R.drawable.bottom_bar_4;
					}
				}
				commentImg.setImageResource(bg);
				commentTv.setText(sc);
			}
			addressTv.setText(parkDetail.get("memo").toString());
			String s = parkDetail.get("car_numer").toString().trim();
			// Shows the fallback label when the trimmed value is "-1", is empty or already equals
			// that label.
			numTv.setText(("-1".equals(s)||"".equals(s)||"不详".equals(s)||s == null)?"不详":s);
			feeTv.setText(parkDetail.get("parking_rate").toString());
			String photo = parkDetail.get("park_photo").toString();
			photoTv.setText((photo==null||"".equals(photo))?"暂无":photo);
			// park_id is set only here, so the dialogs refuse to send until onStart has seen a
			// non-empty map.
			park_id = parkDetail.get("park_id").toString();
		}
	}

	/**
	 * The photo button only shows a toast. The other four buttons open a dialog, and the three
	 * correction buttons each pass their field name on as the request type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l2_comment_control_img:
			comment();
			break;
		case R.id.l3_position_control_img:
			jiucuo("POSITION");
			break;
		case R.id.l4_num_control_img:
			jiucuo("CAR_NUMER");
			break;
		case R.id.l5_fee_control_img:
			jiucuo("PARKING_RATE");
			break;
		case R.id.l6_photo_control_img:
			Toast.makeText(ParkDetailActivity.this, "此功能尚未开通", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Opens the correction dialog with one of three layouts, chosen by matching type without
	 * regard to letter case; an unknown type sets no layout. The type is passed unchanged to
	 * sendJiucuoRequest together with the trimmed input and park_id.
	 */
	public void jiucuo(final String type)
	{
		final CommonDialog dialog = new CommonDialog(ParkDetailActivity.this,
				R.style.dialog);		
		if("POSITION".equalsIgnoreCase(type)){
			dialog.setContentView(R.layout.jiu_cuo);
		}else if("CAR_NUMER".equalsIgnoreCase(type)){
			dialog.setContentView(R.layout.jiu_cuo2);
		}else if("PARKING_RATE".equalsIgnoreCase(type)){
			dialog.setContentView(R.layout.jiu_cuo3);
		}
		dialog.show();
		dialog.getTextTitle().setText("纠错");
		
		Button sureBtn = dialog.getSureBtn();
	
		Button cancelBtn = dialog.getCancelBtn();
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dialog.dismiss();
				inputText = "";
			}
		});
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText et = dialog.getEditText();
				inputText = et.getText().toString().trim();
				Log.e("msg", inputText+"         *************88");
				// Empty input or an unset park_id shows a tip and sends nothing. In both cases the
				// input is cleared and the dialog closed, so a rejected entry must be typed again.
				if("".equals(inputText) || "".equals(park_id))
				{
					tip("请输入信息后再操作");
				}else{
					pdu.showProgress();
					nearParkRequest.sendJiucuoRequest(jiucuoHandler,type, inputText,park_id);
				}
				inputText = "";
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Holds "1" to "5" from the rating dialog, or "" until a choice is made. It is cleared by
	 * cancel, by confirm and by scoreHandler.
	 */
	private String scoreValue = "";
	
	/**
	 * Opens the rating dialog. Each radio choice overwrites scoreValue with a value from 1 to 5,
	 * so only the last choice made before confirm is sent.
	 */
	public void comment()
	{
		final DafenDialog dialog = new DafenDialog(ParkDetailActivity.this,
				R.style.dialog);
		dialog.setContentView(R.layout.da_fen);
		dialog.show();
		
		Button sureBtn = dialog.getSureBtn();
	
		Button cancelBtn = dialog.getCancelBtn();
		
		RadioGroup radioGroup = dialog.getRadioGroup();
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {   
            public void onCheckedChanged(RadioGroup group, int checkedId) { 
                switch(checkedId){   
                    case R.id.tab_henhao:   
                    	scoreValue = "5";
                        break;   
                    case R.id.tab_bucuo:   
                    	scoreValue = "4";
                        break;   
                    case R.id.tab_yiban:   
                    	scoreValue = "3";
                        break;   
                    case R.id.tab_jiaocha:   
                    	scoreValue = "2";
                        break;   
                    case R.id.tab_hencha:   
                    	scoreValue = "1";
                        break;   
                }   
            }   
        });
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				scoreValue = "";
				dialog.dismiss();
			}
		});
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming without a choice, or before park_id is set, shows a tip instead of
				// sending.
				if("".equals(scoreValue) || "".equals(park_id))
				{
					tip("请选择一项之后进行操作");
				}else
				{
					pdu.showProgress();
					nearParkRequest.sendScoreRequest(scoreHandler, park_id, scoreValue);
				}
				scoreValue = "";
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Used by both dialogs. It stays empty until onStart copies the map's park_id entry.
	 */
	private String park_id = "";
	
	/**
	 * Handles replies to the rating request, with the same message codes as jiucuoHandler.
	 */
	public Handler scoreHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object object = msg.obj;
			switch (what) {
			case 300:
				JSONObject json = (JSONObject)object;
				try {
					Log.e("result:::", json.toString()+"");
					String reson = json.getString("reason");
					if("SCUESS".equalsIgnoreCase(reson))
					{
						showShortToast(R.string.da_fen_success);
					}else
					{
						showShortToast(R.string.da_fen_false);
					}
				} catch (JSONException e) {
					showShortToast(R.string.da_fen_false);
					e.printStackTrace();
				}
				break;
			
			case 310:
			case 311:
				showShortToast(R.string.system_net_work_error);
				break;
			}
			scoreValue = "";
			pdu.closeProgress();
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Takes a string resource id rather than text; both handlers use it for their result messages.
	 */
	public void showShortToast(int res)
	{
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * These ad callbacks, required by AdViewInterface, do nothing.
	 */
	@Override
	public void onClickAd() {
		
	}

	@Override
	public void onDisplayAd() {
		
	}
}
