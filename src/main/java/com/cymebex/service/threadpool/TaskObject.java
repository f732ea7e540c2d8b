package com.cymebex.service.threadpool;

import java.util.TimerTask;

/**
 * 任务接口。实现这个接口并传入公用TaskQueue即可在异步线程中执行
 */
public interface TaskObject {
	/* 任务对象执行结果的返回状态码,仅提交超时和执行结果两种	 */
	public static final int RESPONSE_SUCCESS = 0;
	/**
	 * TimeoutTask passes TIMEOUT_ONRUN when the task timed out while still waiting in the queue,
	 * and TIMEOUT_RUNNING when it timed out during runTask.
	 */
	public static final int RESPONSE_TIMEOUT_ONRUN = 1;
	public static final int RESPONSE_TIMEOUT_RUNNING = 2;
	/**
	 * 异步运行阻塞任务
	 * @throws InterruptedException 
	 */
	public void runTask() throws InterruptedException;
	/**
	 * 任务被取消时调用
	 */
	public void onCancelTask();
	
	/**
	 * 任务执行结果或超时的响应接口
	 * @param response 响应整形
	 */
	public void onTaskResponse(int response);
	
	/**
	 * 启动超时时间计时器  
	 */
	public void startTimeoutTimer();
	
	/**
	 * 关闭超时时间计时器 
	 */
	public void stopTimeoutTimer();
	
	/**
	 * 实现者得到上层模块的超时任务 
	 */
	public void setTimeoutTask(TimerTask task);
	
	/**
	 * 设置任务的时间戳
	 * @param t_stamp 时间戳
	 */
	public void setTimeStamp(int t_stamp);
	
	/**
	 * 取得任务的时间信息 
	 * @return 时间戳
	 */
	public int getTimeStamp();
}
