/*
 * Shows one forecast day, chosen by dayIndex, as 24 hourly rows in a list view. Each row is
 * labelled with its hour and shows temperature, condition, feels-like, precipitation, humidity,
 * wind speed, pressure and visibility, converted according to the AppSettings unit preferences. It
 * also draws a day or night condition glyph and a wind arrow rotated to the wind's degree. For day
 * 0, earlier hours are greyed and the current hour is shown in red. Row views are reused through a
 * holder stored in the row tag, and every value is rewritten on each bind.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherriseclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdapterListViewHourSlicesForDayDetails  extends ArrayAdapter<Integer>
{
	private LayoutInflater inflater;
    private final Activity activity;
    private WeatherInfo weatherInfo;
    private GeoPoint geoPoint;
    /**
     * This is the index into weatherInfo.getDays(). The value 0 turns on the past and current hour
     * colouring in getView.
     */
    private int dayIndex;
    private int layoutId;
    
    String[] sliceLabels24= {"00 - 03", "03 - 06", "06 - 09",  "09 - 12", "12 - 15", "15 - 18", "18 - 21", "21 - 00"};
    String[] sliceLabels12 = {"12-3 am",  "3-6 am", "6-9 am",  "9-12 am", "12-3 pm",  "3-6 pm",  "6-9 pm",  "9-12 pm"};
 
	public AdapterListViewHourSlicesForDayDetails(Activity activity, WeatherInfo weatherInfo, GeoPoint geoPoint, int dayIndex)
    {
		// No item list is passed to ArrayAdapter, so the rows are driven only by the fixed
		// getCount and by weatherInfo.
		super(activity, R.layout.list_view_hourslices_item);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.layoutId = R.layout.list_view_hourslices_item;
		this.weatherInfo = weatherInfo;
		this.geoPoint = geoPoint;
		this.dayIndex = dayIndex;
    }
 
    @Override
    public int getCount()
    {
        // There is always one row per hour 0-23, whatever the data holds.
        return 24;
    }
 
 

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent)
    {
    	Logger.debug(AppSettings.LOG_TAG, "ListViewHourSlicesAdapter getView position="+position);
    	View rowView = convertView;
    	final HourSliceViewHolder hourSliceViewHolder;
    	

		// On inflation the holder also records the hour label's layout colours in sliceColors
		// before any code changes them, so the default theme can restore them later.
		if (rowView == null) {
			Logger.debug(AppSettings.LOG_TAG, "ListViewHourSlicesAdapter getView rowView == null");

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(
					layoutId, parent, false);
			hourSliceViewHolder = new HourSliceViewHolder();
			hourSliceViewHolder.feelsLikeView = (TextView) rowView
					.findViewById(R.id.textViewFeelsLike);
			hourSliceViewHolder.precipView = (TextView)  rowView
					.findViewById(R.id.textViewPrecip);
			hourSliceViewHolder.humidityView = (TextView)  rowView
					.findViewById(R.id.textViewHumidity);
			hourSliceViewHolder.windSpeedView = (TextView) rowView
					.findViewById(R.id.textViewWindSpeed);
			hourSliceViewHolder.pressureView = (TextView) rowView
					.findViewById(R.id.textViewPressure);
			hourSliceViewHolder.visibilityView= (TextView) rowView
					.findViewById(R.id.textViewVisibility);
			hourSliceViewHolder.windDirView = (TextView) rowView
					.findViewById(R.id.textViewWindDir16Point);
			hourSliceViewHolder.temperatureView = (TextView) rowView
					.findViewById(R.id.textViewHourSliceWeatherTemperature);
			hourSliceViewHolder.conditionView = (TextView) rowView
					.findViewById(R.id.textViewHourSliceWeatherCondition);
			hourSliceViewHolder.selectedSliceView = (TextView) rowView
					.findViewById(R.id.textViewSelectedHourSlice);
			hourSliceViewHolder.conditionIconView = (ImageView) rowView
					.findViewById(R.id.imageViewSelectedDayWeatherConditionIcon);
			hourSliceViewHolder.windDirImageView = (ImageView) rowView
					.findViewById(R.id.imageViewWindDirDegree);
			hourSliceViewHolder.sliceColors = hourSliceViewHolder.selectedSliceView.getTextColors();
			rowView.setTag(hourSliceViewHolder);
		} else {
			hourSliceViewHolder = (HourSliceViewHolder) rowView.getTag();
		}
		Hourly hourly = weatherInfo.getDays()[dayIndex].getHourly24()[position];

		hourSliceViewHolder.feelsLikeView.setText(hourly.getFeelsLikeC());
		hourSliceViewHolder.precipView.setText(hourly.getPrecip());
		hourSliceViewHolder.humidityView.setText(hourly.getHumidity());
		hourSliceViewHolder.windSpeedView.setText(hourly.getWindspeedKmph());
		hourSliceViewHolder.pressureView.setText(hourly.getPressure());
		hourSliceViewHolder.visibilityView.setText(hourly.getVisibility());
		hourSliceViewHolder.windDirView.setText("  -    ");
		
		
		// The values come from the entry one past the row: row 0 shows entry 1 and row 14 shows
		// entry 15, while the label still reads the row's own hour.
		Hourly hourlyShifted = weatherInfo.getDays()[dayIndex].getHourly24()[position + 1];
		if (AppSettings.isCelsius(activity))
		{
			hourSliceViewHolder.temperatureView.setText(hourlyShifted.getTemperatureC()  + "°");
		}
		else
		{
			hourSliceViewHolder.temperatureView.setText(hourlyShifted.getTemperatureF()  + "°");
		}
		
		String weatherCondition = hourlyShifted.getWeatherCondition();
		String weatherConditionText = WeatherIconMapper.fromCondition(activity, weatherCondition).getWeatherConditionText();
		hourSliceViewHolder.conditionView.setText(weatherConditionText);
		String sliceText = "";
		// In 24-hour mode, row 14 is labelled "14:00". Otherwise AppSettings.formatHourAmPm
		// formats the same hour.
		if (DateFormat.is24HourFormat(activity))
		{
			sliceText =  "<b><u>" + position + ":00<u><b>";
		}
		else
		{
			sliceText = "<b><u>" +  AppSettings.formatHourAmPm(position) + "<u><b>";
		}
		
		Spanned spanned = Html.fromHtml(sliceText);
		hourSliceViewHolder.selectedSliceView.setText(spanned);
		
		// The non-default theme sets explicit colours. The default theme restores only the label,
		// which the day-0 greying below may have changed on a recycled row.
		if (!AppSettings.isDefaultTheme(activity))
		{
			hourSliceViewHolder.temperatureView.setTextColor(Color.WHITE);
			hourSliceViewHolder.conditionView.setTextColor(ActivityTabbedDayDetails.getConditionTextColor(activity));
			hourSliceViewHolder.selectedSliceView.setTextColor(ActivityTabbedDayDetails.getHourSliceTextColor(activity));
		}
		else
		{
			// A recycled row may still be grey or red from the hour it showed before.
			hourSliceViewHolder.selectedSliceView.setTextColor(hourSliceViewHolder.sliceColors);
		}
		
		// For other days currentHour stays 0. For day 0 it is the device's current hour, 0-23, in
		// the default time zone via pattern "H", and a parse failure also leaves it at 0.
		int currentHour = 0;
		if (dayIndex == 0)
		{
			Date todayDate;
			SimpleDateFormat dateFormat;
			String currentHourStr;
			
			todayDate = new Date();
			dateFormat = new SimpleDateFormat("H");

			currentHourStr = dateFormat.format(todayDate);

			try 
			{
				currentHour = Integer.parseInt(currentHourStr); 
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			} 
		}
		// These overrides run after the theme colours, so they take precedence. For example, at
		// 14:37 rows 0-13 turn grey and row 14 turns red.
		if (dayIndex == 0)
		{
			//if position is less than currentHour paint gray
			if (position < currentHour)
			{
				hourSliceViewHolder.selectedSliceView.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
			}
			
			// For integers this holds only when currentHour equals position.
			if ((currentHour >= position) && (currentHour < position + 1))
			{
				hourSliceViewHolder.selectedSliceView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
			}	
		}
		
		if (AppSettings.isCelsius(activity))
		{
			hourSliceViewHolder.feelsLikeView.setText(  "  -    " + hourlyShifted.getFeelsLikeC()  + "°");
		}
		else
		{
			hourSliceViewHolder.feelsLikeView.setText(  "  -    " + hourlyShifted.getFeelsLikeF()  + "°");
		}
		// The precipitation string must parse as a float, otherwise NumberFormatException is
		// thrown. Values below 0.001 are shown as a plain 0.
		float precipFloat = Float.parseFloat(hourlyShifted.getPrecip());
		if (precipFloat < 0.001 )
		{
			hourSliceViewHolder.precipView.setText("  -    0");
		}		
		else
		{
			if (AppSettings.isMetric(activity))
			{
				hourSliceViewHolder.precipView.setText("  -    " +  hourlyShifted.getPrecip() + " in MM");
			}
			else
			{
				// convert from mm to inches
				float result = (float) (precipFloat * 0.0393700787);
				// Example: 2.5 mm times 0.0393700787 is 0.0984…, shown as "0.098".
				String resultStr = String.format("%.3f", result);
				hourSliceViewHolder.precipView.setText("  -    " + resultStr +  " in inches");
			}
		}
		
		
		hourSliceViewHolder.humidityView.setText("  -    " + "% " + hourlyShifted.getHumidity());
		
		hourSliceViewHolder.windDirView.setText("  -    " + "");
		
		
		if (AppSettings.isMetric(activity))
		{
			hourSliceViewHolder.windSpeedView.setText( "   " +  hourlyShifted.getWindspeedKmph() +  " kmph");
		}
		else
		{
			hourSliceViewHolder.windSpeedView.setText( "   " +  hourlyShifted.getWindspeedMiles() +  " mph");
		}

		if (AppSettings.isPressureInMillibar(activity))
		{
			hourSliceViewHolder.pressureView.setText(  "  -    " + hourlyShifted.getPressure() + " milli bar");
		}
		else
		{
			 // The pressure string must be an integer. Example: 1013 mb times 0.7500615613 is
			 // 759.81, truncated to 759.
			 int mb = Integer.parseInt(hourlyShifted.getPressure());
			 int pressureIm = (int) (mb * 0.7500615613); 
			 hourSliceViewHolder.pressureView.setText(  "  -    " + pressureIm + " milli hg");
		}

		
		if (AppSettings.isMetric(activity))
		{
			hourSliceViewHolder.visibilityView.setText("  -    " +  hourlyShifted.getVisibility() + " km");
		}
		else
		{
			// The fraction is dropped before converting: "10.7" becomes 10, then 6.2137 miles,
			// shown as "6.21".
			int visibility = (int)Float.parseFloat(hourlyShifted.getVisibility());
			float visibilityIm = (float) (visibility * 0.62137119); // convert from km to miles
			hourSliceViewHolder.visibilityView.setText("  -    " + String.format("%.2f", visibilityIm) + " miles");
		}
		
		
		// createIconBitmap is an instance method, so a throwaway AppSettings is created to call
		// it.
		AppSettings helper = new AppSettings();

		// The calendar is the location's current local time. Only its minute is used, paired with
		// the row's hour, to test against this day's sunrise and sunset.
		Calendar calendar = LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint);

		int minute = calendar.get(Calendar.MINUTE);
		
		boolean daytime = LocalTimeUtils.isDaytime(weatherInfo.getDays()[dayIndex].getSunrise(), weatherInfo.getDays()[dayIndex].getSunset(), position, minute);

		Bitmap conditionIcon;
		int color = ActivityTabbedDayDetails.getConditionTextColor(activity);

		// A daytime result picks the day glyph id and otherwise the night glyph id, both drawn in
		// the condition text colour.
		if (daytime)
		{
			conditionIcon = helper.createIconBitmap(activity, hourlyShifted.getIconFontId(), 95, 100, 100, "WeatherFont.ttf", false, color);
		}
		else
		{
			conditionIcon = helper.createIconBitmap(activity, hourlyShifted.getIconFontNightId(), 95, 100, 100, "WeatherFont.ttf", false, color);
		}
		hourSliceViewHolder.conditionIconView.setImageBitmap(conditionIcon); 


		//Setting wind direction image
		hourSliceViewHolder.windDirImageView.setImageResource(R.drawable.wind_direction);
		// This drawable is loaded only to supply the rotation pivot: half of its intrinsic width
		// and height.
		Drawable imageDrawable = activity.getResources().getDrawable(R.drawable.selected_day_max_icon);

		Logger.debug(AppSettings.LOG_TAG, "image view height=" + imageDrawable.getIntrinsicHeight() + " image view width="+imageDrawable.getIntrinsicWidth());

		// A fresh matrix on every bind keeps the rotations from accumulating on recycled rows.
		Matrix matrix = new Matrix();  
		// setImageMatrix only takes effect with the MATRIX scale type.
		hourSliceViewHolder.windDirImageView.setScaleType(ScaleType.MATRIX);
		String windDir = hourlyShifted.getWinddirDegree();
		// The wind degree must parse as a float. For example, "90" turns the arrow a quarter turn
		// clockwise around the pivot.
		matrix.postRotate(Float.parseFloat(windDir), imageDrawable.getIntrinsicWidth()/2, imageDrawable.getIntrinsicHeight()/2);
		hourSliceViewHolder.windDirImageView.setImageMatrix(matrix); 	    

		return rowView;
    }

    private final class HourSliceViewHolder
	{		
    	TextView feelsLikeView;
    	TextView precipView;
    	TextView humidityView;
    	TextView windDirView;
    	TextView windSpeedView;
    	TextView pressureView;
    	TextView visibilityView;
    	TextView temperatureView;
    	TextView conditionView;
		TextView selectedSliceView;
		/**
		 * These are the label colours from the layout, restored under the default theme.
		 */
		ColorStateList sliceColors;
		ImageView conditionIconView;
		ImageView windDirImageView;
	}

}
