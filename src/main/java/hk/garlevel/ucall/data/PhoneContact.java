/*
 * Immutable name and number for one contact phone number. ContactUtil.loadContacts builds it and
 * never leaves the name null.
 */
package hk.garlevel.ucall.data;

public final class PhoneContact
{

    private final String name;
    private final String number;

    public PhoneContact(String name, String number)
    {
        this.name = name;
        this.number = number;
    }

    public final String getName()
    {
        return name;
    }

    public final String getNumber()
    {
        return number;
    }
}
