/*
 * Both methods receive the timeStamp set on the ConnectionTask, so one listener can tell its
 * requests apart.
 */
package com.cymebex.service.http;

/**
 * 网络请求的状态回调：连接错误与超时
 */
public interface IStatusListener {

	public void onConnError(int timeStamp, String cause);

	public void onTimeOut(int timeStamp, String url);
}
