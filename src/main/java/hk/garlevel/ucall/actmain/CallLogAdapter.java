/*
 * Feeds the dial screen's list from activity.listItems, where each entry wraps either a
 * CallLogRecord (type 0) or a PhoneContact (any other type). getView inflates or reuses a row and
 * fills its name, number and area. Call-log rows also get a time and a type icon. The action strip
 * is shown only on the row whose index equals activity.expandedPosition. Each bind gives the row
 * container a fresh click listener, which toggles expansion, and a touch listener, which recolours
 * the row while pressed. The four action buttons carry the row index as their tag and share this
 * adapter's onClick, which reads the index back to call, text, delete or add the number. Colours
 * are resolved once in the constructor and shared with the touch listener.
 */
package hk.garlevel.ucall.actmain;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.garlevel.ucall.core.util.CallHelper;
import hk.garlevel.ucall.data.CallLogDao;
import hk.garlevel.ucall.data.CallLogRecord;
import hk.garlevel.ucall.data.PhoneContact;
import hk.garlevel.ucall.contact.ContactUtil;
import hk.garlevel.ucall.view.AlertDialogs;
import hk.garlevel.ydsqb.R;

import com.hk.location.PhoneAreaLookup;

import java.text.SimpleDateFormat;
import java.util.Date;

