package com.zenrara.kangoo.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.runtime.transaction.process.DeleteModelListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.InsertModelTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.UpdateModelListTransaction;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * This is the adapter for the {@link User}
 */
public final class User_Adapter extends ModelAdapter<User>
{
	/**
	 * Constructs an instance of this {@link User_Adapter}
	 *
	 * @param holder The {@link DatabaseHolder}; not used
	 */
	public User_Adapter(DatabaseHolder holder)
	{
	}

	/**
	 * @return The {@link User} class this adapter handles
	 */
	@Override
	public final Class<User> getModelClass()
	{
		return User.class;
	}

	/**
	 * Returns the quoted table name
	 *
	 * @return The quoted table name
	 */
	@Override
	public final String getTableName()
	{
		// The backticks let the name be used directly inside the quoted SQL strings of this class.
		return "`User`";
	}

	/**
	 * Update the autoincrementing primary key on the {@link User}
	 *
	 * @param model  The model we are updating autoincremental column on
	 * @param number The number to save into the primary key column for the model
	 */
	@Override
	public final void updateAutoIncrement(User model, Number number)
	{
		// longValue() narrows any Number type the database layer returns into the long id.
		model.id = number.longValue();
	}

	/**
	 * Returns the autoincrementing primary key value on the {@link User}
	 *
	 * @param model The model to retrieve the autincrementing value from
	 * @return The primary key of the autoincrementing model.
	 */
	@Override
	public final Number getAutoIncrementingId(User model)
	{
		// Returns the current id. It stays 0 until updateAutoIncrement or loadFromCursor sets it.
		return model.id;
	}

	/**
	 * Returns the name of the autoincrementing column on this adapter's {@link User} that is auto incrementing.
	 *
	 * @return the name of the autoincrementing column on this adapter's {@link User} that is auto incrementing.
	 */
	@Override
	public final String getAutoIncrementingColumnName()
	{
		// Unquoted, unlike the backtick-quoted names used in the SQL strings.
		return "id";
	}

	/**
	 * Binds the values of the {@link User} into the specified {@link ContentValues}. NOTE: Do not use this with SQLiteStatement. Specific to {@link ContentValues}
	 *
	 * @param values the {@link ContentValues} to bind to. NOTE: Use this with ContentValues ONLY.
	 * @param model  the model to get data from.
	 */
	@Override
	public final void bindToInsertValues(ContentValues values, User model)
	{
		// Null strings are written as explicit NULLs rather than skipped. That way an update
		// through ContentValues clears the column instead of keeping its old value.
		if (model.mName != null)
			values.put("`name`", model.mName);
		else
			values.putNull("`name`");
		if (model.mSurname != null)
			values.put("`surname`", model.mSurname);
		else
			values.putNull("`surname`");
		if (model.mEmail != null)
			values.put("`email`", model.mEmail);
		else
			values.putNull("`email`");
		if (model.mPassword != null)
			values.put("`password`", model.mPassword);
		else
			values.putNull("`password`");
		if (model.mPhonenumber != null)
			values.put("`phonenumber`", model.mPhonenumber);
		else
			values.putNull("`phonenumber`");
		if (model.mUserId != null)
			values.put("`userId`", model.mUserId);
		else
			values.putNull("`userId`");
		if (model.mToken != null)
			values.put("`token`", model.mToken);
		else
			values.putNull("`token`");
		if (model.mRefreshToken != null)
			values.put("`refreshKey`", model.mRefreshToken);
		else
			values.putNull("`refreshKey`");
		// Booleans are stored as 1 or 0, matching the == 1 test in loadFromCursor.
		values.put("`loggedIn`", model.mLoggedIn ? 1 : 0);
		values.put("`verified`", model.mPhoneVerified ? 1 : 0);
		if (model.mProvider != null)
			values.put("`provider`", model.mProvider);
		else
			values.putNull("`provider`");
		if (model.mRole != null)
			values.put("`role`", model.mRole);
		else
			values.putNull("`role`");
		if (model.mRating != null)
			values.put("`rating`", model.mRating);
		else
			values.putNull("`rating`");
		if (model.mFacebookAccessToken != null)
			values.put("`facebookAccessToken`", model.mFacebookAccessToken);
		else
			values.putNull("`facebookAccessToken`");
		if (model.mFacebookRefreshToken != null)
			values.put("`facebookRefreshToken`", model.mFacebookRefreshToken);
		else
			values.putNull("`facebookRefreshToken`");
		if (model.mCourierTypeBicycle != null)
			values.put("`bicycleCourerType`", model.mCourierTypeBicycle);
		else
			values.putNull("`bicycleCourerType`");
		if (model.mCourierTypeScooter != null)
			values.put("`scooterCourerType`", model.mCourierTypeScooter);
		else
			values.putNull("`scooterCourerType`");
		if (model.mCourierTypeCar != null)
			values.put("`carCourerType`", model.mCourierTypeCar);
		else
			values.putNull("`carCourerType`");
		if (model.mCourierTypeTruck != null)
			values.put("`truckCourerType`", model.mCourierTypeTruck);
		else
			values.putNull("`truckCourerType`");
		if (model.mUserMode != null)
			values.put("`userMode`", model.mUserMode);
		else
			values.putNull("`userMode`");
		if (model.mDeliveryMode != null)
			values.put("`deliveryMode`", model.mDeliveryMode);
		else
			values.putNull("`deliveryMode`");
		if (model.mProfileImageName != null)
			values.put("`image_name`", model.mProfileImageName);
		else
			values.putNull("`image_name`");
		if (model.mAvatarUrl != null)
			values.put("`avatar`", model.mAvatarUrl);
		else
			values.putNull("`avatar`");
		// activeDeliveryId and earned have no null branch. They are always written, and a missing
		// value loads back as 0.
		values.put("`activeDeliveryId`", model.mActiveDelivery);
		values.put("`connectedStripe`", model.mConnectedStripe ? 1 : 0);
		if (model.mReferralCode != null)
			values.put("`referralCode`", model.mReferralCode);
		else
			values.putNull("`referralCode`");
		values.put("`earned`", model.mCreditsEarned);
	}

