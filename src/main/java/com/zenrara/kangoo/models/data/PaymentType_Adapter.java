/*
 * Maps PaymentType objects to rows of a SQLite table and back, through DBFlow's ModelAdapter
 * hooks. Writes go either into ContentValues or into a DatabaseStatement. The statement binders
 * fill the positional placeholders of the two INSERT strings, so the field order in those methods
 * must stay in step with the column lists in the queries and in the creation query. Reads go
 * through loadFromCursor, which finds each column by name, resets absent or NULL columns to null,
 * 0 or false, and runs a separate User query to fill the user reference. The id column is the
 * auto-increment primary key: the plain insert query omits it so the database assigns it,
 * updateAutoIncrement writes it into the model, and exists and getPrimaryConditionClause match
 * rows on it.
 */
package com.zenrara.kangoo.models.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.User_Table;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Generated DBFlow adapter for {@link PaymentType}.
 */
public final class PaymentType_Adapter extends ModelAdapter<PaymentType> {

  /**
   * @param databaseHolder The DatabaseHolder that holds reference to defining database
   */
  public PaymentType_Adapter(DatabaseHolder databaseHolder) {

  }

  /**
   * @return The model class handled by this adapter
   */
  @Override
  public final Class<PaymentType> getModelClass() {
    // Identifies which model type the adapter serves; it is the same class that newInstance
    // creates and that exists counts rows of.
    return PaymentType.class;
  }

  /**
   * @return The name of this table
   */
  @Override
  public final String getTableName() {
    // Backticks quote the name as an SQL identifier, matching the quoted table name used in all
    // three SQL strings below.
    return "`PaymentType`";
  }

  @Override
  public final void updateAutoIncrement(PaymentType model, Number id) {
      // Copies a database-assigned row id into the model. longValue accepts whatever Number
      // subtype arrives, so an Integer 7 becomes 7L. A null id would throw NullPointerException
      // here.
      model.id =id.longValue();  }

  @Override
  public final Number getAutoIncrementingId(PaymentType model) {
      // model.id is a primitive long and is boxed to a Long here; a model that has not been saved
      // or was loaded without an id reports 0.
      return model.id;  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the ContentValues keys; it names the same id column that the creation query
    // makes the primary key.
    return "id";  }

