/*
 * Saves records from the main screen, opens the export screen with a chosen size and orientation,
 * ticks rows in the export list and runs the background export, then reads the files written under
 * MyDiagrams on simulated external storage. PNG output is decoded to check its size and one pixel,
 * and SVG output is scanned for size, labels and the closing tag. XML output is checked for file
 * name, row and cell counts, escaping and which records it holds. Native graphics mode makes the
 * bitmap drawing produce real pixels.
 */
package com.belridex.diagramsvaf;

import static com.belridex.diagramsvaf.Screens.click;
import static com.belridex.diagramsvaf.Screens.enter;
import static com.belridex.diagramsvaf.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** J9: export from the main screen to PNG, SVG and XML under MyDiagrams/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    @Before
    public void mountCard() {
        // The export writes to external storage, so every test first reports it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Export screen: picks the size and orientation, then opens the list for a format. */
    private ExportListActivity list(int formatButton, int size, boolean portrait) throws Exception {
        ExportDataActivity export = open(main, R.id.exportDataButton);
        // Idling the main looper lets the spinner's posted selection callback run before the
        // orientation box is touched.
        export.sizeSpinner.setSelection(size);
        shadowOf(Looper.getMainLooper()).idle();
        if (portrait) {
            click(export, R.id.exportDataOrientationCheckBox);
            assertEquals("Portrait", export.orientationBox.getText().toString());
        }
        return open(export, formatButton);
    }

    private static void tick(ExportListActivity list, int position) {
        // performItemClick with the position as id toggles that row's check, as a tap would.
        list.exportDBList.performItemClick(null, position, position);
    }

    /** Presses Start and waits for the background export to finish. */
    private static void start(ExportListActivity list) throws InterruptedException {
        click(list, R.id.exportListStartButton);
        assertEquals(View.VISIBLE, list.exportProgressBar.getVisibility());
        // Polls for at most 400 × 25 ms, about 10 seconds, and idles the main looper each round so
        // the task's main-thread callbacks can run and clear exportIsRunning.
        for (int i = 0; i < 400 && list.exportIsRunning; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the export is done, the done toast is shown, the progress bar is hidden and the
        // export button is back.
        assertEquals(list.getString(R.string.export_list_done), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.exportProgressBar.getVisibility());
        assertEquals(View.VISIBLE, list.exportButton.getVisibility());
    }

    private static File exported(String name) {
        return new File(Environment.getExternalStorageDirectory(), "MyDiagrams/" + name);
    }

    @Test
    public void exportPng() throws Exception {
        enter(main, "North", "110", "10", "5", "5", "30", "120", "-120");
        enter(main, "South", "110", "10", "5", "5", "30", "120", "-120");
        // Size index 0 turned to portrait gives 600x800 files named after each feeder.
        ExportListActivity list = list(R.id.exportDataPNGButton, 0, true);
        assertEquals(2, list.exportListAdapter.getCount());
        // Select all ticks every row, so both records are exported.
        click(list, R.id.exportListSelectAllCheckBox);
        assertTrue(list.exportDBList.isItemChecked(1));
        start(list);

        // 800x600 turned to portrait; Ia1 at 30 degrees against the linear base points straight up.
        BufferedImage png = ImageIO.read(exported("South 600x800.png"));
        assertEquals(600, png.getWidth());
        assertEquals(800, png.getHeight());
        // The pixel 120 px straight above the centre (300, 400) must carry the colour at index 3
        // of userSameColors.
        assertEquals(list.exportListExportFormats.userSameColors[3], png.getRGB(300, 400 - 120));
        assertTrue(exported("North 600x800.png").isFile());
    }

    @Test
    public void exportSvg() throws Exception {
        // The / : ? characters in the name become underscores in the file name, while the SVG text
        // keeps the name as entered.
        enter(main, "A/B:1?", "110", "12,5", "5", "5", "30", "120", "-120");
        enter(main, "Skipped", "110", "10", "5", "5", "30", "120", "-120");
        // Size index 1 gives 1024x768 in landscape, and only row 0 is ticked.
        ExportListActivity list = list(R.id.exportDataSVGButton, 1, false);
        tick(list, 0);
        start(list);

        File svg = exported("A_B_1_ 1024x768.svg");
        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("width=\"1024\" height=\"768\""));
        assertTrue(text.contains(">Ia1: 12,5 30L</text>"));
        assertTrue(text.contains(">A/B:1?</text>"));
        assertTrue(text.trim().endsWith("</svg>"));
        // A single file in MyDiagrams shows that the unticked record was skipped.
        assertEquals(1, svg.getParentFile().list().length);
    }

    @Test
    public void exportXml() throws Exception {
        enter(main, "A", "110", "12.5", "5", "5", "30", "120", "-120");
        enter(main, "R&D <1>", "35", "1", "2", "3", "4", "5", "6");
        enter(main, "C", "10", "1", "1", "1", "0", "0", "0");
        enter(main, "D", "10", "1", "1", "1", "0", "0", "0");
        ExportListActivity list = list(R.id.exportDataXMLButton, 0, false);
        tick(list, 0);
        // Sorting reorders the list, but the ticks stay with their records.
        click(list, R.id.exportListSortCheckBox);
        // Newest first: D, C, R&D, A; the tick stays on A.
        assertEquals("D", list.exportListAdapter.getItem(0));
        assertTrue(list.exportDBList.isItemChecked(3));
        assertFalse(list.exportDBList.isItemChecked(0));
        // Position 2 now holds R&D, so A and R&D are the two rows exported.
        tick(list, 2);
        start(list);

        File[] files = exported("").listFiles();
        assertEquals(1, files.length);
        // XML files are named by a timestamp of eight digits and six digits, not by feeder.
        assertTrue(files[0].getName().matches("diagrams_\\d{8}_\\d{6}\\.xml"));
        String xml = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Splitting on </Row> leaves the header, the two data rows and the workbook tail: four
        // pieces.
        String[] rows = xml.split("</Row>");
        // The header row, then A and R&D in table order.
        assertEquals(4, rows.length);
        for (int i = 0; i < 3; i++) assertEquals(82, rows[i].split("<Cell").length - 1);
        assertTrue(rows[1].contains(">A</Data>"));
        assertTrue(rows[1].contains("<Data ss:Type=\"Number\">12.5</Data>"));
        // The ampersand and angle brackets in the name are written as XML entities.
        assertTrue(rows[2].contains(">R&amp;D &lt;1&gt;</Data>"));
        assertFalse(xml.contains(">C</Data>") || xml.contains(">D</Data>"));
        assertTrue(xml.endsWith("</Workbook>"));
    }
}
