/*
 * Finds the main content's hint text, unit button, verify button, swipe-refresh container and list
 * once, in the constructor, and keeps them as final fields. ActivityMainBinding builds it from the
 * view with id content, so every id must sit under that view; one not found gives a null field.
 */
package com.telbelix.liveweatherapp.databinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelix.liveweatherapp.R;

/**
 * Binding of layout content_main, written by hand since no data-binding compiler runs here.
 */
public final class ContentMainBinding {

    public final TextView hintText;

    public final Button tempButton;

    public final Button verifyButton;

    public final SwipeRefreshLayout swipeRefresh;

    public final ListView listView;

    public ContentMainBinding(View root) {
        this.hintText = root.findViewById(R.id.hintText);
        this.tempButton = root.findViewById(R.id.tempButton);
        this.verifyButton = root.findViewById(R.id.verifyButton);
        this.swipeRefresh = root.findViewById(R.id.swipeRefresh);
        this.listView = root.findViewById(R.id.listView);
    }
}
