/*
 * Builds the home screen: a card list of three labelled entries backed by MainAdapter, plus a
 * change log dialog on the very first launch. A preference flag keeps that dialog to a single
 * showing, and makeNewStyle starts the editor with no shared style.
 */
package com.pritatra.iconstructorfull;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
	/**
	 * Three activity classes, in the same order as the three labels built in onCreate (gallery,
	 * create, about).
	 */
	static Class<?>[] mainClassArr = {GalleryActivity.class,
									  EditActivity.class,
									  SettingsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		
		// set up ListView for MainActivity
		String[] mainListViewTextArr = {
				getString(R.string.activity_main_gallery),
				getString(R.string.activity_main_create),
				getString(R.string.activity_main_about)};
		ArrayList<String> mainListViewText = new ArrayList<String>(Arrays.asList(mainListViewTextArr));
		
		ListView mainListView = (ListView) findViewById(R.id.main_listview);
		ArrayAdapter<String> mainAdapter = new MainAdapter(this, R.layout.main_card_row, mainListViewText);
		assert mainListView != null;
		mainListView.setAdapter(mainAdapter);
      
		// change log dialog
		boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true);
        // The flag defaults to true, so the dialog appears whenever the preference has never been
        // written.
        if (firstrun) {
				ChangeLogDialog dlg = new ChangeLogDialog(this);
				dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    }
		    });
		    dlg.show();
			
		// Written right after show(), not in the OK handler, so the dialog is not offered again
		// however it gets closed; commit writes synchronously.
		getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
		}
    }
	
	/**
	 * Clears DataHolder's current style before starting EditActivity, so no style held from an
	 * earlier screen is passed along.
	 */
	public void makeNewStyle(View view) {
		DataHolder.setCurrentStyle(null);
		Intent intent = new Intent(getApplicationContext(), EditActivity.class);
		startActivity(intent);
	}
	

}
