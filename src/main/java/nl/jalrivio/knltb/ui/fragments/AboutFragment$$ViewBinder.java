/*
 * Binds AboutFragment's four text views, a header and a content view for each of two segments,
 * after the parent binder has run. Each lookup is required, so ButterKnife fails binding when the
 * layout lacks one of these ids. Unbinding also runs the parent first and then clears all four
 * fields.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> extends BaseFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.about_header_1, "field 'mAboutHeader1'");
        target.mAboutHeader1 = finder.castView(view, R.id.about_header_1, "field 'mAboutHeader1'");
        view = finder.findRequiredView(source, R.id.about_content_1, "field 'mAboutContent1'");
        target.mAboutContent1 = finder.castView(view, R.id.about_content_1, "field 'mAboutContent1'");
        view = finder.findRequiredView(source, R.id.about_header_2, "field 'mAboutHeader2'");
        target.mAboutHeader2 = finder.castView(view, R.id.about_header_2, "field 'mAboutHeader2'");
        view = finder.findRequiredView(source, R.id.about_content_2, "field 'mAboutContent2'");
        target.mAboutContent2 = finder.castView(view, R.id.about_content_2, "field 'mAboutContent2'");
    }

    /**
     * Clearing the fields keeps the fragment from holding views of a destroyed layout. Any field
     * added to bind needs a matching null here.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mAboutHeader1 = null;
        target.mAboutContent1 = null;
        target.mAboutHeader2 = null;
        target.mAboutContent2 = null;
    }
}
