/*
 * Sets its layout, reports RESULT_CANCELED to any caller and finishes, then launches MainActivity;
 * finish() only schedules teardown, so startActivity still runs.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.os.Bundle;

public class SkinUpdate extends android.support.v7.app.AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_update);
		setResult(RESULT_CANCELED);
		finish();
		Intent main = new Intent(this, MainActivity.class);
		startActivity(main);
	}
}
