/*
 * Maps Origin objects to and from the `Origin` SQLite table for DBFlow, storing id, address and
 * the cached mLat and mLng coordinates. mGeometry is not a column. The insert binders write
 * address, lat and lng, and the full binders put id in front of them, so statement positions and
 * the two INSERT strings must keep the same column order. exists and getPrimaryConditionClause
 * both key on id alone.
 */
package com.zenrara.kangoo.api.models.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class Origin_Adapter extends ModelAdapter<Origin> {
  /**
   * Creates an instance of {@link com.raizlabs.android.dbflow.structure.ModelAdapter} for the
   * given {@link com.raizlabs.android.dbflow.config.DatabaseHolder}.
   */
  public Origin_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<Origin> getModelClass() {
    return Origin.class;
  }

  @Override
  public final String getTableName() {
    return "`Origin`";
  }

  /**
   * Stores the row id assigned by the database after an insert.
   */
  @Override
  public final void updateAutoIncrement(Origin model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Origin model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * address becomes NULL when absent. lat and lng are primitives and are always written, so an
   * uncached point is stored as 0.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Origin model) {
    if (model.mAddress != null) {
      values.put("`address`", model.mAddress);
    } else {
      values.putNull("`address`");
    }

    values.put("`lat`", model.mLat);
    values.put("`lng`", model.mLng);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Origin model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * With start 0, address, lat and lng bind at 1, 2 and 3, matching getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Origin model, int start) {
    if (model.mAddress != null) {
      statement.bindString(start + 1, model.mAddress);
    } else {
      statement.bindNull(start + 1);
    }

    statement.bindDouble(start + 2, model.mLat);
    statement.bindDouble(start + 3, model.mLng);
  }

  /**
   * id takes position 1, and start 1 shifts the other fields to 2 through 4, the order of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Origin model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Origin`(`address`,`lat`,`lng`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Origin`(`id`,`address`,`lat`,`lng`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Origin`(`id` INTEGER,`address` TEXT,`lat` REAL,`lng` REAL, PRIMARY KEY(`id`));";
  }

  /**
   * A missing or NULL column resets the field to 0 or null. For lat and lng this 0 makes
   * Origin.getPoint treat the point as uncached.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Origin model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_mAddress = cursor.getColumnIndex("address");
    if(index_mAddress != -1 && !cursor.isNull(index_mAddress)) {
      model.mAddress = cursor.getString(index_mAddress);
    } else {
      model.mAddress = null;
    }
    int index_mLat = cursor.getColumnIndex("lat");
    if(index_mLat != -1 && !cursor.isNull(index_mLat)) {
      model.mLat = cursor.getDouble(index_mLat);
    } else {
      model.mLat = 0;
    }
    int index_mLng = cursor.getColumnIndex("lng");
    if(index_mLng != -1 && !cursor.isNull(index_mLng)) {
      model.mLng = cursor.getDouble(index_mLng);
    } else {
      model.mLng = 0;
    }
  }

  /**
   * Returns false for an id of 0 or below without touching the database; otherwise it counts the
   * rows with that id.
   */
  @Override
  public final boolean exists(Origin model) {
    return model.id > 0 && new Select(Method.count()).from(Origin.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Origin model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Origin_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Origin_Table.getProperty(columnName);
  }

  @Override
  public final Origin newInstance() {
    return new Origin();
  }
}