	/**
	 * Binds the values of the {@link User}, including its id, into the specified {@link ContentValues}. NOTE: Do not use this with SQLiteStatement. Specific to {@link ContentValues}
	 *
	 * @param values the {@link ContentValues} to bind to. NOTE: Use this with ContentValues ONLY.
	 * @param model  the model to get data from.
	 */
	@Override
	public final void bindToContentValues(ContentValues values, User model)
	{
		// id is written in addition to the insert values, so this form suits a full-row write.
		// bindToInsertValues alone leaves id to the autoincrement.
		values.put("`id`", model.id);

		bindToInsertValues(values, model);
	}

	/**
	 * Binds the insert values of the {@link User} into the specified {@link DatabaseStatement}. NOTE: Do not use this with ContentValues. Specific to {@link DatabaseStatement}
	 *
	 * @param statement the {@link DatabaseStatement} to insert into.
	 * @param model     the {@link User} to get data from
	 * @param start     the offset added to each bind index
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, User model, int start)
	{
		// Each index here is start plus the column's 1-based position in getInsertStatementQuery.
		// With start = 0, name is 1 and earned is 27. Adding, removing or reordering a column
		// means changing the query, this method, bindToInsertValues and loadFromCursor together.
		if (model.mName != null)
			statement.bindString(start + 1, model.mName);
		else
			statement.bindNull(start + 1);
		if (model.mSurname != null)
			statement.bindString(start + 2, model.mSurname);
		else
			statement.bindNull(start + 2);
		if (model.mEmail != null)
			statement.bindString(start + 3, model.mEmail);
		else
			statement.bindNull(start + 3);
		if (model.mPassword != null)
			statement.bindString(start + 4, model.mPassword);
		else
			statement.bindNull(start + 4);
		if (model.mPhonenumber != null)
			statement.bindString(start + 5, model.mPhonenumber);
		else
			statement.bindNull(start + 5);
		if (model.mUserId != null)
			statement.bindString(start + 6, model.mUserId);
		else
			statement.bindNull(start + 6);
		if (model.mToken != null)
			statement.bindString(start + 7, model.mToken);
		else
			statement.bindNull(start + 7);
		if (model.mRefreshToken != null)
			statement.bindString(start + 8, model.mRefreshToken);
		else
			statement.bindNull(start + 8);
		statement.bindLong(start + 9, model.mLoggedIn ? 1 : 0);
		statement.bindLong(start + 10, model.mPhoneVerified ? 1 : 0);
		if (model.mProvider != null)
			statement.bindString(start + 11, model.mProvider);
		else
			statement.bindNull(start + 11);
		if (model.mRole != null)
			statement.bindString(start + 12, model.mRole);
		else
			statement.bindNull(start + 12);
		if (model.mRating != null)
			statement.bindString(start + 13, model.mRating);
		else
			statement.bindNull(start + 13);
		if (model.mFacebookAccessToken != null)
			statement.bindString(start + 14, model.mFacebookAccessToken);
		else
			statement.bindNull(start + 14);
		if (model.mFacebookRefreshToken != null)
			statement.bindString(start + 15, model.mFacebookRefreshToken);
		else
			statement.bindNull(start + 15);
		if (model.mCourierTypeBicycle != null)
			statement.bindString(start + 16, model.mCourierTypeBicycle);
		else
			statement.bindNull(start + 16);
		if (model.mCourierTypeScooter != null)
			statement.bindString(start + 17, model.mCourierTypeScooter);
		else
			statement.bindNull(start + 17);
		if (model.mCourierTypeCar != null)
			statement.bindString(start + 18, model.mCourierTypeCar);
		else
			statement.bindNull(start + 18);
		if (model.mCourierTypeTruck != null)
			statement.bindString(start + 19, model.mCourierTypeTruck);
		else
			statement.bindNull(start + 19);
		if (model.mUserMode != null)
			statement.bindString(start + 20, model.mUserMode);
		else
			statement.bindNull(start + 20);
		if (model.mDeliveryMode != null)
			statement.bindString(start + 21, model.mDeliveryMode);
		else
			statement.bindNull(start + 21);
		if (model.mProfileImageName != null)
			statement.bindString(start + 22, model.mProfileImageName);
		else
			statement.bindNull(start + 22);
		if (model.mAvatarUrl != null)
			statement.bindString(start + 23, model.mAvatarUrl);
		else
			statement.bindNull(start + 23);
		statement.bindLong(start + 24, model.mActiveDelivery);
		statement.bindLong(start + 25, model.mConnectedStripe ? 1 : 0);
		if (model.mReferralCode != null)
			statement.bindString(start + 26, model.mReferralCode);
		else
			statement.bindNull(start + 26);
		statement.bindLong(start + 27, model.mCreditsEarned);
	}

	/**
	 * Binds the values, including the id, directly into the {@link DatabaseStatement} for {@link User}.
	 *
	 * @param statement The statement to bind to
	 * @param model     The model to bind
	 */
	@Override
	public final void bindToStatement(DatabaseStatement statement, User model)
	{
		statement.bindLong(1, model.id);
		// The id takes slot 1, so passing start = 1 shifts every other column by one: name binds
		// at 2 and earned at 28. This matches the 28 placeholders of getCompiledStatementQuery,
		// where id comes first.
		bindToInsertStatement(statement, model, 1);
	}

