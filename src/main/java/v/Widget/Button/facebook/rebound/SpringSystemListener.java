package v.Widget.Button.facebook.rebound;

import com.facebook.rebound.BaseSpringSystem;

/**
 * A listener to be notified in changes to the spring system as it begins or ends a looping run.
 */
public interface SpringSystemListener {

  /**
   * This method is called before the spring loop executes a run step.
   */
  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * This method is called after the spring loop executes a run step.
   */
  public void onAfterIntegrate(BaseSpringSystem springSystem);
}
