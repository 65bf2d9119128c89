package com.ixbetec.studeasepallavi;

/**
 * Shows the page named by the extra "Urlname" (the progress card report) in URLwebview's WebView.
 */
public class WebARep extends URLwebview {

    @Override
    public String url() {
        return getIntent().getStringExtra("Urlname");
    }
}
