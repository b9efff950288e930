/*
 * Keeps the change text view and the bullet view of one row together. The final fields are
 * assigned once in the constructor and never swapped.
 */
package it.gmariotti.changelibs.library.a;

import android.widget.TextView;

/**
 * Stands in for the changelog library's row holder (ChangeLogAdapter.ViewHolderRow), which is
 * package-private there: the change text and its bullet.
 */
class ViewHolderRow
{
    final TextView text;
    final TextView bulletText;

    ViewHolderRow(TextView text, TextView bulletText)
    {
        this.text = text;
        this.bulletText = bulletText;
    }
}
