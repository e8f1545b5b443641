/*
 * Fills a list with one row per Stat, showing its message beside a check icon and revealing a link
 * marker, detail text or a remotely loaded image only when the stat has them. Images come through
 * the shared ImageLoader, whose listener hides the spinner once loading ends, and tapping a row
 * that has a link opens it through an ACTION_VIEW intent.
 */
package com.torlatec.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class StatsAdapter extends BaseAdapter {
	Context context;
	ArrayList<Stat> stats;
	private LayoutInflater inflater=null;
	
	/**
	 * The activity is kept as the Context, so startActivity on a row tap runs from an Activity;
	 * the inflater is fetched once here and reused by getView.
	 */
	public StatsAdapter(GenericActivity activity, ArrayList<Stat> stats) {
		this.stats = stats;
		context = activity;
		
		 inflater = (LayoutInflater)context.
	                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so later changes to it show after notifyDataSetChanged.
		return stats.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class Holder {
		TextView stat;
		ImageView icon;
		ImageView image;
		ImageView more;
		TextView text;
		ProgressBar progress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
	    View rowView;
	    // A fresh row is inflated on each call and convertView is not used, so every row starts
	    // from the layout's default visibilities.
	    rowView = inflater.inflate(R.layout.stat_value, null);
	    
	    holder.stat = rowView.findViewById(R.id.text_stat);
	    holder.icon = rowView.findViewById(R.id.icon_stat);
	    holder.more = rowView.findViewById(R.id.more_data);
	    holder.text = rowView.findViewById(R.id.detail_text);
	    holder.progress = rowView.findViewById(R.id.loading_image);
	    holder.image = rowView.findViewById(R.id.detail_image);

		final Stat stat = stats.get(position);
		
	    holder.stat.setText(stat.getMessage());
	    holder.icon.setImageResource(R.drawable.check);
	    
	    // The spinner is hidden however loading ends, but the image view is made visible only when
	    // a bitmap arrives.
	    ImageLoadingListener listener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				holder.progress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				holder.progress.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.progress.setVisibility(View.GONE);
			}
	    };
	    
	    if(stat.hasLink()){
	    	holder.more.setVisibility(View.VISIBLE);
	    }
	    if(stat.hasText()){
	    	holder.text.setText(stat.getText());
	    	holder.text.setVisibility(View.VISIBLE);	    	
	    }
	    if(stat.hasImage()){
	    	// The spinner shows during the request; ImageLoader must already be initialised, which
	    	// StatsApp does at startup.
	    	holder.progress.setVisibility(View.VISIBLE);
	    	ImageLoader.getInstance().displayImage(stat.getImage(), holder.image, listener);
	    }
	    
	    rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows without a link ignore taps.
				if(stat.hasLink()){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stat.getLink()));
					context.startActivity(browserIntent);
				}
			}
		});
	    
		return rowView;
	}
}
