/*
 * Checks the server for a newer app build, then downloads and installs it. checkUpdate sends an
 * XML request carrying the current version. The request layer hands the response to
 * parseCheckUpdate, which parses it with the nested SAX handler and reports to the caller's
 * Handler with code 320 or 324. forceUpdate starts a download whose listener callbacks post to
 * downLoadHandler, which draws progress and finally opens myTempFile in the package installer. The
 * activity stored by setContext is used for toasts, cache cleanup and the installer launch, so it
 * must be set before a download starts.
 */
package com.cymebex.logic;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymebex.fusion.Variable;
import com.cymebex.service.baseData.RawTemplate;
import com.cymebex.service.http.IHttpListener;
import com.cymebex.service.request.Request;
import com.cymebex.util.Util;
import com.ralrevik.EcmcActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 更新升级业务逻辑处理类--单例模式
 */
public class UpdateManager {
	
	private static UpdateManager instance = null;
	
	private UpdateManager(){}
	
	public static UpdateManager getInstance(){
		if(instance == null){
			instance = new UpdateManager();
		}
		return instance;
	}
	
	private EcmcActivity context;

	public void setContext(EcmcActivity context) {
		this.context = context;
	}
	
	/**
	 * 检查更新
	 */
	public void checkUpdate(final Handler mainHandler) {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			body += "<ecmc>";
				body += "<head>";
					body += "<terminal>android</terminal>";
					body += "<version>"+Variable.SYS_VERSION+"</version>";
				body += "</head>";
			body += "</ecmc>";
		Request request = new Request(Variable.SERVER_CHECKUPDATE_URL);
		request.setHandler(mainHandler);
		// addRequest and sendUpdateRequest both receive the same int, parsed from
		// Util.getDate("mmss"), so the pool entry and the sent request share one key.
		String t = Util.getDate("mmss");
		int time = Integer.parseInt(t);
		//调用主界面的方法，请求计入主界面的请求池
		MainManager.currentActivity.addRequest(time, request);
		request.sendUpdateRequest(body.getBytes(), time);
	}
	
	public void parseCheckUpdate(byte[] body, Handler mainHandler){	
		
		//1.得到SAXParserFactory实例
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which every branch of UpdateHandle
		// compares against; otherwise localName may arrive empty.
		factory.setNamespaceAware(true);
		try {
			//2.得到SAXParser实例
			SAXParser parse = factory.newSAXParser();
			UpdateHandle ph = new UpdateHandle();   	
			//3.解析
			parse.parse(new ByteArrayInputStream(body), ph);
			// A newversion of -1 marks server maintenance: IS_WEIHU becomes "Y" and the caller
			// gets 324, the same code used for no update.
			String newversion = ph.newversion;
			Log.i("==UpdateManager==", "newversion="+newversion);
			//维护
			if(newversion != null && !newversion.equals("") && Integer.parseInt(newversion) == -1){
				Variable.Session.IS_WEIHU = "Y";
				mainHandler.sendEmptyMessage(324);
			}else{
				String downurl = null;
				String jstype = null;
				if(ph.list != null){
					// Each ilist entry is a key/value pair; isckey "softUpdateSeason" supplies the
					// download URL and "soft" the server build number, and later matches overwrite
					// earlier ones.
					for(HashMap<String, String> map : ph.list) {
						if(map.get("isckey").equals("softUpdateSeason")) {
							downurl = map.get("iscvalue");
						} else if(map.get("isckey").equals("soft")) {
							jstype = map.get("iscvalue");
						}
					}
				}
				if(jstype != null) {
					int v = Integer.parseInt(jstype);
					// Only a build number above Variable.SOFT counts as new, and odd numbers also
					// set IS_FOURCE_UPDATE before 320 is sent with downurl. With both above SOFT,
					// 7 gives a forced update and 8 a normal one; downurl stays null without a
					// softUpdateSeason entry.
					if(v > Variable.SOFT) {
						if(v % 2 != 0){
							//发现新版本, 奇数版本号为强制更新
							Variable.Session.IS_FOURCE_UPDATE = true;
						}
						mainHandler.sendMessage(mainHandler.obtainMessage(320, downurl));
					} else {
						mainHandler.sendEmptyMessage(324);
					}
				} else {
					mainHandler.sendEmptyMessage(324);
				}
			}
		} catch (ParserConfigurationException e) {
			// Each of the three parse failures still sends 324, the same code as when no update is
			// available.
			e.printStackTrace();
			mainHandler.sendEmptyMessage(324);
		} catch (SAXException e) {
			e.printStackTrace();
			mainHandler.sendEmptyMessage(324);
		} catch (IOException e) {
			e.printStackTrace();
			mainHandler.sendEmptyMessage(324);
		}
	}
	
	private long lastPaint;
	
	private AlertDialog alertDialog;

	public void showUpdateDialog(final String downurl,final Handler mainHandler){
	}

	public void showForceUpdateView(){
	}
	
