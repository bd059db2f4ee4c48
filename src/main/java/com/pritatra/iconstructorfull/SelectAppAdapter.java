/*
 * Backs the icon grid with a list of drawable names. Each name's drawable is decoded as its cell
 * is drawn, and a tap opens ExportActivity with both the replaced and chosen names. appsList is
 * what the grid shows and is replaced by filter results, while fullAppsList stays the unfiltered
 * source that every search runs against.
 */
package com.pritatra.iconstructorfull;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectAppAdapter extends BaseAdapter implements Filterable {
	private List<String> appsList;
	private List<String> fullAppsList; // a copy for the initial appsList to use it in the filter
	private Context context;
	private Resources resources;
	private String overridenIcon;
	private SelectAppFilter filter;

	public SelectAppAdapter(Context context, List<String> allAppsList, Resources res, String overridenIcon) {
		this.context = context;
		this.appsList = allAppsList;
		// Copied once here; searches only read this copy, so an empty query can always restore
		// every entry.
		this.fullAppsList = new ArrayList<String>(allAppsList);
		this.resources = res;
		this.overridenIcon = overridenIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = convertView;
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.activity_select_app_grid_item, parent, false);
		}
		final String resourceName = appsList.get(position);
		int resourceId = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, and the image view is then left
		// as it is.
		if (resourceId != 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
			ImageView iconImageView = (ImageView) gridView.findViewById(R.id.activity_select_app_grid_item_imageview);
			iconImageView.setImageBitmap(bitmap);
		}
		
		gridView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ExportActivity.class);
					intent.putExtra("icon_overriden", overridenIcon);
					intent.putExtra("icon_overrider", resourceName);
					
					// CLEAR_TOP brings an existing ExportActivity forward and removes screens
					// above it; both names travel as extras.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					context.startActivity(intent);
				}
			});
		return gridView;
	}

	@Override
	public int getCount() {
		return appsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and reused, so successive queries go through one filter instance.
		if (filter == null) {
			filter = new SelectAppFilter();
		}
		return filter;
	}

	private class SelectAppFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// Matching is a case-insensitive substring test: the query "cal" keeps both "calendar"
			// and "Calculator". A null or empty query returns the full list.
			if (constraint != null && constraint.length() != 0) {
				List<String> filterList = new ArrayList<String>();
				for (String appName : fullAppsList) {
					if (appName.toUpperCase().contains(constraint.toString().toUpperCase())) {
						filterList.add(appName);
					}
				}
				result.values = filterList;
				result.count = filterList.size();
			} else { // put back everything if no search
				result.values = fullAppsList;
				result.count = fullAppsList.size();
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the main thread after performFiltering; swapping the list and notifying
			// makes getCount and getView use the new results.
			appsList = (List<String>) results.values;
			notifyDataSetChanged();
		}


	}
}
