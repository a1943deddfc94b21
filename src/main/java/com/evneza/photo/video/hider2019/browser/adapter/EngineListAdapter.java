/*
 * Supplies the rows of a search-engine list, each with a name, an icon and a marker on the
 * selected entry. A row view passed back by the list is reused, and setSelectedIndex moves the
 * marker by redrawing every row.
 */
package com.evneza.photo.video.hider2019.browser.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;
import com.evneza.photo.video.hider2019.browser.data.BrowserPrefs;

@SuppressLint("NewApi")
public class EngineListAdapter extends BaseAdapter {

	/**
	 * Paired by index: row n shows engineNames[n] with engineIcons[n]. The row count comes from
	 * engineIcons, so engineNames needs at least as many entries.
	 */
	private String[] engineNames ;
	private int[] engineIcons ;
	int selectedIndex ;

	private Activity activity;


	public EngineListAdapter(Activity context,String[] engines,int[] icons,int _selectedIndex){
		this.activity = context ;
		engineNames = engines;
		engineIcons = icons;
		selectedIndex = _selectedIndex;
	}

	@Override
	public int getCount() {
		return engineIcons.length ;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as both the item and its id.
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		if(view==null)
		{

			// Inflated with no parent, and only when there is no row to reuse.
			view = activity.getLayoutInflater().inflate(R.layout.engine_item_layout, null);
		}

		TextView tvName = (TextView)view.findViewById(R.id.tvName);
		tvName.setTypeface(BrowserPrefs.loadTypeface(MainActivity.current));
		if (BrowserPrefs.isNightMode(MainActivity.current)){
			tvName.setTextColor(MainActivity.current.getResources().getColor(R.color.night_text));
		}
		tvName.setText(engineNames[position]);
		ImageView imageView = (ImageView)view.findViewById(R.id.ivIcon);

		// Both branches set the visibility, because a reused row may still show the marker from
		// another position.
		if(position == selectedIndex)
		{
			view.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
		}else
		{
			view.findViewById(R.id.ivSelected).setVisibility(View.GONE);

		}

		imageView.setImageResource(engineIcons[position]);

		return view ;

	}
	
	public void setSelectedIndex(int _selected)
	{
		selectedIndex = _selected ;
		notifyDataSetChanged();
	}

}
