/*
 * A SimpleAdapter whose rows are built by the superclass and then recoloured: the ViewIds.itemText
 * view turns grey when the row map's "billing" value is "1" and black otherwise.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import fr.norsavo.webroxtablethandset.ViewIds;

import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class BillingSimpleAdapter extends SimpleAdapter {
    public BillingSimpleAdapter(Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView title = (TextView) view.findViewById(ViewIds.itemText);

        Object o = getItem(position);
        Map<String, String> item = ((Map<String, String>) o);
        // Each item must be a Map holding a non-null "billing" entry or this throws; both branches
        // set a colour because a recycled view keeps the last row's colour.
        if (item.get("billing").equals("1")) {
            title.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            title.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }
}
