/*
 * On confirmation, deletes the files of all checked rows through the adapter, then calls
 * ReportsAct.loadReports; deletion must come first.
 */
package ru.rennolix.antitow;

import android.content.DialogInterface;

class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteSelectedClickListener parent;

	DeleteSelectedConfirmListener(DeleteSelectedClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		parent.adapter.deleteChecked();
		parent.activity.loadReports();
	}
}
