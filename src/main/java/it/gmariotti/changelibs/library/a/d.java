package it.gmariotti.changelibs.library.a;

import android.widget.TextView;

/**
 * Stands in for the changelog library's row holder (ChangeLogAdapter.ViewHolderRow), which is
 * package-private there: the change text and its bullet.
 */
class d
{
    final TextView a;
    final TextView b;

    d(TextView text, TextView bulletText)
    {
        this.a = text;
        this.b = bulletText;
    }
}
