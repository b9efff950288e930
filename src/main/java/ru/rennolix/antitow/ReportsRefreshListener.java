package ru.rennolix.antitow;

/**
 * Reloads the report list when a() is called.
 */
class ReportsRefreshListener implements android.support.v4.widget.bo
{
	final ReportsAct activity;

	ReportsRefreshListener(ReportsAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void a()
	{
		activity.loadReports();
	}
}
