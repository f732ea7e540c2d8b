/*
 * Callbacks a download ConnectionTask makes on its worker thread: start, progress after each
 * chunk, success, and onError with -1 for I/O failures or the queue's response code for timeouts.
 */
package com.cymebex.service.http;

/**
 * 文件下载的回调接口
 */
public interface IHttpListener {

	public void successDownloadCallback();

	public void startDownloadCallback();

	public void pausedCallback();

	public void canceledCallback();

	/**
	 * @param getLength 已下载的字节数
	 * @param totalLength 文件总字节数
	 */
	public void onProgressChanged(long getLength, long totalLength);

	public void onError(int errorCode, String msg);
}
