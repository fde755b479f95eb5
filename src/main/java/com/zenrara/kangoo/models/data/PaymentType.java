/*
 * Keeps a payment card as a DBFlow database row, built either from what the user typed (number,
 * security code, expiration text) or from a Gson-parsed map of the remote card. Map values are
 * read through two helpers that accept only strings, booleans or doubles, so a missing or wrongly
 * typed field leaves its member null or 0. Setting a token cuts the number down to its last four
 * digits and clears the security code. Static methods read every stored card, mark one as default,
 * clear the stored default flags through a queued transaction, and delete every card.
 */
package com.zenrara.kangoo.models.data;

import com.devmarvel.creditcardentry.library.CreditCard;
import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.fragments.data.KangooCardType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.CreditCardUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.DBTransactionInfo;
import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.util.List;

public class PaymentType extends BaseModel {

    private static final String LOG_TAG = PaymentType.class.getSimpleName();
    public static final String INVALID_CARD = "";

    public static final String CARD_TOKEN_KEY = "token";
    public static final String CARD_TYPE_KEY = "card_type";
    public static final String CARD_EXPIRATION_KEY = "expiration";
    public static final String CARD_DEFAULT_KEY = "default_card";
    public static final String CARD_CARD_ID_KEY = "card_id";
    public static final String CC_NUM_KEY = "cc_num";
    public static final String CARD_CVV_KEY = "cvv";
    public static final String CARD_PURPOSE_KEY = "card_purpose";

    /**
     * Keys read by the map constructor. The remote id itself is read under "id", not under
     * REMOTE_ID_KEY, and several keys here are not read by the shown code.
     */
    public static final String REMOTE_ID_KEY = "remote_id";
    public static final String OBJECT_KEY = "object";
    public static final String ADDRESS_CITY_KEY = "address_city";
    public static final String ADDRESS_COUNTRY_KEY = "address_country";
    public static final String ADDRESS_LINE1_KEY = "address_line1";
    public static final String ADDRESS_LINE1_CHECK_KEY = "address_line1_check";
    public static final String ADDRESS_LINE2_KEY = "address_line2";
    public static final String ADDRESS_STATE_KEY = "address_state";
    public static final String ADDRESS_ZIP_KEY = "address_zip";
    public static final String ADDRESS_ZIP_CHECK_KEY = "address_zip_check";
    public static final String BRAND_KEY = "brand";
    public static final String COUNTRY_KEY = "country";
    public static final String CUSTOMER_KEY = "customer";
    public static final String CVC_CHECK_KEY = "cvc_check";
    public static final String DYNAMIC_LAST4_KEY = "dynamic_last4";
    public static final String EXP_MONTH_KEY = "exp_month";
    public static final String EXP_YEAR_KEY = "exp_year";
    public static final String FINGERPRINT_KEY = "fingerprint";
    public static final String FUNDING_KEY = "funding";
    public static final String LAST4_KEY = "last4";
    public static final String METADATA_KEY = "metadata";
    public static final String NAME_KEY = "name";
    public static final String TOKENIZATION_METHOD_KEY = "tokenization_method";
    public static final String DEFAULT_KEY = "default";


    TaskHandler<PaymentType> mCallback;

    long id;

    /**
     * Null until setCardToken is called; the number and security code are trimmed at that point.
     */
    String mCardToken;

    String mCardTypeString;

    /**
     * Holds the full typed number until a token arrives, then only its last four characters.
     */
    String mCCNum;

    String mCvv;

    /**
     * User-entered text in the typed-card constructor, but the formatted month / year string in
     * the map constructor.
     */
    String mCardExpiration;

    public int mExpMonth;

    public int mExpYear;

    String mCardPurpose;

    public boolean mDefault;

    boolean mIsDefault;

    String mCardID;

    /**
     * Set only by associateUser with a non-null user; stays null otherwise.
     */
    public ForeignKeyContainer<User> mUserContainer;

