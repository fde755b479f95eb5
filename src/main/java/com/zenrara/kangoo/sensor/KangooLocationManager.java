/*
 * Location source that is connected and disconnected and passes location updates on to registered
 * listeners.
 */
package com.zenrara.kangoo.sensor;

import com.google.android.gms.location.LocationListener;

public interface KangooLocationManager {
    void connect();
    void disconnect();
    void addListener(LocationListener locationListener);
    void removeListener(LocationListener locationListener);
}
