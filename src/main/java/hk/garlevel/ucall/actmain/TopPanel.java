/*
 * Shows the Session's balance at the top of the dial screen and handles taps on it. The balance
 * view and the menu button share one listener and are told apart by identity. The constructor
 * calls refresh once, so the label is set before any server reply. DialActivity.refreshViews calls
 * it again later.
 */
package hk.garlevel.ucall.actmain;

import android.view.View;
import android.widget.TextView;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ydsqb.R;

/**
 * The dial screen's top panel: the account's balance, which a tap asks for again (101), and the
 * menu button, which opens the menu popup.
 */
final class TopPanel
    implements android.view.View.OnClickListener
{

    final DialActivity activity;
    private final TextView balanceView;

    TopPanel(DialActivity dialactivity)
    {
        activity = dialactivity;
        balanceView = (TextView)activity.findViewById(R.id.tv_balance);
        balanceView.setOnClickListener(this);
        activity.findViewById(R.id.btn_menu).setOnClickListener(this);
        refresh();
    }

    final void refresh()
    {
        String balance = UCallApplication.getInstance().getSession().getBalance();
        // A null balance shows "--" with no unit; otherwise the unit follows the value, so "12.5"
        // becomes "12.5元".
        balanceView.setText("余额：" + (balance == null ? "--" : balance + "元"));
    }

    public final void onClick(View view)
    {
        if (view != balanceView)
            activity.menuPopup.showAsDropDown(view);
        else if (DialActivity.mainHandler != null)
            DialActivity.mainHandler.sendEmptyMessage(101);
    }
}
