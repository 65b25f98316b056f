/*
 * Turns one cursor row of phasor data into a vector diagram, either an Android Bitmap or an SVG
 * string, or into one row of an XML spreadsheet. Each row holds three groups, and each group has a
 * reference vector and phases A, B and C. diagramBitmap, diagramSVG and xmlRow each call
 * loadFromDBToArrays first; it refills the shared instance arrays, the two scale maxima and the
 * legend count that they then read. Slots 0-11 of the 21-entry arrays hold each group's reference
 * and phases, and slots 12-20 hold same-phase sums across group pairs. Preferences and colors are
 * fixed when the object is built.
 */
package com.belridex.diagramsvaf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Every field after a load describes the last loaded row. Each render call overwrites the slot
 * arrays and maxima, so renders of different rows on one instance must run one after another and
 * never interleave.
 */
public class ExportFormats {
    /**
     * The outer grid radius is the shorter side × 0.8 × 0.5, so an 800×600 bitmap gets 600 × 0.4 =
     * 240 px. Line width is the shorter side × 0.005 × linesWidth + 1, which is 4 px for that size
     * at normal width. Grid width is the shorter side × 0.002 + 1, which is 2.2 px.
     */
    final Double MAX_RELATIVE_RADIUS = 0.8,             // Grid diameter relative to workScreenSize
               MAX_RELATIVE_LINE_WIDTH = 0.005,
               MAX_RELATIVE_CIRCLE_GRID_WIDTH = 0.002;
    /**
     * Rings are spaced evenly out to the outer radius. With a 240 px radius, ring i+1 has radius
     * (i+1) × 240 / 25 in integer arithmetic, giving 9, 19, … up to exactly 240.
     */
    final int MAX_CIRCLES = 25;                         // Generates MAX_CIRCLES circles
    /**
     * 360 / 5 gives 72 radial rays, one every 5 degrees of Canvas angle.
     */
    final int MAX_DEGREE_STEP = 5;                      // Degree step ay angles grid
    /**
     * Arrow length is this factor times the stroke width: a 4 px line gives round(5 × 4) = 20 px
     * heads. The same length also offsets the axis labels and vector labels.
     */
    final int ARROW_SIZE = 5;                           // Length multiplayer ay screenLineWith
    /**
     * Each barb lies this many degrees off the shaft. The axis arrows place the barb ends sin(10°)
     * × arrow length to the side, so a 20 px arrow gives round(3.47) = 3 px.
     */
    final Double ARROW_ANGLE = 10.0;                    // arrow open angle
    /**
     * Both maxima are rebuilt for every row and become the pixel scale: the largest value of each
     * kind is drawn at the outer grid radius. maxCurrentGroups covers phase values and only the
     * sums that are enabled. maxBaseGroups covers the references of all groups, drawn or not.
     */
    Double maxCurrentGroups = 0.0,                      // max size on group
           maxBaseGroups = 0.0;                         // max base vector size
    /**
     * Always equals the number of slots with vectorEnable set, because each increment in
     * loadFromDBToArrays is paired with enabling a distinct slot. The legend layout relies on this
     * to put the last enabled slot on the bottom line.
     */
    int maxVectorsToDraw = 0;                           // total vectors count for Legend
    /**
     * Multiplies every stroke width. The constructor sets 0.5 when the thin-lines preference is
     * on, so an 800×600 line drops from 4 px to 600 × 0.005 × 0.5 + 1 = 2.5 px in the bitmap.
     */
    public Double  linesWidth = 1.0;                    // user preferences value 1.0 normal 0.5 thin
    /**
     * Number of arrow lengths that the +1 and +j axis labels sit from the arrow tips. With thin
     * lines it becomes 2, so at 800×600 the offset is 2 × 13 = 26 px instead of 1 × 20 = 20 px.
     */
    public int  textArrowRel = 1;                       // variation for text position
    /**
     * Fixed start of the spreadsheet document. It holds the workbook namespaces, a Bold style for
     * the title row, a Fixed number style that xmlNumberCell puts on every number, one worksheet
     * of equal-width columns, and the title row. The titles follow the cell order xmlRow writes:
     * one name column, 18 columns for each of the three groups, then three columns for each of the
     * nine sums, 82 titles in all. The Table element stays open for data rows.
     */
    StringBuffer xmlSBHeader = new StringBuffer("<?xml version=\"1.0\"?>\n" +
            "<?mso-application progid=\"Excel.Sheet\"?>\n" +
            "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
            " xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
            " xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n" +
            " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
            " xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n" +
            " <Styles>\n" +
            "  <Style ss:ID=\"Bold\">\n" +
            "   <Font ss:Bold=\"1\"/>\n" +
            "  </Style>\n" +
            "  <Style ss:ID=\"Fixed\">\n" +
            "   <NumberFormat ss:Format=\"Standard\"/>\n" +
            "  </Style>\n" +
            " </Styles>\n" +
            " <Worksheet ss:Name=\"Диаграммы\">\n" +
            "  <Table>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Column ss:Width=\"128\"/>\n" +
            "   <Row ss:AutoFitHeight=\"0\" ss:StyleID=\"Bold\">\n" +
            "    <Cell><Data ss:Type=\"String\">Присоединение</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип: Uоп/Iоп №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Опорное Uоп/Iоп №1</Data></Cell>\n" +
            "\t<Cell><Data ss:Type=\"String\">Линейное/Фазное Uоп №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Uоп/Iоп №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип измерений: I/U №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Фазное/Линейное U №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ia/Ua/Uab №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ia/Ua/Uab №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ia/Ua/Uab №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ia/Ua/Uab №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ib/Ub/Ubc №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ib/Ub/Ubc №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ib/Ub/Ubc №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ib/Ub/Ubc №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ic/Uc/Uca №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ic/Uc/Uca №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ic/Uc/Uca №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ic/Uc/Uca №1</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип: Uоп/Iоп №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Опорное Uоп/Iоп №2</Data></Cell>\n" +
            "\t<Cell><Data ss:Type=\"String\">Линейное/Фазное Uоп №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Uоп/Iоп №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип измерений: I/U №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Фазное/Линейное U №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ia/Ua/Uab №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ia/Ua/Uab №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ia/Ua/Uab №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ia/Ua/Uab №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ib/Ub/Ubc №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ib/Ub/Ubc №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ib/Ub/Ubc №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ib/Ub/Ubc №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ic/Uc/Uca №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ic/Uc/Uca №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ic/Uc/Uca №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ic/Uc/Uca №2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип: Uоп/Iоп №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Опорное Uоп/Iоп №3</Data></Cell>\n" +
            "\t<Cell><Data ss:Type=\"String\">Линейное/Фазное Uоп №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Uоп/Iоп №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Тип измерений: I/U №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Фазное/Линейное U №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ia/Ua/Uab №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ia/Ua/Uab №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ia/Ua/Uab №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ia/Ua/Uab №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ib/Ub/Ubc №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ib/Ub/Ubc №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ib/Ub/Ubc №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ib/Ub/Ubc №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение Ic/Uc/Uca №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина Ic/Uc/Uca №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол Ic/Uc/Uca №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Нагрузка Ic/Uc/Uca №3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение A1+A2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина A1+A2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол A1+A2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение A2+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина A2+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол A2+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение A1+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина A1+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол A1+A3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение B1+B2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина B1+B2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол B1+B2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение B2+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина B2+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол B2+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение B1+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина B1+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол B1+B3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение C1+C2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина C1+C2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол C1+C2</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение C2+C3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина C2+C3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол C2+C3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Обозначение C1+C3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Величина C1+C3</Data></Cell>\n" +
            "    <Cell><Data ss:Type=\"String\">Угол C1+C3</Data></Cell>\t\n" +
            "   </Row>\n");
    /**
     * Closes what the header leaves open: Table, Worksheet and Workbook. A complete file is
     * therefore xmlSBHeader, any number of xmlRow results, then this footer.
     */
    StringBuffer xmlSBFooter = new StringBuffer("  </Table>\n" +
            " </Worksheet>\n" +
            "</Workbook>");
    /**
     * Java runs field initializers in textual order. This context must therefore exist before
     * appPreferences and the flags below read through it, so
     * MainActivity.getContextOfApplication() has to return a context before any instance is
     * created.
     */
    public Context appContext = MainActivity.getContextOfApplication();
    public SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    /**
     * Each flag is read once, at construction, with the default shown, so a preference changed
     * later affects only new instances. loadFromDBToArrays uses the base, degrees, sum and
     * same-color flags to choose which slots are enabled and how they are colored. The draw
     * methods use the axis, circle, legend and label flags, and the constructor uses thinLinesVal.
     */
    public boolean  axisLabelsVal = appPreferences.getBoolean("PREFERENCES_AXIS_KEY", true),             // User preferences axisLabelsVal status
                    circleGridVal = appPreferences.getBoolean("PREFERENCES_CIRCLE_KEY", true),           // User preferences circleGridVal status
                    legendVal = appPreferences.getBoolean("PREFERENCES_LEGEND_KEY", true),               // User preferences legendVal status
                    vectorsLabelsVal = appPreferences.getBoolean("PREFERENCES_VECTORS_LABELS_KEY", true),     // User preferences vectorsLabelsVal status
                    groupSameColorVal = appPreferences.getBoolean("PREFERENCES_SAME_COLOR_KEY", true),     // User preferences groupSameColorVal status
                    sumOneTwoGroupVal = appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_ONE_TWO_KEY", false),     // User preferences sumOneTwoGroupVal status
                    sumTwoThreeGroupVal = appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_TWO_THREE_KEY", true),     // User preferences sumTwoThreeGroupVal status
                    sumOneThreeGroupVal = appPreferences.getBoolean("PREFERENCES_VECTOR_SUM_ONE_THREE_KEY", false),     // User preferences sumOneThreeGroupVal status
                    baseVectorGroupOneVal = appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_ONE_KEY", true),     // User preferences baseVectorGroupOneVal status
                    baseVectorGroupTwoVal = appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_TWO_KEY", false),     // User preferences baseVectorGroupTwoVal status
                    baseVectorGroupThreeVal = appPreferences.getBoolean("PREFERENCES_BASE_VECTOR_THREE_KEY", false),     // User preferences baseVectorGroupThreeVal status
                    degreesGroupOneVal = appPreferences.getBoolean("PREFERENCES_DEGREES_ONE_KEY", false),       // User preferences degreesGroupOneVal status
                    degreesGroupTwoVal = appPreferences.getBoolean("PREFERENCES_DEGREES_TWO_KEY", false),       // User preferences degreesGroupTwoVal status
                    degreesGroupThreeVal = appPreferences.getBoolean("PREFERENCES_DEGREES_THREE_KEY", false),     // User preferences degreesGroupThreeVal status
                    thinLinesVal = appPreferences.getBoolean("PREFERENCES_THIN_LINES_KEY", false);        // User preferences thinLinesVal status
    /**
     * Resolved from color resources in the constructor. The two arrays below hold them in the
     * order that slot numbers index.
     */
    int userYellowColor, userGreenColor, userRedColor,                                  // Standard color values
            userLightYellowColor, userMidYellowColor,                                   // Modified color values
            userLightGreenColor, userMidGreenColor,                                     // Modified color values
            userLightRedColor, userMidRedColor,                                         // Modified color values
            userBlueColor, userLightBlueColor, userMidBlueColor,                        // BLue colors values
            userGrayColor, userLightGrayColor,                                          // Gray colors values
            userBrownColor,                                                             // Brown color values
            userDarkGreenColor, userRaspColor,                                          // Green and Rasp colors values
            userSameYellowColor, userSameGreenColor, userSameRedColor;                  // Colors for sums
    /**
     * userVectorsColors is indexed by slot 0-11. Reference slots 0, 4 and 8 get blue shades, and
     * phases A, B and C get yellow, green and red: full shades for group 1, mid shades for group
     * 2, light shades for group 3. userSameColors indices 0-2 color the sums of each group pair.
     * Indices 3-5 color whole groups 1-3 when groupSameColorVal is on.
     */
    int userVectorsColors[], userSameColors[];                                          // Vector colors for draw
    /**
     * Default labels from string resources. loadFromDBToArrays builds a name from a prefix plus
     * the group suffix whenever the row's stored name is empty.
     */
    String voltageBasePrefix, currentBasePrefix,                                        // User text for voltage and current names
            currentAPrefix, currentBPrefix, currentCPrefix,                             // User text for phases current vectors names
            voltagePhaseAPrefix, voltagePhaseBPrefix, voltagePhaseCPrefix,              // User text for phases names
            voltageLinearABPrefix, voltageLinearBCPrefix, voltageLinearCAPrefix,        // User text for linear values names
            vectorGroupSuffix[];                                                        // User text for groups names
    /**
     * Per-group arrays have three entries. Per-phase arrays have nine, with group g, phase p
     * stored at (g-1)*3+p. The 21-slot arrays further down hold the same numbers rearranged for
     * drawing.
     */
    Double baseVectorValues[], baseVectorDegrees[];                                     // base Vectors values
    /**
     * currentDegreesSrc keeps the row's angles unchanged. currentDegrees holds the drawing angle
     * after the reference rotation and the load sign are applied, and the nine sums are computed
     * from currentDegrees.
     */
    Double currentValues[], currentDegrees[], currentDegreesSrc[];                      // groups vectors values
    int currentLoad[], voltageCurrentBaseValues[], voltageLinearPhaseValues[],          // just integer values
            isVoltageValues[];                                                          // just integer values
    String voltageCurrentBaseNameValues[], currentNameValues[];                         // user names for vectors
    /**
     * Slot layout shared by every 21-entry array. Group g keeps its reference in slot (g-1)*4 and
     * phases A, B, C in (g-1)*4+1..3. Slot 12+3p+k holds the sum for phase p and group pair k,
     * where pair 0 is groups 1+2, pair 1 is 2+3 and pair 2 is 1+3. For example, slot 17 is phase B
     * (p 1) for pair 1+3 (k 2).
     */
    Double vectorsLengthValues[] ;                                                      // values for all vectors
    /**
     * Drawing angle, counted counter-clockwise from straight up. The draw code subtracts
     * getXForVector (a sine) and getYForVector (a cosine) from the center.
     */
    Double vectorsDegreeValues[];                                                       // for vectors draw
    /**
     * Angle shown in the legend: the row's raw angle for phases, and the drawing angle for
     * references and sums.
     */
    Double vectorsDegreeSrcValues[];                                                    // source degrees as on Screen
    /**
     * Holds −1 for slots without a load code (references and sums), otherwise the row's code.
     * loadToString turns −1, 0 and 1 into the degree sign, L and C, and the degree arcs flip their
     * arrowheads for code 1.
     */
    int vectorsLoadSrcValues[];                                                         // source loads
    /**
     * Set only for enabled reference slots. These are scaled with baseCoeff instead of
     * currentCoeff, and their legend line shows no angle.
     */
    boolean isBaseVoltage[];                                                            // base vector flag
    Double sumValues[], sumDegrees[];                                                   // sums results
    /**
     * Indexed by slot 0-11. For a phase slot whose degree arc is enabled, this is its group's
     * reference angle, where the arc starts.
     */
    Double  currentStartDegree[];                                                       // start draw degree for current group vectors
    boolean currentEnableDegree[];                                                      // start draw degree enable flag for current group vectors
    String vectorNames[];                                                               // names for vectors
    boolean vectorEnable[];                                                             // enable draw flag
    /**
     * The four corner arrays describe a square of side 2 × screenArrowSize centered on each drawn
     * vector tip. Only diagramBitmap fills them, and loadFromDBToArrays resets them to 0.
     */
    int vectorColors[], vectorsTopLeftX[], vectorsTopLeftY[],                           // draw performance parameters
            vectorsBottomRightX[],vectorsBottomRightY[];

