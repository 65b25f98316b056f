package com.belridex.diagramsvaf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Drives the app's screens as a user would, starting from the launcher screen. */
final class Screens {

    private Screens() {
    }

    /** Starts the screen an intent names, as the system would, and returns it running. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses a button and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int buttonId) throws ClassNotFoundException {
        click(from, buttonId);
        return open(shadowOf(from).getNextStartedActivity());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Types one group: the feeder name (when editable), base, currents A-C and angles A-C. */
    static void fill(DataInputActivity a, String fider, String base, String... phases) {
        if (a.fiderNameText.isEnabled()) type(a, R.id.fiderEditText, fider);
        type(a, R.id.voltageBaseEditText, base);
        int[] ids = {R.id.currentAEditText, R.id.currentBEditText, R.id.currentCEditText,
                R.id.degreesAEditText, R.id.degreesBEditText, R.id.degreesCEditText};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], phases[i]);
    }

    /** Enter data from the main screen: one group-1 record, saved; returns the entry screen. */
    static DataInputActivity enter(MainActivity main, String fider, String base, String... phases) throws ClassNotFoundException {
        DataInputActivity input = open(main, R.id.enterDataButton);
        fill(input, fider, base, phases);
        click(input, R.id.saveButton);
        return input;
    }

    /** Every row of the table in id order, on its first row. */
    static Cursor rows(Context context) {
        Cursor c = new DBHelper(context).getReadableDatabase().query("diagramsVAFTable", null, null, null, null, null, "id");
        c.moveToFirst();
        return c;
    }

    /** True when a pixel within 2 px of (x, y) has exactly this colour: the line is anti-aliased. */
    static boolean hasColour(Bitmap bitmap, int x, int y, int colour) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if (bitmap.getPixel(x + dx, y + dy) == colour) return true;
        return false;
    }
}
