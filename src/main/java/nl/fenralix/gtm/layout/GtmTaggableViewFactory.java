/*
 * Builds the view for a registered XML tag name, or null to defer.
 */
package nl.fenralix.gtm.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface GtmTaggableViewFactory
{
    View onCreateView(View parent, String name, Context context, AttributeSet attrs);
}
