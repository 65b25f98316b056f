/*
 * Lets the user pick stored diagram records from a checklist and export the chosen ones as PNG
 * files, SVG files or one XML file. onCreate opens the table, reads one label per row into
 * dbValues and keeps a parallel dbListChecked array indexed by database row. The ListView may show
 * the rows in reverse order, so sortState tells every handler how to map a list position back to a
 * row index. Pressing start counts the checked rows and launches ExportTask, which snapshots the
 * activity's settings and selection on the UI thread, writes files in the background and restores
 * the controls when done.
 */
package com.belridex.diagramsvaf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportListActivity extends Activity implements View.OnClickListener {

    /**
     * Bundle keys under which the sort direction and the per-row checked flags survive recreation;
     * onCreate restores either one only when the sort key is present.
     */
    static final String SORT_LIST_KEY="SORT_LIST_KEY";
    static final String DB_LIST_CHECKED_KEY="DB_LIST_CHECKED_KEY";

    public DBHelper dbHelper;
    public SQLiteDatabase db;
    public Cursor dbCursor;
    public String dbValues[];
    /**
     * Checked flag per database row, always indexed in cursor order whatever the current sort, so
     * it stays valid when the list is re-sorted.
     */
    public boolean dbListChecked[];
    public Button exportButton;
    ExportFormats exportListExportFormats;

    public int exportProgressLevel=0;
    /**
     * Number of rows in the table, not an id; it stays 0 for an empty table, which makes the sort,
     * select-all and start handlers do nothing.
     */
    public int maxDBID=0;
    public int orientationMode;
    /**
     * Count of checked rows for the pending export; it is summed on each start click and reset to
     * 0 only in onPostExecute.
     */
    public int exportDiagrams;
    public CheckBox selectAllBox;
    public CheckBox sortBox;
    public ListView exportDBList;
    public ArrayAdapter<String> exportListAdapter;
    public boolean sortState=false;
    public ExportTask exportTask;
    public ProgressBar exportProgressBar;
    public TextView exportHeader;
    /**
     * True from onPreExecute until onPostExecute; onDestroy checks it so the cursor and helper
     * stay open while the task still uses them.
     */
    public boolean exportIsRunning=false;
    public String exportSize;
    public String exportMode;
    /**
     * Static flag shared by all instances, true between onStart and onStop.
     */
    static boolean appActive=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_list);

        Intent exportIntent= getIntent();
        exportMode=exportIntent.getStringExtra("EXPORT_MODE");
        // A missing ORIENTATION_MODE extra gives 0, which the export task treats as the unswapped
        // width and height order.
        orientationMode=exportIntent.getIntExtra("ORIENTATION_MODE",0);
        exportSize=exportIntent.getStringExtra("EXPORT_SIZE");
        exportListExportFormats=new ExportFormats();

        exportHeader=(TextView)findViewById(R.id.exportListHeaderTextView);
        selectAllBox= (CheckBox) findViewById(R.id.exportListSelectAllCheckBox);
        sortBox=(CheckBox)findViewById(R.id.exportListSortCheckBox);
        exportButton=(Button)findViewById(R.id.exportListStartButton);
        exportProgressBar= (ProgressBar) findViewById(R.id.exportListProgressBar);
        exportDBList= (ListView) findViewById(R.id.exportListDBListView);

        exportProgressBar.setProgress(exportProgressLevel);
        exportProgressBar.setVisibility(View.GONE);

        exportListAdapter= new ArrayAdapter<>(this,R.layout.list_item);

        selectAllBox.setOnClickListener(this);
        sortBox.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        exportButton.setBackgroundResource(R.drawable.custom_button);

        dbHelper= new DBHelper(this);
        db=dbHelper.getWritableDatabase();
        // Queries every column of every row with no ordering; the cursor stays open because the
        // export task repositions it later.
        dbCursor=db.query("diagramsVAFTable",null,null,null,null,null,null);

        if (dbCursor.moveToFirst()){
            maxDBID=dbCursor.getCount();
            dbValues= new String[maxDBID];
            dbListChecked=new boolean[maxDBID];

            for (int i=0;i<maxDBID;i++){
                // Labels are read by cursor index i, so dbValues[i] and dbListChecked[i] describe
                // the same row.
                dbValues[i]=exportListExportFormats.getStringFromDB(dbCursor,i,"Fider");
                dbListChecked[i]=false;
            }

            if (savedInstanceState!=null && savedInstanceState.containsKey(SORT_LIST_KEY)){
                if (savedInstanceState.containsKey(DB_LIST_CHECKED_KEY)){
                    boolean checkedItems[]=savedInstanceState.getBooleanArray(DB_LIST_CHECKED_KEY);
                    // Copies maxDBID flags, so the saved array must hold at least as many entries
                    // as the table now has rows, otherwise arraycopy throws.
                    System.arraycopy(checkedItems,0,dbListChecked,0, maxDBID);
                }

                sortState=savedInstanceState.getBoolean(SORT_LIST_KEY);
                // A true sort state means descending, so the list is then built with byIncrease
                // false.
                if (sortState){
                    updateDBList(false);
                }else {
                    updateDBList(true);
                }
            }else {
                updateDBList(true);
            }

            exportDBList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                    int checkedDBPos;
                    // Toggling one row clears the select-all box without unchecking the other
                    // rows.
                    selectAllBox.setChecked(false);
                    // list position maps to the reversed DB index when sorted by decrease
                    if (sortState){
                        // For example, with 5 rows sorted descending, position 0 is row 4 and
                        // position 4 is row 0.
                        checkedDBPos=maxDBID-1-position;
                    }else{
                        checkedDBPos=position;
                    }
                    if (dbListChecked[checkedDBPos]){
                        dbListChecked[checkedDBPos]=false;
                    }else {
                        dbListChecked[checkedDBPos]=true;
                    }
                }
            });
        }else dbIsEmpty();
    }




    @Override
    public void onSaveInstanceState(Bundle saveInstanceState){
        // Saves the checkbox state rather than sortState; the sort handler always sets the two
        // together.
        saveInstanceState.putBoolean(SORT_LIST_KEY,sortBox.isChecked());
        saveInstanceState.putBooleanArray(DB_LIST_CHECKED_KEY,dbListChecked);
        super.onSaveInstanceState(saveInstanceState);
    }




    /**
     * Rebuilds the adapter in ascending or descending row order, reattaches it and then re-applies
     * the ticks: every row follows the select-all box when it is checked, otherwise each row shows
     * its stored flag.
     */
    public void updateDBList(boolean byIncrease){

        if (exportListAdapter.getCount()>0) exportListAdapter.clear();
        if (byIncrease){
            for (int i=0;i<maxDBID;i++){
                exportListAdapter.add(dbValues[i]);
            }
        }else {
            for (int i=maxDBID-1;i>-1;i--){
                exportListAdapter.add(dbValues[i]);
            }
        }

        exportDBList.setAdapter(exportListAdapter);

        if (selectAllBox.isChecked()) selectAllBoxClick();
        else selectSingleItems();

    }


    public void toastMessage(String message,int duration){
        Toast toast = Toast.makeText(getApplicationContext(),message,duration);
        toast.show();
    }


    public void dbIsEmpty(){
        toastMessage(getResources().getString(R.string.db_empty), Toast.LENGTH_LONG);
    }


    /**
     * Sets list position i and row flag i to the same value; mixing positions with row indices
     * does no harm here because every entry gets the same value.
     */
    public void selectAllListElements(boolean checked){

        for (int i=0;i<exportListAdapter.getCount();i++){
            exportDBList.setItemChecked(i,checked);
            dbListChecked[i]=checked;
        }
    }


    public void selectAllBoxClick(){
        if (maxDBID>0){
            if (selectAllBox.isChecked()){
                selectAllListElements(true);
            }else{
                selectAllListElements(false);
            }
        }
    }


    /**
     * Pushes the stored row flags into the ListView, mapping positions as the item click handler
     * does: with 3 rows sorted descending, position 0 shows the flag of row 2.
     */
    public void selectSingleItems(){
        int checkedDBPos;
            for (int i=0;i<maxDBID;i++){
                if (sortState){
                    checkedDBPos=maxDBID-1-i;
                }else {
                    checkedDBPos=i;
                }
                if (dbListChecked[checkedDBPos]){
                    exportDBList.setItemChecked(i,true);
                }else{
                    exportDBList.setItemChecked(i,false);
                }
            }
        }


    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.exportListSelectAllCheckBox:
                selectAllBoxClick();
                break;

            case R.id.exportListSortCheckBox:
                if (maxDBID>0){
                    if (sortBox.isChecked()){
                        sortBox.setText(getResources().getString(R.string.export_list_decrease));
                        sortState=true;
                        updateDBList(false);
                    }else{
                        sortBox.setText(getResources().getString(R.string.export_list_increase));
                        sortState=false;
                        updateDBList(true);
                    }
                }
                break;

            case R.id.exportListStartButton:
                // Recounts checked rows into exportDiagrams; the task divides 100 by this count,
                // so export starts only when at least one row is checked.
                for (int i=0;i<maxDBID;i++){
                    if (dbListChecked[i]) exportDiagrams++;
                }
                if (exportDiagrams>0){
                    runExportTask();
                }
                break;
        }
    }



    /**
     * Shows or hides the list controls and swaps the header and progress bar. The VISIBLE branch
     * runs only from onPostExecute, so its toast reports a finished export and the orientation is
     * released; fixing the orientation during export keeps a rotation from recreating the activity
     * while the task runs.
     */
    public void exportComponentsVisible (int visibility){
     exportButton.setVisibility(visibility);
     selectAllBox.setVisibility(visibility);
     sortBox.setVisibility(visibility);
        exportDBList.setVisibility(visibility);

        if (visibility==View.VISIBLE){
            exportHeader.setText(getResources().getString(R.string.export_list_header));
            exportProgressBar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            toastMessage(getResources().getString(R.string.export_list_done),Toast.LENGTH_LONG);
        }else {
            // lock the current orientation while exporting
            if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            exportHeader.setText(getResources().getString(R.string.export_data_header));
            exportProgressBar.setVisibility(View.VISIBLE);
        }
    }


    public void runExportTask(){
        exportTask=new ExportTask();
        exportTask.execute();
    }



    /**
     * Runs the export off the UI thread. onPreExecute copies settings and checked flags into task
     * fields, so doInBackground reads its own snapshot plus the shared cursor; publishProgress
     * drives the bar through onProgressUpdate, and onPostExecute resets the count and shows the
     * controls again.
     */
    public class ExportTask extends AsyncTask<Void,Integer,Void>{

        String exportTaskExportSize;
        String exportTaskExportMode;
        String exportTaskXMLFileName;
        Cursor exportTaskDBCursor;
        DBHelper exportTaskDBHelper;
        ExportFormats exportTaskExportFormats;
        boolean exportTaskDBListChecked[];
        int exportTaskOrientationMode;
        int exportTaskMaxDBID;
        int exportTaskSizeX;
        int exportTaskSizeY;
        double exportTaskProgressStep;
        int exportTaskDiagrams;
        /**
         * Directory name passed to writeFileToSD for every exported file.
         */
        final String DIR_SD="MyDiagrams";

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            exportIsRunning=true;
            exportProgressBar.setProgress(0);
            exportComponentsVisible(View.INVISIBLE);
            exportTaskDBHelper=dbHelper;
            exportTaskDBCursor=dbCursor;
            exportTaskMaxDBID=maxDBID;
            exportTaskDBListChecked=new boolean[maxDBID];
            // Copying the flags fixes the selection at the moment the export starts.
            System.arraycopy(dbListChecked,0,exportTaskDBListChecked,0,maxDBID);
            exportTaskDiagrams=exportDiagrams;
            // 3 diagrams give a step of 33.3, and 150 diagrams a step of 0.67.
            exportTaskProgressStep=100.0/exportTaskDiagrams;
            exportTaskOrientationMode=orientationMode;
            exportTaskExportSize=exportSize;
            exportTaskExportMode=exportMode;
            exportTaskXMLFileName= getResources().getString(R.string.export_list_xml_file);
            exportTaskExportFormats=new ExportFormats();

        }


        @Override
        protected void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
            // values[0] is the 1-based number of the diagram being written; with 3 diagrams the
            // second one gives 2 * 33.33 = 66.66, which the cast truncates to 66.
            exportProgressBar.setProgress((int)(values[0]*exportTaskProgressStep));
        }


        @Override
        protected Void doInBackground(Void... params){
            // Incremented before each diagram is written, so the first published value is 1.
            int countDiagrams=0;

            // A positive orientation mode swaps which parsed part of the size string becomes the
            // width and which becomes the height.
            if (exportTaskOrientationMode>0){
                exportTaskSizeX=exportTaskExportFormats.getExportXYFromString(exportTaskExportSize,1);
                exportTaskSizeY=exportTaskExportFormats.getExportXYFromString(exportTaskExportSize,0);
            }else {
                exportTaskSizeX=exportTaskExportFormats.getExportXYFromString(exportTaskExportSize, 0);
                exportTaskSizeY=exportTaskExportFormats.getExportXYFromString(exportTaskExportSize,1);
            }
            Bitmap exportTaskBitmap;
            String exportTaskFileName;
            String exportTaskFileNameClear;

            StringBuffer xmlExportSB =new StringBuffer(exportTaskExportFormats.xmlSBHeader);
            String exportTaskSVG;

            // Walks every row in cursor order and skips unchecked ones; the mode switch sits
            // inside the loop, so a mode other than PNG, SVG or XML writes nothing.
            for (int i=0;i<exportTaskMaxDBID;i++){
                switch (exportTaskExportMode){
                    case "PNG":
                        if (exportTaskDBListChecked[i]){
                            publishProgress(++countDiagrams);
                            // moveToPosition(i) puts the cursor on the checked row before the
                            // drawing and row helpers read from it.
                            exportTaskDBCursor.moveToPosition(i);
                            exportTaskBitmap=exportTaskExportFormats.diagramBitmap(exportTaskSizeX,exportTaskSizeY,
                                    exportTaskDBCursor,true);

                            // The name is the row label plus the pixel size, so a label A at 800
                            // by 600 gives "A 800x600", which clearFileNameString then cleans for
                            // use as a file name.
                            exportTaskFileName=exportTaskExportFormats.getStringFromDB(exportTaskDBCursor, i,
                                    "Fider") + " "
                                    +Integer.toString(exportTaskSizeX) + "x" + Integer.toString(exportTaskSizeY);
                            exportTaskFileNameClear=exportTaskExportFormats.clearFileNameString(exportTaskFileName);

                            exportTaskExportFormats.writeFileToSD(exportTaskBitmap,DIR_SD,exportTaskFileNameClear,".png","");
                            // Recycling frees each bitmap's pixels before the next row is drawn.
                            exportTaskBitmap.recycle();
                        }
                        break;

                    case "SVG":
                        if (exportTaskDBListChecked[i]){
                            publishProgress(++countDiagrams);
                            exportTaskDBCursor.moveToPosition(i);
                            exportTaskSVG=exportTaskExportFormats.diagramSVG(exportTaskSizeX,exportTaskSizeY,
                                    exportTaskDBCursor,true);

                            exportTaskFileName=exportTaskExportFormats.getStringFromDB(exportTaskDBCursor, i,
                                    "Fider") + " "
                                    +Integer.toString(exportTaskSizeX) + "x" + Integer.toString(exportTaskSizeY);
                            exportTaskFileNameClear=exportTaskExportFormats.clearFileNameString(exportTaskFileName);

                            // The SVG call passes its text as the last argument with a null
                            // bitmap, the reverse of the PNG call.
                            exportTaskExportFormats.writeFileToSD(null,DIR_SD,exportTaskFileNameClear,".svg",
                                    exportTaskSVG);
                        }
                        break;

                    case "XML":
                        if (exportTaskDBListChecked[i]){
                            publishProgress(++countDiagrams);
                            exportTaskDBCursor.moveToPosition(i);
                            // XML rows only accumulate in the buffer; nothing is written until the
                            // loop has ended.
                            xmlExportSB.append(exportTaskExportFormats.xmlRow(exportTaskDBCursor));
                        }
                        break;
                }
            }

            // All checked rows go into one XML file whose name ends with the current time in
            // yyyyMMdd_HHmmss form, so two exports share a name only if started within the same
            // second.
            if (exportTaskExportMode.equals("XML")){
                xmlExportSB.append(exportTaskExportFormats.xmlSBFooter);
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
                String currentDateandTime=sdf.format(new Date());
                exportTaskExportFormats.writeFileToSD(null,DIR_SD,
                        exportTaskXMLFileName+"_"+currentDateandTime,".xml",xmlExportSB.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            exportIsRunning=false;
            // Resetting the count lets the next start click sum from zero again.
            exportDiagrams=0;
            exportComponentsVisible(View.VISIBLE);
        }


    }



    @Override
    public void onStart(){
        super.onStart();
        appActive=true;
    }


    @Override
    public void onStop(){
        super.onStop();
        appActive=false;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // A running export still reads this cursor.
        if (!exportIsRunning){
            dbCursor.close();
            dbHelper.close();
        }
    }



}
