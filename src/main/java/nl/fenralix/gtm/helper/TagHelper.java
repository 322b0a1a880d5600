/*
 * Looks up strings, booleans and integers by key in the container from Gtm.getContainer(), and
 * writes looked-up strings into TextViews and Buttons. In multilanguage mode a string key is first
 * tried with an underscore and the selected language appended, then bare. Formatting replaces each
 * %@ in turn with the next argument. Overloads that take a resource id turn it into the key, using
 * either the view's Context, a passed Context, or the one stored by setApplicationContext.
 */
package nl.fenralix.gtm.helper;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;

import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.util.Log;

public class TagHelper {
    private static final String TAG = "TagHelper";
    /**
     * Used by the getString overloads that take a resource id but no Context, so
     * setApplicationContext must be called before them.
     */
    private static Context sApplicationContext;

    public static void setApplicationContext(Context applicationContext) {
		sApplicationContext = applicationContext;
	}

	public static String getString(String token) {
        if(Gtm.isMultilanguage()) {
            String localizedToken = getStringByTag(Gtm.getSelectedLanguage(), token);
            // The bare key is the fallback when the language-specific key is missing or empty,
            // e.g. "key_title_nl" empty leads to "key_title".
            if(localizedToken == null || localizedToken.equals(""))
                localizedToken = getStringByTag(token);
            return localizedToken;
        } else {
            return getStringByTag(token);
        }
	}
	
	public static String getString(String token, String ... arguments) {
        String text = getString(token);

        for (String argument : arguments)
        {
            // quoteReplacement keeps $ and \ in an argument literal; surplus arguments leave the
            // text unchanged once no %@ remains.
            text = text.replaceFirst("%@", Matcher.quoteReplacement(argument));
        }
        return text;
	}

    public static String getString(int token)
    {
        return getString(sApplicationContext.getString(token));
    }

    @Deprecated
    public static String getString(Context context, int token)
    {
        return getString(context.getString(token));
    }

    public static String getString(int token, String ... arguments)
    {
        return getString(sApplicationContext.getString(token), arguments);
    }

    @Deprecated
    public static String getString(Context context, int token, String ... arguments)
    {
        return getString(context.getString(token), arguments);
    }
    
    public static String getStringWithFallback(String token, String fallback) {
    	String tag = getString(token);
    	// Both null and empty count as missing, so the fallback is used.
    	if (tag == null || !(tag.length() > 0)) {
    		tag = fallback;
    	}
    	return tag;
    }
    
    public static String getStringByTag(String language, String tag) {
    	return getStringByTag(tag + "_" + language);
    }
    
    public static String getStringByTag(String tag) {

        // Returns "" rather than calling into a container that has not been set.
        if(Gtm.getContainer() == null) {
            return "";
        } else {
            Log.i(TAG, "getString('" + tag + "')");
            return Gtm.getContainer().getString(tag);
        }
    }
    
    public static boolean getBoolean(String tag) {
    	
    	Log.i(TAG, "getBoolean('" + tag + "')");		
		return Gtm.getContainer().getBoolean(tag);		
    }
    
    public static int getInt(String tag) {
    
    	Log.i(TAG, "getInt('" + tag + "')");
		// The cast keeps only the low 32 bits of the stored long, e.g. 4294967297 becomes 1.
		return (int) Gtm.getContainer().getLong(tag);
    }

    public static void setText(TextView _tv, String _tag) {
    	setText(_tv, _tag, new String[0]);
    }
    
    /**
     * Sets the TextView content based on the gtm tag with optional formatting arguments
     * 
     * @param _tv the TextView to set the text to
     * @param _tag the gtm tag (f.i. key_start_screen_title)
     * @param _string optional formatting arguments (each replaces the next %@ in turn)
     */
    public static void setText(TextView _tv, String _tag, String ... _string) {
    	
    	String toSet = getString(_tag);
    	
    	// A null or empty argument array leaves the looked-up text unformatted.
    	if(_string != null && _string.length > 0) {
    		for (String argument : _string) {
				toSet = toSet.replaceFirst("%@", Matcher.quoteReplacement(argument));
			}
    	}
    	
    	_tv.setText(toSet);
    }
    
    /**
     * Sets the Button text based on the gtm tag
     * 
     * @param _b the Button to set the text to
     * @param _tag the gtm tag (f.i. key_start_screen_title)
     */
    public static void setText(Button _b, String _tag) {
    	
    	_b.setText(getString(_tag));
    }

    public static void setText(TextView tv, int tag) {
        // The resource string is used as the tag key and is resolved through the view's own
        // Context, and a null view or Context does nothing.
        if (tv != null && tv.getContext() != null)
            setText(tv, tv.getContext().getResources().getString(tag));
    }

    public static void setText(TextView tv, int tag, String... arguments) {
        if (tv != null && tv.getContext() != null) {
            setText(tv, tv.getContext().getResources().getString(tag), arguments);
        }
    }
}
