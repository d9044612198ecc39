/*
 * Toggles which call-log row is expanded: tapping the expanded row collapses it by setting -1, and
 * tapping any other row expands that one before the list is redrawn.
 */
package hk.garlevel.ucall.actmain;

import android.view.View;

final class CallLogItemClickListener
    implements android.view.View.OnClickListener
{

    final CallLogAdapter adapter;
    private final int position;

    CallLogItemClickListener(CallLogAdapter calllogadapter, int i)
    {
        super();
        adapter = calllogadapter;
        position = i;
    }

    public final void onClick(View view)
    {
        if(adapter.activity.expandedPosition == position)
        {
            adapter.activity.expandedPosition = -1;
        } else
        {
            adapter.activity.expandedPosition = position;
        }
        adapter.activity.callLogAdapter.notifyDataSetChanged();
        // Only rows near the end trigger a scroll. Expanding penultimatePosition, for example 8,
        // selects row 8. Expanding lastPosition selects penultimatePosition + 2, here 10.
        if(adapter.activity.expandedPosition == adapter.activity.penultimatePosition)
            adapter.activity.callLogListView.setSelection(adapter.activity.expandedPosition);
        else
        if(adapter.activity.expandedPosition == adapter.activity.lastPosition)
            adapter.activity.callLogListView.setSelection(2 + adapter.activity.penultimatePosition);
    }
}
