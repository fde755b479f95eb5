// Stand-in for the DBFlow runtime (not served): the column values of a referenced row, kept by
// unquoted column name instead of the model itself.
package com.raizlabs.android.dbflow.structure.container;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ForeignKeyContainer<T> {

    private final Map<String, Object> mData = new HashMap<>();

    /**
     * @param table the referenced model class; only the values are kept.
     */
    public ForeignKeyContainer(Class<T> table) {
    }

    public void put(String columnName, Object value) {
        mData.put(columnName, value);
    }

    /**
     * @return the column's value, or 0 when it is absent, NULL or not a number.
     */
    public long getLngValue(String columnName) {
        Object value = mData.get(columnName);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Copies every column of the cursor's current row.
     */
    public void loadFromCursor(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                default:
                    value = null;
            }
            mData.put(cursor.getColumnName(i), value);
        }
    }
}
