/*
 * Declares the DBFlow database that the app's model tables belong to, with its name and schema
 * version.
 */
package com.zenrara.kangoo.models.Database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = KangooDatabase.NAME, version = KangooDatabase.VERSION)
public class KangooDatabase {

    public static final String NAME = "KangooDatabase";

    public static final int VERSION = 1;
}
