/*
 * Shows one row per club sponsor from a cursor, each with the sponsor image loaded by Picasso and
 * a link text. Each holder keeps the web address it last bound and opens it with a view intent
 * when its row is tapped.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbClubSponsorCursor;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.fenralix.adapter.CursorRecyclerAdapter;

public class ClubSponsorsAdapter extends CursorRecyclerAdapter<ClubSponsorsAdapter.ClubSponsorViewHolder, KnltbClubSponsorCursor> {

    private final LayoutInflater mLayoutInflater;

    public ClubSponsorsAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    public void onBindViewHolder(ClubSponsorViewHolder viewHolder, KnltbClubSponsorCursor cursor) {
        viewHolder.bind(cursor);
    }

    @Override
    public ClubSponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubSponsorViewHolder(mLayoutInflater.inflate(R.layout.row_club_sponsor, parent, false));
    }

    class ClubSponsorViewHolder extends BaseViewHolder implements View.OnClickListener {
        @Bind(R.id.sponsor_picture)
        ImageView sponsorImage;

        @Bind(R.id.sponsor_link)
        TextView sponsorLink;

        private String mUrl;

        ClubSponsorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Falls back to the person value when the sponsor has no link, so the text shows whichever
         * is present. The scheme is added only to the stored address, not to the text shown.
         */
        private void bind(KnltbClubSponsorCursor clubSponsor) {
            Picasso.with(ClubSponsorsAdapter.this.getContext()).load(clubSponsor.getImageUrlVal()).into(sponsorImage);
            String url = clubSponsor.getUrlLinkVal();
            if (url == null || url.length() == 0) {
                url = clubSponsor.getPersonVal();
            }
            sponsorLink.setText(url);

            // Add http to URL in case it isn't there.
            if(url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            // Stays null when both the link and the person value are null, and a tap then does
            // nothing.
            mUrl = url;
        }

        @Override
        public void onClick(View v) {
            // The context check keeps a tap from starting an activity when the adapter has no
            // context.
            if(mUrl != null && ClubSponsorsAdapter.this.getContext() != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                ClubSponsorsAdapter.this.getContext().startActivity(browserIntent);
            }
        }
    }
}
