/*
 * Stand-in for the outside phone-area library: it hands the lookup on to libphonenumber's
 * offline geocoder, with Chinese names.
 */
package com.hk.location;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public final class PhoneAreaLookup
{

    private PhoneAreaLookup()
    {
    }

    /**
     * The area of a phone number (numbers without a country code are read as Chinese), or ""
     * where it knows none.
     */
    public static String lookup(String number)
    {
        try {
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                PhoneNumberUtil.getInstance().parse(number, "CN"), Locale.SIMPLIFIED_CHINESE);
        } catch (Exception e) {
            return "";
        }
    }
}
