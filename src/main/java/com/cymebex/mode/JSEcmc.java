/*
 * Exposes methods to page JavaScript in a WebView: login, closing the activity, caching data
 * through WebDataProcessor and opening URLs. login, saveData and getData do nothing once the
 * activity's finish field is set.
 */
package com.cymebex.mode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cymebex.logic.MainManager;
import com.cymebex.logic.WebDataProcessor;
import com.ralrevik.EcmcActivity;

public class JSEcmc {

    private EcmcActivity context;
    private WebView webview;

    public JSEcmc(EcmcActivity activity,WebView wv){
        this.context=activity;
        this.webview=wv;
    }

    @JavascriptInterface
    public void login(String str){
        if(!context.finish){
            MainManager.getInstance().releaseUserInfo();
            Bundle loginBundle=new Bundle();
            loginBundle.putString("from", "webview");
            loginBundle.putString("callback", ""+str);
            Intent intent=new Intent();
            intent.putExtras(loginBundle);
            // The page's callback string travels in the extras with from=webview, and the result
            // returns under request code 888; stored user info is released first.
            context.startActivityForResult(intent, 888);
        }
    }

    @JavascriptInterface
    public void close() {
         context.finish();
    }

    @JavascriptInterface
    public void saveData(String url ,String parameter ,String str){
    	Log.i("saveData","url="+url);
    	Log.i("saveData","parameter="+parameter);
    	Log.i("saveData","data="+str);
    	if(!context.finish){
        	WebDataProcessor wdp=new WebDataProcessor();
            wdp.saveData(context, url, parameter, str);
        }
    }

    @JavascriptInterface
    public String getData(String url ,String parameter){
    	// The page gets null when the activity is finishing or nothing is cached.
    	String str=null;
    	if(!context.finish){
        	WebDataProcessor wdp=new WebDataProcessor();
            str=wdp.getData(context, url, parameter);
        }
        return str;
    }

    @JavascriptInterface
    public void open(String url){
		String baseURL=webview.getUrl();
    	if(!url.startsWith("http://") && !url.startsWith("https://")){
			if(url.startsWith("/")){
				url=baseURL.substring(0, baseURL.indexOf('/', 7))+url;
			}else {
				url=baseURL.substring(0, baseURL.lastIndexOf('/')+1)+url;
			}
		}
        Uri uri= Uri.parse(url);
        Intent it= new  Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    @JavascriptInterface
    public void newOpen(String url){
		String baseURL=webview.getUrl();
    	if(!url.startsWith("http://") && !url.startsWith("https://")){
			if(url.startsWith("/")){
				url=baseURL.substring(0, baseURL.indexOf('/', 7))+url;
			}else {
				url=baseURL.substring(0, baseURL.lastIndexOf('/')+1)+url;
			}
		}
        // The URL is resolved as in open, but it and the current title go into extras named URL
        // and title instead of an ACTION_VIEW intent.
        Intent it= new  Intent();
        Bundle b=new Bundle();
        b.putString("title", ""+context.getTitle());
        b.putString("URL", url);
        it.putExtras(b);
        context.startActivity(it);
    }
}