    public String mRemoteId;

    public String mObject;

    public String mAddressCity;

    public String mAddressCountry;

    public String mAddressLine1;

    public String mAddressLine1Check;

    public String mAddressLine2;

    public String mAddressState;

    public String mAddressZip;

    public String mAddressZipCheck;

    public String mBrand;

    public String mCountry;

    public String mCustomer;

    public String mCvcCheck;

    public String mDynamicLast4;

    public String mFingerprint;

    public String mFunding;

    public String mLastFour;

    public String mName;

    public String mTokenizationMethod;


    public PaymentType() {}

    public PaymentType(KangooCardType cardType, CardPurposeType cardPurposeType, String cardNumber, String cvv, String cardExpiration){

        // A null card type leaves the type string null, and getCardType then resolves from null.
        if (cardType != null) {
            mCardTypeString = cardType.toString();
        }
        mCCNum = cardNumber;
        mCvv = cvv;
        mCardExpiration = cardExpiration;
        mExpMonth = CreditCardUtils.parseMonth(mCardExpiration);
        mExpYear = CreditCardUtils.parseYear(mCardExpiration);

        if (cardPurposeType != null) {
            mCardPurpose = cardPurposeType.getCardPurpose();
        }


        ApplicationSession.currentSession().getCurrentUser();

    }

    /**
     * Gson puts JSON numbers into a map of Object values as Double, which is why expiry month and
     * year are read through getValidDataDouble and truncated with intValue.
     */
    public PaymentType(LinkedTreeMap<String, Object> cardContainerDataMap) {

        mRemoteId = getValidDataString(cardContainerDataMap, "id");
        mObject = getValidDataString(cardContainerDataMap, OBJECT_KEY);
        mAddressCity = getValidDataString(cardContainerDataMap, ADDRESS_CITY_KEY);
        mAddressCountry = getValidDataString(cardContainerDataMap, ADDRESS_COUNTRY_KEY);
        mAddressLine1 = getValidDataString(cardContainerDataMap, ADDRESS_LINE1_KEY);
        mAddressLine1Check = getValidDataString(cardContainerDataMap, ADDRESS_LINE1_CHECK_KEY);
        mAddressLine2 = getValidDataString(cardContainerDataMap, ADDRESS_LINE2_KEY);
        mAddressState = getValidDataString(cardContainerDataMap, ADDRESS_STATE_KEY);
        mAddressZip = getValidDataString(cardContainerDataMap, ADDRESS_ZIP_KEY);
        mAddressZipCheck = getValidDataString(cardContainerDataMap, ADDRESS_ZIP_CHECK_KEY);
        mBrand = getValidDataString(cardContainerDataMap, BRAND_KEY);
        // The brand doubles as the card type string, so getCardType works the same way for remote
        // cards as for typed ones.
        mCardTypeString = mBrand;
        mCountry = getValidDataString(cardContainerDataMap, COUNTRY_KEY);
        mCustomer = getValidDataString(cardContainerDataMap, CUSTOMER_KEY);
        mCvcCheck = getValidDataString(cardContainerDataMap, CVC_CHECK_KEY);
        mDynamicLast4 = getValidDataString(cardContainerDataMap, DYNAMIC_LAST4_KEY);

        Double expirationMonth = getValidDataDouble(cardContainerDataMap, EXP_MONTH_KEY);
        if (expirationMonth != null) {
            mExpMonth = expirationMonth.intValue();
        }

        Double expirationYear = getValidDataDouble(cardContainerDataMap, EXP_YEAR_KEY);
        if (expirationYear != null) {
            mExpYear = expirationYear.intValue();
        }

        mFingerprint = getValidDataString(cardContainerDataMap, FINGERPRINT_KEY);
        mFunding = getValidDataString(cardContainerDataMap, FUNDING_KEY);
        mLastFour = getValidDataString(cardContainerDataMap, LAST4_KEY);
        // Must follow the month and year assignments, because getCardExpiration formats those two
        // ints; with both missing the result is "00 / 0".
        mCardExpiration = getCardExpiration();
        mName = getValidDataString(cardContainerDataMap, NAME_KEY);
        mTokenizationMethod = getValidDataString(cardContainerDataMap, TOKENIZATION_METHOD_KEY);


        // getValidDataString turns a JSON boolean into "true" or "false". A missing or non-boolean
        // value gives null or other text, and Boolean.parseBoolean returns false for both.
        mDefault = Boolean.parseBoolean(getValidDataString(cardContainerDataMap, DEFAULT_KEY));
    }

