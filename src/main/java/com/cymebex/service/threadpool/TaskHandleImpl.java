/*
 * Tracks one queued task's state and the worker thread running it. cancel uses the state to choose
 * between removing a waiting task from its TaskQueue and interrupting a running one. Both fields
 * are volatile because the worker, the queue and cancel callers use them on different threads.
 */
package com.cymebex.service.threadpool;

/**
 * TaskQueue中一个任务的句柄：记录任务状态与执行它的线程
 */
public class TaskHandleImpl implements TaskHandle {

	private TaskQueue taskQueue;
	private TaskObject taskObject;
	private volatile int state = TASK_STATE_INITIALIZE;
	private volatile Thread taskThread = null;

	protected TaskHandleImpl(TaskQueue queue, TaskObject task) {
		taskQueue = queue;
		taskObject = task;
	}

	@Override
	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	public Thread getTaskThread() {
		return taskThread;
	}

	protected void setTaskThread(Thread thread) {
		taskThread = thread;
	}

	@Override
	public boolean cancel() {
		// state is read without the queue lock and may change right after; removeTask and
		// terminateTaskRunning each check again under the lock and do nothing if the task has
		// moved on, and any other state returns false.
		switch (state) {
		case TASK_STATE_WAITING:
			return taskQueue.removeTask(this);
		case TASK_STATE_RUNNING:
			taskQueue.terminateTaskRunning(taskThread, this);
			// Returns true even when the task finished before terminateTaskRunning took the lock.
			return true;
		default:
			return false;
		}
	}
}
