/*
 * Drives DataInputActivity under Robolectric as a user would: typing a group of one base value,
 * three currents and three angles, pressing Save, and reading the rows back from the table. It
 * covers new records in add mode, rejection of empty or out-of-range fields, and appending groups
 * 2 and 3 to the last saved record. It also covers how the checkboxes relabel fields and set
 * stored flags, and edit mode, reached either directly or through the viewer's Edit button. Each
 * test builds its own MainActivity, and the first save in each test yields a single row.
 */
package com.belridex.diagramsvaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belridex.diagramsvaf.Screens.click;
import static com.belridex.diagramsvaf.Screens.fill;
import static com.belridex.diagramsvaf.Screens.open;
import static com.belridex.diagramsvaf.Screens.text;
import static com.belridex.diagramsvaf.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2, J3, J4 and J6: entering, extending and editing records through DataInputActivity. */
@RunWith(RobolectricTestRunner.class)
public class DataInputActivityTest {

    /**
     * Supplies the context both for opening screens and for reading the table.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    private DataInputActivity enterData() throws ClassNotFoundException {
        return open(main, R.id.enterDataButton);
    }

    private DataInputActivity editRecord(int record) throws ClassNotFoundException {
        // Opens the entry screen straight in edit mode on group 1, with the same extras the
        // viewer's Edit path sends; record 1 is the row saved first.
        return open(new Intent(main, DataInputActivity.class)
                .putExtra("MODE_KEY", "EDIT_DB").putExtra("CURRENT_GROUP", 1).putExtra("RECORD_KEY", record));
    }

    private Cursor rows() {
        return Screens.rows(main);
    }

    private static double num(Cursor c, String column) {
        // getColumnIndexOrThrow makes a misspelt column name fail at once instead of reading index
        // -1.
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void enterNewRecord() throws Exception {
        // A new entry starts in add mode, where the group-switch buttons are hidden.
        DataInputActivity input = enterData();
        assertEquals("ADD_TO_DB", input.activityMode);
        assertEquals(View.GONE, input.firstButton.getVisibility());

        // The comma in "12,5" is taken as a decimal separator, so the row holds 12.5.
        fill(input, "Feeder 7", "110", "12,5", "20", "30", "30", "150", "-90");
        click(input, R.id.saveButton);

        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertEquals("Feeder 7", str(row, "Fider"));
        assertEquals(110.0, num(row, "VoltageBase"), 0);
        assertEquals(12.5, num(row, "CurrentA"), 0);
        assertEquals(-90.0, num(row, "DegreesC"), 0);
        // Only group 1 was typed, so the group 2 and 3 columns hold 0 and their name columns hold
        // empty text.
        assertEquals(0.0, num(row, "VoltageBaseTwo"), 0);
        assertEquals(0.0, num(row, "CurrentCThree"), 0);
        assertEquals("", str(row, "CurrentANameTwo"));
        // After a save, the toast names the group and every field is cleared for the next record.
        assertEquals("Group 1. Record saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(input, R.id.fiderEditText));
        assertEquals("", text(input, R.id.currentAEditText));
    }

    @Test
    public void missingOrOverLimitFieldWritesNothing() throws Exception {
        DataInputActivity input = enterData();
        // Each case spoils one field of an otherwise valid group: an empty value, a lone sign or
        // separator, a current just over 50000, and an angle past 180.
        String[][] cases = {
                // field to spoil, its bad value, what it holds afterwards
                {"currentB", "", ""}, {"degreesA", "-", ""}, {"fider", ",", ""},
                {"currentC", "50000.1", ""}, {"degreesB", "180,5", ""}};
        for (String[] bad : cases) {
            fill(input, "F", "10", "1", "2", "3", "4", "5", "6");
            // Field names double as resource names, so the EditText id is looked up from the
            // string at run time.
            int id = input.getResources().getIdentifier(bad[0] + "EditText", "id", input.getPackageName());
            type(input, id, bad[1]);
            click(input, R.id.saveButton);
            // The field name is the assertion message, so a failure points at its case.
            assertEquals(bad[0], 0, rows().getCount());
            // A rejected value is cleared from its field, which then takes the focus, while the
            // table stays empty.
            assertEquals(bad[0], bad[2], text(input, id));
            assertTrue(bad[0], input.findViewById(id).isFocused());
        }
        // The limits themselves pass.
        fill(input, "F", "10", "50000", "2", "3", "180", "5", "6");
        // With exactly 50000 for a current and 180 for an angle the save succeeds, so both limits
        // are inclusive.
        click(input, R.id.saveButton);
        assertEquals(1, rows().getCount());
    }

    @Test
    public void addGroupsTwoAndThreeToTheLastRecord() throws Exception {
        DataInputActivity input = enterData();
        // With no record saved there is nothing to extend: a toast reports the empty table and the
        // form stays on group 1.
        click(input, R.id.addCurrentVoltageButton);
        assertEquals(input.getString(R.string.db_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, input.currentGroup);
        assertEquals("Enter data - Group 1", input.dataInputHeaderView.getText().toString());

        fill(input, "Feeder 1", "110", "10", "10", "10", "0", "120", "-120");
        click(input, R.id.saveButton);
        fill(input, "Feeder 2", "35", "20", "20", "20", "10", "130", "-110");
        click(input, R.id.saveButton);

        // Extending copies the last record's feeder name into the form and disables that field, so
        // groups 2 and 3 cannot rename it.
        click(input, R.id.addCurrentVoltageButton);
        assertEquals(2, input.currentGroup);
        assertEquals("Feeder 2", text(input, R.id.fiderEditText));
        assertFalse(input.fiderNameText.isEnabled());
        // The null name is never typed, because fill skips a disabled name field.
        fill(input, null, "6", "1", "2", "3", "5", "6", "7");
        click(input, R.id.saveButton);

        click(input, R.id.addCurrentVoltageButton);
        assertEquals(3, input.currentGroup);
        fill(input, null, "0,4", "4", "5", "6", "8", "9", "10");
        click(input, R.id.saveButton);

        // Groups 2 and 3 land in the last record (Feeder 2), no row is added, and the first row
        // keeps zeros in its group 2 columns.
        Cursor c = rows();
        assertEquals(2, c.getCount());
        assertEquals(0.0, num(c, "VoltageBaseTwo"), 0);
        c.moveToLast();
        assertEquals(6.0, num(c, "VoltageBaseTwo"), 0);
        assertEquals(3.0, num(c, "CurrentCTwo"), 0);
        // "0,4" is stored as 0.4, and the group 1 base of 35 is untouched by the later saves.
        assertEquals(0.4, num(c, "VoltageBaseThree"), 0);
        assertEquals(10.0, num(c, "DegreesCThree"), 0);
        assertEquals(35.0, num(c, "VoltageBase"), 0);

        // Both groups are filled, so entry starts over with a new record.
        click(input, R.id.addCurrentVoltageButton);
        // After group 3 the form is back on group 1 with the name field enabled, and the next save
        // adds a third row.
        assertEquals(1, input.currentGroup);
        assertTrue(input.fiderNameText.isEnabled());
        fill(input, "Feeder 3", "10", "1", "1", "1", "0", "0", "0");
        click(input, R.id.saveButton);
        assertEquals(3, rows().getCount());
    }

    @Test
    public void checkBoxesChangeLabelsAndFlags() throws Exception {
        DataInputActivity input = enterData();
        // The first checkbox switches the base label between Uref and Iref and hides the phase
        // checkbox while Iref is shown.
        click(input, R.id.voltageCurrentCheckBox);
        assertEquals("Iref", input.voltageCurrentBox.getText().toString());
        assertEquals(View.GONE, input.voltagePhaseBox.getVisibility());
        click(input, R.id.voltageCurrentCheckBox);
        assertEquals("Uref", input.voltageCurrentBox.getText().toString());
        click(input, R.id.voltageBasePhaseCheckBox);
        assertEquals("Phase reference", input.voltagePhaseBox.getText().toString());

        // Switching to voltage reveals the linear-or-phase checkbox and relabels phase A as Ua;
        // ticking linear changes the label again, to Uab.
        click(input, R.id.currentOrVoltageCheckBox);
        assertEquals("Voltage", input.currentOrVoltageBox.getText().toString());
        assertEquals(View.VISIBLE, input.voltageLinearOrPhaseBox.getVisibility());
        assertEquals("Ua", input.currentAView.getText().toString());
        click(input, R.id.voltageLinearOrPhaseCheckBox);
        assertEquals("Uab", input.currentAView.getText().toString());
        click(input, R.id.loadBCheckbox);
        assertEquals("C", input.loadBBox.getText().toString());

        type(input, R.id.voltageCurrentBaseNameEditText, "Ubus");
        type(input, R.id.currentCNameEditText, "Uca-x");
        fill(input, "F", "10", "1", "2", "3", "4", "5", "6");
        click(input, R.id.saveButton);

        Cursor row = rows();
        // Stored flags mirror the final box states: the base box ended unticked (0) after two
        // clicks, while the others were ticked once (1); LoadA stays 0 and LoadB is 1.
        assertEquals(0, row.getInt(row.getColumnIndex("VoltageCurrentBaseOne")));
        assertEquals(1, row.getInt(row.getColumnIndex("VoltageBasePhase")));
        assertEquals(1, row.getInt(row.getColumnIndex("IsVoltageOne")));
        assertEquals(1, row.getInt(row.getColumnIndex("VoltageLinearPhaseOne")));
        assertEquals(0, row.getInt(row.getColumnIndex("LoadA")));
        assertEquals(1, row.getInt(row.getColumnIndex("LoadB")));
        // Custom names typed for the base and for phase C are saved in group 1's name columns.
        assertEquals("Ubus", str(row, "VoltageCurrentBaseNameOne"));
        assertEquals("Uca-x", str(row, "CurrentCNameOne"));
    }

    @Test
    public void editRecordGroupByGroup() throws Exception {
        DataInputActivity input = enterData();
        // A period is accepted as well as a comma, and the edit form later shows the value back as
        // 12.5.
        fill(input, "First", "110", "12.5", "20", "30", "30", "150", "-90");
        click(input, R.id.loadACheckbox);
        type(input, R.id.currentANameEditText, "Ia-f");
        click(input, R.id.saveButton);
        fill(input, "Second", "35", "1", "1", "1", "0", "0", "0");
        click(input, R.id.saveButton);

        DataInputActivity edit = editRecord(1);
        // Edit mode shows the group buttons and hides the add-group button.
        assertEquals(View.VISIBLE, edit.secondButton.getVisibility());
        assertEquals(View.GONE, edit.addCVButton.getVisibility());
        assertEquals("First", text(edit, R.id.fiderEditText));
        assertEquals("12.5", text(edit, R.id.currentAEditText));
        assertEquals("30", text(edit, R.id.degreesAEditText));
        assertTrue(edit.loadABox.isChecked());
        assertEquals("Ia-f", text(edit, R.id.currentANameEditText));

        // Group 2 of a record with no group 2 data opens with empty fields and a locked name.
        click(edit, R.id.secondGroupButton);
        assertEquals("", text(edit, R.id.voltageBaseEditText));
        assertFalse(edit.fiderNameText.isEnabled());
        fill(edit, null, "6", "7", "8", "9", "10", "11", "12");
        click(edit, R.id.saveButton);

        // Back on group 1 the name can be changed; fields left alone, such as CurrentA, keep their
        // saved values.
        click(edit, R.id.firstGroupButton);
        type(edit, R.id.fiderEditText, "Renamed");
        type(edit, R.id.currentBEditText, "21");
        click(edit, R.id.saveButton);

        // Both edits went to the same row: group 1 changes and new group 2 values sit together,
        // group 3 stays zero, and the second row is untouched.
        Cursor c = rows();
        assertEquals("Renamed", str(c, "Fider"));
        assertEquals(21.0, num(c, "CurrentB"), 0);
        assertEquals(12.5, num(c, "CurrentA"), 0);
        assertEquals(6.0, num(c, "VoltageBaseTwo"), 0);
        assertEquals(12.0, num(c, "DegreesCTwo"), 0);
        assertEquals(0.0, num(c, "VoltageBaseThree"), 0);
        c.moveToNext();
        assertEquals("Second", str(c, "Fider"));
        assertEquals(0.0, num(c, "VoltageBaseTwo"), 0);

        // View from data input, then Edit in the viewer, comes back into edit mode.
        click(input, R.id.viewDataAfterInputButton);
        // The started viewer is taken from the shadow and built by hand, and its result is later
        // handed back with receiveResult, as the system would do.
        Intent view = shadowOf(input).getNextStartedActivityForResult().intent;
        ViewDataActivity viewer = Robolectric.buildActivity(ViewDataActivity.class, view).setup().get();
        // The viewer opens on the newest record (Second), so one press of previous reaches the
        // renamed first record.
        click(viewer, R.id.prevRecordButton);
        click(viewer, R.id.editRecordButton);
        assertTrue(viewer.isFinishing());
        shadowOf(input).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        // The returned result puts the input screen into edit mode on that record, with the group
        // buttons shown and its group 1 values loaded.
        assertTrue(input.editEnabled);
        assertEquals(View.VISIBLE, input.thirdButton.getVisibility());
        assertEquals("Renamed", text(input, R.id.fiderEditText));
        assertEquals("110", text(input, R.id.voltageBaseEditText));
    }
}
