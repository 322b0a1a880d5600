package nl.fenralix.gtm.model;

/**
 * A language the container offers, parsed from the "languages" tag ("English:GB").
 */
public class Language {

    private final String mCode;
    private final String mName;

    public Language(String code, String name) {
        mCode = code;
        mName = name;
    }

    /**
     * @return the code that is stored as the selected language
     */
    public String getLocale() {
        return mCode;
    }

    @Override
    public String toString() {
        return mName;
    }
}
