package v.Widget.Button.facebook.rebound;

import com.facebook.rebound.SpringLooper;

/**
 * This SpringLooper implementation advances the springs controlled by a SpringSystem
 * based on a manual timing loop.
 */
public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    // The clock restarts at zero on every start.
    mLastTime = 0;
  }

  /**
   * Adds timestep to the clock, e.g. two steps of 16 loop at 16 then 32. Returns false when
   * unbound or stopped, otherwise whether the system is idle.
   */
  public boolean step(long timestep) {
    if (mSpringSystem == null || !mStarted) {
      return false;
    }
    long newTime = mLastTime + timestep;
    mSpringSystem.loop(newTime);
    mLastTime = newTime;
    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
