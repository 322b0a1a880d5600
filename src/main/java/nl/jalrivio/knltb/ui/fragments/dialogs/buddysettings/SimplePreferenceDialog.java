/*
 * Bottom-sheet picker for a single-choice buddy preference of one Type. The adapter gets the
 * controller and the type. The current choice is found by matching the controller's stored value
 * against the type's item keys; it is then highlighted, and from index 7 onward the list opens
 * scrolled to its last item. The bottom view is the no-preference option: it is tinted when
 * nothing matched, and tapping it stores the type's no-preference value.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.SimplePreferenceAdapter;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;
import nl.jalrivio.knltb.ui.fragments.dialogs.BottomSheetPickerDialog;
import nl.fenralix.gtm.helper.TagHelper;

public class SimplePreferenceDialog extends BottomSheetPickerDialog {

    protected BuddyPreferenceController.Type mType;
    protected SimplePreferenceAdapter mAdapter;
    /**
     * Boxed so that null means no match was found; maybeScrollToBottom scrolls only when it is
     * true.
     */
    private Boolean mOpenAtBottom;

    public static SimplePreferenceDialog newInstance(BuddyPreferenceController.Type type) {
        Bundle args = new Bundle();
        args.putString("type", type.name());

        SimplePreferenceDialog fragment = new SimplePreferenceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = BuddyPreferenceController.Type.valueOf(getArguments().getString("type"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 52dp is converted to pixels; at density 2 that is 104px, and for DAY the list height
        // becomes (int) (104 × 7.55) = 785px.
        float dpAsPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        if (mType == BuddyPreferenceController.Type.DAY) {
            // The height shows seven full rows plus part of an eighth.
            getRecyclerView().getLayoutParams().height = (int) (dpAsPixels * 7.55f);
            getRecyclerView().invalidate();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mAdapter must already have been set by onCreateAdapter by now, or setSelectedIndex
        // throws.
        final int selected = getSelectedIndex();
        if (selected > -1) {
            mAdapter.setSelectedIndex(selected);
            // Index 7 is the eighth item, so e.g. index 8 makes the list open at its end.
            mOpenAtBottom = selected >= 7;
        }
        maybeScrollToBottom();
    }

    /**
     * Returns the first key equal to the stored value, or −1 when there is no controller, the
     * value is null or no key matches.
     */
    private int getSelectedIndex() {
        int index = -1;

        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        if (controller != null) {

            String[] keys = mType.getItemKeys();
            String value = controller.getSingleValue(mType);
            for (int i = 0; i < keys.length; i++) {
                if (value != null && value.equals(keys[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void maybeScrollToBottom() {
        if (mOpenAtBottom != null && getRecyclerView() != null && mOpenAtBottom) {
            // Scrolls to the last item in the list, not to the selected one.
            getRecyclerView().scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected String getTitle() {
        return TagHelper.getString(getContext(), mType.getPopupTitle());
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected RecyclerView.Adapter onCreateAdapter(Activity activity) {
        mAdapter = new SimplePreferenceAdapter(LayoutInflater.from(getContext()), getController(BuddyPreferenceController.class), mType);
        return mAdapter;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void bindBottomView(View bottomView) {
        // The selection is looked up again here, and the tint is applied only when nothing matches
        // and a context exists.
        if (getSelectedIndex() == -1 && getContext() != null) {
            bottomView.findViewById(R.id.background).getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.light_base), PorterDuff.Mode.SRC_IN);
        }
        ((TextView) bottomView.findViewById(R.id.text)).setText(TagHelper.getString(getContext(), mType.getNoPrefText()));
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onBottomViewClicked() {
        BuddyPreferenceController controller = getController(BuddyPreferenceController.class);
        if (controller != null) {
            // The type's own no-preference value is stored as the choice.
            controller.setSimpleValue(mType, mType.getNoPrefValue());
        }
    }

}
