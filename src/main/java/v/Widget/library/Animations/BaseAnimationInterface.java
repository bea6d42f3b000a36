/*
 * Declares hooks that take the current slide view as it leaves and the next one as it appears.
 */
package v.Widget.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
	public void onPrepareCurrentItemLeaveScreen(View current);

    public void onCurrentItemDisappear(View current);

    public void onPrepareNextItemShowInScreen(View next);

    public void onNextItemAppear(View next);
}
