/*
 * Binds the nine event detail views by id, after the base binder's fields, onto the fragment's
 * fields. For the attachments button it also attaches a debouncing click listener that calls the
 * fragment's onAttachmentsButtonClicked. Every view is looked up as required. Unbind nulls all
 * nine fields, so the fragment holds no views after destruction.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;

import nl.jalrivio.knltb.R;

public class EventDetailFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.EventDetailFragment> extends nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'startDateView'");
    target.startDateView = finder.castView(view, R.id.start_date, "field 'startDateView'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'endDateView'");
    target.endDateView = finder.castView(view, R.id.end_date, "field 'endDateView'");
    view = finder.findRequiredView(source, R.id.event_content, "field 'eventContentView'");
    target.eventContentView = finder.castView(view, R.id.event_content, "field 'eventContentView'");
    // The same view serves both as a field and as a click target, so it is fetched once and used
    // for both.
    view = finder.findRequiredView(source, R.id.attachements_button, "field 'attachmentsButton' and method 'onAttachmentsButtonClicked'");
    target.attachmentsButton = finder.castView(view, R.id.attachements_button, "field 'attachmentsButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAttachmentsButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.organizer, "field 'organizerView'");
    target.organizerView = finder.castView(view, R.id.organizer, "field 'organizerView'");
    view = finder.findRequiredView(source, R.id.event_location, "field 'eventLocationView'");
    target.eventLocationView = finder.castView(view, R.id.event_location, "field 'eventLocationView'");
    view = finder.findRequiredView(source, R.id.attachments_layout, "field 'attachmentsLayout'");
    target.attachmentsLayout = finder.castView(view, R.id.attachments_layout, "field 'attachmentsLayout'");
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the button view, which is
   * discarded with the layout.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.scrollView = null;
    target.titleView = null;
    target.startDateView = null;
    target.endDateView = null;
    target.eventContentView = null;
    target.attachmentsButton = null;
    target.organizerView = null;
    target.eventLocationView = null;
    target.attachmentsLayout = null;
  }
}