    public PaymentType(KangooCardType cardType) {
       // Only the card type is known here; purpose defaults to personal and number, code and
       // expiration are empty strings.
       this(cardType, CardPurposeType.PERSONAL, "", "", "");
    }

    /**
     * A null creditCard throws a NullPointerException. Whatever number the CreditCard returns is
     * kept as the card number until the card gets its token.
     */
    public PaymentType(CreditCard creditCard, CardPurposeType cardPurposeType) {
       this(KangooCardType.getCardType(creditCard.getCardType()), cardPurposeType,
               creditCard.getCardNumber(), creditCard.getSecurityCode(),
               creditCard.getExpDate());
    }

    /**
     * Returns the value as a String only when the key exists and holds a String or Boolean. A
     * numeric value such as a Double, a null value or an absent key all give null.
     */
    public static String getValidDataString(LinkedTreeMap<String, Object> cardContainerDataMap, String key) {
        if (cardContainerDataMap.containsKey(key)) {
            Object objectValue = cardContainerDataMap.get(key);
            if (objectValue != null) {
                if (objectValue instanceof String) {
                    return (String) objectValue;
                } else if (objectValue instanceof Boolean) {
                    return Boolean.toString((Boolean) objectValue);
                }
            }
        }
        return null;
    }

    /**
     * Returns a value only when it is already a Double; a number sent as a string, for example
     * "7", yields null and leaves the caller's int at 0.
     */
    public static Double getValidDataDouble(LinkedTreeMap<String, Object> cardContainerDataMap, String key) {
        if (cardContainerDataMap.containsKey(key)) {
            Object objectValue = cardContainerDataMap.get(key);
            if (objectValue != null) {
                if (objectValue instanceof Double) {
                    return (Double) objectValue;
                }
            }
        }
        return null;
    }

    /**
     * A null user is ignored and any earlier association is kept.
     */
    public void associateUser(User user) {
        if (user != null) {
            mUserContainer = FlowManager.getContainerAdapter(User.class).toForeignKeyContainer(user);
        }
    }

    public void setCallback(TaskHandler<PaymentType> callback){
        mCallback = callback;
    }

    public TaskHandler<PaymentType> getCallback(){
        return mCallback;
    }


    /**
     * The display text, not the constant name, is what gets stored in mCardPurpose.
     */
    public enum CardPurposeType{
        BUSINESS("BUSINESS CARD"),
        PERSONAL("PERSONAL CARD");

        private String mKey;

        CardPurposeType(String key){
            mKey = key;
        }

        public String getCardPurpose(){
            return mKey;
        }
    }

    /**
     * Resolved from the stored string on every call instead of being cached, so setCardTypeString
     * takes effect at once.
     */
    public KangooCardType getCardType(){
        return KangooCardType.getCardType(mCardTypeString);
    }

    public String getCardTypeString() {
        return mCardTypeString;
    }

    public void setCardTypeString(String cardTypeString) {
        mCardTypeString = cardTypeString;
    }

    public String getCardNum() {
        return mCCNum;
    }

    public void setCardNum(String cardNum) {
        this.mCCNum = cardNum;
    }

