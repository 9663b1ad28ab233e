/*
 * Holds the main screen's toolbar and a ContentMainBinding built from the view with id content,
 * all looked up once from the root view given.
 */
package com.telbelix.liveweatherapp.databinding;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telbelix.liveweatherapp.R;

/**
 * Binding of layout activity_main, written by hand since no data-binding compiler runs here.
 */
public final class ActivityMainBinding {

    public final Toolbar toolbar;

    public final ContentMainBinding content;

    public ActivityMainBinding(View root) {
        this.toolbar = root.findViewById(R.id.toolbar);
        this.content = new ContentMainBinding(root.findViewById(R.id.content));
    }
}
