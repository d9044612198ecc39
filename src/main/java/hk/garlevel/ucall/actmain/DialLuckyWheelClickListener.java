/*
 * Handles the menu popup's lucky-wheel item. DialActivity attaches it in onCreate, and a tap
 * closes the popup and then opens the lucky-wheel screen from the dial screen.
 */
package hk.garlevel.ucall.actmain;

import android.content.Intent;
import android.view.View;

import hk.garlevel.ucall.luckywheel.LuckyWheelActivity;

final class DialLuckyWheelClickListener
    implements android.view.View.OnClickListener
{

    final DialActivity activity;

    DialLuckyWheelClickListener(DialActivity dialactivity)
    {
        activity = dialactivity;
    }

    /**
     * Follows the settings item: the popup is closed if showing, then LuckyWheelActivity starts
     * with no extras.
     */
    public final void onClick(View view)
    {
        if (activity.menuPopup.isShowing())
            activity.menuPopup.dismiss();
        activity.startActivity(new Intent(activity, LuckyWheelActivity.class));
    }
}
