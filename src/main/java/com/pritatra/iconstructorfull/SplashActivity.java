/*
 * Shows a splash layout while filling DataHolder with data built from resources and installed
 * packages, then starts MainActivity. All of it runs inside onCreate on the main thread, so
 * MainActivity starts only after every store is set.
 */
package com.pritatra.iconstructorfull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);	
		Resources res = getResources();
		PackageManager pm = getPackageManager();
		// fills up some value stores 
		DataHolder.setAppLaunchInfo(Utils.makeAppLaunchInfo(res));
		DataHolder.setAppColorsXml(Utils.makeAppColorsMap(res));
		DataHolder.setPkgAppsList(Utils.makeAppsList(pm));
		DataHolder.setReverseAppLaunchInfo(Utils.makeReverseAppfilterMap(res));
		startActivity(new Intent(this, MainActivity.class));
	}
}
