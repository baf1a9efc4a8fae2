/*
 * Builds a ThreadPoolExecutor whose queue is a PriorityBlockingQueue. Each command is wrapped in a
 * PriorityTask that carries its priority and a sequence number, so queued work runs by priority
 * and in first-in order among equals. Priority orders only queued work: while fewer than n threads
 * exist, a new command starts at once. PriorityExecutor counts pending commands, queued or
 * running, for await, tracks running threads for cancel, and shuts the pool down on dispose.
 */
package jp.dallevan.async;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes ManagedExecutors.
 */
public class ManagedExecutors {

	/**
	 * A pool of n threads that runs queued commands by priority, higher first and in order of
	 * submission among equals. Idle threads end after a second.
	 */
	public static ManagedExecutor newFixedThreadPool(int n) {
		return new PriorityExecutor(n);
	}

	/**
	 * This is the queue element: compareTo puts higher priority first and the lower sequence
	 * number first among equal priorities, and run simply calls the command.
	 */
	private static class PriorityTask implements Runnable, Comparable<PriorityTask> {
		private final Runnable mCommand;
		private final int mPriority;
		private final long mSeq;

		PriorityTask(Runnable command, int priority, long seq) {
			mCommand = command;
			mPriority = priority;
			mSeq = seq;
		}

		@Override
		public void run() {
			mCommand.run();
		}

		@Override
		public int compareTo(PriorityTask other) {
			if (mPriority != other.mPriority) {
				// For priorities 5 and 1, the task with 5 returns -1 and so sorts ahead of the
				// other.
				return mPriority > other.mPriority ? -1 : 1;
			}
			// getAndIncrement gives each task a distinct sequence number, so the result is 0 only
			// when a task is compared with itself.
			return mSeq < other.mSeq ? -1 : (mSeq == other.mSeq ? 0 : 1);
		}
	}

	private static class PriorityExecutor extends ThreadPoolExecutor implements ManagedExecutor {
		private final AtomicLong mSeq = new AtomicLong();
		private final AtomicLong mPending = new AtomicLong();
		private final Set<Thread> mRunning = new HashSet<Thread>();

		PriorityExecutor(int n) {
			// Core and maximum size are both n, and the queue is unbounded, so the pool never
			// grows past n and never rejects work for lack of room.
			super(n, n, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
			// Letting core threads time out means a pool that stays idle for a second holds no
			// threads.
			allowCoreThreadTimeOut(true);
		}

		@Override
		public void execute(Runnable command) {
			execute(command, 0);
		}

		@Override
		public void execute(Runnable command, int priority) {
			// The count is raised before submitting, so await cannot see zero while a task is
			// still on its way into the queue. The count is lowered again if execute throws, for
			// example after dispose.
			mPending.incrementAndGet();
			try {
				super.execute(new PriorityTask(command, priority, mSeq.getAndIncrement()));
			} catch (RuntimeException e) {
				mPending.decrementAndGet();
				throw e;
			}
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			synchronized (mRunning) {
				// beforeExecute runs on the worker thread t, just before the task starts.
				mRunning.add(t);
			}
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			synchronized (mRunning) {
				mRunning.remove(Thread.currentThread());
			}
			// afterExecute runs even when the command threw, so the pending count still goes down
			// for that task.
			mPending.decrementAndGet();
		}

		/** Waits until nothing is queued or running; false when the timeout came first. */
		@Override
		public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
			// Sets a deadline and polls every 10 ms. With a 1-second timeout and work still
			// pending, it returns false after about 1 second.
			long end = System.nanoTime() + unit.toNanos(timeout);
			while (mPending.get() > 0) {
				if (System.nanoTime() >= end) {
					return false;
				}
				Thread.sleep(10);
			}
			return true;
		}

		/** Drops the queued commands and interrupts the running ones; the pool stays usable. */
		@Override
		public void cancel() {
			// Tasks drained from the queue never run, so afterExecute never lowers the count for
			// them; the drained number is subtracted here instead.
			mPending.addAndGet(-getQueue().drainTo(new ArrayList<Runnable>()));
			synchronized (mRunning) {
				for (Thread t : mRunning) {
					// An interrupt only signals the thread. A command that ignores it keeps
					// running and stays counted as pending until it finishes.
					t.interrupt();
				}
			}
		}

		@Override
		public void dispose() {
			// shutdownNow returns the queued tasks that never started, and their number is taken
			// off the pending count. After this, execute rejects any new command.
			mPending.addAndGet(-shutdownNow().size());
		}
	}
}
