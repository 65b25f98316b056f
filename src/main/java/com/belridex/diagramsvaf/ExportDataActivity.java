/*
 * Export settings screen: the user picks an output size from a spinner, toggles orientation with a
 * checkbox, and then presses one of three format buttons. The spinner listener and onClick store
 * the choices in fields. Each format button passes a format label to runExportListActivity, which
 * starts ExportListActivity with the label, the size and the orientation as intent extras.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class ExportDataActivity extends Activity implements View.OnClickListener{
	
	public Spinner sizeSpinner;
	public String[] sizeValues;
	public CheckBox orientationBox;
	/**
	 * 0 means landscape and 1 means portrait, as set by the checkbox handler; it stays 0 until the
	 * box is first clicked.
	 */
	public int orientationMode = 0;
	public Button pngButton;
	public Button svgButton;
	public Button xmlButton;
	public String exportMode;
	/**
	 * Size text sent with the intent; set to the first array entry in onCreate and replaced by the
	 * spinner listener.
	 */
	public String exportSize;
	
	/**
	 * Extra keys under which runExportListActivity puts the format, size and orientation.
	 */
	static final String EXPORT_MODE = "EXPORT_MODE";
	static final String EXPORT_SIZE = "EXPORT_SIZE";
    static final String ORIENTATION_MODE = "ORIENTATION_MODE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_data);
		
		/////////////////////////
		// Size
		sizeSpinner = (Spinner) findViewById(R.id.exportDataSizeSpinner);
		// The adapter is built on this same array, so a spinner position indexes sizeValues
		// directly.
		sizeValues = getResources().getStringArray(R.array.export_data_size_array);
		ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeValues);
		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sizeSpinner.setAdapter(sizeAdapter);		
		sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	            // Stores the displayed text itself, not the position, as the size to export.
	            exportSize = sizeValues[position];
	        }
	        @Override
			public void onNothingSelected(AdapterView<?> parentView) {
	        }
	    });
		
		/////////////////////////
		// Orientation
		orientationBox = (CheckBox) findViewById(R.id.exportDataOrientationCheckBox);
		// The checkbox goes through the shared onClick, whose switch tells it apart by view id.
		orientationBox.setOnClickListener(this);
		
		/////////////////////////
		//Buttons
		//PNG
		pngButton = (Button) findViewById(R.id.exportDataPNGButton);
		pngButton.setOnClickListener(this);
		//SVG
		svgButton = (Button) findViewById(R.id.exportDataSVGButton);
		svgButton.setOnClickListener(this);
		//XML
		xmlButton = (Button) findViewById(R.id.exportDataXMLButton);
		xmlButton.setOnClickListener(this);
		
		// Handle theme options
		pngButton.setBackgroundResource(R.drawable.custom_button);
		svgButton.setBackgroundResource(R.drawable.custom_button);
		xmlButton.setBackgroundResource(R.drawable.custom_button);
		sizeSpinner.setBackgroundResource(R.drawable.custom_spinner);

		// Set default selections
		exportSize = sizeValues[0];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exportDataOrientationCheckBox:
			// Checked means portrait: the label is changed to match and orientationMode becomes 1;
			// unchecked sets the landscape label and 0.
			if (orientationBox.isChecked() == true){
				orientationBox.setText(getResources().getString(R.string.export_data_orientation_portrait));
				orientationMode = 1;
			} else {
				orientationBox.setText(getResources().getString(R.string.export_data_orientation_landscape));
				orientationMode = 0;			
			}
			break;
		case R.id.exportDataPNGButton:
			// The format is sent as the resource string's text, so it is whatever that resource
			// holds for the current locale.
			exportMode = getResources().getString(R.string.export_data_png);
			runExportListActivity(exportMode);
			break;
		case R.id.exportDataSVGButton:
			exportMode = getResources().getString(R.string.export_data_svg);
			runExportListActivity(exportMode);
			break;
		case R.id.exportDataXMLButton:
			exportMode = getResources().getString(R.string.export_data_xml);
			runExportListActivity(exportMode);
			break;
		}
	}
	
    /**
     * Reads exportSize and orientationMode at call time, so the extras carry the choices made up
     * to the moment the button is pressed.
     */
    public void runExportListActivity(String runExportMode){
        Intent runIntent = new Intent(this, ExportListActivity.class);
        runIntent.putExtra(EXPORT_MODE, runExportMode);
        runIntent.putExtra(EXPORT_SIZE, exportSize);
        runIntent.putExtra(ORIENTATION_MODE, orientationMode);
        startActivity(runIntent);
    }
}
