// Stand-in for the class DBFlow's annotation processor generates (the models carry no
// annotations, so it cannot be regenerated): FlowManager.init loads it by reflection.
package com.raizlabs.android.dbflow.config;

/**
 * Registers the app's only database, KangooDatabase (com.zenrara.kangoo.models.Database), whose
 * definition binds each of its model classes to itself.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new KangooDatabaseKangooDatabase_Database(this);
    }
}
