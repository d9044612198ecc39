/*
 * Opens RateDescActivity from the dial screen's popup menu, first dismissing menuPopup if it is
 * showing so the popup is closed before the new screen starts.
 */
package hk.garlevel.ucall.actmain;

import android.content.Intent;
import android.view.View;

import hk.garlevel.ucall.actright.RateDescActivity;

final class DialRateClickListener
    implements android.view.View.OnClickListener
{

    final DialActivity activity;

    DialRateClickListener(DialActivity dialactivity)
    {
        activity = dialactivity;
    }

    public final void onClick(View view)
    {
        if (activity.menuPopup.isShowing())
            activity.menuPopup.dismiss();
        Intent intent = new Intent(activity, RateDescActivity.class);
        activity.startActivity(intent);
    }
}
