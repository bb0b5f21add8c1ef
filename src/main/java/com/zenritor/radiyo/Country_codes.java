/*
 * Builds one display row per CountryCodes entry and shows the rows in a ListView. A tap splits
 * that same entry again to return its dial code, then the screen finishes.
 */
package com.zenritor.radiyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the CountryCodes entries ("dial code,country id") as "+91 IN". A tap returns the dial
 * code as "+91" in the "Country_code" extra, the form the callers prefill.
 */
public class Country_codes extends Activity {
	ListView list_codes;
	String[] codes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_codes);

		codes = getResources().getStringArray(R.array.CountryCodes);
		String[] rows = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// Each entry must contain a comma, or g[1] is out of range; for example, "91,IN" gives
			// g = {"91", "IN"} and the row "+91 IN".
			String[] g = codes[i].split(",");
			rows[i] = "+" + g[0].trim() + " " + g[1].trim();
		}

		list_codes = (ListView) findViewById(R.id.list_codes);
		list_codes.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
		list_codes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("Country_code",
						"+" + codes[position].split(",")[0].trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
