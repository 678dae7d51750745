/*
 * Maps plain objects to SQLite rows by reflection. getFields picks the columns, and openTable runs
 * CREATE TABLE IF NOT EXISTS before each query, insert or delete. toValues turns an object into
 * ContentValues, and readField writes a cursor column back into a field. One manager is shared per
 * context and database name. The helper's onCreate does nothing, while onUpgrade lends its open
 * database to the listener through upgradingDb. SQL and reflection failures reach callers as
 * DBException.
 */
package com.braneren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.braneren.annotation.Column;
import com.braneren.annotation.Ignore;
import com.braneren.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores objects in SQLite: one table a class, named by @Table (else the class's simple name), one
 * column a declared field, named by @Column's name when given. Static and @Ignore fields are left
 * out. A table is created the first time its class is used. Field types: String, the primitives
 * and their wrappers.
 */
public class DBManager {

    /**
     * The shared instance; it is replaced, not reused, when a config names another context or
     * database.
     */
    private static DBManager instance;

    private final Config config;
    private final SQLiteOpenHelper helper;
    /** The database being upgraded, used by the methods while the upgrade listener runs. */
    private SQLiteDatabase upgradingDb;

    /**
     * Returns the manager for this config's context and database name, creating it when either
     * differs from the last one's.
     */
    public static synchronized DBManager getInstance(Config config) {
        // The context is compared by identity and the name by equals. Version and listener are not
        // compared, so a config that differs only in those gets the existing manager with its old
        // settings.
        if (instance == null || instance.config.getContext() != config.getContext()
                || !instance.config.getDbName().equals(config.getDbName())) {
            instance = new DBManager(config);
        }
        return instance;
    }

    /**
     * Nothing is opened here; the helper opens the file on the first getWritableDatabase call,
     * which is also when onUpgrade can run.
     */
    private DBManager(final Config config) {
        this.config = config;
        helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次使用时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener the version still rises, but tables keep their old columns. A
                // class that has gained a field then fails in queryList, where
                // getColumnIndexOrThrow cannot find the column.
                OnDbUpgradeListener listener = config.getDbUpgradeListener();
                if (listener == null) {
                    return;
                }
                // This is set before the listener runs so that openTable returns the database
                // being upgraded. Calling getWritableDatabase from inside onUpgrade would throw,
                // because the helper is already opening it.
                upgradingDb = db;
                try {
                    listener.onUpgrade(DBManager.this);
                } catch (DBException e) {
                    // The failure is rethrown unchecked so it escapes onUpgrade. The helper's
                    // upgrade transaction then ends without success, and the stored version stays
                    // at the old value.
                    throw new SQLiteException("upgrade failed", e);
                } finally {
                    // Cleared in finally so that later calls go back to getWritableDatabase even
                    // when the listener fails.
                    upgradingDb = null;
                }
            }
        };
    }

    /**
     * Loads every row of the class's table into new instances made with the no-argument
     * constructor, even a private one. An empty table gives an empty list. A non-static inner
     * class has no such constructor, because its constructor takes the outer instance, so it fails
     * as DBException.
     */
    public <T> List<T> queryList(Class<T> clazz) throws DBException {
        List<T> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openTable(clazz);
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = getFields(clazz);
            // This selects every column with no filter or ordering, so rows come back in whatever
            // order SQLite returns them.
            Cursor cursor = db.query(quote(getTableName(clazz)), null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T item = constructor.newInstance();
                    for (Field field : fields) {
                        // Fields are matched to columns by name, so column order does not matter.
                        // A field with no column throws IllegalArgumentException, which the catch
                        // turns into DBException.
                        readField(cursor, cursor.getColumnIndexOrThrow(getColumnName(field)), field, item);
                    }
                    list.add(item);
                }
            } finally {
                // Closed in finally so that a failing row does not leak the cursor.
                cursor.close();
            }
        } catch (SQLException | IllegalArgumentException | ReflectiveOperationException e) {
            throw new DBException(e);
        }
        return list;
    }

    /**
     * Updates the rows matching where (values as args); inserts the object when none matches.
     */
    public void insertOrUpdate(Object object, String where, String[] args) throws DBException {
        // where and args apply only to the update, and both the update and the insert write every
        // field. With a null where, update touches every row, so the insert happens only when the
        // table is empty.
        try {
            SQLiteDatabase db = openTable(object.getClass());
            String table = quote(getTableName(object.getClass()));
            ContentValues values = toValues(object);
            // update returns the number of changed rows. For example, with where "\"Id\" = ?" and
            // args {"5"}, a row with Id 5 is overwritten, and if none exists the object is
            // inserted.
            if (db.update(table, values, where, args) == 0) {
                // insertOrThrow raises SQLException on a constraint failure instead of returning
                // -1, so the failure surfaces as DBException.
                db.insertOrThrow(table, null, values);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DBException(e);
        }
    }

    /**
     * A null where removes every row. The table is created first if missing, so deleting through a
     * class that was never stored is not an error.
     */
    public void delete(Class<?> clazz, String where, String[] args) throws DBException {
        try {
            openTable(clazz).delete(quote(getTableName(clazz)), where, args);
        } catch (SQLException e) {
            throw new DBException(e);
        }
    }

    public void deleteAll(Class<?> clazz) throws DBException {
        delete(clazz, null, null);
    }

    /**
     * An existing table keeps its columns even when the class has changed, because the statement
     * only creates tables that are missing.
     */
    private SQLiteDatabase openTable(Class<?> clazz) throws DBException {
        // During an upgrade, every call must use the helper's open database; otherwise the helper
        // opens the writable database or reuses the one already open.
        SQLiteDatabase db = upgradingDb != null ? upgradingDb : helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(getTableName(clazz))).append(" (");
        List<Field> fields = getFields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            // Example: fields String name and int age give the statement CREATE TABLE IF NOT
            // EXISTS "T" ("name" TEXT, "age" INTEGER). An unsupported type throws from sqlType
            // before any SQL runs.
            sql.append(i > 0 ? ", " : "").append(quote(getColumnName(field))).append(' ').append(sqlType(field));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields returns only the class's own fields, not inherited ones, and in no
        // guaranteed order. For this reason columns are found by name rather than by position.
        for (Field field : clazz.getDeclaredFields()) {
            // Synthetic fields are skipped, such as the hidden reference an inner class keeps to
            // its outer instance.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            // This lets toValues and readField get and set private fields.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        // For example, a field price with @Column(name = "Price") maps to the column Price, and an
        // empty name falls back to price.
        return column != null && !column.name().isEmpty() ? column.name() : field.getName();
    }

    private static String quote(String name) {
        // Double quotes let a name that is an SQL keyword, such as a class named Order, be used as
        // a table or column name.
        return '"' + name + '"';
    }

    /**
     * Whole-number types and booleans map to INTEGER, float types to REAL and String to TEXT.
     * Anything else, such as char or Date, throws DBException.
     */
    private static String sqlType(Field field) throws DBException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        throw new DBException("unsupported field type: " + field);
    }

    /**
     * Keys are quoted as in the CREATE statement. For example, int age 30 becomes 30L, boolean
     * true becomes 1, float 1.5f becomes 1.5 and a null wrapper becomes NULL.
     */
    private static ContentValues toValues(Object object) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getFields(object.getClass())) {
            String key = quote(getColumnName(field));
            Object value = field.get(object);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                // Order matters here. Boolean is tested first because it is not a Number, and
                // Double and Float are excluded from this branch so that longValue does not cut
                // off their fractions. Strings reach the last branch.
                values.put(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    /**
     * Converts one cursor column into the field's type. A NULL column sets wrapper and String
     * fields to null, but leaves a primitive field at the value the constructor gave it, such as 0
     * for an int.
     */
    private static void readField(Cursor cursor, int index, Field field, Object item) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(item, null);
            }
        } else if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            // Cursor has no getByte, so the value is read as an int and cast; values written by
            // toValues from a byte always fit.
            field.set(item, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            // toValues stores booleans as 1 or 0, and any non-zero integer reads back as true.
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            // Float fields were stored widened to double and are narrowed back here.
            field.set(item, cursor.getFloat(index));
        }
    }
}
