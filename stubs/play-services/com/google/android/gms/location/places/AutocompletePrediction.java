// Stand-in for Google Play services' AutocompletePrediction: a predicted place's id and texts.
// The primary text is what was typed, so the match style (if any) covers all of it.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

/**
 * Keeps a place id and two texts; the match style covers the whole primary text, also inside the
 * full text, and the secondary text ignores it, whereas Play services styles only the matched
 * ranges.
 */
public class AutocompletePrediction implements Freezable<AutocompletePrediction> {
    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styleMatch(mPrimaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return mSecondaryText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styleMatch(mSecondaryText.length() == 0 ? mPrimaryText
                : mPrimaryText + ", " + mSecondaryText, matchStyle);
    }

    private CharSequence styleMatch(String text, CharacterStyle matchStyle) {
        if (matchStyle == null) {
            return text;
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(CharacterStyle.wrap(matchStyle), 0, mPrimaryText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + mPlaceId + ", text=" + mPrimaryText + "}";
    }
}
