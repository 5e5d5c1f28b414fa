/*
 * Binds a list of WeatherPoint entries, one row per city, for use both inside the app and in
 * widget mode. The constructor caches the theme colours and runs
 * MainFragmentActivity.prepareWeatherPoints over the list. getView reuses each row through a
 * holder kept in the row's tag, then fills in the name, temperature, condition text and icon from
 * the point's WeatherInfo. widgetMode changes three things: the fetching indicator is never shown,
 * the delete and location icons are hidden, and selection is read from the widget flag instead of
 * the app flag.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.WeatherIconMapper;
import com.ixvadex.weatherriseclock.R;

import java.util.ArrayList;

public class AdapterCityList extends ArrayAdapter<WeatherPoint>{

	private final Activity activity;
	private ArrayList<WeatherPoint> cities;
	CityListListener listener;
	private int themeColor;
	private int iconTint;
	private int selectedTextColor;
	private int unselectedTextColor;
	private boolean widgetMode;

	//****************************
	// Constructor:
	//****************************
	public AdapterCityList(Activity activity, ArrayList<WeatherPoint> cities, CityListListener listener, boolean widgetMode) {
		// ArrayAdapter gets the same list object that is stored in cities, so getCount and getView
		// read the caller's list directly and see its changes after notifyDataSetChanged.
		super(activity, R.layout.list_view_city_element, cities);
		this.activity = activity;
		this.cities = cities;
		this.listener = listener;
		this.widgetMode = widgetMode;
		// The colours are read once here, so a theme change only shows up in a newly built
		// adapter.
		iconTint = MainFragmentActivity.getIconColor(activity);
		themeColor = MainFragmentActivity.getThemeColor(activity);
		selectedTextColor = MainFragmentActivity.getSelectedTextColor(activity);
		unselectedTextColor = MainFragmentActivity.getUnselectedTextColor(activity);
		MainFragmentActivity.prepareWeatherPoints(activity, cities);
	}

	//****************************
	// getCount
	//****************************
	@Override
	public int getCount() 
	{
		// The count comes straight from cities, so a null entry still takes up a row.
		return cities.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		final CityViewHolder cityViewHolder;

		// Only a freshly inflated row looks up its child views and tints the delete and location
		// icons. A recycled row gets its holder back from the tag and keeps those tints.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.list_view_city_element, parent, false);
			cityViewHolder = new CityViewHolder();

			cityViewHolder.cityNameView = (TextView) rowView
					.findViewById(R.id.textViewCityName);
			cityViewHolder.temperatureView = (TextView) rowView
					.findViewById(R.id.textViewCurrentTemperature);
			cityViewHolder.conditionView = (TextView) rowView
					.findViewById(R.id.textViewCurrentWeatherCondition);
			cityViewHolder.conditionIconView = (ImageView) rowView
					.findViewById(R.id.imageViewCityListWeatherConditionIcon);
			cityViewHolder.deleteIconView = (ImageView) rowView
					.findViewById(R.id.imageViewDeleteCurrentCity);
			cityViewHolder.fetchingLayout = (LinearLayout) rowView
					.findViewById(R.id.linearLayoutFetchingWeather);
			cityViewHolder.useMyLocationIconView =  (ImageView) rowView
					.findViewById(R.id.imageViewUseMyLocationIcon);

			cityViewHolder.conditionIconView.setColorFilter(ColorUtils.createColorFilter(iconTint));
			cityViewHolder.deleteIconView.setColorFilter(ColorUtils.createColorFilter(iconTint));
			cityViewHolder.useMyLocationIconView.setColorFilter(ColorUtils.createColorFilter(iconTint));
			rowView.setTag(cityViewHolder);
		} else {
			cityViewHolder = (CityViewHolder) rowView.getTag();
		}

		// For a null entry nothing is bound, so a recycled row keeps whatever it showed for its
		// previous position.
		WeatherPoint weatherPoint = cities.get(position);
		if (weatherPoint != null)
		{
			WeatherInfo weatherInfo = weatherPoint.getWeatherInfo();
			// If weather is expired and this isn't being used as a widget. Show fetching weather

			if (FetchWeatherTask.isWeatherInfoExpired(weatherInfo, activity) && !widgetMode)
			{
				WeatherRepository weatherRepository = new WeatherRepository();
				// The indicator shows only when the data is expired, the adapter is not in widget
				// mode, and a network is available. With no network, the stale values stay on
				// screen and the fetching layout is hidden.
				if (weatherRepository.isNetworkAvailable(activity))
				{
					cityViewHolder.fetchingLayout.setVisibility(View.VISIBLE);
				}else
				{
					cityViewHolder.fetchingLayout.setVisibility(View.GONE);
				}
			} 
			else
			{
				//weather is recent or shown in widget mode. show old weather
				cityViewHolder.fetchingLayout.setVisibility(View.GONE);
			}
			
			
			
			// Outside widget mode, a fixed city gets the delete icon and a "my location" entry
			// gets the location icon instead. In widget mode both icons are hidden.
			if (!weatherInfo.getGeoPoint().isUseMyLocationEnabled() && !widgetMode) {
				cityViewHolder.deleteIconView.setVisibility(View.VISIBLE);
				cityViewHolder.useMyLocationIconView.setVisibility(View.GONE);
			}
			else
			{
				cityViewHolder.deleteIconView.setVisibility(View.GONE);
				if (widgetMode)
				{
					cityViewHolder.useMyLocationIconView.setVisibility(View.GONE);	
				}
				else
				{
					cityViewHolder.useMyLocationIconView.setVisibility(View.VISIBLE);	
				}
			}


			// A new listener is bound on every call because a recycled row may have served a
			// different position, and the old listener would act on that stale position.
			cityViewHolder.deleteIconView.setOnClickListener(new CityDeleteClickListener(this, position));

			// The widget and the app keep separate selection flags on WeatherInfo, so the
			// highlighted row can differ between the two.
			boolean selected = false;
			if (widgetMode)
			{
				selected = weatherInfo.isSelectedWeatherForWidget();
			}
			else
			{
				selected = weatherInfo.isSelectedWeather();
			}

			if(selected)
			{
				cityViewHolder.cityNameView.setTextColor(selectedTextColor);
				cityViewHolder.temperatureView.setTextColor(selectedTextColor);
				cityViewHolder.conditionView.setTextColor(selectedTextColor);
			}
			else
			{
				cityViewHolder.cityNameView.setTextColor(unselectedTextColor);
				cityViewHolder.temperatureView.setTextColor(unselectedTextColor);
				cityViewHolder.conditionView.setTextColor(unselectedTextColor);
			}



			cityViewHolder.cityNameView.setText(weatherInfo.getLocationName());
			if (AppSettings.isCelsius(activity))
			{
				// The text ends with "°, ", giving for example "21°, " ahead of the condition
				// text.
				cityViewHolder.temperatureView.setText(weatherInfo.getCurrent().getTempatureCelcius() + "°, ");
			}
			else
			{
				cityViewHolder.temperatureView.setText(weatherInfo.getCurrent().getTempatureFahrenheit()  + "°, ");
			}
			String weatherCondition = weatherInfo.getCurrent().getCondition();
			// When the current condition is missing, the first forecast day's condition is shown
			// instead.
			if (weatherCondition == null)
			{
				weatherCondition = weatherInfo.getDays()[0].getCondition();
			}
			// The timing log measures only the WeatherIconMapper lookup.
			long startTime = System.currentTimeMillis();
			String weatherConditionText = WeatherIconMapper.fromCondition(activity, weatherCondition).getWeatherConditionText();
			Logger.debug(AppSettings.LOG_TAG, "AdapterCityList operation 1 time"+  (System.currentTimeMillis() - startTime));
			cityViewHolder.conditionView.setText(weatherConditionText);

			PictureDrawable pictureDrawable = weatherPoint.getPictureDrawable();
			// PictureDrawable replays a recorded Picture, which hardware-accelerated canvases on
			// older Android versions cannot draw, so the view is forced onto a software layer.
			cityViewHolder.conditionIconView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
			cityViewHolder.conditionIconView.setImageDrawable(pictureDrawable);
			// The tint is set again after the new drawable is assigned, so every bound icon is
			// coloured with iconTint.
			cityViewHolder.conditionIconView.setColorFilter(ColorUtils.createColorFilter(iconTint));	


		}
		return rowView;
	}




	private final class CityViewHolder
	{		
		TextView cityNameView;
		TextView temperatureView;
		TextView conditionView;
		ImageView conditionIconView;
		ImageView deleteIconView;
		LinearLayout fetchingLayout;
		ImageView useMyLocationIconView;
	}


}
