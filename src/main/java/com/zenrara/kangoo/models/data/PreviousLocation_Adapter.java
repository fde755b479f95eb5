/*
 * Converts PreviousLocation objects to and from rows of the PreviousLocation table for DBFlow.
 * Fields go out as ContentValues or as bound statement arguments, and rows come back through
 * loadFromCursor. Two column layouts exist: the insert query leaves out id so SQLite assigns it,
 * and the compiled query puts id first. bindToStatement binds id at index 1 and then reuses
 * bindToInsertStatement with an offset of 1, so both layouts share one binding routine. Only the
 * eight table columns are handled; the model's delivery data, counts, message and callback are
 * never written or read here.
 */
package com.zenrara.kangoo.models.data;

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
 * Database adapter for {@link PreviousLocation}
 */
public final class PreviousLocation_Adapter extends ModelAdapter<PreviousLocation> {
  public PreviousLocation_Adapter(DatabaseHolder holder) {

  }

  @Override
  public final Class<PreviousLocation> getModelClass() {
    return PreviousLocation.class;
  }

  @Override
  public final String getTableName() {
    return "`PreviousLocation`";
  }

  @Override
  public final void updateAutoIncrement(PreviousLocation model, Number id) {
    // Stores the id SQLite generated back on the model, so later updates, exists and equals see it
    // as a saved row.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(PreviousLocation model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PreviousLocation model) {
    // Keys are backtick-quoted column names; id is absent here so an insert lets SQLite assign it.
    values.put("`latitude`", model.mLatitude);
    values.put("`longitude`", model.mLongitude);
    values.put("`lastVisited`", model.mLastVisited);
              // Null strings are stored as SQL NULL explicitly, and loadFromCursor maps NULL back
              // to a null field, so null round-trips.
              if (model.mAddressLineOne != null) {
      values.put("`addLineOne`", model.mAddressLineOne);
                } else {
        values.putNull("`addLineOne`");
                }
              if (model.mAddressLineTwo != null) {
      values.put("`addLineTwo`", model.mAddressLineTwo);
                } else {
        values.putNull("`addLineTwo`");
                }
              if (model.mAddressName != null) {
      values.put("`name`", model.mAddressName);
                } else {
        values.putNull("`name`");
                }
    // The boolean is stored as 1 or 0 in an INTEGER column; loadFromCursor reads it back by
    // comparing with 1.
    values.put("`is_pickup_or_delivery`", model.mIsPickup ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, PreviousLocation model) {
    // Full values, used for updates, add id first and then reuse the insert values, so the two
    // bindings cannot drift apart.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PreviousLocation model, int start) {
      // Indices are start+1 to start+7; with start 0 they fill the seven placeholders of the
      // insert query, and with start 1 they fill places 2 to 8 of the compiled query.
      statement.bindDouble(start + 1, model.mLatitude);
      statement.bindDouble(start + 2, model.mLongitude);
      statement.bindDouble(start + 3, model.mLastVisited);
              if (model.mAddressLineOne != null) {
        statement.bindString(start + 4, model.mAddressLineOne);
                } else {
        statement.bindNull(start + 4);
                }
              if (model.mAddressLineTwo != null) {
        statement.bindString(start + 5, model.mAddressLineTwo);
                } else {
        statement.bindNull(start + 5);
                }
              if (model.mAddressName != null) {
        statement.bindString(start + 6, model.mAddressName);
                } else {
        statement.bindNull(start + 6);
                }
      statement.bindLong(start + 7, (model.mIsPickup) ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PreviousLocation model) {
    // Id takes place 1, which is why the insert binding is called with start 1 rather than 0.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seven columns and seven placeholders, in the same order as bindToInsertStatement binds them.
    return "INSERT INTO `PreviousLocation`(`latitude`,`longitude`,`lastVisited`,`addLineOne`,`addLineTwo`,`name`,`is_pickup_or_delivery`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eight placeholders: id first, then the seven insert columns in unchanged order.
    return "INSERT INTO `PreviousLocation`(`id`,`latitude`,`longitude`,`lastVisited`,`addLineOne`,`addLineTwo`,`name`,`is_pickup_or_delivery`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // An INTEGER column declared as PRIMARY KEY is SQLite's rowid alias, which is why inserting
    // without id yields a generated value.
    return "CREATE TABLE IF NOT EXISTS `PreviousLocation`(`id` INTEGER,`latitude` REAL,`longitude` REAL,`lastVisited` REAL,`addLineOne` TEXT,`addLineTwo` TEXT,`name` TEXT,`is_pickup_or_delivery` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PreviousLocation model) {
    // Columns are looked up by unquoted name; a missing column or a NULL value resets the field to
    // its default (0, null or false), so a reused model never keeps values from an earlier row.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_mLatitude = cursor.getColumnIndex("latitude");
    if (index_mLatitude != -1 && !cursor.isNull(index_mLatitude)) {
      model.mLatitude = cursor.getDouble(index_mLatitude);
    } else {
      model.mLatitude = 0;
    }
    int index_mLongitude = cursor.getColumnIndex("longitude");
    if (index_mLongitude != -1 && !cursor.isNull(index_mLongitude)) {
      model.mLongitude = cursor.getDouble(index_mLongitude);
    } else {
      model.mLongitude = 0;
    }
    int index_mLastVisited = cursor.getColumnIndex("lastVisited");
    if (index_mLastVisited != -1 && !cursor.isNull(index_mLastVisited)) {
      model.mLastVisited = cursor.getDouble(index_mLastVisited);
    } else {
      model.mLastVisited = 0;
    }
    int index_mAddressLineOne = cursor.getColumnIndex("addLineOne");
    if (index_mAddressLineOne != -1 && !cursor.isNull(index_mAddressLineOne)) {
      model.mAddressLineOne = cursor.getString(index_mAddressLineOne);
    } else {
      model.mAddressLineOne = null;
    }
    int index_mAddressLineTwo = cursor.getColumnIndex("addLineTwo");
    if (index_mAddressLineTwo != -1 && !cursor.isNull(index_mAddressLineTwo)) {
      model.mAddressLineTwo = cursor.getString(index_mAddressLineTwo);
    } else {
      model.mAddressLineTwo = null;
    }
    int index_mAddressName = cursor.getColumnIndex("name");
    if (index_mAddressName != -1 && !cursor.isNull(index_mAddressName)) {
      model.mAddressName = cursor.getString(index_mAddressName);
    } else {
      model.mAddressName = null;
    }
    int index_mIsPickup = cursor.getColumnIndex("is_pickup_or_delivery");
    if (index_mIsPickup != -1 && !cursor.isNull(index_mIsPickup)) {
      // Any stored value other than 1 reads as false; for example 2 gives false.
      model.mIsPickup = cursor.getInt(index_mIsPickup) == 1;
    } else {
      model.mIsPickup = false;
    }
  }

  @Override
  public final boolean exists(PreviousLocation model) {
    // Unsaved models, with id 0 or less, return false without running the count query.
    return model.id > 0 && new Select(Method.count())
    .from(PreviousLocation.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PreviousLocation model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The primary key is the id column alone, so updates and deletes target exactly one row.
    clause.and(PreviousLocation_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final PreviousLocation newInstance() {
    return new PreviousLocation();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to the table class, so an unknown name throws IllegalArgumentException there.
    return PreviousLocation_Table.getProperty(name);
  }
}
