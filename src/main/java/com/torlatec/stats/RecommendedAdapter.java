/*
 * Builds each friend row from the friend_value layout: it sets the name, hides the fan-change
 * field and passes the image URL to the shared ImageLoader, which fills the picture.
 */
package com.torlatec.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per person, with name and picture.
 */
public class RecommendedAdapter extends FriendsAdapter {

    public RecommendedAdapter(GenericActivity activity, ArrayList<Friend> friends) {
        super(activity, friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call without reusing convertView; RankingAdapter then
        // edits this row.
        View rowView = LayoutInflater.from(context).inflate(R.layout.friend_value, null);
        Friend friend = friends.get(position);
        ((TextView) rowView.findViewById(R.id.name_friend)).setText(friend.getName());
        rowView.findViewById(R.id.delta_fan).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(friend.getImage(), (ImageView) rowView.findViewById(R.id.pic_friend));
        return rowView;
    }
}
