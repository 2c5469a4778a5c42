/*
 * Stores calculator data in a local SQLite database with two tables whose columns are all TEXT and
 * have no keys. getInstance hands out one shared helper whose constructor opens the database and
 * creates both tables if absent. The insert and update methods take their rows from the static
 * collections in ETHashmapUtils rather than from arguments, so callers must fill those first, and
 * the get methods read every row back into new model objects. The insert, update and get methods
 * close the database when done.
 */
package com.evvenex.cwadmin.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvenex.cwadmin.model.ModelCalculator;
import com.evvenex.cwadmin.model.ModelCalculatorChild;

import java.util.ArrayList;

public class OurDatabaseHandler extends SQLiteOpenHelper {
    private static OurDatabaseHandler instance = null;
    SQLiteDatabase mdb;
    Context mcontext;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "eTollaAdmin";
    private static final String TABLE_CALCULATOR = "tbl_calculator";
    private static final String TABLE_CALCULATOR_CHILD = "tbl_calculator_child";


    private static final String KEY_calc_ID = "calc_id";
    private static final String KEY_calc_arraystring = "calc_array_string";


    private static final String KEY_calc_child_sno = "calc_child_sno";
    private static final String KEY_calc_child_textfrom = "calc_child_textfrom";
    private static final String KEY_calc_child_textto = "calc_child_textto";
    private static final String KEY_calc_child_perkg = "calc_child_perkg";
    private static final String KEY_calc_child_subadd = "calc_child_subadd";
    private static final String KEY_calc_child_value = "calc_child_value";


