// Stand-in for xUtils' WhereBuilder (relocated as zj.xuitls): an SQL condition of "column op value" terms joined by
// AND, with its arguments; a collection value (for "in" / "not in") becomes a list of arguments.
package zj.xuitls.db.sqlite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        sql.append(column).append(' ').append(op).append(' ');
        if (value instanceof Collection) {
            Collection<?> values = (Collection<?>) value;
            sql.append('(').append(TextUtils.join(",", Collections.nCopies(values.size(), "?"))).append(')');
            for (Object v : values) args.add(String.valueOf(v));
        } else {
            sql.append('?');
            args.add(String.valueOf(value));
        }
        return this;
    }

    public String[] args() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
