/*
 * A login form that pairs an IdentifierInputView, for a federation or club number, with an
 * access-code field, a progress bar and a loading overlay. The constructor inflates and binds the
 * layout, selects the bond option, and makes the keyboard's Go action submit. init supplies the
 * type-choice controller and the LoginClickListener. doLogin reads both inputs and calls the
 * listener method that matches the selected identifier type. setLoginError marks both inputs with
 * errors and installs watchers; the first later edit to either field clears the marks on both.
 */
package nl.jalrivio.knltb.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.controller.OnLoginTypeChoiceController;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class LoginView extends FrameLayout {

    @Bind(R.id.identifier_input)
    IdentifierInputView identifierInputView;

    @Bind(R.id.access_code)
    EditText accessCodeTextView;

    @Bind(R.id.access_code_error_icon)
    View accessCodeErrorIcon;

    @Bind(R.id.progress_bar)
    MaterialProgressBar progressBar;

    @Bind(R.id.loading_overlay)
    View loadingOverlay;

    private LoginClickListener mLoginClickListener;

    /**
     * Field initializers run before the constructor body, but this watcher touches views only when
     * text changes, and by then binding has set them.
     */
    private TextWatcher mErrorTextWatcher = createTextWatcher();

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_login, this);
        ButterKnife.bind(this);
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.base)));
        // Matches IdentifierInputView's own default of the bond option.
        identifierInputView.setInputType(true);
        accessCodeTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Go is reported as handled even without a listener, so the keyboard's default Go
                // handling does not run. Any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    if (mLoginClickListener != null) {
                        doLogin();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        accessCodeTextView.setHint(TagHelper.getString(getContext(), R.string.login_placeholder_toegangscode));
    }

    @NonNull
    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // An edit in either field clears the errors on both.
            // identifierInputView.setError(false) also unregisters the watcher installed on the
            // identifier field.
            @Override
            public void afterTextChanged(Editable s) {
                identifierInputView.setError(false);
                accessCodeTextView.setBackgroundResource(R.drawable.bg_input_full);
                accessCodeErrorIcon.setVisibility(GONE);
            }
        };
    }

    /**
     * Expects init to have set mLoginClickListener. Example: with the bond option selected,
     * identifier "12345" and code "abc", this calls onLoginWithFederationNumber("12345", "abc").
     */
    private void doLogin() {
        if (identifierInputView.isBondOptionSelected()) {
            mLoginClickListener.onLoginWithFederationNumber(getIdentifierValue(), getAccessCodeValue());
        } else {
            mLoginClickListener.onLoginWithClubNumber(getIdentifierValue(), getAccessCodeValue());
        }
    }

    @NonNull
    private String getAccessCodeValue() {
        return accessCodeTextView.getText().toString();
    }

    @NonNull
    private String getIdentifierValue() {
        return identifierInputView.getValue();
    }

    public void init(OnLoginTypeChoiceController loginTypeChoiceController, LoginClickListener loginClickListener) {
        identifierInputView.setTypeChoiceController(loginTypeChoiceController);
        mLoginClickListener = loginClickListener;
    }

    public void setOverlayVisible(boolean visible) {
        loadingOverlay.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLoginError() {
        // The tracking event is sent before the null checks, so it goes out even when the fields
        // are unbound.
        Tracking.sendEvent("authentication", "login error", "");
        if (identifierInputView != null) {
            // Each error gets a new watcher, and setTextWatcher removes the previous one from the
            // identifier field.
            identifierInputView.setTextWatcher(createTextWatcher());
            identifierInputView.setError(true);
        }

        // These null checks cover calls after unbind has cleared the fields.
        if (accessCodeTextView != null) {
            accessCodeTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_input_full_error));
            accessCodeTextView.addTextChangedListener(mErrorTextWatcher);
            accessCodeErrorIcon.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.loading_overlay)
    void loadingOverlayClicked() {
        // nothing, just consume it. That's why we have the click listener
    }

    @OnClick(R.id.find_access_token)
    void findAccessTokenClicked() {
        if (mLoginClickListener != null) {
            mLoginClickListener.onFindAccessTokenClicked();
        }
    }

    @OnClick(R.id.forgot_access_token)
    void forgotAccessTokenClicked() {
        if (mLoginClickListener != null) {
            mLoginClickListener.onForgotAccessTokenClicked();
        }
    }

    @OnClick(R.id.login_button)
    void onLoginClicked() {
        doLogin();
    }

    public interface LoginClickListener {
        void onFindAccessTokenClicked();

        void onForgotAccessTokenClicked();

        void onLoginWithClubNumber(String clubNumber, String accessCode);

        void onLoginWithFederationNumber(String federationNumber, String accessCode);
    }

    /**
     * Switches the label and hint; doLogin later reads the choice back through
     * isBondOptionSelected.
     */
    public void setInputType(boolean bondOptionSelected) {
        identifierInputView.setInputType(bondOptionSelected);
    }
}
