/*
 * Shows a phone number entry field in one of three layouts, chosen by the phoneMode attribute, and
 * converts between the field's text and libphonenumber's PhoneNumber objects. setPhoneNumber
 * stores the upper-cased region and writes the parsed national number into the field in the mode's
 * format. getPhoneNumber parses the field back using that stored region, so it depends on an
 * earlier setPhoneNumber call. In the international layout a spinner lists every supported region,
 * with row labels built and cached by the inner adapter.
 */
package nl.jalrivio.knltb.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;

public class PhoneInputView extends FrameLayout {

    /**
     * Shared parser and metadata instance used by getPhoneNumber and the adapter; the constructor
     * and setPhoneNumber fetch the same singleton again through getInstance.
     */
    private static final PhoneNumberUtil PHONE_NUMBER_UTIL = PhoneNumberUtil.getInstance();

    /**
     * First of the 26 Unicode regional indicator symbols, which stand in order for the letters A
     * to Z. It lies outside the 16-bit range, so each symbol takes two chars in a Java string.
     */
    private static final int CP_REGIONAL_INDICATOR = 127462; // 0x0001F1E6

    /**
     * Returns the first code point of s when it falls inside the 26-symbol regional indicator
     * block, and -1 for an empty string or any other first character.
     */
    private static int regionalIndicatorCodePoint(String s) {
        if (s.isEmpty()) {
            return -1;
        }
        int codePoint = -1;
        final int firstCodePoint = s.codePointAt(0);
        if (CP_REGIONAL_INDICATOR <= firstCodePoint && firstCodePoint < CP_REGIONAL_INDICATOR + 26) {
            // First part is a regional indicator
            codePoint = firstCodePoint;
        }
        return codePoint;
    }

    /**
     * Turns a string that starts with regional indicator symbols back into letters: the symbol at
     * offset k from the block start becomes the letter 'A' + k, so the start plus 13 gives 'N'. At
     * most two leading symbols are read, and a single one yields one letter. A plain letter code
     * such as "NL" starts below the block, so null is returned and callers fall back to the raw
     * text.
     */
    public static String regionalIndicator(String region) {
        String regionIndicator = null;
        final int regionalIndicatorStart = regionalIndicatorCodePoint(region);
        if (regionalIndicatorStart != -1) {
            final StringBuilder regionalIndicatorBuilder = new StringBuilder();
            final char regionLetter = (char) (regionalIndicatorStart - CP_REGIONAL_INDICATOR + (int) 'A');
            regionalIndicatorBuilder.append(regionLetter);

            // Skips the whole first code point, which is two chars long, before checking for a
            // second symbol.
            final int offset = Character.charCount(regionalIndicatorStart);
            final String region2 = region.substring(offset);
            final int regionalIndicatorEnd = regionalIndicatorCodePoint(region2);
            if (regionalIndicatorEnd != -1) {
                final char region2Letter = (char) (regionalIndicatorEnd - CP_REGIONAL_INDICATOR + (int) 'A');
                regionalIndicatorBuilder.append(region2Letter);
            }

            regionIndicator = regionalIndicatorBuilder.toString();
        }
        return regionIndicator;
    }

    /**
     * Each mode supplies its own layout. The constructor inflates it before binding, so the bound
     * fields below come from whichever layout was chosen.
     */
    enum Mode {
        SIMPLE {
            @Override
            int getLayout() {
                return R.layout.view_phone_input_simple;
            }
        }, DUTCH_GSM {
            @Override
            int getLayout() {
                return R.layout.view_phone_input_dutch_gsm;
            }
        }, INTERNATIONAL {
            @Override
            int getLayout() {
                return R.layout.view_phone_input_international;
            }
        };

