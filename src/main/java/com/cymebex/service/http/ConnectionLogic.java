/*
 * Holds the one process-wide TaskQueue that runs every ConnectionTask; getInstance is synchronized
 * so concurrent first calls still create only one instance.
 */
package com.cymebex.service.http;

import com.cymebex.service.threadpool.TaskQueue;

/**
 * 网络请求管理器--单例模式，请求在公用任务队列中异步执行
 */
public class ConnectionLogic {

	private static ConnectionLogic instance = null;

	/**
	 * Three worker threads, so at most three requests run at once and the rest wait in arrival
	 * order.
	 */
	private TaskQueue taskQueue = new TaskQueue(3);

	private ConnectionLogic() {
	}

	public static synchronized ConnectionLogic getInstance() {
		if (instance == null) {
			instance = new ConnectionLogic();
		}
		return instance;
	}

	public void addRequest(ConnectionTask task) {
		taskQueue.addTask(task);
	}
}
