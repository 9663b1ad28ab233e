/*
 * Looks up the verify screen's zip input, verify button and status text once, from the root view
 * passed in, and keeps them as final fields; an id the layout lacks leaves its field null.
 */
package com.telbelix.liveweatherapp.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbelix.liveweatherapp.R;

/**
 * Binding of layout activity_verifycity, written by hand since no data-binding compiler runs here.
 */
public final class ActivityVerifycityBinding {

    public final EditText zipCodeInput;

    public final Button verifyCityButton;

    public final TextView statusText;

    public ActivityVerifycityBinding(View root) {
        this.zipCodeInput = root.findViewById(R.id.zipCodeInput);
        this.verifyCityButton = root.findViewById(R.id.verifyCityButton);
        this.statusText = root.findViewById(R.id.statusText);
    }
}
