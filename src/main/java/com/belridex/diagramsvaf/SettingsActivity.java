/*
 * Shows a settings screen of fifteen check boxes and keeps their states in the app's default
 * shared preferences under fixed string keys. onCreate inflates the layout, binds each box to a
 * field, wires the save button and then fills the boxes from stored values. The fields must
 * therefore be bound before loadPreferences runs. Nothing is stored while boxes are toggled; only
 * the save button writes all boxes back in one commit and shows a short toast, so leaving without
 * saving keeps the old values.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class SettingsActivity extends Activity implements View.OnClickListener{
    /**
     * Reassigned from the default shared preferences at the start of both savePreferences and
     * loadPreferences, so neither relies on the other having run first.
     */
    public SharedPreferences appPreferences;
    //CheckBoxes:
    public CheckBox axisLabelsBox;
	public CheckBox circleGridBox;
	public CheckBox legendBox;
	public CheckBox vectorsLabelsBox;
	public CheckBox groupSameColorBox;
	public CheckBox sumOneTwoGroupBox;
	public CheckBox sumTwoThreeGroupBox;
	public CheckBox sumOneThreeGroupBox;
	public CheckBox baseVectorGroupOneBox;
	public CheckBox baseVectorGroupTwoBox;
	public CheckBox baseVectorGroupThreeBox;
	public CheckBox degreesGroupOneBox;
	public CheckBox degreesGroupTwoBox;
	public CheckBox degreesGroupThreeBox;
	public CheckBox thinLinesBox;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		// The layout must contain this id and every check box id below, since each result is cast
		// and used without a null check.
		Button saveButton = (Button)findViewById(R.id.saveSettingsButton);
		saveButton.setBackgroundResource(R.drawable.custom_button);
		// The activity itself is the listener, so clicks arrive in onClick and are told apart by
		// view id.
		saveButton.setOnClickListener(this);
		
		//Find check boxes for setting:
		axisLabelsBox = (CheckBox)findViewById(R.id.axisLabelsCheckBox);
		circleGridBox = (CheckBox)findViewById(R.id.circleNetCheckBox);
		legendBox = (CheckBox)findViewById(R.id.legendCheckBox);
		vectorsLabelsBox = (CheckBox)findViewById(R.id.vectorsLabelsCheckBox);
		groupSameColorBox = (CheckBox)findViewById(R.id.groupSameColorCheckBox);
		
		sumOneTwoGroupBox = (CheckBox)findViewById(R.id.sumOneTwoGroupCheckBox);
		sumTwoThreeGroupBox = (CheckBox)findViewById(R.id.sumTwoThreeGroupCheckBox);
		sumOneThreeGroupBox = (CheckBox)findViewById(R.id.sumOneThreeGroupCheckBox);
		
		baseVectorGroupOneBox = (CheckBox)findViewById(R.id.baseVectorGroupOneCheckBox);
		baseVectorGroupTwoBox = (CheckBox)findViewById(R.id.baseVectorGroupTwoCheckBox);
		baseVectorGroupThreeBox = (CheckBox)findViewById(R.id.baseVectorGroupThreeCheckBox);
		
		degreesGroupOneBox = (CheckBox)findViewById(R.id.degreesGroupOneCheckBox);
		degreesGroupTwoBox = (CheckBox)findViewById(R.id.degreesGroupTwoCheckBox);
		degreesGroupThreeBox = (CheckBox)findViewById(R.id.degreesGroupThreeCheckBox);
		
		thinLinesBox = (CheckBox)findViewById(R.id.thinLinesCheckBox);
		
		
		// Must come after all the findViewById calls above, because it calls setChecked on every
		// check box field.
		loadPreferences();
		
	}
	
	// Click listener:
	@Override
	public void onClick(View v) {
		// Only the save button is handled; a click from any other view id reaches the default
		// branch and does nothing.
		switch(v.getId()){
		case R.id.saveSettingsButton:
			savePreferences();
			break;
		default:
			break;
		}
		
	}
    
	/**
	* Save the states of the settings check boxes
	* to the default shared preferences.
	* 
	*/
	public void savePreferences(){
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor appPreferencesEditor = appPreferences.edit();
		
		// Each key string here must match the one read in loadPreferences exactly; a mismatch
		// would make loading fall back to its default value instead of the saved state.
		appPreferencesEditor.putBoolean("PREFERENCES_AXIS_KEY", axisLabelsBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_CIRCLE_KEY", circleGridBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_LEGEND_KEY", legendBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_VECTORS_LABELS_KEY", vectorsLabelsBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_SAME_COLOR_KEY", groupSameColorBox.isChecked());
		
		appPreferencesEditor.putBoolean("PREFERENCES_VECTOR_SUM_ONE_TWO_KEY", sumOneTwoGroupBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_VECTOR_SUM_TWO_THREE_KEY", sumTwoThreeGroupBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_VECTOR_SUM_ONE_THREE_KEY", sumOneThreeGroupBox.isChecked());
		
		appPreferencesEditor.putBoolean("PREFERENCES_BASE_VECTOR_ONE_KEY", baseVectorGroupOneBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_BASE_VECTOR_TWO_KEY", baseVectorGroupTwoBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_BASE_VECTOR_THREE_KEY", baseVectorGroupThreeBox.isChecked());
		
		appPreferencesEditor.putBoolean("PREFERENCES_DEGREES_ONE_KEY", degreesGroupOneBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_DEGREES_TWO_KEY", degreesGroupTwoBox.isChecked());
		appPreferencesEditor.putBoolean("PREFERENCES_DEGREES_THREE_KEY", degreesGroupThreeBox.isChecked());
		
		appPreferencesEditor.putBoolean("PREFERENCES_THIN_LINES_KEY", thinLinesBox.isChecked());
		
		// commit writes all fifteen values as one change and completes before the toast below is
		// shown.
		appPreferencesEditor.commit();
		toastMessage(getResources().getString(R.string.settings_saved), Toast.LENGTH_SHORT);
	}
	
	public void loadPreferences(){
		// The second argument of each getBoolean is used only when the key has never been saved,
		// for example on first launch before the save button is pressed.
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// These five display options default to checked, so a fresh install shows axis labels, the
		// circle grid, the legend, vector labels and same-colour groups.
		axisLabelsBox.setChecked(appPreferences.getBoolean("PREFERENCES_AXIS_KEY", true));
		circleGridBox.setChecked(appPreferences.getBoolean("PREFERENCES_CIRCLE_KEY", true));
		legendBox.setChecked(appPreferences.getBoolean("PREFERENCES_LEGEND_KEY", true));
		vectorsLabelsBox.setChecked(appPreferences.getBoolean("PREFERENCES_VECTORS_LABELS_KEY", true));
		groupSameColorBox.setChecked(appPreferences.getBoolean("PREFERENCES_SAME_COLOR_KEY", true));
		
		// Defaults differ within this group: with nothing saved, only the two-three sum box starts
		// checked and the other two start unchecked.
		sumOneTwoGroupBox.setChecked(appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_ONE_TWO_KEY", false));
		sumTwoThreeGroupBox.setChecked(appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_TWO_THREE_KEY", true));
		sumOneThreeGroupBox.setChecked(appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_ONE_THREE_KEY", false));
		
		// Only the first base vector box defaults to checked; all three degrees boxes and the thin
		// lines box below default to unchecked.
		baseVectorGroupOneBox.setChecked(appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_ONE_KEY", true));
		baseVectorGroupTwoBox.setChecked(appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_TWO_KEY", false));
		baseVectorGroupThreeBox.setChecked(appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_THREE_KEY", false));
		
		degreesGroupOneBox.setChecked(appPreferences.getBoolean("PREFERENCES_DEGREES_ONE_KEY", false));
		degreesGroupTwoBox.setChecked(appPreferences.getBoolean("PREFERENCES_DEGREES_TWO_KEY", false));
		degreesGroupThreeBox.setChecked(appPreferences.getBoolean("PREFERENCES_DEGREES_THREE_KEY", false));
		
		thinLinesBox.setChecked(appPreferences.getBoolean("PREFERENCES_THIN_LINES_KEY", false));
	}
	
	//TOAST
	public void toastMessage(String message, int length){
		// Uses the application context rather than the activity, so the toast does not hold a
		// reference to this screen.
		Toast toast = Toast.makeText(getApplicationContext(), message, length);
		toast.show();
	}
	
}
