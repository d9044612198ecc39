/*
 * Keeps the process-wide application object and its one Session, so code without a Context can
 * reach resources, system services and the signed-in account. onCreate stores the instance and
 * then builds the Session from the account string resource, so getInstance() returns null until
 * the application has been created. The Session's balance is written by a worker thread in the
 * dial screen and read on the main thread. That is why balance and pending are volatile.
 */
package hk.garlevel.ucall;

import android.app.Application;

import hk.garlevel.ydsqb.R;

/**
 * The application. Static helpers that take no Context reach the app through getInstance().
 */
public final class UCallApplication extends Application
{

    private static UCallApplication instance;
    private Session session;

    public static UCallApplication getInstance()
    {
        return instance;
    }

    public void onCreate()
    {
        super.onCreate();
        // Stored before the Session is built, so the Session is never visible without a live
        // instance behind it.
        instance = this;
        session = new Session(getString(R.string.account));
    }

    public final Session getSession()
    {
        return session;
    }

    /**
     * The signed-in account, its last known balance (null until the server has answered) and
     * whether a call made since then may have changed it.
     */
    public static final class Session
    {

        private final String account;
        /**
         * Null until the first balance reply with code 0, and TopPanel shows "--" while it is
         * null.
         */
        private volatile String balance;
        /**
         * CallHelper.dial sets this true after every call. DialActivity.onStart sends message 102
         * when it finds it set.
         */
        private volatile boolean pending;

        Session(String account)
        {
            this.account = account;
        }

        public final String getAccount()
        {
            return account;
        }

        public final String getBalance()
        {
            return balance;
        }

        public final void setBalance(String balance)
        {
            this.balance = balance;
        }

        public final boolean isPending()
        {
            return pending;
        }

        public final void setPending(boolean pending)
        {
            this.pending = pending;
        }
    }
}
