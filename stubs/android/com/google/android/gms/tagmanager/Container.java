/*
 * Stand-in for Google Play services (Tag Manager), which no registry serves: only the members
 * the app calls. See README, "stubs/".
 */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

/** The tag values of a container: a JSON object of key to value. */
public class Container {

    private final JSONObject mValues;

    Container(JSONObject values) {
        mValues = values;
    }

    public String getString(String key) {
        return mValues.optString(key, "");
    }

    public boolean getBoolean(String key) {
        return mValues.optBoolean(key, false);
    }

    public long getLong(String key) {
        return mValues.optLong(key, 0);
    }
}
