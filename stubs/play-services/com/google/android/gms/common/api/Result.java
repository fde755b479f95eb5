// Stand-in for Google Play services' Result: anything a PendingResult hands on carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
