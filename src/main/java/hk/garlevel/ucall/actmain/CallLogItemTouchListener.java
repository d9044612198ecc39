/*
 * Gives a call-log row pressed feedback. On ACTION_DOWN all four texts turn white and the
 * container takes ttuGreenColor. On ACTION_UP or ACTION_CANCEL the colours getView would assign
 * are restored from the adapter's shared colour fields. The background goes back to selected or
 * normal depending on whether the row is expanded. The row index comes from the container's tag,
 * which getView sets on each bind.
 */
package hk.garlevel.ucall.actmain;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import hk.garlevel.ucall.data.CallLogRecord;

final class CallLogItemTouchListener
    implements android.view.View.OnTouchListener
{

    final CallLogAdapter adapter;
    private final CallLogViewHolder holder;

    CallLogItemTouchListener(CallLogAdapter calllogadapter, CallLogViewHolder calllogviewholder)
    {
        super();
        adapter = calllogadapter;
        holder = calllogviewholder;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        int i = motionevent.getAction();
        // Other actions, such as ACTION_MOVE, leave the colours unchanged.
        if(i == MotionEvent.ACTION_DOWN)
        {
            holder.nameView.setTextColor(Color.WHITE);
            holder.numberView.setTextColor(Color.WHITE);
            holder.areaView.setTextColor(Color.WHITE);
            holder.timeView.setTextColor(Color.WHITE);
            holder.container.setBackgroundColor(adapter.ttuGreenColor);
        } else
        if(i == MotionEvent.ACTION_CANCEL || i == MotionEvent.ACTION_UP)
        {
            Integer integer = (Integer)view.getTag();
            DialListItem item = adapter.activity.listItems.get(integer);
            // This mirrors the type mapping in getView. Area and time are reset to textColor here
            // too, because the press turned them white and getView never sets their colour. For
            // example, a type 3 row returns to missedColor for name and number.
            if(item.type == 0)
                switch(((CallLogRecord)item.data).getType())
                {
                case 1:
                    holder.nameView.setTextColor(adapter.darkTextColor);
                    holder.numberView.setTextColor(adapter.textColor);
                    holder.areaView.setTextColor(adapter.textColor);
                    holder.timeView.setTextColor(adapter.textColor);
                    break;

                case 3:
                    holder.nameView.setTextColor(adapter.missedColor);
                    holder.numberView.setTextColor(adapter.missedColor);
                    holder.areaView.setTextColor(adapter.textColor);
                    holder.timeView.setTextColor(adapter.textColor);
                    break;

                default:
                    holder.nameView.setTextColor(adapter.darkTextColor);
                    holder.numberView.setTextColor(adapter.textColor);
                    holder.areaView.setTextColor(adapter.textColor);
                    holder.timeView.setTextColor(adapter.textColor);
                    break;
                }
            else
            {
                holder.nameView.setTextColor(adapter.darkTextColor);
                holder.numberView.setTextColor(adapter.textColor);
                holder.areaView.setTextColor(adapter.textColor);
                holder.timeView.setTextColor(adapter.textColor);
            }
            // The expanded row returns to selectedBgColor and every other row to normalBgColor,
            // matching getView.
            holder.container.setBackgroundColor(adapter.activity.expandedPosition != integer.intValue() ? adapter.normalBgColor : adapter.selectedBgColor);
        }
        // Returning false leaves the event unconsumed, so the container's click listener still
        // fires and toggles expansion.
        return false;
    }
}
