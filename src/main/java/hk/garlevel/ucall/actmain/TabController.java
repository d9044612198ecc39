/*
 * Switches the dial screen between its call-log panel and its fast-dial panel. One listener serves
 * both tabs; the call-log tab is recognised by identity, and any other view counts as tab 1. The
 * chosen index starts at 0 before any tap and is kept for getCurrentIndex.
 */
package hk.garlevel.ucall.actmain;

import android.view.View;

import hk.garlevel.ydsqb.R;

/**
 * The dial screen's two tabs: 0 shows the call log list, 1 the fast-dial panel.
 */
final class TabController
    implements android.view.View.OnClickListener
{

    final DialActivity activity;
    private final View callLogTab;
    private int currentIndex;

    TabController(DialActivity dialactivity)
    {
        activity = dialactivity;
        callLogTab = activity.findViewById(R.id.tab_calllog);
        callLogTab.setOnClickListener(this);
        activity.findViewById(R.id.tab_fastdial).setOnClickListener(this);
    }

    final int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Shows the tapped tab's panel; going back to tab 0 sends 100 so the list is redrawn.
     */
    public final void onClick(View view)
    {
        currentIndex = view == callLogTab ? 0 : 1;
        activity.callLogPanel.setVisibility(currentIndex == 0 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.dial_panelist_fast).setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
        // Sent even when tab 0 was already showing, and skipped once the dial screen has been
        // destroyed.
        if (currentIndex == 0 && DialActivity.mainHandler != null)
            DialActivity.mainHandler.sendEmptyMessage(100);
    }
}
