/*
 * Checks the launcher screen under Robolectric. Each button must start the expected activity,
 * which is then built from its intent to show that it comes up. The ad banner must sit at the
 * bottom, the options menu must inflate, and the back key must lead through an exit dialog. The
 * help page is checked by reading the data last loaded into its WebView.
 */
package com.belridex.diagramsvaf;

import static com.belridex.diagramsvaf.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1: the launcher screen, its buttons, menu and exit dialog; J10: the help page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    /**
     * Clicks a main-screen button and returns the intent it started, or null if it started none.
     */
    private Intent click(int buttonId) {
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenEveryScreen() throws Exception {
        // The statically exposed context must be the very object the activity reports as its
        // application context.
        assertSame(main.getApplicationContext(), MainActivity.getContextOfApplication());

        Intent enter = click(R.id.enterDataButton);
        assertEquals(DataInputActivity.class.getName(), enter.getComponent().getClassName());
        // Enter data starts in add mode on group 1; the default of 0 makes a missing extra fail
        // the check.
        assertEquals("ADD_TO_DB", enter.getStringExtra(MainActivity.MODE_KEY));
        assertEquals(1, enter.getIntExtra(MainActivity.CURRENT_GROUP_KEY, 0));
        assertNotNull(open(enter));

        // Buttons and screens are paired by index.
        int[] buttons = {R.id.viewDataButton, R.id.exportDataButton, R.id.helpDataButton, R.id.appSettingsButton};
        Class<?>[] screens = {ViewDataActivity.class, ExportDataActivity.class, HelpActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(buttons[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertNotNull(open(intent));
        }
    }

    @Test
    public void adBannerSitsAtTheBottomAndMenuInflates() {
        AdView banner = main.mAdView;
        // The banner's parent RelativeLayout is pinned to the bottom and sits directly inside the
        // main layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) banner.getParent()).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertSame(main.mainLayout, ((RelativeLayout) banner.getParent()).getParent());

        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // The negative button dismisses the dialog without finishing; the positive one finishes
        // the activity.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_exit_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's posted click handling before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        Activity help = open(main, R.id.helpDataButton);
        // getLastLoadData returns the exact string passed to loadData, which must equal the
        // html_body resource.
        String page = shadowOf((android.webkit.WebView) help.findViewById(R.id.helpWebViewID)).getLastLoadData().data;
        assertEquals(help.getString(R.string.html_body), page);
        assertTrue(page.contains("<html>"));
    }
}
