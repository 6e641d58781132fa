// Stand-in for afinal's FinalDb: keeps beans in an SQLite database, one table per bean class named
// after it, a column per field (String, int, long, double, boolean); a numeric "id" field is the
// auto-increment key.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    // One FinalDb per database file, as the callers create it on every call.
    private static final Map<String, FinalDb> opened = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb finalDb = opened.get(path);
        if (finalDb == null) {
            finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            opened.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object bean) {
        db.insert(table(bean.getClass()), null, values(bean));
    }

    /** Writes the bean's non-null fields (not its id) into the rows that match where. */
    public void update(Object bean, String where) {
        db.update(table(bean.getClass()), values(bean), where, null);
    }

    public void deleteById(Class<?> clazz, Object id) {
        db.delete(table(clazz), "id=?", new String[]{String.valueOf(id)});
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> beans = new ArrayList<>();
        Cursor cursor = db.query(table(clazz), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int i = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (cursor.isNull(i)) {
                        continue;
                    } else if (type == String.class) {
                        field.set(bean, cursor.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(bean, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        field.set(bean, cursor.getLong(i));
                    } else if (type == double.class || type == Double.class) {
                        field.set(bean, cursor.getDouble(i));
                    } else {
                        field.set(bean, cursor.getInt(i) != 0);
                    }
                }
                beans.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return beans;
    }

    private String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            for (Field field : columns(clazz)) {
                sql.append(field.getName()).append(isAutoId(field) ? " INTEGER PRIMARY KEY AUTOINCREMENT, " : ", ");
            }
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                if (value == null || isAutoId(field)) {
                    continue;
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Only String, int, long, double and boolean fields and their wrappers become columns; float,
     * short, char or Date fields are not stored, though afinal keeps them.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> columns = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                    && (type == String.class || type == int.class || type == Integer.class
                    || type == long.class || type == Long.class || type == double.class || type == Double.class
                    || type == boolean.class || type == Boolean.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static boolean isAutoId(Field field) {
        Class<?> type = field.getType();
        return field.getName().equals("id")
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }
}
