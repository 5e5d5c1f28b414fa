package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

/**
 * What a condition code shows: its text, its day and night pictures and its day and night glyphs
 * of WeatherFont.ttf.
 */
public class WeatherIconObject {

	private final String weatherConditionText;
	private final int iconResDayId;
	private final int iconResNightId;
	private final int iconFontDayId;
	private final int iconFontNightId;

	WeatherIconObject(String weatherConditionText, int iconResDayId, int iconResNightId,
			int iconFontDayId, int iconFontNightId) {
		this.weatherConditionText = weatherConditionText;
		this.iconResDayId = iconResDayId;
		this.iconResNightId = iconResNightId;
		this.iconFontDayId = iconFontDayId;
		this.iconFontNightId = iconFontNightId;
	}

	public String getWeatherConditionText() {
		return weatherConditionText;
	}

	public int getIconResDayId() {
		return iconResDayId;
	}

	public int getIconResNightId() {
		return iconResNightId;
	}

	public int getIconFontDayId() {
		return iconFontDayId;
	}

	public int getIconFontNightId() {
		return iconFontNightId;
	}
}
