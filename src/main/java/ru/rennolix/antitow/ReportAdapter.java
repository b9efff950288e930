/*
 * Backs the report list. Each entry in reports is either a file name or a separator label
 * beginning with '#'. checkedStates maps each position to whether its row is checked. getView
 * inflates a separator or a report row, parses the name's underscore-separated fields, and wires
 * each row's checkbox to CheckClickListener. selectAll, deselectAll and toggleItem change the map
 * and redraw; getCheckedPositions and deleteChecked read it.
 */
package ru.rennolix.antitow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportAdapter extends ArrayAdapter
{
	private final Context context;
	private final List reports;
	/**
	 * Integer position keys mapped to Boolean values. The constructor adds a false entry for every
	 * report, separators included, so positions 0 to size-1 exist from the start.
	 */
	HashMap checkedStates = new HashMap();

	public ReportAdapter(Context context, List reports)
	{
		super(context, R.layout.list_report, reports);
		this.context = context;
		this.reports = reports;

		for (int i = 0; i < reports.size(); i++)
		{
			checkedStates.put(i, false);
		}
	}

	public void selectAll()
	{
		for (int i = 0; i < reports.size(); i++)
		{
			checkedStates.put(i, true);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Flips one entry and redraws the list; ReportLongClickListener calls this on a long press.
	 */
	public void toggleItem(int position)
	{
		if ((Boolean) checkedStates.get(position))
			checkedStates.put(position, false);
		else checkedStates.put(position, true);
		this.notifyDataSetChanged();
	}

	public void deselectAll()
	{
		for (int i = 0; i < reports.size(); i++)
		{
			checkedStates.put(i, false);
		}
		this.notifyDataSetChanged();
	}

	public List getCheckedPositions()
	{
		List positions = new ArrayList();
		// Walks keys 0 up to the map size and returns checked positions in ascending order, e.g.
		// {0:false, 1:true, 2:true} gives [1, 2].
		for (int i = 0; i < checkedStates.size(); i++)
		{
			if ((Boolean) checkedStates.get(i))
			{
				positions.add(i);
			}
		}
		return positions;
	}

	public void deleteChecked()
	{
		List checked = getCheckedPositions();
		for (int i = 0; i < checked.size(); i++)
		{
			// Names in reports are relative to AppUtils.getAppDirectory() and are joined to it
			// with '/'; files that no longer exist are skipped.
			File fn = new File(AppUtils.getAppDirectory() + "/" + (String) reports.get
					((Integer) checked.get(i)));
			if (fn.exists())
				fn.delete();
		}
		// Only files are removed here; reports and checkedStates keep their contents, and
		// DeleteSelectedConfirmListener calls ReportsAct.loadReports next.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return reports.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A new row view is inflated on every call; the view passed in is not reused.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		String rname = (String) reports.get(position);
		// Fields split on '_': parts[1] is the caption time with '-' turned into ':', parts[2] is
		// seconds, and parts[3] is the path number before '.html'. For example,
		// x_12-30_125_840.html gives caption time 12:30, duration 2 with the mins text, and path
		// 840.
		String[] parts = rname.split("_");

		// Names beginning with '#' become section headers: they use the separator layout with '#'
		// stripped, get no checkbox, and are reported disabled by isEnabled.
		if (rname.startsWith("#"))
		{
			v = inflater.inflate(R.layout.list_report_separat, parent, false);
			TextView reportDate = (TextView) (v.findViewById(R.id.tvReportDate));
			reportDate.setText(rname.replace("#", ""));
		} else
		{
			v = inflater.inflate(R.layout.list_report, parent, false);

			TextView caption = (TextView) (v.findViewById(R.id.caption));
			TextView data = (TextView) (v.findViewById(R.id.data));
			data.setTag(reports.get(position));
			String timeTxt = "";
			int path = 0;
			// There is no catch, so if a field fails to parse, finally still fills the caption and
			// data text, and the exception then leaves getView.
			try
			{
				path = Integer.parseInt(parts[3].replace(".html", ""));
				int secs = Integer.parseInt(parts[2]);
				timeTxt = String.valueOf(secs) + context.getResources().getString(R
						.string.secs);
				// Above 60 seconds the time switches to whole minutes by integer division: 60
				// shows as 60 with the secs text, and 61 shows as 1 with the mins text.
				if (secs > 60)
				{
					timeTxt = String.valueOf(secs / 60) + context.getResources().getString(R
							.string.mins);
				}
			} finally
			{
				caption.setText(context.getResources().getString(R.string
						.evtReport) + " " + parts[1].replace("-", ":"));
				data.setText(context.getResources().getString(R.string
						.evtTimeGuard) + ":" + timeTxt + " "
						+ context.getResources().getString(R.string
						.evtPath) + ":" + path + context.getResources().getString(R
						.string.m));
			}

			final CheckedTextView checkBox = (CheckedTextView) v.findViewById(R.id.checkedTextView);
			checkBox.setOnClickListener(new CheckClickListener(this, checkBox, position));
			// The stored state is reapplied on every inflate, so a redraw after selectAll or
			// toggleItem shows the updated checks.
			Boolean state = (Boolean) checkedStates.get(position);
			if (state != null)
				checkBox.setChecked(state);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Separator rows report false here, so the list treats them as not clickable.
		return !((String) reports.get(position)).startsWith("#");
	}
}