    /**
     * Applies the thin-line setting, then resolves colors and default labels from resources. It
     * allocates every array at a fixed size: 3 per group, 9 per phase or sum, 12 per
     * reference-and-phase slot, and 21 per drawable slot. The Double arrays hold null until
     * loadFromDBToArrays fills them.
     */
    public ExportFormats () {
        if (thinLinesVal) {
            linesWidth = 0.5;
            textArrowRel = 2;
        }
        userYellowColor = ContextCompat.getColor(appContext, R.color.yellow);
        userGreenColor = ContextCompat.getColor(appContext, R.color.green);
        userRedColor = ContextCompat.getColor(appContext, R.color.red);
        userLightYellowColor = ContextCompat.getColor(appContext, R.color.light_yellow);
        userMidYellowColor = ContextCompat.getColor(appContext, R.color.mid_yellow);
        userLightGreenColor = ContextCompat.getColor(appContext, R.color.light_green);
        userMidGreenColor = ContextCompat.getColor(appContext, R.color.mid_green);
        userLightRedColor = ContextCompat.getColor(appContext, R.color.light_red);
        userMidRedColor = ContextCompat.getColor(appContext, R.color.mid_red);
        userBlueColor = ContextCompat.getColor(appContext, R.color.blue);
        userLightBlueColor = ContextCompat.getColor(appContext, R.color.light_blue);
        userMidBlueColor = ContextCompat.getColor(appContext, R.color.mid_blue);
        userGrayColor = ContextCompat.getColor(appContext, R.color.gray);
        userLightGrayColor = ContextCompat.getColor(appContext, R.color.lightgray);
        userBrownColor = ContextCompat.getColor(appContext, R.color.brown);
        userDarkGreenColor = ContextCompat.getColor(appContext, R.color.dark_green);
        userRaspColor = ContextCompat.getColor(appContext, R.color.rasp);
        userSameYellowColor = ContextCompat.getColor(appContext, R.color.same_color_yellow);
        userSameGreenColor = ContextCompat.getColor(appContext, R.color.same_color_green);
        userSameRedColor = ContextCompat.getColor(appContext, R.color.same_color_red);
        // Entry s is the color of slot s, so entries 0, 4 and 8 are the three blue shades used for
        // the group references.
        userVectorsColors = new int[12];
        userVectorsColors[0] = userBlueColor;
        userVectorsColors[1] = userYellowColor;
        userVectorsColors[2] = userGreenColor;
        userVectorsColors[3] = userRedColor;
        userVectorsColors[4] = userMidBlueColor;
        userVectorsColors[5] = userMidYellowColor;
        userVectorsColors[6] = userMidGreenColor;
        userVectorsColors[7] = userMidRedColor;
        userVectorsColors[8] = userLightBlueColor;
        userVectorsColors[9] = userLightYellowColor;
        userVectorsColors[10] = userLightGreenColor;
        userVectorsColors[11] = userLightRedColor;
        // Entries 0-2 color the sums of pairs 1+2, 2+3 and 1+3. Entries 3-5 color all phases of
        // groups 1, 2 and 3 in same-color mode, picked as userSameColors[(group - 1) + 3].
        userSameColors = new int[6];
        userSameColors[0] = userBrownColor;
        userSameColors[1] = userDarkGreenColor;
        userSameColors[2] = userRaspColor;
        userSameColors[3] = userSameYellowColor;
        userSameColors[4] = userSameGreenColor;
        userSameColors[5] = userSameRedColor;
        voltageBasePrefix = appContext.getString(R.string.voltage_base);
        currentBasePrefix = appContext.getString(R.string.current_base);
        currentAPrefix = appContext.getString(R.string.current_a_val);
        currentBPrefix = appContext.getString(R.string.current_b_val);
        currentCPrefix = appContext.getString(R.string.current_c_val);
        voltagePhaseAPrefix = appContext.getString(R.string.voltage_a_phase_val);
        voltagePhaseBPrefix = appContext.getString(R.string.voltage_b_phase_val);
        voltagePhaseCPrefix = appContext.getString(R.string.voltage_c_phase_val);
        voltageLinearABPrefix = appContext.getString(R.string.voltage_ab_linear_val);
        voltageLinearBCPrefix = appContext.getString(R.string.voltage_bc_linear_val);
        voltageLinearCAPrefix = appContext.getString(R.string.voltage_ca_linear_val);
        vectorGroupSuffix = new String[3];
        vectorGroupSuffix[0] = appContext.getString(R.string.vector_group_first_name);
        vectorGroupSuffix[1] = appContext.getString(R.string.vector_group_second_name);
        vectorGroupSuffix[2] = appContext.getString(R.string.vector_group_third_name);
        baseVectorValues = new Double[3];
        baseVectorDegrees = new Double[3];
        currentValues = new Double[9];
        currentDegrees = new Double[9];
        currentDegreesSrc = new Double[9];
        currentLoad = new int[9];
        voltageCurrentBaseValues = new int[3];
        voltageLinearPhaseValues = new int[3];
        isVoltageValues = new int[3];
        voltageCurrentBaseNameValues = new String[3];
        currentNameValues = new String[9];
        vectorsLengthValues = new Double[21];
        vectorsDegreeValues = new Double[21];
        vectorsDegreeSrcValues = new Double[21];
        vectorsLoadSrcValues = new int[21];
        isBaseVoltage = new boolean[21];
        sumValues = new Double[9];
        sumDegrees = new Double[9];
        currentStartDegree = new Double[12];
        currentEnableDegree = new boolean[12];
        vectorNames = new String[21];
        vectorEnable =  new boolean[21];
        vectorColors = new int[21];
        vectorsTopLeftX = new int[21];
        vectorsTopLeftY = new int[21];
        vectorsBottomRightX = new int[21];
        vectorsBottomRightY = new int[21];
    }

