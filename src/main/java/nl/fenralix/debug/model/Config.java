/*
 * Every is...Enabled getter returns false whatever was set, and each setter ignores its argument
 * and returns this so calls can be chained.
 */
package nl.fenralix.debug.model;

/**
 * Model class containing configurations.
 */
public class Config {

    public boolean isCanararyEnabled() {
        return false;
    }

    public Config setCanararyEnabled(boolean canararyEnabled) {
        return this;
    }

    public boolean isStethoEnabled() {
        return false;
    }

    public Config setStethoEnabled(boolean stethoEnabled) {
        return this;
    }

    public boolean isKeepScreenOnEnabled() {
        return false;
    }

    public Config setKeepScreenOnEnabled(boolean keepScreenOnEnabled) {
        return this;
    }
}
