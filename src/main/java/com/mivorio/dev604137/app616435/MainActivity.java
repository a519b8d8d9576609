/*
 * Reads the screen class names from a string array resource, lists each one's manifest label, and
 * starts the class at the tapped row. The names stay in a field because a row's position indexes
 * both the titles and the class names.
 */
package com.mivorio.dev604137.app616435;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the app's screens by their titles and opens the one that is tapped.
 */
public class MainActivity extends ListActivity {
	private String[] classNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classNames = getResources().getStringArray(R.array.activity_000_classes);
		CharSequence[] titles = new CharSequence[classNames.length];
		PackageManager packageManager = getPackageManager();
		for (int i = 0; i < classNames.length; i++) {
			try {
				titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
						.loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				// A name the package manager does not know keeps its row, titled with the raw
				// class name.
				titles[i] = classNames[i];
			}
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent().setClassName(this, classNames[position]));
	}
}
