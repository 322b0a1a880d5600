/*
 * Binds the views of AccessTokenHelpFragment. The contact card is required. The identifier input
 * and the request button are optional, because the fragment inflates one of two layouts. The click
 * listener is attached only when the button exists, and it routes debounced clicks to
 * onRequestAccessCodeClicked. Unbinding runs the parent first and then clears all three fields.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.views.IdentifierInputView;

public class AccessTokenHelpFragment$$ViewBinder<T extends AccessTokenHelpFragment> extends BaseFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.contact_card, "field 'contactCardView'");
        target.contactCardView = view;
        // findOptionalView returns null when the inflated layout has no such id. The field then
        // stays null, and the fragment checks for that before use.
        view = finder.findOptionalView(source, R.id.identifier_input, null);
        target.identifierInputView = finder.castView(view, R.id.identifier_input, "field 'identifierInputView'");
        view = finder.findOptionalView(source, R.id.request_access_code, null);
        target.accessCodeButton = view;
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.onRequestAccessCodeClicked();
                }
            });
        }
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.contactCardView = null;
        target.identifierInputView = null;
        target.accessCodeButton = null;
    }
}