final class CallLogAdapter extends BaseAdapter
    implements android.view.View.OnClickListener
{

    /**
     * Colours are read from resources once, in the constructor. CallLogItemTouchListener reads
     * these fields directly to restore a row after a press.
     */
    int missedColor;
    int textColor;
    int darkTextColor;
    int normalBgColor;
    int selectedBgColor;
    int ttuGreenColor;
    final DialActivity activity;
	/**
	 * Drawable id for the current call-log row. Every branch of the call-type switch in getView
	 * sets it before getDrawable uses it.
	 */
	private int iconResId;

    public CallLogAdapter(DialActivity context)
    {
        super();
        // These zeros are overwritten just below by the colours read from the activity's
        // resources.
        this.missedColor = 0;
        this.textColor = 0;
        this.darkTextColor = 0;
        this.normalBgColor = 0;
        this.selectedBgColor = 0;
        this.ttuGreenColor = 0;
        this.iconResId = 0;
        this.activity = context;
        missedColor = context.getResources().getColor(R.color.calllogmissed);
        textColor = context.getResources().getColor(R.color.item_text);
        darkTextColor = context.getResources().getColor(R.color.item_darktext);
        normalBgColor = context.getResources().getColor(R.color.item_normal_bg);
        selectedBgColor = context.getResources().getColor(R.color.item_selected_bg);
        ttuGreenColor = context.getResources().getColor(R.color.ttugreen);
        return;
    }

    /**
     * The count tracks activity.listItems directly, so the activity must call notifyDataSetChanged
     * whenever it replaces or edits that list.
     */
    public final int getCount()
    {
        return activity.listItems.size();
    }

    /**
     * Rows are read from activity.listItems by index inside getView and onClick, not through
     * getItem.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    /**
     * The position doubles as the id, so an id only identifies a row until the list changes.
     */
    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	CallLogViewHolder holder;
    	String s;
    	String s1;
    	DialListItem item;
        // A null view means no recycled row is available. The layout is inflated and its child
        // views are cached in a holder stored as the view's tag, so recycled rows skip
        // findViewById.
        if(view == null)
        {
        	holder = new CallLogViewHolder(this);
            LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService("layout_inflater");
            view = layoutinflater.inflate(R.layout.call_log_list_item, null);
            holder.container = (LinearLayout)view.findViewById(R.id.rl_calllog);
            holder.icon = (ImageView)view.findViewById(R.id.img_icon);
            holder.nameView = (TextView)view.findViewById(R.id.txt_name);
            holder.numberView = (TextView)view.findViewById(R.id.txt_callnum);
            holder.timeView = (TextView)view.findViewById(R.id.txt_time);
            holder.areaView = (TextView)view.findViewById(R.id.txt_area);
            holder.otherLayout = (LinearLayout)view.findViewById(R.id.linear_other);
            holder.callButton = (ImageButton)view.findViewById(R.id.ib_item_call);
            holder.smsButton = (ImageButton)view.findViewById(R.id.ib_item_sms);
            holder.deleteButton = (ImageButton)view.findViewById(R.id.ib_item_delete);
            holder.addContactButton = (ImageButton)view.findViewById(R.id.ib_item_addcontact);
            view.setTag(holder);
        } else
        {
        	holder = (CallLogViewHolder)view.getTag();
        }
        // Type 0 means data is a CallLogRecord. Every other type is cast to PhoneContact, here and
        // in onClick.
        item = activity.listItems.get(i);
        if(item.type == 0)
        {
            s = ((CallLogRecord)item.data).getNumber();
            s1 = ((CallLogRecord)item.data).getName();
        } else
	        {
	            s = ((PhoneContact)item.data).getNumber();
	            s1 = ((PhoneContact)item.data).getName();
	        }
        // An empty name, or a name identical to the number, is replaced by the placeholder 未知. For
        // example, a record whose name and number are both "12345" shows the placeholder as its
        // name.
        if("".equals(s1) || s.equals(s1))
            s1 = "未知";
        // Both name and number are highlighted against the text currently typed,
        // activity.inputNumber.
        holder.nameView.setText(activity.highlightName(s1, activity.inputNumber));
        holder.numberView.setText(DialActivity.highlightNumber(activity, s, activity.inputNumber));
        // An empty lookup result or "-1" hides the area view. The placeholder is still written
        // into the hidden view.
        String area = PhoneAreaLookup.lookup(s);
        if(!"".equals(area) && !"-1".equals(area))
        {
            holder.areaView.setVisibility(View.VISIBLE);
        } else
        {
            area = "未知";
            holder.areaView.setVisibility(View.GONE);
        }
        holder.areaView.setText(area);
        // Only call-log rows show a time and an icon. Contact rows hide the time view in the else
        // branch.
        if(item.type == 0)
        {
            holder.timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.timeView.setText(simpledateformat.format(new Date(((CallLogRecord)item.data).getDate().longValue())));
            // Type 1 uses the incoming drawable. Type 3 uses the missed drawable and missedColor
            // for both name and number. Any other value uses the outgoing drawable.
            // CallLogItemTouchListener repeats this mapping when a press ends.
            switch(((CallLogRecord)item.data).getType())
            {
            case 1:
                iconResId = R.drawable.call_log_img_item_incoming;
                holder.nameView.setTextColor(darkTextColor);
                holder.numberView.setTextColor(textColor);
                break;

            case 3:
                iconResId = R.drawable.call_log_img_item_missed;
                holder.nameView.setTextColor(missedColor);
                holder.numberView.setTextColor(missedColor);
                break;

            default:
            	iconResId = R.drawable.call_log_img_item_outgoing;
                holder.nameView.setTextColor(darkTextColor);
                holder.numberView.setTextColor(textColor);
                break;
            }
            Drawable drawable = activity.getResources().getDrawable(iconResId);
            // setCompoundDrawables draws nothing without bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds. The bounds are therefore set to the
            // drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.timeView.setCompoundDrawables(null, null, drawable, null);
        } else
        {
            // Colours are reset here as well because a recycled row may still carry missedColor
            // from an earlier missed-call row.
            holder.timeView.setVisibility(View.GONE);
            holder.nameView.setTextColor(darkTextColor);
            holder.numberView.setTextColor(textColor);
        }
        // Rows are recycled, so background, listeners, tags and visibility are all set again for
        // position i on every bind, not only at inflation.
        holder.container.setBackgroundColor(activity.expandedPosition != i ? normalBgColor : selectedBgColor);
        holder.container.setOnClickListener(new CallLogItemClickListener(this, i));
        // The container tag holds the row index. The touch listener reads it back on ACTION_UP or
        // ACTION_CANCEL.
        holder.container.setTag(Integer.valueOf(i));
        // A new touch listener is bound to this holder on each bind, so it always recolours the
        // views of the row it is attached to.
        holder.container.setOnTouchListener(new CallLogItemTouchListener(this, holder));
        holder.otherLayout.setVisibility(activity.expandedPosition != i ? View.GONE : View.VISIBLE);
        // Each button's tag is its row index; onClick uses it to find the item in listItems.
        holder.callButton.setTag(Integer.valueOf(i));
        holder.callButton.setOnClickListener(this);
        holder.smsButton.setTag(Integer.valueOf(i));
        holder.smsButton.setOnClickListener(this);
        holder.deleteButton.setTag(Integer.valueOf(i));
        holder.deleteButton.setOnClickListener(this);
        holder.addContactButton.setTag(Integer.valueOf(i));
        holder.addContactButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout. The delete branch of onClick also acts
        // only on type 0 items.
        if(item.type == 1)
        {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Add-contact is shown only for rows other than type 1 whose displayed name is the
        // placeholder. Since an empty name was already turned into 未知 above, a record with no
        // saved name shows the button.
        if(!s1.equals("") && !s1.equals("未知") || item.type == 1)
        {
            holder.addContactButton.setVisibility(View.INVISIBLE);
        } else
        {
            holder.addContactButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public final void onClick(View view)
    {
    	Integer integer = (Integer)view.getTag();
        // A tag index outside the current listItems range is ignored instead of being looked up.
        if(integer.intValue() >= 0 && integer.intValue() < activity.listItems.size())
        {
        	DialListItem item = activity.listItems.get(integer);
            // The id of the tapped button selects the action. Ids not listed fall to default and
            // return.
            switch(view.getId())
            {
            default:
                return;

            case R.id.ib_item_call:
                // The pattern waits 0 ms and vibrates for 40 ms. A repeat index of -1 plays it
                // once.
                activity.vibrator.vibrate(new long[] {
                    0L, 40L
                }, -1);
                String s;
                if(item.type == 0)
                {
                    s = ((CallLogRecord)item.data).getNumber();
                    CallHelper.dial(activity, activity.callConfig, s);
                } else
                {
                    s = ((PhoneContact)item.data).getNumber();
                    CallHelper.dial(activity, activity.callConfig, s);
                }
                return;

            case R.id.ib_item_sms:
                String s1;
                if(item.type == 0)
                    s1 = ((CallLogRecord)item.data).getNumber();
                else
                    s1 = ((PhoneContact)item.data).getNumber();
                // SENDTO with an smsto: URI opens a messaging app addressed to the number.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse((new StringBuilder("smsto:")).append(s1).toString()));
                activity.startActivity(intent);
                return;

            case R.id.ib_item_delete:
                if(item.type == 0)
                {
                	CallLogRecord calllogrecord = (CallLogRecord)item.data;
                    String s2 = calllogrecord.getName();
                    if("".equals(s2) || calllogrecord.getNumber().equals(s2))
                        s2 = "未知";
                    // The prompt builds the same placeholder name as getView, followed by the
                    // number in brackets. For example, an unnamed record for 12345 produces
                    // "未知(12345)" plus the question.
                    s2 = (new StringBuilder(String.valueOf(s2))).append("(").append(calllogrecord.getNumber()).append(")\n是否删除此条通话记录？").toString();
                    // Only a result of 1 deletes, by record id and call type. Message 8 then asks
                    // the main handler to refresh; DialHandler handles 8 by reloading the logs and
                    // redrawing the list.
                    if(AlertDialogs.showConfirm(activity, "提示", s2, "删除", "取消") == 1)
                    {
                        CallLogDao.delete(calllogrecord.getId(), calllogrecord.getType());
                        if(DialActivity.mainHandler != null)
                            DialActivity.mainHandler.sendEmptyMessage(8);
                    }
                }
                return;

            case R.id.ib_item_addcontact:
                if(item.type == 0)
                {
                	CallLogRecord calllogrecord1 = (CallLogRecord)item.data;
                    // Passes an empty name and the record's number. Contact rows (other types) do
                    // nothing here.
                    ContactUtil.addContact(activity, "", calllogrecord1.getNumber());
                }
                return;
            }
        }
    }
}
