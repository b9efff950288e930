package ru.rennolix.antitow;

/**
 * Reloads the report list when onRefresh() is called.
 */
class ReportsRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener
{
	final ReportsAct activity;

	ReportsRefreshListener(ReportsAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh()
	{
		activity.loadReports();
	}
}
