/*
 * Renders change-log rows in a list, using a header layout for version rows and a plain layout for
 * change rows, picked per item by getItemViewType from isHeader. getView reuses a passed view only
 * when its tag holds the holder class for that row type; otherwise it inflates the configured
 * layout and caches its text views in a new holder. Layout ids start from Constants values and can
 * be replaced through the setters, but views that are already inflated and recycled keep the
 * layout they were built with.
 */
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
    /**
     * Resource ids for the two row layouts and the version label; only the two layout ids can be
     * changed, and the label id always keeps its Constants default.
     */
    private int mRowLayoutId = Constants.mRowLayoutId;
    private int mRowHeaderLayoutId = Constants.mRowHeaderLayoutId;
    private int mStringVersionHeader = Constants.mStringVersionHeader;
    /**
     * Kept to obtain the LayoutInflater and to resolve each row's change text.
     */
    private final Context mContext;

    public b(Context context, List<ChangeLogRow> chgObjects)
    {
        // The resource id 0 is never used for inflation, because getView is overridden and
        // inflates its own layouts.
        super(context, 0, chgObjects);
        this.mContext = context;
    }

    public void setmRowLayoutId(int resourceLayout)
    {
        this.mRowLayoutId = resourceLayout;
    }

    public void setmRowHeaderLayoutId(int resourceLayout)
    {
        this.mRowHeaderLayoutId = resourceLayout;
    }

    /**
     * Must cover every value getItemViewType returns (0 and 1), so the list keeps separate
     * recycling pools for change rows and headers.
     */
    public int getViewTypeCount()
    {
        return 2;
    }

    public int getItemViewType(int position)
    {
        ChangeLogRow item = getItem(position);
        // Header rows give type 1 and change rows type 0; these values select the cases in
        // getView's switch.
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

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (type)
        {
            case 0:
                ViewHolderRow holder = null;
                // recycle existing view if passed as parameter
                if (rowView != null)
                {
                    Object tag = rowView.getTag();
                    if (tag instanceof ViewHolderRow)
                    {
                        holder = (ViewHolderRow) tag;
                    }
                }
                // A new view is inflated when nothing was passed or when the passed view's tag is
                // not this holder type, such as a header view offered for a change row.
                if (rowView == null || holder == null)
                {
                    rowView = inflater.inflate(this.mRowLayoutId, parent, false);
                    // Either view may be missing from a custom layout, so the holder can hold
                    // nulls, and each field is checked before use.
                    TextView text = (TextView) rowView.findViewById(R.id.chg_text);
                    TextView textBullet = (TextView) rowView.findViewById(R.id.chg_textbullet);
                    holder = new ViewHolderRow(text, textBullet);
                    rowView.setTag(holder);
                }
                if (currentItem != null && holder != null)
                {
                    if (holder.text != null)
                    {
                        // The change text is parsed as HTML, so markup such as links is rendered
                        // rather than shown literally, and the movement method makes those links
                        // respond to taps.
                        holder.text.setText(Html.fromHtml(currentItem.getChangeText(mContext)));
                        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    if (holder.bulletText != null)
                    {
                        // Visibility is set on every bind because a recycled view may still carry
                        // the bullet state of the item it showed before.
                        if (currentItem.isBulletedList())
                        {
                            holder.bulletText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.bulletText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 1:
                ViewHolderHeader headerHolder = null;
                // recycle existing view if passed as parameter
                if (rowView != null)
                {
                    Object tag = rowView.getTag();
                    if (tag instanceof ViewHolderHeader)
                    {
                        headerHolder = (ViewHolderHeader) tag;
                    }
                }
                if (rowView == null || headerHolder == null)
                {
                    rowView = inflater.inflate(this.mRowHeaderLayoutId, parent, false);
                    TextView title = (TextView) rowView.findViewById(
                            R.id.chg_headerVersion);
                    TextView subTitle = (TextView) rowView.findViewById(
                            R.id.chg_headerDate);
                    headerHolder = new ViewHolderHeader(title, subTitle);
                    rowView.setTag(headerHolder);
                }

                if (currentItem != null && headerHolder != null)
                {
                    if (headerHolder.version != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        // The header text is the label followed directly by the version name with
                        // nothing inserted between them, e.g. label "v" and name "1.2" give
                        // "v1.2".
                        String lbl = getContext().getString(mStringVersionHeader);
                        if (lbl != null)
                        {
                            sb.append(lbl);
                        }
                        sb.append(currentItem.getVersionName());
                        headerHolder.version.setText(sb.toString());
                    }
                    if (headerHolder.date != null)
                    {
                        // With no date the subtitle is emptied and hidden, so a recycled header
                        // neither shows the previous row's date nor takes up space.
                        if (currentItem.getChangeDate() != null)
                        {
                            headerHolder.date.setText(currentItem.getChangeDate());
                            headerHolder.date.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            headerHolder.date.setText("");
                            headerHolder.date.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
        return rowView;
    }
}
