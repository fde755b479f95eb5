/*
 * Maps approval status strings to four constants, with NA holding the empty string.
 */
package com.zenrara.kangoo.fragments.data;

public enum OnBoardIQApprovalType {
    APPROVED("approved"),
    PENDING("pending"),
    REJECTED("rejected"),
    NA("");


    private String mKey;

    OnBoardIQApprovalType(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Case-sensitive lookup; an empty string returns NA, while null or an unrecognised status such
     * as "Approved" returns null.
     */
    public static OnBoardIQApprovalType getApprovalType(String approvalType) {
        OnBoardIQApprovalType approval = null;
        for(OnBoardIQApprovalType item : OnBoardIQApprovalType.values()) {
            if(item.getKey().equals(approvalType)) {
                approval = item;
                break;
            }
        }
        return approval;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
