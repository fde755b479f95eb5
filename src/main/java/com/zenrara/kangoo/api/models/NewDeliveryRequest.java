/*
 * Builds the body of a new delivery request: delivery type, package size, origin and destination
 * coordinates and addresses, recipient contact details and a source tag, each mapped to a
 * snake_case JSON key. The convenience constructor takes two saved locations and a User, derives
 * the flat values from them and delegates to the full constructor, which only assigns fields.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.PreviousLocation;

public class NewDeliveryRequest {

    @SerializedName("delivery_type")
    public String mDeliveryType;

    @SerializedName("package_size")
    public String mPackageSize;

    @SerializedName("origin_lat")
    public double mOriginLat;

    @SerializedName("origin_lng")
    public double mOriginLng;

    @SerializedName("origin_address")
    public String mOriginAddress;

    @SerializedName("destination_lat")
    public double mDestinationLat;

    @SerializedName("destination_lng")
    public double mDestinationLng;

    @SerializedName("destination_address")
    public String mDestinationAddress;

    @SerializedName("recipient_name")
    public String mRecipientName;

    @SerializedName("recipient_phone")
    public String mRecipientPhone;

    @SerializedName("recipient_email")
    public String mRecipientEmail;

    @SerializedName("source")
    public String mSource;

    /**
     * Joins the two address lines with a comma and no space, so lines "5 Main St" and "Flat 2"
     * give "5 Main St,Flat 2"; a null line becomes the text "null" in the result.
     */
    private static String getAddress(PreviousLocation location) {
        return location.getAddressLineOne() + "," + location.getAddressLineTwo();
    }

    public NewDeliveryRequest(String deliveryType, String packageSize, PreviousLocation pickupLocation,
                              PreviousLocation deliveryLocation, User user, String source) {
        // Recipient details come from the passed user: the name is name, a space, then surname, so
        // "A" and "B" give "A B", and phone and email come from the same user; a null location or
        // user throws NullPointerException before any field is set.
        this(deliveryType, packageSize, pickupLocation.getLatitude(), pickupLocation.getLongitude(),
            getAddress(pickupLocation), deliveryLocation.getLatitude(), deliveryLocation.getLongitude(),
            getAddress(deliveryLocation), user.getName() + " " + user.getSurname(),
            user.getPhoneNumberForDeliveryRequest(), user.getEmail(), source);
    }

    /**
     * Assigns every argument to its field as given, with no validation; coordinates here are
     * doubles, unlike the float coordinates of GetProductsListRequest.
     */
    public NewDeliveryRequest(String deliveryType, String packageSize, double originLat, double originLng,
                              String originAddress, double destinationLat, double destinationLng,
                              String destinationAddress, String recipientName, String recipientPhone,
                              String recipientEmail, String source) {
        mDeliveryType = deliveryType;
        mPackageSize = packageSize;
        mOriginLat = originLat;
        mOriginLng = originLng;
        mOriginAddress = originAddress;

        mDestinationLat = destinationLat;
        mDestinationLng = destinationLng;
        mDestinationAddress = destinationAddress;
        mRecipientName = recipientName;

        mRecipientPhone = recipientPhone;
        mRecipientEmail = recipientEmail;
        mSource = source;
    }
}
