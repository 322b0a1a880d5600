package nl.fenralix.gtm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.fenralix.gtm.helper.TagHelper;
import nl.fenralix.gtm.layout.GtmChangeListener;
import nl.fenralix.gtm.layout.GtmTaggableViewFactory;
import nl.fenralix.gtm.model.Language;
import nl.fenralix.gtm.util.Log;

/**
 * This class is the main class for the GTM library. Use this class to start the library and
 * configure path of certain features.
 */
public class Gtm {

    public static int LOG_LEVEL_VERBOSE = 1;
    public static int LOG_LEVEL_ERROR = 2;
    public static int LOG_LEVEL_NONE = 0;
    public static final String PREF_MULTI_LANGUAGE = "gtm_pref_multi_lang";
    public static final String PREF_SELECTED_LANGUAGE = "gtm_pref_selected_lang";
    public static final String LANGUAGES_TAG = "languages";
    /**
     * Stays -1 until init stores the raw resource id of the bundled default container.
     */
    private static int sGtmBinary = -1;
    private static SharedPreferences sPrefs;
    private static int sLogLevel = LOG_LEVEL_VERBOSE;
    private static List<GtmChangeListener> sChangeListeners;
    private static String sGtmContainer;
    private static String sXmlTag = "gtm";
    private static ArrayList<Language> sLanguages;
    @Deprecated
    private static HashMap<String, GtmTaggableViewFactory> mTaggableViewFactories = new HashMap<>();

