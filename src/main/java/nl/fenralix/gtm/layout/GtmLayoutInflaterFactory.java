/*
 * Builds views during layout inflation, first through a factory registered in
 * Gtm.getTaggableViewFactories() under the XML tag name, then through the subclass's createView.
 * Whatever view results is passed with its XML attributes to TagInflater.applyTagManager.
 */
package nl.fenralix.gtm.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.helper.TagInflater;

public abstract class GtmLayoutInflaterFactory implements LayoutInflaterFactory
{

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        View view = null;

        if (Gtm.getTaggableViewFactories().containsKey(name)) {
            // Registered values must be GtmTaggableViewFactory instances, and one that returns
            // null falls through to createView.
            view = ((GtmTaggableViewFactory) Gtm.getTaggableViewFactories().get(name)).onCreateView(parent, name, context,
                                                                         attrs);
        }

        if (view == null) {
            view = createView(parent, name, context, attrs);
        }

        // When neither produces a view, null is returned and the inflater creates the view itself.
        if (view != null) {
            TagInflater.applyTagManager(view, attrs);
        }

        return view;
    }

    @Nullable
    public abstract View createView(View parent, String name, Context context, AttributeSet attrs);
}
