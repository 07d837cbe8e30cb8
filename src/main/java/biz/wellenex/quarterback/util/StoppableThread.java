package biz.wellenex.quarterback.util;

/**
 * A Thread of which the execution can be stopped by calling
 * {@link #stopGracefully()}.<br>
 * The running method may query {@link #shouldBeStopped()} and then, if this
 * returns {@code true}, end its work.
 */
public class StoppableThread extends Thread
{
  /**
   * Volatile so a stop request set by another thread is seen by the running thread without
   * locking.
   */
  protected volatile boolean shouldbestopped = false;

  /**
   * Read by the thread calling stopGracefully() and not volatile, so a value set from another
   * thread has no visibility guarantee.
   */
  private boolean interruptonstop = false;

  public StoppableThread()
  {
    super();
  }

  public StoppableThread(Runnable target)
  {
    super(target);
  }

  public StoppableThread(String name)
  {
    super(name);
  }

  public StoppableThread(Runnable target, String name)
  {
    super(target, name);
  }

  /**
   * Set whether the running operation should be interrupted by
   * {@link #interrupt()} when {@link #stopGracefully()} is called.
   *
   * @param interruptonstop {@code true}:
   * {@link #stopGracefully()} interrupts the operation.<br>
   * {@code false}(the default): {@link #interrupt()} is not called and the
   * operation that otherwise blocked the operation must be otherwise abandoned
   * and the thread must terminate as soon as possible.
   */
  public void setInterruptOnStop(boolean interruptonstop)
  {
    this.interruptonstop = interruptonstop;
  }

  public boolean isInterruptOnStop()
  {
    return this.interruptonstop;
  }

  protected static class StopException extends RuntimeException
  {
    public StopException(){}
  };

  /**
   * Returns whether {@link #stopGracefully()} has been called.<br>
   * This flag will not be reset when the execution of {@link #run()} ends
   * regardless of whether gracefully or not.
   *
   * @return Whether
   * {@link #stopGracefully()} has been called, regardless of whether the calling
   * of {@link #stopGracefully()} caused an exception to be thrown.
   */
  public boolean shouldBeStopped()
  {
    // Never reset, so it stays true after run() ends.
    return shouldbestopped;
  }

  /**
   * Set the signal that the runner of {@link #run()} should stop it's execution
   * gracefully at as soon as the runner calls {@link #shouldBeStopped()} and
   * finds the value {@code true}.<br>
   * The flag {@code interruptonstop} specifies whether the runner of
   * {@link #run()} should be interrupted if blocked.<br>
   * If {@code interruptonstop} is true then the runner of {@link #run()} must
   * expect an {@link InterruptedException} to be thrown at any time.
   */
  public void stopGracefully()
  {
    // A repeated call returns here without interrupting again.
    if(shouldbestopped) {
      return;
    }
    // Set before interrupting, so a thread woken by the interrupt already sees shouldBeStopped()
    // as true.
    shouldbestopped = true;
    if(interruptonstop) {
      interrupt();
    }
  }

} // end class StoppableThread