    /**
     * Reads the row the cursor sits on and rebuilds every slot array, both scale maxima and
     * maxVectorsToDraw. It works in four passes: reset all slots, read each group from its own
     * columns, compute the nine cross-group sums, then build display names. Every render method
     * calls it before using row data, because slots the new row leaves at zero would otherwise
     * keep the previous row's values. A group whose values are all zero stays hidden but still
     * gets names.
     */
    public void loadFromDBToArrays (Cursor dbCursor) {
        String voltageBaseCol = "",
               voltageBasePhaseCol = "",
               currentACol = "",
               currentBCol = "",
               currentCCol = "",
               degreesACol = "",
               degreesBCol = "",
               degreesCCol = "",
               loadACol = "",
               loadBCol = "",
               loadCCol = "",
               voltageCurrentBaseCol = "",
               voltageLinearPhaseCol ="",
               isVoltageCol = "";
        String voltageCurrentBaseNameCol ="",
                currentANameCol = "",
                currentBNameCol = "",
                currentCNameCol = "";
        int i;      // common cycle variable
        // Clears every slot to hidden, black, zero length and zero angle, with load code −1. Slots
        // the current row does not enable therefore add nothing to the drawing or the legend.
        for ( i = 0; i < 21; i++) {  // clear data
            vectorNames[i] = "";
            vectorEnable[i] = false;
            vectorColors[i] = Color.BLACK;
            vectorsLengthValues[i] = 0.0;
            vectorsDegreeValues[i] = 0.0;
            vectorsLoadSrcValues[i] = -1;
            isBaseVoltage[i] = false;
            vectorsTopLeftX[i] = 0;
            vectorsTopLeftY[i] = 0;
            vectorsBottomRightX[i] = 0;
            vectorsBottomRightY[i] = 0;
        }
        for ( i = 0; i < 9; i++) {
            sumValues[i] = 0.0;
            sumDegrees[i] = 0.0;
        }
        // Degree arcs start switched off; the group loop turns them on slot by slot.
        for ( i = 0; i < 12; i++) {
            currentStartDegree[i] = 0.0;
            currentEnableDegree[i] = false;                          // Normal current vector degree draw
        }
        // These must restart at zero for each row, because the code below only ever raises them.
        maxBaseGroups = 0.0;                                        // clear maxBaseGroups for all fiders
        maxCurrentGroups = 0.0;                                     // clear maxCurrentGroups for all fiders
        maxVectorsToDraw = 0;                                       // clear maxVectorsToDraw for all fiders
        Double voltageBaseVal, currentAVal, currentBVal, currentCVal, degreesAVal, degreesBVal, degreesCVal, degreesARotate, degreesBRotate, degreesCRotate;
        int loadAVal, loadBVal, loadCVal, voltageBasePhaseVal;
        Double rotateDegrees;
        // The same steps run for groups 1 to 3; only the column names differ. Group 1 uses plain
        // names, and groups 2 and 3 add Two or Three. The exception is the type and name columns,
        // which also carry One for group 1.
        for (int group = 1; group < 4; group++ ) {
            if (group == 1) {
                voltageBaseCol = "VoltageBase";
                voltageBasePhaseCol = "VoltageBasePhase";
                currentACol = "CurrentA";
                currentBCol = "CurrentB";
                currentCCol = "CurrentC";
                degreesACol = "DegreesA";
                degreesBCol = "DegreesB";
                degreesCCol = "DegreesC";
                loadACol = "LoadA";
                loadBCol = "LoadB";
                loadCCol = "LoadC";
                voltageCurrentBaseCol = "VoltageCurrentBaseOne";
                voltageLinearPhaseCol = "VoltageLinearPhaseOne";
                isVoltageCol = "IsVoltageOne";
                voltageCurrentBaseNameCol = "VoltageCurrentBaseNameOne";
                currentANameCol = "CurrentANameOne";
                currentBNameCol = "CurrentBNameOne";
                currentCNameCol = "CurrentCNameOne";
            }
            if (group == 2) {
                voltageBaseCol = "VoltageBaseTwo";
                voltageBasePhaseCol = "VoltageBasePhaseTwo";
                currentACol = "CurrentATwo";
                currentBCol = "CurrentBTwo";
                currentCCol = "CurrentCTwo";
                degreesACol = "DegreesATwo";
                degreesBCol = "DegreesBTwo";
                degreesCCol = "DegreesCTwo";
                loadACol = "LoadATwo";
                loadBCol = "LoadBTwo";
                loadCCol = "LoadCTwo";
                voltageCurrentBaseCol = "VoltageCurrentBaseTwo";
                voltageLinearPhaseCol = "VoltageLinearPhaseTwo";
                isVoltageCol = "IsVoltageTwo";
                voltageCurrentBaseNameCol = "VoltageCurrentBaseNameTwo";
                currentANameCol = "CurrentANameTwo";
                currentBNameCol = "CurrentBNameTwo";
                currentCNameCol = "CurrentCNameTwo";
            }
            if (group == 3) {
                voltageBaseCol = "VoltageBaseThree";
                voltageBasePhaseCol = "VoltageBasePhaseThree";
                currentACol = "CurrentAThree";
                currentBCol = "CurrentBThree";
                currentCCol = "CurrentCThree";
                degreesACol = "DegreesAThree";
                degreesBCol = "DegreesBThree";
                degreesCCol = "DegreesCThree";
                loadACol = "LoadAThree";
                loadBCol = "LoadBThree";
                loadCCol = "LoadCThree";
                voltageCurrentBaseCol = "VoltageCurrentBaseThree";
                voltageLinearPhaseCol = "VoltageLinearPhaseThree";
                isVoltageCol = "IsVoltageThree";
                voltageCurrentBaseNameCol = "VoltageCurrentBaseNameThree";
                currentANameCol = "CurrentANameThree";
                currentBNameCol = "CurrentBNameThree";
                currentCNameCol = "CurrentCNameThree";
            }
            //---------------- Max baseVectorValues ---------------------------------
            voltageBaseVal = getDoubleFromDB(dbCursor, voltageBaseCol);
            // The reference value goes into both the per-group array and slot (group-1)*4. It
            // raises maxBaseGroups even when the reference will not be drawn.
            baseVectorValues[group - 1] = voltageBaseVal;
            vectorsLengthValues[(group - 1) * 4] = voltageBaseVal;
            if (voltageBaseVal > maxBaseGroups) {
                maxBaseGroups = voltageBaseVal;
            }
            // A reference is drawn only when its value is positive and its own group's reference
            // preference is set. With the default preferences only group 1's reference is drawn.
            if (voltageBaseVal > 0) {
                Boolean baseVectorEnabled = false;
                if (baseVectorGroupOneVal && group == 1) baseVectorEnabled = true;
                if (baseVectorGroupTwoVal && group == 2) baseVectorEnabled = true;
                if (baseVectorGroupThreeVal && group == 3) baseVectorEnabled = true;
                if (baseVectorEnabled) {                                                // Compute this only for enabled dDiagram
                    maxVectorsToDraw++;                                                 // count vectors to draw and legends lines
                    vectorEnable[(group - 1) * 4] = true;
                    vectorColors[(group - 1) * 4] = userVectorsColors[(group - 1) * 4];
                    isBaseVoltage[(group - 1) * 4] = true;
                }
            }
            //--------------- END  Max baseVectorValues -----------------------------
            voltageBasePhaseVal = getIntFromDB(dbCursor, voltageBasePhaseCol);
            // Reference angle is 30° by default and 0° when VoltageBasePhase is above 0. Every
            // phase angle of the group is measured from this value, so the whole group turns with
            // it.
            rotateDegrees = 30.0;                                   // Standart simple value
            if (voltageBasePhaseVal > 0) {                          // phase base voltage
                rotateDegrees = 0.0;
            }
            baseVectorDegrees[group - 1] = rotateDegrees;           // Standard value as on Screen
            vectorsDegreeValues[(group - 1) * 4] = rotateDegrees;            // Port as on screen for drawing
            vectorsDegreeSrcValues[(group - 1) * 4] = rotateDegrees;          // Port as on screen for drawing
            //---------------- Max currentValues ---------------------------------
            currentAVal = getDoubleFromDB(dbCursor, currentACol);
            currentBVal = getDoubleFromDB(dbCursor, currentBCol);
            currentCVal = getDoubleFromDB(dbCursor, currentCCol);
            // Phase A: a positive value enables the slot and adds one legend line. A zero or
            // negative value keeps the slot hidden but still stores the number. The same block
            // repeats for B and C at offsets 2 and 3.
            currentValues[(group - 1) * 3] = currentAVal;
            vectorsLengthValues[(group - 1) * 4 + 1] = currentAVal;
            if (currentAVal > 0) {
                maxVectorsToDraw++;                                 // count vectors to draw and legends lines
                vectorEnable[(group - 1) * 4 + 1] = true;
                // A degree arc for this phase needs a positive value, its own group's degrees
                // preference, and its own group's reference preference. The arc then starts at
                // rotateDegrees, the reference's angle.
                if (degreesGroupOneVal && group == 1 && baseVectorGroupOneVal) {    // Enable true degree draw for first group if both first group vectors enabled
                    currentStartDegree[(group - 1) * 4 + 1] = rotateDegrees;          // start degree value for current
                    currentEnableDegree[(group - 1) * 4 + 1] = true;         // Enable current degree draw
                }
                if (degreesGroupTwoVal && group == 2 && baseVectorGroupTwoVal) {
                    currentStartDegree[(group - 1) * 4 + 1] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 1] = true;
                }
                if (degreesGroupThreeVal && group == 3 && baseVectorGroupThreeVal) {
                    currentStartDegree[(group - 1) * 4 + 1] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 1] = true;
                }
                // Same-color mode paints all three phases of a group in one color:
                // userSameColors[3], [4] or [5] for groups 1, 2 or 3. Otherwise each slot takes
                // its own entry of userVectorsColors.
                if (groupSameColorVal) {
                    vectorColors[(group - 1) * 4 + 1] = userSameColors[(group - 1) + 3];  // Dark colors
                }
                else vectorColors[(group - 1) * 4 + 1] = userVectorsColors[(group - 1) * 4 + 1];   // Main colors for diagram
            }
            // This check sits outside the positive test, but a zero or negative value can never
            // raise a maximum that starts at zero.
            if (currentAVal > maxCurrentGroups) {
                maxCurrentGroups = currentAVal;
            }
            currentValues[(group - 1) * 3 + 1] = currentBVal;
            vectorsLengthValues[(group - 1) * 4 + 2] = currentBVal;
            if (currentBVal > 0) {
                maxVectorsToDraw++;                                 // count vectors to draw and legends lines
                vectorEnable[(group - 1) * 4 + 2] = true;
                if (degreesGroupOneVal && group == 1 && baseVectorGroupOneVal) {
                    currentStartDegree[(group - 1) * 4 + 2] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 2] = true;
                }
                if (degreesGroupTwoVal && group == 2 && baseVectorGroupTwoVal) {
                    currentStartDegree[(group - 1) * 4 + 2] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 2] = true;
                }
                if (degreesGroupThreeVal && group == 3 && baseVectorGroupThreeVal) {
                    currentStartDegree[(group - 1) * 4 + 2] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 2] = true;
                }
                if (groupSameColorVal) {
                    vectorColors[(group - 1) * 4 + 2] = userSameColors[(group - 1) + 3];  // Dark colors
                }
                else vectorColors[(group - 1) * 4 + 2] = userVectorsColors[(group - 1) * 4 + 2];
            }
            if (currentBVal > maxCurrentGroups) {
                maxCurrentGroups = currentBVal;
            }
            currentValues[(group - 1) * 3 + 2] = currentCVal;
            vectorsLengthValues[(group - 1) * 4 + 3] = currentCVal;
            if (currentCVal > 0) {
                maxVectorsToDraw++;                                 // count vectors to draw and legends lines
                vectorEnable[(group - 1) * 4 + 3] = true;
                if (degreesGroupOneVal && group == 1 && baseVectorGroupOneVal) {
                    currentStartDegree[(group - 1) * 4 + 3] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 3] = true;
                }
                if (degreesGroupTwoVal && group == 2 && baseVectorGroupTwoVal) {
                    currentStartDegree[(group - 1) * 4 + 3] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 3] = true;
                }
                if (degreesGroupThreeVal && group == 3 && baseVectorGroupThreeVal) {
                    currentStartDegree[(group - 1) * 4 + 3] = rotateDegrees;
                    currentEnableDegree[(group - 1) * 4 + 3] = true;
                }
                if (groupSameColorVal) {
                    vectorColors[(group - 1) * 4 + 3] = userSameColors[(group - 1) + 3];  // Dark colors
                }
                else vectorColors[(group - 1) * 4 + 3] = userVectorsColors[(group - 1) * 4 + 3];
            }
            if (currentCVal > maxCurrentGroups) {
                maxCurrentGroups = currentCVal;
            }
            //--------------- END Max currentValues -----------------------------
            degreesAVal = getDoubleFromDB(dbCursor, degreesACol);
            degreesBVal = getDoubleFromDB(dbCursor, degreesBCol);
            degreesCVal = getDoubleFromDB(dbCursor, degreesCCol);
            // The raw row angles are kept for the legend and the spreadsheet; drawing uses the
            // rotated values computed below.
            vectorsDegreeSrcValues[(group - 1) * 4 + 1] = degreesAVal;     // Real values
            vectorsDegreeSrcValues[(group - 1) * 4 + 2] = degreesBVal;
            vectorsDegreeSrcValues[(group - 1) * 4 + 3] = degreesCVal;
            currentDegreesSrc[(group - 1) * 3] = degreesAVal;              // Real values
            currentDegreesSrc[(group - 1) * 3 + 1] = degreesBVal;          // Real values
            currentDegreesSrc[(group - 1) * 3 + 2] = degreesCVal;          // Real values
            //---------------- Max Load shifts ---------------------------------
            loadAVal = getIntFromDB(dbCursor, loadACol);
            loadBVal = getIntFromDB(dbCursor, loadBCol);
            loadCVal = getIntFromDB(dbCursor, loadCCol);
            // Load codes are stored unchanged. The slot copy drives loadToString and the direction
            // of the degree arcs.
            currentLoad[(group - 1)*3] = loadAVal;
            currentLoad[(group - 1)*3 + 1] = loadBVal;
            currentLoad[(group - 1)*3 + 2] = loadCVal;
            vectorsLoadSrcValues[(group - 1) * 4 + 1] = loadAVal;  // degree normalization for loads (reverse current)
            vectorsLoadSrcValues[(group - 1) * 4 + 2] = loadBVal;  // degree normalization for loads (reverse current)
            vectorsLoadSrcValues[(group - 1) * 4 + 3] = loadCVal;  // degree normalization for loads (reverse current)
            // Drawing angle is the reference angle minus the row's angle, or plus it when the load
            // code is above 0. With a 30° reference and a 40° row angle, code 0 gives 30 − 40 =
            // −10° and code 1 gives 30 + 40 = 70°. Angles run counter-clockwise from up, so −10°
            // points 10° to the right of vertical.
            degreesARotate = rotateDegrees - degreesAVal;
            degreesBRotate = rotateDegrees - degreesBVal;
            degreesCRotate = rotateDegrees - degreesCVal;
            if (loadAVal > 0) {
                degreesARotate = rotateDegrees + degreesAVal;
            }
            if (loadBVal > 0) {
                degreesBRotate = rotateDegrees + degreesBVal;
            }
            if (loadCVal > 0) {
                degreesCRotate = rotateDegrees + degreesCVal;
            }
            currentDegrees[(group - 1)*3] = degreesARotate;
            currentDegrees[(group - 1)*3 + 1] = degreesBRotate;
            currentDegrees[(group - 1)*3 + 2] = degreesCRotate;
            vectorsDegreeValues[(group - 1) * 4 + 1] = degreesARotate;
            vectorsDegreeValues[(group - 1) * 4 + 2] = degreesBRotate;
            vectorsDegreeValues[(group - 1) * 4 + 3] = degreesCRotate;
            //--------------- END  Max Load shifts -----------------------------
            voltageCurrentBaseValues[group - 1] = getIntFromDB(dbCursor, voltageCurrentBaseCol);
            // Type codes used for naming. voltageCurrentBaseValues 0 selects the voltage reference
            // label. isVoltageValues 0 makes the phases currents. voltageLinearPhaseValues 0
            // selects phase voltage names, and any other value selects linear names.
            voltageLinearPhaseValues[group - 1] = getIntFromDB(dbCursor, voltageLinearPhaseCol);
            isVoltageValues[group - 1] = getIntFromDB(dbCursor, isVoltageCol);
            // getStringFromDB moves the cursor to its own current position, so these reads leave
            // the cursor on the same row.
            voltageCurrentBaseNameValues[group - 1] = getStringFromDB(dbCursor, dbCursor.getPosition(), voltageCurrentBaseNameCol);
            currentNameValues[(group - 1) * 3] = getStringFromDB(dbCursor, dbCursor.getPosition(), currentANameCol);
            currentNameValues[(group - 1) * 3 + 1] = getStringFromDB(dbCursor, dbCursor.getPosition(), currentBNameCol);
            currentNameValues[(group - 1) * 3 + 2] = getStringFromDB(dbCursor, dbCursor.getPosition(), currentCNameCol);
        }
        //----------------Prepare sum values -------------------------
        int sum, vector;
        // Three passes, one per phase: vector walks phase indices 0, 1, 2 while sum steps through
        // 0, 3, 6. Within a pass, indices vector, vector+3 and vector+6 are the same phase in
        // groups 1, 2 and 3, so the three blocks produce the pairs 1+2, 2+3 and 1+3.
        sum = 0;
        vector = 0;
        while (sum < 9) { // sum -> 0..8
            //---------------- Max currentValues A1 + A2 --------------------------
            if (currentValues[vector] > 0 &&  currentValues[vector + 3] > 0) {
                // A sum is computed only when both parts are positive. Otherwise its value stays 0
                // and its slot is never enabled. For example, 10 at 0° plus 10 at 60° gives 17.32
                // at 30°.
                sumValues[sum] = vectorSum(currentValues[vector], currentDegrees[vector],
                                           currentValues[vector + 3], currentDegrees[vector + 3]);
                vectorsLengthValues[sum + 12] = sumValues[sum];

                sumDegrees[sum] = vectorDegree(currentValues[vector], currentDegrees[vector],
                                               currentValues[vector + 3], currentDegrees[vector + 3]);
                vectorsDegreeValues[sum + 12] = sumDegrees[sum];
                vectorsDegreeSrcValues[sum + 12] = sumDegrees[sum];
            }
            //---------------- Max currentValues A2 + A3 --------------------------
            if (currentValues[vector + 3] > 0 &&  currentValues[vector + 6] > 0) {
                sumValues[sum + 1] = vectorSum(currentValues[vector + 3], currentDegrees[vector + 3],
                        currentValues[vector + 6], currentDegrees[vector + 6]);
                vectorsLengthValues[sum + 13] = sumValues[sum + 1];

                sumDegrees[sum + 1] = vectorDegree(currentValues[vector + 3], currentDegrees[vector + 3],
                                                   currentValues[vector + 6], currentDegrees[vector + 6]);
                vectorsDegreeValues[sum + 13] = sumDegrees[sum + 1];
                vectorsDegreeSrcValues[sum + 13] = sumDegrees[sum + 1];
            }
            //---------------- Max currentValues A1 + A3 --------------------------
            if (currentValues[vector] > 0 &&  currentValues[vector + 6] > 0) {
                sumValues[sum + 2] = vectorSum(currentValues[vector], currentDegrees[vector],
                        currentValues[vector + 6], currentDegrees[vector + 6]);
                vectorsLengthValues[sum + 14] = sumValues[sum + 2];

                sumDegrees[sum + 2] = vectorDegree(currentValues[vector], currentDegrees[vector],
                                                   currentValues[vector + 6], currentDegrees[vector + 6]);
                vectorsDegreeValues[sum + 14] = sumDegrees[sum + 2];
                vectorsDegreeSrcValues[sum + 14] = sumDegrees[sum + 2];
            }
            sum = sum + 3;
            vector++;
        }   // end while
        // Enables a computed sum only when the preference for its group pair is set. Only then may
        // it raise maxCurrentGroups, so a hidden sum never changes the scale of the drawn vectors.
        // m % 3 picks the pair: 0 is 1+2, 1 is 2+3, 2 is 1+3.
        for (int m = 0; m < 9; m++) {
            if ( sumOneTwoGroupVal && (m==0 || m==3 || m==6)) {
                if (sumValues[m] > maxCurrentGroups) {
                    maxCurrentGroups = sumValues[m];
                }
                if (sumValues[m] > 0) {
                    maxVectorsToDraw++;                       // count vectors to draw and legends lines
                    vectorEnable[m + 12] = true;
                    vectorColors[m + 12] = userSameColors[0];
                }
            }
            if (sumTwoThreeGroupVal && (m==1 || m==4 || m==7)) {
                if (sumValues[m] > maxCurrentGroups) {
                    maxCurrentGroups = sumValues[m];
                }
                if (sumValues[m] > 0) {
                    maxVectorsToDraw++;                       // count vectors to draw and legends lines
                    vectorEnable[m + 12] = true;
                    vectorColors[m + 12] = userSameColors[1];
                }
            }
            if (sumOneThreeGroupVal && (m==2 || m==5 || m==8)) {
                if (sumValues[m] > maxCurrentGroups) {
                    maxCurrentGroups = sumValues[m];
                }
                if (sumValues[m] > 0) {
                    maxVectorsToDraw++;                       // count vectors to draw and legends lines
                    vectorEnable[m + 12] = true;
                    vectorColors[m + 12] = userSameColors[2];
                }
            }
        }
        //----------------END Prepare sum values -------------------------
        //----------------Prepare text for vectors -------------------------
        for ( i = 0; i < 12; i++) {
            // Reference slots 0, 4 and 8: a non-empty stored name is used as it is. Otherwise the
            // group's type code picks the voltage or current reference prefix, and the group
            // suffix is appended.
            if ( i == 0 || i == 4 || i == 8) {                        // BASE VECTOR
                int groupNum = vectorNumToGroup(i);
                if (voltageCurrentBaseValues[groupNum - 1] == 0) {
                    if (voltageCurrentBaseNameValues[groupNum - 1].length() > 0) {
                        vectorNames[i] =  voltageCurrentBaseNameValues[groupNum - 1];
                    } else {
                        vectorNames[i] = voltageBasePrefix + vectorGroupSuffix[groupNum - 1];
                    }
                } else {
                    if (voltageCurrentBaseNameValues[groupNum - 1].length() > 0) {
                        vectorNames[i] =  voltageCurrentBaseNameValues[groupNum - 1];
                    } else {
                        vectorNames[i] = currentBasePrefix + vectorGroupSuffix[groupNum - 1];
                    }
                }
            } else {                                                    // NOT BASE VECTOR
                int groupNum = vectorNumToGroup(i);
                // Phase slots: a non-empty stored name is used as it is. Otherwise currentNum % 3
                // picks the phase (0 A, 1 B, 2 C), and the group's codes choose current,
                // phase-voltage or linear-voltage prefixes (AB, BC, CA).
                if ( isVoltageValues[groupNum - 1] == 0 ) {         // Work with currents & loads
                    // Maps the slot to its index in the nine-entry per-phase arrays; for example,
                    // slot 6 (group 2, phase B) maps to 4.
                    int currentNum = vectorNumToCurrentVoltageNum(i);
                    if (currentNameValues[currentNum].length() > 0 ) {
                        vectorNames[i] = currentNameValues[currentNum];
                    } else {
                        String currentPrefix = "";
                        if (currentNum == 0 || currentNum == 3 || currentNum == 6) currentPrefix = currentAPrefix;
                        if (currentNum == 1 || currentNum == 4 || currentNum == 7) currentPrefix = currentBPrefix;
                        if (currentNum == 2 || currentNum == 5 || currentNum == 8) currentPrefix = currentCPrefix;
                        vectorNames[i] = currentPrefix + "" + vectorGroupSuffix[groupNum - 1];
                    }
                } else {                                            // Work with voltage on feeder
                    int voltageNum = vectorNumToCurrentVoltageNum(i);
                    if (currentNameValues[voltageNum].length() > 0 ) {
                        vectorNames[i] = currentNameValues[voltageNum];
                    } else {
                        String voltagePrefix = "";
                        if (voltageLinearPhaseValues[groupNum - 1] == 0 ) {     // Phase voltage vectors names
                            if (voltageNum == 0 || voltageNum == 3 || voltageNum == 6) voltagePrefix = voltagePhaseAPrefix;
                            if (voltageNum == 1 || voltageNum == 4 || voltageNum == 7) voltagePrefix = voltagePhaseBPrefix;
                            if (voltageNum == 2 || voltageNum == 5 || voltageNum == 8) voltagePrefix = voltagePhaseCPrefix;
                        } else {                                            // Linear name for linear voltage
                            if (voltageNum == 0 || voltageNum == 3 || voltageNum == 6) voltagePrefix = voltageLinearABPrefix;
                            if (voltageNum == 1 || voltageNum == 4 || voltageNum == 7) voltagePrefix = voltageLinearBCPrefix;
                            if (voltageNum == 2 || voltageNum == 5 || voltageNum == 8) voltagePrefix = voltageLinearCAPrefix;
                        }
                        vectorNames[i] = voltagePrefix + "" + vectorGroupSuffix[groupNum - 1];
                    }
                }
            }
        }                                                                           // Sum vectors text prepare
        // Sum names join the two phase names with '+' in slot order; for example, slot 16 is group
        // 2's B name plus group 3's B name. Names are built even for sums that are not drawn,
        // because xmlRow writes them for every positive sum.
        vectorNames[12] = vectorNames[1] + "+" + vectorNames[5];
        vectorNames[13] = vectorNames[5] + "+" + vectorNames[9];
        vectorNames[14] = vectorNames[1] + "+" + vectorNames[9];
        vectorNames[15] = vectorNames[2] + "+" + vectorNames[6];
        vectorNames[16] = vectorNames[6] + "+" + vectorNames[10];
        vectorNames[17] = vectorNames[2] + "+" + vectorNames[10];
        vectorNames[18] = vectorNames[3] + "+" + vectorNames[7];
        vectorNames[19] = vectorNames[7] + "+" + vectorNames[11];
        vectorNames[20] = vectorNames[3] + "+" + vectorNames[11];
    }
    /**
     * Slot to group: 0-3 gives 1, 4-7 gives 2, and 8 or more gives 3. Sum slots 12-20 would
     * therefore give 3 and negative numbers 1, but the naming loop passes only 0-11.
     */
    public int vectorNumToGroup (int num) {
        int giveGroup = 1;                  // First group
        if (num < 4) {
            giveGroup = 1;
        }
        if (num < 8 && num >= 4) {
            giveGroup = 2;
        }
        if (num >= 8) {
            giveGroup = 3;
        }
        return giveGroup;
    }
    /**
     * Slot to per-phase index, computed as (group−1) × 3 + phase. Slots 1-3 map to 0-2, 5-7 to
     * 3-5, and 9-11 to 6-8. Reference slots and any other number fall through to 0, so only phase
     * slots give a meaningful result.
     */
    public int vectorNumToCurrentVoltageNum (int num) {
        int currentNum = 0;
        switch (num) {
            case 1:
                currentNum = 0;
                break;
            case 2:
                currentNum = 1;
                break;
            case 3:
                currentNum = 2;
                break;
            case 5:
                currentNum = 3;
                break;
            case 6:
                currentNum = 4;
                break;
            case 7:
                currentNum = 5;
                break;
            case 9:
                currentNum = 6;
                break;
            case 10:
                currentNum = 7;
                break;
            case 11:
                currentNum = 8;
                break;
        }
        return currentNum;
    }
    /**
     * Records the diagram onto a Picture, then replays it into a new bitmap of the requested size.
     * Drawing order is a white background, the optional ring grid and rays, the axes with arrows
     * and optional +1/+j labels, then the row data: degree arcs, vector labels, vectors, and the
     * legend with its Fider line. The legend needs both legendEnable and the legend preference.
     * Later items paint over earlier ones, so vectors lie on top of label boxes.
     */
    public Bitmap diagramBitmap (int bitmapXSize, int bitmapYSize, Cursor  diagramCursor, boolean legendEnable) {
        // Integer division happens before rounding, so an odd size such as 801 gives a center of
        // 400. All sizes scale from the shorter side.
        int workScreenXCenter = Math.round(bitmapXSize / 2),        // Common variables for work functions
            workScreenYCenter = Math.round(bitmapYSize / 2),
            workMinScreenSize = Math.min(bitmapXSize, bitmapYSize);
        Paint workPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        workPaint.setColor(userGrayColor);
        workPaint.setStyle(Paint.Style.STROKE);
        // Line width at 800×600 is 600 × 0.005 × linesWidth + 1 = 4 px at normal width. Text size
        // is (600 × 0.005 + 1) × 5 = 20 px and ignores linesWidth, the same value userTextSize
        // returns.
        float workLineWidth = (float) (workMinScreenSize * MAX_RELATIVE_LINE_WIDTH * linesWidth + 1),
                fixedTextSize = (float) ((workMinScreenSize * MAX_RELATIVE_LINE_WIDTH + 1) * 5); // Text size include arrow size multiplayer
        workPaint.setStrokeWidth(workLineWidth);
        Picture workPicture = new Picture();
        Canvas workCanvas = workPicture.beginRecording(bitmapXSize, bitmapYSize);
        // Arrow length is round(5 × line width), so 20 px at 800×600. deltaArrow is the sideways
        // offset of the axis-arrow barbs: round(20 × sin 10°) = 3 px.
        int  screenArrowSize =  Math.round(ARROW_SIZE * workLineWidth),       // Screen arrow size value
             deltaArrow =  (int) Math.round(screenArrowSize * Math.sin(Math.toRadians(ARROW_ANGLE)));
        // Fills the whole picture white before anything else is drawn.
        workCanvas.drawRGB(Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
        // The grid uses light gray and the thinner grid width, 2.2 px at 800×600. Afterwards the
        // paint returns to gray and the normal width for the axes. Without the grid, the paint
        // already has those settings from its setup.
        if (circleGridVal) {
            workPaint.setColor(userLightGrayColor);
            float workCircleGridWidth = (float) (workMinScreenSize * MAX_RELATIVE_CIRCLE_GRID_WIDTH * linesWidth + 1);
            workPaint.setStrokeWidth(workCircleGridWidth);
            int maxGridRadius = (int) (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5),
                    maxGridRotateDegree = 360 / MAX_DEGREE_STEP;                    // 360 / 5 = 72
            int i;
            for (i = 0; i < MAX_CIRCLES; i++) {
                workCanvas.drawCircle(workScreenXCenter + 0f, workScreenYCenter + 0f, (i + 1) * maxGridRadius / MAX_CIRCLES + 0f, workPaint);
            }
            // Rays use Canvas angles, which run clockwise from the +x axis because y grows
            // downward. They reach the outer radius plus one grid width, 240 + 2.2 px, so they end
            // just past the last ring.
            for (i = 0; i < maxGridRotateDegree; i++) {                                 // Radial grid rays
                Double xGridRay = (maxGridRadius + workCircleGridWidth) * Math.cos(Math.toRadians(i * MAX_DEGREE_STEP)),
                        yGridRay = (maxGridRadius + workCircleGridWidth) * Math.sin(Math.toRadians(i * MAX_DEGREE_STEP));
                workCanvas.drawLine(workScreenXCenter + 0f, workScreenYCenter + 0f, (float) (workScreenXCenter + xGridRay + 0), (float) (workScreenYCenter + yGridRay + 0), workPaint);
            }
            workPaint.setColor(userGrayColor);                                      // Full size arrow
            workPaint.setStrokeWidth(workLineWidth);
        }
        //------------- Draw Cartesian axis ---------------------------
        workCanvas.drawLine(workScreenXCenter + 0f, bitmapYSize + 0f, workScreenXCenter + 0f, 0f, workPaint);                                       // Y axis line
        // The Y axis spans the full height with its arrowhead at the top edge; the barbs end
        // screenArrowSize lower and deltaArrow to each side. The X axis mirrors this with its
        // arrowhead at the right edge.
        workCanvas.drawLine(workScreenXCenter + 0f, 0f, workScreenXCenter - deltaArrow, screenArrowSize + 0f, workPaint);                           // Y axis arrow
        workCanvas.drawLine(workScreenXCenter + 0f, 0f, workScreenXCenter + deltaArrow, screenArrowSize + 0f, workPaint);                           // Y axis arrow
        workCanvas.drawLine(0f, workScreenYCenter + 0f, bitmapXSize + 0f, workScreenYCenter + 0f, workPaint);                                       // X axis line
        workCanvas.drawLine(bitmapXSize + 0f, workScreenYCenter + 0f, bitmapXSize - screenArrowSize + 0f, workScreenYCenter - deltaArrow + 0f, workPaint); // X axis arrow
        workCanvas.drawLine(bitmapXSize + 0f, workScreenYCenter + 0f, bitmapXSize - screenArrowSize + 0f, workScreenYCenter + deltaArrow + 0f, workPaint); // X axis arrow
        // Axis names are drawn in FILL so the glyphs are solid, and the style returns to STROKE
        // afterwards for the remaining lines. '+1' goes left of the right arrowhead and below the
        // axis, and '+j' goes right of the top arrowhead. Both are offset by textArrowRel arrow
        // lengths.
        if (axisLabelsVal) {        // Draw axes names if need
            workPaint.setStyle(Paint.Style.FILL);
            workPaint.setTextSize(fixedTextSize);
            workCanvas.drawText("+1", bitmapXSize - textArrowRel * screenArrowSize + 0f, textArrowRel * screenArrowSize + workScreenYCenter + 0f, workPaint);
            workCanvas.drawText("+j", workScreenXCenter + screenArrowSize + 0f, 0f + textArrowRel * screenArrowSize, workPaint);
            workPaint.setStyle(Paint.Style.STROKE);
        }
        // The cursor must already sit on the row to draw; the Fider name is read from it first.
        // loadFromDBToArrays then replaces every slot array used from here on, so nothing before
        // this point depends on row data.
        String fiderName = getStringFromDB(diagramCursor, diagramCursor.getPosition(), "Fider");
        loadFromDBToArrays(diagramCursor);
        Double currentCoeff = 1.0;
        // Pixels per unit, chosen so that the largest enabled phase or sum reaches the outer grid
        // radius. With a 240 px radius and a largest current of 200, currentCoeff is 1.2 and a
        // value of 150 draws 180 px. When no value is positive, the factor stays 1.
        if (maxCurrentGroups > 0) {        // Prevent dividing by zero
            currentCoeff = (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5) / maxCurrentGroups;
        }
        // References get their own factor, so the largest reference also reaches the outer radius
        // whatever its size relative to the currents.
        Double baseCoeff = 1.0;
        if (maxBaseGroups > 0) {
            baseCoeff = (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5) / maxBaseGroups;
        }
        // Arc and label-border strokes use half the grid formula plus 1: 600 × 0.002 × 0.5 + 1 =
        // 1.6 px at 800×600. Arc arrowheads are half the vector arrow length, 10 px.
        float workLabelBorderWidth = (float) (workMinScreenSize * MAX_RELATIVE_CIRCLE_GRID_WIDTH * linesWidth * 0.5 + 1);  // Work border lines width
        int screenArrowSizeDegree =  (int) (screenArrowSize * 0.5);                       // Screen Arrow size for vectors degree shots
        int i;
        // Arcs are drawn only for slots 0-11, the only slots whose currentEnableDegree can be
        // true. Each arc is a pie wedge whose radius is half the phase vector's drawn length,
        // running from the group's reference angle to the phase angle.
        for (i = 0; i < 12; i++) {                     // Degrees vectors draw
            if (currentEnableDegree[i]) {
               Double singleVectorLength = vectorsLengthValues[i] * currentCoeff;
               workPaint.setStyle(Paint.Style.STROKE);
               workPaint.setColor(vectorColors[i]);
               workPaint.setStrokeWidth(workLabelBorderWidth);
               RectF oval = new RectF();
               // Canvas arcs start at 3 o'clock and sweep clockwise, while drawing angles start at
               // 12 o'clock and run counter-clockwise. So the start is 270 − reference angle and
               // the sweep is reference − phase angle. With a 30° reference and a −10° phase, the
               // arc starts at 240 and sweeps +40, ending at 280, 10° right of up. A phase angle
               // above the reference gives a negative, counter-clockwise sweep.
               float startArcAngle = (float)(270.0 - currentStartDegree[i]),
                     sweepArcAngle = (float)(currentStartDegree[i] - vectorsDegreeValues[i]);
               oval.set( (float)(workScreenXCenter - singleVectorLength * 0.5), (float)(workScreenYCenter - singleVectorLength * 0.5), (float)(workScreenXCenter + singleVectorLength * 0.5), (float)(workScreenYCenter + singleVectorLength * 0.5));
               workCanvas.drawArc(oval, startArcAngle, sweepArcAngle, true, workPaint);
               // Arrowhead at the phase end of the arc. It uses the vector barb formula with the
               // direction turned by −90°, so the barbs follow the arc's tangent; load code 1
               // turns them a further 180°.
               int stopXDegree = getXForVector(singleVectorLength * 0.5, vectorsDegreeValues[i]),          // Line shtop X coordinate
                   stopYDegree = getYForVector(singleVectorLength * 0.5, vectorsDegreeValues[i]);          // Line stop Y coordinate
               Double degreeValue = vectorsDegreeValues[i] - 90.0;
               if (vectorsLoadSrcValues[i] == 1) {
                   degreeValue = degreeValue - 180.0;
               }
               int arrowXRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - degreeValue))),
                   arrowYRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - degreeValue))),
                   arrowXLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(degreeValue - ARROW_ANGLE))),
                   arrowYLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(degreeValue - ARROW_ANGLE)));
               workCanvas.drawLine(workScreenXCenter - stopXDegree + 0f, workScreenYCenter - stopYDegree + 0f, workScreenXCenter - stopXDegree + arrowXRightDegree + 0f, workScreenYCenter - stopYDegree + arrowYRightDegree + 0f, workPaint);
               workCanvas.drawLine(workScreenXCenter - stopXDegree + 0f, workScreenYCenter - stopYDegree + 0f, workScreenXCenter - stopXDegree + arrowXLeftDegree + 0f, workScreenYCenter - stopYDegree + arrowYLeftDegree + 0f, workPaint);

               // Second arrowhead, at the reference end of the arc. start − 270 is the reference
               // angle turned by +90°, the opposite tangent sense from the phase end, so the two
               // ends get opposite barbs.
               stopXDegree = getXForVector(singleVectorLength * 0.5, currentStartDegree[i]);          // Line shtop X coordinate
               stopYDegree = getYForVector(singleVectorLength * 0.5, currentStartDegree[i]);          // Line stop Y coordinate
               degreeValue = currentStartDegree[i] - 270.0;
               if (vectorsLoadSrcValues[i] == 1) {
                   degreeValue = degreeValue - 180.0;
               }
               arrowXRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - degreeValue)));
               arrowYRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - degreeValue)));
               arrowXLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(degreeValue - ARROW_ANGLE)));
               arrowYLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(degreeValue - ARROW_ANGLE)));
               workCanvas.drawLine(workScreenXCenter - stopXDegree + 0f, workScreenYCenter - stopYDegree + 0f, workScreenXCenter - stopXDegree + arrowXRightDegree + 0f, workScreenYCenter - stopYDegree + arrowYRightDegree + 0f, workPaint);
               workCanvas.drawLine(workScreenXCenter - stopXDegree + 0f, workScreenYCenter - stopYDegree + 0f, workScreenXCenter - stopXDegree + arrowXLeftDegree + 0f, workScreenYCenter - stopYDegree + arrowYLeftDegree + 0f, workPaint);
            }
        }                                                          // Degrees vectors draw

        // Each label sits just beyond its vector's tip, at the drawn length plus half an arrow,
        // using the same scale factor as the vector itself.
        for (i = 0; i < 21; i++) {                               // Vectors labels draw
            if (vectorEnable[i] && vectorsLabelsVal) {
                Double singleVectorLength = 0.0;
                if (isBaseVoltage[i]) {
                    singleVectorLength = vectorsLengthValues[i] * baseCoeff; // Just draw
                } else {
                    singleVectorLength = vectorsLengthValues[i] * currentCoeff; // Just draw
                }
                int stopXLabel = getXForVector(singleVectorLength + screenArrowSize * 0.5, vectorsDegreeValues[i]),       // Vector X finish coordinate
                        stopYLabel = getYForVector(singleVectorLength + screenArrowSize * 0.5, vectorsDegreeValues[i]);       // Vector Y finish coordinate
                workPaint.setTextSize(fixedTextSize);
                workPaint.setTextAlign(Paint.Align.CENTER);
                workPaint.setStyle(Paint.Style.FILL);
                // The box is 1.2 times the measured text bounds, centered on the tip's x. For text
                // measuring 50 × 14 px, the box is 60 × 16 px.
                Rect labelBoundRect = new Rect();
                workPaint.getTextBounds(vectorNames[i], 0, vectorNames[i].length(), labelBoundRect);
                int labelWidth = (int) (labelBoundRect.width() * 1.2);
                int labelHeight = (int) (labelBoundRect.height() * 1.2);
                                                                                                                        // Work with Label position
                float labelBgrRectTopX = workScreenXCenter - stopXLabel - (labelWidth * 0.5f),
                        labelBgrRectBottomX = workScreenXCenter - stopXLabel + (labelWidth * 0.5f),
                        labelXShift = 0f;
                // Keeps the box inside the bitmap horizontally, with a margin of 1 px plus the
                // border width. Example on an 800 px width with a 60 px box and a tip 380 px left
                // of center: the left edge at −10 moves to 2.6, and the box and its text shift
                // right by 12.6. The right-edge test runs second, so a box wider than the bitmap
                // ends up flush right.
                if (labelBgrRectTopX < 1f + workLabelBorderWidth) {
                    labelXShift = (1f + workLabelBorderWidth) - labelBgrRectTopX;
                    labelBgrRectTopX = 1f + workLabelBorderWidth;
                    labelBgrRectBottomX = labelBgrRectBottomX + labelXShift;
                }
                if (labelBgrRectBottomX > bitmapXSize + 0.0f - workLabelBorderWidth) {
                    labelXShift = (bitmapXSize + 0.0f - workLabelBorderWidth) - labelBgrRectBottomX;
                    labelBgrRectBottomX = bitmapXSize + 0.0f - workLabelBorderWidth;
                    labelBgrRectTopX = labelBgrRectTopX + labelXShift;
                }
                float labelBgrRectTopY,
                        labelBgrRectBottomY;
                                                                                                                // Work with label shift for up and bottom variants
                if (stopYLabel > 0) {
                    // When the label point lies above the center, the box sits on top of the
                    // point; otherwise it hangs below. Labels therefore grow away from the
                    // horizontal axis.
                    labelBgrRectTopY = workScreenYCenter - (stopYLabel + labelHeight + 0f);
                    labelBgrRectBottomY = workScreenYCenter - stopYLabel + 0f;
                }
                    else {
                    labelBgrRectTopY = workScreenYCenter - stopYLabel + 0f;
                    labelBgrRectBottomY = workScreenYCenter - (stopYLabel - labelHeight + 0f);
                }
                // Draws the white fill, then a gray border in STROKE, then the name in the
                // vector's color. The baseline is 10% of the box height above the bottom for upper
                // boxes and 90% down from the top for lower ones, and the text keeps its box's
                // horizontal shift.
                workPaint.setColor(Color.WHITE);
                workCanvas.drawRect(labelBgrRectTopX, labelBgrRectTopY, labelBgrRectBottomX, labelBgrRectBottomY, workPaint);   // Draw text shape
                workPaint.setStyle(Paint.Style.STROKE);
                workPaint.setColor(userGrayColor);
                workPaint.setStrokeWidth(workLabelBorderWidth);
                workCanvas.drawRect(labelBgrRectTopX, labelBgrRectTopY, labelBgrRectBottomX, labelBgrRectBottomY, workPaint);   // Draw text shape border
                workPaint.setStyle(Paint.Style.FILL);
                workPaint.setColor(vectorColors[i]);
                if (stopYLabel > 0) {                                                                           //    Label - vector name text
                    workCanvas.drawText(vectorNames[i], workScreenXCenter - stopXLabel + 0f + labelXShift, workScreenYCenter - stopYLabel - (labelHeight * 0.1f), workPaint);
                }
                else {
                    workCanvas.drawText(vectorNames[i], workScreenXCenter - stopXLabel + 0f + labelXShift, workScreenYCenter - stopYLabel + (labelHeight * 0.9f), workPaint);
                }
            }
        }                                                                                                   // Vectors labels draw
        // shiftLegend counts enabled slots in slot order. A slot's legend line sits
        // (maxVectorsToDraw − shiftLegend) lines above the bottom line, so the last enabled slot
        // is lowest.
        int shiftLegend = 0;
        for (i = 0; i < 21; i++) {                               // Vectors draw
            if (vectorEnable[i]) {
                shiftLegend++;
                Double singleVectorLength = 0.0;
                if (isBaseVoltage[i]) {
                    singleVectorLength = vectorsLengthValues[i] * baseCoeff;
                } else {
                    singleVectorLength = vectorsLengthValues[i] * currentCoeff; // Just draw
                }
                workPaint.setStrokeWidth(workLineWidth);
                workPaint.setStyle(Paint.Style.STROKE);
                workPaint.setColor(vectorColors[i]);
                // The tip is at the center minus (len·sin a, len·cos a). A 100 px vector at 30°
                // ends 50 px left of and 87 px above the center.
                int stopX = getXForVector(singleVectorLength, vectorsDegreeValues[i]),
                        stopY = getYForVector(singleVectorLength, vectorsDegreeValues[i]);
                // Stores the square around this tip; see the corner arrays.
                vectorsTopLeftX[i] =  workScreenXCenter - stopX - screenArrowSize;
                vectorsTopLeftY[i] =  workScreenYCenter - stopY - screenArrowSize;
                vectorsBottomRightX[i] =  workScreenXCenter - stopX + screenArrowSize;
                vectorsBottomRightY[i] =  workScreenYCenter - stopY + screenArrowSize;
                workCanvas.drawLine(workScreenXCenter + 0f, workScreenYCenter + 0f, workScreenXCenter - stopX + 0f, workScreenYCenter - stopY + 0f, workPaint);
                // Each barb is the arrow length divided by cos 10° and points back along the
                // shaft, 10° to either side. Each barb therefore reaches exactly one arrow length
                // back along the shaft. A 20 px arrow at 0° (pointing up) has barb ends about 4 px
                // left and right of the tip and 20 px below it.
                int arrowXRight = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - vectorsDegreeValues[i]))),
                        arrowYRight = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - vectorsDegreeValues[i]))),
                        arrowXLeft = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(vectorsDegreeValues[i] - ARROW_ANGLE))),
                        arrowYLeft = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(vectorsDegreeValues[i] - ARROW_ANGLE)));
                workCanvas.drawLine(workScreenXCenter - stopX + 0f, workScreenYCenter - stopY + 0f, workScreenXCenter - stopX + arrowXRight + 0f, workScreenYCenter - stopY + arrowYRight + 0f, workPaint);
                workCanvas.drawLine(workScreenXCenter - stopX + 0f, workScreenYCenter - stopY + 0f, workScreenXCenter - stopX + arrowXLeft + 0f, workScreenYCenter - stopY + arrowYLeft + 0f, workPaint);
                // Legend lines start one text size from the left edge, at y = bottom − 0.4 × text
                // − lines × 1.2 × text. With three enabled slots and 20 px text, they sit at
                // bottom − 56, −32 and −8. The text takes the vector's color, which is still set
                // on the paint.
                if (legendEnable && legendVal) {
                    workPaint.setTextSize(fixedTextSize);
                    workPaint.setTextAlign(Paint.Align.LEFT);
                    workPaint.setStyle(Paint.Style.FILL);
                    String infoText = makeInfoText(vectorNames[i], vectorsLengthValues[i], vectorsDegreeSrcValues[i], vectorsLoadSrcValues[i], isBaseVoltage[i]);
                    workCanvas.drawText(infoText, fixedTextSize, bitmapYSize - (fixedTextSize * 0.4f) - ((maxVectorsToDraw - shiftLegend) * fixedTextSize * 1.2f), workPaint);
                }
            }
        }
                                                                                                  // Vectors draw
        if (legendEnable && legendVal) {
            // The Fider name goes in black, one line above the first legend line: bottom − 80 for
            // the three-slot example. Alignment here is LEFT in every case, because any label pass
            // that set CENTER is followed by legend lines that set LEFT.
            workPaint.setColor(Color.BLACK);
            workCanvas.drawText(fiderName, 0f + fixedTextSize, bitmapYSize - (fixedTextSize * 0.4f) - (shiftLegend * fixedTextSize * 1.2f), workPaint);
        }
        // Recording must end before the Picture can be replayed; the returned bitmap is newly
        // allocated for each call.
        workPicture.endRecording();
        return pictureDrawable2Bitmap(workPicture);
    }

    /**
     * Length of the sum of two vectors by the law of cosines, rounded to two places. For 10 at 0°
     * plus 10 at 60°: √(100 + 100 + 200 × cos(−60°)) = √300 = 17.32. Equal opposite vectors give
     * 0. Only the angle difference enters, so any consistent angle convention works.
     */
    public Double vectorSum (Double vector1Len, Double vector1Degree, Double vector2Len, Double vector2Degree) {
        double fullSum = Math.sqrt((vector1Len * vector1Len) + (vector2Len * vector2Len) + (2 * vector1Len * vector2Len * Math.cos(Math.toRadians(vector1Degree - vector2Degree))));
        fullSum = round(fullSum, 2);
        return fullSum;
    }

    /**
     * Rounds half up at the given number of decimals through BigDecimal, which starts from the
     * double's exact binary value; 0.125 at two places gives 0.13. Negative places throw
     * IllegalArgumentException. NaN or infinite input makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public double round(double value, int places) {                    // Round not closed to zero number to a precision
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
// --------------------- Vector degree diagrams -----------------
    public Double vectorDegree (Double vector1Len, Double vector1Degree, Double vector2Len, Double vector2Degree) {
        // The sum direction from the summed components, between -180 and 180. For example, 10 at
        // 0° plus 10 at 60° gives 30, and 10 at -90° plus 20 at 30° gives 0.
        Double fullDegree = round(Math.toDegrees(Math.atan2(
                vector1Len * Math.sin(Math.toRadians(vector1Degree)) + vector2Len * Math.sin(Math.toRadians(vector2Degree)),
                vector1Len * Math.cos(Math.toRadians(vector1Degree)) + vector2Len * Math.cos(Math.toRadians(vector2Degree)))), 2);
        return fullDegree;
    }
// ----------------END Vector degree diagrams -----------------

// --------------------- SVG parts functions ---------------------
    public StringBuffer svgLine(int x1, int y1, int x2, int y2, StringBuffer strokeColor, int lineWidth) {
        // Builds one SVG line element with integer end points, an rgb() stroke from svgColor and
        // an integer width. Fill is transparent because a line encloses nothing.
        StringBuffer xmlSBLine = new StringBuffer("\t<line x1=\"" + Integer.toString(x1) +
                                                  "\" x2=\"" + Integer.toString(x2) +
                                                  "\" y1=\"" + Integer.toString(y1) +
                                                  "\" y2=\"" + Integer.toString(y2) +
                                                  "\" stroke=\"" + strokeColor.toString() +
                                                  "\" fill=\"transparent\" stroke-width=\"" + Integer.toString(lineWidth) +
                                                  "\"/>\n");
        return xmlSBLine;
    }

    /**
     * Unfilled circle element, used for the grid rings.
     */
    public StringBuffer svgCircle(int cx, int cy, int r, StringBuffer strokeColor, int lineWidth) {
        StringBuffer xmlSBCircle = new StringBuffer("\t<circle cx=\"" + Integer.toString(cx) +
                                                    "\" cy=\"" + Integer.toString(cy) +
                                                    "\" r=\"" + Integer.toString(r) +
                                                    "\" stroke=\"" + strokeColor.toString() +
                                                    "\" fill=\"none\" stroke-width=\"" + Integer.toString(lineWidth) +
                                                    "\"/>\n");
        return xmlSBCircle;
    }

    /**
     * Path with a single elliptical arc command from (x1,y1) to (x2,y2), with equal radii and no
     * axis rotation. larc picks the larger (1) or smaller (0) of the two candidate arcs. sweep
     * picks the direction, and 1 means clockwise on screen because SVG y grows downward.
     */
    public StringBuffer svgArc(int x1, int y1, int r, int larc, int sweep, int x2, int y2, StringBuffer strokeColor, int lineWidth) {
        StringBuffer xmlSBArc = new StringBuffer("\t<path d=\"M" + Integer.toString(x1) + "," + Integer.toString(y1) + " "+
                                                                   "A" + Integer.toString(r) + "," + Integer.toString(r) + " 0 " + Integer.toString(larc) + "," + Integer.toString(sweep) + " " +
                                                                   Integer.toString(x2) + "," + Integer.toString(y2) +
                                               "\" stroke=\"" + strokeColor.toString() +
                                               "\" fill=\"none\" stroke-width=\"" + Integer.toString(lineWidth) +
                                               "\"/>\n");
        return xmlSBArc;
    }

    /**
     * Rectangle element given by its top-left corner and size; diagramSVG uses it for label boxes
     * with a white fill and a gray border.
     */
    public StringBuffer svgRect(int x, int y, int width, int height, StringBuffer fillColor, StringBuffer strokeColor, int lineWidth) {
        StringBuffer xmlSBRect = new StringBuffer("\t<rect x=\"" + Integer.toString(x) +
                                                  "\" y=\"" + Integer.toString(y) +
                                                  "\" width=\"" + Integer.toString(width) +
                                                  "\" height=\"" + Integer.toString(height) +
                                                  "\" fill=\"" + fillColor.toString() +
                                                  "\" stroke=\"" + strokeColor.toString() +
                                                  "\" stroke-width=\"" + Integer.toString(lineWidth) +
                                                  "\"/>\n");
        return xmlSBRect;
    }

    /**
     * Text element anchored at its start, at baseline (x, y), in Arial. The text is escaped, so
     * names containing &, < or quotes keep the document well-formed.
     */
    public StringBuffer svgText(int x, int y, int size, StringBuffer color, String text) {
        StringBuffer xmlSBText = new StringBuffer("\t<text x=\"" + Integer.toString(x) +
                                                  "\" y=\"" + Integer.toString(y) +
                                                  "\" font-size=\"" + Integer.toString(size) +
                                                  "\" font-family=\"Arial\" text-anchor=\"start\" fill=\"" + color.toString() + "\">" + escapeXml(text) + "</text>\n");
        return xmlSBText;
    }

    /**
     * Writes rgb(r,g,b) from an Android color int. Alpha is dropped, so a translucent color is
     * written opaque; Color.WHITE gives rgb(255,255,255).
     */
    public StringBuffer svgColor(int svgColor) {
        StringBuffer xmlSBColor = new StringBuffer("rgb(" + Integer.toString(Color.red(svgColor))+","
                                                          + Integer.toString(Color.green(svgColor))+","
                                                          + Integer.toString(Color.blue(svgColor))+")");

        return xmlSBColor;
    }
