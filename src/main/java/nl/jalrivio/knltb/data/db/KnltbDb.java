/*
 * Annotations give the data-layer library this database's authority and schema version 3, and
 * register a static hook for the move to version 2.
 */
package nl.jalrivio.knltb.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nl.fenralix.datalayerlib.database.annotations.DbMethod;
import nl.fenralix.datalayerlib.database.annotations.DbName;

@DbName(
        authority = "nl.jalrivio.knltb.malden.db",
        version = 3)
public class KnltbDb {

    //before upgrade to v2, drop some old v1 tables
    @DbMethod(method = DbMethod.Method.PRE_UPGRADE, newVersion = 2)
    public static boolean v2Upgrade(Context context, SQLiteDatabase database){
        // IF EXISTS makes each drop a no-op when the table is absent, so the hook still succeeds
        // on databases that never had it.
        database.execSQL("DROP TABLE if exists knltb_notification_setting;");
        database.execSQL("DROP TABLE if exists knltb_weather;");
        return true;
    }
}
