package v.Widget.Button.facebook.rebound;

import com.facebook.rebound.Spring;

/**
 * The SpringListener interface enumerates the callback methods for the
 * Spring.
 *
 */
public interface SpringListener {

  /**
   * Called when the spring is updated.
   */
  public void onSpringUpdate(Spring spring);

  /**
   * Called when the spring is activated.
   */
  public void onSpringActivate(Spring spring);

  /**
   * Called when the end state of the spring changes.
   */
  public void onSpringEndStateChange(Spring spring);

  /**
   * Called when the spring comes to rest.
   */
  public void onSpringAtRest(Spring spring);
}
