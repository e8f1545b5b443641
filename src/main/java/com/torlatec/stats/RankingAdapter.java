/*
 * Reuses the parent's friend row, then replaces the name with a place counted from 1 and fills the
 * points field with the addiction value.
 */
package com.torlatec.stats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Friends in ranking order: place, name, picture and addiction factor. A friend with no factor
 * shows none.
 */
public class RankingAdapter extends RecommendedAdapter {

    public RankingAdapter(GenericActivity activity, ArrayList<Friend> friends) {
        super(activity, friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        Friend friend = friends.get(position);
        ((TextView) rowView.findViewById(R.id.name_friend)).setText((position + 1) + ". " + friend.getName());
        // A negative value leaves points as laid out. For example, position 0 with addiction 500
        // shows "1. " plus the name, and "500".
        if (friend.getAddiction() >= 0) {
            ((TextView) rowView.findViewById(R.id.points_friend)).setText(String.valueOf(friend.getAddiction()));
        }
        return rowView;
    }
}
