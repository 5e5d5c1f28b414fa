/*
 * Builds a strip of four day tiles from the selected location's stored forecast. Each tile is a
 * bitmap with a tinted base icon, the day's weather icon, the high and low temperatures and the
 * weekday name. onResume calls setFragmentsLayout, which needs rootView from onCreateView; it
 * looks up the selected place and its WeatherInfo and hides the container when either is missing.
 * For forecast days 1 to 4 it registers a snow layout listener and a click listener. It also gives
 * each image view a state list that shows a tinted background while pressed. The static helpers
 * turn a tile's tag into a day index and a day name, and render centered text into bitmaps.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;

import java.util.Calendar;

public class FragmentDaysCirce extends Fragment
{
	/**
	 * Helper whose createIconBitmap draws font icons; onResume recreates it if it is null.
	 */
	AppSettings drawHelper;
	@SuppressWarnings("unused")
	private int dayNumber;
	boolean isUpdating = false;
	private View rootView;
	
	/**
	 * Repository instance; onResume recreates it if null, though layout building goes through
	 * WeatherRepository's static methods.
	 */
	WeatherRepository weatherProvider;
	
	public FragmentDaysCirce()
	{
		isUpdating = false;
		weatherProvider = new WeatherRepository();
		drawHelper = new AppSettings();
	}

	/**
	 * Renders one line of text into a new transparent ARGB bitmap of widthDp by heightDp, both
	 * converted to pixels, with the text size also given in dp. Horizontal centering comes from
	 * Align.CENTER drawn at half the width.
	 */
	private static Bitmap createTextBitmap(Context context, String text,
			int textSizeDp, int widthDp, int heightDp,int textColor)
	{
		Bitmap bitmap = Bitmap.createBitmap(
				AppSettings.dpToPx(context, widthDp),
				AppSettings.dpToPx(context, heightDp), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(AppSettings.dpToPx(context, textSizeDp));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);

		// Ascent is negative, so subtracting half of descent plus ascent puts the glyphs' middle
		// on the bitmap's middle. For example, ascent -30 and descent 8 give -11, so the baseline
		// sits 11 px below the center.
		canvas.drawText(text, canvas.getWidth() / 2,
				(int) (canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2)),
				paint);
		return bitmap;
	}

	// Name of the day shown by the given day view, counted from the location's local date
	static String getDayNameForView(WeatherInfo info, GeoPoint point, View view)
	{
		int dayOffset = AppSettings.getCurrentDayIndex(info, point);
		Calendar calendar = LocalTimeUtils.getLocalCalendar(info, point);
		// Adds the tile's 1 to 4 index to today's weekday, subtracts the current day index, then
		// wraps once past 7. For example, Saturday (7), index 2 and offset 0 give 9, which wraps
		// to 2.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) + getDayIndex(view) - dayOffset;
		return AppSettings.getDayName(calendar, dayOfWeek > 7 ? dayOfWeek - 7 : dayOfWeek);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeGlobalLayoutListener(View v,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}else{
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * Maps a view's tag to a 1-based tile index. Any tag other than the first three names yields
	 * 4, the day 4 tag included. The tag must not be null, since toString is called on it.
	 */
	static int getDayIndex(View view)
	{
		String elementName = view.getTag().toString();

		int index = 0;

		if (elementName.equals("imageViewDay1Condition"))
		{
			index = 1;
		}
		else if (elementName.equals("imageViewDay2Condition"))
		{
			index = 2;
		}
		else if (elementName.equals("imageViewDay3Condition"))
		{
			index = 3;
		}
		else
		{
			index = 4;
		}
		return index;

	}

	public final void setFragmentsLayout(Activity activity) {

		if (activity == null)
		{
			return;
		}
		
		// rootView is set only in onCreateView, so a call made before the view is inflated ends
		// here.
		if (rootView == null)
		{
			Logger.debug(AppSettings.LOG_TAG,"FragmentDaysCircle setFragmentsLayout viewPaint is NULL");
			return;
		}
		
		final LinearLayout linearLayoutFragmentContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutFragmentContainer);

		GeoPoint selectedPlace = WeatherRepository.getGeoPoint(activity,
				AppSettings.getSelectedWeatherId(activity));

		// With no selected place, or no forecast for it, the whole strip is hidden and no tile is
		// touched.
		if (selectedPlace == null)
		{
			linearLayoutFragmentContainer.setVisibility(View.GONE);
			return;
		}
		
		
		WeatherInfo info = WeatherRepository.getWeatherInfo(
				activity,
				selectedPlace);

		if (info == null)
		{
			linearLayoutFragmentContainer.setVisibility(View.GONE);
			return;
		}
		
		// Shown again because an earlier call may have hidden it.
		linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

		
		
		isUpdating = false;

		final ImageView iconDay1 = (ImageView) rootView
				.findViewById(R.id.imageViewDay1Condition);

		final ImageView iconDay2 = (ImageView) rootView
				.findViewById(R.id.imageViewDay2Condition);

		final ImageView iconDay3 = (ImageView) rootView
				.findViewById(R.id.imageViewDay3Condition);

		final ImageView iconDay4 = (ImageView) rootView
				.findViewById(R.id.imageViewDay4Condition);

		final RelativeLayout rl_snow_day1 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutDay1Snow);

		final RelativeLayout rl_snow_day2 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutDay2Snow);

		final RelativeLayout rl_snow_day3 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutDay3Snow);

		final RelativeLayout rl_snow_day4 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutDay4Snow);

		final RelativeLayout snowLayoutArray[] =
		{ rl_snow_day1, rl_snow_day2, rl_snow_day3, rl_snow_day4 };

		LocalTimeUtils.getLocalCalendar(info, selectedPlace);

		// Days are read from index i + 1, so the forecast must hold at least five days, each with
		// a first hourly entry. That entry's condition goes to a SnowLayoutListener on the tile's
		// snow layout.
		for (int i = 0; i < 4; i++)
		{
			String weatherCondition = info.getDays()[i + 1]
					.getHourly24()[0].getWeatherCondition();

			RelativeLayout snowLayout = snowLayoutArray[i];

			ViewTreeObserver vto = snowLayout.getViewTreeObserver();

			// Adding a listener to an observer that is no longer alive throws, so registration is
			// skipped in that case.
			if (vto.isAlive()) {
				vto.addOnGlobalLayoutListener(new SnowLayoutListener(this, snowLayout,
						activity, weatherCondition));
			}
		}

		final ImageView iconDayArray[] =
		{ iconDay1, iconDay2, iconDay3, iconDay4 };

		// Hour and minute are read from the location's local time before the date is shifted, so
		// every tile is judged day or night at the current clock time.
		Calendar calendar = LocalTimeUtils.getLocalCalendar( info, selectedPlace);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes =  calendar.get(Calendar.MINUTE);
		
		// Moves the date back by the current day index so the weekday counts from forecast day 0.
		// The loop increments the weekday before each tile, so tile i shows day i + 1. For
		// example, a shifted Friday (6) gives Saturday (7) for tile 0 and, after wrapping past 7,
		// Sunday (1) for tile 1.
		calendar.add(Calendar.DATE, -AppSettings.getCurrentDayIndex(info,  selectedPlace));

		int defaultColor =  MainFragmentActivity.getThemeColor(activity);

		int dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);

		Bitmap backgroundBitmap = MainFragmentActivity.getBackgroundBitmap(activity);

		BitmapDrawable pressedbackgrounDrawable = null;

		// One pressed-state drawable, tinted with the theme color, is built once and shared by all
		// four tiles.
		pressedbackgrounDrawable = new BitmapDrawable(getResources(), backgroundBitmap);

		ColorFilter mask = ColorUtils.createColorFilter(defaultColor);

		pressedbackgrounDrawable.setColorFilter(mask);	

		Bitmap bmp = MainFragmentActivity.getIconBitmap(activity);

		for (int i = 0; i < 4; i++)
		{
			Paint paint = new Paint();
			
			
			ColorFilter filter = ColorUtils.createColorFilter(defaultColor);

			paint.setColorFilter(filter);

			// Each tile starts as an empty bitmap the size of the shared icon bitmap, which is
			// drawn onto it through a theme-color filter as the base.
			Bitmap tileBitmap = AppSettings.createEmptyBitmap(
					bmp.getWidth(), bmp.getHeight());

			Canvas tileCanvas = new Canvas(tileBitmap);
			tileCanvas.drawColor(Color.TRANSPARENT);
			tileCanvas.drawBitmap(bmp, 0, 0, paint);

			
			Day day = info.getDays()[i+1];

			boolean isDay = LocalTimeUtils.isDaytime(day.getSunrise(), day.getSunset(), hour, minutes);
			
			
			Hourly hourly = day.getHourly24()[0];			
			
			Bitmap iconBitmap;
			int x, y;
		
			// With font icons, the day or night glyph is drawn white at a fixed size. Otherwise
			// the day or night picture resource is rasterized into a 60 dp square bitmap. Either
			// way the icon is centered on the tile.
			if (AppSettings.useFontIcons(activity))
			{
				
				int iconid = 0;
				
				if (isDay)
				{
					iconid = hourly.getIconFontId();
				}
				else
				{
					iconid = hourly.getIconFontNightId();
				}
				
				iconBitmap = drawHelper.createIconBitmap(activity, iconid, 70,
						75, 75, "WeatherFont.ttf", false, Color.WHITE);

				x = bmp.getWidth() / 2 - iconBitmap.getWidth() / 2;
				y = bmp.getHeight() / 2 - iconBitmap.getHeight() / 2;	
			}
			else
			{
				//Icons
				int iconid = 0;

			
				iconid = isDay ? hourly.getIconResId() : hourly.getIconNightResId();
			
				int iconColor = -15154188;
			
				int dp =AppSettings.getIconSize(activity);
			
				PictureDrawable pictureDrawable = WeatherRepository.getPictureDrawable(
						activity.getResources(), iconid, iconColor, dp);	
			
				Logger.debug(AppSettings.LOG_TAG,"WidgetWeatherOneOne setOneOneWidgetLayout width=" + pictureDrawable.getIntrinsicWidth() + " height" + pictureDrawable.getIntrinsicHeight());

				int width = AppSettings.dpToPx(activity,60);
				int height = AppSettings.dpToPx(activity,60);
	            Picture picture = pictureDrawable.getPicture();
	            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(bitmap);
	            // Drawing into a destination rect scales the picture to fill the 60 dp square,
	            // whatever its intrinsic size.
	            canvas.drawPicture(picture, new RectF(0, 0, width, height));

				iconBitmap = bitmap;

				x = bmp.getWidth() / 2 - iconBitmap.getWidth() / 2;
				y = bmp.getHeight() / 2 - iconBitmap.getHeight() / 2;
			}

			tileCanvas.drawBitmap(iconBitmap, x, y, null);

			String highTemp = "";
			String lowTemp = "";

			if (AppSettings.isCelsius(activity) )
		    {
				highTemp = "" + day.getHighCelcius();
				lowTemp =	 ""  + day.getLowCelcius();
		    }
			else
			{
				highTemp = "" + day.getHighFahrenheit();
				lowTemp =	 ""  + day.getLowFahrenheit();
			}

			int temperatureTextColor = Color.BLACK;
		
			if(AppSettings.useFontIcons(activity))
			{
				temperatureTextColor = Color.WHITE;
			}

			// The high temperature, with a degree sign, is centered vertically against the tile's
			// left edge; the slightly smaller low temperature sits against the right edge.
			Bitmap highTempBmp = createTextBitmap(activity, highTemp + ""
					+ (char) 0x00B0, 13, 35, 35,temperatureTextColor);

			tileCanvas.drawBitmap(highTempBmp, 0,
					bmp.getHeight() / 2 - highTempBmp.getHeight() / 2, null);

			Bitmap lowtempBmp = createTextBitmap(activity, lowTemp + ""
					+ (char) 0x00B0, 12, 32, 32,temperatureTextColor);

			tileCanvas.drawBitmap(lowtempBmp, bmp.getWidth()
					- lowtempBmp.getWidth(),
					bmp.getHeight() / 2 - lowtempBmp.getHeight() / 2, null);

			// Advances the weekday before it is drawn, wrapping from past 7 back to 1 (Sunday).
			dayOfTheWeek++;
			if (dayOfTheWeek > 7)
			{
				dayOfTheWeek = 1;
			}

			// The day name is white with font icons and the app's default color otherwise.
			int color = AppSettings.useFontIcons(activity) ? Color.WHITE
					: MainFragmentActivity.getDefaultColor(activity);
			
			String dayName = AppSettings.getDayName(calendar, dayOfTheWeek);
			
			AppSettings.drawDayName(activity, tileCanvas, dayName,color);

			iconDayArray[i].setImageBitmap(tileBitmap);

			BitmapDrawable origbackgrounDrawable = null;

			origbackgrounDrawable = new BitmapDrawable(getResources(), tileBitmap);

			// Create a new StateListDrawable
			StateListDrawable states = new StateListDrawable();

			// Specify the state, followed by the drawable
			states.addState(new int[]
			{ android.R.attr.state_pressed },
					pressedbackgrounDrawable);

			// Default drawable when no other state matches
			states.addState(StateSet.WILD_CARD, origbackgrounDrawable);

			iconDayArray[i].setImageDrawable(states);
			// Every tile's click listener gets the same forecast and place.
			iconDayArray[i].setOnClickListener(new DayClickListener(this,
					 info, selectedPlace));
		}



	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.debug(AppSettings.LOG_TAG, "MainFragment onCreate");

		// Reads the num argument, defaulting to 1 when the fragment was created without arguments.
		dayNumber = getArguments() != null ? getArguments().getInt(
				"num") : 1;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Kept so setFragmentsLayout can find every tile and snow layout through it.
		rootView = inflater.inflate(R.layout.main_fragment_4, container, false);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		isUpdating = false;
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		Logger.debug(AppSettings.LOG_TAG, "MainFragment onResume");

		// Missing helpers are rebuilt, then the tiles are redrawn from stored data on every
		// resume, before super.onResume.
		if (weatherProvider == null)
		{
			weatherProvider = new WeatherRepository();
		}
		if (drawHelper == null)
		{
			drawHelper = new AppSettings();
		}
		setFragmentsLayout(getActivity());
		super.onResume();
	}

	@Override
	public void onStart()
	{
		Logger.info(AppSettings.LOG_TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		isUpdating = false;
		super.onStop();
	}
}
