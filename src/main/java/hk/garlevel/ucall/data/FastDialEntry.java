/*
 * Mutable holder for one fast-dial slot. FastDialStore.load and AddFastContactActivity create it,
 * and FastDialStore.save writes it back as JSON.
 */
package hk.garlevel.ucall.data;

/**
 * A fast-dial slot: position 1 to 9, the name shown on its tile and the number it dials.
 */
public final class FastDialEntry
{

    public int position;
    public String name;
    public String number;

    public FastDialEntry(int position, String name, String number)
    {
        this.position = position;
        this.name = name;
        this.number = number;
    }
}
