/*
 * Holds one dial-list row's type and data, fixed at construction. searchCallLogs and showCallLogs
 * create these rows.
 */
package hk.garlevel.ucall.actmain;

/**
 * A row of the dial screen's list: data is a CallLogRecord when type is 0 and a PhoneContact
 * when type is 1.
 */
final class DialListItem
{

    final int type;
    final Object data;

    DialListItem(int type, Object data)
    {
        this.type = type;
        this.data = data;
    }
}
