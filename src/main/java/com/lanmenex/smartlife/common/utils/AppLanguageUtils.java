/*
 * Maps the system language to one the cloud knows. getCurrentLangMode reads the system's first
 * locale, splits Chinese by country, then matches the other modes by language code and falls back
 * to English. changeAppLanguage applies a chosen locale to one context's resources.
 */
package com.lanmenex.smartlife.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanmenex.smartlife.sdk.WCloudSystemSettings.WCloudLanguageType;

import java.util.Locale;

/**
 * The app follows the system language where the cloud supports it, English otherwise.
 */
public class AppLanguageUtils {

    /**
     * Each mode pairs the app locale with the cloud's language type. Modes built from a bare code,
     * such as "pt", carry no country.
     */
    public enum LangMode {
        CHINESE(Locale.SIMPLIFIED_CHINESE, WCloudLanguageType.WCloudLanguageType_CN),
        TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE, WCloudLanguageType.WCloudLanguageType_TW),
        ENGLISH(Locale.ENGLISH, WCloudLanguageType.WCloudLanguageType_EN),
        GERMAN(Locale.GERMAN, WCloudLanguageType.WCloudLanguageType_DE),
        FRENCH(Locale.FRENCH, WCloudLanguageType.WCloudLanguageType_FR),
        ITALIAN(Locale.ITALIAN, WCloudLanguageType.WCloudLanguageType_IT),
        RUSSIAN(new Locale("ru"), WCloudLanguageType.WCloudLanguageType_RU),
        SPANISH(new Locale("es"), WCloudLanguageType.WCloudLanguageType_ES),
        VIETNAMESE(new Locale("vi"), WCloudLanguageType.WCloudLanguageType_VN),
        KOREAN(Locale.KOREAN, WCloudLanguageType.WCloudLanguageType_KR),
        PORTUGUESE(new Locale("pt"), WCloudLanguageType.WCloudLanguageType_PT),
        JAPANESE(Locale.JAPANESE, WCloudLanguageType.WCloudLanguageType_JP),
        TURKISH(new Locale("tr"), WCloudLanguageType.WCloudLanguageType_TR);

        private final Locale locale;
        private final WCloudLanguageType languageType;

        LangMode(Locale locale, WCloudLanguageType languageType) {
            this.locale = locale;
            this.languageType = languageType;
        }

        public Locale getLocale() {
            return locale;
        }

        public WCloudLanguageType getLanguageType() {
            return languageType;
        }
    }

    public static LangMode getCurrentLangMode() {
        // Reads the system configuration rather than the app's, so changeAppLanguage does not
        // affect this result.
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        if ("zh".equals(system.getLanguage())) {
            // Taiwan and Hong Kong get traditional Chinese. Any other Chinese locale, such as
            // zh-CN or zh-SG, gets simplified.
            return "TW".equals(system.getCountry()) || "HK".equals(system.getCountry())
                    ? LangMode.TRADITIONAL_CHINESE : LangMode.CHINESE;
        }
        // Matches on language code only, so "pt-BR" gives PORTUGUESE and "de-AT" gives GERMAN.
        // Chinese never reaches this loop.
        for (LangMode mode : LangMode.values()) {
            if (mode.locale.getLanguage().equals(system.getLanguage())) {
                return mode;
            }
        }
        // Languages with no mode, for example Dutch, fall back to English.
        return LangMode.ENGLISH;
    }

    public static Locale getAppLanguage() {
        return getCurrentLangMode().getLocale();
    }

    /** The context's resources use the locale from now on. */
    public static void changeAppLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Changes the context's Resources configuration in place; strings loaded from those
        // resources afterwards use the new locale.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
