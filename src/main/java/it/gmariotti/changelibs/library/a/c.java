package it.gmariotti.changelibs.library.a;

import android.widget.TextView;

/**
 * Stands in for the changelog library's header holder (ChangeLogAdapter.ViewHolderHeader), which
 * is package-private there: the version title and its date.
 */
class c
{
    final TextView a;
    final TextView b;

    c(TextView version, TextView date)
    {
        this.a = version;
        this.b = date;
    }
}
