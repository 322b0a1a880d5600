/*
 * Binds the member screen's views and click handlers into a MemberFragment, after the base
 * fragment's own binding, and clears those view fields again on unbind. Each view is found by id
 * through the finder, cast when its field is a TextView, and stored on the target. Four views get
 * debounced click listeners that call back into the fragment's callMember, emailMember,
 * onStartBooking and sendMeetingRequest. bind must run before the fragment reads these fields, and
 * after unbind they are null.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class MemberFragment$$ViewBinder<T extends MemberFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds its own fields first, so a subclass binding never runs on a half-bound
    // target.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.player_available, "field 'playerAvailability'");
    // playerAvailability is declared as a plain View, so the view is stored without a castView
    // check.
    target.playerAvailability = view;
    view = finder.findRequiredView(source, R.id.player_available_description, "field 'availableDescription'");
    // castView checks that the found view fits the field's TextView type before it is assigned.
    target.availableDescription = finder.castView(view, R.id.player_available_description, "field 'availableDescription'");
    view = finder.findRequiredView(source, R.id.player_preference_gender, "field 'filterGender'");
    target.filterGender = finder.castView(view, R.id.player_preference_gender, "field 'filterGender'");
    view = finder.findRequiredView(source, R.id.player_preference_age, "field 'filterAge'");
    target.filterAge = finder.castView(view, R.id.player_preference_age, "field 'filterAge'");
    view = finder.findRequiredView(source, R.id.player_preference_strength, "field 'filterSingleStrength'");
    target.filterSingleStrength = finder.castView(view, R.id.player_preference_strength, "field 'filterSingleStrength'");
    view = finder.findRequiredView(source, R.id.player_preference_double_strength, "field 'filterDoubleStrength'");
    target.filterDoubleStrength = finder.castView(view, R.id.player_preference_double_strength, "field 'filterDoubleStrength'");
    view = finder.findRequiredView(source, R.id.player_contact_card, "field 'contactCard'");
    target.contactCard = view;
    view = finder.findRequiredView(source, R.id.player_contact_call, "field 'contactCall' and method 'callMember'");
    target.contactCall = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still pending, so
    // a quick double tap starts only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.callMember();
      }
    });
    view = finder.findRequiredView(source, R.id.player_contact_separator, "field 'contactSeparator'");
    target.contactSeparator = view;
    view = finder.findRequiredView(source, R.id.player_contact_email, "field 'contactEmail' and method 'emailMember'");
    target.contactEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.emailMember();
      }
    });
    view = finder.findRequiredView(source, R.id.book_match, "field 'bookMatch' and method 'onStartBooking'");
    target.bookMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onStartBooking();
      }
    });
    // This view has no field on the fragment. It is looked up only to attach the meeting-request
    // listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.player_available_request, "method 'sendMeetingRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.sendMeetingRequest();
      }
    });
  }

  /**
   * Only the fragment's view references are cleared here. The click listeners set in bind stay on
   * their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.playerAvailability = null;
    target.availableDescription = null;
    target.filterGender = null;
    target.filterAge = null;
    target.filterSingleStrength = null;
    target.filterDoubleStrength = null;
    target.contactCard = null;
    target.contactCall = null;
    target.contactSeparator = null;
    target.contactEmail = null;
    target.bookMatch = null;
  }
}
