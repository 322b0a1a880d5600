/*
 * Describes how buddy preferences are read, edited and shown. The Type enum holds fixed facts for
 * each preference kind: string resources for its label, popup title and no-preference text,
 * numeric bounds, and option keys. The interface methods read the user's current age, strength,
 * day, gender and about-me values and store new ones, with setDoubleValue taking a min and max and
 * setSimpleValue taking a single option. The preference and about-me fragments are handed to the
 * controller through their setters.
 */
package nl.jalrivio.knltb.ui.controller;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import nl.jalrivio.knltb.C;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.AboutMeFragment;
import nl.jalrivio.knltb.ui.fragments.BuddyPrefsFragment;

public interface BuddyPreferenceController {
	
	/**
	 * Plain string keys for four preference kinds; nothing in this file maps them to the Type
	 * constants.
	 */
	String TYPE_STRENGTH = "strength";
	String TYPE_AGE = "age";
	String TYPE_DAY = "day";
	String TYPE_GENDER = "gender";

	/**
	 * Each constant must supply a label, a popup title, no-preference text and isDoubleType. Every
	 * other method falls back to the base defaults of 0, null or an empty string unless that
	 * constant overrides it.
	 */
	enum Type {
		AGE {
			@Override
			public int getMaxValue() {
				// Upper bound of the age range; getMinValue below gives the lower bound of 4.
				return 99;
			}

			@Override
			public int getMinValue() {
				return 4;
			}

			@StringRes
			@Override
			public int getName() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_age_label;
			}

			@Override
			public boolean isDoubleType() {
				// Range flag: AGE and both strength constants return true and define numeric
				// bounds, while DAY and GENDER return false and provide item keys instead.
				return true;
			}

			@Override
			public int getPopupTitle() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_age_popup_label;
			}

			@Override
			public int getNoPrefText() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_age_popup_nopreference_label;
			}


		},
		STRENGTH_SINGLE {
			@Override
			public int getMaxValue() {
				return 1;
			}

			@Override
			public int getMinValue() {
				return 9;
			}

			@Override
			public int getUserMin(BuddyPreferenceController buddyPreferenceController) {
				return buddyPreferenceController.getMinSingleStrength();
			}

			@Override
			public int getUserMax(BuddyPreferenceController buddyPreferenceController) {
				return buddyPreferenceController.getMaxSingleStrength();
			}

			@StringRes
			@Override
			public int getName() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_label;
			}

			@Override
			public boolean isDoubleType() {
				return true;
			}

			@Override
			public int getPopupTitle() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_popup_label;
			}

			@Override
			public int getNoPrefText() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_popup_nopreference_label;
			}
		},
		STRENGTH_DOUBLE {
			@Override
			public int getMaxValue() {
				return 1;
			}

			@Override
			public int getMinValue() {
				return 9;
			}

			@Override
			public int getUserMax(BuddyPreferenceController buddyPreferenceController) {
				return buddyPreferenceController.getMaxDoubleStrength();
			}

			@Override
			public int getUserMin(BuddyPreferenceController buddyPreferenceController) {
				return buddyPreferenceController.getMinDoubleStrength();
			}

			@StringRes
			@Override
			public int getName() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_double_label;
			}

			@Override
			public boolean isDoubleType() {
				return true;
			}

			@Override
			public int getPopupTitle() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_double_popup_label;
			}

			@Override
			public int getNoPrefText() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_strength_popup_nopreference_label;
			}
		},
		DAY {
			@StringRes
			@Override
			public int getName() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_available_label;
			}

			@Override
			public boolean isDoubleType() {
				return false;
			}

			@Override
			public String[] getItemKeys() {
				// Nine keys: the seven days followed by the grouped "weekdays" and "weekend". A
				// new array is built on each call, so a caller can change it without affecting
				// others.
				return new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday",
						"weekdays", "weekend"};
			}

			@Override
			public ArrayMap<String, Integer> getResourceValues() {
				// Returns the same map object on every call rather than a copy.
				return C.ResourceValues.DAYS;
			}

			@Override
			public int getPopupTitle() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_available_popup_label;
			}

			@Override
			public int getNoPrefText() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_available_popup_nopreference;
			}

			@Override
			public String getNoPrefValue() {
				// No day preference is stored as null, unlike GENDER's "dontcare" and the base
				// default of an empty string, so code reading this value must handle null.
				return null;
			}
		},
		GENDER {
			@StringRes
			@Override
			public int getName() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_gender_label;
			}

			@Override
			public boolean isDoubleType() {
				return false;
			}

			@Override
			public String[] getItemKeys() {
				// Two keys, built as a fresh array on each call, the same as for DAY.
				return new String[]{"male", "female"};
			}

			@Override
			public ArrayMap<String, Integer> getResourceValues() {
				return C.ResourceValues.GENDERS;
			}

			@Override
			public int getPopupTitle() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_gender_popup_label;
			}

			@Override
			public int getNoPrefText() {
				return R.string.buddies_availableplayers_active_checked_yourpreferences_detail_gender_popup_nopreference;
			}

			@Override
			public String getNoPrefValue() {
				// Value stored when the user has no gender preference.
				return "dontcare";
			}
		};

		@StringRes
		public abstract int getName();

		public abstract boolean isDoubleType();

		/**
		 * Only the two strength constants override the user min and max getters, so every other
		 * type gets 0 here.
		 */
		@SuppressWarnings("UnusedParameters")
		public int getUserMax(BuddyPreferenceController buddyPreferenceController) {
			return 0;
		}

		@SuppressWarnings("UnusedParameters")
		public int getUserMin(BuddyPreferenceController buddyPreferenceController) {
			return 0;
		}

		/**
		 * Only AGE and the two strength constants override the fixed bounds; DAY and GENDER keep
		 * 0.
		 */
		public int getMaxValue() {
			return 0;
		}

		public int getMinValue() {
			return 0;
		}

		@StringRes
		public abstract int getNoPrefText();

		@StringRes
		public abstract int getPopupTitle();

		/**
		 * Null for the range types. Only DAY and GENDER supply item keys and resource maps.
		 */
		public String[] getItemKeys() {
			return null;
		}

		public ArrayMap<String, Integer> getResourceValues() {
			return null;
		}

		public String getNoPrefValue() {
			return "";
		}
	}

	/**
	 * Stores a lower and an upper bound for the given type; the type must not be null.
	 */
	void setDoubleValue(@NonNull Type type, Number min, Number max);

	/**
	 * Stores one chosen option for the given type; the type must not be null.
	 */
	void setSimpleValue(@NonNull Type type, String option);

	String getSingleValue(Type type);

	String getPreferredDay();

	String getPreferredGender();

	int getMaxSingleStrength();

	int getMinSingleStrength();

	int getMaxDoubleStrength();

	int getMinDoubleStrength();

	void setBuddyPreferenceFragment(BuddyPrefsFragment buddyPreferenceFragment);

	void showDialog(@NonNull Type type);

	/**
	 * Per-type bounds come from the controller, separate from the fixed getMaxValue and
	 * getMinValue on the enum.
	 */
	int getMaxValue(Type type);

	int getMinValue(Type type);

	int getMaxAge();

	int getMinAge();

	int getAge();

	String getAboutMe();

	void setAboutMeFragment(AboutMeFragment aboutMeFragment);

	void setAboutMe(String aboutMe);
}
