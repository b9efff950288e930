/*
 * Shows the changelog list in an alert dialog whose single button closes it.
 */
package ru.rennolix.antitow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import it.gmariotti.changelibs.library.view.ChangeLogListView;

public class ChangelogDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the dialog supplies the container, so the root's
        // layout parameters are not applied.
        ChangeLogListView changeLogView = (ChangeLogListView)((LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.changelog_dialog, null);
        return new AlertDialog.Builder(this.getActivity()).setTitle(R.string.mnuChangelog).setView(changeLogView).setPositiveButton(R.string.ok, new DismissClickListener(this)).create();
    }
}
