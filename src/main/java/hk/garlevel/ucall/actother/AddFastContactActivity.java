/*
 * Edits one fast-dial slot. onCreate reads the slot number and the fromDial flag from the Intent
 * and adds the slot to the title. onSave writes the name and number through FastDialStore by
 * loading the whole list, dropping any entry for the same slot and appending the new one, so a
 * slot holds at most one entry. The dial screen learns of the change through message 108, which
 * carries the slot, the flag and the number.
 */
package hk.garlevel.ucall.actother;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import hk.garlevel.ucall.actmain.DialActivity;
import hk.garlevel.ucall.data.FastDialEntry;
import hk.garlevel.ucall.data.FastDialStore;
import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

import java.util.Iterator;
import java.util.List;

/**
 * Fills fast-dial slot "position" with a name and number. fast_fromdial is true when the dial
 * screen opened it for a "#N" typed on an empty slot.
 */
public final class AddFastContactActivity extends Activity
{

    EditText nameEdit;
    EditText numberEdit;
    int position;
    boolean fromDial;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_fast_contact);
        nameEdit = (EditText)findViewById(R.id.et_name);
        numberEdit = (EditText)findViewById(R.id.et_number);
        // Defaults to 0 when the extra is missing. DialActivity always passes a value from 1 to 9.
        position = getIntent().getIntExtra("position", 0);
        fromDial = getIntent().getBooleanExtra("fast_fromdial", false);
        setTitle(getTitle() + " #" + position);
    }

    /**
     * Replaces the slot's entry, saves the list and tells the dial screen with message 108.
     */
    public void onSave(View view)
    {
        String number = numberEdit.getText().toString().trim();
        // An empty number keeps the screen open with a toast. An empty name is allowed and is
        // saved as "".
        if (number.length() == 0)
        {
            AlertDialogs.showToast(this, "请输入号码", 0);
            return;
        }
        List<FastDialEntry> list = FastDialStore.load();
        // Removes every entry for this slot, so duplicates already in storage are cleared as well.
        for (Iterator<FastDialEntry> it = list.iterator(); it.hasNext();)
            if (it.next().position == position)
                it.remove();
        list.add(new FastDialEntry(position, nameEdit.getText().toString().trim(), number));
        FastDialStore.save(list);
        if (DialActivity.mainHandler != null)
            Message.obtain(DialActivity.mainHandler, 108, position, fromDial ? 1 : 0, number).sendToTarget();
        finish();
    }
}
