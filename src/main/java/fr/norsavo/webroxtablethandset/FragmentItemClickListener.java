/*
 * Passes the clicked list row's position to the main fragment's handleClick; the clicked view and
 * row id are not passed on.
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;
import android.widget.AdapterView;

final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity.MainFragment fragment;

     FragmentItemClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.fragment.handleClick(position);
    }

}
