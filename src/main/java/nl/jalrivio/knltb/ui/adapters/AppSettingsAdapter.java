/*
 * Lists notification settings: a header row, then one row per notification type, each showing the
 * interval held in a shared static model array. changeIntervalType opens a dialog of every
 * NotificationInterval except DISABLED. The choice is written to the model, persisted through
 * ReminderHelper, and its row is redrawn. The adapter also serves as the OnAppSettingToggled
 * callback for its row holders and forwards change-club clicks to the listener given at
 * construction.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.holders.AppSettingViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.SectionHeaderViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnAppSettingToggled;
import nl.jalrivio.knltb.util.NotificationInterval;
import nl.jalrivio.knltb.util.ReminderHelper;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class AppSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnAppSettingToggled {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SETTING = 1;
    private static final int TYPE_CLUB_CHOICE = 7;

    /**
     * Static, so every adapter instance shares it. Intervals are read from ReminderHelper once,
     * when the class is initialized, and afterwards only change through setIntervalType.
     */
    private static final AppSettingModel[] SETTING_TYPES = new AppSettingModel[4];

    private ArrayAdapter<String> mIntervalAdapter;
    private final LayoutInflater mInflater;
    private OnChangeClubClickedListener mClubChangeCallback;

    static {
        // The array index equals the notification type, which setIntervalType relies on when it
        // indexes SETTING_TYPES and refreshes row 1 + type.
        SETTING_TYPES[0] = new AppSettingModel(0);
        SETTING_TYPES[1] = new AppSettingModel(1);
        SETTING_TYPES[2] = new AppSettingModel(2);
        // The last slot is the club-choice entry, which has no interval.
        SETTING_TYPES[SETTING_TYPES.length - 1] = new AppSettingModel(TYPE_CLUB_CHOICE);
    }

    public interface OnChangeClubClickedListener {
        void onClubChangeClicked();
    }

    public AppSettingsAdapter(Context context, OnChangeClubClickedListener clubChangeCallback) {
        mInflater = LayoutInflater.from(context);
        mClubChangeCallback = clubChangeCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        // Change-club and setting holders both receive this adapter as their callback.
        return type == TYPE_HEADER ? new SectionHeaderViewHolder(mInflater.inflate(R.layout.row_header, parent, false)) : type == TYPE_CLUB_CHOICE ? new ChangeClubViewHolder(mInflater.inflate(R.layout.row_change_club, parent, false), this) : new AppSettingViewHolder(mInflater.inflate(R.layout.row_app_setting, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == TYPE_SETTING) {
            AppSettingModel model = getItem(position);
            ((AppSettingViewHolder) holder).bind(model.type, model.interval);
        } else if (viewType == TYPE_HEADER) {
            SectionHeaderViewHolder header = (SectionHeaderViewHolder) holder;
            header.setTitle(R.string.more_settings_detail_notification_label);
            header.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public AppSettingModel getItem(int position) {
        // Position 0 is the header and has no model; position n maps to SETTING_TYPES[n − 1], so
        // position 2 is notification type 1.
        return position == 0 ? null : SETTING_TYPES[position - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_SETTING;
    }


    @Override
    public int getItemCount() {
        // Evaluates to SETTING_TYPES.length, 4: the header plus positions 1–3, which getItem maps
        // to SETTING_TYPES[0] through [2].
        return SETTING_TYPES.length + 1 - 1;
    }

    @Override
    public void setIntervalType(int notificationType, NotificationInterval intervalState) {
        // A null choice is stored as IMMEDIATE.
        if (intervalState == null) {
            intervalState = NotificationInterval.IMMEDIATE;
        }
        SETTING_TYPES[notificationType].interval = intervalState;
        ReminderHelper.setNotificationInterval(notificationType, intervalState);
        // Offset by one because the header occupies position 0.
        notifyItemChanged(1 + notificationType);
    }

    @Override
    public void changeIntervalType(final int notificationType) {

        Context context = mInflater.getContext();

        // Type 0 is tracked as booking, 1 as club events, and any other type as my events.
        String tag = notificationType == 0 ? "meer/settings/reminder/booking" : notificationType == 1 ? "meer/settings/reminder/clubevents/" : "meer/settings/reminder/myevents/";
        Tracking.sendView(tag);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        ArrayAdapter<String> arrayAdapter = getIntervalAdapter(context);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the dialog list, and that list omits DISABLED. The loop therefore
                // counts only non-DISABLED values in enum order, matching how getIntervalAdapter
                // built the list. If DISABLED were the first value, which 0 would select the
                // second enum value.
                int realCount = 0;
                NotificationInterval[] intervals = NotificationInterval.values();
                for (int i = 0; i < intervals.length; i++) {
                    if (!NotificationInterval.DISABLED.equals(intervals[i])) {
                        if (which == realCount) {
                            setIntervalType(notificationType, intervals[i]);
                            return;
                        }
                        realCount++;
                    }
                }
            }
        });
        builderSingle.show();
    }

    @Override
    public void onChangeClubClicked() {
        if (mClubChangeCallback != null) {
            mClubChangeCallback.onClubChangeClicked();
        }
    }

    @NonNull
    private ArrayAdapter<String> getIntervalAdapter(Context context) {
        // Built once and cached; labels are resolved with the context of the first call and reused
        // for later dialogs.
        if (mIntervalAdapter == null) {
            mIntervalAdapter = new ArrayAdapter<>(context, R.layout.row_app_settings_interval);
            NotificationInterval[] intervals = NotificationInterval.values();
            for (NotificationInterval i : intervals) {
                if (!NotificationInterval.DISABLED.equals(i)) {
                    mIntervalAdapter.add(TagHelper.getString(context, i.getLabelRes()));
                }
            }
        }
        return mIntervalAdapter;
    }

    private static class AppSettingModel {
        int type;
        NotificationInterval interval;

        private AppSettingModel(int type) {
            this.type = type;
            // The club-choice entry has no reminder, so its interval stays null.
            if (type != TYPE_CLUB_CHOICE) {
                this.interval = ReminderHelper.getNotificationInterval(type);
            }
        }
    }

    /**
     * A click goes through OnAppSettingToggled.onChangeClubClicked to the adapter, which passes it
     * on to the OnChangeClubClickedListener.
     */
    private static class ChangeClubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnAppSettingToggled mSettingsCallback;

        private ChangeClubViewHolder(View itemView, OnAppSettingToggled settingsCallback) {
            super(itemView);
            mSettingsCallback = settingsCallback;
            View changeClub = itemView.findViewById(R.id.change_club);
            // If the layout has no change_club view, the row gets no click handling.
            if (changeClub != null) {
                changeClub.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (mSettingsCallback != null) {
                mSettingsCallback.onChangeClubClicked();
            }
        }


    }
}
