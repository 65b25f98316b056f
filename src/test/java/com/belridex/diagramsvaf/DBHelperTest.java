/*
 * Builds a version-1 database by hand, with the thirteen columns of the old table and one row,
 * then opens the viewer from the main screen so the app's own helper opens the file. The old
 * values must survive, and the columns added on upgrade must read back as zero or empty text. The
 * XML export of the upgraded row must still write the full cell count.
 */
package com.belridex.diagramsvaf;

import static com.belridex.diagramsvaf.Screens.open;
import static com.belridex.diagramsvaf.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: a version-1 database is upgraded when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void upgradeOldDatabase() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The file is created where the app looks for it, using raw SQLite, so no helper upgrade
        // runs while the old schema and row are written.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(main.getDatabasePath("diagramsVAF.db"), null);
        old.execSQL("create table diagramsVAFTable (id integer primary key autoincrement, Fider text,"
                + " VoltageBase real, VoltageBasePhase integer, CurrentA real, CurrentB real, CurrentC real,"
                + " DegreesA real, DegreesB real, DegreesC real, LoadA integer, LoadB integer, LoadC integer)");
        old.execSQL("insert into diagramsVAFTable (Fider, VoltageBase, VoltageBasePhase, CurrentA, CurrentB,"
                + " CurrentC, DegreesA, DegreesB, DegreesC, LoadA, LoadB, LoadC)"
                + " values ('Old feeder', 110, 1, 5, 6, 7, 10, 20, 30, 1, 0, 0)");
        // Stamping version 1 before closing means the next open through the app's helper sees an
        // older schema version.
        old.setVersion(1);
        old.close();

        ViewDataActivity viewer = open(main, R.id.viewDataButton);
        assertEquals("Old feeder", viewer.fiderText.getText().toString());
        assertNotNull(viewer.graphBitmap);
        viewer.updateInfoText(1);
        // LoadA is 1 in the old row, so the angle carries the C suffix, the same letter the loadB
        // checkbox shows when ticked.
        assertEquals("Ia1: 5 10C", viewer.vectorText.getText().toString());

        Cursor row = rows(main);
        // The 13 original columns (id plus twelve) stay, followed by the columns the upgrade adds.
        assertEquals(13 + 43, row.getColumnCount());
        assertEquals(6.0, row.getDouble(row.getColumnIndex("CurrentB")), 0);
        assertEquals(1, row.getInt(row.getColumnIndex("VoltageBasePhase")));
        // Columns the old schema lacked read back as 0 for numbers and as empty text for names,
        // not as null.
        assertEquals(0.0, row.getDouble(row.getColumnIndex("VoltageBaseThree")), 0);
        assertEquals(0, row.getInt(row.getColumnIndex("IsVoltageOne")));
        assertEquals("", row.getString(row.getColumnIndex("CurrentCNameTwo")));

        String exported = new ExportFormats().xmlRow(row).toString();
        // Splitting on "<Cell" gives one more piece than there are cells, hence the minus one.
        assertEquals(82, exported.split("<Cell").length - 1);
        assertTrue(exported.contains(">Old feeder</Data>"));
    }
}
