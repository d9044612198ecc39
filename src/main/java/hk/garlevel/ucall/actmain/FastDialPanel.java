/*
 * Drives nine quick-dial slots on the dial screen. Each slot is a view with name and number texts,
 * plus a separate op key icon that shows add or delete. bindFastDialButtons attaches the handlers
 * and calls refreshFastDials, which loads entries from FastDialStore into fastContacts and paints
 * the slots. Clicking a slot copies its stored number into the activity's input box, or starts
 * adding a contact when the slot has no entry. Clicking an op key removes that slot's entry, saves
 * the list and clears the slot, or also starts adding when the slot is empty. getFastDialNumber
 * resolves input such as "#3" from the same cached list.
 */
package hk.garlevel.ucall.actmain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.garlevel.ucall.data.FastDialEntry;
import hk.garlevel.ucall.data.FastDialStore;
import hk.garlevel.ydsqb.R;

import java.util.Iterator;
import java.util.List;

public final class FastDialPanel
    implements android.view.View.OnClickListener
{

    final DialActivity activity;
    /**
     * Slot positions are 1-based. Position p uses fastDialIds[p - 1] and the op key at
     * fastOpKeyIds[p - 1].
     */
    int fastDialIds[];
    int fastOpKeyIds[];
    /**
     * Holds the FastDialEntry list from the last FastDialStore.load(). It is null until
     * refreshFastDials runs, and removeFastContact edits it in place.
     */
    List fastContacts;

    public FastDialPanel(DialActivity dialActivity)
    {
        super();
        activity = dialActivity;
        int ids[] = {
            R.id.fastdial_1, R.id.fastdial_2, R.id.fastdial_3, R.id.fastdial_4, R.id.fastdial_5, R.id.fastdial_6, R.id.fastdial_7, R.id.fastdial_8, R.id.fastdial_9
        };
        fastDialIds = ids;
        ids = (new int[] {
            R.id.fastopkey_1, R.id.fastopkey_2, R.id.fastopkey_3, R.id.fastopkey_4, R.id.fastopkey_5, R.id.fastopkey_6, R.id.fastopkey_7, R.id.fastopkey_8, R.id.fastopkey_9
        });
        fastOpKeyIds = ids;
        fastContacts = null;
    }

    private void clearFastSlot(int index)
    {
        // Indexes outside 1..9 return without touching any view; for example, 0 and 10 are both
        // ignored.
        if(index <= 0 || index > fastDialIds.length)
            return;
        View view = activity.findViewById(fastDialIds[index - 1]);
        if(view != null)
        {
            TextView textview = (TextView)view.findViewById(R.id.txt_name);
            TextView textview1 = (TextView)view.findViewById(R.id.txt_tel);
            ImageView imageview = (ImageView)activity.findViewById(fastOpKeyIds[index - 1]);
            textview.setText("");
            textview1.setText("");
            // The op key goes back to the add drawable, marking the slot as empty.
            imageview.setBackgroundResource(R.drawable.add);
        }
    }

    final void refreshFastDials()
    {
        fastContacts = FastDialStore.load();
        // A missing or empty list clears all nine slots.
        if(fastContacts == null || fastContacts.size() == 0)
        {
            for(int i = 1; i <= fastDialIds.length; i++)
                clearFastSlot(i);

        } else
        {
            // Only slots that have an entry are written. With a non-empty list the clearing loop
            // is skipped, so slots without an entry keep what they showed before.
            for(Iterator iterator = fastContacts.iterator(); iterator.hasNext();)
            {
            	FastDialEntry fastdialentry = (FastDialEntry)iterator.next();
                // Null entries and positions outside 1..9 are skipped.
                if(fastdialentry != null && fastdialentry.position > 0 && fastdialentry.position <= fastDialIds.length)
                {
                    View view = activity.findViewById(fastDialIds[fastdialentry.position - 1]);
                    if(view != null)
                    {
                        TextView textview = (TextView)view.findViewById(R.id.txt_name);
                        TextView textview1 = (TextView)view.findViewById(R.id.txt_tel);
                        ImageView imageview = (ImageView)activity.findViewById(fastOpKeyIds[fastdialentry.position - 1]);
                        // When the name is empty, both text views show the number.
                        if(fastdialentry.name == null || fastdialentry.name.length() == 0)
                            textview.setText(fastdialentry.number);
                        else
                            textview.setText(fastdialentry.name);
                        textview1.setText(fastdialentry.number);
                        imageview.setBackgroundResource(R.drawable.delete);
                    }
                }
            }

        }
    }

    private void fillFastDialNumber(int index)
    {
        boolean flag;
        flag = false;
        // With no entries loaded, any slot click starts adding a contact for that slot.
        if(fastContacts == null || fastContacts.size() == 0)
        {
            startAddFastContact(index);
        } else
        {
            int i = 0;
            // A linear search that stops at the first entry whose position equals index, so if
            // positions repeat, the first match wins.
            do
            {
                if(i >= fastContacts.size())
                    break;
                if(((FastDialEntry)fastContacts.get(i)).position == index)
                {
                    flag = true;
                    // The trimmed number becomes activity.inputNumber and the cursor moves to its
                    // end. Nothing is dialled here.
                    String s = ((FastDialEntry)fastContacts.get(i)).number.trim();
                    activity.inputNumber = s;
                    activity.numberEdit.setText(activity.inputNumber);
                    activity.numberEdit.setSelection(activity.inputNumber.length());
                    break;
                }
                i++;
            } while(true);
            if(!flag)
                startAddFastContact(index);
        }
    }

    private void removeFastContact(int index)
    {
        boolean flag;
        flag = false;
        if(fastContacts == null || fastContacts.size() == 0)
        {
            startAddFastContact(index);
        } else
        {
            int i = 0;
            do
            {
                if(i >= fastContacts.size())
                    break;
                if(((FastDialEntry)fastContacts.get(i)).position == index)
                {
                    flag = true;
                    // The entry is dropped from the cached list, the whole list is saved back, and
                    // the slot is cleared. Other entries keep their positions.
                    fastContacts.remove(i);
                    FastDialStore.save(fastContacts);
                    clearFastSlot(index);
                    break;
                }
                i++;
            } while(true);
            // When no entry matches, the op key acts as an add button for that slot.
            if(!flag)
                startAddFastContact(index);
        }
    }

    private void startAddFastContact(int index)
    {
        activity.startAddFastContact(index, false);
    }

    public final String getFastDialNumber(String s)
    {
    	FastDialEntry fastdialentry;
        // Accepts only two-character input that starts with '#', and only after the list is
        // loaded. For example, "#5" returns the number of the first entry at position 5. "#12",
        // "5" and a null input return null, as does a slot with no entry.
        if(s != null && s.startsWith("#") && s.length() == 2 && fastContacts != null)
        {
            int i = fastContacts.size();
            try
            {
                if(i > 0)
                {
                	// The character after '#' must be a digit. Otherwise parseInt throws, the
                	// catch below swallows it, and the method returns null.
                	int j = Integer.parseInt(s.substring(1, 2));
                	String s1;
                    for(Iterator iterator = fastContacts.iterator(); iterator.hasNext();)
                    {
                        fastdialentry = (FastDialEntry)iterator.next();
                        if(fastdialentry.position != j)
                            continue;
                        s1 = fastdialentry.number;
                        return s1;
                    }
                }
            } catch(Exception exception) { }
        }
        return null;
    }

    public final void bindFastDialButtons()
    {
        int ids[] = fastDialIds;
        int i = ids.length;
        for(int j = 0; j < i; j++)
        {
            int k = ids[j];
            activity.findViewById(k).setOnClickListener(this);
            // Every slot gets its own long-click listener, and each of them opens the same editor.
            activity.findViewById(k).setOnLongClickListener(new FastDialLongClickListener(this));
        }

        ids = fastOpKeyIds;
        i = ids.length;
        for(int l = 0; l < i; l++)
        {
            int i1 = ids[l];
            activity.findViewById(i1).setOnClickListener(this);
        }

        // Runs last so the slots are loaded and painted once all handlers are in place.
        refreshFastDials();
    }

    /**
     * Each fastdial_N id fills from slot N, and each fastopkey_N id removes slot N, for N from 1
     * to 9. Other ids do nothing.
     */
    public final void onClick(View view)
    {
        switch(view.getId())
        {
   	 case R.id.fastdial_1:
   		 fillFastDialNumber(1);
   		 break;
   	 case R.id.fastopkey_1:
   		 removeFastContact(1);
   		 break;
   	 case R.id.fastdial_2:
   		 fillFastDialNumber(2);
   		 break;
   	 case R.id.fastopkey_2:
   		 removeFastContact(2);
   		 break;
   	 case R.id.fastdial_3:
   		 fillFastDialNumber(3);
   		 break;
   	 case R.id.fastopkey_3:
   		 removeFastContact(3);
   		 break;
   	 case R.id.fastdial_4:
   		 fillFastDialNumber(4);
   		 break;
   	 case R.id.fastopkey_4:
   		 removeFastContact(4);
   		 break;
   	 case R.id.fastdial_5:
   		 fillFastDialNumber(5);
   		 break;
   	 case R.id.fastopkey_5:
   		 removeFastContact(5);
   		 break;
   	 case R.id.fastdial_6:
   		 fillFastDialNumber(6);
   		 break;
   	 case R.id.fastopkey_6:
   		 removeFastContact(6);
   		 break;
   	 case R.id.fastdial_7:
   		 fillFastDialNumber(7);
   		 break;
   	 case R.id.fastopkey_7:
   		 removeFastContact(7);
   		 break;
   	 case R.id.fastdial_8:
   		 fillFastDialNumber(8);
   		 break;
   	 case R.id.fastopkey_8:
   		 removeFastContact(8);
   		 break;
   	 case R.id.fastdial_9:
   		 fillFastDialNumber(9);
   		 break;
   	 case R.id.fastopkey_9:
   		 removeFastContact(9);
   			 break;
   	 }
    }
}
