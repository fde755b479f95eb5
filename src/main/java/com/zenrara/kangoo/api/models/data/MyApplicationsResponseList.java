/*
 * Holds a list of application entries in a single public field.
 */
package com.zenrara.kangoo.api.models.data;

import java.util.List;

public class MyApplicationsResponseList {
    public List<MyApplicationsResponseData> mMyApplicationsResponseDataList;
}
