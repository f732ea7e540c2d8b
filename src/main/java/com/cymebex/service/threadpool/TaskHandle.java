/*
 * Declares a queued task's handle: lifecycle state codes from initialization through waiting,
 * running, finishing or cancellation, plus access to the wrapped task object and a cancel request.
 */
package com.cymebex.service.threadpool;

public interface TaskHandle {
	public static final int TASK_STATE_INITIALIZE = 0;
	public static final int TASK_STATE_WAITING = 1;		// 等待执行状态
	public static final int TASK_STATE_RUNNING = 2;		// 执行状态
	public static final int TASK_STATE_FINISHED = 3;	// 执行完毕状态
	public static final int TASK_STATE_CANCEL = 4;		// 等待执行时被取消
	public static final int TASK_STATE_CANCELRUNNING = 5; // 线程在执行任务时取消了此任务
	
	public int getState();
	public TaskObject getTaskObject();
	public boolean cancel();
}
