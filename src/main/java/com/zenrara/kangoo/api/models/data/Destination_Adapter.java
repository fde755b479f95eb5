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
 * Maps Destination to its table. The column order in both INSERT strings must match the bind
 * indexes used below.
 */
public final class Destination_Adapter extends ModelAdapter<Destination> {
  /**
   * Creates an Adapter for the specified table.
   *
   * @param holder
   */
  public Destination_Adapter(DatabaseHolder holder) {
  }

  /**
   * @return The {@link Class} that this adapter uses.
   */
  @Override
  public final Class<Destination> getModelClass() {
    return Destination.class;
  }

  /**
   * @return The name of the table in the DB that this adapter corresponds to.
   */
  @Override
  public final String getTableName() {
    return "`Destination`";
  }

  @Override
  public final void updateAutoIncrement(Destination model, Number id) {
    // Writes the id assigned by an auto-increment insert back onto the model.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Destination model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Binds a {@link Destination} to a bundle of {@link ContentValues} for insertion into the DB.
   *
   * @param values The ContentValues to bind to.
   * @param model The model to extract data from.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Destination model) {
    // Null strings become SQL NULL. lat and lng are primitives and are always written, 0 included.
    // mGeometry has no column.
    if (model.mName != null) {
      values.put("`name`", model.mName);
    } else {
      values.putNull("`name`");
    }
    if (model.mAddress != null) {
      values.put("`address`", model.mAddress);
    } else {
      values.putNull("`address`");
    }
    if (model.mAddressOne != null) {
      values.put("`address_one`", model.mAddressOne);
    } else {
      values.putNull("`address_one`");
    }
    if (model.mAddressTwo != null) {
      values.put("`address_two`", model.mAddressTwo);
    } else {
      values.putNull("`address_two`");
    }
    if (model.mPhone != null) {
      values.put("`phone`", model.mPhone);
    } else {
      values.putNull("`phone`");
    }
    values.put("`lat`", model.mLat);
    values.put("`lng`", model.mLng);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Destination model) {
    // For full-row writes, id is added ahead of the other columns. The insert path leaves it out
    // so that the database assigns one.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Binds a {@link Destination} to an existing {@link DatabaseStatement}.
   *
   * @param statement
   * @param model
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Destination model,
      int start) {
    // Slots are start+1 to start+7, in the column order of the queries. With start 0 these fill
    // the seven placeholders of getInsertStatementQuery.
    if (model.mName != null) {
      statement.bindString(start + 1, model.mName);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.mAddress != null) {
      statement.bindString(start + 2, model.mAddress);
    } else {
      statement.bindNull(start + 2);
    }
    if (model.mAddressOne != null) {
      statement.bindString(start + 3, model.mAddressOne);
    } else {
      statement.bindNull(start + 3);
    }
    if (model.mAddressTwo != null) {
      statement.bindString(start + 4, model.mAddressTwo);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.mPhone != null) {
      statement.bindString(start + 5, model.mPhone);
    } else {
      statement.bindNull(start + 5);
    }
    statement.bindDouble(start + 6, model.mLat);
    statement.bindDouble(start + 7, model.mLng);
  }

  /**
   * Binds a {@link Destination} to an existing {@link DatabaseStatement}.
   *
   * @param statement
   * @param model
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Destination model) {
    // id takes slot 1, so start 1 shifts the other columns to slots 2 to 8, matching
    // getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Destination`(`name`,`address`,`address_one`,`address_two`,`phone`,`lat`,`lng`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Destination`(`id`,`name`,`address`,`address_one`,`address_two`,`phone`,`lat`,`lng`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so column changes made here do not reach
    // databases that already exist.
    return "CREATE TABLE IF NOT EXISTS `Destination`(`id` INTEGER,`name` TEXT,`address` TEXT,`address_one` TEXT,`address_two` TEXT,`phone` TEXT,`lat` REAL,`lng` REAL, PRIMARY KEY(`id`));";
  }

  /**
   * Loads the columns of the current cursor row into a {@link Destination}.
   *
   * @param cursor The cursor to read from.
   * @param model The model to load properties into.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Destination model) {
    // A missing column (index -1) or SQL NULL resets the field to null or 0, so a reused model
    // keeps no stale values.
    final int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0;
    }
    final int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.mName = cursor.getString(indexname);
    } else {
      model.mName = null;
    }
    final int indexaddress = cursor.getColumnIndex("address");
    if(indexaddress != -1 && !cursor.isNull(indexaddress)) {
      model.mAddress = cursor.getString(indexaddress);
    } else {
      model.mAddress = null;
    }
    final int indexaddress_one = cursor.getColumnIndex("address_one");
    if(indexaddress_one != -1 && !cursor.isNull(indexaddress_one)) {
      model.mAddressOne = cursor.getString(indexaddress_one);
    } else {
      model.mAddressOne = null;
    }
    final int indexaddress_two = cursor.getColumnIndex("address_two");
    if(indexaddress_two != -1 && !cursor.isNull(indexaddress_two)) {
      model.mAddressTwo = cursor.getString(indexaddress_two);
    } else {
      model.mAddressTwo = null;
    }
    final int indexphone = cursor.getColumnIndex("phone");
    if(indexphone != -1 && !cursor.isNull(indexphone)) {
      model.mPhone = cursor.getString(indexphone);
    } else {
      model.mPhone = null;
    }
    final int indexlat = cursor.getColumnIndex("lat");
    if(indexlat != -1 && !cursor.isNull(indexlat)) {
      model.mLat = cursor.getDouble(indexlat);
    } else {
      model.mLat = 0;
    }
    final int indexlng = cursor.getColumnIndex("lng");
    if(indexlng != -1 && !cursor.isNull(indexlng)) {
      model.mLng = cursor.getDouble(indexlng);
    } else {
      model.mLng = 0;
    }
  }

  @Override
  public final boolean exists(Destination model) {
    // An id of 0 or less is never looked up and always counts as not yet saved.
    return model.id > 0 && new Select(Method.count()).from(Destination.class).where(getPrimaryConditionClause(
        model)).count() > 0;
  }

  /**
   * The main condition clause.
   *
   * @param model The model
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Destination model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Rows are identified by id alone.
    clause.and(Destination_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Creates a new instance of the model.
   *
   * @return The new instance.
   */
  @Override
  public final Destination newInstance() {
    return new Destination();
  }

  /**
   * Looks up a column property by name.
   * @param fieldName Column name.
   */
  @Override
  public final BaseProperty getProperty(String fieldName) {
    return Destination_Table.getProperty(fieldName);
  }
}
