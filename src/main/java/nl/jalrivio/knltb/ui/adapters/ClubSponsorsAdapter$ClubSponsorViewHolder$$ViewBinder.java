/*
 * ButterKnife binder for the sponsor row holder. bind finds the sponsor image view and link text
 * view by id and fails if either is absent; unbind sets both fields back to null.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class ClubSponsorsAdapter$ClubSponsorViewHolder$$ViewBinder<T extends ClubSponsorsAdapter.ClubSponsorViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sponsor_picture, "field 'sponsorImage'");
    target.sponsorImage = finder.castView(view, R.id.sponsor_picture, "field 'sponsorImage'");
    view = finder.findRequiredView(source, R.id.sponsor_link, "field 'sponsorLink'");
    target.sponsorLink = finder.castView(view, R.id.sponsor_link, "field 'sponsorLink'");
  }

  @Override public void unbind(T target) {
    target.sponsorImage = null;
    target.sponsorLink = null;
  }
}
