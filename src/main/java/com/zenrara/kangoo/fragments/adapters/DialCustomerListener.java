/*
 * Opens the phone dialer with the customer's number filled in when the bound view is clicked.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.utils.Utils;

class DialCustomerListener implements View.OnClickListener {
    final HomeFragmentAdapter adapter;
    final User customer;

    DialCustomerListener(HomeFragmentAdapter adapter, User customer) {
        this.adapter = adapter;
        this.customer = customer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is formatted by Utils before it gets the tel: scheme; ACTION_DIAL only shows
        // the dialer, so the user must still press call.
        String phoneNumber = Utils.formatPhoneNumberForDialing(customer.getPhonenumber());
        String uriPhoneNumber = "tel:"+phoneNumber;
        intent.setData(Uri.parse(uriPhoneNumber));
        v.getContext().startActivity(intent);
    }
}