    /**
     * Initializes the GTM library. This should always be called from the {@link android.app.Application}.
     * Always make sure that the first stage is that GTM has been initialised.
     *
     * @param ctx        Context
     * @param gtmId      ID of the GTM Container
     * @param binaryFile Resource ID of the binary
     * @param callback   An additional callback to get noticed of container updates
     */
    public static void init(final Context ctx, String gtmId, @RawRes int binaryFile, @Nullable ContainerLoadedCallback callback) {

        // The language setters and getSelectedLanguage dereference sPrefs without a null check.
        // Calling them before init throws NullPointerException; only isMultilanguage guards
        // against it.
        sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        TagHelper.setApplicationContext(ctx);
        sGtmContainer = gtmId;
        sGtmBinary = binaryFile;

        // The raw binary serves as the default container when neither a saved nor a network
        // container is available.
        PendingResult<ContainerHolder> pending = TagManager.getInstance(ctx).
                loadContainerPreferNonDefault(sGtmContainer,
                        sGtmBinary);

        // The onResult method will be called as soon as one of the following happens:
        //     1. a saved container is loaded
        //     2. if there is no saved container, a network container is loaded
        //     3. the 2-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {

                // The holder is stored even when loading fails, so getContainer can return a
                // non-null container after a failed load.
                GtmSingletonContainer.setContainerHolder(containerHolder);

                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e("GTM", "failure loading container");
                } else {
                    GtmSingletonContainer.setContainerHolder(containerHolder);
                    notifyListeners(container);

                    // Register callbacks on the freshly loaded container
                    ContainerLoadedCallback.registerCallbacksForContainer(container);

                    // Callback defined by user
                    if (callback != null) {
                        // Only the listener chosen here is attached. A user callback replaces
                        // ContainerLoadedCallback, so its refresh and notify steps no longer run.
                        containerHolder.setContainerAvailableListener(callback);
                    }
                    // Or use default
                    else {
                        containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                    }

                }
            }
        }, 2000, TimeUnit.MILLISECONDS);

    }

    public static void init(final Context ctx, String gtmId, @RawRes int binaryFile) {
        init(ctx, gtmId, binaryFile, null);
    }

    /**
     * Register a new app code listener for when the container is loaded. A GtmChangeListener can be
     * added at any time, but will only listen when the container is refreshed.
     * <p>
     * If you want to read or write tag or macro information, use
     * {@link nl.fenralix.gtm.helper.TagHelper} and
     * {@link nl.fenralix.gtm.helper.MacroHelper} respectively
     *
     * @param listener GtmChangeListener
     */
    public static void registerGtmListener(GtmChangeListener listener) {
        // Created lazily, so unregistering before any registration is a no-op.
        if (sChangeListeners == null) {
            sChangeListeners = new ArrayList<>();
        }

        // Immediately fire if there is already a container available
        if (GtmSingletonContainer.getContainerHolder() != null && getContainer() != null) {
            listener.onContainerUpdated(getContainer());
        }

        // Duplicates are detected with equals(), so one listener is notified only once per update.
        if (!sChangeListeners.contains(listener)) {
            sChangeListeners.add(listener);
        }
    }

    /**
     * @param listener The listener that was registered
     * @see #registerGtmListener(GtmChangeListener)
     */
    public static void unregisterGtmListener(GtmChangeListener listener) {
        if (sChangeListeners != null) {
            sChangeListeners.remove(listener);
        }
    }

    /**
     * Get's the current log level of the GTM library
     *
     * @return int
     */
    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Sets the current log level for the GTM library
     *
     * @param logLevel New log level
     */
    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * Enable or disable multi language functionality
     *
     * @param multiLanguage boolean
     */
    public static void setMultiLanguage(boolean multiLanguage) {
        sPrefs.edit().putBoolean(PREF_MULTI_LANGUAGE, multiLanguage).apply();
    }

    /**
     * Returns true if the {@link #setMultiLanguage(boolean)} was called with <strong>true</strong>
     *
     * @return boolean
     */
    public static boolean isMultilanguage() {
        return sPrefs != null && sPrefs.getBoolean(PREF_MULTI_LANGUAGE, false);
    }

    /**
     * Sets the default language of the application. The value set here must match the one
     * in the GTM
     *
     * @param l Language whose locale is used
     */
    public static void setLanguage(Language l) {
        setLanguage(l.getLocale());
    }

    public static void setLanguage(String locale) {
        sPrefs.edit().putString(PREF_SELECTED_LANGUAGE, locale).apply();
    }

    /**
     * Returns the current selected language
     *
     * @return String current selected language
     */
    public static String getSelectedLanguage() {
        // Falls back to "en" when no language has been stored.
        return sPrefs.getString(PREF_SELECTED_LANGUAGE, "en");
    }

    /**
     * Returns the tag attached to an XML String. This will be used to determine if a TextView
     * should use the text from a GTM tag
     *
     * @return String
     */
    public static String getXmlTag() {
        return sXmlTag;
    }

    /**
     * Set the XML tag
     *
     * @param xmlTag String
     */
    public static void setXmlTag(String xmlTag) {
        sXmlTag = xmlTag;
    }

    /**
     * Finally, get the Container :)
     *
     * @return Container
     */
    @Nullable
    public static Container getContainer() {
        ContainerHolder holder = GtmSingletonContainer.getContainerHolder();
        return holder == null ? null : holder.getContainer();
    }

    /**
     * Returns all languages.
     * <p>
     * Format: list of strings separated by commas.
     * String consists of a language and a countrycode, separated by :
     * <p>
     * Example:
     * English:GB,English:US,English:AU,Nederlands:NL,Nederlands:BE,
     * Français:FR,Duits:DE,Español:ES,Italiano:IT,Svenska:SE,Norsk:NO
     *
     * @return ArrayList<Language>
     */
    public static ArrayList<Language> getLanguages() {

        // Parsed once and cached. Later container updates do not change the list.
        if (sLanguages == null) {

            String[] languageArray = TagHelper.getStringByTag(LANGUAGES_TAG).split(",");
            ArrayList<Language> langs = new ArrayList<>();

            for (String lang : languageArray) {

                // Each entry must contain ':'. An entry without it, or an empty entry such as
                // ",,", throws ArrayIndexOutOfBoundsException.
                String[] langMembers = lang.trim().split(":");
                // The second part is passed first: "English:GB" becomes Language("GB", "English").
                Language l = new Language(langMembers[1], langMembers[0]);
                langs.add(l);

            }

            sLanguages = langs;

        }

        return sLanguages;
    }

    private static void notifyListeners(Container container) {
        if (sChangeListeners != null && sChangeListeners.size() > 0) {
            // Listeners must not register or unregister during this loop, or
            // ConcurrentModificationException is thrown.
            for (GtmChangeListener changeListener : sChangeListeners) {
                changeListener.onContainerUpdated(container);
            }
        }
    }

    /**
     * This callback will be fire when the container had been loaded from the server
     */
    public static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(final ContainerHolder containerHolder, String containerVersion) {

            Container container = containerHolder.getContainer();

            // Asks the holder for another load, which can trigger this listener again.
            containerHolder.refresh();

            registerCallbacksForContainer(container);
            notifyListeners(container);

        }

        /**
         * Empty hook, so registering callbacks currently does nothing.
         */
        public static void registerCallbacksForContainer(Container container) {
        }

    }

    // region Deprecated

    @Deprecated
    public static void register(Class cls, GtmTaggableViewFactory factory) {
        // Keyed by the class name, so registering the same class again replaces its factory.
        mTaggableViewFactories.put(cls.getName(), factory);
    }

    @Deprecated
    public static HashMap<String, GtmTaggableViewFactory> getTaggableViewFactories() {
        return mTaggableViewFactories;
    }

    // endregion

}
