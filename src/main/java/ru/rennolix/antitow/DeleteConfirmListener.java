/*
 * Deletes the chosen report file once the user confirms. It then returns RESULT_OK with a Deleted
 * extra and closes the ReportActivity.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteClickListener parent;

	DeleteConfirmListener(DeleteClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// reportPath is used when set; otherwise the file comes from the path of the URI the
		// activity was launched with. A missing file is skipped without error.
		if (parent.reportPath != null)
		{
			File file = new File(parent.reportPath);
			if (file.exists())
				file.delete();
		} else
		{
			File file = new File(parent.activity.getIntent().getData().getPath());
			if (file.exists())
				file.delete();
		}
		Intent intent = new Intent();
		// "Deleted" carries reportPath, which is null when the data URI was used.
		intent.putExtra("Deleted", parent.reportPath);
		parent.activity.setResult(Activity.RESULT_OK, intent);

		// setResult is called before finish so that the caller receives the Deleted extra.
		parent.activity.finish();
	}
}
