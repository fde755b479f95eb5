/*
 * Card-list response with exactly the fields of AddCreditCardResponse.
 */
package com.zenrara.kangoo.api.models.data;

import com.zenrara.kangoo.api.models.AddCreditCardResponse;

public class GetCardsListResponseData extends AddCreditCardResponse {}
