/*
 * Base for bottom sheets that show a title over a RecyclerView list plus a bottom view. Subclasses
 * supply the title, the adapter, the bottom view's content and its click action. The adapter is
 * built in onActivityCreated, which runs after onViewCreated, so it is attached in whichever of
 * the two callbacks finds both the adapter and the RecyclerView present.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;

public abstract class BottomSheetPickerDialog extends BaseBottomDialogFragment {

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    private RecyclerView.Adapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_sheet_picker, container, false);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleView must already be bound when super.onViewCreated returns; a null field throws
        // here.
        titleView.setText(getTitle());
        // On a first show mAdapter is still null here and is set later in onActivityCreated. It is
        // non-null only if an adapter survives from an earlier onActivityCreated.
        if(mAdapter != null) {
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new adapter is built on every onActivityCreated, replacing any earlier one.
        mAdapter = onCreateAdapter(getActivity());
        // bindBottomView receives the bottom view found in the current hierarchy, so the subclass
        // can fill it once the activity exists.
        if(getView() != null) {
            bindBottomView(getView().findViewById(R.id.bottom_view));
        }
        if(recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
        }
    }

    @OnClick(R.id.bottom_view)
    void clickedBottomView() {
        onBottomViewClicked();
    }

    protected abstract String getTitle();
    protected abstract RecyclerView.Adapter onCreateAdapter(Activity activity);
    protected abstract void bindBottomView(final View bottomView);
    protected abstract void onBottomViewClicked();
}