        /**
         * Maps the phoneMode attribute: 0 is SIMPLE, 1 is DUTCH_GSM, and any other value,
         * including negatives, falls through to INTERNATIONAL.
         */
        static Mode fromInt(int i) {
            switch (i) {
                case 0:
                    return SIMPLE;
                case 1:
                    return DUTCH_GSM;
                default:
                    return INTERNATIONAL;
            }
        }

        abstract int getLayout();
    }


    @Bind(R.id.container)
    View containerView;

    @Bind(R.id.horizontal_divider)
    View horizontalDivider;

    /**
     * Bound optionally, so it may be null; it is touched only in INTERNATIONAL mode.
     */
    @Nullable
    @Bind(R.id.country_code)
    Spinner countryCodeSpinner;

    @Bind(R.id.phone)
    EditText phoneView;

    private Mode mMode = Mode.SIMPLE;

    /**
     * Upper-case region code from the last setPhoneNumber call, used as the default region when
     * parsing and lower-cased by getCountryCode; null until that call.
     */
    private String mRegion;

    /**
     * Created only in INTERNATIONAL mode, so it is null in the other modes, where setPhoneNumber
     * never reaches it.
     */
    private CountryCodeAdapter mCountryCodeAdapter;

    public PhoneInputView(Context context) {
        this(context, null);
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads phoneMode (default 0, SIMPLE) and phoneNumberEnabled (default true) before inflating,
     * because the mode picks the layout and binding needs the inflated views. Without attributes
     * the view stays SIMPLE and enabled.
     */
    public PhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean enabled = true;

        if (attrs != null) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PhoneInputView);
            mMode = Mode.fromInt(styledAttrs.getInt(R.styleable.PhoneInputView_phoneMode, 0));
            enabled = styledAttrs.getBoolean(R.styleable.PhoneInputView_phoneNumberEnabled, true);
            styledAttrs.recycle();
        }
        inflate(context, mMode.getLayout(), this);

        ButterKnife.bind(this);

        // A disabled field also stops selecting all of its text on focus.
        if (!enabled) {
            phoneView.setEnabled(false);
            phoneView.setSelectAllOnFocus(false);
        }

        final List<String> countries = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(countries);

        if (mMode == Mode.INTERNATIONAL) {
            initializeCountryCodeView();
        }
    }

    private void initializeCountryCodeView() {
        mCountryCodeAdapter = new CountryCodeAdapter();
        countryCodeSpinner.setAdapter(mCountryCodeAdapter);
    }

    /**
     * Parses phoneNumber against the upper-cased region and writes it into the field in the
     * current mode's format. If parsing fails, the stack trace is printed and the field is left
     * untouched, even though mRegion has already been replaced.
     */
    public void setPhoneNumber(String region, String phoneNumber) {
        mRegion = region.toUpperCase();
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            final Phonenumber.PhoneNumber phone = phoneNumberUtil.parse(phoneNumber, mRegion);

            switch (mMode) {
                case SIMPLE:
                    // The national number is a long, so its leading zeros are lost. They are
                    // restored from the parsed count: a count of 1 with national number 201234567
                    // gives "0201234567".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < phone.getNumberOfLeadingZeros(); i++) {
                        sb.append('0');
                    }
                    sb.append(phone.getNationalNumber());
                    phoneView.setText(sb.toString());
                    break;

                case DUTCH_GSM:
                    // Drops the first digit of the national number, so 612345678 becomes
                    // "12345678"; getPhoneNumber puts a fixed "316" prefix in front when reading
                    // back.
                    phoneView.setText(String.valueOf(phone.getNationalNumber()).substring(1));
                    break;

                case INTERNATIONAL:
                    phoneView.setText(String.valueOf(phone.getNationalNumber()));

                    // Selects the spinner row for the region; getPositionForRegion returns -1 when
                    // the region is not in the sorted list.
                    countryCodeSpinner.setSelection(mCountryCodeAdapter.getPositionForRegion(mRegion));
                    break;
            }
        }
        catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the field text with mRegion as the default region. Returns null in INTERNATIONAL
     * mode, which has no parsing branch, and also when parsing throws, since the exception is
     * swallowed.
     */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            switch (mMode) {
                case SIMPLE:
                    phoneNumber = PHONE_NUMBER_UTIL.parse(phoneView.getText().toString(), mRegion);
                    break;

                case DUTCH_GSM:
                    // Field text "12345678" is parsed as "31612345678".
                    phoneNumber = PHONE_NUMBER_UTIL.parse("316"+phoneView.getText().toString(), mRegion);
                    break;

                case INTERNATIONAL:
                    break;
            }
        } catch (NumberParseException e) {}
        return phoneNumber;
    }

    public String getPhone() {
        return phoneView.getText().toString();
    }

    /**
     * Lower-cases the region stored by setPhoneNumber, so it needs that call first.
     */
    public String getCountryCode() {
        return mRegion.toLowerCase();
    }

    /**
     * Swaps the container's background between the error drawable and the normal input drawable.
     */
    public void setError(boolean isError) {
        containerView.setBackgroundResource(isError ? R.drawable.bg_input_full_error : R.drawable.bg_input_full);
    }

    /**
     * Spinner adapter over all libphonenumber-supported regions in alphabetical order; each row
     * label is built once per region and then cached.
     */
    private class CountryCodeAdapter extends BaseAdapter {

        /**
         * Cache of row labels keyed by region code, filled lazily by getFormattedCountryCode.
         */
        private ArrayMap<String, String> mFormattedCountryCodes = new ArrayMap<>();

        private List<String> mRegions;

        public CountryCodeAdapter() {
            mRegions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
            Collections.sort(mRegions);
        }

        @Override
        public int getCount() {
            return mRegions.size();
        }

        @Override
        public String getItem(int position) {
            return mRegions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the numeric calling code as the id, so regions that share a calling code share
            // an id.
            return PHONE_NUMBER_UTIL.getCountryCodeForRegion(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated and given a holder only when convertView is
            // null; on reuse the holder is fetched back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_country_code, parent, false);
                convertView.setTag(new CountryCodeViewHolder(convertView));
            }
            CountryCodeViewHolder viewHolder = (CountryCodeViewHolder) convertView.getTag();
            String region = getItem(position);
            viewHolder.codeView.setText(getFormattedCountryCode(region));

            return convertView;
        }

        /**
         * Builds the label from regional indicator letters when the region starts with such
         * symbols, and otherwise from the region code itself. It then appends one '0' per leading
         * zero of the region's example number, in brackets, so "NL" with a count of 1 becomes
         * "NL(0)" and a count of 0 adds nothing.
         */
        private String getFormattedCountryCode(String region) {
            if (!mFormattedCountryCodes.containsKey(region)) {
                StringBuilder stringBuilder = new StringBuilder();
                final String indicator = regionalIndicator(region);
                stringBuilder.append(indicator != null ? indicator : region);
                Phonenumber.PhoneNumber exampleNumber = PHONE_NUMBER_UTIL.getExampleNumber(region);
                int leadingZeros = exampleNumber.getNumberOfLeadingZeros();
                if (leadingZeros > 0) {
                    stringBuilder.append('(');
                    for (int i = 0; i < leadingZeros; i++) {
                        stringBuilder.append('0');
                    }
                    stringBuilder.append(')');
                }

                mFormattedCountryCodes.put(region, stringBuilder.toString());
            }
            return mFormattedCountryCodes.get(region);
        }

        /**
         * Linear search in the sorted region list; returns -1 when the region is absent.
         */
        public int getPositionForRegion(String region) {
            return mRegions.indexOf(region);
        }
    }

    /**
     * Holds a country code row's two text views; the adapter writes only codeView.
     */
    static class CountryCodeViewHolder extends BaseViewHolder {

        @Bind(R.id.country_code)
        TextView codeView;

        @Bind(R.id.country_flag)
        TextView flagView;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
