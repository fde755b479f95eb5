/*
 * Maps Delivery objects to and from the SQLite table `Delivery` for the DBFlow library. It
 * supplies the table's CREATE statement, two INSERT templates, binders that copy model fields into
 * ContentValues or prepared-statement parameters, and loadFromCursor for reading rows back. The
 * variants that include the row id (bindToContentValues, bindToStatement,
 * getCompiledStatementQuery) write `id` first and then delegate to the insert variants, so the
 * bind order must match the column order of both query strings. Related Destination and Origin
 * objects are stored only by their id, and loadFromCursor reloads each with its own query.
 * Delivery_Table supplies the column properties used for the primary-key condition and for column
 * lookup.
 */
package com.zenrara.kangoo.models.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.api.models.data.Destination_Table;
import com.zenrara.kangoo.api.models.data.Origin;
import com.zenrara.kangoo.api.models.data.Origin_Table;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class Delivery_Adapter extends ModelAdapter<Delivery> {
    public Delivery_Adapter(DatabaseHolder databaseHolder) {

    }

    @Override
    public final Class<Delivery> getModelClass() {
        return Delivery.class;
    }

    @Override
    public final String getTableName() {
        return "`Delivery`";
    }

    /**
     * Writes the row id assigned by the database back into the model; longValue() accepts any
     * Number subtype, such as an Integer or a Long.
     */
    public final void updateAutoIncrement(Delivery model, Number id) {
        model.id = id.longValue();
    }

    /**
     * Returns model.id boxed as a Long; exists() treats a value of 0 or below as a row that was
     * never inserted.
     */
    public final Number getAutoIncrementingId(Delivery model) {
        return model.id;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Fills every column except `id`, which leaves the row id for SQLite to assign. Each
     * reference-typed field becomes SQL NULL when it is null, while primitive fields are always
     * written, so an unset int is stored as 0 rather than NULL.
     */
    public final void bindToInsertValues(ContentValues values, Delivery model) {
        if (model.mRemoteId != null) {
            values.put("`_id`", model.mRemoteId);
        } else {
            values.putNull("`_id`");
        }
        if (model.mChannel != null) {
            values.put("`channel`", model.mChannel);
        } else {
            values.putNull("`channel`");
        }
        if (model.mReleaseCode != null) {
            values.put("`releaseCode`", model.mReleaseCode);
        } else {
            values.putNull("`releaseCode`");
        }
        values.put("`lastUpdate`", model.mLastUpdate);
        if (model.mDeliveryStatus != null) {
            values.put("`status`", model.mDeliveryStatus);
        } else {
            values.putNull("`status`");
        }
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
        values.put("`id_destination`", Long.valueOf(model.mDestinationId));
        values.put("`id_origin`", Long.valueOf(model.mOriginId));
        values.put("`id_user`", Long.valueOf(model.mUserId));
        // Only the related object's id is stored, not its fields. The column is independent of
        // `id_destination`: a null mDestination gives NULL here even when mDestinationId is
        // non-zero.
        if (model.mDestination != null) {
            values.put("`mDestination_id`", Long.valueOf(model.mDestination.id));
        } else {
            values.putNull("`mDestination_id`");
        }
        if (model.mOrigin != null) {
            values.put("`mOrigin_id`", Long.valueOf(model.mOrigin.id));
        } else {
            values.putNull("`mOrigin_id`");
        }
        if (model.mOffer != null) {
            values.put("`offer`", model.mOffer);
        } else {
            values.putNull("`offer`");
        }
        values.put("`rating`", Integer.valueOf(model.mRating));
        if (model.mCourierProfileID != null) {
            values.put("`courierId`", model.mCourierProfileID);
        } else {
            values.putNull("`courierId`");
        }
        if (model.mCustomerProfileID != null) {
            values.put("`customerId`", model.mCustomerProfileID);
        } else {
            values.putNull("`customerId`");
        }
        values.put("`total`", Integer.valueOf(model.mTotal));
        // The boolean is stored as 1 or 0; loadFromCursor reads back only 1 as true.
        values.put("`isCustomer`", Integer.valueOf(model.mIsCustomer ? 1 : 0));
        if (model.mDeliveryCompletePhotoUrl != null) {
            values.put("`delivery_complete_photo_url`", model.mDeliveryCompletePhotoUrl);
        } else {
            values.putNull("`delivery_complete_photo_url`");
        }
        if (model.mDeliveryType != null) {
            values.put("`deliveryType`", model.mDeliveryType);
        } else {
            values.putNull("`deliveryType`");
        }
        values.put("`amount`", Integer.valueOf(model.mAmount));
    }

    /**
     * Used when the row id is already known: it puts `id` first and then the same 21 columns that
     * an insert writes.
     */
    public final void bindToContentValues(ContentValues values, Delivery model) {
        values.put("`id`", Long.valueOf(model.id));
        bindToInsertValues(values, model);
    }

    /**
     * Binds 21 parameters at positions start+1 through start+21, in the column order of
     * getInsertStatementQuery. With start 0, `_id` goes to parameter 1; with start 1 (from
     * bindToStatement) it goes to parameter 2, after `id`. Moving one bind without changing both
     * query strings shifts every later value into the wrong column.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, Delivery model, int start) {
        if (model.mRemoteId != null) {
            statement.bindString(start + 1, model.mRemoteId);
        } else {
            statement.bindNull(start + 1);
        }
        if (model.mChannel != null) {
            statement.bindString(start + 2, model.mChannel);
        } else {
            statement.bindNull(start + 2);
        }
        if (model.mReleaseCode != null) {
            statement.bindString(start + 3, model.mReleaseCode);
        } else {
            statement.bindNull(start + 3);
        }
        statement.bindLong(start + 4, model.mLastUpdate);
        if (model.mDeliveryStatus != null) {
            statement.bindString(start + 5, model.mDeliveryStatus);
        } else {
            statement.bindNull(start + 5);
        }
        if (model.mName != null) {
            statement.bindString(start + 6, model.mName);
        } else {
            statement.bindNull(start + 6);
        }
        if (model.mAddress != null) {
            statement.bindString(start + 7, model.mAddress);
        } else {
            statement.bindNull(start + 7);
        }
        statement.bindLong(start + 8, model.mDestinationId);
        statement.bindLong(start + 9, model.mOriginId);
        statement.bindLong(start + 10, model.mUserId);
        if (model.mDestination != null) {
            // The boxed Long is unboxed again, so the value passed to bindLong is the plain long
            // id.
            statement.bindLong(start + 11, Long.valueOf(model.mDestination.id));
        } else {
            statement.bindNull(start + 11);
        }
        if (model.mOrigin != null) {
            statement.bindLong(start + 12, Long.valueOf(model.mOrigin.id));
        } else {
            statement.bindNull(start + 12);
        }
        if (model.mOffer != null) {
            statement.bindString(start + 13, model.mOffer);
        } else {
            statement.bindNull(start + 13);
        }
        statement.bindLong(start + 14, model.mRating);
        if (model.mCourierProfileID != null) {
            statement.bindString(start + 15, model.mCourierProfileID);
        } else {
            statement.bindNull(start + 15);
        }
        if (model.mCustomerProfileID != null) {
            statement.bindString(start + 16, model.mCustomerProfileID);
        } else {
            statement.bindNull(start + 16);
        }
        statement.bindLong(start + 17, model.mTotal);
        statement.bindLong(start + 18, model.mIsCustomer ? 1L : 0L);
        if (model.mDeliveryCompletePhotoUrl != null) {
            statement.bindString(start + 19, model.mDeliveryCompletePhotoUrl);
        } else {
            statement.bindNull(start + 19);
        }
        if (model.mDeliveryType != null) {
            statement.bindString(start + 20, model.mDeliveryType);
        } else {
            statement.bindNull(start + 20);
        }
        statement.bindLong(start + 21, model.mAmount);
    }

    /**
     * Binds id to parameter 1 and passes start = 1, so the other 21 values fill parameters 2 to
     * 22, matching the 22 placeholders of getCompiledStatementQuery.
     */
    public final void bindToStatement(DatabaseStatement statement, Delivery model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * This column order is the contract that bindToInsertStatement follows. `id` is left out so
     * that SQLite assigns it.
     */
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Delivery`(`_id`,`channel`,`releaseCode`,`lastUpdate`,`status`,`name`,`address`,`id_destination`,`id_origin`,`id_user`,`mDestination_id`,`mOrigin_id`,`offer`,`rating`,`courierId`,`customerId`,`total`,`isCustomer`,`delivery_complete_photo_url`,`deliveryType`,`amount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The same column list as the insert query with `id` added first, giving 22 placeholders for
     * bindToStatement.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Delivery`(`id`,`_id`,`channel`,`releaseCode`,`lastUpdate`,`status`,`name`,`address`,`id_destination`,`id_origin`,`id_user`,`mDestination_id`,`mOrigin_id`,`offer`,`rating`,`courierId`,`customerId`,`total`,`isCustomer`,`delivery_complete_photo_url`,`deliveryType`,`amount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Table names for the foreign keys come from FlowManager each time the query is built. With NO
     * ACTION, updating or deleting a referenced Destination or Origin row does not cascade to
     * Delivery rows.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Delivery`(`id` INTEGER,`_id` TEXT,`channel` TEXT,`releaseCode` TEXT,`lastUpdate` INTEGER,`status` TEXT,`name` TEXT,`address` TEXT,`id_destination` INTEGER,`id_origin` INTEGER,`id_user` INTEGER,`mDestination_id` INTEGER,`mOrigin_id` INTEGER,`offer` TEXT,`rating` INTEGER,`courierId` TEXT,`customerId` TEXT,`total` INTEGER,`isCustomer` INTEGER,`delivery_complete_photo_url` TEXT,`deliveryType` TEXT,`amount` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`mDestination_id`) REFERENCES " + FlowManager.getTableName(Destination.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`mOrigin_id`) REFERENCES " + FlowManager.getTableName(Origin.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    /**
     * Finds each column by its unquoted name, so a cursor that lacks some columns can still be
     * read. A column that is missing or NULL sets the field to 0, false or null, which means a
     * reused model keeps no stale values for those fields. mDestination and mOrigin are the
     * exceptions.
     */
    public final void loadFromCursor(Cursor cursor, Delivery model) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0L;
        }
        int index_mRemoteId = cursor.getColumnIndex("_id");
        if (index_mRemoteId != -1 && !cursor.isNull(index_mRemoteId)) {
            model.mRemoteId = cursor.getString(index_mRemoteId);
        } else {
            model.mRemoteId = null;
        }
        int index_mChannel = cursor.getColumnIndex("channel");
        if (index_mChannel != -1 && !cursor.isNull(index_mChannel)) {
            model.mChannel = cursor.getString(index_mChannel);
        } else {
            model.mChannel = null;
        }
        int index_mReleaseCode = cursor.getColumnIndex("releaseCode");
        if (index_mReleaseCode != -1 && !cursor.isNull(index_mReleaseCode)) {
            model.mReleaseCode = cursor.getString(index_mReleaseCode);
        } else {
            model.mReleaseCode = null;
        }
        int index_mLastUpdate = cursor.getColumnIndex("lastUpdate");
        if (index_mLastUpdate != -1 && !cursor.isNull(index_mLastUpdate)) {
            model.mLastUpdate = cursor.getLong(index_mLastUpdate);
        } else {
            model.mLastUpdate = 0L;
        }
        int index_mDeliveryStatus = cursor.getColumnIndex("status");
        if (index_mDeliveryStatus != -1 && !cursor.isNull(index_mDeliveryStatus)) {
            model.mDeliveryStatus = cursor.getString(index_mDeliveryStatus);
        } else {
            model.mDeliveryStatus = null;
        }
        int index_mName = cursor.getColumnIndex("name");
        if (index_mName != -1 && !cursor.isNull(index_mName)) {
            model.mName = cursor.getString(index_mName);
        } else {
            model.mName = null;
        }
        int index_mAddress = cursor.getColumnIndex("address");
        if (index_mAddress != -1 && !cursor.isNull(index_mAddress)) {
            model.mAddress = cursor.getString(index_mAddress);
        } else {
            model.mAddress = null;
        }
        int index_mDestinationId = cursor.getColumnIndex("id_destination");
        if (index_mDestinationId != -1 && !cursor.isNull(index_mDestinationId)) {
            model.mDestinationId = cursor.getLong(index_mDestinationId);
        } else {
            model.mDestinationId = 0L;
        }
        int index_mOriginId = cursor.getColumnIndex("id_origin");
        if (index_mOriginId != -1 && !cursor.isNull(index_mOriginId)) {
            model.mOriginId = cursor.getLong(index_mOriginId);
        } else {
            model.mOriginId = 0L;
        }
        int index_mUserId = cursor.getColumnIndex("id_user");
        if (index_mUserId != -1 && !cursor.isNull(index_mUserId)) {
            model.mUserId = cursor.getLong(index_mUserId);
        } else {
            model.mUserId = 0L;
        }
        int index_mDestination_id = cursor.getColumnIndex("mDestination_id");
        if (index_mDestination_id != -1 && !cursor.isNull(index_mDestination_id)) {
            // Runs one extra query per loaded row to fetch the Destination whose id matches;
            // querySingle gives null when none matches. If the key column is missing or NULL,
            // mDestination is not assigned and keeps whatever value the model already held.
            model.mDestination = new Select().from(Destination.class).where().and(Destination_Table.id.eq(cursor.getLong(index_mDestination_id))).querySingle();
        }
        int index_mOrigin_id = cursor.getColumnIndex("mOrigin_id");
        if (index_mOrigin_id != -1 && !cursor.isNull(index_mOrigin_id)) {
            // Loads Origin the same way as Destination, so reading N rows can issue up to 2N extra
            // queries.
            model.mOrigin = new Select().from(Origin.class).where().and(Origin_Table.id.eq(cursor.getLong(index_mOrigin_id))).querySingle();
        }
        int index_mOffer = cursor.getColumnIndex("offer");
        if (index_mOffer != -1 && !cursor.isNull(index_mOffer)) {
            model.mOffer = cursor.getString(index_mOffer);
        } else {
            model.mOffer = null;
        }
        int index_mRating = cursor.getColumnIndex("rating");
        if (index_mRating != -1 && !cursor.isNull(index_mRating)) {
            model.mRating = cursor.getInt(index_mRating);
        } else {
            model.mRating = 0;
        }
        int index_mCourierProfileID = cursor.getColumnIndex("courierId");
        if (index_mCourierProfileID != -1 && !cursor.isNull(index_mCourierProfileID)) {
            model.mCourierProfileID = cursor.getString(index_mCourierProfileID);
        } else {
            model.mCourierProfileID = null;
        }
        int index_mCustomerProfileID = cursor.getColumnIndex("customerId");
        if (index_mCustomerProfileID != -1 && !cursor.isNull(index_mCustomerProfileID)) {
            model.mCustomerProfileID = cursor.getString(index_mCustomerProfileID);
        } else {
            model.mCustomerProfileID = null;
        }
        int index_mTotal = cursor.getColumnIndex("total");
        if (index_mTotal != -1 && !cursor.isNull(index_mTotal)) {
            model.mTotal = cursor.getInt(index_mTotal);
        } else {
            model.mTotal = 0;
        }
        int index_mIsCustomer = cursor.getColumnIndex("isCustomer");
        if (index_mIsCustomer != -1 && !cursor.isNull(index_mIsCustomer)) {
            // Only the value 1 maps to true; any other stored integer, for example 2, reads as
            // false.
            model.mIsCustomer = cursor.getInt(index_mIsCustomer) == 1;
        } else {
            model.mIsCustomer = false;
        }
        int index_mDeliveryCompletePhotoUrl = cursor.getColumnIndex("delivery_complete_photo_url");
        if (index_mDeliveryCompletePhotoUrl != -1 && !cursor.isNull(index_mDeliveryCompletePhotoUrl)) {
            model.mDeliveryCompletePhotoUrl = cursor.getString(index_mDeliveryCompletePhotoUrl);
        } else {
            model.mDeliveryCompletePhotoUrl = null;
        }
        int index_mDeliveryType = cursor.getColumnIndex("deliveryType");
        if (index_mDeliveryType != -1 && !cursor.isNull(index_mDeliveryType)) {
            model.mDeliveryType = cursor.getString(index_mDeliveryType);
        } else {
            model.mDeliveryType = null;
        }
        int index_mAmount = cursor.getColumnIndex("amount");
        if (index_mAmount != -1 && !cursor.isNull(index_mAmount)) {
            model.mAmount = cursor.getInt(index_mAmount);
        } else {
            model.mAmount = 0;
        }
    }

    /**
     * An id of 0 or less returns false without querying. Otherwise it counts the rows whose `id`
     * equals model.id and returns true if there is at least one.
     */
    public final boolean exists(Delivery model) {
        return model.id > 0 && new Select(Method.count()).from(Delivery.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    /**
     * Builds the single condition `id` = model.id, which exists() uses to find the row.
     */
    public final ConditionGroup getPrimaryConditionClause(Delivery model) {
        return ConditionGroup.clause().and(Delivery_Table.id.eq(model.id));
    }

    public final Delivery newInstance() {
        return new Delivery();
    }

    /**
     * Delegates to Delivery_Table, which throws IllegalArgumentException for any name it does not
     * list.
     */
    public final BaseProperty getProperty(String columnName) {
        return Delivery_Table.getProperty(columnName);
    }
}
