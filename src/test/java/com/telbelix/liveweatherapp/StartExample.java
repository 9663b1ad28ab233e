/*
 * Walks at most four screens. Each step builds the activity named by the current intent, runs the
 * looper two seconds so server answers land, prints the window's visible text, and takes the next
 * activity that screen started as the new intent. The loop stops early when a screen starts
 * nothing. The zip property is used once and then cleared, so a later verify screen is left as it
 * is.
 */
package com.telbelix.liveweatherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app from its launcher intent under Robolectric, against the replacement
 * server, and follows each activity the app starts, printing what each screen shows. With -Dzip=ZIP
 * the verify screen gets that zip typed and its button pressed. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // The app's own launcher intent; it is null when no launcher activity is declared, and
        // then no screen is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String zip = System.getProperty("zip");
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            TestSupport.settle(2000);
            if (activity instanceof verifyCityActivity && zip != null) {
                ((TextView) activity.findViewById(R.id.zipCodeInput)).setText(zip);
                activity.findViewById(R.id.verifyCityButton).performClick();
                zip = null;
                TestSupport.settle(2000);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "  ");
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // Rows are built from the adapter rather than read as children, and each row's lines carry
        // the row index in their prefix.
        if (view instanceof ListView) {
            Adapter rows = ((ListView) view).getAdapter();
            System.out.println(indent + "list, " + rows.getCount() + " rows:");
            for (int i = 0; i < rows.getCount(); i++) {
                print(rows.getView(i, null, (ListView) view), indent + "  row " + i + ": ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            // Buttons and edit fields are TextViews too, so they print with their own class name;
            // hidden or empty views and other kinds of view print nothing.
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
    }
}
