package com.ixvadex.weatherlibrary;

/**
 * Android resource IDs for this package.
 */
public final class R {
    /**
     * Android drawable resource IDs for this package. Each field is a static final int, so Java
     * copies the value into any class that reads it. A changed value only reaches classes that are
     * recompiled against it.
     */
    public static final class drawable {
        /**
         * This has the same value as picture_for_reset_remoteviews in the
         * widgetdesigncommonlibrary2017 R.drawable, so both names point to one drawable. Keep the
         * two equal.
         */
        public static final int picture_for_reset_remoteviews = 2131231496;
        /**
         * Each icon is followed by a _256 variant whose ID is one higher, for example 2131231551
         * and then 2131231552. IDs are not contiguous across the class (2131231568 is followed by
         * 2131231571), so adding 1 holds only within such a pair.
         */
        public static final int weather_ic_blizzard = 2131231551;
        public static final int weather_ic_blizzard_256 = 2131231552;
        public static final int weather_ic_drizzle = 2131231553;
        public static final int weather_ic_drizzle_256 = 2131231554;
        public static final int weather_ic_heavy_snow = 2131231555;
        public static final int weather_ic_heavy_snow_256 = 2131231556;
        public static final int weather_ic_light_snow = 2131231557;
        public static final int weather_ic_light_snow_256 = 2131231558;
        /**
         * Night icons add night_ to the day name, as in weather_ic_blizzard and
         * weather_ic_night_blizzard. Not every day icon here has a night counterpart.
         */
        public static final int weather_ic_night_blizzard = 2131231559;
        public static final int weather_ic_night_blizzard_256 = 2131231560;
        public static final int weather_ic_night_cloudy = 2131231561;
        public static final int weather_ic_night_cloudy_256 = 2131231562;
        public static final int weather_ic_night_drizzle = 2131231563;
        public static final int weather_ic_night_drizzle_256 = 2131231564;
        public static final int weather_ic_night_heavy_snow = 2131231565;
        public static final int weather_ic_night_heavy_snow_256 = 2131231566;
        public static final int weather_ic_night_light_snow = 2131231567;
        public static final int weather_ic_night_light_snow_256 = 2131231568;
        public static final int weather_ic_night_misty = 2131231571;
        public static final int weather_ic_night_misty_256 = 2131231572;
        public static final int weather_ic_night_rain_hail = 2131231573;
        public static final int weather_ic_night_rain_hail_256 = 2131231574;
        public static final int weather_ic_night_rain_heavy = 2131231575;
        public static final int weather_ic_night_rain_heavy_256 = 2131231576;
        public static final int weather_ic_night_rainy = 2131231579;
        public static final int weather_ic_night_rainy_256 = 2131231580;
        public static final int weather_ic_night_rainy_chance = 2131231581;
        public static final int weather_ic_night_rainy_chance_256 = 2131231582;
        public static final int weather_ic_night_rainy_snow = 2131231583;
        public static final int weather_ic_night_rainy_snow_256 = 2131231584;
        public static final int weather_ic_night_sleet = 2131231585;
        public static final int weather_ic_night_sleet_256 = 2131231586;
        public static final int weather_ic_night_sleet_chance = 2131231587;
        public static final int weather_ic_night_sleet_chance_256 = 2131231588;
        public static final int weather_ic_night_snowy = 2131231589;
        public static final int weather_ic_night_snowy_256 = 2131231590;
        public static final int weather_ic_night_snowy_chance = 2131231591;
        public static final int weather_ic_night_snowy_chance_256 = 2131231592;
        public static final int weather_ic_night_snowy_thunder = 2131231593;
        public static final int weather_ic_night_snowy_thunder_256 = 2131231594;
        public static final int weather_ic_night_starry = 2131231595;
        public static final int weather_ic_night_starry_256 = 2131231596;
        public static final int weather_ic_night_thunderstorm = 2131231597;
        public static final int weather_ic_night_thunderstorm_256 = 2131231598;
        public static final int weather_ic_night_thunderstorm_chance = 2131231599;
        public static final int weather_ic_night_thunderstorm_chance_256 = 2131231600;
        public static final int weather_ic_rain_hail = 2131231601;
        public static final int weather_ic_rain_hail_256 = 2131231602;
        public static final int weather_ic_rain_heavy = 2131231603;
        public static final int weather_ic_rain_heavy_256 = 2131231604;
        public static final int weather_ic_rain_low = 2131231605;
        public static final int weather_ic_rain_low_256 = 2131231606;
        public static final int weather_ic_rainy = 2131231607;
        public static final int weather_ic_rainy_256 = 2131231608;
        public static final int weather_ic_rainy_chance = 2131231609;
        public static final int weather_ic_rainy_chance_256 = 2131231610;
        public static final int weather_ic_sleet = 2131231611;
        public static final int weather_ic_sleet_256 = 2131231612;
        public static final int weather_ic_sleet_chance = 2131231613;
        public static final int weather_ic_sleet_chance_256 = 2131231614;
        public static final int weather_ic_snowy = 2131231615;
        public static final int weather_ic_snowy_256 = 2131231616;
        public static final int weather_ic_snowy_chance = 2131231617;
        public static final int weather_ic_snowy_chance_256 = 2131231618;
        public static final int weather_ic_sunny_cloudy = 2131231619;
        public static final int weather_ic_sunny_cloudy_256 = 2131231620;
        public static final int weather_ic_sunny_misty = 2131231621;
        public static final int weather_ic_sunny_misty_256 = 2131231622;
        public static final int weather_ic_sunny_rainy_snow = 2131231623;
        public static final int weather_ic_sunny_rainy_snow_256 = 2131231624;
        public static final int weather_ic_thunderstorm = 2131231625;
        public static final int weather_ic_thunderstorm_256 = 2131231626;
        public static final int weather_ic_thunderstorm_chance = 2131231627;
        public static final int weather_ic_thunderstorm_chance_256 = 2131231628;
        public static final int weather_ic_very_cloudy = 2131231629;
        public static final int weather_ic_very_cloudy_256 = 2131231630;
        /**
         * Unlike the other weather_real_ entries, weather_real_empty has no _256 variant.
         */
        public static final int weather_real_empty = 2131231635;
        public static final int weather_real_question = 2131231644;
        public static final int weather_real_question_256 = 2131231645;
        public static final int weather_real_sunny = 2131231662;
        public static final int weather_real_sunny_256 = 2131231663;
    }
}
