/*
 * Opens MySettingsActivity from the dial screen's popup menu, first dismissing menuPopup if it is
 * showing. The intent carries a show_index extra of 1 for the settings screen to read.
 */
package hk.garlevel.ucall.actmain;

import android.content.Intent;
import android.view.View;

import hk.garlevel.ucall.actright.MySettingsActivity;

final class DialSettingsClickListener implements android.view.View.OnClickListener
{

    final DialActivity activity;

    DialSettingsClickListener(DialActivity dialactivity)
    {
        activity = dialactivity;
    }

    public final void onClick(View view)
    {
        if (activity.menuPopup.isShowing())
            activity.menuPopup.dismiss();
        Intent intent = new Intent(activity, MySettingsActivity.class);
        intent.putExtra("show_index", 1);
        activity.startActivity(intent);
    }
}
