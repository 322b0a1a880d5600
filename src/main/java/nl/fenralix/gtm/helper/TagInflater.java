package nl.fenralix.gtm.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.R;
import nl.fenralix.gtm.util.Log;

/**
 * Reads the GTM key from inflated XML, shows the container value, and stores the key under
 * R.id.gtm_label so refreshTaggedViews can redo it later.
 */
public class TagInflater {
	
	private final static String TAG = "TagInflater";
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String ANDROID_AUTO_RES = "http://schemas.android.com/apk/res-auto";

    /**
	 * Applies tag manager to the supplied TextView or EditText
	 * @see TagInflater#makeTagTextView(TextView, AttributeSet)
	 * @see TagInflater#makeTagEditText(EditText, AttributeSet)
	 * 
	 * @param view the view that needs the magic applied to
	 * @param attrs the AttributeSet containing the original XML view information
	 */
	public static void applyTagManager(View view, AttributeSet attrs) {
		// EditText is checked first because it extends TextView. Swapping the order would set its
		// text instead of its hint.
		if (view instanceof EditText) {
            makeTagEditText((EditText) view, attrs);
        } else if (view instanceof TextView) {
            makeTagTextView((TextView) view, attrs);
        }
	}
	
	/**
	 * Change regular non-tag supported textview to a tag supported textview
	 * 
	 * @param textView the textview to upgrade
	 * @param attrs the AttributeSet containing the original XML view information
	 * @return the upgraded tag supported textview
	 */
	public static TextView makeTagTextView(TextView textView, AttributeSet attrs) {
		
		String label = extractTag(textView.getContext(), attrs);
		
		if (label != null && label.length() > 0) {
			textView.setText(getValueForTag(label));
			// The label is stored only when non-empty, so refreshTaggedViews skips untagged views.
			textView.setTag(R.id.gtm_label, label);
		}
		
		Log.i(TAG, "make TagTextView: " + label);
		return textView;
	}
	
	/**
	 * Change regular non-tag supported EditText to a tag supported EditText
	 * 
	 * @param editText the EditText to upgrade
	 * @param attrs the AttributeSet containing the original XML view information
	 * @return the upgraded tag supported EditText
	 */
	public static EditText makeTagEditText(EditText editText, AttributeSet attrs) {
		
		String label = extractTag(editText.getContext(), attrs);
		
		if (label != null && label.length() > 0) {
			editText.setHint(getValueForTag(label));
			editText.setTag(R.id.gtm_label, label);
		}
		
		Log.i(TAG, "make TagEditText: " + label);
		return editText;
	}
	
	/**
	 * Extract the GTM tag from the view's XML
	 * 
	 * @param context the context containing the view
	 * @param attrs the AttributeSet containing the original XML view information
	 * @return label contains the token (e.g., key_first_name)
	 */
	private static String extractTag(Context context, AttributeSet attrs) {
		
		//try and grab the gtm label resource id from the xml
		int resId = attrs.getAttributeResourceValue(ANDROID_AUTO_RES, Gtm.getXmlTag(), 0);
		String label = null;
		
		// A string resource reference under res-auto wins. 0 means the attribute is absent or not
		// a reference.
		if (resId != 0) {
			label = context.getString(resId);
		}
		
		//if the resource id is empty, there's probably a token string available (e.g., key_first_name)
		if (label == null) {
			// Otherwise the literal attribute value is used, android namespace first, then
			// res-auto. The result may still be null or empty.
			label = attrs.getAttributeValue(ANDROID_NS, Gtm.getXmlTag());
			if (label == null || label.length() == 0)
				label = attrs.getAttributeValue(ANDROID_AUTO_RES, Gtm.getXmlTag());
		}
		
		return label;
	}
	
	/**
	 * Returns the value
	 * 
	 * @param tag
	 *            the key to retrieve the value for
	 * @return the value that matches the tag
	 */
	public static String getValueForTag(String tag) {
		return TagHelper.getString(tag);
	}
	
	public static void refreshTaggedViews(View view) {
		
		if(view != null) {
			// Groups are only descended, never updated themselves. Only leaf views carrying a
			// String label get new values.
			if(view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				// loop through all child views and refresh them
			    for (int i = 0; i < vg.getChildCount(); ++i) {
			        refreshTaggedViews(vg.getChildAt(i));
			    }
			} else {
				// a single view: refresh it if it carries a gtm label
				Object gtmLabel = view.getTag(R.id.gtm_label);
				if(gtmLabel instanceof String) {
					
					String tag = (String) gtmLabel;
					
					// EditText before TextView, as in applyTagManager, so EditTexts get the hint.
					if(view instanceof EditText) {
						((EditText) view).setHint(getValueForTag(tag));
					} else if(view instanceof TextView) {
						((TextView) view).setText(getValueForTag(tag));
					}
				}
			}
		}
	}
    
}
