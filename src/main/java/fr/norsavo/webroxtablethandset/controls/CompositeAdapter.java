/*
 * Joins several adapters into one sectioned list, where each section is a header row showing its
 * title followed by that adapter's rows. Every position-based method walks the sections in
 * insertion order and subtracts each section's size, its row count plus one header, until the
 * position lands inside a section. View type 0 is kept for headers and each section gets its own
 * range of type ids after it, which isEnabled uses to keep headers unselectable.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.norsavo.webroxtablethandset.ViewIds;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CompositeAdapter extends BaseAdapter {
    // Draws the header rows; its indices follow section order because addSection adds to it and to
    // the map together.
    public final ArrayAdapter titles;
    public final Map sections;

    public CompositeAdapter(Context context, int textResourceID) {
        sections = new LinkedHashMap();
        titles = new ArrayAdapter(context, textResourceID);
    }

    // A repeated title replaces that section's adapter in the map but adds a second header title,
    // so header indices then stop matching sections.
    public final void addSection(String title, Adapter adapter) {
        titles.add(title);
        sections.put(title, adapter);
    }

    @Override
    public final int getCount() {
        // E.g. sections of 3 and 2 rows give 4 + 3 = 7; an empty section still counts 1 for its
        // header.
        int result = 0;
        for (Adapter adapter : (Collection<Adapter>) sections.values()) {
            result += adapter.getCount() + 1;
        }
        return result;
    }

    @Override
    public final Object getItem(int position) {
        Object result = null;
        for (Object title : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(title);
            int size = adapter.getCount() + 1;

            // E.g. with section sizes 4 and 3, position 5 passes the first (5 - 4 = 1) and returns
            // the second adapter's item 0; past the end the result stays null.
            if (position == 0) {
                result = title;
                break;
            } else if (position < size) {
                result = adapter.getItem(position - 1);
                break;
            } else {
                position -= size;
            }
        }
        return result;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Row ids start at 1 and are shifted by the type counts of earlier sections, e.g. two
        // one-type sections give 1 and 2, within getViewTypeCount() = 3.
        int viewType = 1;
        for (Object title : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(title);
            int size = adapter.getCount() + 1;
            int result;
            if (position == 0) {
                result = 0;
                return result;
            }
            if (position < size) {
                result = viewType + adapter.getItemViewType(position - 1);
                return result;
            }
            position -= size;
            viewType += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = null;

        int sectionNum = 0;
        for (Object title : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(title);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                result = titles.getView(sectionNum, convertView, parent);
                break;
            } else if (position < size) {
                result = adapter.getView(position - 1, convertView, parent);
                TextView t2 = (TextView) result.findViewById(ViewIds.itemText);

                Object o = adapter.getItem(position - 1);
                // Map items get the same billing recolouring as BillingSimpleAdapter, so they must
                // hold "billing" and the row view must contain ViewIds.itemText.
                if (o instanceof Map) {
                    Map<String, String> item = ((Map<String, String>) o);
                    if (item.get("billing").equals("1")) {
                        t2.setTextColor(Color.parseColor("#AAAAAA"));
                    } else {
                        t2.setTextColor(Color.parseColor("#000000"));
                    }
                }
                break;
            } else {
                position -= size;
            }
            ++sectionNum;
        }
        return result;
    }

    @Override
    public final int getViewTypeCount() {
        int result = 1;
        for (Adapter adapter : (Collection<Adapter>) sections.values()) {
            result += adapter.getViewTypeCount();
        }
        return result;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Header rows have type 0 and are disabled; a position past the end gets -1 and counts as
        // enabled.
        return (getItemViewType(position) != 0);
    }
}
