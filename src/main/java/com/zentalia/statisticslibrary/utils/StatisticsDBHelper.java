/*
 * Turns bean objects into rows and back for two tables, through the DBHelper's writable database.
 * local_event holds reports, which are selected by report_type and deleted by report_date.
 * connect_model holds the setup steps of both kinds, told apart by its kind column so that each
 * kind can be read and cleared on its own. Every query returns rows in id order, and
 * StatisticCloseDB closes the database through dbHelper.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.LocalEventData;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the library's tables; setup steps are kept apart by kind ("ble" or "direct"). */
public class StatisticsDBHelper {
    private static final String BLE = "ble";
    private static final String DIRECT = "direct";

    /**
     * Supplies the database on every call and is the only thing StatisticCloseDB closes.
     */
    private final DBHelper dbHelper;

    public StatisticsDBHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Asked for on each call rather than kept, so no method holds a database reference from one
     * call to the next.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    public void addLocalEventData(LocalEventData data) {
        ContentValues values = new ContentValues();
        values.put("report_date", data.getReport_date());
        values.put("report_type", data.getReport_type());
        values.put("report_content", data.getReport_content());
        db().insert("local_event", null, values);
    }

    /**
     * Maps each matching row into a new LocalEventData by column position 0 to 2. A type with no
     * rows gives an empty list, and try-with-resources closes the cursor even if mapping throws.
     */
    public List<LocalEventData> queryAllLocalEventData(String type) {
        List<LocalEventData> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT report_date, report_type, report_content FROM local_event"
                + " WHERE report_type = ? ORDER BY id", new String[]{type})) {
            while (c.moveToNext()) {
                LocalEventData data = new LocalEventData();
                data.setReport_date(c.getString(0));
                data.setReport_type(c.getString(1));
                data.setReport_content(c.getString(2));
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Matches on report_date alone, across every report_type, so all events stamped with the same
     * date string are deleted together.
     */
    public void removeLocalEventData(String date) {
        db().delete("local_event", "report_date = ?", new String[]{date});
    }

    /**
     * Shared insert for both kinds; kind is what later routes the row to queryAllModelData or to
     * queryAllDirectModelData.
     */
    private void addModel(String kind, String level, String module, String payload) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("level", level);
        values.put("module", module);
        values.put("payload", payload);
        db().insert("connect_model", null, values);
    }

    /**
     * The caller must close the returned cursor, and the readers here do so with
     * try-with-resources. The column order level, module, payload matches their getString(0..2)
     * calls.
     */
    private Cursor queryModels(String kind) {
        return db().rawQuery("SELECT level, module, payload FROM connect_model WHERE kind = ? ORDER BY id",
                new String[]{kind});
    }

    public void addUploadModel(BLEConnectModel model) {
        addModel(BLE, model.getLevel(), model.getModule(), model.getPayload());
    }

    public List<BLEConnectModel> queryAllModelData() {
        List<BLEConnectModel> list = new ArrayList<>();
        try (Cursor c = queryModels(BLE)) {
            while (c.moveToNext()) {
                BLEConnectModel model = new BLEConnectModel();
                model.setLevel(c.getString(0));
                model.setModule(c.getString(1));
                model.setPayload(c.getString(2));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Reads the same ble rows in the same order as queryAllModelData, but only the level column.
     */
    public List<String> queryAllModelLevel() {
        List<String> list = new ArrayList<>();
        try (Cursor c = queryModels(BLE)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /**
     * Removes only ble rows; direct rows and their order stay.
     */
    public void removeUploadModel() {
        db().delete("connect_model", "kind = ?", new String[]{BLE});
    }

    public void addDirectModel(ActionMoudleBean model) {
        addModel(DIRECT, model.getLevel(), model.getModule(), model.getPayload());
    }

    public List<ActionMoudleBean> queryAllDirectModelData() {
        List<ActionMoudleBean> list = new ArrayList<>();
        try (Cursor c = queryModels(DIRECT)) {
            while (c.moveToNext()) {
                ActionMoudleBean model = new ActionMoudleBean();
                model.setLevel(c.getString(0));
                model.setModule(c.getString(1));
                model.setPayload(c.getString(2));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Removes only direct rows; ble rows stay.
     */
    public void removeDirectModel() {
        db().delete("connect_model", "kind = ?", new String[]{DIRECT});
    }

    /** The module of the last cached step of either setup, "" when none. */
    public String queryLastModule() {
        // The highest id wins whatever the kind, so a direct step added after ble steps is the one
        // reported.
        try (Cursor c = db().rawQuery("SELECT module FROM connect_model ORDER BY id DESC LIMIT 1", null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Later calls go back to dbHelper through db() for a database.
     */
    public void StatisticCloseDB() {
        dbHelper.close();
    }
}
