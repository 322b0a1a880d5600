/*
 * Holds one palette derived from a single base color. setBase stores the base and precomputes ten
 * variants by laying a partly transparent tint or shade over it. get maps a color resource ID to
 * the matching stored value. getInstance lazily creates the shared instance. Until setBase is
 * called, every color field is 0.
 */
package nl.jalrivio.knltb.util.colors;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.graphics.ColorUtils;

import nl.jalrivio.knltb.R;

/**
 * Class for retrieving the correct colors matching the base color.
 */
public class KnltbColors {

    @ColorInt
    private int mBase;
    @ColorInt
    private int mDimBaseColor;
    @ColorInt
    private int mFlatBase;
    @ColorInt
    private int mLightBase;
    @ColorInt
    private int mXSBaseGrey;
    @ColorInt
    private int mSBaseGrey;
    @ColorInt
    private int mMBaseGrey;
    @ColorInt
    private int mLBaseGrey;
    @ColorInt
    private int mXLBaseGrey;
    @ColorInt
    private int mDarkBase;
    @ColorInt
    private int mStatusBarColor;

    private static KnltbColors sInstance;

    public static KnltbColors getInstance() {

        // The unlocked null test skips locking once created; the second test inside the lock stops
        // two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (KnltbColors.class) {
                if (sInstance == null) {
                    sInstance = new KnltbColors();
                }
            }
        }

        return sInstance;

    }

    public void setBase(@ColorInt int base) {

        // A base of 0, a fully transparent color, falls back to an opaque default of rgb(253, 80,
        // 0).
        if (base == 0) {
            mBase = Color.rgb(253, 80, 0);
        } else {
            mBase = base;
        }
        // Every variant is computed from mBase, so these must follow its assignment. 0x19 is about
        // 10% black: with the default base, red 253*230/255 gives 228 and green 80*230/255 gives
        // 72, so the result is rgb(228, 72, 0).
        mDimBaseColor = blendBaseColorWith(0x19000000);
        // About 30% white lightens the base; the next line's 0xE5, about 90% white, leaves it
        // almost white.
        mFlatBase = blendBaseColorWith(0x4CFFFFFF);
        mLightBase = blendBaseColorWith(0xE5FFFFFF);
        // The grey steps fall in both lightness and alpha; high alphas such as 252 make the result
        // nearly the grey itself with a trace of the base.
        mXSBaseGrey = blendBaseColorWith(Color.argb(252, 242, 242, 242));
        mSBaseGrey = blendBaseColorWith(Color.argb(247, 224, 224, 224));
        mMBaseGrey = blendBaseColorWith(Color.argb(230, 168, 168, 168));
        mLBaseGrey = blendBaseColorWith(Color.argb(204, 97, 97, 97));
        mXLBaseGrey = blendBaseColorWith(Color.argb(153, 0, 0, 0));
        // 191 and 102 alpha black give a strong and a lighter shade of the base.
        mDarkBase = blendBaseColorWith(Color.argb(191, 0, 0, 0));
        mStatusBarColor = blendBaseColorWith(Color.argb(102, 0, 0, 0));

    }

    @ColorInt
    private int blendBaseColorWith(@ColorInt int blendColor) {
        // blendColor is drawn on top of mBase; with an opaque mBase the result is opaque as well.
        return ColorUtils.compositeColors(blendColor, mBase);
    }

    public int getBase() {
        return mBase;
    }

    public int get(@ColorRes int colorRes) {

        // Returns the precomputed value rather than the resource's own color; an ID not listed
        // returns 0, a fully transparent color int.
        switch (colorRes) {
            case R.color.base: {
                return mBase;
            }
            case R.color.dark_base: {
                return mDarkBase;
            }
            case R.color.dim_base: {
                return mDimBaseColor;
            }
            case R.color.flat_base: {
                return mFlatBase;
            }
            case R.color.l_base_grey: {
                return mLBaseGrey;
            }
            case R.color.light_base: {
                return mLightBase;
            }
            case R.color.m_base_grey: {
                return mMBaseGrey;
            }
            case R.color.s_base_grey: {
                return mSBaseGrey;
            }
            case R.color.status_bar_color: {
                return mStatusBarColor;
            }
            case R.color.xl_base_grey: {
                return mXLBaseGrey;
            }
            case R.color.xs_base_grey: {
                return mXSBaseGrey;
            }
            default:
                return 0;
        }
    }

}
