/*
 * Loads and saves the whole fast-dial list at once. Callers change the list in memory and save it
 * back, as AddFastContactActivity does. The stored array keeps the list's order, with no sorting
 * or checks on position.
 */
package hk.garlevel.ucall.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import hk.garlevel.ucall.UCallApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fast-dial entries in the app's SharedPreferences as one JSON array.
 */
public final class FastDialStore
{

    private static final String KEY = "fast_dial";

    private FastDialStore()
    {
    }

    public static List<FastDialEntry> load()
    {
        List<FastDialEntry> list = new ArrayList<FastDialEntry>();
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject j = array.getJSONObject(i);
                // position and number must be present; a missing name becomes "".
                list.add(new FastDialEntry(j.getInt("position"), j.optString("name"), j.getString("number")));
            }
        } catch (Exception e) {
            // Any bad entry empties the whole result rather than keeping the entries read so far.
            list.clear();
        }
        return list;
    }

    public static void save(List<FastDialEntry> list)
    {
        JSONArray array = new JSONArray();
        try {
            for (FastDialEntry entry : list)
                array.put(new JSONObject().put("position", entry.position).put("name", entry.name).put("number", entry.number));
        } catch (Exception e) {
            // If building the array fails, the stored value is left as it was.
            return;
        }
        // commit writes synchronously on the calling thread and replaces the whole array.
        prefs().edit().putString(KEY, array.toString()).commit();
    }

    private static SharedPreferences prefs()
    {
        return UCallApplication.getInstance().getSharedPreferences("fast_dial", Context.MODE_PRIVATE);
    }
}
