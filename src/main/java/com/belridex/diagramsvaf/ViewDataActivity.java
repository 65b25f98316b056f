/*
 * Shows the saved diagrams from the SQLite table one record at a time and lets the user step
 * through them, delete one, or open one for editing. A single cursor over the whole table is kept
 * open, and viewDBID is a 1-based position in it, not the row id. refreshView moves the cursor to
 * that position, sets the feeder text and has ExportFormats render the diagram bitmap that the
 * inner DiagramView paints. Rendering also fills the ExportFormats arrays of vector hit boxes,
 * names and colours, which touches and the info text read afterwards. The current position and the
 * selected vector survive rotation through the saved instance state.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ViewDataActivity extends Activity implements View.OnClickListener {

    TextView fiderText, vectorText;

    DisplayMetrics dMetrics;
    /**
     * maxID holds the cursor's row count, so valid positions run from 1 to maxID, and 0 means
     * there is nothing to show.
     */
    int screenWidth, screenHeight, maxID;

    Button prevButton, nextButton, removeButton, editButton;

    /**
     * viewDBID is 0 when no record is shown; vectorInfoPos is -1 while no vector is selected,
     * otherwise an index into the ExportFormats vector arrays.
     */
    int viewDBID, vectorInfoPos = -1;

    static final String VIEW_DB_ID_KEY = "VIEW_DB_ID_KEY";
    static final String VIEW_VECTOR_KEY = "VIEW_VECTOR_KEY";

    // variables for database operations
    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor dbCursor;

    // variables for calculating fields
    String [] vectorsDBName;
    Double [] vectorsDBValue, vectorsDBAngle;
    int [] vectorsDBLoad;
    String [] vectorsDBLoadString;

    // other class objects / variables
    DiagramView graphView;
    Bitmap graphBitmap;
    ExportFormats viewDataExportFormats;

    // variables for layout manipulation
    public RelativeLayout.LayoutParams graphLayParams, buttonsLayParams, buttonsInsRLayoutParams;
    public RelativeLayout viewLayout, buttonsInsRLayout;
    public View viewButtons;

    // determine if activity should be displayed after editing record in database
    public boolean viewAfterEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the intent, check for the intent extra variable
        Intent activityIntent = getIntent();
        // The flag is true when another activity started this one and expects an edit request back
        // as a result, rather than having this activity launch the editor itself.
        viewAfterEdit = activityIntent.getBooleanExtra("ACTIVITY_STOPPED_KEY", false);

        setContentView(R.layout.activity_main);

        // detect and store screen dimensions
        detectScreenParameters();

        // suitable classes
        graphView = new DiagramView(this);
        // Inflating with a null parent drops the root layout parameters from the XML, so the
        // centring params are supplied when the view is added below.
        viewButtons = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)) .inflate(R.layout.view_buttons, null);

        // set view parameters
        graphLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        graphLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        viewLayout = new RelativeLayout(this);

        buttonsLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        buttonsInsRLayout = new RelativeLayout(this);
        buttonsInsRLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonsInsRLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonsInsRLayout.addView(viewButtons, buttonsInsRLayoutParams);

        // The diagram fills the whole layout and the button bar is added afterwards, so the bar is
        // drawn over the bottom of the diagram.
        viewLayout.addView(graphView, graphLayParams);
        viewLayout.addView(buttonsInsRLayout, buttonsLayParams);

        setContentView(viewLayout);

        // These lookups only find the inflated button views because viewLayout, which now contains
        // them, has just become the content view.
        fiderText = (TextView)findViewById(R.id.fiderNameRecordText);
        prevButton = (Button)findViewById(R.id.prevRecordButton);
        nextButton = (Button)findViewById(R.id.nextRecordButton);
        removeButton = (Button)findViewById(R.id.removeRecordButton);

        vectorText = (TextView)findViewById(R.id.vectorInfoTextView);
        editButton = (Button)findViewById(R.id.editRecordButton);

        // set buttons parameters and bind listeners
        prevButton.setBackgroundResource(R.drawable.custom_button);
        nextButton.setBackgroundResource(R.drawable.custom_button);
        removeButton.setBackgroundResource(R.drawable.custom_button);
        editButton.setBackgroundResource(R.drawable.custom_button);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // facilities classes
        viewDataExportFormats = new ExportFormats();

        vectorsDBName = new String [4];
        vectorsDBValue = new Double [4];
        vectorsDBAngle = new Double [4];
        vectorsDBLoad = new int [4];
        vectorsDBLoadString = new String [4];

        dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();

        // All rows and columns are read with no ordering, so position N is simply the Nth row the
        // database returns.
        dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);

        if (dbCursor.moveToFirst()) {
            maxID = dbCursor.getCount();

            // restore screen rotation state
            if (savedInstanceState != null) {

                if (savedInstanceState.containsKey(VIEW_DB_ID_KEY)) {

                    viewDBID = savedInstanceState.getInt(VIEW_DB_ID_KEY);
                    vectorInfoPos = savedInstanceState.getInt(VIEW_VECTOR_KEY);
                    // On rotation the saved position is reused as is; for example a saved 3 puts
                    // the cursor on row index 2.
                    dbCursor.moveToPosition(viewDBID-1);

                } else {
                    viewDBID = activityIntent.getIntExtra("VIEW_RECORD_KEY", 0);

                    // decide where to put the cursor
                    if (viewDBID < 1) {
                        // A missing or non-positive record extra opens the last record, for
                        // example position 7 when the table has 7 rows. A positive extra is not
                        // bounds-checked here; refreshView moves the cursor to it.
                        dbCursor.moveToPosition(maxID - 1);
                        viewDBID = maxID;
                    }
                }
            } else {
                viewDBID = activityIntent.getIntExtra("VIEW_RECORD_KEY", 0);

                // decide where to put the cursor
                if (viewDBID < 1) {
                    dbCursor.moveToPosition(maxID - 1);
                    viewDBID = maxID;
                }
            }

            refreshView();

        } else {
            // database is empty
            dbIsEmpty();
        }

    }

    public void toastMessage(String message, int duration){

        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();

    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {

        saveInstanceState.putInt(VIEW_DB_ID_KEY, viewDBID);
        saveInstanceState.putInt(VIEW_VECTOR_KEY, vectorInfoPos);

        super.onSaveInstanceState(saveInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the helper so no open cursor is left on a closed database.
        dbCursor.close();
        dbHelper.close();
    }

    /**
     * Reads the display size in pixels; both the bitmap size and the text size are derived from
     * these values.
     */
    public void detectScreenParameters() {

        dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        screenWidth = dMetrics.widthPixels;
        screenHeight = dMetrics.heightPixels;

    }

    public void userScreenUpdate() {

        // Measuring again on each update keeps the bitmap matched to the current display size.
        detectScreenParameters();

        dbCursor.moveToPosition(viewDBID-1);
        // The cursor must sit on the current record before rendering, because diagramBitmap reads
        // its data from the cursor's current row.
        graphBitmap = viewDataExportFormats.diagramBitmap(screenWidth, screenHeight, dbCursor, false);
        graphView.invalidate();

    }

    /**
     * Resets both counters to 0 so that onDraw skips the bitmap and the navigation and edit
     * branches do nothing.
     */
    public void dbIsEmpty() {
        viewDBID = 0;
        maxID = 0;

        fiderText.setText("");
        vectorText.setText("");

        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.db_empty), Toast.LENGTH_LONG);
        toast.show();

        graphView.invalidate();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.prevRecordButton:
                // Stepping stops at the first and last positions, and the vector selection is
                // cleared because it belonged to the previous diagram.
                if (viewDBID > 1) {
                    viewDBID--;
                    vectorInfoPos = -1;
                    refreshView();
                }

                break;
            case R.id.nextRecordButton:
                if (viewDBID < maxID) {
                    viewDBID++;
                    vectorInfoPos = -1;
                    refreshView();
                }

                break;
            case R.id.editRecordButton:

                if (maxID > 0 ) {

                    if (viewAfterEdit) {
                        Intent editIntent = new Intent();

                        editIntent.putExtra("CURRENT_GROUP", 1);
                        editIntent.putExtra("MODE_KEY", "EDIT_DB");
                        editIntent.putExtra("RECORD_KEY", viewDBID);

                        // hand the edit request back to the calling activity
                        setResult(RESULT_OK, editIntent);
                    } else {
                        Intent enterDataIntent = new Intent(this, DataInputActivity.class);

                        enterDataIntent.putExtra("CURRENT_GROUP", 1);
                        enterDataIntent.putExtra("MODE_KEY", "EDIT_DB");
                        enterDataIntent.putExtra("RECORD_KEY", viewDBID);
                        startActivity(enterDataIntent);
                    }

                    finish();

                } else {
                    dbIsEmpty();
                }

                break;
            case R.id.removeRecordButton:
                // removeDBRec only shows the confirmation dialog, so this refresh runs at once
                // with the record unchanged; the deletion and its own refresh happen later in the
                // dialog listener.
                if (removeDBRec()) {
                    refreshView();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Assumes the ExportFormats arrays were filled by a previous render, since the name, length,
     * angle, load, voltage flag and colour are all read at the same index.
     */
    public void updateInfoText(int vectorArrayPos) {

        String infoText = viewDataExportFormats.makeInfoText(viewDataExportFormats.vectorNames[vectorArrayPos], viewDataExportFormats.vectorsLengthValues[vectorArrayPos], viewDataExportFormats.vectorsDegreeSrcValues[vectorArrayPos], viewDataExportFormats.vectorsLoadSrcValues[vectorArrayPos], viewDataExportFormats.isBaseVoltage[vectorArrayPos]);
        int infoTextColor = viewDataExportFormats.vectorColors[vectorArrayPos];
        // Stores the index so a later refresh or rotation can show the same vector again.
        vectorInfoPos = vectorArrayPos;

        vectorText.setTextColor(infoTextColor);
        vectorText.setTextSize(viewDataExportFormats.userTextSize(screenWidth, screenHeight));
        vectorText.setText(infoText);
    }

    /**
     * If either viewDBID or maxID is positive the record at viewDBID is shown; only when both are
     * 0 is the empty-database message shown.
     */
    public void refreshView() {
        if (viewDBID > 0) {
            refreshViewAgain();
        } else {
            if (maxID > 0) {
                refreshViewAgain();
            } else {
                dbIsEmpty();
            }
        }
    }

    public void refreshViewAgain() {
        fiderText.setTextSize(viewDataExportFormats.userTextSize(screenWidth, screenHeight));
        // Moving the cursor here keeps it on the shown record, which the delete listener relies on
        // when it reads the id column.
        dbCursor.moveToPosition(viewDBID-1);

        String fiderDBText = viewDataExportFormats.getStringFromDB(dbCursor, viewDBID-1, "Fider");

        fiderText.setText(fiderDBText);

        // The diagram is drawn first: it fills the vector arrays that the info text reads.
        userScreenUpdate();

        if (vectorInfoPos > -1) {
            updateInfoText(vectorInfoPos);
        } else {
            vectorText.setText("");
        }
    }

    // this method returns false if the database is empty
    public boolean removeDBRec() {

        boolean noRecords = true;

        // if there is no record to remove, return false
        if (viewDBID > 0) {

            // The deletion runs only if the user confirms; tapping No leaves the table, cursor and
            // position as they were.
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_db_remove_title)).setMessage(getResources().getString(R.string.dialog_db_remove_message)).setNegativeButton(R.string.dialog_no, null).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // getting id of the record to be deleted
                    int idColIndex = dbCursor.getColumnIndex("id");
                    int idInt = dbCursor.getInt(idColIndex);

                    String idWhereClause = "id = "+Integer.toString(idInt);

                    db.delete("diagramsVAFTable", idWhereClause, null);

                    // Moves back one position so the record before the deleted one is shown, for
                    // example deleting position 3 of 5 leaves position 2 of 4.
                    viewDBID--;
                    maxID--;
                    // The selected vector belonged to the removed diagram.
                    vectorInfoPos = -1;

                    // create new database connection
                    db = dbHelper.getWritableDatabase();

                    // create new cursor
                    dbCursor.close();
                    // A fresh query is needed because the old cursor still holds the deleted row
                    // and the old count.
                    dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);

                    // Move Cursor to the First Position
                    if (dbCursor.moveToFirst()) {

                        // put the cursor into the intended position
                        if (viewDBID == 0) {
                            // if there are no records left, ignore
                            if (maxID > 0) {
                                // Deleting position 1 leaves viewDBID at 0; if rows remain, the
                                // new first record is shown, for example deleting 1 of 3 shows 1
                                // of 2. If no rows remain, refreshView shows the empty message.
                                viewDBID = 1;
                            }
                        }
                    }

                    refreshView();
                }
            }).create().show();

            // Returns true whenever a record was shown, whatever the user later answers in the
            // dialog.
            noRecords = true;
        } else {
            dbIsEmpty();
            noRecords = false;
        }

        return  noRecords;
    }

    // custom class for diagram generation and display on the device
    public class DiagramView extends View {

        public DiagramView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The canvas is cleared to white first, so with no record shown only a blank
            // background appears.
            canvas.drawRGB(Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));

            if (viewDBID > 0) {
                // graphBitmap was set by the last userScreenUpdate, which always runs before a
                // positive viewDBID can be drawn.
                canvas.drawBitmap(graphBitmap, 0, 0, null);
            }
        }

        // method detecting touches on the canvas
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_DOWN) {

                float touchedPointX = event.getX();
                float touchedPointY = event.getY();

                // Checks all 21 hit boxes built by the last render; if several enabled boxes
                // contain the point, the last one in the loop sets the info text.
                for (int loop = 0; loop < 21; loop++) {
                    if ((touchedPointX > viewDataExportFormats.vectorsTopLeftX[loop]) && (touchedPointX < viewDataExportFormats.vectorsBottomRightX[loop]) && (touchedPointY > viewDataExportFormats.vectorsTopLeftY[loop]) && (touchedPointY < viewDataExportFormats.vectorsBottomRightY[loop])) {
                        if (viewDataExportFormats.vectorEnable[loop]) {
                            updateInfoText(loop);
                        }
                    }
                }
            }

            // Returning true consumes every event, so the view keeps receiving the rest of each
            // touch gesture after ACTION_DOWN.
            return true;
        }
    }

}
