/*
 * Feeds the main screen's option list. getView inflates a stat_value row for each position and
 * fills it from the two parallel arrays given to the constructor.
 */
package com.torlatec.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The options of the main screen: one row per title, with the icon of the same position.
 */
public class OptionsAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    /**
     * Indexed like titles; it must be at least as long, or getView throws for the extra positions.
     */
    int[] icons;
    private LayoutInflater inflater=null;

    public OptionsAdapter(GenericActivity activity, String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
        context = activity;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only titles sets the row count.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // No object backs a row, so the item and its id are both the position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.stat_value, null);
        ((TextView) rowView.findViewById(R.id.text_stat)).setText(titles[position]);
        ((ImageView) rowView.findViewById(R.id.icon_stat)).setImageResource(icons[position]);
        return rowView;
    }
}
