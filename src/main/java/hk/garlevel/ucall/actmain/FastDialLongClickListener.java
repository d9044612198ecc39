/*
 * A long press on any quick-dial slot opens the activity's fastDialEditor; returning true consumes
 * the press, so the slot's click handler does not also fire.
 */
package hk.garlevel.ucall.actmain;

import android.view.View;

final class FastDialLongClickListener
    implements android.view.View.OnLongClickListener
{

    final FastDialPanel panel;

    FastDialLongClickListener(FastDialPanel fastdialpanel)
    {
        super();
        panel = fastdialpanel;
    }

    public final boolean onLongClick(View view)
    {
        panel.activity.fastDialEditor.show();
        return true;
    }
}
