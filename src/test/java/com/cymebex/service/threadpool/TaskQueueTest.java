/*
 * Runs TaskQueue with one worker and a Task implementation whose runTask blocks on a release latch
 * that the test shares among its tasks, so the queue's timeout timer can fire while a task is
 * still queued. Task adds each onTaskResponse code to a blocking queue and marks start and end
 * with latches. Its startTimeoutTimer can wait for the task to end before scheduling, which mimics
 * a task that finishes before its timer is set. Every timeout task runs on one static daemon
 * Timer, so a pending timer does not keep the JVM alive.
 */
package com.cymebex.service.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskQueueTest {

	private static final Timer TIMER = new Timer(true);

	private static class Task implements TaskObject {
		final LinkedBlockingQueue<Integer> responses = new LinkedBlockingQueue<>();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Counting this latch down once lets every runTask blocked on it go on.
		 */
		final CountDownLatch release;
		/**
		 * A negative value first waits up to 200 ms for done and then schedules after the absolute
		 * value. For example, -5000 waits for done and schedules after 5000 ms.
		 */
		final long timeout;
		TimerTask timeoutTask;

		Task(long timeout, CountDownLatch release) {
			this.timeout = timeout;
			this.release = release;
		}

		public void runTask() throws InterruptedException {
			started.countDown();
			release.await();
			// Cancelling here keeps the timeout from firing for tasks that do run, which is why
			// blocker ends with no response.
			stopTimeoutTimer();
			done.countDown();
		}

		public void onCancelTask() {
		}

		public void onTaskResponse(int response) {
			responses.add(response);
		}

		public void startTimeoutTimer() {
			try {
				// For a non-negative timeout the wait is 0 ms, so it returns at once.
				done.await(timeout < 0 ? 200 : 0, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
			// Timer.schedule throws IllegalStateException for a TimerTask that is already
			// cancelled. That is the state runTask leaves when it ends first, as taskEndingAtOnce
			// sets up.
			TIMER.schedule(timeoutTask, Math.abs(timeout));
		}

		public void stopTimeoutTimer() {
			timeoutTask.cancel();
		}

		public void setTimeoutTask(TimerTask task) {
			timeoutTask = task;
		}

		public void setTimeStamp(int t) {
		}

		public int getTimeStamp() {
			return 0;
		}
	}

	/** A task whose timeout passes while it waits answers TIMEOUT_ONRUN and never runs. */
	@Test
	public void timeoutInTheQueue() throws Exception {
		TaskQueue q = new TaskQueue(1);
		CountDownLatch release = new CountDownLatch(1);
		// blocker holds the only worker, so waiting stays queued until its 100 ms timeout passes.
		Task blocker = new Task(5000, release);
		Task waiting = new Task(100, release);
		Task after = new Task(5000, release);
		q.addTask(blocker);
		assertTrue(blocker.started.await(5, TimeUnit.SECONDS));
		q.addTask(waiting);
		assertEquals(TaskObject.RESPONSE_TIMEOUT_ONRUN, (int) waiting.responses.poll(5, TimeUnit.SECONDS));
		q.addTask(after);
		release.countDown();
		assertTrue(after.done.await(5, TimeUnit.SECONDS));
		// A count still at 1 shows that waiting's runTask never started.
		assertEquals(1, waiting.started.getCount());
		assertTrue(blocker.responses.isEmpty());
	}

	/** A task that ends before addTask would start its timer queues without an error. */
	@Test
	public void taskEndingAtOnce() throws Exception {
		// A latch already at zero lets runTask end at once, while the negative timeout makes
		// startTimeoutTimer wait for done before it schedules.
		Task quick = new Task(-5000, new CountDownLatch(0));
		new TaskQueue(1).addTask(quick);
		assertTrue(quick.done.await(5, TimeUnit.SECONDS));
	}
}