  /**
   * Appends all column values except the primary key to the {@link ContentValues} given.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, PaymentType model) {
          // Every column key is always set, either to the field's value or to an explicit NULL, so
          // the values always carry all 32 non-key columns whichever fields are unset.
          if (model.mCardTypeString != null) {
              // Keys are backtick-quoted to match the quoted column names in the SQL strings.
              values.put("`card_type`", model.mCardTypeString);
          } else {
              values.putNull("`card_type`");
          }
          if (model.mCardPurpose != null) {
              values.put("`card_purpose`", model.mCardPurpose);
          } else {
              values.putNull("`card_purpose`");
          }
          if (model.mCCNum != null) {
              values.put("`cc_num`", model.mCCNum);
          } else {
              values.putNull("`cc_num`");
          }
          if (model.mCardExpiration != null) {
              values.put("`expiration`", model.mCardExpiration);
          } else {
              values.putNull("`expiration`");
          }
          if (model.mCvv != null) {
              values.put("`cvv`", model.mCvv);
          } else {
              values.putNull("`cvv`");
          }
          if (model.mCardToken != null) {
              values.put("`token`", model.mCardToken);
          } else {
              values.putNull("`token`");
          }
          // The boolean becomes INTEGER 1 or 0; loadFromCursor turns only 1 back into true, so
          // mIsDefault survives a round trip.
          values.put("`default_card`", model.mIsDefault ? 1 : 0);
          if (model.mCardID != null) {
              values.put("`card_id`", model.mCardID);
          } else {
              values.putNull("`card_id`");
          }
          // Only the referenced user's id is stored, read from the container's "id" entry as a
          // long. A null container stores NULL rather than any user id.
          if (model.mUserContainer != null) {
              values.put("`mUserContainer_id`", model.mUserContainer.getLngValue("id"));
          } else {values.putNull("`mUserContainer_id`"); }
          if (model.mRemoteId != null) {
              values.put("`remote_id`", model.mRemoteId);
          } else {
              values.putNull("`remote_id`");
          }
          if (model.mObject != null) {
              values.put("`object`", model.mObject);
          } else {
              values.putNull("`object`");
          }
          if (model.mAddressCity != null) {
              values.put("`address_city`", model.mAddressCity);
          } else {
              values.putNull("`address_city`");
          }
          if (model.mAddressCountry != null) {
              values.put("`address_country`", model.mAddressCountry);
          } else {
              values.putNull("`address_country`");
          }
          if (model.mAddressLine1 != null) {
              values.put("`address_line1`", model.mAddressLine1);
          } else {
              values.putNull("`address_line1`");
          }
          if (model.mAddressLine1Check != null) {
              values.put("`address_line1_check`", model.mAddressLine1Check);
          } else {
              values.putNull("`address_line1_check`");
          }
          if (model.mAddressLine2 != null) {
              values.put("`address_line2`", model.mAddressLine2);
          } else {
              values.putNull("`address_line2`");
          }
          if (model.mAddressState != null) {
              values.put("`address_state`", model.mAddressState);
          } else {
              values.putNull("`address_state`");
          }
          if (model.mAddressZip != null) {
              values.put("`address_zip`", model.mAddressZip);
          } else {
              values.putNull("`address_zip`");
          }
          if (model.mAddressZipCheck != null) {
              values.put("`address_zip_check`", model.mAddressZipCheck);
          } else {
              values.putNull("`address_zip_check`");
          }
          if (model.mBrand != null) {
              values.put("`brand`", model.mBrand);
          } else {
              values.putNull("`brand`");
          }
          if (model.mCountry != null) {
              values.put("`country`", model.mCountry);
          } else {
              values.putNull("`country`");
          }
          if (model.mCustomer != null) {
              values.put("`customer`", model.mCustomer);
          } else {
              values.putNull("`customer`");
          }
          if (model.mCvcCheck != null) {
              values.put("`cvc_check`", model.mCvcCheck);
          } else {
              values.putNull("`cvc_check`");
          }
          if (model.mDynamicLast4 != null) {
              values.put("`dynamic_last4`", model.mDynamicLast4);
          } else {
              values.putNull("`dynamic_last4`");
          }
          // Month and year are written with no null branch, unlike the String fields; after a load
          // with those columns missing or NULL they hold 0.
          values.put("`exp_month`", model.mExpMonth);
          values.put("`exp_year`", model.mExpYear);
          if (model.mFingerprint != null) {
              values.put("`fingerprint`", model.mFingerprint);
          } else {
              values.putNull("`fingerprint`");
          }
          if (model.mFunding != null) {
              values.put("`funding`", model.mFunding);
          } else {
              values.putNull("`funding`");
          }
          if (model.mLastFour != null) {
              values.put("`last4`", model.mLastFour);
          } else {
              values.putNull("`last4`");
          }
          if (model.mName != null) {
              values.put("`name`", model.mName);
          } else {
              values.putNull("`name`");
          }
          if (model.mTokenizationMethod != null) {
              values.put("`tokenization_method`", model.mTokenizationMethod);
          } else {
              values.putNull("`tokenization_method`");
          }
          // A second boolean column, separate from default_card. mDefault goes to defaultCard
          // while mIsDefault goes to default_card, and nothing here merges the two or checks them
          // against each other.
          values.put("`defaultCard`", model.mDefault ? 1 : 0);
      }

  /**
   * Appends the primary key followed by all other column values to the {@link ContentValues} given.
   */
  @Override
  public final void bindToContentValues(ContentValues values, PaymentType model) {
      // The explicit id goes in only in this full form. Because the creation query makes id an
      // INTEGER primary key, SQLite uses it as the row id, so a model with id 5 targets row 5
      // instead of letting the database choose.
      values.put("`id`", model.id);
      // Reuses the insert binding, so both forms share one column set and one null handling; this
      // form only adds the id key.
      bindToInsertValues(values, model);
  }

