/*
 * Shows a report in a WebView, loading the intent's data URI when present and otherwise the
 * "report_uri" extra. The "file" extra is passed to the share and delete listeners, and the close
 * button has its own listener.
 */
package ru.rennolix.antitow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class ReportActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        WebView wv = (WebView) findViewById(R.id.webView);
        Intent callersIntent = getIntent();
        String reportUri = callersIntent.getStringExtra("report_uri");

        // A data URI on the intent takes precedence over the extra.
        if (getIntent().getData() != null) {
            reportUri = getIntent().getData().toString();
        }
        wv.loadUrl(reportUri);

        String file = callersIntent.getStringExtra("file");

        View ibtShare = findViewById(R.id.ibtShareReport);
        ibtShare.setOnClickListener(new ShareClickListener(this, file));

        View ibtDelete = findViewById(R.id.ibtDeleteSelected);
        ibtDelete.setOnClickListener(new DeleteClickListener(this, file));

        View ibtClose = findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new CloseReportClickListener(this));
    }
}
