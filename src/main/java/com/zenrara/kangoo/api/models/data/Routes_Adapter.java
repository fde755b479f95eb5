/*
 * Maps Routes objects to and from the `Routes` SQLite table for DBFlow, persisting only id,
 * distance and summary. Geometry, steps and duration are not columns, and loading a row leaves
 * them untouched. The insert binders write distance and then summary, and the full binders put id
 * in front of them, so bind positions must match the column order in both INSERT strings. Row
 * identity rests on id alone in exists and in the primary condition.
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

public final class Routes_Adapter extends ModelAdapter<Routes> {
  /**
   * Creates an instance of {@link com.raizlabs.android.dbflow.structure.ModelAdapter} for the
   * given {@link com.raizlabs.android.dbflow.config.DatabaseHolder}.
   */
  public Routes_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<Routes> getModelClass() {
    return Routes.class;
  }

  @Override
  public final String getTableName() {
    return "`Routes`";
  }

  /**
   * Stores the id assigned by the database after an insert.
   */
  @Override
  public final void updateAutoIncrement(Routes model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Routes model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * distance is a primitive int and is always written; summary falls back to NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Routes model) {
    values.put("`distance`", model.mDistance);

    if (model.mSummary != null) {
      values.put("`summary`", model.mSummary);
    } else {
      values.putNull("`summary`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Routes model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * With start 0, distance binds at 1 and summary at 2, as in getInsertStatementQuery. The int
   * distance is widened to long for bindLong.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Routes model, int start) {
    statement.bindLong(start + 1, model.mDistance);

    if (model.mSummary != null) {
      statement.bindString(start + 2, model.mSummary);
    } else {
      statement.bindNull(start + 2);
    }
  }

  /**
   * id at 1 and start 1 put distance at 2 and summary at 3, the order of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Routes model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Routes`(`distance`,`summary`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Routes`(`id`,`distance`,`summary`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Routes`(`id` INTEGER,`distance` INTEGER,`summary` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * A missing or NULL column resets id and distance to 0 and summary to null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Routes model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_mDistance = cursor.getColumnIndex("distance");
    if(index_mDistance != -1 && !cursor.isNull(index_mDistance)) {
      model.mDistance = cursor.getInt(index_mDistance);
    } else {
      model.mDistance = 0;
    }
    int index_mSummary = cursor.getColumnIndex("summary");
    if(index_mSummary != -1 && !cursor.isNull(index_mSummary)) {
      model.mSummary = cursor.getString(index_mSummary);
    } else {
      model.mSummary = null;
    }
  }

  /**
   * An id of 0 or less returns false with no query; a positive id is counted against the table.
   */
  @Override
  public final boolean exists(Routes model) {
    return model.id > 0 && new Select(Method.count()).from(Routes.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Routes model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Routes_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Routes_Table.getProperty(columnName);
  }

  @Override
  public final Routes newInstance() {
    return new Routes();
  }
}
