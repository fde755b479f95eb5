/*
 * Opens a messaging app addressed to the customer's number when the bound view is clicked.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.utils.Utils;

class TextCustomerListener implements View.OnClickListener {

    final HomeFragmentAdapter adapter;
    final User customer;

    TextCustomerListener(HomeFragmentAdapter adapter, User customer) {
        this.adapter = adapter;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = Utils.formatPhoneNumberForDialing(customer.getPhonenumber());
        String uriSms = "sms:"+phoneNumber;
        // ACTION_VIEW with an sms: URI lets the system choose the messaging app; the number is
        // formatted as it is for dialing.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriSms));
        v.getContext().startActivity(intent);
    }
}
