/*
 * Response holding a list of application data entries; the list field has no JSON name annotation.
 */
package com.zenrara.kangoo.api.models;

import com.zenrara.kangoo.api.models.data.MyApplicationsResponseData;

import java.util.List;

public class MyApplicationsResponse extends BaseResponse {

    public List<MyApplicationsResponseData> mMyApplicationsResponseDataList;
}