// ---------------END SVG parts functions ---------------------
    public String diagramSVG(int svgXSize, int svgYSize, Cursor  diagramCursor, boolean legendEnable) {
        // Produces the same diagram as diagramBitmap as an SVG document string, with integer
        // coordinates and widths. Element order matches the bitmap, so later elements paint over
        // earlier ones. Widths are truncated to int, so at 800×600 the grid is 2 px instead of
        // 2.2.
        StringBuffer svgSB = new StringBuffer("<?xml version=\"1.0\" standalone=\"no\"?>\n" +  // SVG file
                                                      "<svg version=\"1.1\" baseProfile=\"full\" width=\"" +
                                                        Integer.toString(svgXSize) + "\" height=\"" + Integer.toString(svgYSize) +
                      "\" xmlns=\"http://www.w3.org/2000/svg\">\n");
        int workScreenXCenter = Math.round(svgXSize / 2),
                workScreenYCenter = Math.round(svgYSize / 2),
                workMinScreenSize = Math.min(svgXSize, svgYSize);
        // This paint only measures label text; nothing is drawn with it.
        Paint svgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        StringBuffer strokeColor = svgColor(userLightGrayColor);
        // The cast truncates, so thin lines at 800×600 give 2 px rather than 2.5, and the arrow
        // length becomes round(5 × 2) = 10 rather than 13.
        int workLineWidth = (int) (workMinScreenSize * MAX_RELATIVE_LINE_WIDTH * linesWidth + 1);
        int  screenArrowSize =  Math.round(ARROW_SIZE * workLineWidth),       // Screen arrow size value
             deltaArrow = (int) Math.round(screenArrowSize * Math.sin(Math.toRadians(ARROW_ANGLE)));
        int   fixedTextSize = (int) ((workMinScreenSize * MAX_RELATIVE_LINE_WIDTH + 1) * 5);  // Text size include arrow size multiplayer
        // Rings and rays use the light gray held in strokeColor. The color switches to gray for
        // the axes afterwards, whether or not the grid was drawn.
        if (circleGridVal) {
            int workCircleGridWidth = (int) (workMinScreenSize * MAX_RELATIVE_CIRCLE_GRID_WIDTH * linesWidth + 1);
            int maxGridRadius = (int) (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5),
                maxGridRotateDegree = 360 / MAX_DEGREE_STEP;
            int i;
            // Ring radius is (i + 1) × radius / 25 in integer arithmetic, the same spacing as the
            // bitmap.
            for (i = 0; i < MAX_CIRCLES; i++) {
                svgSB.append(svgCircle(workScreenXCenter, workScreenYCenter, (i + 1) * maxGridRadius / MAX_CIRCLES, strokeColor, workCircleGridWidth));
            }
            for (i = 0; i < maxGridRotateDegree; i++) {                                 // Radial grid rays
                // SVG rays stop exactly at the outer circle.
                Double xGridRay = maxGridRadius * Math.cos(Math.toRadians(i * MAX_DEGREE_STEP)),
                       yGridRay = maxGridRadius * Math.sin(Math.toRadians(i * MAX_DEGREE_STEP));
                svgSB.append(svgLine(workScreenXCenter, workScreenYCenter, (int) (workScreenXCenter + xGridRay + 0), (int) (workScreenYCenter + yGridRay + 0), strokeColor, workCircleGridWidth));
            }
        }
        strokeColor = svgColor(userGrayColor);
        // Axes use the bitmap's geometry: a full-height vertical line with its arrow at y 0, and a
        // full-width horizontal line with its arrow at the right edge.
        svgSB.append(svgLine(workScreenXCenter, svgYSize, workScreenXCenter, 0, strokeColor, workLineWidth));
        svgSB.append(svgLine(workScreenXCenter, 0, workScreenXCenter - deltaArrow, screenArrowSize, strokeColor, workLineWidth));
        svgSB.append(svgLine(workScreenXCenter, 0, workScreenXCenter + deltaArrow, screenArrowSize, strokeColor, workLineWidth));
        svgSB.append(svgLine(0, workScreenYCenter, svgXSize, workScreenYCenter, strokeColor, workLineWidth));
        svgSB.append(svgLine(svgXSize, workScreenYCenter, svgXSize - screenArrowSize, workScreenYCenter - deltaArrow, strokeColor, workLineWidth));
        svgSB.append(svgLine(svgXSize, workScreenYCenter, svgXSize - screenArrowSize, workScreenYCenter + deltaArrow, strokeColor, workLineWidth));
        if (axisLabelsVal) {
            // The +1 label sits 1.2 × textArrowRel arrow lengths in from the right edge, a little
            // farther than in the bitmap. Both axis labels use the axis gray.
            svgSB.append(svgText((int) (svgXSize - textArrowRel * screenArrowSize * 1.2), workScreenYCenter + textArrowRel * screenArrowSize, fixedTextSize, strokeColor, "+1"));
            svgSB.append(svgText(workScreenXCenter + screenArrowSize, screenArrowSize * textArrowRel, fixedTextSize, strokeColor, "+j"));
        }

        // Reads the Fider name, then reloads the slot data before any element that depends on the
        // row.
        String fiderName = getStringFromDB(diagramCursor, diagramCursor.getPosition(), "Fider");
        loadFromDBToArrays(diagramCursor);
        // Same scaling as the bitmap: the largest enabled phase or sum, and separately the largest
        // reference, each reach the outer grid radius.
        Double currentCoeff = 1.0;
        if (maxCurrentGroups > 0) {        // Prevent dividing by zero
            currentCoeff = (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5) / maxCurrentGroups;
        }
        Double baseCoeff = 1.0;
        if (maxBaseGroups > 0) {
            baseCoeff = (workMinScreenSize * MAX_RELATIVE_RADIUS * 0.5) / maxBaseGroups;
        }
        int workLabelBorderWidth = (int) (workMinScreenSize * MAX_RELATIVE_CIRCLE_GRID_WIDTH * linesWidth * 0.5 + 1);
        int screenArrowSizeDegree =  (int) (screenArrowSize * 0.5);
        int i;
        for (i = 0; i < 12; i++) {                     // Degrees vectors draw
            if (currentEnableDegree[i]) {
                // The halving is done once here, so this value is both the arc radius and the
                // distance of the arc's end points.
                Double singleVectorLength = vectorsLengthValues[i] * currentCoeff * 0.5;
                StringBuffer vectorSBColor = svgColor(vectorColors[i]);
                int dX1 = workScreenXCenter - getXForVector(singleVectorLength, currentStartDegree[i]),
                    dY1 = workScreenYCenter - getYForVector(singleVectorLength, currentStartDegree[i]),
                    dX2 = workScreenXCenter - getXForVector(singleVectorLength, vectorsDegreeValues[i]),
                    dY2 = workScreenYCenter - getYForVector(singleVectorLength, vectorsDegreeValues[i]),
                    dR = (int) (singleVectorLength + 0);
                // The SVG sweep flag is 1 (clockwise on screen) for load code 0 and 0 otherwise.
                // The large-arc flag is fixed at 0, so the shorter arc between the end points is
                // chosen. With a 30° reference, a −10° phase and code 0, the arc runs 40°
                // clockwise from up-left to just right of up.
                int sweep = 0;
                if (vectorsLoadSrcValues[i] == 0) sweep = 1;
                svgSB.append(svgArc(dX1, dY1, dR, 0, sweep, dX2, dY2, vectorSBColor, workLabelBorderWidth));
                // Arrowheads at both arc ends use the same formulas as diagramBitmap, at the
                // already-halved length, stroked with workLabelBorderWidth.
                int stopXDegree = getXForVector(singleVectorLength, vectorsDegreeValues[i]),          // Line shtop X coordinate
                    stopYDegree = getYForVector(singleVectorLength, vectorsDegreeValues[i]);          // Line stop Y coordinate
                Double degreeValue = vectorsDegreeValues[i] - 90.0;
                if (vectorsLoadSrcValues[i] == 1) {
                    degreeValue = degreeValue - 180.0;
                }
                int arrowXRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - degreeValue))),
                    arrowYRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - degreeValue))),
                    arrowXLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(degreeValue - ARROW_ANGLE))),
                    arrowYLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(degreeValue - ARROW_ANGLE)));
                svgSB.append(svgLine(workScreenXCenter - stopXDegree, workScreenYCenter - stopYDegree, workScreenXCenter - stopXDegree + arrowXRightDegree, workScreenYCenter - stopYDegree + arrowYRightDegree, vectorSBColor, workLabelBorderWidth));
                svgSB.append(svgLine(workScreenXCenter - stopXDegree, workScreenYCenter - stopYDegree, workScreenXCenter - stopXDegree + arrowXLeftDegree, workScreenYCenter - stopYDegree + arrowYLeftDegree, vectorSBColor, workLabelBorderWidth));

                stopXDegree = getXForVector(singleVectorLength, currentStartDegree[i]);          // Line shtop X coordinate
                stopYDegree = getYForVector(singleVectorLength, currentStartDegree[i]);          // Line stop Y coordinate
                degreeValue = currentStartDegree[i] - 270.0;
                if (vectorsLoadSrcValues[i] == 1) {
                    degreeValue = degreeValue - 180.0;
                }
                arrowXRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - degreeValue)));
                arrowYRightDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - degreeValue)));
                arrowXLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(degreeValue - ARROW_ANGLE)));
                arrowYLeftDegree = (int) Math.round((screenArrowSizeDegree / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(degreeValue - ARROW_ANGLE)));
                svgSB.append(svgLine(workScreenXCenter - stopXDegree, workScreenYCenter - stopYDegree, workScreenXCenter - stopXDegree + arrowXRightDegree, workScreenYCenter - stopYDegree + arrowYRightDegree, vectorSBColor, workLabelBorderWidth));
                svgSB.append(svgLine(workScreenXCenter - stopXDegree, workScreenYCenter - stopYDegree, workScreenXCenter - stopXDegree + arrowXLeftDegree, workScreenYCenter - stopYDegree + arrowYLeftDegree, vectorSBColor, workLabelBorderWidth));
            }
        }                                                          // Degrees vectors draw

        // Label boxes follow the bitmap's rules in integer pixels. Text width comes from
        // svgPaint's Android font metrics at the same size, so the box size is an Android estimate
        // rather than a measurement in the SVG font.
        for (i = 0; i < 21; i++) {                               // Vectors labels draw
            if (vectorEnable[i] && vectorsLabelsVal) {
                Double singleVectorLength = 0.0;
                if (isBaseVoltage[i]) {
                    singleVectorLength = vectorsLengthValues[i] * baseCoeff; // Just draw
                } else {
                    singleVectorLength = vectorsLengthValues[i] * currentCoeff; // Just draw
                }

                int stopXLabel = getXForVector(singleVectorLength + screenArrowSize * 0.5, vectorsDegreeValues[i]),              // Vector X finish coordinate
                    stopYLabel = getYForVector(singleVectorLength + screenArrowSize * 0.5, vectorsDegreeValues[i]);              // Vector Y finish coordinate
                svgPaint.setTextSize(fixedTextSize);
                svgPaint.setTextAlign(Paint.Align.CENTER);
                svgPaint.setStyle(Paint.Style.FILL);
                Rect labelBoundRect = new Rect();
                svgPaint.getTextBounds(vectorNames[i], 0, vectorNames[i].length(), labelBoundRect);
                int labelWidth = (int) (labelBoundRect.width() * 1.2);
                int labelHeight = (int) (labelBoundRect.height() * 1.2);
                                                                                                                    // Work with Label position
                int labelBgrRectTopX = (int) (workScreenXCenter - stopXLabel - (labelWidth * 0.5)),
                    labelBgrRectBottomX = (int) (workScreenXCenter - stopXLabel + (labelWidth * 0.5)),
                    labelXShift = 0;
                // Horizontal clamping as in the bitmap: left edge first, then right, with a margin
                // of 1 plus the border width.
                if (labelBgrRectTopX < 1 + workLabelBorderWidth) {
                    labelXShift = (1 + workLabelBorderWidth) - labelBgrRectTopX;
                    labelBgrRectTopX = 1 + workLabelBorderWidth;
                    labelBgrRectBottomX = labelBgrRectBottomX + labelXShift;
                }
                if (labelBgrRectBottomX > svgXSize - workLabelBorderWidth) {
                    labelXShift = (svgXSize - workLabelBorderWidth) - labelBgrRectBottomX;
                    labelBgrRectBottomX = svgXSize - workLabelBorderWidth;
                    labelBgrRectTopX = labelBgrRectTopX + labelXShift;
                }
                int labelBgrRectTopY, labelBgrRectBottomY;
                                                                                                                // Work with label shift for up and bottom variants
                if (stopYLabel > 0) {
                    // The box sits above the label point when that point is above center, and
                    // below it otherwise, as in the bitmap.
                    labelBgrRectTopY = workScreenYCenter - (stopYLabel + labelHeight);
                    labelBgrRectBottomY = workScreenYCenter - stopYLabel;
                }
                else {
                    labelBgrRectTopY = workScreenYCenter - stopYLabel;
                    labelBgrRectBottomY = workScreenYCenter - (stopYLabel - labelHeight);
                }
                                                                                                                // Draw label shape
                svgSB.append(svgRect(labelBgrRectTopX, labelBgrRectTopY, labelBgrRectBottomX - labelBgrRectTopX, labelBgrRectBottomY - labelBgrRectTopY,
                        svgColor(Color.WHITE), svgColor(userGrayColor), workLabelBorderWidth));


                // SVG text is anchored at its start, so the name begins 8% of the box width in
                // from the left edge. That is about the margin the 1.2 enlargement leaves on each
                // side: (1.2 − 1) / 2 / 1.2 ≈ 0.083. The baseline sits 90% of the way down the
                // box.
                svgSB.append(svgText((int) (labelBgrRectTopX + (labelBgrRectBottomX - labelBgrRectTopX) * 0.08),
                        (int) (labelBgrRectTopY + (labelBgrRectBottomY - labelBgrRectTopY) * 0.9),
                        fixedTextSize, svgColor(vectorColors[i]), vectorNames[i]));
            }
        }                                                                                                   // Vectors labels draw
        // Counts enabled slots for legend placement in slot order, as in the bitmap.
        int shiftLegend = 0;
        for (i = 0; i < 21; i++) {                               // Vectors draw
            if (vectorEnable[i]) {
                shiftLegend++;                                  // Uses for Legend draw
                Double singleVectorLength = 0.0;
                if (isBaseVoltage[i]) {
                    singleVectorLength = vectorsLengthValues[i] * baseCoeff;
                } else {
                    singleVectorLength = vectorsLengthValues[i] * currentCoeff;
                }
                StringBuffer vectorSBColor = svgColor(vectorColors[i]);
                int stopX = getXForVector(singleVectorLength, vectorsDegreeValues[i]),
                    stopY = getYForVector(singleVectorLength, vectorsDegreeValues[i]);
                // Shaft from the center to the tip, followed by two barbs computed exactly as in
                // diagramBitmap.
                svgSB.append(svgLine(workScreenXCenter, workScreenYCenter, workScreenXCenter - stopX, workScreenYCenter - stopY, vectorSBColor, workLineWidth));    // Vector line
                int arrowXRight = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(90 - ARROW_ANGLE - vectorsDegreeValues[i]))),
                    arrowYRight = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(90 - ARROW_ANGLE - vectorsDegreeValues[i]))),
                    arrowXLeft = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.sin(Math.toRadians(vectorsDegreeValues[i] - ARROW_ANGLE))),
                    arrowYLeft = (int) Math.round((screenArrowSize / Math.cos(Math.toRadians(ARROW_ANGLE))) * Math.cos(Math.toRadians(vectorsDegreeValues[i] - ARROW_ANGLE)));
                svgSB.append(svgLine(workScreenXCenter - stopX, workScreenYCenter - stopY, workScreenXCenter - stopX + arrowXRight, workScreenYCenter - stopY + arrowYRight, vectorSBColor, workLineWidth));    // Arrow line
                svgSB.append(svgLine(workScreenXCenter - stopX, workScreenYCenter - stopY, workScreenXCenter - stopX + arrowXLeft , workScreenYCenter - stopY + arrowYLeft , vectorSBColor, workLineWidth));    // Arrow line
                if (legendEnable && legendVal) {
                    String infoText = makeInfoText(vectorNames[i], vectorsLengthValues[i], vectorsDegreeSrcValues[i], vectorsLoadSrcValues[i], isBaseVoltage[i]);
                    // Each legend line takes its vector's color. Its y uses the bitmap formula,
                    // truncated to int.
                    svgSB.append(svgText(fixedTextSize, (int) (svgYSize - (fixedTextSize * 0.4) - ((maxVectorsToDraw - shiftLegend) * fixedTextSize * 1.2)), fixedTextSize, vectorSBColor, infoText));
                }
            }
        }
        if (legendEnable && legendVal) {
            StringBuffer vectorSBColor = svgColor(Color.BLACK);
            // Fider name in black, one line above the first legend line.
            svgSB.append(svgText(fixedTextSize, (int) (svgYSize - (fixedTextSize * 0.4) - (shiftLegend * fixedTextSize * 1.2)), fixedTextSize, vectorSBColor, fiderName));

        }
        // Closes the root svg element opened in the first string.
        svgSB.append("</svg>");
        return svgSB.toString();
    }

    /**
     * Builds one spreadsheet Row for the cursor's row, matching the title row in xmlSBHeader. It
     * holds the Fider name, 18 cells for each of groups 1-3, then three cells for each of the nine
     * sums. A group with any positive reference or phase value is written in full, zero cells
     * included; otherwise it gets 18 empty text cells, so later columns stay aligned.
     */
    public StringBuffer xmlRow(Cursor xmlCursor) {
        StringBuffer xmlSBRow = new StringBuffer("");
        // Loading first makes vectorNames and sumValues describe this row. The numbers below are
        // read straight from the cursor, so the angles written are the unrotated ones.
        loadFromDBToArrays(xmlCursor);
        String fiderNameCol = "Fider",
               voltageBaseCol= "",
               voltageBasePhaseCol= "",
               currentACol= "",
               currentBCol= "",
               currentCCol= "",
               degreesACol= "",
               degreesBCol= "",
               degreesCCol= "",
               loadACol= "",
               loadBCol= "",
               loadCCol= "",
               voltageCurrentBaseCol= "",
               voltageLinearPhaseCol="",
               isVoltageCol= "";
        String fiderName = getStringFromDB(xmlCursor, xmlCursor.getPosition(), fiderNameCol);
        xmlSBRow.append("\t<Row>\n");
        xmlSBRow.append(xmlStringCell(fiderName));
        int voltageCurrentBaseVal,
                voltageBasePhaseVal,
                isVoltageVal, voltageLinearPhaseVal,
                loadAVal, loadBVal, loadCVal;
        Double voltageBaseVal, currentAVal,
                degreesAVal, currentBVal, degreesBVal,
                currentCVal, degreesCVal;
        // An empty text cell stands in wherever a value does not apply. Leaving a cell out would
        // shift every later column.
        String emptyXMLCell = "";
        for (int group = 1; group < 4; group++ ) {
            if (group == 1) {
                voltageBaseCol = "VoltageBase";
                voltageBasePhaseCol = "VoltageBasePhase";
                currentACol = "CurrentA";
                currentBCol = "CurrentB";
                currentCCol = "CurrentC";
                degreesACol = "DegreesA";
                degreesBCol = "DegreesB";
                degreesCCol = "DegreesC";
                loadACol = "LoadA";
                loadBCol = "LoadB";
                loadCCol = "LoadC";
                voltageCurrentBaseCol = "VoltageCurrentBaseOne";
                voltageLinearPhaseCol = "VoltageLinearPhaseOne";
                isVoltageCol = "IsVoltageOne";
            }
            if (group == 2) {
                voltageBaseCol = "VoltageBaseTwo";
                voltageBasePhaseCol = "VoltageBasePhaseTwo";
                currentACol = "CurrentATwo";
                currentBCol = "CurrentBTwo";
                currentCCol = "CurrentCTwo";
                degreesACol = "DegreesATwo";
                degreesBCol = "DegreesBTwo";
                degreesCCol = "DegreesCTwo";
                loadACol = "LoadATwo";
                loadBCol = "LoadBTwo";
                loadCCol = "LoadCTwo";
                voltageCurrentBaseCol = "VoltageCurrentBaseTwo";
                voltageLinearPhaseCol = "VoltageLinearPhaseTwo";
                isVoltageCol = "IsVoltageTwo";
            }
            if (group == 3) {
                voltageBaseCol = "VoltageBaseThree";
                voltageBasePhaseCol = "VoltageBasePhaseThree";
                currentACol = "CurrentAThree";
                currentBCol = "CurrentBThree";
                currentCCol = "CurrentCThree";
                degreesACol = "DegreesAThree";
                degreesBCol = "DegreesBThree";
                degreesCCol = "DegreesCThree";
                loadACol = "LoadAThree";
                loadBCol = "LoadBThree";
                loadCCol = "LoadCThree";
                voltageCurrentBaseCol = "VoltageCurrentBaseThree";
                voltageLinearPhaseCol = "VoltageLinearPhaseThree";
                isVoltageCol = "IsVoltageThree";
            }
            voltageCurrentBaseVal = getIntFromDB(xmlCursor, voltageCurrentBaseCol);
            voltageBaseVal = getDoubleFromDB(xmlCursor, voltageBaseCol);
            voltageBasePhaseVal = getIntFromDB(xmlCursor, voltageBasePhaseCol);
            isVoltageVal = getIntFromDB(xmlCursor, isVoltageCol);
            voltageLinearPhaseVal = getIntFromDB(xmlCursor, voltageLinearPhaseCol);
            currentAVal = getDoubleFromDB(xmlCursor, currentACol);
            degreesAVal = getDoubleFromDB(xmlCursor, degreesACol);
            loadAVal = getIntFromDB(xmlCursor, loadACol);
            currentBVal = getDoubleFromDB(xmlCursor, currentBCol);
            degreesBVal = getDoubleFromDB(xmlCursor, degreesBCol);
            loadBVal = getIntFromDB(xmlCursor, loadBCol);
            currentCVal = getDoubleFromDB(xmlCursor, currentCCol);
            degreesCVal = getDoubleFromDB(xmlCursor, degreesCCol);
            loadCVal = getIntFromDB(xmlCursor, loadCCol);
            // A group counts as present when any of its four values is positive; angles and load
            // codes alone do not make it present.
            if ( voltageBaseVal > 0 || currentAVal > 0 || currentBVal > 0 || currentCVal > 0) {
                String voltageCurrentBaseValXML = emptyXMLCell;
                // Type code 0 writes the voltage reference label, 1 the current reference label,
                // and any other code an empty cell. The linear/phase cell is filled only for a
                // voltage reference: 0 is linear and 1 is phase, matching the 30° and 0° reference
                // angles used in drawing.
                if (voltageCurrentBaseVal == 0) voltageCurrentBaseValXML = voltageBasePrefix;
                if (voltageCurrentBaseVal == 1) voltageCurrentBaseValXML = currentBasePrefix;
                xmlSBRow.append(xmlStringCell(voltageCurrentBaseValXML));
                xmlSBRow.append(xmlNumberCell(voltageBaseVal));
                String voltageBasePhaseValXML = emptyXMLCell;
                if (voltageCurrentBaseVal == 0) {
                    if (voltageBasePhaseVal == 0) voltageBasePhaseValXML = appContext.getString(R.string.voltage_base_linear);
                    if (voltageBasePhaseVal == 1) voltageBasePhaseValXML = appContext.getString(R.string.voltage_base_phase);
                }
                xmlSBRow.append(xmlStringCell(voltageBasePhaseValXML));
                xmlSBRow.append(xmlStringCell(vectorNames[(group - 1) * 4]));
                // The measurement cell reads current for code 0 and voltage for code 1. The
                // phase/linear cell is filled only for voltage: 0 is phase and 1 is linear, the
                // same mapping the vector names use.
                String isVoltageValXML = emptyXMLCell;
                String voltageLinearPhaseValXML = emptyXMLCell;
                if (isVoltageVal == 0) isVoltageValXML = appContext.getString(R.string.current);
                if (isVoltageVal == 1) {
                    isVoltageValXML = appContext.getString(R.string.voltage);
                    if (voltageLinearPhaseVal == 0) voltageLinearPhaseValXML = appContext.getString(R.string.voltage_phase);
                    if (voltageLinearPhaseVal == 1) voltageLinearPhaseValXML = appContext.getString(R.string.voltage_linear);
                }
                xmlSBRow.append(xmlStringCell(isVoltageValXML));
                xmlSBRow.append(xmlStringCell(voltageLinearPhaseValXML));
                // Each phase writes its name, its value and raw angle as number cells, and its
                // load letter, in A, B, C order: four cells per phase.
                xmlSBRow.append(xmlStringCell(vectorNames[(group - 1) * 4 + 1]));
                xmlSBRow.append(xmlNumberCell(currentAVal));
                xmlSBRow.append(xmlNumberCell(degreesAVal));
                xmlSBRow.append(xmlStringCell(loadToString(loadAVal)));
                xmlSBRow.append(xmlStringCell(vectorNames[(group - 1) * 4 + 2]));
                xmlSBRow.append(xmlNumberCell(currentBVal));
                xmlSBRow.append(xmlNumberCell(degreesBVal));
                xmlSBRow.append(xmlStringCell(loadToString(loadBVal)));
                xmlSBRow.append(xmlStringCell(vectorNames[(group - 1) * 4 + 3]));
                xmlSBRow.append(xmlNumberCell(currentCVal));
                xmlSBRow.append(xmlNumberCell(degreesCVal));
                xmlSBRow.append(xmlStringCell(loadToString(loadCVal)));
            } else {                    // Add empty row element
                // Exactly 18 cells, the same count the full branch writes: six group cells plus
                // four for each of the three phases.
                for (int i = 0; i < 18; i++) {xmlSBRow.append(xmlStringCell(emptyXMLCell));}
            }
        }
        // Sum cells depend only on a positive sum, not on the sum preferences that control
        // drawing, so a sum hidden on the diagram still appears in the spreadsheet.
        for (int i = 0; i < 9;  i++) {
            if (sumValues[i] > 0) {
                xmlSBRow.append(xmlStringCell(vectorNames[i + 12]));
                xmlSBRow.append(xmlNumberCell(sumValues[i]));
                xmlSBRow.append(xmlNumberCell(sumDegrees[i]));
            } else {
                for (int j = 0; j < 3; j++) xmlSBRow.append(xmlStringCell(emptyXMLCell));
            }
        }
        xmlSBRow.append("\t</Row>\n");
        return xmlSBRow;
    }

    /**
     * Replaces the five XML special characters with entities. & is replaced first, because
     * otherwise the & of an earlier &lt; would become &amp;lt;. For example, a<b & 'c' becomes
     * a&lt;b &amp; &apos;c&apos;. Null is returned unchanged.
     */
    private String escapeXml(String text) {                 // Escape markup characters for XML and SVG text
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * String cell holding escaped text. StringBuffer.append writes a null String as the letters
     * null, so a null name appears as that word.
     */
    public StringBuffer xmlStringCell(String cellString) {
        StringBuffer cellSB = new StringBuffer("\t\t<Cell><Data ss:Type=\"String\">");
        cellSB.append(escapeXml(cellString));
        cellSB.append("</Data></Cell>\n");
        return cellSB;
    }

    /**
     * Number cell with the header's Fixed style. Double.toString always uses a dot and switches to
     * exponent form outside 10^-3 to 10^7: 12.5 stays 12.5, while 25 million becomes 2.5E7.
     */
    public StringBuffer xmlNumberCell(Double cellNumber) {
        StringBuffer cellSB = new StringBuffer("\t\t<Cell ss:StyleID=\"Fixed\"><Data ss:Type=\"Number\">");
        cellSB.append(Double.toString(cellNumber));
        cellSB.append("</Data></Cell>\n");
        return cellSB;
    }

    /**
     * Same formula as the draw methods' text size: (shorter side × 0.005 + 1) × 5, which is 20 at
     * 800×600.
     */
    public float userTextSize(int screenX, int screenY) {                    // Set text font size for draw on canvas
        int minScreenSize = Math.min(screenX, screenY);
        return (float) ((minScreenSize * MAX_RELATIVE_LINE_WIDTH + 1) * 5);
    }

    /**
     * Legend text is 'name: value', followed for non-reference slots by a space, the angle and the
     * load mark with no space before it. Numbers pass through replacePoint, so a phase named A1
     * with 12.5 at −30.0 and code 0 reads 'A1: 12,5 -30L'. A reference shows only 'name: 230'.
     */
    public String makeInfoText(String vectorName, Double vectorLength, Double vectorDegree, int vectorLoad, boolean isVoltage) {
        String infoText = vectorName + ": " +  replacePoint(Double.toString(vectorLength));
        if (!isVoltage) infoText += " " + replacePoint(Double.toString(vectorDegree)) + loadToString(vectorLoad);
        return infoText;
    }

    public int getXForVector(Double vectorLength, Double vectorDegree) {
        // Returns cartesian X coordinate for vector with polar coordinates vectorLength, vectorDegree
        Double angleRadians = Math.toRadians(vectorDegree),     // Convert degrees to radians
                dSinus = Math.sin(angleRadians),
                dResult = vectorLength * dSinus;
        // Rounded to the nearest pixel: 100 at 30° gives 50, and 100 at −10° gives round(−17.36) =
        // −17. Callers subtract the result from the center x, so positive values lie left of
        // center.
        return (int) Math.round(dResult);
    }

    public int getYForVector(Double vectorLength, Double vectorDegree) {
        // Returns cartesian Y coordinate for vector with polar coordinates vectorLength, vectorDegree
        Double angleRadians = Math.toRadians(vectorDegree),     // Convert degrees to radians
                dResult = vectorLength * Math.cos(angleRadians);
        // 100 at 30° gives round(86.6) = 87. Callers subtract the result from the center y, so
        // positive values lie above center and 0° points straight up.
        return (int) Math.round(dResult);
    }
//---------------- Functions for work with DB cursor (Get values from DB) ------------------

    public int getIntFromDB(Cursor dbCursor, String dbColumnName) {
        // Reads the cursor's current row by column name without moving the cursor; the named
        // column must be part of the query.
        int dbColIndex;
        dbColIndex = dbCursor.getColumnIndex(dbColumnName);
        return dbCursor.getInt(dbColIndex);
    }

    /**
     * Same lookup as getIntFromDB, returning the column as a Double.
     */
    public Double getDoubleFromDB(Cursor dbCursor, String dbColumnName) {
        int dbColIndex;
        dbColIndex = dbCursor.getColumnIndex(dbColumnName);
        return dbCursor.getDouble(dbColIndex);
    }

    /**
     * Moves to cursorPos before reading. Every caller here passes the cursor's own position, so
     * the cursor stays on its row.
     */
    public String getStringFromDB(Cursor dbCursor, int cursorPos, String dbColumnName) {
        dbCursor.moveToPosition(cursorPos);
        int colIndex = dbCursor.getColumnIndex(dbColumnName);
        String cellStringValue = dbCursor.getString(colIndex);
        return cellStringValue;
    }

//---------------- END Functions for work with DB cursor (Get values from DB) ------------------
// ------------------- Convert Picture to Bitmap ----------------------------

    public Bitmap pictureDrawable2Bitmap(Picture picture) {
        // Replays a recorded Picture into a new ARGB_8888 bitmap of the picture's recorded size;
        // the PictureDrawable only wraps the same Picture.
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        Bitmap bitmap = Bitmap
                .createBitmap(picture.getWidth(), picture.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    /**
     * Maps a load code to its legend and cell suffix: −1 gives the degree-sign resource, 0 gives
     * 'L', 1 gives 'C', and any other code an empty string. loadFromDBToArrays stores −1 for
     * references and sums.
     */
    public String loadToString (int load) {
        String resLoad = "";
        switch (load) {
            case -1:
                resLoad = appContext.getString(R.string.degree_symbol);                  //  Work with load
                break;
            case 0:
                resLoad = "L";                  //  Work with load
                break;
         case 1:
             resLoad = "C";                  //  Work with load
             break;
         }
        return resLoad;
    }
    /**
     * Parses a size such as '1920x1080'. An orientation above 0 returns the part after the first
     * 'x' (1080); otherwise it returns the part before it (1920). Without an 'x', or with
     * non-digits on the chosen side, substring or parseInt throws.
     */
    public int getExportXYFromString(String exportSize, int exportOrientation) {
        String leftPart = exportSize.substring(0, exportSize.indexOf("x")),
                rightPart = exportSize.substring(exportSize.indexOf("x") + 1);
        int exportXY;
        if (exportOrientation > 0) {
            exportXY = Integer.parseInt(rightPart);
        } else {
            exportXY = Integer.parseInt(leftPart);
        }
        return exportXY;
    }

    /**
     * Display form with a decimal comma: '12.5' becomes '12,5', '-30.0' becomes '-30', and '7' is
     * unchanged. Only a fraction of exactly '0' is dropped.
     */
    public String replacePoint(String pointText) {             // Replace point in numbers
        String exportNum;
        int pointPos = pointText.indexOf(".");
        if (pointPos > -1) {
            String leftPart = pointText.substring(0, pointPos),
                    rightPart = pointText.substring(pointPos + 1);
            if (rightPart.equals("0")) {
                exportNum = leftPart;
            } else {
                exportNum = leftPart + "," + rightPart;
            }
        } else {
            exportNum = pointText;
        }
        return exportNum;
    }

    /**
     * Same as replacePoint but keeps the dot: '12.5' stays as it is, and '40.0' becomes '40'.
     */
    public String replaceEditPoint(String pointText) {             // Drop zero fraction in numbers
        String exportNum;
        int pointPos = pointText.indexOf(".");
        if (pointPos > -1) {
            String leftPart = pointText.substring(0, pointPos),
                    rightPart = pointText.substring(pointPos + 1);
            if (rightPart.equals("0")) {
                exportNum = leftPart;
            } else {
                exportNum = leftPart + "." + rightPart;
            }
        } else {
            exportNum = pointText;
        }
        return exportNum;
    }

    /**
     * Converts through the decimal string, so 42 becomes 42L; every int fits in a Long.
     */
    public Long convertIntToLong(int cInt) {
        return Long.parseLong(String.valueOf(cInt));

    }

    /**
     * Parses the decimal string, so a value outside the int range makes Integer.parseInt throw
     * NumberFormatException. A null Long does the same, since its string is 'null'.
     */
    public int convertLongToInt(Long cLong) {
        return Integer.parseInt(String.valueOf(cLong));

    }

    /**
     * Writes either text or a PNG to the exportFolder under the external storage root, named
     * exportFileName plus exportFileExt. A non-empty exportUTF is written as bytes in the platform
     * default charset and the bitmap is ignored; an empty one means the bitmap is PNG-compressed
     * instead. Nothing is written when storage is not mounted. An IOException only prints a stack
     * trace, so the caller receives no failure signal.
     */
    public void writeFileToSD (Bitmap bitmap, String exportFolder, String exportFileName, String exportFileExt, String exportUTF) {
        //Checks whether external memory is available
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Gets the path to SD card
            File sdPath = Environment.getExternalStorageDirectory();
            // Adds a subfolder
            File exportDir = new File (sdPath.getAbsolutePath() + File.separator + exportFolder);   // Create Folder on SD or empty statement
            // Creates every missing parent folder. The return value, false when the folder already
            // exists, is not used.
            exportDir.mkdirs(); // Create full directory tree
            byte[] byteArray;
            if (exportUTF.length() > 0) {
                byteArray = exportUTF.getBytes();
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byteArray = bytes.toByteArray();
            }
            File exportFile = new File(Environment.getExternalStorageDirectory() + File.separator + exportFolder + File.separator + exportFileName + exportFileExt);
            // Writes the document to the file
            try {
                // createNewFile leaves an existing file in place, and FileOutputStream then
                // truncates it, so an export replaces an older file of the same name.
                exportFile.createNewFile();
                FileOutputStream fileStream = new FileOutputStream(exportFile);
                // The finally block closes the stream even when write throws; that exception still
                // reaches the catch below.
                try {
                    fileStream.write(byteArray);
                } finally {
                    fileStream.close();
                }
            } catch (IOException foEx) {
                foEx.printStackTrace();
            }
        }
    }

    /**
     * Replaces each listed punctuation character with an underscore, so 'L1/L2:x?' becomes
     * 'L1_L2_x_'. Spaces, dots and backslashes are not in the set and are kept.
     */
    public String clearFileNameString(String fileName) {
        String outName = fileName.replaceAll("[+\\^/:;,`~!@#$%&*|\"'?<>{}]", "_");
        return outName;
    }

    /**
     * Values of 1 and above give true; 0 and negatives give false.
     */
    public boolean IntegerToBoolean(int value) {
        return !(value < 1);
    }
}
