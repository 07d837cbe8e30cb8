package biz.wellenex.quarterback.util;

/**
 * Adds a stop request to Runnable; run decides where ending is safe.
 */
public interface StoppableRunnable extends Runnable
{
  /**
   * Stop the operation of the Thread running this Runnable.<br>
   * If this Runnable is not run in an execution context then the operation has to be stopped at a safe point
   * in the Thread executing the Runnable.
   * If implemented MUST return immediately and MUST be thread safe.
   */
	void stopGracefully();
}
