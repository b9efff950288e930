package com.b;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stands in for the side menu library the app reaches as com.b.a (no registry serves it): a(layout)
 * puts the layout in a hidden panel left of the activity's content, a() shows it, d() hides it,
 * e() says whether it is shown, findViewById looks in it. Call it after setContentView.
 */
public class a {
    private final Activity activity;
    private View menu;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void a(int layoutRes) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        LinearLayout row = new LinearLayout(activity);
        menu = activity.getLayoutInflater().inflate(layoutRes, row, false);
        menu.setVisibility(View.GONE);
        row.addView(menu);
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        decor.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void a() {
        menu.setVisibility(View.VISIBLE);
    }

    public void d() {
        menu.setVisibility(View.GONE);
    }

    public boolean e() {
        return menu.getVisibility() == View.VISIBLE;
    }

    public View findViewById(int id) {
        return menu.findViewById(id);
    }
}
