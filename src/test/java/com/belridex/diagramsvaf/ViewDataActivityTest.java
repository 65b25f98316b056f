/*
 * Exercises the record viewer on real bitmaps. It covers opening on an empty table, showing the
 * newest record and drawing a vector at its expected angle. It also covers picking vectors by
 * touch, keeping the choice across recreation, paging, and removing records through the confirm
 * dialog. The last test loads a two-group record into ExportFormats directly and checks vector
 * names, group sums and which sum slots stay off.
 */
package com.belridex.diagramsvaf;

import static com.belridex.diagramsvaf.Screens.click;
import static com.belridex.diagramsvaf.Screens.enter;
import static com.belridex.diagramsvaf.Screens.fill;
import static com.belridex.diagramsvaf.Screens.hasColour;
import static com.belridex.diagramsvaf.Screens.open;
import static com.belridex.diagramsvaf.Screens.rows;
import static com.belridex.diagramsvaf.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 and J7: the record viewer, and the vector rules its diagrams rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewDataActivityTest {

    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    private static String shown(ViewDataActivity viewer) {
        return viewer.fiderText.getText().toString();
    }

    /**
     * Taps the centre of the rectangle ExportFormats recorded for a vector slot, sending one down
     * event to the graph view.
     */
    private static void touch(ViewDataActivity viewer, int slot) {
        ExportFormats f = viewer.viewDataExportFormats;
        float x = (f.vectorsTopLeftX[slot] + f.vectorsBottomRightX[slot]) / 2f;
        float y = (f.vectorsTopLeftY[slot] + f.vectorsBottomRightY[slot]) / 2f;
        long now = SystemClock.uptimeMillis();
        viewer.graphView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void viewRecordsAsDiagrams() throws Exception {
        ViewDataActivity empty = open(main, R.id.viewDataButton);
        assertEquals(main.getString(R.string.db_empty), ShadowToast.getTextOfLatestToast());
        // With no rows, the viewer shows the empty-table toast and draws no bitmap.
        assertNull(empty.graphBitmap);

        enter(main, "Alpha", "110", "10", "10", "10", "0", "120", "-120");
        enter(main, "Beta", "35", "12,5", "0", "20", "90", "0", "30");
        click(main, R.id.viewDataButton);
        // The controller is kept so that the activity can be recreated later.
        ActivityController<ViewDataActivity> screen =
                Robolectric.buildActivity(ViewDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ViewDataActivity viewer = screen.get();
        // The viewer opens on the newest record.
        assertEquals("Beta", shown(viewer));

        // Ia1 is entered at 90 degrees L against a linear base: drawn at 30 - 90 = -60 degrees.
        ExportFormats f = viewer.viewDataExportFormats;
        assertEquals(-60.0, f.vectorsDegreeValues[1], 0);
        // The expected length is 12.5/20 of 40% of the shorter screen side; the probe sits at half
        // that length from the screen centre.
        double length = 12.5 * (Math.min(viewer.screenWidth, viewer.screenHeight) * 0.4) / 20;
        int x = viewer.screenWidth / 2 - f.getXForVector(length / 2, -60.0);
        int y = viewer.screenHeight / 2 - f.getYForVector(length / 2, -60.0);
        // hasColour searches a 5x5 patch because anti-aliasing may move the exact colour off the
        // computed pixel.
        assertTrue(hasColour(viewer.graphBitmap, x, y, f.vectorColors[1]));

        // The touched tip picks its own vector; Ib1 is zero, so it is not drawn or hit.
        touch(viewer, 1);
        // The label gives the value with its comma, the angle and the load letter, and takes the
        // vector's own colour.
        assertEquals("Ia1: 12,5 90L", viewer.vectorText.getText().toString());
        assertEquals(f.vectorColors[1], viewer.vectorText.getCurrentTextColor());
        touch(viewer, 3);
        assertEquals("Ic1: 20 30L", viewer.vectorText.getText().toString());
        // A zero vector's hit box stays at 0, so a touch cannot select it.
        assertEquals(0, f.vectorsBottomRightX[2]);

        // Turning the device keeps the record and the chosen vector.
        viewer = screen.recreate().get();
        assertEquals("Ic1: 20 30L", viewer.vectorText.getText().toString());

        // Paging stops at both ends, and changing record clears the vector label.
        click(viewer, R.id.nextRecordButton);
        assertEquals("Beta", shown(viewer));
        click(viewer, R.id.prevRecordButton);
        assertEquals("Alpha", shown(viewer));
        assertEquals("", viewer.vectorText.getText().toString());
        click(viewer, R.id.prevRecordButton);
        assertEquals("Alpha", shown(viewer));
        click(viewer, R.id.nextRecordButton);
        assertEquals("Beta", shown(viewer));
    }

    private static void answer(ViewDataActivity viewer, int button) {
        // Clicks Remove, checks the dialog title, presses the chosen button and idles the looper
        // so the click is handled.
        click(viewer, R.id.removeRecordButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.dialog_db_remove_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeRecords() throws Exception {
        enter(main, "A", "10", "1", "1", "1", "0", "0", "0");
        enter(main, "B", "10", "1", "1", "1", "0", "0", "0");
        enter(main, "C", "10", "1", "1", "1", "0", "0", "0");
        ViewDataActivity viewer = open(main, R.id.viewDataButton);
        touch(viewer, 1);

        // Cancelling keeps all three rows and the current record.
        answer(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows(main).getCount());
        assertEquals("C", shown(viewer));

        // Confirming deletes the shown record (C), moves to the one before it and clears the
        // selected vector.
        answer(viewer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(main).getCount());
        assertEquals("B", shown(viewer));
        assertEquals("", viewer.vectorText.getText().toString());

        click(viewer, R.id.prevRecordButton);
        // Removing A, the oldest, leaves the viewer on B, now the only row.
        answer(viewer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("B", shown(viewer));
        assertEquals("B", rows(main).getString(1));

        // Removing the last row empties the name and shows the empty-table toast.
        answer(viewer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(main).getCount());
        assertEquals("", shown(viewer));
        assertEquals(main.getString(R.string.db_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sumsAndNamesOfGroupVectors() throws Exception {
        DataInputActivity input = enter(main, "F", "110", "10", "10", "10", "0", "120", "-120");
        click(input, R.id.addCurrentVoltageButton);
        click(input, R.id.voltageCurrentCheckBox);
        click(input, R.id.currentOrVoltageCheckBox);
        click(input, R.id.voltageLinearOrPhaseCheckBox);
        type(input, R.id.currentBNameEditText, "Line 2");
        fill(input, null, "5", "10", "20", "0", "60", "0", "0");
        click(input, R.id.saveButton);

        ExportFormats f = new ExportFormats();
        // loadFromDBToArrays fills names, values and angles from the cursor's current row without
        // drawing anything.
        f.loadFromDBToArrays(rows(main));
        // Names join the label to the group number, a custom name replaces the default, and a sum
        // joins its two names with a plus sign.
        assertEquals("Uref1", f.vectorNames[0]);
        assertEquals("Iref2", f.vectorNames[4]);
        assertEquals("Uab2", f.vectorNames[5]);
        assertEquals("Line 2", f.vectorNames[6]);
        assertEquals("Ia1+Uab2", f.vectorNames[12]);
        assertEquals("Ib1+Line 2", f.vectorNames[15]);
        // Ia1 drawn at 30 degrees and Uab2 at -30: the sum of two 10s, 60 degrees apart.
        assertEquals(17.32, f.sumValues[0], 0);
        assertEquals(0.0, f.sumDegrees[0], 0);
        // Ib1 10 at -90 and Line 2 20 at 30: the sum points along 0 degrees, not at the average -30.
        assertEquals(0.0, f.sumDegrees[3], 0);
        // C2 is zero and group 3 is empty: those sums are not made.
        assertEquals(0.0, f.sumValues[6], 0);
        // The same holds for sums that involve empty group 3.
        assertEquals(0.0, f.sumValues[1], 0);
        // Slot 7 of vectorEnable stays false, so that slot is not drawn.
        assertFalse(f.vectorEnable[7]);
    }
}
