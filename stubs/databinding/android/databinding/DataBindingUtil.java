/*
 * Stand-in for DataBindingUtil of the Android data-binding library, which no registry here serves.
 * Only setContentView(Activity, int) is written: it sets the layout as the activity's content and
 * returns the binding class that a data-binding compiler would make for that layout, found by name
 * (layout activity_main: <app package>.databinding.ActivityMainBinding, built from the root view).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            // Builds the binding by reflection through a View constructor, whereas the library
            // gets bindings from its generated mapper class.
            return (T) Class.forName(name.append("Binding").toString()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding for layout " + layoutId, e);
        }
    }
}
