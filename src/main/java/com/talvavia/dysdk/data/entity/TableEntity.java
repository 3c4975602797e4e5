/*
 * Base for the entity classes, mapping annotated fields to a SQLite table by reflection.
 * getColumnFields is the shared source for every other step: it picks the fields that carry a
 * Column annotation with a non-blank name and type. buildCreateTableSql, getColumnNames,
 * toContentValues and fillFromCursor each walk that same list, so column order and membership
 * match across schema, writes and reads. Subclasses add a primary key through primaryKeyClause and
 * their own JSON form through toJson and parseFromJson.
 */
package com.talvavia.dysdk.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvavia.dysdk.data.annotation.Column;
import com.talvavia.dysdk.data.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TableEntity {

    protected String trimOrEmpty(String src) {
        return src == null ? "" : src.trim();
    }

    /**
     * Reads the Table annotation on the runtime class, so a subclass without one yields "".
     */
    public String getTableName() {
        Table tableNameAnno = this.getClass().getAnnotation(Table.class);

        if (tableNameAnno == null) {
            return "";
        }

        return tableNameAnno.name() != null ? tableNameAnno.name().trim() : "";
    }

    public List<String> getColumnNames() {
        List<String> names = new ArrayList<>();

        List<Field> columns = getColumnFields();

        if (columns.size() == 0) {
            return names;
        }

        for (Field column : columns) {
            Column fieldAnno = column.getAnnotation(Column.class);
            names.add(fieldAnno.name());
        }

        return names;
    }

    // 当前类及其直接父类中声明的列字段
    public List<Field> getColumnFields() {
        // Fields declared two or more levels up are not included; for the entities here the parent
        // is TableEntity, which declares none.
        List<Field> columns = new ArrayList<>();

        Field[] fields = this.getClass().getDeclaredFields();

        columns.addAll(filterColumns(fields));

        Class parent = this.getClass().getSuperclass();

        if (parent != null) {
            fields = parent.getDeclaredFields();
            columns.addAll(filterColumns(fields));
        }

        return columns;
    }

    // 仅保留带有列注解且列名、列类型均非空的字段
    private List<Field> filterColumns(Field[] fields) {
        List<Field> columns = new ArrayList<>();

        if (fields == null || fields.length == 0) {
            return columns;
        }

        for (Field field : fields) {
            // Made accessible before filtering so the private entity fields can later be read and
            // written with get and set.
            field.setAccessible(true);

            Column fieldAnno = field.getAnnotation(Column.class);

            if (fieldAnno != null
                    && fieldAnno.name() != null && !fieldAnno.name().trim().isEmpty()
                    && fieldAnno.type() != null && !fieldAnno.type().trim().isEmpty()) {
                columns.add(field);
            }
        }

        return columns;
    }

    public String buildCreateTableSql() {

        List<Field> columns = getColumnFields();

        if (columns.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ");
        // With no primaryKeyClause the last comma is removed; with one, the clause follows that
        // comma, e.g. columns a and b with key a give "CREATE TABLE IF NOT EXISTS t (a X,b Y,
        // primary key (a));".
        builder.append(getTableName() + " (");

        for (Field field : columns) {
            Column fieldAnno = field.getAnnotation(Column.class);
            String type = fieldAnno.type();
            builder.append(fieldAnno.name() + " " + type + ",");
        }

        if (primaryKeyClause().trim().isEmpty()) {
            // 没有主键子句时去掉最后一列后面的逗号
            builder.deleteCharAt(builder.length() - 1);
        } else {
            builder.append(primaryKeyClause());
        }

        builder.append(");");

        return builder.toString();
    }

    protected String primaryKeyClause() {
        return "";
    }

    /**
     * Returns null, not an empty set of values, when the class has no column fields.
     */
    public ContentValues toContentValues() {
        List<Field> columns = getColumnFields();

        if (columns.size() == 0) {
            return null;
        }

        ContentValues values = new ContentValues();

        for (Field col : columns) {
            Column fieldAnno = col.getAnnotation(Column.class);

            // Each field has its own try, so a failure such as unboxing a null Integer drops only
            // that column and the rest are still written; types not listed are skipped.
            try {
                String columnName = fieldAnno.name();

                Class<?> type = col.getType();
                Object value = col.get(this);

                // Booleans go in as 1 or 0, matching the BOOLEAN DEFAULT 0 columns and the != 0
                // test in fillFromCursor.
                if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    values.put(columnName, (boolean) value ? 1 : 0);
                } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                    values.put(columnName, (byte) value);
                } else if (type.equals(byte[].class)) {
                    values.put(columnName, (byte[]) value);
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    values.put(columnName, (double) value);
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    values.put(columnName, (float) value);
                } else if (type.equals(Integer.class) || type.equals(int.class)) {
                    values.put(columnName, (int) value);
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    values.put(columnName, (long) value);
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    values.put(columnName, (short) value);
                } else if (type.equals(String.class)) {
                    values.put(columnName, (String) value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    // 用游标当前行的数据填充列字段，找到任一列即返回 true
    public boolean fillFromCursor(Cursor cursor) {

        // Reads only the row the cursor is already on; the caller must move it there first.
        if (cursor == null) return false;

        List<Field> columns = getColumnFields();

        boolean valid = false;

        for (Field col : columns) {
            Column fieldAnno = col.getAnnotation(Column.class);
            String columnName = fieldAnno.name();

            int index = cursor.getColumnIndex(columnName);

            // Columns absent from the cursor leave their fields at their current values, so a
            // partial projection fills only the fields it names.
            if (index > -1) {
                valid = true;

                Class type = col.getType();

                // Fields are set directly, bypassing any subclass setter, so derived state such as
                // AccountEntity's plain password is not updated here.
                try {
                    if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                        col.set(this, cursor.getInt(index) != 0);
                    } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                        col.set(this, (byte) cursor.getInt(index));
                    } else if (type.equals(byte[].class)) {
                        col.set(this, cursor.getBlob(index));
                    } else if (type.equals(Double.class) || type.equals(double.class)) {
                        col.set(this, cursor.getDouble(index));
                    } else if (type.equals(Float.class) || type.equals(float.class)) {
                        col.set(this, cursor.getFloat(index));
                    } else if (type.equals(Integer.class) || type.equals(int.class)) {
                        col.set(this, cursor.getInt(index));
                    } else if (type.equals(Long.class) || type.equals(long.class)) {
                        col.set(this, cursor.getLong(index));
                    } else if (type.equals(Short.class) || type.equals(short.class)) {
                        col.set(this, cursor.getShort(index));
                    } else if (type.equals(String.class)) {
                        col.set(this, cursor.getString(index));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return valid;
    }

    /**
     * Default for subclasses that have no JSON form: an empty object here, and a null result from
     * parseFromJson.
     */
    public String toJson() {
        return "{}";
    }

    public Object parseFromJson(String json) {
        return null;
    }
}
