/*
 * Sets up process-wide services when the app starts, then hands them to the rest of the app.
 * onCreate fixes the debug flag first. It then starts Facebook, the DBFlow database, the session
 * and logging, and chooses crash reporting or Stetho based on that flag. Next it publishes the
 * instance for getApp and picks and connects a mock or Play-services location manager. Other code
 * then reads and writes the EventBus, location manager, activity-visible flag and last courier
 * amount through the getters and setters.
 */
package com.zenrara.kangoo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.zenrara.kangoo.eventbus.models.EventBuslistener.EventBusListener;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.sensor.LocationPlayServices;
import com.zenrara.kangoo.sensor.MockLocationManager;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.LogsUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class KangooApplication extends Application {

    /**************************************************************************************************
     *
     * Member Vars
     *
     **************************************************************************************************/

    private static final String LOG_TAG = KangooApplication.class.getSimpleName();

    /**
     * Null until onCreate reaches its assignment below, so getApp returns null for any caller that
     * runs before then.
     */
    private static KangooApplication sInstance;

    private KangooLocationManager mKangooLocationManager;

    private EventBus mEventBus;

    private EventBusListener mEventBusListener;

    /**
     * Static, so one flag is shared by the whole process even though it is read and written
     * through instance methods.
     */
    private static boolean mActivityVisible;

    /**
     * Holds -1 until setLastCourierAmount is first called.
     */
    private int mLastDeliveryCourierAmount = -1;

    /**************************************************************************************************
     *
     * Life Cycle
     *
     **************************************************************************************************/

    @Override
    public void onCreate() {
        LogsUtil.i(LOG_TAG, "onCreate()");

        // Must run first: the Crashlytics/Stetho branch and the location manager choice below both
        // read Configuration.
        Configuration.setDebug(this);
        FacebookSdk.sdkInitialize(getApplicationContext());

        FlowManager.init(this);

        ApplicationSession.initializeSession(this);

        LogsUtil.init(this);
        LogsUtil.resetUserInfo();


        // Release builds report crashes to Crashlytics; debug builds get Stetho instead, never
        // both.
        if (!Configuration.isDebug()) {
            Fabric.with(this, new Crashlytics());
        } else {
            stethoSetUp();
        }

        sInstance = this;

        // The mock manager is used only when the configuration enables mock locations; either
        // manager is connected straight away.
        if (Configuration.isMockLocationEnabled()) {
            mKangooLocationManager = new MockLocationManager(this);
        } else {
            mKangooLocationManager = new LocationPlayServices(this);
        }
        mKangooLocationManager.connect();

        mEventBus = EventBus.getDefault();
        mEventBusListener = new EventBusListener(this);

        super.onCreate();
    }

    /**************************************************************************************************
     *
     * Dev Tools
     *
     **************************************************************************************************/

    // Stetho is loaded by reflection so it only runs when the library is on the classpath.
    private void stethoSetUp() {
        try {
            Class Stetho = Class.forName("com.facebook.stetho.Stetho");
            Method initializeWithDefaults =
                    Stetho.getMethod("initializeWithDefaults", Context.class);
            // initializeWithDefaults is static, so the class object passed as receiver is ignored;
            // each reflection failure below is only logged, so startup continues without Stetho.
            initializeWithDefaults.invoke(Stetho, this);
        } catch (ClassNotFoundException e) {
            Log.i(LOG_TAG, "StethoClass not found");
        } catch (NoSuchMethodException e) {
            Log.i(LOG_TAG, "Stetho.initializeWithDefaults() not found");
        } catch (InvocationTargetException e) {
            Log.i(LOG_TAG, "Stetho Reflection Failed");
        } catch (IllegalAccessException e) {
            Log.i(LOG_TAG, "IllegalAccess by Stetho Reflection");
        }
    }

    /**************************************************************************************************
     *
     * Getters and Setters
     *
     **************************************************************************************************/

    public static KangooApplication getApp() {
        return sInstance;
    }

    public KangooLocationManager getKangooLocationManager() {
        return mKangooLocationManager;
    }

    public boolean isActivityVisible() {
        return mActivityVisible;
    }

    public void activityResumed() {
        mActivityVisible = true;
    }

    public void activityPaused() {
        mActivityVisible = false;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public int getLastCourierAmount() {
        return mLastDeliveryCourierAmount;
    }

    public void setLastCourierAmount(int lastDeliveryCourierAmount) {
        this.mLastDeliveryCourierAmount = lastDeliveryCourierAmount;
    }
}
