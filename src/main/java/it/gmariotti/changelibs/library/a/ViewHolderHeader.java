/*
 * Groups two text views for one header row. Both fields are final and set only by the
 * package-private constructor, so a holder never changes its views.
 */
package it.gmariotti.changelibs.library.a;

import android.widget.TextView;

/**
 * Stands in for the changelog library's header holder (ChangeLogAdapter.ViewHolderHeader), which
 * is package-private there: the version title and its date.
 */
class ViewHolderHeader
{
    final TextView version;
    final TextView date;

    ViewHolderHeader(TextView version, TextView date)
    {
        this.version = version;
        this.date = date;
    }
}
