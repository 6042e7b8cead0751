/*
 * Stand-in for afinal's FinalDb: a small working store over the platform SQLite; written here because no served
 * package exists.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按实体类存取数据的小型数据库：一个类一张表（表名取类名，"." 换成 "_"），
 * 列取类及其父类里声明的非静态简单字段（String、整数、布尔、小数）。
 * 主键是名为 _id 或 id 的字段（先找 _id）：int/long 类型自增，其他类型为 TEXT 主键。
 * 表在第一次用到时建立；where 条件原样交给 SQLite（可带 ? 参数），null 或空串表示全部行。
 */
public class FinalDb {

    /** 每个数据库文件一个实例 */
    private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
    /** 类的表结构，读一次反射后留着用 */
    private static final Map<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    /** 本库里已确认存在的表 */
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context) {
        return create(context, "afinal.db");
    }

    /**
     * @param dbName 数据库文件名，放在应用自己的 databases 目录
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        String key = file.getAbsolutePath();
        FinalDb dao = daoMap.get(key);
        if (dao == null || !dao.db.isOpen()) {
            file.getParentFile().mkdirs();
            dao = new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null));
            daoMap.put(key, dao);
        }
        return dao;
    }

    /**
     * 保存一个实体。自增主键不写入，值为 null 的字段不写入。
     */
    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field field : table.allFields()) {
            if (field == table.key && table.autoKey) {
                continue;
            }
            Object value = getValue(field, entity);
            if (value == null) {
                continue;
            }
            if (args.size() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(field.getName()));
            marks.append('?');
            args.add(value);
        }
        if (args.isEmpty()) {
            db.execSQL("INSERT INTO " + quote(table.name) + " DEFAULT VALUES");
        } else {
            db.execSQL("INSERT INTO " + quote(table.name) + " (" + names + ") VALUES (" + marks + ")", args.toArray());
        }
    }

    /**
     * 按条件更新：写入实体里所有非主键、非 null 的字段。
     */
    public void update(Object entity, String strWhere) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field field : table.columns) {
            Object value = getValue(field, entity);
            if (value == null) {
                continue;
            }
            if (args.size() > 0) {
                sets.append(',');
            }
            sets.append(quote(field.getName())).append("=?");
            args.add(value);
        }
        if (args.isEmpty()) {
            return;
        }
        db.execSQL("UPDATE " + quote(table.name) + " SET " + sets + where(strWhere), args.toArray());
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /**
     * 按条件查出所有行，按存入的先后排序，返回 ArrayList。条件里的 ? 依次取 whereArgs。
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String... whereArgs) {
        TableInfo table = checkTable(clazz);
        ArrayList<T> list = new ArrayList<T>();
        // The ? arguments and the ORDER BY rowid are this stub's own additions. afinal's
        // findAllByWhere and deleteByWhere take only the where string.
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.name) + where(strWhere) + " ORDER BY rowid", whereArgs);
        try {
            while (cursor.moveToNext()) {
                list.add(toEntity(clazz, table, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String strWhere, String... whereArgs) {
        TableInfo table = checkTable(clazz);
        db.execSQL("DELETE FROM " + quote(table.name) + where(strWhere), whereArgs);
    }

    private static String where(String strWhere) {
        return TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** 取类的表结构，表还没建就建上 */
    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = tableInfo(clazz);
        synchronized (checkedTables) {
            if (!checkedTables.contains(table.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
                boolean first = true;
                if (table.key != null) {
                    sql.append(quote(table.key.getName()))
                            .append(table.autoKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
                    first = false;
                }
                for (Field field : table.columns) {
                    if (!first) {
                        sql.append(", ");
                    }
                    sql.append(quote(field.getName())).append(' ').append(columnType(field.getType()));
                    first = false;
                }
                sql.append(')');
                db.execSQL(sql.toString());
                checkedTables.add(table.name);
            }
        }
        return table;
    }

    private static TableInfo tableInfo(Class<?> clazz) {
        synchronized (tableMap) {
            TableInfo table = tableMap.get(clazz);
            if (table == null) {
                table = new TableInfo();
                table.name = clazz.getName().replace('.', '_');
                List<Field> fields = new ArrayList<Field>();
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        // Fields are chosen only by their type and name here, and no annotations
                        // are read. afinal also honours @Id, @Table and @Transient and stores Date
                        // and char fields, which this stub skips.
                        if (Modifier.isStatic(mod) || field.isSynthetic() || columnType(field.getType()) == null) {
                            continue;
                        }
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
                // 主键先找 _id，再找 id
                for (Field field : fields) {
                    if ("_id".equals(field.getName())) {
                        table.key = field;
                    }
                }
                if (table.key == null) {
                    for (Field field : fields) {
                        if ("id".equals(field.getName())) {
                            table.key = field;
                        }
                    }
                }
                // A class with neither _id nor id still gets a table here, with no primary key,
                // while afinal throws a DbException for such a class.
                if (table.key != null) {
                    Class<?> type = table.key.getType();
                    table.autoKey = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                    fields.remove(table.key);
                }
                table.columns = fields;
                tableMap.put(clazz, table);
            }
            return table;
        }
    }

    /** 字段类型对应的列类型；不能存的类型（List、Map、其他对象）返回 null */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object getValue(Field field, Object entity) {
        try {
            Object value = field.get(entity);
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1 : 0;
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** 用无参构造建一个新实例，把这一行的值按字段类型填进去 */
    private static <T> T toEntity(Class<T> clazz, TableInfo table, Cursor cursor) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : table.allFields()) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + clazz.getName() + " from the database", e);
        }
    }

    /** 一个实体类对应的表 */
    private static class TableInfo {
        String name;
        /** 主键字段，没有 _id/id 时为 null */
        Field key;
        boolean autoKey;
        /** 主键以外的列 */
        List<Field> columns;

        List<Field> allFields() {
            List<Field> all = new ArrayList<Field>(columns);
            if (key != null) {
                all.add(0, key);
            }
            return all;
        }
    }
}