    /**
     * Built from the int month and year, not from mCardExpiration, so it can differ from what
     * setCardExpiration stored. Months below 10 get a leading zero: month 7 and year 30 give "07 /
     * 30", month 12 gives "12 / 30".
     */
    public String getCardExpiration(){
        String cardExp = "";
        if(mExpMonth<10){
            cardExp+="0"+mExpMonth;
        }else{
            cardExp+=""+mExpMonth;
        }
        cardExp+=" / "+mExpYear;
        return cardExp;
    }

    public int getExpirationMonth(){
        return mExpMonth;
    }

    public int getExpirationYear(){
        return mExpYear;
    }

    public String getCardToken() {
        return mCardToken;
    }

    /**
     * Once the card has its token, only the last four digits of the number are kept and the
     * security code is dropped, so neither the full number nor the code is stored with the card.
     */
    public void setCardToken(String mCardToken) {
        this.mCardToken = mCardToken;
        // Numbers of four or fewer characters are kept unchanged; "1234567812345678" becomes
        // "5678". A null number stays null.
        if (mCCNum != null && mCCNum.length() > 4) {
            mCCNum = mCCNum.substring(mCCNum.length() - 4);
        }
        mCvv = null;
    }

    public String getCvv() {
        return mCvv;
    }

    /**
     * Can put a code back after setCardToken has cleared it.
     */
    public void setCvv(String mCvv) {
        this.mCvv = mCvv;
    }

    public String getCardPurpose(){
        return mCardPurpose;
    }

    public void setCardPurpose(String cardPurpose){
        mCardPurpose = cardPurpose;
    }

    public void setCardExpiration(String cardExpiration) {
        mCardExpiration = cardExpiration;
    }

    public boolean getDefault() {
        return mDefault;
    }

    public void setDefault(boolean cardIsDefault) {
        mDefault = cardIsDefault;
    }

    public boolean isIsDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
    }

    public String getCardID() {
        return mCardID;
    }

    public void setCardID(String cardID) {
        mCardID = cardID;
    }

    /**
     * Ascending order on the default_card column puts rows where it is false ahead of the row
     * where it is true, so a default card comes last.
     */
    public static List<PaymentType> getAllPaymentTypes() {
        return SQLite.select()
                .from(PaymentType.class)
                .orderBy(PaymentType_Table.default_card, true)
                .queryList();
    }
    /**
     * Marks the given card as the only default one in the list and saves the stored cards (the
     * "add a card" row has no remote id and is not stored).
     */
    public static void setDefaultCard(List<PaymentType> paymentTypes, PaymentType defaultCard) {
        for (PaymentType paymentType : paymentTypes) {
            // Uses identity, not equals, so defaultCard must be the very instance held in the
            // list; if it is not in the list, every card ends up non-default. Cards without a
            // remote id still get the flag in memory.
            paymentType.setDefault(paymentType == defaultCard);
            if (paymentType.mRemoteId != null) {
                paymentType.save();
            }
        }
    }

    /**
     * The update is queued as a UI-priority transaction and runs later. It has not been applied
     * when this method returns. Every stored card is the logged-in user's, since logging off
     * removes them all.
     */
    public static void removeAllDefaultCards() {
        // Changes only the stored rows; PaymentType objects already in memory keep their mDefault
        // value until reloaded.
        Where<PaymentType> query = SQLite.update(PaymentType.class)
                .set(PaymentType_Table.default_card.eq(false));
        TransactionManager.getInstance().addTransaction(
                new QueryTransaction(
                        DBTransactionInfo.create(BaseTransaction.PRIORITY_UI), query));
    }

    public static void removeAllCards(){
        // Loads every stored row and deletes them one at a time on the calling thread; an empty
        // table does nothing.
        List<PaymentType> paymentTypeList = new Select().from(PaymentType.class).queryList();
        for (PaymentType paymentType : paymentTypeList) {
          paymentType.delete();
        }
    }
}
