/*
 * Runs tasks on a fixed set of daemon worker threads that take handles from one FIFO list, guarded
 * by the queue's own monitor, with wait/notify to wake an idle worker. States move from WAITING to
 * RUNNING to FINISHED, or to CANCEL or CANCELRUNNING when a cancel comes first. The timeout timer
 * starts when the task is added, so time spent waiting counts toward the timeout.
 */
package com.cymebex.service.threadpool;

import java.util.LinkedList;

/**
 * 公用任务队列：任务按加入顺序在工作线程中执行，超时由任务自己的TimeoutTask处理
 */
public class TaskQueue {

	private LinkedList<TaskHandleImpl> waitingList = new LinkedList<TaskHandleImpl>();

	public TaskQueue(int threadCount) {
		for (int i = 0; i < threadCount; i++) {
			Thread worker = new Thread(new Worker(), "TaskQueue-" + i);
			// Workers never leave their loop, and as daemon threads they do not keep the JVM
			// alive.
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * 加入任务并启动它的超时计时器
	 */
	public TaskHandle addTask(TaskObject task) {
		TaskHandleImpl handle = new TaskHandleImpl(this, task);
		// Must come before startTimeoutTimer below, since the task only schedules a timeout once
		// it holds a TimerTask.
		task.setTimeoutTask(new TimeoutTask(this, handle));
		synchronized (this) {
			handle.setState(TaskHandle.TASK_STATE_WAITING);
			waitingList.addLast(handle);
			task.startTimeoutTimer();
			// notify wakes one idle worker for the one task added.
			notify();
		}
		return handle;
	}

	/**
	 * 删除等待中的任务
	 */
	public synchronized boolean removeTask(TaskHandleImpl handle) {
		if (waitingList.remove(handle)) {
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
			// The task hears about the cancel while the queue lock is still held.
			handle.getTaskObject().onCancelTask();
			return true;
		}
		return false;
	}

	/**
	 * 终止执行中的任务
	 */
	public void terminateTaskRunning(Thread thread, TaskHandleImpl handle) {
		synchronized (this) {
			if (handle.getState() != TaskHandle.TASK_STATE_RUNNING) {
				return;
			}
			// Only the state change happens under the lock; onCancelTask and the interrupt run
			// outside it, so other workers can still take tasks meanwhile.
			handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
		}
		handle.getTaskObject().onCancelTask();
		if (thread != null) {
			// The interrupt makes a blocking wait or sleep in runTask throw InterruptedException;
			// a blocked socket read is ended by onCancelTask's disconnect instead.
			thread.interrupt();
		}
	}

	private class Worker implements Runnable {
		@Override
		public void run() {
			while (true) {
				TaskHandleImpl handle;
				synchronized (TaskQueue.this) {
					while (waitingList.isEmpty()) {
						try {
							TaskQueue.this.wait();
						} catch (InterruptedException e) {
							// 被取消任务的中断，继续等待
						}
					}
					handle = waitingList.removeFirst();
					handle.setTaskThread(Thread.currentThread());
					handle.setState(TaskHandle.TASK_STATE_RUNNING);
				}
				try {
					handle.getTaskObject().runTask();
				} catch (InterruptedException e) {
					// 任务被终止
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				synchronized (TaskQueue.this) {
					// A task canceled while running keeps CANCELRUNNING instead of becoming
					// FINISHED.
					if (handle.getState() == TaskHandle.TASK_STATE_RUNNING) {
						handle.setState(TaskHandle.TASK_STATE_FINISHED);
					}
					handle.setTaskThread(null);
					// Clears any interrupt left over from a cancel so it cannot end this worker's
					// next wait or task early.
					Thread.interrupted();
				}
			}
		}
	}
}
