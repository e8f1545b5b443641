/*
 * Adapts a ranked list of Friend objects to list rows. Each row shows the rank and name, the fan
 * factor as points, an arrow comparing the current rank with the stored last rank, and a picture
 * loaded by Universal Image Loader. The list order is taken as the ranking, so callers must sort
 * it first.
 */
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

public class FriendsAdapter extends BaseAdapter {
    Context context;
    ArrayList<Friend> friends;
    private LayoutInflater inflater=null;

    /**
     * The activity serves as the context both for inflating rows and for reading string resources.
     */
    public FriendsAdapter(GenericActivity activity, ArrayList<Friend> friends) {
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
        // Returns the row index rather than the Friend; callers must read the list itself for the
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views; each getView call builds a new one.
     */
    public class Holder{
        TextView name;
        ImageView pic;
        TextView points;
        ImageView delta;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // A fresh row is inflated on every call and convertView is not reused, so the holder is
        // never cached.
        rowView = inflater.inflate(R.layout.friend_value, null);

        holder.name = rowView.findViewById(R.id.name_friend);
        holder.pic = rowView.findViewById(R.id.pic_friend);
        holder.points = rowView.findViewById(R.id.points_friend);
        holder.delta = rowView.findViewById(R.id.delta_fan);

        Friend friend = friends.get(position);

        // Ranks are 1-based, so position 0 shows as "1. Name".
        holder.name.setText((position + 1) + ". " + friend.getName());
        holder.points.setText(friend.getFanFactor() + " " + context.getString(R.string.points));
        // Current rank minus last rank: moving from 5th to 2nd gives 2 - 5 = -3, an up arrow. A
        // fan never stored has lastFanPos Integer.MAX_VALUE, so the delta is large and negative
        // and also shows up.
        int delta = (position + 1) - friend.getLastFanPos();
        if(delta > 0){
            holder.delta.setImageResource(R.drawable.arrow_down);
        }else if(delta < 0){
            holder.delta.setImageResource(R.drawable.arrow_up);
        }else{
            holder.delta.setImageResource(R.drawable.equal);
        }

        // Loads the picture URL into the ImageView through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(friend.getImage(), holder.pic);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rowView;
    }
}