	/**
	 * @return The INSERT statement query for {@link User}
	 */
	@Override
	public final String getInsertStatementQuery()
	{
		// This list has no id, so SQLite assigns one. Its 27 columns map in order to start + 1
		// through start + 27 in bindToInsertStatement.
		return "INSERT INTO `User`(`name`,`surname`,`email`,`password`,`phonenumber`,`userId`,`token`,`refreshKey`,`loggedIn`,`verified`,`provider`,`role`,`rating`,`facebookAccessToken`,`facebookRefreshToken`,`bicycleCourerType`,`scooterCourerType`,`carCourerType`,`truckCourerType`,`userMode`,`deliveryMode`,`image_name`,`avatar`,`activeDeliveryId`,`connectedStripe`,`referralCode`,`earned`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The INSERT statement query for {@link User}, including the id column
	 */
	@Override
	public final String getCompiledStatementQuery()
	{
		// Same as the insert query with id added first, giving 28 placeholders filled by
		// bindToStatement.
		return "INSERT INTO `User`(`id`,`name`,`surname`,`email`,`password`,`phonenumber`,`userId`,`token`,`refreshKey`,`loggedIn`,`verified`,`provider`,`role`,`rating`,`facebookAccessToken`,`facebookRefreshToken`,`bicycleCourerType`,`scooterCourerType`,`carCourerType`,`truckCourerType`,`userMode`,`deliveryMode`,`image_name`,`avatar`,`activeDeliveryId`,`connectedStripe`,`referralCode`,`earned`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The CREATE TABLE query for {@link User}
	 */
	@Override
	public final String getCreationQuery()
	{
		// email is UNIQUE, so a second row with the same non-null email is rejected by SQLite. id
		// is the sole primary key and is the column used by getPrimaryConditionClause.
		return "CREATE TABLE IF NOT EXISTS `User`(`id` INTEGER,`name` TEXT,`surname` TEXT,`email` TEXT UNIQUE,`password` TEXT,`phonenumber` TEXT,`userId` TEXT,`token` TEXT,`refreshKey` TEXT,`loggedIn` INTEGER,`verified` INTEGER,`provider` TEXT,`role` TEXT,`rating` TEXT,`facebookAccessToken` TEXT,`facebookRefreshToken` TEXT,`bicycleCourerType` TEXT,`scooterCourerType` TEXT,`carCourerType` TEXT,`truckCourerType` TEXT,`userMode` TEXT,`deliveryMode` TEXT,`image_name` TEXT,`avatar` TEXT,`activeDeliveryId` INTEGER,`connectedStripe` INTEGER,`referralCode` TEXT,`earned` INTEGER, PRIMARY KEY(`id`));";
	}

	/**
	 * Loads all values from the specified {@link Cursor} into the model. Missing or null columns
	 * are loaded as default values.
	 *
	 * @param cursor   The cursor to load from (Not null)
	 * @param instance The model instance to load the data into. Not null.
	 */
	@Override
	public final void loadFromCursor(Cursor cursor, User instance)
	{
		// Names are looked up unquoted and by name, not position, so the cursor's column order
		// does not matter. A column that is absent (-1) or NULL leaves the field at its default:
		// 0, false or null.
		int index_id = cursor.getColumnIndex("id");
		if (index_id != -1 && !cursor.isNull(index_id))
			instance.id = cursor.getLong(index_id);
		else
			instance.id = 0;
		int index_name = cursor.getColumnIndex("name");
		if (index_name != -1 && !cursor.isNull(index_name))
			instance.mName = cursor.getString(index_name);
		else
			instance.mName = null;
		int index_surname = cursor.getColumnIndex("surname");
		if (index_surname != -1 && !cursor.isNull(index_surname))
			instance.mSurname = cursor.getString(index_surname);
		else
			instance.mSurname = null;
		int index_email = cursor.getColumnIndex("email");
		if (index_email != -1 && !cursor.isNull(index_email))
			instance.mEmail = cursor.getString(index_email);
		else
			instance.mEmail = null;
		int index_password = cursor.getColumnIndex("password");
		if (index_password != -1 && !cursor.isNull(index_password))
			instance.mPassword = cursor.getString(index_password);
		else
			instance.mPassword = null;
		int index_phonenumber = cursor.getColumnIndex("phonenumber");
		if (index_phonenumber != -1 && !cursor.isNull(index_phonenumber))
			instance.mPhonenumber = cursor.getString(index_phonenumber);
		else
			instance.mPhonenumber = null;
		int index_userId = cursor.getColumnIndex("userId");
		if (index_userId != -1 && !cursor.isNull(index_userId))
			instance.mUserId = cursor.getString(index_userId);
		else
			instance.mUserId = null;
		int index_token = cursor.getColumnIndex("token");
		if (index_token != -1 && !cursor.isNull(index_token))
			instance.mToken = cursor.getString(index_token);
		else
			instance.mToken = null;
		int index_refreshKey = cursor.getColumnIndex("refreshKey");
		// The refreshKey column feeds mRefreshToken. Column and field names differ here and
		// elsewhere, so always map by the column name in the creation query.
		if (index_refreshKey != -1 && !cursor.isNull(index_refreshKey))
			instance.mRefreshToken = cursor.getString(index_refreshKey);
		else
			instance.mRefreshToken = null;
		int index_loggedIn = cursor.getColumnIndex("loggedIn");
		// Only a stored value of exactly 1 reads as true. A 2 or a -1 loads as false even though
		// it is non-zero.
		if (index_loggedIn != -1 && !cursor.isNull(index_loggedIn))
			instance.mLoggedIn = cursor.getInt(index_loggedIn) == 1;
		else
			instance.mLoggedIn = false;
		int index_verified = cursor.getColumnIndex("verified");
		// The verified column holds mPhoneVerified.
		if (index_verified != -1 && !cursor.isNull(index_verified))
			instance.mPhoneVerified = cursor.getInt(index_verified) == 1;
		else
			instance.mPhoneVerified = false;
		int index_provider = cursor.getColumnIndex("provider");
		if (index_provider != -1 && !cursor.isNull(index_provider))
			instance.mProvider = cursor.getString(index_provider);
		else
			instance.mProvider = null;
		int index_role = cursor.getColumnIndex("role");
		if (index_role != -1 && !cursor.isNull(index_role))
			instance.mRole = cursor.getString(index_role);
		else
			instance.mRole = null;
		int index_rating = cursor.getColumnIndex("rating");
		if (index_rating != -1 && !cursor.isNull(index_rating))
			instance.mRating = cursor.getString(index_rating);
		else
			instance.mRating = null;
		int index_facebookAccessToken = cursor.getColumnIndex("facebookAccessToken");
		if (index_facebookAccessToken != -1 && !cursor.isNull(index_facebookAccessToken))
			instance.mFacebookAccessToken = cursor.getString(index_facebookAccessToken);
		else
			instance.mFacebookAccessToken = null;
		int index_facebookRefreshToken = cursor.getColumnIndex("facebookRefreshToken");
		if (index_facebookRefreshToken != -1 && !cursor.isNull(index_facebookRefreshToken))
			instance.mFacebookRefreshToken = cursor.getString(index_facebookRefreshToken);
		else
			instance.mFacebookRefreshToken = null;
		int index_bicycleCourerType = cursor.getColumnIndex("bicycleCourerType");
		if (index_bicycleCourerType != -1 && !cursor.isNull(index_bicycleCourerType))
			instance.mCourierTypeBicycle = cursor.getString(index_bicycleCourerType);
		else
			instance.mCourierTypeBicycle = null;
		int index_scooterCourerType = cursor.getColumnIndex("scooterCourerType");
		if (index_scooterCourerType != -1 && !cursor.isNull(index_scooterCourerType))
			instance.mCourierTypeScooter = cursor.getString(index_scooterCourerType);
		else
			instance.mCourierTypeScooter = null;
		int index_carCourerType = cursor.getColumnIndex("carCourerType");
		if (index_carCourerType != -1 && !cursor.isNull(index_carCourerType))
			instance.mCourierTypeCar = cursor.getString(index_carCourerType);
		else
			instance.mCourierTypeCar = null;
		int index_truckCourerType = cursor.getColumnIndex("truckCourerType");
		if (index_truckCourerType != -1 && !cursor.isNull(index_truckCourerType))
			instance.mCourierTypeTruck = cursor.getString(index_truckCourerType);
		else
			instance.mCourierTypeTruck = null;
		int index_userMode = cursor.getColumnIndex("userMode");
		if (index_userMode != -1 && !cursor.isNull(index_userMode))
			instance.mUserMode = cursor.getString(index_userMode);
		else
			instance.mUserMode = null;
		int index_deliveryMode = cursor.getColumnIndex("deliveryMode");
		if (index_deliveryMode != -1 && !cursor.isNull(index_deliveryMode))
			instance.mDeliveryMode = cursor.getString(index_deliveryMode);
		else
			instance.mDeliveryMode = null;
		int index_image_name = cursor.getColumnIndex("image_name");
		if (index_image_name != -1 && !cursor.isNull(index_image_name))
			instance.mProfileImageName = cursor.getString(index_image_name);
		else
			instance.mProfileImageName = null;
		int index_avatar = cursor.getColumnIndex("avatar");
		if (index_avatar != -1 && !cursor.isNull(index_avatar))
			instance.mAvatarUrl = cursor.getString(index_avatar);
		else
			instance.mAvatarUrl = null;
		int index_activeDeliveryId = cursor.getColumnIndex("activeDeliveryId");
		if (index_activeDeliveryId != -1 && !cursor.isNull(index_activeDeliveryId))
			instance.mActiveDelivery = cursor.getLong(index_activeDeliveryId);
		else
			instance.mActiveDelivery = 0;
		int index_connectedStripe = cursor.getColumnIndex("connectedStripe");
		if (index_connectedStripe != -1 && !cursor.isNull(index_connectedStripe))
			instance.mConnectedStripe = cursor.getInt(index_connectedStripe) == 1;
		else
			instance.mConnectedStripe = false;
		int index_referralCode = cursor.getColumnIndex("referralCode");
		if (index_referralCode != -1 && !cursor.isNull(index_referralCode))
			instance.mReferralCode = cursor.getString(index_referralCode);
		else
			instance.mReferralCode = null;
		int index_earned = cursor.getColumnIndex("earned");
		// earned is read with getInt, to match how bindToInsertStatement writes it with bindLong.
		if (index_earned != -1 && !cursor.isNull(index_earned))
			instance.mCreditsEarned = cursor.getInt(index_earned);
		else
			instance.mCreditsEarned = 0;
	}

	/**
	 * Checks whether the model has a positive id and a matching row exists in the DB.
	 *
	 * @param model The model to check
	 * @return True if the model exists in the DB, false otherwise.
	 */
	@Override
	public final boolean exists(User model)
	{
		// A model whose id is zero or negative is reported as absent without running the COUNT
		// query. This covers a freshly created User that has not been inserted yet.
		return model.id > 0 && new Select(Method.count()).from(User.class)
		.where(getPrimaryConditionClause(model)).count() > 0;
	}

	/**
	 * Creates a {@link ConditionGroup} of the {@link User} primary keys
	 *
	 * @param model The model to get primary keys from
	 * @return The {@link ConditionGroup} of the {@link User} primary keys
	 */
	@Override
	public final ConditionGroup getPrimaryConditionClause(User model)
	{
		ConditionGroup clause = ConditionGroup.clause();
		// A single condition on id, since id is the table's only primary key.
		clause.and(User_Table.id.eq(model.id));
		return clause;
	}

	/**
	 * Deletes the user's payment types, clears them on the model, then deletes the user.
	 */
	@Override
	public final void delete(User model)
	{
		// The payment types are written before the user row, and onExecute runs on the calling
		// thread. Their work is finished before super.delete runs.
		new DeleteModelListTransaction<>(ProcessModelInfo.withModels(model.getUserPaymentTypes())).onExecute();
		// The list is dropped only after the transaction above has read it through
		// getUserPaymentTypes.
		model.mPaymentTypes = null;
		super.delete(model);
	}

	/**
	 * Saves the user's payment types, then the user.
	 */
	@Override
	public final void save(User model)
	{
		// The payment types are saved on the calling thread before the user row, so they are
		// written even if the user save that follows throws.
		new SaveModelTransaction<>(ProcessModelInfo.withModels(model.getUserPaymentTypes())).onExecute();
		super.save(model);
	}

	/**
	 * Inserts the user's payment types, then the user.
	 */
	@Override
	public final void insert(User model)
	{
		// The payment types are inserted before the user row, so the autoincrement id assigned to
		// the user by super.insert is not yet set on the model at this point.
		new InsertModelTransaction<>(ProcessModelInfo.withModels(model.getUserPaymentTypes())).onExecute();
		super.insert(model);
	}

	/**
	 * Updates the user's payment types, then the user.
	 */
	@Override
	public final void update(User model)
	{
		// The payment types are updated on the calling thread before the user row is updated.
		new UpdateModelListTransaction<>(ProcessModelInfo.withModels(model.getUserPaymentTypes())).onExecute();
		super.update(model);
	}

	/**
	 * @return A new, empty instance of {@link User}
	 */
	@Override
	public final User newInstance()
	{
		return new User();
	}

	/**
	 * Retrieves a {@link BaseProperty} from the table associated with this {@link ModelAdapter}
	 *
	 * @param name The name of the property
	 * @return A {@link BaseProperty} from the table associated with this {@link ModelAdapter}
	 */
	@Override
	public final BaseProperty getProperty(String name)
	{
		// Lookup is delegated to User_Table. The name must match one of its properties.
		return User_Table.getProperty(name);
	}

}
