/*
 * Wraps one HTTP call: each send method builds a ConnectionTask for interfaceUrl, attaches
 * MainManager.timer and queues it on the ConnectionLogic singleton. The post and update sends need
 * a handler set beforehand and do nothing without it. As the task's status listener, connection
 * errors and timeouts are forwarded to that handler as messages 310 and 311.
 */
package com.cymebex.service.request;

import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import com.cymebex.logic.MainManager;
import com.cymebex.service.http.ConnectionLogic;
import com.cymebex.service.http.ConnectionTask;
import com.cymebex.service.http.IHttpListener;
import com.cymebex.service.http.IStatusListener;

public class Request implements IStatusListener {

    private final String TAG = "=====Request====";

    /**
     * Default endpoint; the String constructor replaces it for one Request.
     */
    public String interfaceUrl = Variable.SERVER_SOFT_URL;

    public ConnectionTask ct;

    private Handler handler;

    public Request() {

    }

    public Request(String url) {
        this.interfaceUrl = url;
    }


    /**
     * Stores the task in field ct and passes timeStamp to it. Unlike the one-argument overload,
     * it sets no contentType.
     */
    public void sendPostRequest(String body, int timeStamp) {
        if (handler != null) {
            // Passing this as listener routes failures back to onConnError and onTimeOut below.
            ct = new ConnectionTask(this, 1000 * 60, handler);
            ct.setTimer(MainManager.timer);
            ct.setHttpUrl(interfaceUrl);
            byte[] data = body.getBytes();
            ct.setRequestType(0);
            ct.setDataBuf(data);
            ct.setTimeStamp(timeStamp);
            ConnectionLogic.getInstance().addRequest(ct);
        }
    }

    public void sendUpdateRequest(byte[] data, int timeStamp) {
        if (handler != null) {
            // TYPE_BYTES task carrying the raw byte payload; the data is also logged as text.
            ct = new ConnectionTask(this, 1000 * 60, handler, ConnectionTask.TYPE_BYTES);
            ct.setTimer(MainManager.timer);
            ct.setHttpUrl(interfaceUrl);
            ct.setRequestType(0);
            ct.contentType = "application/octet-stream";
            Log.i(TAG, "data" + new String(data));
            ct.setDataBuf(data);
            ct.setTimeStamp(timeStamp);
            ConnectionLogic.getInstance().addRequest(ct);
        }
    }

    public void sendPostRequest(String body) {
        if (handler != null) {
            // A local variable, so field ct keeps whatever task it held before this call.
            ConnectionTask ct = new ConnectionTask(this, 1000 * 60, handler);
            ct.setTimer(MainManager.timer);
            ct.setHttpUrl(interfaceUrl);
            ct.contentType = "application/octet-stream";
            Log.e("msg::::::::::::", interfaceUrl + "^^^^^^^^^^^^");
            byte[] data = body.getBytes();
            ct.setRequestType(0);
            ct.setDataBuf(data);// body.getBytes()为data数据
            ConnectionLogic.getInstance().addRequest(ct);
        }
    }

    // 下载文件
    public void sendDownloadRequest(IHttpListener httpListener, String savePath) {
        // Has no handler check; results go to httpListener, with savePath carried in oldUrl, and
        // it passes 1000 * 60 * 5, five times the value the post methods pass.
        ct = new ConnectionTask(httpListener, interfaceUrl, 1000 * 60 * 5);
        ct.setTimer(MainManager.timer);
        ct.oldUrl = savePath;
        Log.i("sendDownloadRequest", "savePath=" + savePath);
        ConnectionLogic.getInstance().addRequest(ct);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onConnError(int timeStamp, String cause) {
        if (handler != null) {
            // what 310 carries the cause string as obj; the timeStamp is not forwarded.
            handler.sendMessage(handler.obtainMessage(310, cause));

        }
    }

    @Override
    public void onTimeOut(int timeStamp, String url) {
        if (handler != null) {
            // what 311 carries the URL that timed out as obj.
            handler.sendMessage(handler.obtainMessage(311, url));
        }
    }
}
