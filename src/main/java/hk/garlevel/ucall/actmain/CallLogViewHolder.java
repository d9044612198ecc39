/*
 * Holds the child views of one inflated call-log row. It is stored as the row's tag, so getView
 * and the touch listener reach them without repeated findViewById calls.
 */
package hk.garlevel.ucall.actmain;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CallLogViewHolder
{

    LinearLayout container;
    ImageView icon;
    TextView nameView;
    TextView areaView;
    TextView numberView;
    TextView timeView;
    LinearLayout otherLayout;
    ImageButton callButton;
    ImageButton smsButton;
    ImageButton deleteButton;
    ImageButton addContactButton;
    final CallLogAdapter owner;

    CallLogViewHolder(CallLogAdapter calllogadapter)
    {
        super();
        owner = calllogadapter;
    }
}
