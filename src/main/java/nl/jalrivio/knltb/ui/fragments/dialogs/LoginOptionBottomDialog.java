/*
 * Bottom dialog that asks whether to log in with a bond number or a club number. create stores the
 * current choice under is_bond, and onViewCreated fills in the labels and tints the background of
 * the current option. A tap on either option returns the choice to the target fragment through
 * onActivityResult and closes the dialog.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.fenralix.gtm.helper.TagHelper;

public class LoginOptionBottomDialog extends BaseBottomDialogFragment {

    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.option_bond)
    View optionBond;

    @Bind(R.id.option_club)
    View optionClub;

    public static LoginOptionBottomDialog create(final boolean isBond) {
        final Bundle args = new Bundle();
        args.putBoolean("is_bond", isBond);
        final LoginOptionBottomDialog fragment = new LoginOptionBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login_type_picker, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the bond option is highlighted
        final boolean isBond = getArguments() == null || getArguments().getBoolean("is_bond");

        // The three bound fields are dereferenced here, so they must already be bound by the time
        // super.onViewCreated returns.
        titleView.setText(TagHelper.getString(getContext(),R.string.login_select_dropdown_label));
        ((TextView)optionBond.findViewById(R.id.text)).setText(TagHelper.getString(getContext(),R.string.login_select_dropdown_btn_bondsnr));
        ((TextView)optionClub.findViewById(R.id.text)).setText(TagHelper.getString(getContext(),R.string.login_select_dropdown_btn_clubnr));
        final View option = isBond ? optionBond.findViewById(R.id.background) : optionClub.findViewById(R.id.background);
        // SRC_IN keeps the shape of the background drawable and replaces its colour with
        // light_base, so only the current option shows the highlight.
        option.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.light_base), PorterDuff.Mode.SRC_IN);
    }

    @OnClick(R.id.option_bond)
    void onBondOptionClicked() {
        optionClicked(true);
    }

    @OnClick(R.id.option_club)
    void onClubOptionClicked() {
        optionClicked(false);
    }

    private void optionClicked(final boolean isBond) {
        final Intent returnData = new Intent();
        returnData.putExtra("is_bond", isBond);

        if (getTargetFragment() != null) {
            // Result code 1 equals Activity.RESULT_FIRST_USER; for example, a tap on the club
            // option delivers the target request code, 1 and is_bond=false. Without a target
            // fragment the choice is dropped and the dialog only closes.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, returnData);
        }
        dismiss();
    }
}
