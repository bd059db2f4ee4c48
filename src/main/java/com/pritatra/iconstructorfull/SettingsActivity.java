/*
 * Shows a settings list of three labelled entries: icon request, change log and licenses. A tap is
 * dispatched by comparing the tapped item's text against the label array. It opens
 * IconRequestActivity, a ChangeLogDialog with an OK button, or LicenseActivity. The action bar's
 * up button behaves like back.
 */
package com.pritatra.iconstructorfull;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ListView settingsListView = (ListView) findViewById(R.id.settings_listview);
		// The array is final because the click listener below reads it to find which row was
		// tapped.
		final String[] settingsListViewText = {getString(R.string.settings_listview_iconrequest_label),
											   getString(R.string.settings_listview_changelog_label),
											   getString(R.string.settings_listview_licenses_label)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, settingsListViewText);
		settingsListView.setAdapter(adapter);
		
		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					Object o = settingsListView.getItemAtPosition(position);
					// Dispatch depends on label text, not position; if two labels resolved to the
					// same text, the earlier branch would handle both rows.
					if (o.toString().equals(settingsListViewText[0])) { // icon request
						Intent intent = new Intent(getApplicationContext(), IconRequestActivity.class);
						startActivity(intent);
					} else if (o.toString().equals(settingsListViewText[1])) { // changelog
						// SettingsActivity.this is needed here because a plain this would be the
						// anonymous listener, not a Context.
						ChangeLogDialog dlg = new ChangeLogDialog(SettingsActivity.this);
						dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						dlg.show();
					} else if (o.toString().equals(settingsListViewText[2])) { // licenses
						Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
						startActivity(intent);
					}
				}
			});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean homeButtonResult = false;
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate arrives with the id android.R.id.home and is
			// handled as a back press.
			case android.R.id.home:
				onBackPressed();
				homeButtonResult = true;
				break;
			default:
				homeButtonResult = super.onOptionsItemSelected(item);
		}
		return homeButtonResult;
	}
}