  /**
   * Binds all column values except the primary key, starting after the given index.
   * Null fields are bound as NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PaymentType model, int start) {
          // Each placeholder number is start plus the field's 1-based position in
          // getInsertStatementQuery's column list. With start 0, card_type fills placeholder 1;
          // with start 1, as bindToStatement passes, it fills 2, matching
          // getCompiledStatementQuery where id holds 1. Moving a column here without moving it in
          // both query strings shifts every later value into the wrong column.
          if (model.mCardTypeString != null) {
              statement.bindString(start + 1, model.mCardTypeString);
          } else {
              statement.bindNull(start + 1);
          }
          if (model.mCardPurpose != null) {
              statement.bindString(start + 2, model.mCardPurpose);
          } else {
              statement.bindNull(start + 2);
          }
          if (model.mCCNum != null) {
              statement.bindString(start + 3, model.mCCNum);
          } else {
              statement.bindNull(start + 3);
          }
          if (model.mCardExpiration != null) {
              statement.bindString(start + 4, model.mCardExpiration);
          } else {
              statement.bindNull(start + 4);
          }
          if (model.mCvv != null) {
              statement.bindString(start + 5, model.mCvv);
          } else {
              statement.bindNull(start + 5);
          }
          if (model.mCardToken != null) {
              statement.bindString(start + 6, model.mCardToken);
          } else {
              statement.bindNull(start + 6);
          }
          // Stored as 1 or 0 at offset 7, which lines up with the INTEGER column default_card.
          statement.bindLong(start + 7, model.mIsDefault ? 1 : 0);
          if (model.mCardID != null) {
              statement.bindString(start + 8, model.mCardID);
          } else {
              statement.bindNull(start + 8);
          }
          // Offset 9 lines up with mUserContainer_id, the column the creation query declares as a
          // foreign key to the User table; only the user's id, taken from the container, is bound.
          if (model.mUserContainer != null) {
              statement.bindLong(start + 9, model.mUserContainer.getLngValue("id"));
          } else {statement.bindNull(start + 9); }
          // From offset 10 on, each String field follows the same bind-or-NULL pattern in the
          // order of the insert query's column list.
          if (model.mRemoteId != null) {
              statement.bindString(start + 10, model.mRemoteId);
          } else {
              statement.bindNull(start + 10);
          }
          if (model.mObject != null) {
              statement.bindString(start + 11, model.mObject);
          } else {
              statement.bindNull(start + 11);
          }
          if (model.mAddressCity != null) {
              statement.bindString(start + 12, model.mAddressCity);
          } else {
              statement.bindNull(start + 12);
          }
          if (model.mAddressCountry != null) {
              statement.bindString(start + 13, model.mAddressCountry);
          } else {
              statement.bindNull(start + 13);
          }
          if (model.mAddressLine1 != null) {
              statement.bindString(start + 14, model.mAddressLine1);
          } else {
              statement.bindNull(start + 14);
          }
          if (model.mAddressLine1Check != null) {
              statement.bindString(start + 15, model.mAddressLine1Check);
          } else {
              statement.bindNull(start + 15);
          }
          if (model.mAddressLine2 != null) {
              statement.bindString(start + 16, model.mAddressLine2);
          } else {
              statement.bindNull(start + 16);
          }
          if (model.mAddressState != null) {
              statement.bindString(start + 17, model.mAddressState);
          } else {
              statement.bindNull(start + 17);
          }
          if (model.mAddressZip != null) {
              statement.bindString(start + 18, model.mAddressZip);
          } else {
              statement.bindNull(start + 18);
          }
          if (model.mAddressZipCheck != null) {
              statement.bindString(start + 19, model.mAddressZipCheck);
          } else {
              statement.bindNull(start + 19);
          }
          if (model.mBrand != null) {
              statement.bindString(start + 20, model.mBrand);
          } else {
              statement.bindNull(start + 20);
          }
          if (model.mCountry != null) {
              statement.bindString(start + 21, model.mCountry);
          } else {
              statement.bindNull(start + 21);
          }
          if (model.mCustomer != null) {
              statement.bindString(start + 22, model.mCustomer);
          } else {
              statement.bindNull(start + 22);
          }
          if (model.mCvcCheck != null) {
              statement.bindString(start + 23, model.mCvcCheck);
          } else {
              statement.bindNull(start + 23);
          }
          if (model.mDynamicLast4 != null) {
              statement.bindString(start + 24, model.mDynamicLast4);
          } else {
              statement.bindNull(start + 24);
          }
          // Expiry month and year go through bindLong with no null check, at offsets 25 and 26,
          // matching exp_month and exp_year.
          statement.bindLong(start + 25, model.mExpMonth);
          statement.bindLong(start + 26, model.mExpYear);
          if (model.mFingerprint != null) {
              statement.bindString(start + 27, model.mFingerprint);
          } else {
              statement.bindNull(start + 27);
          }
          if (model.mFunding != null) {
              statement.bindString(start + 28, model.mFunding);
          } else {
              statement.bindNull(start + 28);
          }
          if (model.mLastFour != null) {
              statement.bindString(start + 29, model.mLastFour);
          } else {
              statement.bindNull(start + 29);
          }
          if (model.mName != null) {
              statement.bindString(start + 30, model.mName);
          } else {
              statement.bindNull(start + 30);
          }
          if (model.mTokenizationMethod != null) {
              statement.bindString(start + 31, model.mTokenizationMethod);
          } else {
              statement.bindNull(start + 31);
          }
          // Offset 32 is the last placeholder: the insert query has 32 question marks, and
          // getCompiledStatementQuery has 33 to make room for id.
          statement.bindLong(start + 32, model.mDefault ? 1 : 0);
      }

  /**
   * Binds the primary key at index 1 followed by all other columns.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, PaymentType model) {
      // The id takes placeholder 1, the first column of getCompiledStatementQuery.
      statement.bindLong(1, model.id);
      // Passing start 1 shifts the other 32 columns to placeholders 2 through 33.
      bindToInsertStatement(statement, model, 1);
  }

  /**
   * @return a string of the insert statement, ignoring any primary keys.
   */
  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so the database assigns it as the row id, which updateAutoIncrement can then
    // copy into the model. bindToInsertStatement relies on the column order here, position by
    // position.
    return "INSERT INTO `PaymentType`(`card_type`,`card_purpose`,`cc_num`,`expiration`,`cvv`,`token`,`default_card`,`card_id`,`mUserContainer_id`,`remote_id`,`object`,`address_city`,`address_country`,`address_line1`,`address_line1_check`,`address_line2`,`address_state`,`address_zip`,`address_zip_check`,`brand`,`country`,`customer`,`cvc_check`,`dynamic_last4`,`exp_month`,`exp_year`,`fingerprint`,`funding`,`last4`,`name`,`tokenization_method`,`defaultCard`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * @return The insert statement including the primary key column.
   */
  @Override
  public final String getCompiledStatementQuery() {
    // Same column order as the insert query with id prepended, so placeholder 1 is id and every
    // other column sits one place later.
    return "INSERT INTO `PaymentType`(`id`,`card_type`,`card_purpose`,`cc_num`,`expiration`,`cvv`,`token`,`default_card`,`card_id`,`mUserContainer_id`,`remote_id`,`object`,`address_city`,`address_country`,`address_line1`,`address_line1_check`,`address_line2`,`address_state`,`address_zip`,`address_zip_check`,`brand`,`country`,`customer`,`cvc_check`,`dynamic_last4`,`exp_month`,`exp_year`,`fingerprint`,`funding`,`last4`,`name`,`tokenization_method`,`defaultCard`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * @return The CREATE TABLE statement for this table.
   */
  @Override
  public final String getCreationQuery() {
    // The User table name is looked up at call time and spliced in, so the foreign key follows
    // whatever name DBFlow gives User. NO ACTION on update and delete means that changing or
    // removing a user leaves this row's mUserContainer_id as it was. IF NOT EXISTS lets the
    // statement run against an existing table without error, but it does not add new columns to
    // that table.
    return "CREATE TABLE IF NOT EXISTS `PaymentType`(`id` INTEGER,`card_type` TEXT,`card_purpose` TEXT,`cc_num` TEXT,`expiration` TEXT,`cvv` TEXT,`token` TEXT,`default_card` INTEGER,`card_id` TEXT,`mUserContainer_id` INTEGER,`remote_id` TEXT,`object` TEXT,`address_city` TEXT,`address_country` TEXT,`address_line1` TEXT,`address_line1_check` TEXT,`address_line2` TEXT,`address_state` TEXT,`address_zip` TEXT,`address_zip_check` TEXT,`brand` TEXT,`country` TEXT,`customer` TEXT,`cvc_check` TEXT,`dynamic_last4` TEXT,`exp_month` INTEGER,`exp_year` INTEGER,`fingerprint` TEXT,`funding` TEXT,`last4` TEXT,`name` TEXT,`tokenization_method` TEXT,`defaultCard` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`mUserContainer_id`) REFERENCES " + FlowManager.getTableName(User.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Loads the fields of the model from the given {@link Cursor}. Missing or NULL columns
   * reset the field to its default, except the user reference, which is left as it is.
   *
   * @param model  The model to load
   * @param cursor The cursor to load from
   */
  @Override
  public final void loadFromCursor(Cursor cursor, PaymentType model) {
          // Android's getColumnIndex returns -1 when the cursor has no such column, so a cursor
          // with a partial projection loads without error and only resets the fields it lacks.
          // Names are unquoted here because cursor column names carry no backticks.
          int index_id = cursor.getColumnIndex("id");
          // Both checks are needed: the && stops isNull from ever being called with index -1.
          if(index_id != -1 && !cursor.isNull(index_id)) {
              model.id = cursor.getLong(index_id);
          } else {
              // An id of 0 makes exists treat the model as unsaved without querying.
              model.id = 0;
          }
          int index_card_type = cursor.getColumnIndex("card_type");
          if(index_card_type != -1 && !cursor.isNull(index_card_type)) {
              model.mCardTypeString = cursor.getString(index_card_type);
          } else {
              model.mCardTypeString = null;
          }
          int index_card_purpose = cursor.getColumnIndex("card_purpose");
          if(index_card_purpose != -1 && !cursor.isNull(index_card_purpose)) {
              model.mCardPurpose = cursor.getString(index_card_purpose);
          } else {
              model.mCardPurpose = null;
          }
          int index_cc_num = cursor.getColumnIndex("cc_num");
          if(index_cc_num != -1 && !cursor.isNull(index_cc_num)) {
              model.mCCNum = cursor.getString(index_cc_num);
          } else {
              model.mCCNum = null;
          }
          int index_expiration = cursor.getColumnIndex("expiration");
          if(index_expiration != -1 && !cursor.isNull(index_expiration)) {
              model.mCardExpiration = cursor.getString(index_expiration);
          } else {
              model.mCardExpiration = null;
          }
          int index_cvv = cursor.getColumnIndex("cvv");
          if(index_cvv != -1 && !cursor.isNull(index_cvv)) {
              model.mCvv = cursor.getString(index_cvv);
          } else {
              model.mCvv = null;
          }
          int index_token = cursor.getColumnIndex("token");
          if(index_token != -1 && !cursor.isNull(index_token)) {
              model.mCardToken = cursor.getString(index_token);
          } else {
              model.mCardToken = null;
          }
          int index_default_card = cursor.getColumnIndex("default_card");
          if(index_default_card != -1 && !cursor.isNull(index_default_card)) {
              // Only exactly 1 reads as true, so a stored 2 or -1 loads as false, although
              // bindToInsertValues only ever writes 1 or 0.
              model.mIsDefault = cursor.getInt(index_default_card) == 1;
          } else {
              model.mIsDefault = false;
          }
          int index_card_id = cursor.getColumnIndex("card_id");
          if(index_card_id != -1 && !cursor.isNull(index_card_id)) {
              model.mCardID = cursor.getString(index_card_id);
          } else {
              model.mCardID = null;
          }
          // This column has no else branch, unlike every other column. A model object reused
          // across several rows therefore keeps the previous row's user reference when the current
          // row's user id is NULL.
          int index_mUserContainer_id = cursor.getColumnIndex("mUserContainer_id");
          if(index_mUserContainer_id != -1 && !cursor.isNull(index_mUserContainer_id)) {
                      // Runs one extra SELECT on the User table for every loaded row that has a
                      // user id, and fills a ForeignKeyContainer rather than a full User object;
                      // loading n such rows costs n extra queries.
                      model.mUserContainer = new Select().from(User.class).where().and(User_Table.id.eq( cursor.getLong(index_mUserContainer_id)))
          .queryModelContainer(new ForeignKeyContainer<>(User.class)); }
          int index_remote_id = cursor.getColumnIndex("remote_id");
          if(index_remote_id != -1 && !cursor.isNull(index_remote_id)) {
              model.mRemoteId = cursor.getString(index_remote_id);
          } else {
              model.mRemoteId = null;
          }
          int index_object = cursor.getColumnIndex("object");
          if(index_object != -1 && !cursor.isNull(index_object)) {
              model.mObject = cursor.getString(index_object);
          } else {
              model.mObject = null;
          }
          int index_address_city = cursor.getColumnIndex("address_city");
          if(index_address_city != -1 && !cursor.isNull(index_address_city)) {
              model.mAddressCity = cursor.getString(index_address_city);
          } else {
              model.mAddressCity = null;
          }
          int index_address_country = cursor.getColumnIndex("address_country");
          if(index_address_country != -1 && !cursor.isNull(index_address_country)) {
              model.mAddressCountry = cursor.getString(index_address_country);
          } else {
              model.mAddressCountry = null;
          }
          int index_address_line1 = cursor.getColumnIndex("address_line1");
          if(index_address_line1 != -1 && !cursor.isNull(index_address_line1)) {
              model.mAddressLine1 = cursor.getString(index_address_line1);
          } else {
              model.mAddressLine1 = null;
          }
          int index_address_line1_check = cursor.getColumnIndex("address_line1_check");
          if(index_address_line1_check != -1 && !cursor.isNull(index_address_line1_check)) {
              model.mAddressLine1Check = cursor.getString(index_address_line1_check);
          } else {
              model.mAddressLine1Check = null;
          }
          int index_address_line2 = cursor.getColumnIndex("address_line2");
          if(index_address_line2 != -1 && !cursor.isNull(index_address_line2)) {
              model.mAddressLine2 = cursor.getString(index_address_line2);
          } else {
              model.mAddressLine2 = null;
          }
          int index_address_state = cursor.getColumnIndex("address_state");
          if(index_address_state != -1 && !cursor.isNull(index_address_state)) {
              model.mAddressState = cursor.getString(index_address_state);
          } else {
              model.mAddressState = null;
          }
          int index_address_zip = cursor.getColumnIndex("address_zip");
          if(index_address_zip != -1 && !cursor.isNull(index_address_zip)) {
              model.mAddressZip = cursor.getString(index_address_zip);
          } else {
              model.mAddressZip = null;
          }
          int index_address_zip_check = cursor.getColumnIndex("address_zip_check");
          if(index_address_zip_check != -1 && !cursor.isNull(index_address_zip_check)) {
              model.mAddressZipCheck = cursor.getString(index_address_zip_check);
          } else {
              model.mAddressZipCheck = null;
          }
          int index_brand = cursor.getColumnIndex("brand");
          if(index_brand != -1 && !cursor.isNull(index_brand)) {
              model.mBrand = cursor.getString(index_brand);
          } else {
              model.mBrand = null;
          }
          int index_country = cursor.getColumnIndex("country");
          if(index_country != -1 && !cursor.isNull(index_country)) {
              model.mCountry = cursor.getString(index_country);
          } else {
              model.mCountry = null;
          }
          int index_customer = cursor.getColumnIndex("customer");
          if(index_customer != -1 && !cursor.isNull(index_customer)) {
              model.mCustomer = cursor.getString(index_customer);
          } else {
              model.mCustomer = null;
          }
          int index_cvc_check = cursor.getColumnIndex("cvc_check");
          if(index_cvc_check != -1 && !cursor.isNull(index_cvc_check)) {
              model.mCvcCheck = cursor.getString(index_cvc_check);
          } else {
              model.mCvcCheck = null;
          }
          int index_dynamic_last4 = cursor.getColumnIndex("dynamic_last4");
          if(index_dynamic_last4 != -1 && !cursor.isNull(index_dynamic_last4)) {
              model.mDynamicLast4 = cursor.getString(index_dynamic_last4);
          } else {
              model.mDynamicLast4 = null;
          }
          int index_exp_month = cursor.getColumnIndex("exp_month");
          if(index_exp_month != -1 && !cursor.isNull(index_exp_month)) {
              // A missing or NULL month falls to 0 below, so after a load a NULL month and a
              // stored 0 look the same.
              model.mExpMonth = cursor.getInt(index_exp_month);
          } else {
              model.mExpMonth = 0;
          }
          int index_exp_year = cursor.getColumnIndex("exp_year");
          if(index_exp_year != -1 && !cursor.isNull(index_exp_year)) {
              model.mExpYear = cursor.getInt(index_exp_year);
          } else {
              model.mExpYear = 0;
          }
          int index_fingerprint = cursor.getColumnIndex("fingerprint");
          if(index_fingerprint != -1 && !cursor.isNull(index_fingerprint)) {
              model.mFingerprint = cursor.getString(index_fingerprint);
          } else {
              model.mFingerprint = null;
          }
          int index_funding = cursor.getColumnIndex("funding");
          if(index_funding != -1 && !cursor.isNull(index_funding)) {
              model.mFunding = cursor.getString(index_funding);
          } else {
              model.mFunding = null;
          }
          int index_last4 = cursor.getColumnIndex("last4");
          if(index_last4 != -1 && !cursor.isNull(index_last4)) {
              model.mLastFour = cursor.getString(index_last4);
          } else {
              model.mLastFour = null;
          }
          int index_name = cursor.getColumnIndex("name");
          if(index_name != -1 && !cursor.isNull(index_name)) {
              model.mName = cursor.getString(index_name);
          } else {
              model.mName = null;
          }
          int index_tokenization_method = cursor.getColumnIndex("tokenization_method");
          if(index_tokenization_method != -1 && !cursor.isNull(index_tokenization_method)) {
              model.mTokenizationMethod = cursor.getString(index_tokenization_method);
          } else {
              model.mTokenizationMethod = null;
          }
          int index_defaultCard = cursor.getColumnIndex("defaultCard");
          if(index_defaultCard != -1 && !cursor.isNull(index_defaultCard)) {
              // Same 1-only rule as default_card; mDefault and mIsDefault load independently from
              // their own columns.
              model.mDefault = cursor.getInt(index_defaultCard) == 1;
          } else {
              model.mDefault = false;
          }
      }

  /**
   * @return true if the model exists in the DB already (by its primary key).
   */
  @Override
  public final boolean exists(PaymentType model) {
    // Short-circuits on an id of 0 or below: such a model counts as not stored without any query,
    // which covers fresh models and models loaded without an id column. Otherwise it counts rows
    // whose id equals model.id; for example, id 12 with row 12 present gives a count of 1 and so
    // true.
    return model.id > 0 && new Select(Method.count())
    .from(PaymentType.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  /**
   * @return The condition that matches the primary key for this object
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(PaymentType model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Matches on id alone; since id is the primary key, the clause selects at most one row.
    clause.and(PaymentType_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Creates an instance of the model class.
   */
  @Override
  public final PaymentType newInstance() {
    // Requires PaymentType to have an accessible no-argument constructor; each call returns a new
    // object.
    return new PaymentType();
  }

  /**
   * Looks up the property for the given column name in {@link PaymentType_Table}.
   *
   * @param columnName The name of the property/column
   */
  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates to the static table class, so the column names accepted here are the ones
    // PaymentType_Table defines.
    return PaymentType_Table.getProperty(columnName);
  }

}
