package com.torlatec.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per person, with name and picture.
 */
public class RecommendedAdapter extends BaseAdapter {
    Context context;
    ArrayList<Friend> friends;
    private static LayoutInflater inflater=null;

    public RecommendedAdapter(GenericActivity activity, ArrayList<Friend> friends) {
        this.friends = friends;
        context = activity;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.friend_value, null);
        Friend friend = friends.get(position);
        ((TextView) rowView.findViewById(R.id.name_friend)).setText(friend.getName());
        rowView.findViewById(R.id.delta_fan).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(friend.getImage(), (ImageView) rowView.findViewById(R.id.pic_friend));
        return rowView;
    }
}
