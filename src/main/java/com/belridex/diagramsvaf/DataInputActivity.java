/*
 * Collects one group of three phase vectors (magnitudes, angles, load types and labels) from the
 * user and stores it in one row of the diagramsVAFTable SQLite table, where each row holds up to
 * three such groups in column sets suffixed One/Two/Three (group one's columns carry no suffix for
 * magnitudes, angles and loads). Launch extras decide the mode: in add mode the first group
 * inserts a new row and later groups update the newest row, while in edit mode the chosen group of
 * an existing row is loaded into the form and saved back with an update. The fields currentGroup,
 * editDBID and editEnabled are shared by the click handler, the loaders and saveToDB, and each
 * method reads the ones the previous step set. Checkbox handlers relabel the form so the same
 * three inputs serve as currents or as phase or linear voltages, and those checkbox states are
 * written as 0/1 integers next to the numbers. A group counts as present in a row only when its
 * base value column is above zero.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is its own click listener, so every button and checkbox is routed through the
 * single switch in onClick by view id.
 */
public class DataInputActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra sent to ViewDataActivity when the viewer is opened from this form.
     */
    static final String ACTIVITY_STOPPED_KEY = "ACTIVITY_STOPPED_KEY";
    /**
     * Carries the record position to ViewDataActivity, and is only sent in edit mode.
     */
    static final String VIEW_RECORD_KEY = "VIEW_RECORD_KEY";
    static final String EDIT_ACTIVE_KEY = "EDIT_ACTIVE_KEY";
    /**
     * The literals "EDIT_ACTIVE_KEY" and "DB_RECORD_KEY" used in onSaveInstanceState and onCreate
     * have the same text as these two constants, so either form reads the same bundle entry.
     */
    static final String DB_RECORD_KEY = "DB_RECORD_KEY";
    static final String CURRENT_OR_VOLTAGE_KEY = "CURRENT_OR_VOLTAGE_KEY";
    static final String VOLTAGE_LINEAR_PHASE_KEY = "VOLTAGE_LINEAR_PHASE_KEY";
    static final String VOLTAGE_CURRENT_BASE_KEY = "VOLTAGE_CURRENT_BASE_KEY";
    static final String VOLTAGE_BASE_PHASE_KEY = "VOLTAGE_BASE_PHASE_KEY";
    /**
     * Written into every vector column of groups two and three when a new row is inserted, which
     * keeps the base value at zero and so marks those groups as absent.
     */
    static final Double VECTOR_ZERO = 0.0;
    static final String EMPTY_NAME = "";
    /**
     * Request code for the viewer started from onClick; onActivityResult only reacts to results
     * carrying this code.
     */
    static final int VIEW_AFTER_INPUT_KEY = 0;
    /**
     * Integer stored for an unchecked box, matching what booleanToInt returns for false.
     */
    static final int UNCHECKED = 0;
    /**
     * Upper limits checked with a strict greater-than in limitDouble, so exactly 50000 or exactly
     * 180 is accepted and anything above is rejected.
     */
    final Double MAX_CURRENT = 50000.0;
    final Double MAX_DEGREE = 180.0;
    /**
     * Longer feeder names are cut to this many characters before saving, not rejected.
     */
    final int MAX_FIDER_NAME_LENGTH = 128;
    public EditText fiderNameText, voltageBaseText, currentAText, currentBText, currentCText,
            degreesAText, degreesBText, degreesCText, voltageCurrentBaseNameText, currentANameText,
            currentBNameText, currentCNameText;
    public Button saveButton, viewButton, addCVButton, firstButton, secondButton, thirdButton;
    public CheckBox voltagePhaseBox, loadABox, loadBBox, loadCBox, voltageCurrentBox, currentOrVoltageBox, voltageLinearOrPhaseBox;
    public TextView dataInputHeaderView, voltageBaseView, currentAView, currentBView, currentCView;
    /**
     * True once the launch intent carries MODE_KEY "EDIT_DB"; it switches saveToDB from
     * insert-or-append to update and changes which buttons launchMode shows.
     */
    public boolean editEnabled = false;
    /**
     * groupFiderName holds the feeder name read from the newest row when a second or third group
     * is being added, so the locked name box shows the row it will join.
     */
    public String activityMode, groupFiderName = "";
    /**
     * currentGroup picks which column set (One/Two/Three) is read or written and is shown in the
     * header text.
     */
    public int currentGroup,// group number 1, 2 or 3
            editDBID;
    ExportFormats dataInputExportFormats;
    public SQLiteDatabase db;
    /**
     * Shared by loadComponentsData, addGroupButtonPressed and saveToDB; each of them re-queries
     * the whole table into it before positioning.
     */
    public Cursor dbCursor;
    public DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, otherwise every lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_input);

        Intent activityIntent = getIntent();
        // Reading the intent first sets currentGroup, so the header that initStart builds already
        // shows the right group number.
        checkLaunchMode(activityIntent);

        // One helper instance is reused for every cursor read and for number formatting during
        // this activity's life.
        dataInputExportFormats = new ExportFormats();

        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        viewButton = (Button) findViewById(R.id.viewDataAfterInputButton);
        viewButton.setOnClickListener(this);
        addCVButton = (Button) findViewById(R.id.addCurrentVoltageButton);
        addCVButton.setOnClickListener(this);
        firstButton = (Button) findViewById(R.id.firstGroupButton);
        firstButton.setOnClickListener(this);
        secondButton = (Button) findViewById(R.id.secondGroupButton);
        secondButton.setOnClickListener(this);
        thirdButton = (Button) findViewById(R.id.thirdGroupButton);
        thirdButton.setOnClickListener(this);
        //set custom button background shape
        saveButton.setBackgroundResource(R.drawable.custom_button);
        viewButton.setBackgroundResource(R.drawable.custom_button);
        addCVButton.setBackgroundResource(R.drawable.custom_button);
        firstButton.setBackgroundResource(R.drawable.custom_button);
        secondButton.setBackgroundResource(R.drawable.custom_button);
        thirdButton.setBackgroundResource(R.drawable.custom_button);
        //enter data components
        fiderNameText = (EditText) findViewById(R.id.fiderEditText);
        voltageBaseText = (EditText) findViewById(R.id.voltageBaseEditText);
        voltagePhaseBox = (CheckBox) findViewById(R.id.voltageBasePhaseCheckBox);
        currentAText = (EditText) findViewById(R.id.currentAEditText);
        currentBText = (EditText) findViewById(R.id.currentBEditText);
        currentCText = (EditText) findViewById(R.id.currentCEditText);
        degreesAText = (EditText) findViewById(R.id.degreesAEditText);
        degreesBText = (EditText) findViewById(R.id.degreesBEditText);
        degreesCText = (EditText) findViewById(R.id.degreesCEditText);
        loadABox = (CheckBox) findViewById(R.id.loadACheckbox);
        loadBBox = (CheckBox) findViewById(R.id.loadBCheckbox);
        loadCBox = (CheckBox) findViewById(R.id.loadCCheckbox);
        dataInputHeaderView = (TextView) findViewById(R.id.dataInputHeaderTextView);
        voltageBaseView = (TextView) findViewById(R.id.voltageBaseTextView);
        voltageCurrentBox = (CheckBox) findViewById(R.id.voltageCurrentCheckBox);
        voltageCurrentBaseNameText = (EditText) findViewById(R.id.voltageCurrentBaseNameEditText);
        currentOrVoltageBox = (CheckBox) findViewById(R.id.currentOrVoltageCheckBox);
        voltageLinearOrPhaseBox = (CheckBox) findViewById(R.id.voltageLinearOrPhaseCheckBox);
        currentAView = (TextView) findViewById(R.id.currentAText);
        currentBView = (TextView) findViewById(R.id.currentBText);
        currentCView = (TextView) findViewById(R.id.currentCText);
        currentANameText = (EditText) findViewById(R.id.currentANameEditText);
        currentBNameText = (EditText) findViewById(R.id.currentBNameEditText);
        currentCNameText = (EditText) findViewById(R.id.currentCNameEditText);

        // Checkboxes share the same listener as the buttons; their label changes happen in onClick
        // after Android has already toggled the checked state.
        voltagePhaseBox.setOnClickListener(this);
        loadABox.setOnClickListener(this);
        loadBBox.setOnClickListener(this);
        loadCBox.setOnClickListener(this);
        voltageCurrentBox.setOnClickListener(this);
        currentOrVoltageBox.setOnClickListener(this);
        voltageLinearOrPhaseBox.setOnClickListener(this);

        // initStart runs before state restore, so the restored checkbox states below overwrite the
        // defaults it sets.
        initStart();

        // The bundle is non-null only when the activity is recreated, for example after rotation,
        // and onSaveInstanceState always writes CURRENT_OR_VOLTAGE_KEY, so the inner block runs on
        // every recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_OR_VOLTAGE_KEY)) {
                if (savedInstanceState.getBoolean(CURRENT_OR_VOLTAGE_KEY)) {
                    boolean checkState = savedInstanceState.getBoolean(VOLTAGE_LINEAR_PHASE_KEY);
                    groupVoltage(checkState);
                } else {
                    groupCurrent();
                }
                // The base type is restored after the vector type; groupBaseVoltage shows the
                // phase box and then the saved phase or linear state is reapplied to it.
                if (savedInstanceState.getBoolean(VOLTAGE_CURRENT_BASE_KEY)) {
                    groupBaseCurrent();
                } else {
                    groupBaseVoltage();
                    boolean checkLinearState = savedInstanceState.getBoolean(VOLTAGE_BASE_PHASE_KEY);
                    groupBaseVoltageLinearPhase(checkLinearState);
                }
                // The saved group replaces the one checkLaunchMode read from the intent, so
                // rotating while adding group 3 keeps group 3 rather than returning to the
                // intent's value.
                currentGroup = savedInstanceState.getInt("CURRENT_GROUP");
                if (currentGroup > 1) {
                    // Groups above one belong to a row that already exists, so the header is
                    // redrawn and the feeder name is locked again.
                    groupTitle();
                }
                // These two overwrite what checkLaunchMode set from the intent, keeping edit mode
                // and the record position across recreation.
                editEnabled = savedInstanceState.getBoolean("EDIT_ACTIVE_KEY");
                editDBID = savedInstanceState.getInt("DB_RECORD_KEY");
            }
        }
        // The helper must exist before launchMode, because in edit mode launchMode calls
        // loadComponentsData, which opens the database through it.
        dbHelper = new DBHelper(this);
        launchMode();
    }

    /**
     * Resets the header to the entry title with the current group number and hides the
     * linear/phase box, which only applies when the three vectors are voltages.
     */
    public void initStart() {
        voltageLinearOrPhaseBox.setVisibility(View.GONE);
        String defaultText = getResources().getString(R.string.enter_data_button_text) + " - " + getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup);
        dataInputHeaderView.setText(defaultText);
        defaultText = (getResources().getString(R.string.base_value_voltage_title) + " " + getResources().getString(R.string.voltage));
        voltageBaseView.setText(defaultText);
    }

    /**
     * Chooses the button set for the mode: add mode offers the single add-group button, edit mode
     * offers direct jumps to groups 1 to 3 and fills the form from the stored row.
     */
    public void launchMode() {

        if (!editEnabled) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            addCVButton.setVisibility(View.VISIBLE);
        } else {
            firstButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.VISIBLE);
            addCVButton.setVisibility(View.GONE);
            //get db record from ID
            loadComponentsData(currentGroup);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        // All four checkbox states are saved, including boxes that may be hidden at the time,
        // because onCreate replays them through the group* methods to rebuild both labels and
        // visibility.
        saveInstanceState.putBoolean(CURRENT_OR_VOLTAGE_KEY, currentOrVoltageBox.isChecked());
        saveInstanceState.putBoolean(VOLTAGE_LINEAR_PHASE_KEY, voltageLinearOrPhaseBox.isChecked());
        saveInstanceState.putBoolean(VOLTAGE_CURRENT_BASE_KEY, voltageCurrentBox.isChecked());
        saveInstanceState.putBoolean(VOLTAGE_BASE_PHASE_KEY, voltagePhaseBox.isChecked());
        saveInstanceState.putInt("CURRENT_GROUP", currentGroup);
        saveInstanceState.putBoolean("EDIT_ACTIVE_KEY", editEnabled);
        saveInstanceState.putInt("DB_RECORD_KEY", editDBID);

        // Calling super after the puts keeps Android's own view state in the same bundle.
        super.onSaveInstanceState(saveInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the viewer started with VIEW_AFTER_INPUT_KEY is handled; its returned intent is
        // treated like a launch intent, so it can switch this form into edit mode on a chosen
        // record.
        if (requestCode == VIEW_AFTER_INPUT_KEY) {
            if (resultCode == Activity.RESULT_OK) {
                // checkLaunchMode can set editEnabled to true but never back to false, so once in
                // edit mode the form stays there.
                checkLaunchMode(data);
                launchMode();
            }
        }
    }

    /**
     * Reads the mode and starting group from an intent; the group defaults to 1 when the extra is
     * absent.
     */
    public void checkLaunchMode(Intent intent) {
        activityMode = intent.getStringExtra("MODE_KEY");
        currentGroup = intent.getIntExtra("CURRENT_GROUP", 1);
        if (activityMode.equals("EDIT_DB")) {
            editEnabled = true;
            // RECORD_KEY is a 1-based position in the table; a missing extra falls back to the
            // first row.
            editDBID = intent.getIntExtra("RECORD_KEY", 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on view id; each checkbox case reads the box state after the toggle and redraws
        // the matching labels.
        switch (v.getId()) {
            case R.id.voltageCurrentCheckBox:
                // Checked means the base is a current, which hides the phase box; unchecked means
                // a voltage base, which shows it again.
                if (voltageCurrentBox.isChecked()) {
                    groupBaseCurrent();
                } else {
                    groupBaseVoltage();
                }
                break;

            case R.id.voltageBasePhaseCheckBox:
                groupBaseVoltageLinearPhase(voltagePhaseBox.isChecked());
                break;

            case R.id.currentOrVoltageCheckBox:
                if (currentOrVoltageBox.isChecked()) {
                    groupVoltage(voltageLinearOrPhaseBox.isChecked());
                } else {
                    groupCurrent();
                }
                break;

            case R.id.voltageLinearOrPhaseCheckBox:
                groupLinearPhaseVoltage(voltageLinearOrPhaseBox.isChecked());
                break;

            // Each load box only swaps its caption between the C and L texts; the checked state
            // itself is what saveToDB stores as 1 for C and 0 for L.
            case R.id.loadACheckbox:
                if (loadABox.isChecked()) {
                    loadABox.setText(getResources().getString(R.string.load_type_C));
                } else {
                    loadABox.setText(getResources().getString(R.string.load_type_L));
                }
                break;

            case R.id.loadBCheckbox:
                if (loadBBox.isChecked()) {
                    loadBBox.setText(getResources().getString(R.string.load_type_C));
                } else {
                    loadBBox.setText(getResources().getString(R.string.load_type_L));
                }
                break;

            case R.id.loadCCheckbox:
                if (loadCBox.isChecked()) {
                    loadCBox.setText(getResources().getString(R.string.load_type_C));
                } else {
                    loadCBox.setText(getResources().getString(R.string.load_type_L));
                }
                break;

            case R.id.addCurrentVoltageButton:
                addGroupButtonPressed();
                break;

            // The three group buttons are visible only in edit mode; each sets the group before
            // loading so the loader reads the right column set and shows the right number in the
            // header.
            case R.id.firstGroupButton:
                currentGroup = 1;
                loadComponentsData(currentGroup);
                break;

            case R.id.secondGroupButton:
                currentGroup = 2;
                loadComponentsData(currentGroup);
                break;

            case R.id.thirdGroupButton:
                currentGroup = 3;
                loadComponentsData(currentGroup);
                break;

            case R.id.saveButton:
                saveToDB();
                break;

            // Opens the data viewer and waits for a result on request code 0; in edit mode it also
            // passes the record position so the viewer can start on the same row.
            case R.id.viewDataAfterInputButton:
                Intent intent = new Intent(this, ViewDataActivity.class);
                intent.putExtra(ACTIVITY_STOPPED_KEY, true);
                if (editEnabled) {
                    intent.putExtra(VIEW_RECORD_KEY, editDBID);
                }
                startActivityForResult(intent, VIEW_AFTER_INPUT_KEY);
                break;
        }
    }

    //group voltage vector and set linear or phase vector boolean
    public void groupVoltage(boolean linearPhaseState) {
        // The box is set checked here as well as by the click, so calls from onCreate and
        // loadComponentsData, where no click happened, give the same state.
        currentOrVoltageBox.setChecked(true);
        currentOrVoltageBox.setText(getResources().getString(R.string.voltage));
        // The linear/phase choice only makes sense for voltage vectors, so it is shown before the
        // labels are applied.
        voltageLinearOrPhaseBox.setVisibility(View.VISIBLE);
        groupLinearPhaseVoltage(linearPhaseState);
    }

    //group phase or linear boolean
    public void groupLinearPhaseVoltage(boolean linearPhaseState) {
        // Linear mode labels the three inputs as the line pairs AB, BC and CA; phase mode labels
        // them as phases A, B and C. The same three fields and columns hold the numbers in both
        // cases.
        if (linearPhaseState) {
            voltageLinearOrPhaseBox.setChecked(true);
            voltageLinearOrPhaseBox.setText(getResources().getString(R.string.voltage_linear));
            currentAView.setText(getResources().getString(R.string.voltage_ab_linear_val));
            currentBView.setText(getResources().getString(R.string.voltage_bc_linear_val));
            currentCView.setText(getResources().getString(R.string.voltage_ca_linear_val));
        } else {
            voltageLinearOrPhaseBox.setChecked(false);
            voltageLinearOrPhaseBox.setText(getResources().getString(R.string.voltage_phase));
            currentAView.setText(getResources().getString(R.string.voltage_a_phase_val));
            currentBView.setText(getResources().getString(R.string.voltage_b_phase_val));
            currentCView.setText(getResources().getString(R.string.voltage_c_phase_val));
        }
    }

    /**
     * Switches the three vector inputs to current labels and hides the linear/phase box without
     * changing its checked state; saveToDB still stores that hidden state in the
     * VoltageLinearPhase column.
     */
    public void groupCurrent() {
        currentOrVoltageBox.setChecked(false);
        currentOrVoltageBox.setText(getResources().getString(R.string.current));
        voltageLinearOrPhaseBox.setVisibility(View.GONE);
        currentAView.setText(getResources().getString(R.string.current_a_val));
        currentBView.setText(getResources().getString(R.string.current_b_val));
        currentCView.setText(getResources().getString(R.string.current_c_val));
    }

    //group base current, hide the base phase box
    public void groupBaseCurrent() {
        // Hiding the phase box leaves its checked state as it was, and saveToDB still writes it to
        // the VoltageBasePhase column for a current base.
        voltageCurrentBox.setChecked(true);
        voltageCurrentBox.setText(getResources().getString(R.string.current_base));
        voltagePhaseBox.setVisibility(View.GONE);
        String baseText = getResources().getString(R.string.base_value_current_title) + " " + getResources().getString(R.string.current);
        voltageBaseView.setText(baseText);
    }

    //group base voltage, show the base phase box
    public void groupBaseVoltage() {
        // Restores the voltage base label and makes the phase box reachable again.
        voltageCurrentBox.setChecked(false);
        voltageCurrentBox.setText(getResources().getString(R.string.voltage_base));
        voltagePhaseBox.setVisibility(View.VISIBLE);
        String baseText = getResources().getString(R.string.base_value_voltage_title) + " " + getResources().getString(R.string.voltage);
        voltageBaseView.setText(baseText);
    }

    //phase or linear voltage base
    public void groupBaseVoltageLinearPhase(boolean linearPhaseState) {
        // Checked shows the base phase caption, unchecked the base linear caption; the state is
        // also set explicitly so restore and load paths match a user click.
        if (linearPhaseState) {
            voltagePhaseBox.setChecked(true);
            voltagePhaseBox.setText(getResources().getString(R.string.voltage_base_phase));
        } else {
            voltagePhaseBox.setChecked(false);
            voltagePhaseBox.setText(getResources().getString(R.string.voltage_base_linear));
        }
    }

    /**
     * Returns false for text that cannot stand alone as a number: empty, or a lone ".", ",", "+"
     * or "-". A rejected field is cleared and focused so the user sees which input to fix.
     */
    public boolean checkEmpty(EditText eText) {
        boolean isCorrect = true;
        String eString = eText.getText().toString();

        // Other malformed text, such as "1.2.3", passes this check and is later read as 0.0 by
        // getDoubleFromString.
        if (eString.length() < 1 || eString.equals(".") || eString.equals(",") || eString.equals("+") || eString.equals("-")) {
            eText.setText(EMPTY_NAME);
            eText.requestFocus();
            isCorrect = false;
        }
        return isCorrect;
    }

    /**
     * Parses user text into a Double, accepting a comma as the decimal mark. Example: "12,5"
     * becomes "12.5" and then 12.5; "1,234.5" becomes "1.234.5", fails to parse, and 0.0 is
     * returned after the stack trace is printed.
     */
    public Double getDoubleFromString(String dString) {
        Double doubleResult = 0.0;

        // Only the comma branch rewrites the text; a dotted string is parsed as given.
        if (dString.indexOf(",") > -1) {
            try {
                doubleResult = Double.parseDouble(dString.replace(',', '.'));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else {
            try {
                doubleResult = Double.parseDouble(dString);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return doubleResult;
    }

    /**
     * Returns false and clears and focuses the field when the value is above maxVal. Only the
     * upper bound is checked, so negative values pass.
     */
    public boolean limitDouble(Double userVal, Double maxVal, EditText eText) {
        boolean isCorrect = true;
        // Strictly greater: with MAX_CURRENT, 50000.0 passes and 50000.1 fails.
        if (userVal > maxVal) {
            eText.setText(EMPTY_NAME);
            eText.requestFocus();
            isCorrect = false;
        }
        return isCorrect;
    }

    //convert check box boolean to 1 or 0
    public int booleanToInt(boolean bVal) {

        // The table stores checkbox states as integer columns, so every boolean is converted here
        // before it is put into ContentValues.
        return bVal ? 1 : 0;
    }

    /**
     * Fields are checked in a fixed order: name, voltage base, currents A to C, then degrees A to
     * C. hasEmptyField latches true at the first failing field, so only that field is cleared and
     * focused and nothing is written.
     */
    public void saveToDB() {
        // variables for save to DB
        String fiderName = "";
        // The defaults of 0.0 are never written, since any empty field ends the method before the
        // database block.
        Double voltageBase = 0.0, currentA = 0.0, currentB = 0.0, currentC = 0.0, degreesA = 0.0, degreesB = 0.0, degreesC = 0.0;
        boolean isFull = false, hasEmptyField = false;

        // Each checkEmpty call below checks the next field in the chain, and each value is parsed
        // only after its own field passed in the previous step.
        isFull = checkEmpty(fiderNameText);

        if (isFull && !hasEmptyField) {
            fiderName = fiderNameText.getText().toString();
            // Example: a 130-character name keeps only its first 128 characters.
            if (fiderName.length() > MAX_FIDER_NAME_LENGTH) {
                fiderName = String.copyValueOf(fiderName.toCharArray(), 0, MAX_FIDER_NAME_LENGTH);
            }
            isFull = checkEmpty(voltageBaseText);
        } else {
            hasEmptyField = true;
        }
        // Once hasEmptyField is true, every later step falls into its else branch, so no further
        // field is checked or cleared.
        if (isFull && !hasEmptyField) {
            voltageBase = getDoubleFromString(voltageBaseText.getText().toString());
            isFull = checkEmpty(currentAText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            currentA = getDoubleFromString(currentAText.getText().toString());
            isFull = checkEmpty(currentBText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            currentB = getDoubleFromString(currentBText.getText().toString());
            isFull = checkEmpty(currentCText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            currentC = getDoubleFromString(currentCText.getText().toString());
            isFull = checkEmpty(degreesAText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            degreesA = getDoubleFromString(degreesAText.getText().toString());
            isFull = checkEmpty(degreesBText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            degreesB = getDoubleFromString(degreesBText.getText().toString());
            isFull = checkEmpty(degreesCText);
        } else {
            hasEmptyField = true;
        }
        if (isFull && !hasEmptyField) {
            degreesC = getDoubleFromString(degreesCText.getText().toString());
        } else {
            hasEmptyField = true;
        }
        //all fields filled
        if (!hasEmptyField) {
            //get boolean
            Boolean voltagePhase = voltagePhaseBox.isChecked();
            // Checkbox states are read only after all text fields passed, so they match the
            // numbers being saved.
            Boolean loadA = loadABox.isChecked();
            Boolean loadB = loadBBox.isChecked();
            Boolean loadC = loadCBox.isChecked();

            //limits
            boolean isLessLimit = true, tooMuchLimit = false;
            //current limit
            isLessLimit = limitDouble(currentA, MAX_CURRENT, currentAText);
            // Range checks follow the same latch pattern as the empty checks: the first value over
            // its limit is cleared and focused, and the rest are skipped. Example: currents 100,
            // 60000, 70000 clear only current B.
            if (isLessLimit && !tooMuchLimit) {
                isLessLimit = limitDouble(currentB, MAX_CURRENT, currentBText);
            } else {
                tooMuchLimit = true;
            }
            if (isLessLimit && !tooMuchLimit) {
                isLessLimit = limitDouble(currentC, MAX_CURRENT, currentCText);
            } else {
                tooMuchLimit = true;
            }
            //degree limit
            if (isLessLimit && !tooMuchLimit) {
                isLessLimit = limitDouble(degreesA, MAX_DEGREE, degreesAText);
            } else {
                tooMuchLimit = true;
            }
            if (isLessLimit && !tooMuchLimit) {
                isLessLimit = limitDouble(degreesB, MAX_DEGREE, degreesBText);
            } else {
                tooMuchLimit = true;
            }
            if (isLessLimit && !tooMuchLimit) {
                isLessLimit = limitDouble(degreesC, MAX_DEGREE, degreesCText);
            } else {
                tooMuchLimit = true;
            }
            // Database work starts only when every text field is filled and every value is within
            // its limit.
            if (isLessLimit && !tooMuchLimit) {
                //group boolean parameters and names
                boolean voltageCurrentBoxChecked = voltageCurrentBox.isChecked();
                // The label fields are optional: empty strings are saved as they are, without any
                // check.
                String voltageCurrentBaseNameValue = voltageCurrentBaseNameText.getText().toString();

                boolean currentOrVoltageChecked = currentOrVoltageBox.isChecked();
                boolean voltageLinearOrPhaseChecked = voltageLinearOrPhaseBox.isChecked();

                String currentANameValue = currentANameText.getText().toString();
                String currentBNameValue = currentBNameText.getText().toString();
                String currentCNameValue = currentCNameText.getText().toString();
                //create ContentValue object for insert
                ContentValues cv = new ContentValues();
                //get writable db
                db = dbHelper.getWritableDatabase();
                // Add mode has two paths: group 1 creates a new row, and groups 2 and 3 update the
                // row that addGroupButtonPressed located through editDBID.
                if (!editEnabled) {
                    // currentGroup below 2 means group 1, the only group that carries the feeder
                    // name, so it starts a new row.
                    if (currentGroup < 2) {//add first group as new record
                        //fill content without id
                        cv.put("Fider", fiderName);
                        // Group one's magnitude, angle and load columns carry no suffix, while its
                        // checkbox and label columns end in One.
                        cv.put("VoltageBase", voltageBase);
                        cv.put("VoltageBasePhase", booleanToInt(voltagePhase));//Int
                        cv.put("CurrentA", currentA);
                        cv.put("CurrentB", currentB);
                        cv.put("CurrentC", currentC);
                        cv.put("DegreesA", degreesA);
                        cv.put("DegreesB", degreesB);
                        cv.put("DegreesC", degreesC);
                        cv.put("LoadA", booleanToInt(loadA));//Int
                        cv.put("LoadB", booleanToInt(loadB));//Int
                        cv.put("LoadC", booleanToInt(loadC));//Int
                        cv.put("VoltageCurrentBaseOne", booleanToInt(voltageCurrentBoxChecked));//Int
                        cv.put("VoltageLinearPhaseOne", booleanToInt(voltageLinearOrPhaseChecked));//Int
                        cv.put("IsVoltageOne", booleanToInt(currentOrVoltageChecked));//Int
                        cv.put("VoltageCurrentBaseNameOne", voltageCurrentBaseNameValue);
                        cv.put("CurrentANameOne", currentANameValue);
                        cv.put("CurrentBNameOne", currentBNameValue);
                        cv.put("CurrentCNameOne", currentCNameValue);

                        // Groups two and three are filled with zero values and empty names, so
                        // their base value of 0.0 tells addGroupButtonPressed and
                        // loadComponentsData that they are not yet entered.
                        cv.put("VoltageBaseTwo", VECTOR_ZERO);
                        cv.put("VoltageBasePhaseTwo", UNCHECKED);//Int
                        cv.put("CurrentATwo", VECTOR_ZERO);
                        cv.put("CurrentBTwo", VECTOR_ZERO);
                        cv.put("CurrentCTwo", VECTOR_ZERO);
                        cv.put("DegreesATwo", VECTOR_ZERO);
                        cv.put("DegreesBTwo", VECTOR_ZERO);
                        cv.put("DegreesCTwo", VECTOR_ZERO);
                        cv.put("LoadATwo", UNCHECKED);//Int
                        cv.put("LoadBTwo", UNCHECKED);//Int
                        cv.put("LoadCTwo", UNCHECKED);//Int
                        cv.put("VoltageCurrentBaseTwo", UNCHECKED);//Int
                        cv.put("VoltageLinearPhaseTwo", UNCHECKED);//Int
                        cv.put("IsVoltageTwo", UNCHECKED);//Int
                        cv.put("VoltageCurrentBaseNameTwo", EMPTY_NAME);
                        cv.put("CurrentANameTwo", EMPTY_NAME);
                        cv.put("CurrentBNameTwo", EMPTY_NAME);
                        cv.put("CurrentCNameTwo", EMPTY_NAME);

                        cv.put("VoltageBaseThree", VECTOR_ZERO);
                        cv.put("VoltageBasePhaseThree", UNCHECKED);//Int
                        cv.put("CurrentAThree", VECTOR_ZERO);
                        cv.put("CurrentBThree", VECTOR_ZERO);
                        cv.put("CurrentCThree", VECTOR_ZERO);
                        cv.put("DegreesAThree", VECTOR_ZERO);
                        cv.put("DegreesBThree", VECTOR_ZERO);
                        cv.put("DegreesCThree", VECTOR_ZERO);
                        cv.put("LoadAThree", UNCHECKED);//Int
                        cv.put("LoadBThree", UNCHECKED);//Int
                        cv.put("LoadCThree", UNCHECKED);//Int
                        cv.put("VoltageCurrentBaseThree", UNCHECKED);//Int
                        cv.put("VoltageLinearPhaseThree", UNCHECKED);//Int
                        cv.put("IsVoltageThree", UNCHECKED);//Int
                        cv.put("VoltageCurrentBaseNameThree", EMPTY_NAME);
                        cv.put("CurrentANameThree", EMPTY_NAME);
                        cv.put("CurrentBNameThree", EMPTY_NAME);
                        cv.put("CurrentCNameThree", EMPTY_NAME);

                        //clear data components in activity after sending data to db
                        clearComponents();
                        //insert data in db
                        db.insert("diagramsVAFTable", null, cv);
                        // The same inserted-record message is used for inserts and updates, with
                        // the group number in front of it.
                        String toastText = getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup) + ". " + getResources().getString(R.string.db_record_inserted);
                        toastMessage(toastText, Toast.LENGTH_SHORT);
                    } else {//already exist, previous group
                        // Appending a group is an update of an existing row: the row is found by
                        // position editDBID - 1 and then addressed by its real id column.
                        ContentValues cvUpdate = new ContentValues();
                        //get all db data
                        dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);
                        //move Cursor to the edited record
                        dbCursor.moveToPosition(editDBID - 1);
                        //get id value
                        int dbIDValue = dataInputExportFormats.getIntFromDB(dbCursor, "id");
                        // editDBID here is the row count that addGroupButtonPressed stored, so the
                        // newest row gets the group. Example: with 5 rows the cursor goes to
                        // position 4 and that row's id is used in the WHERE clause.
                        if (currentGroup == 2) {//add group two to exist
                            cvUpdate.put("VoltageBaseTwo", voltageBase);

                            cvUpdate.put("VoltageBasePhaseTwo", booleanToInt(voltagePhase));//Int
                            cvUpdate.put("CurrentATwo", currentA);
                            cvUpdate.put("CurrentBTwo", currentB);
                            cvUpdate.put("CurrentCTwo", currentC);
                            cvUpdate.put("DegreesATwo", degreesA);
                            cvUpdate.put("DegreesBTwo", degreesB);
                            cvUpdate.put("DegreesCTwo", degreesC);
                            cvUpdate.put("LoadATwo", booleanToInt(loadA));//Int
                            cvUpdate.put("LoadBTwo", booleanToInt(loadB));//Int
                            cvUpdate.put("LoadCTwo", booleanToInt(loadC));//Int
                            cvUpdate.put("VoltageCurrentBaseTwo", booleanToInt(voltageCurrentBoxChecked));//Int
                            cvUpdate.put("VoltageLinearPhaseTwo", booleanToInt(voltageLinearOrPhaseChecked));//Int
                            cvUpdate.put("IsVoltageTwo", booleanToInt(currentOrVoltageChecked));//Int

                            cvUpdate.put("VoltageCurrentBaseNameTwo", voltageCurrentBaseNameValue);
                            cvUpdate.put("CurrentANameTwo", currentANameValue);
                            cvUpdate.put("CurrentBNameTwo", currentBNameValue);
                            cvUpdate.put("CurrentCNameTwo", currentCNameValue);

                            //update db where id equal dbIDValue
                            db.update("diagramsVAFTable", cvUpdate, "id" + "=" + dbIDValue, null);
                            //update db message
                            String toastText = getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup) + ". " + getResources().getString(R.string.db_record_inserted);
                            toastMessage(toastText, Toast.LENGTH_SHORT);

                            // After a group is stored the form goes back to group 1 and is
                            // cleared, so the next add-button press moves to group 2 and re-checks
                            // which groups the row already has.
                            currentGroup = 1;
                            clearComponents();
                        }

                        // This is a separate if rather than else-if; after the group 2 block,
                        // currentGroup is already 1, so only one of the two blocks writes.
                        if (currentGroup == 3) {//add group three to exist
                            cvUpdate.put("VoltageBaseThree", voltageBase);

                            cvUpdate.put("VoltageBasePhaseThree", booleanToInt(voltagePhase));//Int
                            cvUpdate.put("CurrentAThree", currentA);
                            cvUpdate.put("CurrentBThree", currentB);
                            cvUpdate.put("CurrentCThree", currentC);
                            cvUpdate.put("DegreesAThree", degreesA);
                            cvUpdate.put("DegreesBThree", degreesB);
                            cvUpdate.put("DegreesCThree", degreesC);
                            cvUpdate.put("LoadAThree", booleanToInt(loadA));//Int
                            cvUpdate.put("LoadBThree", booleanToInt(loadB));//Int
                            cvUpdate.put("LoadCThree", booleanToInt(loadC));//Int
                            cvUpdate.put("VoltageCurrentBaseThree", booleanToInt(voltageCurrentBoxChecked));//Int
                            cvUpdate.put("VoltageLinearPhaseThree", booleanToInt(voltageLinearOrPhaseChecked));//Int
                            cvUpdate.put("IsVoltageThree", booleanToInt(currentOrVoltageChecked));//Int

                            cvUpdate.put("VoltageCurrentBaseNameThree", voltageCurrentBaseNameValue);
                            cvUpdate.put("CurrentANameThree", currentANameValue);
                            cvUpdate.put("CurrentBNameThree", currentBNameValue);
                            cvUpdate.put("CurrentCNameThree", currentCNameValue);

                            //update db where id equal dbIDValue
                            db.update("diagramsVAFTable", cvUpdate, "id" + "=" + dbIDValue, null);
                            //update db message
                            String toastText = getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup) + ". " + getResources().getString(R.string.db_record_inserted);
                            toastMessage(toastText, Toast.LENGTH_SHORT);

                            currentGroup = 1;
                            clearComponents();
                        }
                    }
                } else {//editEnabled == true
                    // Edit mode always updates the chosen group of the record at position editDBID
                    // - 1, looked up the same way as in the append path.
                    ContentValues cvUpdate = new ContentValues();
                    //get all db data
                    dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);
                    //move Cursor to the edited record
                    dbCursor.moveToPosition(editDBID - 1);//RecordID
                    //get id value
                    int dbIDValue = dataInputExportFormats.getIntFromDB(dbCursor, "id");
                    /**update*/
                    String voltBaseName = "", voltBasePhaseName = "", crntAName = "", crntBName = "", crntCName = "",
                            dgrsAName = "", dgrsBName = "", dgrsCName = "", loadAName = "", loadBName = "", loadCName = "",
                            voltCurrBaseName = "", voltLinOrPhaseName = "", isVoltgName = "", voltCurrBaseNameName = "",
                            crntAName1 = "", crntBName1 = "", crntCName1 = "";
                    // Only group 1 rewrites Fider; for groups 2 and 3 the name box is disabled and
                    // filled from the row, so the stored name is left alone.
                    if (currentGroup == 1) {//update group one
                        cvUpdate.put("Fider", fiderName);
                        voltBaseName = "VoltageBase";
                        voltBasePhaseName = "VoltageBasePhase";
                        crntAName = "CurrentA";
                        crntBName = "CurrentB";
                        crntCName = "CurrentC";
                        dgrsAName = "DegreesA";
                        dgrsBName = "DegreesB";
                        dgrsCName = "DegreesC";
                        loadAName = "LoadA";
                        loadBName = "LoadB";
                        loadCName = "LoadC";
                        voltCurrBaseName = "VoltageCurrentBaseOne";
                        voltLinOrPhaseName = "VoltageLinearPhaseOne";
                        isVoltgName = "IsVoltageOne";
                        voltCurrBaseNameName = "VoltageCurrentBaseNameOne";
                        crntAName1 = "CurrentANameOne";
                        crntBName1 = "CurrentBNameOne";
                        crntCName1 = "CurrentCNameOne";
                    }
                    if (currentGroup == 2) {//update group two
                        voltBaseName = "VoltageBaseTwo";
                        voltBasePhaseName = "VoltageBasePhaseTwo";
                        crntAName = "CurrentATwo";
                        crntBName = "CurrentBTwo";
                        crntCName = "CurrentCTwo";
                        dgrsAName = "DegreesATwo";
                        dgrsBName = "DegreesBTwo";
                        dgrsCName = "DegreesCTwo";
                        loadAName = "LoadATwo";
                        loadBName = "LoadBTwo";
                        loadCName = "LoadCTwo";
                        voltCurrBaseName = "VoltageCurrentBaseTwo";
                        voltLinOrPhaseName = "VoltageLinearPhaseTwo";
                        isVoltgName = "IsVoltageTwo";
                        voltCurrBaseNameName = "VoltageCurrentBaseNameTwo";
                        crntAName1 = "CurrentANameTwo";
                        crntBName1 = "CurrentBNameTwo";
                        crntCName1 = "CurrentCNameTwo";
                    }
                    if (currentGroup == 3) {//update group three
                        voltBaseName = "VoltageBaseThree";
                        voltBasePhaseName = "VoltageBasePhaseThree";
                        crntAName = "CurrentAThree";
                        crntBName = "CurrentBThree";
                        crntCName = "CurrentCThree";
                        dgrsAName = "DegreesAThree";
                        dgrsBName = "DegreesBThree";
                        dgrsCName = "DegreesCThree";
                        loadAName = "LoadAThree";
                        loadBName = "LoadBThree";
                        loadCName = "LoadCThree";
                        voltCurrBaseName = "VoltageCurrentBaseThree";
                        voltLinOrPhaseName = "VoltageLinearPhaseThree";
                        isVoltgName = "IsVoltageThree";
                        voltCurrBaseNameName = "VoltageCurrentBaseNameThree";
                        crntAName1 = "CurrentANameThree";
                        crntBName1 = "CurrentBNameThree";
                        crntCName1 = "CurrentCNameThree";
                    }
                    // With the column names chosen above, one set of puts serves all three groups;
                    // the update touches only that group's columns.
                    cvUpdate.put(voltBaseName, voltageBase);
                    cvUpdate.put(voltBasePhaseName, booleanToInt(voltagePhase));//Int
                    cvUpdate.put(crntAName, currentA);
                    cvUpdate.put(crntBName, currentB);
                    cvUpdate.put(crntCName, currentC);
                    cvUpdate.put(dgrsAName, degreesA);
                    cvUpdate.put(dgrsBName, degreesB);
                    cvUpdate.put(dgrsCName, degreesC);
                    cvUpdate.put(loadAName, booleanToInt(loadA));//Int
                    cvUpdate.put(loadBName, booleanToInt(loadB));//Int
                    cvUpdate.put(loadCName, booleanToInt(loadC));//Int
                    cvUpdate.put(voltCurrBaseName, booleanToInt(voltageCurrentBoxChecked));//Int
                    cvUpdate.put(voltLinOrPhaseName, booleanToInt(voltageLinearOrPhaseChecked));//Int
                    cvUpdate.put(isVoltgName, booleanToInt(currentOrVoltageChecked));//Int

                    cvUpdate.put(voltCurrBaseNameName, voltageCurrentBaseNameValue);
                    cvUpdate.put(crntAName1, currentANameValue);
                    cvUpdate.put(crntBName1, currentBNameValue);
                    cvUpdate.put(crntCName1, currentCNameValue);

                    //update db where id equal dbIDValue
                    db.update("diagramsVAFTable", cvUpdate, "id" + "=" + dbIDValue, null);
                    //update db message
                    String toastText = getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup) + ". " + getResources().getString(R.string.db_record_inserted);
                    toastMessage(toastText, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**Load all data in Components*/
    public void loadComponentsData(int group) {
        //get writable db
        db = dbHelper.getWritableDatabase();
        // The previous cursor is closed before re-querying, so repeated group switches do not keep
        // old cursors open.
        if (dbCursor != null) dbCursor.close();
        //get all db data
        dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);
        //move Cursor to the edited record
        dbCursor.moveToPosition(editDBID - 1);
        //clear data
        clearComponents();
        // The group parameter only controls the name box; callers in this class pass currentGroup,
        // so it agrees with the group used for the column names below.
        if (group < 2) {
            fiderNameText.setEnabled(true);
            fiderNameText.setBackgroundColor(Color.WHITE);
        } else {
            fiderNameText.setEnabled(false);
            fiderNameText.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
        }
        //custom edit header
        String defaultText = getResources().getString(R.string.edit_data_title) + " - " + getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup);
        // Replaces the entry-mode header that clearComponents just set with the edit title.
        dataInputHeaderView.setText(defaultText);
        //fider name value
        fiderNameText.setText(dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, "Fider"));
        /**currentGroup*/
        String grpVoltBaseName = "", grpVoltPhaseName = "", grpCurrAName = "", grpCurrBName = "", grpCurrCName = "",
                grpDgrsAName = "", grpDgrsBName = "", grpDgrsCName = "", grpLoadAName = "", grpLoadBName = "", grpLoadCName = "",
                grpVoltCurrBoxName = "", grpVoltLinPhaseName = "", grpIsVoltgName = "", grpVoltCrrBaseName = "", grpCurrNameAName = "", grpCurrNameBName = "", grpCurrNameCName = "";
        // Only the base value column is chosen first, because its value decides whether the group
        // has data to show at all.
        if (currentGroup == 1) {//group 1
            grpVoltBaseName = "VoltageBase";
        }
        if (currentGroup == 2) {//group 2
            grpVoltBaseName = "VoltageBaseTwo";
        }
        if (currentGroup == 3) {//group 3
            grpVoltBaseName = "VoltageBaseThree";
        }
        /**check that the group exists*/
        Double voltageBaseVal = dataInputExportFormats.getDoubleFromDB(dbCursor, grpVoltBaseName);
        /**edit*/
        if (voltageBaseVal > 0.0) {//exist
            // Reached only when the stored base is above zero. Example: a row inserted with group
            // 1 only has VoltageBaseTwo = 0.0, so opening group 2 leaves the form cleared apart
            // from the feeder name and header.
            if (currentGroup == 1) {
                grpVoltBaseName = "VoltageBase";//voltage base
                grpVoltPhaseName = "VoltageBasePhase";//voltage base phase boolean
                grpCurrAName = "CurrentA";
                grpCurrBName = "CurrentB";
                grpCurrCName = "CurrentC";
                grpDgrsAName = "DegreesA";
                grpDgrsBName = "DegreesB";
                grpDgrsCName = "DegreesC";
                grpLoadAName = "LoadA";
                grpLoadBName = "LoadB";
                grpLoadCName = "LoadC";
                grpVoltCurrBoxName = "VoltageCurrentBaseOne";//base is current or voltage
                grpVoltLinPhaseName = "VoltageLinearPhaseOne";//input as linear or phase
                grpIsVoltgName = "IsVoltageOne";//voltage or current vector
                grpVoltCrrBaseName = "VoltageCurrentBaseNameOne";
                grpCurrNameAName = "CurrentANameOne";
                grpCurrNameBName = "CurrentBNameOne";
                grpCurrNameCName = "CurrentCNameOne";
            }
            if (currentGroup == 2) {
                grpVoltBaseName = "VoltageBaseTwo";//voltage base
                grpVoltPhaseName = "VoltageBasePhaseTwo";//voltage base phase boolean
                grpCurrAName = "CurrentATwo";
                grpCurrBName = "CurrentBTwo";
                grpCurrCName = "CurrentCTwo";
                grpDgrsAName = "DegreesATwo";
                grpDgrsBName = "DegreesBTwo";
                grpDgrsCName = "DegreesCTwo";
                grpLoadAName = "LoadATwo";
                grpLoadBName = "LoadBTwo";
                grpLoadCName = "LoadCTwo";
                grpVoltCurrBoxName = "VoltageCurrentBaseTwo";//base is current or voltage
                grpVoltLinPhaseName = "VoltageLinearPhaseTwo";//input as linear or phase
                grpIsVoltgName = "IsVoltageTwo";//voltage or current vector
                grpVoltCrrBaseName = "VoltageCurrentBaseNameTwo";
                grpCurrNameAName = "CurrentANameTwo";
                grpCurrNameBName = "CurrentBNameTwo";
                grpCurrNameCName = "CurrentCNameTwo";
            }
            if (currentGroup == 3) {
                grpVoltBaseName = "VoltageBaseThree";//voltage base
                grpVoltPhaseName = "VoltageBasePhaseThree";//voltage base phase boolean
                grpCurrAName = "CurrentAThree";
                grpCurrBName = "CurrentBThree";
                grpCurrCName = "CurrentCThree";
                grpDgrsAName = "DegreesAThree";
                grpDgrsBName = "DegreesBThree";
                grpDgrsCName = "DegreesCThree";
                grpLoadAName = "LoadAThree";
                grpLoadBName = "LoadBThree";
                grpLoadCName = "LoadCThree";
                grpVoltCurrBoxName = "VoltageCurrentBaseThree";//base is current or voltage
                grpVoltLinPhaseName = "VoltageLinearPhaseThree";//input as linear or phase
                grpIsVoltgName = "IsVoltageThree";//voltage or current vector
                grpVoltCrrBaseName = "VoltageCurrentBaseNameThree";
                grpCurrNameAName = "CurrentANameThree";
                grpCurrNameBName = "CurrentBNameThree";
                grpCurrNameCName = "CurrentCNameThree";
            }
            //base, voltage or current flag
            boolean grpVoltOrCurrBool = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpVoltCurrBoxName));
            // The base type is applied before the base text and phase state, because
            // groupBaseVoltage makes the phase box visible again and groupBaseCurrent hides it.
            if (grpVoltOrCurrBool) {//current
                groupBaseCurrent();
            } else {//voltage
                groupBaseVoltage();
            }
            //voltage base field
            voltageBaseText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(voltageBaseVal)));
            //set phase/line boolean flag
            boolean voltageLinearOrPhase = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpVoltPhaseName));
            // The phase state is applied even for a current base, where its box stays hidden, so
            // the stored value carries through the next save.
            groupBaseVoltageLinearPhase(voltageLinearOrPhase);
            //set base name
            voltageCurrentBaseNameText.setText(dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, grpVoltCrrBaseName));
            //set voltage or current button state
            boolean isVoltageVector = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpIsVoltgName));
            // The linear flag is read before the branch because groupVoltage needs it to choose
            // between line-pair and phase labels; for a current group it is not shown.
            boolean voltageInLinear = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpVoltLinPhaseName));
            if (isVoltageVector) {
                groupVoltage(voltageInLinear);
            } else {
                groupCurrent();
            }
            //set current extract double value from Cursor
            Double currentToDisplay, degreesToDisplay;
            //set current a value with decimal point adapted for editing
            currentToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpCurrAName);
            // Each stored number is turned back into text with Double.toString and then passed
            // through replaceEditPoint before it is put in the field, so the field holds text that
            // getDoubleFromString can parse again on save.
            currentAText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(currentToDisplay)));
            //current b
            currentToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpCurrBName);
            currentBText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(currentToDisplay)));
            //current c
            currentToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpCurrCName);
            currentCText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(currentToDisplay)));
            //degrees a
            degreesToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpDgrsAName);
            degreesAText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(degreesToDisplay)));
            //degrees b
            degreesToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpDgrsBName);
            degreesBText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(degreesToDisplay)));
            //degrees c
            degreesToDisplay = dataInputExportFormats.getDoubleFromDB(dbCursor, grpDgrsCName);
            degreesCText.setText(dataInputExportFormats.replaceEditPoint(Double.toString(degreesToDisplay)));
            //check load type L/C vector a, b, c
            boolean loadDgr = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpLoadAName));
            // Load boxes are set directly rather than through a click, so the caption must be set
            // here too: checked shows the C text, unchecked the L text.
            if (loadDgr) {
                loadABox.setChecked(true);
                loadABox.setText(getResources().getString(R.string.load_type_C));
            } else {
                loadABox.setChecked(false);
                loadABox.setText(getResources().getString(R.string.load_type_L));
            }
            //Load B
            loadDgr = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpLoadBName));
            if (loadDgr) {
                loadBBox.setChecked(true);
                loadBBox.setText(getResources().getString(R.string.load_type_C));
            } else {
                loadBBox.setChecked(false);
                loadBBox.setText(getResources().getString(R.string.load_type_L));
            }
            //Load C
            loadDgr = dataInputExportFormats.IntegerToBoolean(dataInputExportFormats.getIntFromDB(dbCursor, grpLoadCName));
            if (loadDgr) {
                loadCBox.setChecked(true);
                loadCBox.setText(getResources().getString(R.string.load_type_C));
            } else {
                loadCBox.setChecked(false);
                loadCBox.setText(getResources().getString(R.string.load_type_L));
            }
            //Current names
            currentANameText.setText(dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, grpCurrNameAName));
            currentBNameText.setText(dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, grpCurrNameBName));
            currentCNameText.setText(dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, grpCurrNameCName));
        }
    }

    public void addGroupButtonPressed() {
        // Pressing add moves to the next group; past group 3 the else branch wraps to group 1, so
        // repeated presses cycle 1, 2, 3, 1.
        currentGroup = currentGroup + 1;
        // Groups 2 and 3 need the newest row, so the table is re-queried and the cursor is moved
        // to its last position.
        if (currentGroup < 4) {
            clearComponents();
            //get writable db
            db = dbHelper.getWritableDatabase();
            if (dbCursor != null) dbCursor.close();
            //get all db data
            dbCursor = db.query("diagramsVAFTable", null, null, null, null, null, null);
            //moveToFirst if data empty return value false
            if (dbCursor.moveToFirst()) {//has data
                // editDBID becomes the row count, the position of the newest row, and saveToDB
                // later appends the group to that row.
                editDBID = dbCursor.getCount();//RecordID
                //move Cursor to the last record
                dbCursor.moveToPosition(editDBID - 1);

                // Skips over groups the newest row already holds. Example: moving to group 2 when
                // VoltageBaseTwo is above zero goes on to group 3, and when VoltageBaseThree is
                // also above zero it goes back to group 1, which starts a new row.
                if (currentGroup == 2) {//add group two to exist
                    //exist group two?
                    String grpVoltBaseName = "VoltageBaseTwo";
                    Double voltageBaseVal = dataInputExportFormats.getDoubleFromDB(dbCursor, grpVoltBaseName);
                    // Existence is judged by the stored base value above zero, the same test
                    // loadComponentsData uses.
                    if (voltageBaseVal > 0.0) {//exist group two, add group three
                        currentGroup = currentGroup + 1;
                        //group 3
                        grpVoltBaseName = "VoltageBaseThree";
                        voltageBaseVal = dataInputExportFormats.getDoubleFromDB(dbCursor, grpVoltBaseName);
                        // Both later groups are filled, so the form resets to group 1 with an
                        // unlocked name box.
                        if (voltageBaseVal > 0.0) {//exist group two and three; add group one
                            currentGroup = 1;
                            clearComponents();
                        } else {//add third group
                            groupTitle();
                            groupFiderName = dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, "Fider");
                            fiderNameText.setText(groupFiderName);
                        }
                    } else {//add second group
                        groupTitle();
                        groupFiderName = dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, "Fider");
                        fiderNameText.setText(groupFiderName);
                    }
                }
                // Also runs after the block above moved currentGroup from 2 to 3, repeating the
                // same check, header update and name fill.
                if (currentGroup == 3) {//add group three to exist
                    //exist group three?
                    String grpVoltBaseName = "VoltageBaseThree";
                    Double voltageBaseVal = dataInputExportFormats.getDoubleFromDB(dbCursor, grpVoltBaseName);
                    if (voltageBaseVal > 0.0) {
                        //exist group two and three; add group one
                        currentGroup = 1;
                        clearComponents();
                    } else {//add third group
                        groupTitle();
                        groupFiderName = dataInputExportFormats.getStringFromDB(dbCursor, editDBID - 1, "Fider");
                        fiderNameText.setText(groupFiderName);
                    }
                }
            } else {//db is empty
                // An empty table has no record to attach a group to. The increment is undone, so
                // the user stays on the group they were on, and the header shows it again.
                currentGroup = currentGroup - 1;
                clearComponents();
                dbIsEmpty();
            }
        } else {
            // Reached when currentGroup goes past 3; the cycle restarts at group 1 with an empty
            // form.
            currentGroup = 1;
            clearComponents();
        }
    }

    /**
     * Shows the entry header for the current group and locks the feeder name box, because groups 2
     * and 3 join an existing row and only group 1 writes the name.
     */
    public void groupTitle() {
        //custom header
        String defaultText = getResources().getString(R.string.enter_data_button_text) + " - " + getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup);
        // Must run after clearComponents, which re-enables the name box and would undo the lock.
        dataInputHeaderView.setText(defaultText);
        //lock fider name
        fiderNameText.setEnabled(false);
        fiderNameText.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    public void toastMessage(String message, int duration) {
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();
    }

    /**
     * Shown when the add button is pressed while the table has no rows, since a later group needs
     * an existing row to join.
     */
    public void dbIsEmpty() {
        toastMessage(getResources().getString(R.string.db_empty), Toast.LENGTH_LONG);
    }

    /**
     * Resets every input to the state of a new group: current vectors, voltage base, linear base,
     * inductive loads, empty texts and an editable name box.
     */
    public void clearComponents() {
        //custom header
        String defaultText = getResources().getString(R.string.enter_data_button_text) + " - " + getResources().getString(R.string.vector_group_name) + Integer.toString(currentGroup);
        // The header uses currentGroup, so callers set the group number before calling, as
        // addGroupButtonPressed does before each reset.
        dataInputHeaderView.setText(defaultText);
        //clear group data
        fiderNameText.setText("");
        // Re-enabling the name box here means any later lock has to come after this call, as in
        // addGroupButtonPressed, loadComponentsData and onCreate.
        fiderNameText.setEnabled(true);
        fiderNameText.setBackgroundColor(Color.WHITE);
        voltageBaseText.setText("");
        voltagePhaseBox.setChecked(false);
        defaultText = getResources().getString(R.string.voltage_base_linear);
        voltagePhaseBox.setText(defaultText);
        voltagePhaseBox.setVisibility(View.VISIBLE);
        currentAText.setText("");
        currentBText.setText("");
        currentCText.setText("");
        degreesAText.setText("");
        degreesBText.setText("");
        degreesCText.setText("");
        loadABox.setChecked(false);
        defaultText = getResources().getString(R.string.load_type_L);
        loadABox.setText(defaultText);
        loadBBox.setChecked(false);
        loadBBox.setText(defaultText);
        loadCBox.setChecked(false);
        loadCBox.setText(defaultText);
        defaultText = getResources().getString(R.string.base_value_voltage_title) + " " + getResources().getString(R.string.voltage);
        voltageBaseView.setText(defaultText);
        voltageCurrentBox.setChecked(false);
        defaultText = getResources().getString(R.string.voltage_base);
        voltageCurrentBox.setText(defaultText);
        voltageCurrentBaseNameText.setText("");
        currentOrVoltageBox.setChecked(false);
        defaultText = getResources().getString(R.string.current);
        currentOrVoltageBox.setText(defaultText);
        // These defaults match groupCurrent: the linear/phase box is hidden and unchecked, and the
        // three labels return to the current A, B and C texts.
        voltageLinearOrPhaseBox.setVisibility(View.GONE);
        voltageLinearOrPhaseBox.setChecked(false);
        defaultText = getResources().getString(R.string.voltage_phase);
        voltageLinearOrPhaseBox.setText(defaultText);
        defaultText = getResources().getString(R.string.current_a_val);
        currentAView.setText(defaultText);
        currentANameText.setText("");
        defaultText = getResources().getString(R.string.current_b_val);
        currentBView.setText(defaultText);
        currentBNameText.setText("");
        defaultText = getResources().getString(R.string.current_c_val);
        currentCView.setText(defaultText);
        currentCNameText.setText("");
    }
}
