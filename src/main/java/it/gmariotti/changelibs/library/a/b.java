package it.gmariotti.changelibs.library.a;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.gmariotti.changelibs.R;
import it.gmariotti.changelibs.library.Constants;
import it.gmariotti.changelibs.library.internal.ChangeLogRow;

import java.util.List;

/**
 * Adapter with two row layouts, chosen per item by isHeader(). Rows report themselves disabled, so a
 * row takes no taps, but links in the text remain clickable.
 */
public class b extends ArrayAdapter<ChangeLogRow>
{
    private int a = Constants.mRowLayoutId;
    private int b_3 = Constants.mRowHeaderLayoutId;
    private int c = Constants.mStringVersionHeader;
    private final Context d;

    public b(Context context, List<ChangeLogRow> chgObjects)
    {
        super(context, 0, chgObjects);
        this.d = context;
    }

    /**
     * Sets the layout inflated for type 0 rows. It should contain TextViews chg_text and
     * chg_textbullet; a missing one leaves that holder field null, and binding skips it.
     */
    public void a(int resourceLayout)
    {
        this.a = resourceLayout;
    }

    /**
     * Sets the layout inflated for type 1 rows, looked up by chg_headerVersion and chg_headerDate.
     */
    public void b(int resourceLayout)
    {
        this.b_3 = resourceLayout;
    }

    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), or ListView
        // may hand a row of one layout to the other type.
        return 2;
    }

    public int getItemViewType(int position)
    {
        // A null item here throws, so the list must not contain nulls.
        ChangeLogRow item = getItem(position);
        return item.isHeader() ? 1 : 0;
    }

    public boolean isEnabled(int position)
    {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChangeLogRow currentItem = getItem(position);
        int type = getItemViewType(position);
        View rowView = convertView;

        LayoutInflater inflater = (LayoutInflater) d.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (type)
        {
            case 0:
                d holder = null;
                // recycle existing view if passed as parameter
                if (rowView != null)
                {
                    Object tag = rowView.getTag();
                    // A recycled view whose tag is some other holder type is not reused, and a
                    // fresh row is inflated instead.
                    if (tag instanceof d)
                    {
                        holder = (d) tag;
                    }
                }
                if (rowView == null || holder == null)
                {
                    rowView = inflater.inflate(this.a, parent, false);
                    TextView text = (TextView) rowView.findViewById(R.id.chg_text);
                    TextView textBullet = (TextView) rowView.findViewById(R.id.chg_textbullet);
                    holder = new d(text, textBullet);
                    rowView.setTag(holder);
                }
                if (currentItem != null && holder != null)
                {
                    if (holder.a != null)
                    {
                        holder.a.setText(Html.fromHtml(currentItem.getChangeText(d)));
                        // Needed so links produced by Html.fromHtml respond to taps.
                        holder.a.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    if (holder.b != null)
                    {
                        // Both branches set visibility because a recycled row keeps whatever the
                        // previous item left.
                        if (currentItem.isBulletedList())
                        {
                            holder.b.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.b.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 1:
                c headerHolder = null;
                // recycle existing view if passed as parameter
                if (rowView != null)
                {
                    Object tag = rowView.getTag();
                    if (tag instanceof c)
                    {
                        headerHolder = (c) tag;
                    }
                }
                if (rowView == null || headerHolder == null)
                {
                    rowView = inflater.inflate(this.b_3, parent, false);
                    TextView title = (TextView) rowView.findViewById(
                            R.id.chg_headerVersion);
                    TextView subTitle = (TextView) rowView.findViewById(
                            R.id.chg_headerDate);
                    headerHolder = new c(title, subTitle);
                    rowView.setTag(headerHolder);
                }

                if (currentItem != null && headerHolder != null)
                {
                    if (headerHolder.a != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        String lbl = getContext().getString(c);
                        if (lbl != null)
                        {
                            sb.append(lbl);
                        }
                        sb.append(currentItem.getVersionName());
                        headerHolder.a.setText(sb.toString());
                    }
                    if (headerHolder.b != null)
                    {
                        if (currentItem.getChangeDate() != null)
                        {
                            headerHolder.b.setText(currentItem.getChangeDate());
                            headerHolder.b.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // The text is cleared as well as hidden, so a recycled row shows no
                            // stale date.
                            headerHolder.b.setText("");
                            headerHolder.b.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
        return rowView;
    }
}