	private final String TAG = "==UpdateManager==";
	private final int BEGIN_DOWNLOAD = 0;
	private final int DOWNLOADING = 1;
	private final int DOWNLOADED = 2;
	private int downLoadSize = 0;
	private long fileSize = 0l;
	private ProgressBar progressBar = null;
	private TextView downLoadTitle = null;
	private TextView downLoading = null;
	private Button cancelBtn = null;
	private Button installBtn = null;
	private File myTempFile;
	
	/**
	 * 强制下载升级异步请求回调句柄
	 */
	private Handler downLoadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no arguments runs on the looper of the thread that created this
			// singleton, where every case below touches views or the activity.
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
					//下载中断异常等
					case -1:
						String error = msg.getData().getString("error");
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						break;
					//下载开始, 设置当前软件下载操作区域
					case BEGIN_DOWNLOAD:
						//强制更新界面未显示时没有进度栏
						if(progressBar == null){
							break;
						}
						// There is no break here, so a starting download falls through into
						// DOWNLOADING and draws its first percentage right after the bar is set
						// up.
						progressBar.setMax(100);
						cancelBtn.setVisibility(View.VISIBLE);
						installBtn.setVisibility(View.GONE);
					//正在下载, 刷新当前进度栏
					case DOWNLOADING:
						if(progressBar == null){
							break;
						}
						// Percent received so far; for example, 512000 of 2048000 bytes gives 25.
						int per = (int) (downLoadSize * 100 / fileSize);
						progressBar.setProgress(per);
						downLoading.setText(per + "%");
						break;
					//下载完成, 执行安装程序
					case DOWNLOADED:
						// Opens myTempFile with the package-archive MIME type; only forceUpdate
						// sets myTempFile, so that call must have run first.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(myTempFile), "application/vnd.android.package-archive");
						context.startActivity(intent);
						break;
				}
			}
		}
	};
	
	/**
	 * 下载异步回调
	 */
	private IHttpListener iHttpListener = new IHttpListener() {
		@Override
		public void successDownloadCallback() {
			sendMsg(DOWNLOADED);
			//清空应用缓存
			new RawTemplate(context).deleteAppRaw();
		}
		@Override
		public void startDownloadCallback() {}
		@Override
		public void pausedCallback() {}
		@Override
		public void onProgressChanged(long getLength, long totalLength) {
			Log.i(TAG,"getLength="+getLength+",totalLength="+totalLength);
			// fileSize is 0 until the first progress callback, which records the total length and
			// posts BEGIN_DOWNLOAD.
			if (fileSize == 0l) {
				fileSize = totalLength;
				sendMsg(BEGIN_DOWNLOAD);
			}
			downLoadSize = (int) getLength;
			// Repaints are throttled to one DOWNLOADING message per 100 ms, while downLoadSize
			// updates on every callback so each repaint shows the latest count.
			if (System.currentTimeMillis() - lastPaint > 100) {
				sendMsg(DOWNLOADING);
				lastPaint = System.currentTimeMillis();
			}
		}
		@Override
		public void onError(int errorCode, String error) {
			Message msg = downLoadHandler.obtainMessage(-1);
			msg.getData().putString("error", error);
			downLoadHandler.sendMessage(msg);
		}
		@Override
		public void canceledCallback() {}
	};
	
	/**
	 * 向下载进度句柄发送消息
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		downLoadHandler.sendMessage(msg);
	}
	
	/**
	 * 强制更新软件
	 */
	public void forceUpdate(){
		// 判断内存卡是否已挂载
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获取系统内存卡
			File sdCardDir = Environment.getExternalStorageDirectory();
			// 开始下载软件
			myTempFile = new File(sdCardDir, "ecmc.apk");
			// 判断文件是否存在:存在则删除文件
			if(myTempFile.exists()){
				// Any earlier ecmc.apk is removed first; if external storage is not mounted,
				// nothing is downloaded at all.
				myTempFile.delete();
			}
			Request request = new Request(Variable.SERVER_SOFT_URL);
			request.sendDownloadRequest(iHttpListener, sdCardDir.getName()+"/ecmc.apk");
		}
	}
	
	public class UpdateHandle extends DefaultHandler {
		
		public String newversion = null;
		
		public ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		
		private HashMap<String, String> tempMap = null;
		
		/**
		 * characters may be called several times for one text node, so text gathers here and is
		 * trimmed and cleared at every end tag.
		 */
		private StringBuffer textBuffer = new StringBuffer();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			// ilist opens a new map, and the isckey, iscvalue and iscusable end tags write into
			// it, so those elements must sit inside an ilist.
			if(localName.equals("ilist")){
				tempMap = new HashMap<String, String>();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			String t = textBuffer.toString().trim();
			textBuffer.delete(0, textBuffer.length());
			if(localName.equals("newversion")){
				newversion = t;				
			}else if(localName.equals("isckey")){
				tempMap.put("isckey", t);
			}else if(localName.equals("iscvalue")){
				tempMap.put("iscvalue", t);
			}else if(localName.equals("iscusable")){
				tempMap.put("iscusable", t);
			}else if(localName.equals("ilist")){
				list.add(tempMap);
				tempMap = null;
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			textBuffer.append(ch, start, length);		
		}			
	}
}
