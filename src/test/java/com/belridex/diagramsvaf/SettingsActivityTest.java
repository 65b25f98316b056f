/*
 * Opens the settings screen, checks the default state of its fifteen display checkboxes, flips two
 * and saves. The shared preferences and a reopened screen must then reflect the change. It then
 * saves a two-group record and checks that the viewer and an SVG export follow the stored flags.
 */
package com.belridex.diagramsvaf;

import static com.belridex.diagramsvaf.Screens.click;
import static com.belridex.diagramsvaf.Screens.fill;
import static com.belridex.diagramsvaf.Screens.open;
import static com.belridex.diagramsvaf.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J8: the display flags, stored and then followed by diagrams and exports. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void settingsAreStoredAndFollowed() throws Exception {
        SettingsActivity settings = open(main, R.id.appSettingsButton);
        int[] boxes = {R.id.axisLabelsCheckBox, R.id.circleNetCheckBox, R.id.legendCheckBox,
                R.id.vectorsLabelsCheckBox, R.id.groupSameColorCheckBox, R.id.sumOneTwoGroupCheckBox,
                R.id.sumTwoThreeGroupCheckBox, R.id.sumOneThreeGroupCheckBox, R.id.baseVectorGroupOneCheckBox,
                R.id.baseVectorGroupTwoCheckBox, R.id.baseVectorGroupThreeCheckBox, R.id.degreesGroupOneCheckBox,
                R.id.degreesGroupTwoCheckBox, R.id.degreesGroupThreeCheckBox, R.id.thinLinesCheckBox};
        // Read by index against boxes: the first five, the two-three sum and the group 1 base
        // vector start ticked, and the rest start unticked.
        boolean[] defaults = {true, true, true, true, true, false, true, false, true, false, false, false, false, false, false};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(i + "", defaults[i], ((CheckBox) settings.findViewById(boxes[i])).isChecked());
        }

        click(settings, R.id.legendCheckBox);
        click(settings, R.id.sumOneTwoGroupCheckBox);
        click(settings, R.id.saveSettingsButton);
        assertEquals(main.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertFalse(prefs.getBoolean("PREFERENCES_LEGEND_KEY", true));
        assertTrue(prefs.getBoolean("PREFERENCES_VECTOR_SUM_ONE_TWO_KEY", false));
        assertTrue(prefs.getBoolean("PREFERENCES_CIRCLE_KEY", false));
        // Saving writes all fifteen flags, including the ones left alone, such as the circle net.
        assertEquals(15, prefs.getAll().size());
        // A reopened screen reads back the stored legend flag rather than the default.
        assertFalse(((CheckBox) open(main, R.id.appSettingsButton).findViewById(R.id.legendCheckBox)).isChecked());

        // A record with groups 1 and 2: the A1+A2 sum is now drawn and the export has no legend.
        DataInputActivity input = Screens.enter(main, "F", "110", "10", "10", "10", "0", "120", "-120");
        // Extending the record just saved sends the next fill into its group 2.
        click(input, R.id.addCurrentVoltageButton);
        fill(input, null, "35", "10", "10", "10", "60", "180", "-60");
        click(input, R.id.saveButton);

        ViewDataActivity viewer = open(main, R.id.viewDataButton);
        // Slot 12 of vectorEnable is the Ia1+Ia2 sum, which is now on.
        assertTrue(viewer.viewDataExportFormats.vectorEnable[12]);
        // The SVG is drawn straight from the table through a new ExportFormats and must carry the
        // sum label while the per-vector "Ia1: " text is gone.
        String svg = new ExportFormats().diagramSVG(800, 600, rows(main), true);
        assertTrue(svg.contains(">Ia1+Ia2</text>"));
        assertFalse(svg.contains("Ia1: "));
    }
}
