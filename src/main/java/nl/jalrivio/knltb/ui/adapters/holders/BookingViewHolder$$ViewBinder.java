/*
 * Binds the layout views of a BookingViewHolder to its fields and releases them again. bind looks
 * each view up by id in the source, fails if one is absent, and casts it to the field's type.
 * unbind clears every field that bind set.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class BookingViewHolder$$ViewBinder<T extends BookingViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions only name the field in the errors raised for a missing view or a view
   * of the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // eventContainer is a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.event, "field 'eventContainer'");
    target.eventContainer = view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subTitleView'");
    target.subTitleView = finder.castView(view, R.id.subtitle, "field 'subTitleView'");
    view = finder.findRequiredView(source, R.id.booking_members, "field 'membersContainer'");
    target.membersContainer = finder.castView(view, R.id.booking_members, "field 'membersContainer'");
    view = finder.findRequiredView(source, R.id.booking_location, "field 'bookingLocation'");
    target.bookingLocation = finder.castView(view, R.id.booking_location, "field 'bookingLocation'");
    view = finder.findRequiredView(source, R.id.booking_surface, "field 'bookingSurface'");
    target.bookingSurface = finder.castView(view, R.id.booking_surface, "field 'bookingSurface'");
    view = finder.findRequiredView(source, R.id.booking_surface_color, "field 'bookingSurfaceColor'");
    target.bookingSurfaceColor = finder.castView(view, R.id.booking_surface_color, "field 'bookingSurfaceColor'");
  }

  /**
   * Nulls all nine fields set in bind so the holder stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.eventContainer = null;
    target.dateView = null;
    target.monthView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.membersContainer = null;
    target.bookingLocation = null;
    target.bookingSurface = null;
    target.bookingSurfaceColor = null;
  }
}
