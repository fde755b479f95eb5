/*
 * Response wrapping a list of referral entries; the list field carries no JSON name annotation.
 */
package com.zenrara.kangoo.api.models;

import java.util.List;

public class GetMyReferralsListResponse extends BaseResponse {

    public List<GetMyReferralsDetailsResponse> mReferrals;
}
