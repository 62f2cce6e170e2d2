/*
 * Keeps ContentBean items in one SQLite table whose columns are built by reflection from
 * ContentBean's fields when the database file is first created. The constructor collects those
 * fields once. onCreate turns them into columns, insert reads them from a bean into bound
 * arguments, and getList writes columns back onto fields matched by name. The single instance is
 * created lazily by getInstance. Row order comes from the AUTOINCREMENT _id, which insert renews
 * by deleting and re-adding.
 */
package com.lorbenix.wiki.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbenix.wiki.bean.ContentBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The local browsing history: one row per ContentBean, newest first, one row per contentid.
 * The columns are ContentBean's stored fields (neither static nor transient), under their
 * field names.
 */
public class DataBaseUtil {

    private static final String DB_NAME = "wiki_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";
    private static final String KEY = "contentid";

    private static DataBaseUtil instance;
    private final SQLiteOpenHelper helper;
    private final List<Field> fields = new ArrayList<>();

    private DataBaseUtil(Context context) {
        // getDeclaredFields gives no fixed order, which does no harm: insert names every column,
        // and getList matches columns by name.
        for (Field field : ContentBean.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            // For ContentBean this drops the static CREATOR and the transient checkable and check,
            // leaving the eleven data fields.
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                // The fields are private, so reflection needs access turned on.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT gives each new row an id larger than any used before, even after
                // deletions, and getList's ordering depends on that.
                StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields) {
                    Class<?> type = field.getType();
                    // int, long and boolean become INTEGER and every other type becomes TEXT;
                    // getList reads with the same split, so a new field type needs handling in
                    // both places.
                    boolean integer = type == int.class || type == long.class || type == boolean.class;
                    sql.append(", \"").append(field.getName()).append(integer ? "\" INTEGER" : "\" TEXT");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DataBaseUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no Activity.
            instance = new DataBaseUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the bean as the newest row, replacing an older row of the same contentid.
     */
    public void insert(ContentBean bean) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        try {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // Names are double-quoted to serve as SQL identifiers; with two fields this builds
                // "contentid", "title" and ?, ?.
                columns.append(i == 0 ? "\"" : ", \"").append(field.getName()).append("\"");
                marks.append(i == 0 ? "?" : ", ?");
                Object value = field.get(bean);
                // Booleans are bound as 1 or 0, which getList reads back with != 0.
                args[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            // Delete and insert share one transaction, so a failed insert rolls back the delete
            // and the old row stays.
            db.beginTransaction();
            try {
                // IS also matches NULL, so a bean without a contentid replaces an earlier one
                // without it. Re-inserting gives a fresh, larger _id: with A at _id 1 and B at 2,
                // inserting A again puts A at 3, so A is listed first.
                db.execSQL("DELETE FROM " + TABLE + " WHERE \"" + KEY + "\" IS ?", new Object[]{key(bean)});
                db.execSQL("INSERT INTO " + TABLE + " (" + columns + ") VALUES (" + marks + ")", args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every row, newest first, each as a new instance of clazz with the columns set on its
     * fields of the same names.
     */
    public <T> ArrayList<T> getList(Class<T> clazz) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        ArrayList<T> list = new ArrayList<>();
        // ORDER BY _id DESC lists the most recently inserted row first.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY _id DESC", null);
        try {
            while (cursor.moveToNext()) {
                T item = clazz.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    // NULL columns are skipped, leaving the field at its default of null, 0 or
                    // false; _id has no matching field.
                    if ("_id".equals(name) || cursor.isNull(i)) {
                        continue;
                    }
                    // Every other column must be a declared field of clazz, or
                    // NoSuchFieldException reaches the caller.
                    Field field = clazz.getDeclaredField(name);
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(item, cursor.getInt(i));
                    } else if (type == long.class) {
                        field.setLong(item, cursor.getLong(i));
                    } else if (type == boolean.class) {
                        field.setBoolean(item, cursor.getInt(i) != 0);
                    } else {
                        field.set(item, cursor.getString(i));
                    }
                }
                list.add(item);
            }
        } finally {
            // The cursor is closed even when reflection throws partway through a row.
            cursor.close();
        }
        return list;
    }

    public void deleteList(ArrayList<ContentBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            for (ContentBean bean : list) {
                // Each delete runs as its own statement; an empty list deletes nothing.
                db.execSQL("DELETE FROM " + TABLE + " WHERE \"" + KEY + "\" IS ?", new Object[]{key(bean)});
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads contentid by the same reflective route as the columns, so the key equals the stored
     * column value.
     */
    private static Object key(ContentBean bean) throws NoSuchFieldException, IllegalAccessException {
        Field field = ContentBean.class.getDeclaredField(KEY);
        field.setAccessible(true);
        return field.get(bean);
    }
}
