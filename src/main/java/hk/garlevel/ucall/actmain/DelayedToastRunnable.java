/*
 * When run, shows a toast with a fixed message on the handler's activity; DialHandler posts it one
 * second after a quick-dial update.
 */
package hk.garlevel.ucall.actmain;

import hk.garlevel.ucall.view.AlertDialogs;

final class DelayedToastRunnable implements Runnable
{

    final DialHandler handler;
    private final String message;

    DelayedToastRunnable(DialHandler dialhandler, String s)
    {
        super();
        handler = dialhandler;
        message = s;
    }

    public final void run()
    {
    	AlertDialogs.showToast(handler.activity, message, 1);
    }
}
