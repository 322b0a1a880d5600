package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * Base booking dialog that places a content layout in a shared container with a title.
 */
public abstract class BaseBookingContainerDialogFragment extends BaseBookingDialogFragment {
    /**
     * Both views come from the shared base layout, so they exist for every subclass whatever
     * content layout it supplies.
     */
    @Bind(R.id.booking_dialog_wrapper)
    LinearLayout contentWrapper;
    @Bind(R.id.booking_dialog_title)
    TextView title;

    /**
     * These keys are the contract between assembleBundle and onViewCreated; renaming one side
     * alone leaves the content resource or title id unread.
     */
    private static final String ARG_CONTENT_RES = "arg_constant_res";
    private static final String ARG_TITLE_RES = "arg_title_res";

    /**
     * During construction, the content container can be setup with the correct layout, as well as the title
     *
     * @param contentLayoutRes Resource (layout xml) of the content that should be placed in the body of the dialog
     * @param titleRes         Resource representing the title of the dialog containing the neccesary content
     * @return Bundle with initial information for any dialog fragment extending this class
     */
    static Bundle assembleBundle(int contentLayoutRes, int titleRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENT_RES, contentLayoutRes);
        args.putInt(ARG_TITLE_RES, titleRes);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_dialog_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no content is inflated and nothing is bound, so title and every
        // subclass field stay null.
        if (getArguments() != null) {
            ViewStub contentStub = (ViewStub) view.findViewById(R.id.booking_dialog_content);
            contentStub.setLayoutResource(getArguments().getInt(ARG_CONTENT_RES));
            contentStub.inflate();

            // Binding must follow the stub inflation, because subclass views such as the buddies
            // list live in the inflated content layout and are required by the binder.
            ButterKnife.bind(this, view);

            // A missing title id reads as 0.
            title.setText(TagHelper.getString(getContext(), getArguments().getInt(ARG_TITLE_RES, 0)));
        }
    }

    /**
     * Tapping the backdrop around the content closes the dialog.
     */
    @OnClick(R.id.booking_dialog_background)
    void onDialogFinished() {
        dismiss();
    }
}
