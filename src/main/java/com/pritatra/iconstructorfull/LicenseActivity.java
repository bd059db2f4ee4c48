/*
 * Shows the licence texts from R.array.licenses as a list with one line per item. The list is
 * built in code rather than from a layout, and the action bar's up arrow acts like the back key.
 */
package com.pritatra.iconstructorfull;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the libraries the app uses, each with its licence.
 */
public class LicenseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView licensesListView = new ListView(this);
		licensesListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.licenses)));
		setContentView(licensesListView);

		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up is handled as back, so it returns to the screen that opened this one.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
