/*
 * A horizontal input row: a tappable label for the identifier type next to a text field for a bond
 * number or a club number. The constructor inflates and binds the layout, so every other method
 * relies on the bound fields. setInputType switches the label and hint and stores the choice that
 * isBondOptionSelected reports. setError swaps the backgrounds and the error icon, and
 * isInErrorState reads that icon's visibility back as the error flag. At most one TextWatcher is
 * held, removed on detach and re-added on attach. A tap on the type area hides the keyboard and
 * then shows a LoginOptionBottomDialog through the controller.
 */
package nl.jalrivio.knltb.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.OnLoginTypeChoiceController;
import nl.jalrivio.knltb.ui.fragments.dialogs.LoginOptionBottomDialog;
import nl.fenralix.gtm.helper.TagHelper;

public class IdentifierInputView extends LinearLayout {
    public static final String ARG_IS_BOND_NUMBER = "is_bond";

    @Bind(R.id.identifier_type)
    TextView identifierTypeText;

    @Bind(R.id.identifier_type_container)
    View identifierTypeContainer;

    @Bind(R.id.identifier)
    EditText identifierEditText;

    @Bind(R.id.identifier_error_icon)
    View identifierErrorIcon;

    private OnLoginTypeChoiceController mTypeChoiceController;
    private TextWatcher mTextWatcher;
    /**
     * Starts true to match the bond hint the constructor sets, so a view nobody configured reports
     * the bond option.
     */
    private boolean mBondOptionSelected = true;

    public IdentifierInputView(Context context) {
        this(context, null);
    }

    public IdentifierInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifierInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_identified_input, this);
        ButterKnife.bind(this);
        // Only the hint is set here; the type label keeps its layout text until setInputType runs.
        identifierEditText.setHint(TagHelper.getString(context, R.string.login_placeholder_bondsnr));
    }

    public void setTypeChoiceController(OnLoginTypeChoiceController typeChoiceController) {
        mTypeChoiceController = typeChoiceController;
    }

    public void setInputType(boolean bondOptionSelected) {
        mBondOptionSelected = bondOptionSelected;
        if (bondOptionSelected) {
            identifierTypeText.setText(TagHelper.getString(getContext(), R.string.login_select_btn_bondsnr));
            identifierEditText.setHint(TagHelper.getString(getContext(), R.string.login_placeholder_bondsnr));
        } else {
            identifierTypeText.setText(TagHelper.getString(getContext(), R.string.login_select_btn_clubnr));
            identifierEditText.setHint(TagHelper.getString(getContext(), R.string.login_placeholder_clubnr));
        }
    }

    /**
     * setError(true) leaves any watcher registered, so the next edit can clear the error.
     * setError(false) removes the watcher and forgets it, so each new error cycle needs a fresh
     * setTextWatcher call.
     */
    public void setError(boolean error) {
        if (error) {
            identifierEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_right_error));
            identifierTypeContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_left_error));
            identifierErrorIcon.setVisibility(VISIBLE);
        } else {
            identifierEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_right));
            identifierTypeContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_left));
            identifierErrorIcon.setVisibility(GONE);
            if (mTextWatcher != null) {
                identifierEditText.removeTextChangedListener(mTextWatcher);
                mTextWatcher = null;
            }
        }
    }

    /**
     * The icon's visibility is the only error state kept, so this always agrees with the last
     * setError call.
     */
    public boolean isInErrorState() {
        return identifierErrorIcon.getVisibility() == VISIBLE;
    }

    public boolean isBondOptionSelected() {
        return mBondOptionSelected;
    }

    public String getValue() {
        return identifierEditText.getText().toString();
    }

    /**
     * Removes the previous watcher before adding the new one, so a replacement does not stack
     * listeners. With the same instance nothing is removed first; onAttachedToWindow depends on
     * that after onDetachedFromWindow has already taken the watcher off the field.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        if (mTextWatcher != null && mTextWatcher != textWatcher) {
            identifierEditText.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = textWatcher;
        identifierEditText.addTextChangedListener(mTextWatcher);
    }

    public void removeTextWatcher() {
        if (mTextWatcher != null) {
            identifierEditText.removeTextChangedListener(mTextWatcher);
            mTextWatcher = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The watcher comes off the field, but the reference is kept so onAttachedToWindow can
        // register it again.
        identifierEditText.removeTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTextWatcher != null) {
            setTextWatcher(mTextWatcher);
        }
    }

    @OnClick(R.id.identifier_type_container)
    void onIdentifierTypeClicked() {
        // The keyboard is hidden first, and the dialog is posted 300 ms later so it opens after
        // the keyboard has had time to close.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(identifierEditText.getWindowToken(), 0);
        identifierEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a controller the tap only hides the keyboard. The dialog is created with
                // the current choice. The target fragment and request code are set only when the
                // controller supplies a fragment.
                if (mTypeChoiceController != null) {
                    LoginOptionBottomDialog optionDialog = LoginOptionBottomDialog.create(mBondOptionSelected);
                    if (mTypeChoiceController.getControllerTargetFragment() != null) {
                        optionDialog.setTargetFragment(mTypeChoiceController.getControllerTargetFragment(), mTypeChoiceController.getControllerRequestCode());
                    }
                    optionDialog.show(mTypeChoiceController.getControllerFragmentManager(), "login_type_dialog");
                }
            }
        }, 300);
    }
}
