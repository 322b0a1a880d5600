/*
 * Connects a ContactCardViewHolder to its item layout. bind looks up each view by id and stores it
 * in the holder's package-private fields. It also routes taps on the call, email, website and
 * navigate views to the holder's matching click methods, and unbind clears the fields again. It
 * must run before the holder's fields are used. Required lookups fail with the quoted description
 * when the id is missing. The header image, logo and navigate view are optional and may be left
 * null.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class ContactCardViewHolder$$ViewBinder<T extends nl.jalrivio.knltb.ui.adapters.holders.ContactCardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the failure; a required lookup throws instead of
    // returning null.
    view = finder.findRequiredView(source, R.id.club_name, "field 'clubNameView'");
    target.clubNameView = finder.castView(view, R.id.club_name, "field 'clubNameView'");
    view = finder.findRequiredView(source, R.id.address_line_1, "field 'addressLine1View'");
    target.addressLine1View = finder.castView(view, R.id.address_line_1, "field 'addressLine1View'");
    view = finder.findRequiredView(source, R.id.address_line_2, "field 'addressLine2View'");
    target.addressLine2View = finder.castView(view, R.id.address_line_2, "field 'addressLine2View'");
    view = finder.findRequiredView(source, R.id.contact_layout, "field 'contactLayout'");
    // contactLayout is declared as a plain View, so no cast is needed.
    target.contactLayout = view;
    // One lookup serves both the callButton field and the onCallClicked listener, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.call, "field 'callButton' and method 'onCallClicked'");
    target.callButton = finder.castView(view, R.id.call, "field 'callButton'");
    // The listener captures target, so clicks always reach the holder bound here, and the
    // debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCallClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'emailButton' and method 'onEmailClicked'");
    target.emailButton = finder.castView(view, R.id.email, "field 'emailButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.website, "field 'websiteButton' and method 'onWebClicked'");
    target.websiteButton = finder.castView(view, R.id.website, "field 'websiteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWebClicked();
      }
    });
    // Optional lookups pass no description and give null when the layout lacks the view; casting
    // null keeps the @Nullable field null.
    view = finder.findOptionalView(source, R.id.header_image, null);
    target.headerView = finder.castView(view, R.id.header_image, "field 'headerView'");
    view = finder.findOptionalView(source, R.id.logo, null);
    target.logoView = finder.castView(view, R.id.logo, "field 'logoView'");
    view = finder.findOptionalView(source, R.id.navigate_to, null);
    target.navigateTo = view;
    // The listener is attached only when the optional view exists, since a null view cannot take
    // one.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onNavigateToClicked();
        }
      });
    }
  }

  /**
   * Only the view references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.clubNameView = null;
    target.addressLine1View = null;
    target.addressLine2View = null;
    target.contactLayout = null;
    target.callButton = null;
    target.emailButton = null;
    target.websiteButton = null;
    target.headerView = null;
    target.logoView = null;
    target.navigateTo = null;
  }
}
