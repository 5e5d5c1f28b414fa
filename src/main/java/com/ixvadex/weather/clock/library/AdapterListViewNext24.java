/*
 * Feeds a sticky-header list with the 24 hours that follow the current hour at a weather location,
 * which may run from today into tomorrow. The constructor works out the location's current hour
 * and day, copies the matching Hourly entries into hourlyList, and builds the "today" and
 * tomorrow's day-name header titles. getHeaderId splits the rows into the two days using
 * hoursOffset, and getHeaderView shows the day name with that day's low and high. getView fills
 * each row's temperature, condition, hour label and a day or night icon.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherriseclock.R;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext24 extends ArrayAdapter<Integer> implements StickyListHeadersAdapter{
    private LayoutInflater inflater;
    private final Activity activity;
    private WeatherInfo weatherInfo;
    private GeoPoint geoPoint;
    private int layoutId;
    private String[] headerTitles;
    private int accentColor;
    /**
     * Slot i holds the forecast for i + 1 hours after the location's current hour, as built by
     * buildHourlyList.
     */
    Hourly[] hourlyList;
    /**
     * This is the location's current hour index from AppSettings. isTodaySlot uses it to find
     * where tomorrow starts.
     */
    int hoursOffset;
    String[] sliceLabels24= {"00 - 03", "03 - 06", "06 - 09",  "09 - 12", "12 - 15", "15 - 18", "18 - 21", "21 - 00"};
    String[] sliceLabels12 = {"12-3 am",  "3-6 am", "6-9 am",  "9-12 am", "12-3 pm",  "3-6 pm",  "6-9 pm",  "9-12 pm"};
    
    public AdapterListViewNext24(Activity activity, WeatherInfo weatherInfo, GeoPoint geoPoint)
    {
    	super(activity, R.layout.list_view_hourslices_next24_item);
        inflater = LayoutInflater.from(activity);
    	this.activity = activity;
    	this.layoutId = R.layout.list_view_hourslices_next24_item;
    	this.weatherInfo = weatherInfo;
    	this.geoPoint = geoPoint;
    	// hourlyList, hoursOffset and headerTitles are filled only when both arguments are
    	// non-null, and getView and getHeaderView read them without checks.
    	if (weatherInfo!= null && geoPoint != null)
    	{
    		 accentColor = MainFragmentActivity.getThemeColor(activity);
    	     hoursOffset = AppSettings.getCurrentHourIndex(weatherInfo, geoPoint);
    	     hourlyList = buildHourlyList();
    	     Calendar c = LocalTimeUtils.getLocalCalendar(this.weatherInfo, this.geoPoint);
    	     int todayInt = c.get(Calendar.DAY_OF_WEEK);
    	     String todayStr = AppSettings.getTodayTitle();
    	     // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Saturday's 8 wraps
    	     // around to Sunday's 1.
    	     int tommorowInt = todayInt + 1;
    	     if (tommorowInt > 7 )
    	     {
    	    	 tommorowInt = 1;
    	     }

    	     String tomorrowStr =  AppSettings.getDayName(c, tommorowInt);
    	     headerTitles = new String[2];
    	     headerTitles[0] = todayStr;
    	     headerTitles[1] = tomorrowStr;
    	}
    }
 
    private Hourly[] buildHourlyList()
    {
    	Hourly[] hourlyTemp = new Hourly[24];
    	// hourOffset and startIndex together fix the slice: the day at startIndex and the one
    	// after it supply all 24 entries.
    	int hourOffset = AppSettings.getCurrentHourIndex(weatherInfo, geoPoint);
    	int startIndex = AppSettings.getCurrentDayIndex(weatherInfo, geoPoint); 
    	Day currentDay = weatherInfo.getDays()[startIndex];
    	Day nextDay = weatherInfo.getDays()[startIndex + 1];

    	for (int i = 0 ; i  < 24; i++)
    	{
    		int dayToUse;
    		// Offsets 0-23 read from the current day and offsets 24-47 read from the next day.
    		if ((hourOffset / 24) == 1)
    			dayToUse = 1;
    		else
    			dayToUse = 0;

    		Day day;
    		if (dayToUse == 1)
    		{
    			day = nextDay;
    		}
    		else
    		{
    			day = currentDay;
    		}

    		// Example: starting at hourOffset 20, slot 0 reads currentDay entry 21, and slot 4
    		// (offset 24) reads nextDay entry 1.
    		int hourIndex = (hourOffset % 24) + 1; //start one ahead, current is for icon

    		hourlyTemp[i] = day.getHourly24()[hourIndex];
    		hourOffset++;
    	}

    	return hourlyTemp;
    }

    private boolean isTodaySlot(int position)
    {
    	// Example: with hoursOffset 20, positions 0-3 count as today and positions 4-23 as
    	// tomorrow.
    	return position < (24 - hoursOffset);
    }

    @Override
    public final long getHeaderId(int position) {
    	// StickyListHeaders groups adjacent rows with equal ids under one header, so there are at
    	// most two headers: 0 for today and 1 for tomorrow.
    	return isTodaySlot(position) ? 0L : 1L;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // The accent tint on the bottom line is applied only at inflation, and recycled headers
        // keep it.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.minTemperatureView = (TextView) convertView
					.findViewById(R.id.textViewSelectedDayMinimumTemperature);
			holder.maxTemperatureView = (TextView) convertView
					.findViewById(R.id.textViewSelectedDayMaximumTemperature);
            holder.bottomLineView = (ImageView) convertView.findViewById(R.id.imageViewBottomLine); 
            holder.bottomLineView.setColorFilter(ColorUtils.createColorFilter(accentColor));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        boolean currentDay = isTodaySlot(position);
        String headerToUse = "" + headerTitles[0];
        if (!currentDay)
        {
        	headerToUse = "" + headerTitles[1];
        }
        holder.titleView.setText(headerToUse);	
        
        // The low and high come from the same day the title names: the current day index, plus one
        // for tomorrow's rows.
        int startIndex = AppSettings.getCurrentDayIndex(weatherInfo, geoPoint);
        if (!currentDay)
        {
        	startIndex = startIndex + 1;
        }
        Day day = weatherInfo.getDays()[startIndex];
	        
	    // For a null day the temperature texts are left as they were, so a recycled header keeps
	    // its previous values.
	    if (day != null)
	    {
	        if (AppSettings.isCelsius(activity))
			{
	        	holder.minTemperatureView.setText(day.getLowCelcius() + "°");
				holder.maxTemperatureView.setText(day.getHighCelcius() + "°");
			}
			else
			{
				holder.minTemperatureView.setText(day.getLowFahrenheit() + "°");
				holder.maxTemperatureView.setText(day.getHighFahrenheit() + "°");
			}
	        
	        if (!AppSettings.isDefaultTheme(activity))
			{	
				int colorSelected = MainFragmentActivity.getSelectedTextColor(activity);
				holder.minTemperatureView.setTextColor(colorSelected);
				holder.maxTemperatureView.setTextColor(colorSelected);
			}
		}
	    
        return convertView;
    }
    
    final class HeaderViewHolder {
        TextView titleView;
        TextView minTemperatureView;
		TextView maxTemperatureView;
		ImageView bottomLineView;
    }
 
    @Override
    public int getCount()
    {
        // The count is fixed at 24 to match hourlyList, whatever the ArrayAdapter itself holds.
        return 24;
    }
 
 

    @Override
    public View getView(final int position, View convertView,  ViewGroup parent)
    {

    	Logger.debug(AppSettings.LOG_TAG, "ListViewHourSlicesAdapter getView position="+position);
    	View rowView = convertView;
    	final Next24ViewHolder next24ViewHolder;
    	

		if (rowView == null) {
			Logger.debug(AppSettings.LOG_TAG, "ListViewHourSlicesAdapter getView rowView == null");

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(
					layoutId, parent, false);
			next24ViewHolder = new Next24ViewHolder();
			next24ViewHolder.temperatureView = (TextView) rowView
					.findViewById(R.id.textViewHourSliceWeatherTemperature);
			next24ViewHolder.conditionView = (TextView) rowView
					.findViewById(R.id.textViewHourSliceWeatherCondition);
			next24ViewHolder.selectedSliceView = (TextView) rowView
					.findViewById(R.id.textViewSelectedHourSlice);
			next24ViewHolder.conditionIconView = (ImageView) rowView
					.findViewById(R.id.imageViewSelectedDayWeatherConditionIcon);
			rowView.setTag(next24ViewHolder);
		} else {
			next24ViewHolder = (Next24ViewHolder) rowView.getTag();
		}
		
		Hourly hourly = hourlyList[position]; 

		if (AppSettings.isCelsius(activity))
		{
			next24ViewHolder.temperatureView.setText(hourly.getTemperatureC() + "°");
		}
		else
		{
			next24ViewHolder.temperatureView.setText(hourly.getTemperatureF() + "°");
		}
			
		String weatherCondition = hourly.getWeatherCondition();
		String weatherConditionText = WeatherIconMapper.fromCondition(activity, weatherCondition).getWeatherConditionText();
		next24ViewHolder.conditionView.setText(weatherConditionText);
		
		String sliceText = "";
		
		// The labels and the daytime test use the location's local clock, not the device's.
		Calendar calendar = LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint);

		if (DateFormat.is24HourFormat(activity))
		{
			sliceText =  "<b><u>" + AppSettings.formatSlotHour24(calendar, position) + "<u><b>";
		}
		else
		{
			sliceText = "<b><u>" +  AppSettings.formatSlotHourAmPm(calendar, position) + "<u><b>";
		}
			
		Spanned spanned = Html.fromHtml(sliceText);
		next24ViewHolder.selectedSliceView.setText(spanned);
			
		// Under the default theme the layout's own colours are kept.
		if (!AppSettings.isDefaultTheme(activity))
		{
			
			int colorTopElement = MainFragmentActivity.getSelectedTextColor(activity);
			int colorSelected = MainFragmentActivity.getHourTextColor(activity);
			
			next24ViewHolder.temperatureView.setTextColor(Color.WHITE);
			next24ViewHolder.conditionView.setTextColor(colorTopElement);
			next24ViewHolder.selectedSliceView.setTextColor(colorSelected);
		}

		// createIconBitmap is an instance method, so a throwaway AppSettings is created to call
		// it.
		AppSettings helper = new AppSettings();

		// Example: at 22:40 local time, position 5 gives hour 27. That reads the next day's
		// sunrise and sunset and tests hour 3 at minute 40.
		int hour = calendar.get(Calendar.HOUR_OF_DAY) + position;
		int minute = calendar.get(Calendar.MINUTE);
		//checks if it is daytime at the row's hour, by the sunrise and sunset of the row's day
		Day rowDay = weatherInfo.getDays()[AppSettings.getCurrentDayIndex(weatherInfo, geoPoint) + hour / 24];
		boolean daytime = LocalTimeUtils.isDaytime(rowDay.getSunrise(), rowDay.getSunset(), hour % 24, minute);	
		Bitmap conditionIcon;
		// Both the day and night glyphs are drawn in the selected text colour from
		// MainFragmentActivity.
		int color = MainFragmentActivity.getSelectedTextColor(activity);
		if (daytime)
		{
			conditionIcon = helper.createIconBitmap(activity, hourly.getIconFontId(), 55, 60, 60, "WeatherFont.ttf", false, color);
		}
		else
		{
			conditionIcon = helper.createIconBitmap(activity, hourly.getIconFontNightId(), 55, 60, 60, "WeatherFont.ttf", false, color);
		}
		next24ViewHolder.conditionIconView.setImageBitmap(conditionIcon); 
	    
		return rowView;
    }
    
    private final class Next24ViewHolder
	{		
    	TextView temperatureView;
    	TextView conditionView;
		TextView selectedSliceView;
		ImageView conditionIconView;
	}

}
