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

/**
 * Persists only id and type. mCoordinates has no column and is never restored from a row.
 */
public final class LocationData_Adapter extends ModelAdapter<LocationData> {
  /**
   * Creates an Adapter for the specified table.
   *
   * @param holder
   */
  public LocationData_Adapter(DatabaseHolder holder) {
  }

  /**
   * @return The {@link Class} that this adapter uses.
   */
  @Override
  public final Class<LocationData> getModelClass() {
    return LocationData.class;
  }

  /**
   * @return The name of the table in the DB that this adapter corresponds to.
   */
  @Override
  public final String getTableName() {
    return "`LocationData`";
  }

  @Override
  public final void updateAutoIncrement(LocationData model, Number id) {
    // Writes the id assigned by an auto-increment insert back onto the model.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(LocationData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Binds a {@link LocationData} to a bundle of {@link ContentValues} for insertion into the DB.
   *
   * @param values The ContentValues to bind to.
   * @param model The model to extract data from.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LocationData model) {
    // A null type is written as SQL NULL.
    if (model.mType != null) {
      values.put("`type`", model.mType);
    } else {
      values.putNull("`type`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, LocationData model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Binds a {@link LocationData} to an existing {@link DatabaseStatement}.
   *
   * @param statement
   * @param model
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocationData model,
      int start) {
    if (model.mType != null) {
      statement.bindString(start + 1, model.mType);
    } else {
      statement.bindNull(start + 1);
    }
  }

  /**
   * Binds a {@link LocationData} to an existing {@link DatabaseStatement}.
   *
   * @param statement
   * @param model
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, LocationData model) {
    // id takes slot 1 and type slot 2, matching the two placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `LocationData`(`type`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LocationData`(`id`,`type`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table unchanged, so new columns added here will not appear
    // in databases that already exist.
    return "CREATE TABLE IF NOT EXISTS `LocationData`(`id` INTEGER,`type` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * Loads the columns of the current cursor row into a {@link LocationData}.
   *
   * @param cursor The cursor to read from.
   * @param model The model to load properties into.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, LocationData model) {
    // A missing column or SQL NULL resets the field to 0 or null, so a reused model keeps no stale
    // values.
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    final int indextype = cursor.getColumnIndex("type");
    if(indextype != -1 && !cursor.isNull(indextype)) {
      model.mType = cursor.getString(indextype);
    } else {
      model.mType = null;
    }
  }

  @Override
  public final boolean exists(LocationData model) {
    // An id of 0 or less is never looked up and counts as not yet saved.
    return model.id > 0 && new Select(Method.count()).from(LocationData.class).where(getPrimaryConditionClause(
        model)).count() > 0;
  }

  /**
   * The main condition clause.
   *
   * @param model The model
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(LocationData model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(LocationData_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Creates a new instance of the model.
   *
   * @return The new instance.
   */
  @Override
  public final LocationData newInstance() {
    return new LocationData();
  }

  /**
   * Looks up a column property by name.
   * @param fieldName Column name.
   */
  @Override
  public final BaseProperty getProperty(String fieldName) {
    return LocationData_Table.getProperty(fieldName);
  }
}
