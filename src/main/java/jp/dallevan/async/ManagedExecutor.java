package jp.dallevan.async;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Adds priority submission, a timed wait and cancel/dispose to Executor; this interface fixes no
 * order between cancel and dispose.
 */
public interface ManagedExecutor extends Executor {
    /**
     * Execute a command with priority.
     * @param command Command to run
     * @param priority Priority
     */
    void execute(Runnable command, int priority);

    /**
     * Wait for the queued tasks.
     * @param timeout Timeout value
     * @param unit Timeout unit
     */
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException;

    public void cancel();

    public void dispose();
}
