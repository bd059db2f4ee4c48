/*
 * Shows a searchable grid of the icon names listed in the icon_pack array, so the user can pick
 * the icon that replaces the one named in the icon_overriden extra. Each search keystroke is
 * passed to the adapter's filter, and the adapter opens the next screen on a tap.
 */
package com.pritatra.iconstructorfull;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.GridView;

import java.util.Arrays;
import java.util.List;

public class SelectAppActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_app);	

		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Null if the starting intent lacks the extra; it is only handed on to the adapter.
		final String overridenIcon = getIntent().getStringExtra("icon_overriden");	
		Resources res = getResources();
		String[] allAppsArray = res.getStringArray(R.array.icon_pack);
		List<String> allAppsList = Arrays.asList(allAppsArray);

		GridView gridView = (GridView) findViewById(R.id.activity_select_app_gridview);	
		final SelectAppAdapter adapter = new SelectAppAdapter(this, allAppsList, res, overridenIcon);
		assert adapter != null;
		gridView.setAdapter(adapter);

		SearchView searchView = (SearchView) findViewById(R.id.activity_select_app_search);
		assert searchView != null;
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled; filtering has already run on each
				// text change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				adapter.getFilter().filter(newText);
				System.out.println(newText);
				return true;
			}
		});
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean backButtonResult = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				backButtonResult = true;
				break;
			default:
				backButtonResult = super.onOptionsItemSelected(item);
		}
		return backButtonResult;
	}

	@Override
	protected void onStop() {
		// Finishing on stop drops this screen from the back stack once another screen covers it.
		finish();
		super.onStop();
	}
	
}
