/*
 * Immutable value for one call-log row. CallLogDao.load builds it, DialListItem rows wrap it, and
 * every field is set once in the constructor.
 */
package hk.garlevel.ucall.data;

/**
 * One row of the phone's call log. type is as in CallLog.Calls: 1 incoming, 2 outgoing, 3 missed.
 */
public final class CallLogRecord
{

    private final long id;
    private final String number;
    private final String name;
    /**
     * Boxed milliseconds since the epoch, as CallLog.Calls.DATE stores them.
     */
    private final Long date;
    private final int type;

    public CallLogRecord(long id, String number, String name, Long date, int type)
    {
        this.id = id;
        this.number = number;
        this.name = name;
        this.date = date;
        this.type = type;
    }

    public final long getId()
    {
        return id;
    }

    public final String getNumber()
    {
        return number;
    }

    public final String getName()
    {
        return name;
    }

    public final Long getDate()
    {
        return date;
    }

    public final int getType()
    {
        return type;
    }
}
