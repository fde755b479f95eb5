/*
 * Maps Maneuver objects to and from the `Maneuver` SQLite table for DBFlow. It supplies the
 * schema, binds id, type and instruction into ContentValues or prepared statements, and reads them
 * back from a Cursor. The id-less binders do the field work, and the full binders put id in front
 * of them, so bind positions must keep the column order of the two INSERT strings. The id column
 * is both the auto-increment key and the only primary-key condition used by exists.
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

public final class Maneuver_Adapter extends ModelAdapter<Maneuver> {
  /**
   * Creates an instance of {@link com.raizlabs.android.dbflow.structure.ModelAdapter} for the
   * given {@link com.raizlabs.android.dbflow.config.DatabaseHolder}.
   */
  public Maneuver_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<Maneuver> getModelClass() {
    return Maneuver.class;
  }

  @Override
  public final String getTableName() {
    return "`Maneuver`";
  }

  /**
   * Writes the row id assigned by the database back into the model after an insert, narrowed with
   * longValue.
   */
  @Override
  public final void updateAutoIncrement(Maneuver model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Maneuver model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Binds only type and instruction and leaves id out, so the table assigns it. A null field is
   * stored as SQL NULL, so both columns are always present in the values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Maneuver model) {
    if (model.mType != null) {
      values.put("`type`", model.mType);
    } else {
      values.putNull("`type`");
    }

    if (model.mInstructions != null) {
      values.put("`instruction`", model.mInstructions);
    } else {
      values.putNull("`instruction`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Maneuver model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Parameter positions are offset by start: with start 0, type lands at 1 and instruction at 2,
   * matching getInsertStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Maneuver model, int start) {
    if (model.mType != null) {
      statement.bindString(start + 1, model.mType);
    } else {
      statement.bindNull(start + 1);
    }

    if (model.mInstructions != null) {
      statement.bindString(start + 2, model.mInstructions);
    } else {
      statement.bindNull(start + 2);
    }
  }

  /**
   * Puts id at position 1 and then calls the insert binder with start 1, so type goes to 2 and
   * instruction to 3, the column order of getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Maneuver model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Maneuver`(`type`,`instruction`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Maneuver`(`id`,`type`,`instruction`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Maneuver`(`id` INTEGER,`type` TEXT,`instruction` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * Each column is looked up by name. A missing column (index -1) or a SQL NULL resets the field
   * to 0 or null, so a reused model keeps no value from an earlier row.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Maneuver model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_mType = cursor.getColumnIndex("type");
    if(index_mType != -1 && !cursor.isNull(index_mType)) {
      model.mType = cursor.getString(index_mType);
    } else {
      model.mType = null;
    }
    int index_mInstructions = cursor.getColumnIndex("instruction");
    if(index_mInstructions != -1 && !cursor.isNull(index_mInstructions)) {
      model.mInstructions = cursor.getString(index_mInstructions);
    } else {
      model.mInstructions = null;
    }
  }

  /**
   * An id of 0 or less returns false without querying; otherwise it counts the rows whose id
   * matches.
   */
  @Override
  public final boolean exists(Maneuver model) {
    return model.id > 0 && new Select(Method.count()).from(Maneuver.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Maneuver model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Maneuver_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Maneuver_Table.getProperty(columnName);
  }

  @Override
  public final Maneuver newInstance() {
    return new Maneuver();
  }
}
