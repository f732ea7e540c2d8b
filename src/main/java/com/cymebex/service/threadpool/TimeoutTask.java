/*
 * Timer task enforcing a task timeout: on firing it reads the handle's state, drops a
 * still-waiting task from the queue or stops the thread running it, and reports the matching
 * timeout code to the task object.
 */
package com.cymebex.service.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;
	
	protected TimeoutTask(TaskQueue tqueue, TaskHandleImpl handle) {
		taskQueue = tqueue;
		taskHandle = handle;
	}
	
	@Override
	public void run() {
		if(taskHandle == null || taskQueue == null) {
			return ;
		}
		
		switch(taskHandle.getState()) {
		// 等待中的任务超时,从队列中删除
		case TaskHandle.TASK_STATE_WAITING:
			taskQueue.removeTask(taskHandle);
			taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
			break;
		// 运行中的任务超时,终止线程	
		case TaskHandle.TASK_STATE_RUNNING:
			taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
			taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
			break;
		// Any other state, such as finished or cancelled, ends the timer with no response.
		default:
			break;
		}
	}
}
