/*
 * Holds the data for one delivery vehicle choice: an image resource id, a type resource id, two
 * text resource ids, the DeliveryVehicleType it stands for and a TaskHandler typed on that enum.
 * All values come in through the constructor, and each has a plain getter and setter, so any field
 * can be replaced after construction. No checks are made, and a null type or callback is stored as
 * given.
 */
package com.zenrara.kangoo.fragments.data;

import com.zenrara.kangoo.services.TaskHandler;

public class DeliveryVehicle {

    /**
     * The four int fields hold resource ids exactly as passed in; nothing here checks that they
     * refer to real resources.
     */
    int mVehicleTypeImageRes;
    int mVehicleTypeRes;
    int mTextViewRes1;
    int mTextViewRes2;
    DeliveryVehicleType mDeliveryVehicleType;

    /**
     * Callback typed on DeliveryVehicleType, the same enum held in mDeliveryVehicleType.
     */
    TaskHandler<DeliveryVehicleType> mCallback;

    public DeliveryVehicle(int vehicleTypeImageRes, int vehicleTypeRes, int textViewRes1,
                           int textViewRes2, DeliveryVehicleType deliveryVehicleType,
                           TaskHandler<DeliveryVehicleType> callback) {
        mVehicleTypeImageRes = vehicleTypeImageRes;
        mVehicleTypeRes = vehicleTypeRes;
        mTextViewRes1 = textViewRes1;
        mTextViewRes2 = textViewRes2;
        mDeliveryVehicleType = deliveryVehicleType;
        mCallback = callback;
    }

    public int getVehicleTypeImageRes() {
        return mVehicleTypeImageRes;
    }

    public void setVehicleTypeImageRes(int mVehicleTypeImageRes) {
        this.mVehicleTypeImageRes = mVehicleTypeImageRes;
    }

    public int getVehicleTypeRes() {
        return mVehicleTypeRes;
    }

    public void setVehicleTypeRes(int mVehicleTypeRes) {
        this.mVehicleTypeRes = mVehicleTypeRes;
    }

    public int getTextViewRes1() {
        return mTextViewRes1;
    }

    public void setTextViewRes1(int mTextViewRes1) {
        this.mTextViewRes1 = mTextViewRes1;
    }

    public int getTextViewRes2() {
        return mTextViewRes2;
    }

    public void setTextViewRes2(int mTextViewRes2) {
        this.mTextViewRes2 = mTextViewRes2;
    }

    public TaskHandler<DeliveryVehicleType> getCallback() {
        return mCallback;
    }

    public void setCallback(TaskHandler<DeliveryVehicleType> mCallback) {
        this.mCallback = mCallback;
    }

    public DeliveryVehicleType getDeliveryVehicleType() {
        return mDeliveryVehicleType;
    }

    public void setDeliveryVehicleType(DeliveryVehicleType mDeliveryVehicleType) {
        this.mDeliveryVehicleType = mDeliveryVehicleType;
    }
}
