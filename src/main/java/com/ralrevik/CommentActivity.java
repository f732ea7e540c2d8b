/*
 * Shows the comments for one park and lets the user post a comment, share a fixed text and change
 * a nickname kept in the private "user" preferences. The park id comes from a Serializable map in
 * the intent extras. Query and insert requests report back through two Handlers keyed on message
 * codes: 300 carries a JSONObject reply, and 310 or 311 mean a network error. The progress dialog
 * is shown before each request and closed in its handler. A successful insert clears the input and
 * starts a fresh query, so the list is rebuilt from the server reply.
 */
package com.ralrevik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymebex.service.request.GetCommenctRequest;
import com.cymebex.service.request.InsertCommentRequest;
import com.cymebex.util.CommonDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.cymebex.util.ProgressDialogUtil;
import com.telberia.view.CommetListView;

import java.util.Map;

public class CommentActivity extends EcmcActivity implements View.OnClickListener{


	private LinearLayout list = null;
	private RelativeLayout messageLayout = null;
	private ImageButton shareBtn = null;
	private ImageButton sendMsg = null;
	private ImageButton weiboBtn = null;
	private ImageButton nickBtn = null;
	private TextView commentTitle = null;
	private boolean isShowMoreDialog = false;
	private EditText content = null;
	private String parkId = null;
	private String nickName = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor; 
	private String temp = null;
	private ProgressDialogUtil pdu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		setContentView(R.layout.comment_activity);
		editor = getSharedPreferences("user",Context.MODE_PRIVATE).edit();
		// Seeds a default nickname only when none is stored yet, so the read below finds a value
		// on first launch.
		if (!getSharedPreferences("user",Context.MODE_PRIVATE).contains("nickName")) {
    	editor.putString("nickName", "车友" );
    	editor.commit();
		}
		// Requires a "park_detail" extra holding a Map with a "park_id" entry; without extras this
		// line throws.
		parkId = (String)((Map)getIntent().getExtras().getSerializable("park_detail")).get("park_id");
		preferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		nickName = preferences.getString("nickName", null);
		showTop(getString(R.string.comment_text));
		initUI();
		// pdu must exist before queryComment runs, because the query shows the progress dialog
		// first.
		pdu = new ProgressDialogUtil(this,R.string.str_point,R.string.loading,true,false);
		queryComment();
		// queryCommethandler clears and fills list, so its reply has to be handled after this
		// assignment.
		list=(LinearLayout)findViewById(R.id.listview);
	}
	
	/**
	 * 查询评论的list
	 */
	private void queryComment(){
		GetCommenctRequest request = new GetCommenctRequest();
		pdu.showProgress();
		request.getCommentData(queryCommethandler, parkId);
	}
	
	private void initUI(){
		commentTitle = (TextView)findViewById(R.id.commentTitle);
		content = (EditText)findViewById(R.id.editText);
		messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		shareBtn = (ImageButton)findViewById(R.id.shareBtn);
		sendMsg = (ImageButton)findViewById(R.id.sendMsg);
		weiboBtn = (ImageButton)findViewById(R.id.weiboBtn);
		nickBtn = (ImageButton)findViewById(R.id.nickBtn);
		shareBtn.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		weiboBtn.setOnClickListener(this);
		nickBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity against the four buttons wired up in initUI.
		if(v==shareBtn){
			showMoreDialog();
		}else if(v==sendMsg){
			insertComment();
		}else if(v==weiboBtn){
			shareMessage();
		}else if(v==nickBtn){
			showChangeDialog();
		}
	}
	/**
	 * 更改昵称的dialog 
	 */
    private void showChangeDialog(){
        final CommonDialog dialog = new CommonDialog(this, R.style.dialog);
        dialog.setContentView(R.layout.jiu_cuo);
        dialog.show();
        Button sureBtn = dialog.getSureBtn();
        Button cancelBtn =dialog.getCancelBtn();
        dialog.getTextTitle().setText(R.string.change_nick_name);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                  dialog.dismiss();
                  temp = "";
             }
        });
        // An empty or whitespace-only entry only shows a tip. changeNickName reads temp, so it
        // must run before temp is reset below.
        sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                EditText et = dialog.getEditText();
                temp = et.getText().toString().trim();
                if(!"".equals(temp)){
                	pdu.showProgress();
                	changeNickName();
                }else{
                	tip("请输入信息后再操作");
                }
                temp = "";
                dialog.dismiss();
             }
        });
	}
    /**
     * 改变昵称
     */
    public void changeNickName(){
    	System.out.println("22222");
    	editor.remove("user");
    	editor.commit();
    	editor.putString("nickName", temp); 
		editor.commit();
		// Re-reads the stored nickname so later inserts send the new one.
		nickName = preferences.getString("nickName", null);
		pdu.closeProgress();
    }
    /**
     * 分享内容
     */
	private void shareMessage(){
		Intent it=new Intent(Intent.ACTION_SEND);  
        it.putExtra(Intent.EXTRA_TEXT, "我正在使用车位易，为你更快更方便的找到附近的停车场！");  
        it.putExtra(Intent.EXTRA_SUBJECT, "标题");  
        it.setType("text/plain");  
        startActivity(Intent.createChooser(it, "请选择分享方式"));
	}
	/**
	 * 插入评论
	 */
	private void insertComment() {
		 String str = content.getText().toString();
		 // The text is not trimmed, so whitespace-only input counts as content.
		 if(str == null|| "".equals(str)){
			 showToast(R.string.comment_content_no_null);
		 }else{
			 // Rejects a post within 5000 ms of the last accepted attempt and leaves the timestamp
			 // unchanged. For example, after an accepted post at t=10000, clicks at 14000 and
			 // 15000 are refused and one at 15001 goes through. The time is recorded before the
			 // server replies, so a failed insert still starts the wait.
			 if(lastCommentTime==0){
				 lastCommentTime = System.currentTimeMillis();
			 }else{
				 if((System.currentTimeMillis()-lastCommentTime)<=5000){
					 showToast(R.string.comment_too_quick);
					 return;
				 }else{
					 lastCommentTime = System.currentTimeMillis();
				 }
			 }
			 pdu.showProgress();
			 InsertCommentRequest request = new InsertCommentRequest();
			 request.insertComment(addCommethandler, parkId, str, nickName);
		 }
	}
	private void showMoreDialog(){
		// Each press toggles the message layout between visible and gone.
		isShowMoreDialog = !isShowMoreDialog ;
		if(isShowMoreDialog){
			messageLayout.setVisibility(View.VISIBLE);
		}else{
			messageLayout.setVisibility(View.GONE);
		}
	}
	
	private Handler queryCommethandler = new Handler(){
		public void handleMessage (Message msg) {
			int what = msg.what;
			Object object = msg.obj;
			switch(what){
				case 300:
					// Old rows are dropped before rebuilding, so repeated queries do not duplicate
					// comments.
					list.removeAllViews();
					JSONObject json = (JSONObject)object;
					try {
						JSONArray comments = json.getJSONArray("objects");
						int length = 0;
						if(comments!=null){
							length = comments.length();
							JSONObject temp ;
							String nickName,time,commentText;
							for(int i=0;i<length;i++){
								temp = comments.getJSONObject(i);
								nickName = temp.getString("nickname");
								// Keeps only the first 10 characters of ctime; a shorter value
								// makes substring throw.
								time = temp.getString("ctime").substring(0, 10);
								commentText = temp.getString("content");
								// The loop index is passed so that adjacent rows alternate between
								// the two item layouts.
								CommetListView mCommetListView = new CommetListView(CommentActivity.this, i, nickName, time, commentText);
								list.addView(mCommetListView);
								
							}
						}else{
							showToast(R.string.no_comment);
						}
						// The title shows the number of comments received, or 0 when the array is
						// null.
						commentTitle.setText(getString(R.string.comment_title_pre)+length+getString(R.string.comment_title_end));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 310:
				case 311:
					showToast(R.string.system_net_work_error);
					break;
				default:
					break;
			}
			// Runs for every message code, including unrecognized ones.
			pdu.closeProgress();
			super.handleMessage(msg);
		}
	};
	private Handler addCommethandler = new Handler(){
		public void handleMessage (Message msg) {
			int what = msg.what;
			Object object = msg.obj;
			switch(what){
				case 300:
					JSONObject json = (JSONObject)object;
					try {
						// A "result" of 0 means the insert succeeded; a non-numeric value makes
						// parseInt throw.
						int result = Integer.parseInt(json.getString("result"));
						if(result==0){
							showToast(R.string.add_comment_content_success);
							content.setText("");
							//同时刷新界面
							queryComment();
						}else{
							showToast(R.string.add_comment_content_fail);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 310:
				case 311:
					showToast(R.string.system_net_work_error);
					break;
				default:
					break;
			}
			pdu.closeProgress();
			super.handleMessage(msg);
		}
	};
	//上次提交评论的时间
	long lastCommentTime = 0;
}