    /**
     * Creates the helper on the first call; later calls return that same one whatever context they
     * pass.
     */
    public static synchronized OurDatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OurDatabaseHandler(context);
        }
        return instance;
    }

    /**
     * getWritableDatabase already runs onCreate when the file is new, and the explicit call
     * repeats the CREATE statements on every construction, which IF NOT EXISTS makes harmless. It
     * also recreates the tables after onUpgrade has dropped them.
     */
    public OurDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mdb = this.getWritableDatabase();
        onCreate(mdb);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or uniqueness, so inserting the same entries twice stores duplicate rows.
        String CreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_CALCULATOR + "(" + KEY_calc_ID
                + " TEXT," + KEY_calc_arraystring + " TEXT)";
        db.execSQL(CreateTable);

        String CreateTable_Child = "CREATE TABLE IF NOT EXISTS " + TABLE_CALCULATOR_CHILD + "(" + KEY_calc_child_sno
                + " TEXT," + KEY_calc_child_textfrom + " TEXT,"
                + KEY_calc_child_textto + " TEXT,"
                + KEY_calc_child_perkg + " TEXT,"
                + KEY_calc_child_subadd + " TEXT,"
                + KEY_calc_child_value + " TEXT)";
        db.execSQL(CreateTable_Child);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version bump all stored rows are discarded; the tables come back through the
        // constructor's onCreate call after getWritableDatabase returns.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_CALCULATOR;
        db.execSQL(DROP_TABLE);

        String DROP_TABLE1 = "DROP TABLE IF EXISTS " + TABLE_CALCULATOR_CHILD;
        db.execSQL(DROP_TABLE1);
    }

    public void drop_all_data() {
        SQLiteDatabase db = getWritableDatabase();
    }


    //////////calculator child //////////

    public boolean insertCalculatorChild() {
        // Inserts one row per element of ETHashmapUtils.m_calculator_child1, appending to what the
        // table already holds. An empty list inserts nothing, and the method returns true whatever
        // each insert returns.
        SQLiteDatabase db1 = this.getWritableDatabase();
        ArrayList<ModelCalculatorChild> data_1 = new ArrayList<ModelCalculatorChild>();
        data_1.addAll(ETHashmapUtils.m_calculator_child1);
        for (ModelCalculatorChild b : data_1) {
            ContentValues values = new ContentValues();
            values.put(KEY_calc_child_sno, b.getS_no());
            values.put(KEY_calc_child_textfrom, b.getText_from());
            values.put(KEY_calc_child_textto, b.getText_to());
            values.put(KEY_calc_child_perkg, b.getPer_kg());
            values.put(KEY_calc_child_subadd, b.getSub_add());
            values.put(KEY_calc_child_value, b.getValue());

            db1.insert(TABLE_CALCULATOR_CHILD, null, values);
            Log.d("inserted_calc_chld", String.valueOf(values));
        }
        db1.close();
        return true;
    }

    /**
     * Returns a new list with every child row in table order, or an empty list when the table has
     * no rows, since moveToFirst then fails.
     */
    public ArrayList<ModelCalculatorChild> getCalculatorChild_Data() {
        String selectQuery_1 = "SELECT * FROM " + TABLE_CALCULATOR_CHILD;

        ArrayList<ModelCalculatorChild> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_1, null);

        if (list.size() > 0) {
            list.clear();
        }
        if (cursor.moveToFirst()) {
            do {
                ModelCalculatorChild modelCalculatorChild = new ModelCalculatorChild();
                // Columns are looked up by name, so the setters do not depend on the column order
                // of SELECT *.
                modelCalculatorChild.setS_no(cursor.getString(cursor.getColumnIndex(KEY_calc_child_sno)));
                modelCalculatorChild.setText_from(cursor.getString(cursor.getColumnIndex(KEY_calc_child_textfrom)));
                modelCalculatorChild.setText_to(cursor.getString(cursor.getColumnIndex(KEY_calc_child_textto)));
                modelCalculatorChild.setPer_kg(cursor.getString(cursor.getColumnIndex(KEY_calc_child_perkg)));
                modelCalculatorChild.setSub_add(cursor.getString(cursor.getColumnIndex(KEY_calc_child_subadd)));
                modelCalculatorChild.setValue(cursor.getString(cursor.getColumnIndex(KEY_calc_child_value)));
                list.add(modelCalculatorChild);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Update-only: entries of ETHashmapUtils.m_calculator_child with no matching row are not
     * inserted, and context is not used. Each entry rewrites the rows whose calc_child_sno equals
     * its serial number, further limited by whereClause.
     */
    public boolean UpdateCalculatorChild_Data(Context context, String whereClause) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ModelCalculatorChild> datas_2 = new ArrayList<ModelCalculatorChild>();
        datas_2.addAll(ETHashmapUtils.m_calculator_child.values());
        for (ModelCalculatorChild b : datas_2) {
            ContentValues values = new ContentValues();
            values.put(KEY_calc_child_sno, b.getS_no());
            values.put(KEY_calc_child_textfrom, b.getText_from());
            values.put(KEY_calc_child_textto, b.getText_to());
            values.put(KEY_calc_child_perkg, b.getPer_kg());
            values.put(KEY_calc_child_subadd, b.getSub_add());
            values.put(KEY_calc_child_value, b.getValue());

            // concatenateWhere joins the two clauses with AND, for example x = 1 becomes (x = 1)
            // AND (calc_child_sno = ?). A null or empty whereClause leaves only the serial-number
            // match, and the serial number is bound as the argument rather than inlined.
            db.update(TABLE_CALCULATOR_CHILD, values, DatabaseUtils.concatenateWhere(whereClause, KEY_calc_child_sno + " = ?"), new String[]{b.getS_no()});

        }
        db.close();
        return true;
    }


    ////////// CALCULATOR//////////

    public boolean insertCalculator() {
        // Same pattern as insertCalculatorChild, but fed from the values of
        // ETHashmapUtils.m_calculator in insertion order.
        SQLiteDatabase db1 = this.getWritableDatabase();
        ArrayList<ModelCalculator> data_1 = new ArrayList<ModelCalculator>();
        data_1.addAll(ETHashmapUtils.m_calculator.values());
        for (ModelCalculator b : data_1) {
            ContentValues values = new ContentValues();
            values.put(KEY_calc_ID, b.getID());
            values.put(KEY_calc_arraystring, b.getARRAY_STRING());

            db1.insert(TABLE_CALCULATOR, null, values);
            Log.d("inserted_calculator", String.valueOf(values));
        }
        db1.close();
        return true;
    }

    /**
     * Reads every calculator row into new ModelCalculator objects; an empty table gives an empty
     * list.
     */
    public ArrayList<ModelCalculator> getCalculator_Data() {
        String selectQuery_1 = "SELECT * FROM " + TABLE_CALCULATOR;

        ArrayList<ModelCalculator> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery_1, null);

        if (list.size() > 0) {
            list.clear();
        }
        if (cursor.moveToFirst()) {
            do {
                ModelCalculator modelCalculator = new ModelCalculator();
                modelCalculator.setID(cursor.getString(cursor.getColumnIndex(KEY_calc_ID)));
                modelCalculator.setARRAY_STRING(cursor.getString(cursor.getColumnIndex(KEY_calc_arraystring)));
                list.add(modelCalculator);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Matches rows by calc_id the same way UpdateCalculatorChild_Data matches by serial number, so
     * an ID with no existing row changes nothing.
     */
    public boolean UpdateCalculatorData(Context context, String whereClause) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ModelCalculator> datas_2 = new ArrayList<ModelCalculator>();
        datas_2.addAll(ETHashmapUtils.m_calculator.values());
        for (ModelCalculator b : datas_2) {
            ContentValues values = new ContentValues();
            values.put(KEY_calc_ID, b.getID());
            values.put(KEY_calc_arraystring, b.getARRAY_STRING());

            db.update(TABLE_CALCULATOR, values, DatabaseUtils.concatenateWhere(whereClause, KEY_calc_ID + " = ?"), new String[]{b.getID()});

        }
        db.close();
        return true;
    }


}
