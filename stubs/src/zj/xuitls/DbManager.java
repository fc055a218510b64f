// Stand-in for the few calls the ZJ SDK makes on xUtils' database (relocated as zj.xuitls): a small object mapper
// over Android SQLite. A class is the table of its simple name, its fields are the columns, field "id" the row id.
package zj.xuitls;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import zj.xuitls.common.util.KeyValue;
import zj.xuitls.db.sqlite.WhereBuilder;
import zj.xuitls.ex.DbException;

public class DbManager {
    private final SQLiteDatabase db;
    private final HashSet<Class<?>> tables = new HashSet<>();

    public DbManager(SQLiteDatabase db) {
        this.db = db;
    }

    private String table(Class<?> type) {
        if (tables.add(type)) {
            // Every non-static field becomes a column under its field name, String as TEXT and
            // everything else as NUMERIC. xUtils instead takes table and column names from its
            // @Table and @Column annotations and maps only annotated fields.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) {
                if (!f.getName().equals("id")) sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " NUMERIC");
            }
            db.execSQL(sql.append(")").toString());
        }
        return type.getSimpleName();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            f.setAccessible(true);
            if (!Modifier.isStatic(f.getModifiers())) out.add(f);
        }
        return out;
    }

    // the entity's columns (all, or only those named), and its row id under key "id"
    private static ContentValues values(Object entity, List<String> only) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (only == null || only.contains(f.getName()) || f.getName().equals("id")) values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<>(type);
    }

    public void save(Object entity) throws DbException {
        ContentValues values = values(entity, null);
        values.remove("id");
        try {
            Field id = entity.getClass().getDeclaredField("id");
            id.setAccessible(true);
            // The new row id is written back into the entity here. xUtils' save leaves the id
            // unset; its saveBindingId is the call that assigns it.
            id.setLong(entity, db.insert(table(entity.getClass()), null, values));
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, String... columns) throws DbException {
        ContentValues values = values(entity, columns.length == 0 ? null : Arrays.asList(columns));
        String id = values.getAsString("id");
        values.remove("id");
        db.update(table(entity.getClass()), values, "id = ?", new String[]{id});
    }

    public void update(Class<?> type, WhereBuilder where, KeyValue... keyValues) throws DbException {
        ContentValues values = new ContentValues();
        for (KeyValue kv : keyValues) values.put(kv.key, String.valueOf(kv.value));
        db.update(table(type), values, where.toString(), where.args());
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        db.delete(table(type), where.toString(), where.args());
    }

    public class Selector<T> {
        private final Class<T> type;
        private WhereBuilder where;
        private String order = "";

        Selector(Class<T> type) {
            this.type = type;
        }

        public Selector<T> where(WhereBuilder where) {
            this.where = where;
            return this;
        }

        public Selector<T> where(String column, String op, Object value) {
            return where(WhereBuilder.b(column, op, value));
        }

        public Selector<T> and(String column, String op, Object value) {
            where.and(column, op, value);
            return this;
        }

        public Selector<T> orderBy(String column) {
            return orderBy(column, false);
        }

        public Selector<T> orderBy(String column, boolean desc) {
            order = " ORDER BY " + column + (desc ? " DESC" : "");
            return this;
        }

        public T findFirst() throws DbException {
            List<T> rows = find(" LIMIT 1");
            return rows.isEmpty() ? null : rows.get(0);
        }

        public List<T> findAll() throws DbException {
            return find("");
        }

        private List<T> find(String limit) throws DbException {
            List<T> rows = new ArrayList<>();
            String sql = "SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where) + order + limit;
            try (Cursor c = db.rawQuery(sql, where == null ? null : where.args())) {
                while (c.moveToNext()) {
                    T row = type.getDeclaredConstructor().newInstance();
                    for (Field f : fields(type)) {
                        int i = c.getColumnIndexOrThrow(f.getName());
                        Class<?> t = f.getType();
                        // Only long and double fields are read as numbers here, and every other
                        // field is set from the column's string. xUtils converts each supported
                        // field type through its column converters.
                        if (t == long.class) f.setLong(row, c.getLong(i));
                        else if (t == double.class) f.setDouble(row, c.getDouble(i));
                        else f.set(row, c.getString(i));
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
            return rows;
        }
    }
}
