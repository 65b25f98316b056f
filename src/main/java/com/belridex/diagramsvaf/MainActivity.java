/*
 * Home screen that shows the menu buttons above an ad banner and opens the data entry, viewing,
 * export, help and settings screens. onCreate builds the view tree by hand: the inflated work
 * layout fills the screen, and a wrapper holding the banner is pinned to the bottom; that tree
 * then replaces the first content view. The ad view is paused, resumed and destroyed along with
 * the activity, and the back key asks for confirmation before leaving. The application context is
 * kept in a static field, and shared key strings for intents and preferences are defined here.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener{

// Keys section:
    static final String CURRENT_GROUP_KEY="CURRENT_GROUP";
    /**
     * Intent extra names and values; data entry started from this screen gets MODE_KEY set to
     * DATA_INPUT_MODE and CURRENT_GROUP_KEY set to group 1.
     */
    static final String MODE_KEY="MODE_KEY";
    static final String DATA_INPUT_MODE= "ADD_TO_DB";
    static final String DATA_EDIT_MODE="EDIT_DB";
    static final String RECORD_KEY="RECORD_KEY";
    static final int CURRENT_GROUP_VALUE=1;

// Preferences keys:
    static final String PREFERENCES_AXIS_KEY="PREFERENCES_AXIS_KEY";
    /**
     * Preference key strings, package-visible so other classes in this package can use the same
     * names.
     */
    static final String PREFERENCES_VECTORS_LABELS_KEY="PREFERENCES_VECTORS_LABELS_KEY";
    static final String PREFERENCES_SAME_COLOR_KEY="PREFERENCES_SAME_COLOR_KEY";
    static final String PREFERENCES_THIN_LINES_KEY="PREFERENCES_THIN_LINES_KEY";
    static final String PREFERENCES_CIRCLE_KEY="PREFERENCES_CIRCLE_KEY";
    static final String PREFERENCES_LEGEND_KEY="PREFERENCES_LEGEND_KEY";
    static final String PREFERENCES_BASE_VECTOR_ONE_KEY="PREFERENCES_BASE_VECTOR_ONE_KEY";
    static final String PREFERENCES_BASE_VECTOR_TWO_KEY="PREFERENCES_BASE_VECTOR_TWO_KEY";
    static final String PREFERENCES_BASE_VECTOR_THREE_KEY="PREFERENCES_BASE_VECTOR_THREE_KEY";
    static final String PREFERENCES_DEGREES_ONE_KEY="PREFERENCES_DEGREES_ONE_KEY";
    static final String PREFERENCES_DEGREES_TWO_KEY="PREFERENCES_DEGREES_TWO_KEY";
    static final String PREFERENCES_DEGREES_THREE_KEY="PREFERENCES_DEGREES_THREE_KEY";
    static final String PREFERENCES_VECTOR_SUM_ONE_TWO_KEY="PREFERENCES_VECTOR_SUM_ONE_TWO_KEY";
    static final String PREFERENCES_VECTOR_SUM_TWO_THREE_KEY="PREFERENCES_VECTOR_SUM_TWO_THREE_KEY";
    static final String PREFERENCES_VECTOR_SUM_ONE_THREE_KEY="PREFERENCES_VECTOR_SUM_ONE_THREE_KEY";



    /**
     * Static copy of the application context, set in onCreate and read through
     * getContextOfApplication; it stays null until a MainActivity has been created.
     */
    public static Context contextOfApplication;
    public View workView;
    public RelativeLayout mainLayout;
    public RelativeLayout advRLayout;
    public RelativeLayout.LayoutParams workLayParams;
    public RelativeLayout.LayoutParams mainLayParams;
    public RelativeLayout.LayoutParams adLayParams;
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first layout is replaced by mainLayout further down, and the buttons are looked up
        // only after that.
        setContentView(R.layout.activity_main);

        contextOfApplication=getApplicationContext();
        // Inflated with a null parent, so the work view gets its size only from workLayParams when
        // it is added.
        workView= ((LayoutInflater) getApplicationContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.work,null);
        workLayParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        workLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainLayout=new RelativeLayout(this);

        mAdView=new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        mainLayParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner wrapper spans the full width and sticks to the bottom, while the ad itself is
        // centred inside it.
        mainLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        advRLayout=new RelativeLayout(this);
        adLayParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        advRLayout.addView(mAdView,adLayParams);

        // The work view is added first, so the banner wrapper is drawn on top of it where the two
        // overlap.
        mainLayout.addView(workView,workLayParams);
        mainLayout.addView(advRLayout,mainLayParams);

        AdRequest adRequest= new AdRequest.Builder().build();
        // The request uses default settings, and loading starts as soon as the ad view exists.
        mAdView.loadAd(adRequest);

        setContentView(mainLayout);

        // These ids live in the work layout; findViewById finds them because workView is now part
        // of the content view.
        Button dataButton=(Button)findViewById(R.id.enterDataButton);
        Button viewButton=(Button)findViewById(R.id.viewDataButton);
        Button exportButton=(Button)findViewById(R.id.exportDataButton);
        Button helpButton=(Button)findViewById(R.id.helpDataButton);
        Button settingsButton=(Button) findViewById(R.id.appSettingsButton);

        dataButton.setBackgroundResource(R.drawable.custom_button);
        viewButton.setBackgroundResource(R.drawable.custom_button);
        exportButton.setBackgroundResource(R.drawable.custom_button);
        helpButton.setBackgroundResource(R.drawable.custom_button);
        settingsButton.setBackgroundResource(R.drawable.custom_button);

        dataButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

    }


    public static Context getContextOfApplication(){
        return contextOfApplication;
    }


    @Override
    public void onClick (View v){

        switch (v.getId()){
            case R.id.enterDataButton:
                Intent enterDataIntent= new Intent (this, DataInputActivity.class);
                enterDataIntent.putExtra(MODE_KEY,DATA_INPUT_MODE);
                enterDataIntent.putExtra(CURRENT_GROUP_KEY,CURRENT_GROUP_VALUE);
                startActivity(enterDataIntent);
                break;

            case R.id.viewDataButton:
                Intent viewDataIntent= new Intent (this, ViewDataActivity.class);
                startActivity(viewDataIntent);
                break;

            case R.id.exportDataButton:
                Intent exportDataIntent= new Intent (this, ExportDataActivity.class);
                startActivity(exportDataIntent);
                break;

            case R.id.helpDataButton:
                Intent helpIntent= new Intent (this, HelpActivity.class);
                startActivity(helpIntent);
                break;

            case R.id.appSettingsButton:
                Intent settingsIntent= new Intent (this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
        }
    }


    @Override
    public void onPause() {
        // Pausing the ad view before super and resuming it after super keeps it inactive while the
        // activity is not in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroying the ad view releases its resources before the activity goes away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed(){
        // Back asks for confirmation first: the No button has no listener and only closes the
        // dialog, while Yes runs the default back handling, which finishes this activity.
        new AlertDialog.Builder(this).setTitle(getResources().
                getString(R.string.dialog_exit_title)).setMessage(getResources()
                .getString(R.string.dialog_exit_message)).setNegativeButton(R.string.dialog_no,null).
                setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick (DialogInterface arg0, int arg1){
                        MainActivity.super.onBackPressed();
                    }
                }).create().show();
    }

}
