/*
 * Renders an analog weather clock for the selected location inside a fragment and keeps it current
 * once a minute. onResume calls setFragmentsLayout, which reloads the location and its weather
 * into the geoPoint and weatherInfo fields, shows a progress container, sets isUpdating and
 * schedules a RefreshClockTimerTask after 1 ms on a one-shot Timer. DrawMainClockAsyncTask builds
 * the clock bitmap in the background and, on the main thread, shows it, starts the seconds-hand
 * rotation and, while isUpdating holds, schedules the next refresh for the start of the next
 * minute. onPause and onStop clear isUpdating, and onPause also cancels the pending Timer. Static
 * helpers pick dp boxes by hour quadrant, draw time text and compute quadrant draw positions.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvadex.mobilerisecommonlibrary.Logger;
import com.ixvadex.weatherlibrary.weatherapi.GeoPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherInfo;
import com.ixvadex.weatherlibrary.weatherapi.WeatherRepository;
import com.ixvadex.weatherriseclock.R;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;

public class FragmentAnalogClock extends Fragment {
	
	/**
	 * Gates the per-minute reschedule in onPostExecute. It is set only when setFragmentsLayout
	 * finds weather data, and cleared in onPause and onStop.
	 */
	boolean isUpdating=false;
	/**
	 * Quadrant codes read by computeDrawPosition, where 5 to 8 wrap back onto 1 to 4.
	 */
	public static int POSITION_TOP_LEFT=1;
	public static int POSITION_TOP_RIGHT=2;
	public static int POSITION_BOTTOM_RIGHT=3;
	public static int POSITION_BOTTOM_LEFT=4;
    private View rootView;
    private int pageIndex;
    /**
     * Holds the one pending refresh. scheduleRefresh replaces it and onPause cancels it.
     */
    private Timer refreshTimer;
    /**
     * geoPoint and weatherInfo are shared caches. setFragmentsLayout overwrites them, the getters
     * fill them lazily, and onPostExecute reads them to get local time.
     */
    private GeoPoint geoPoint;
    private WeatherInfo weatherInfo;
    
    WeatherRepository weatherApi = new WeatherRepository();
    AppSettings helper=new AppSettings();
    
    /**
     * Stores four dp values converted to pixels in the order given. No ordering between edges is
     * enforced, so right can be less than left, as in the 3 to 5 o'clock box.
     */
    public static final class ClockBounds
    {
    	public ClockBounds(Context context,int x1,int y1, int x2, int y2)
    	{
    		this.left=AppSettings.dpToPx(context, x1);
    		this.top=AppSettings.dpToPx(context, y1);
    		this.right=AppSettings.dpToPx(context, x2);
    		this.bottom=AppSettings.dpToPx(context, y2);
    	}
    	int left;
    	int right;
    	int bottom;
    	int top;
    }
	
    
    /**
     * Draws white, anti-aliased text 25 dp high, centred on a 60 dp square bitmap, so longer text
     * is clipped at the edges. A custom typeface is loaded only for a non-null, non-empty font
     * name.
     */
    public static Bitmap createTextBitmap(Context context, String text, String font)
    {
    	Bitmap bmp=Bitmap.createBitmap(AppSettings.dpToPx(context, 60), AppSettings.dpToPx(context, 60), Bitmap.Config.ARGB_8888);
    	Canvas canvas=new Canvas(bmp);
    	Paint paint=new Paint();
    	paint.setAntiAlias(true);
    	paint.setSubpixelText(true);
    	if(font!=null && !font.equals(""))
    	paint.setTypeface(FontLoader.getInstance().getTypeface(context, font));
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	paint.setTextSize(AppSettings.dpToPx(context, 25));
    	paint.setTextAlign(Paint.Align.CENTER);
    	paint.setColor(Color.WHITE);
    	Rect bounds=new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	int xPos=canvas.getWidth()/2;
    	// vertically centre the text on its baseline
    	int yPos=(int)((canvas.getHeight()/2-(paint.descent()+paint.ascent()) /2.0f)); 
    	canvas.drawText(text, xPos, yPos, paint);
    	return bmp;
    }
    
    /**
     * Hours 13 to 23 fold to 1 to 11, and then one of four boxes is chosen by quadrant: 9 to 11, 3
     * to 5, 6 to 8, and everything else. For example, 15 becomes 3 and gives (240,240,190,190).
     * Hours 0 and 12, and 24 (which folds to 12), fall to the last box.
     */
    public static ClockBounds getClockBounds(Context context,int hour)
    {
    	if(hour>12)
    	{
    		hour-=12;
    	}
    	if(hour<12 && hour >=9)
    	{
    		return new ClockBounds(context,75,75,110,110);
    	}
    	else if(hour<6 && hour>=3)
    	{
    		return new ClockBounds(context,240,240,190,190);	
    	}
    	else if(hour<9 && hour>=6)
    	{
    		return new ClockBounds(context,75,240,110,190);
    	}
    	else
    	{
    		return new ClockBounds(context,240,75,190,110);
    	}
    }
    
    static Hashtable<Integer,ClockBounds> boundsCache=new Hashtable<>();
    static boolean isCacheReady = false;

	/**
	 * setFragmentsLayout calls this with 1 ms for an almost immediate first draw, and
	 * onPostExecute calls it with the milliseconds left in the current minute.
	 */
	private void scheduleRefresh(long delay) {

		// Each call cancels the previous Timer and makes a new one whose task runs once after
		// delay milliseconds.
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshClockTimerTask(this), delay);
	}
    
    /**
     * Uses the same quadrant choice as getClockBounds with different boxes. For example, 21 folds
     * to 9 and gives (50,90,80,55).
     */
    public static ClockBounds getSecondClockBounds(Context context,int hour)
    {
    	if(hour>12)
    	{
    		hour-=12;
    	}
    	if(hour<12 && hour >=9)
    	{
    		return new ClockBounds(context,50,90,80,55);
    	}
    	else if(hour<6 && hour>=3)
    	{
    		return new ClockBounds(context,225,250,255,220);	
    	}
    	else if(hour<9 && hour>=6)
    	{
    		return new ClockBounds(context,70,240,40,210);
    	}
    	else
    	{
    		return new ClockBounds(context,255,95,230,60);
    	}
    }
    
	/**
	 * Minutes are zero-padded but hours are not. In 12-hour mode, Calendar.HOUR 0 is shown as 12,
	 * so 00:05 becomes "12:05 am". The text is centred horizontally and placed below the vertical
	 * middle. With height 400 and a bitmap 40 px high, y is 240 for Arial and 260 for the digital
	 * font.
	 */
	public static void drawClockTime(Context context, Canvas canvas,
			Paint paintForAll, Calendar calendar, int width, int height) {
		String timeString="";
		int minute=calendar.get(Calendar.MINUTE);		
	 	if (android.text.format.DateFormat.is24HourFormat(context)) 
	 	{
	 		int hour=calendar.get(Calendar.HOUR_OF_DAY);
	 		if(minute<10)
	 			timeString=hour+":0"+minute;
	 		else
		 		timeString=hour+":"+minute;	
	 	}
	 	else
	 	{
	 		int amPmCode=calendar.get(Calendar.AM_PM);
	 		String amPm="";
	 		if(amPmCode==Calendar.PM)
	 			amPm=" pm";
	 		else
	 			amPm=" am";
	 		int hour=calendar.get(Calendar.HOUR);
	 		if(hour==0)
	 			hour=12;
	 		if(minute<10)
	 			timeString=hour+":0"+minute+amPm;
	 		else
	 			timeString=hour+":"+minute+amPm;
	 	}
	 	int color;
	 	String fontName;
		if(AppSettings.useArialFont(context)){
			color=MainFragmentActivity.getArialTimeColor(context);
			fontName="ARIAL.TTF";
		}else{
			color=MainFragmentActivity.getDigitalTimeColor(context);
			fontName="wwDigital.ttf";
		}
	 	Bitmap bmpTime=AppSettings.createTextBitmap(context, timeString, 13, 100, 35, fontName,false,color);
    	
		int x= width/2 - bmpTime.getWidth()/2;
		int y;
		if(AppSettings.useArialFont(context))
				y= height / 2 + bmpTime.getHeight();
		else
		y=(int)(height/2 +1.5*bmpTime.getHeight());
      	
		canvas.drawBitmap(bmpTime, x, y, paintForAll);
	}

	/**
	 * Returns a Bitmap or null from doInBackground. A null result makes onPostExecute schedule
	 * nothing, which ends the refresh chain until the next onResume.
	 */
	final class DrawMainClockAsyncTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			Bitmap result = null;
			Activity activity = FragmentAnalogClock.this.getActivity();

			// Quits when the fragment is detached or has no activity, because the drawing needs an
			// activity context.
			if (!FragmentAnalogClock.this.isAdded()) {
				Logger.debug(
						AppSettings.LOG_TAG,
						"DrawMainClockAsyncTask doInBackground fragment not added");
				return null;
			}

			if (activity == null) {
				Logger.debug(
						AppSettings.LOG_TAG,
						"DrawMainClockAsyncTask doInBackground getActivity() is null");
				return null;
			}

			if (FragmentAnalogClock.this.weatherApi == null) {
				FragmentAnalogClock.this.weatherApi = new WeatherRepository();
			}
			// These lazy getters reuse the fields already filled by setFragmentsLayout and query
			// the repository only if those fields are null.
			GeoPoint geoPoint = getGeoPoint(activity);
			if (geoPoint != null) {
				WeatherInfo weatherInfo = getWeatherInfo(activity);
				if (weatherInfo != null) {
					
				
				Logger.debug(
						AppSettings.LOG_TAG,
						"DrawMainClockAsyncTask geoPoint="+geoPoint.getLocationName()+" weatherInfo="
								+ weatherInfo.getLocationName()+" weatherInfo Celcius="+weatherInfo.getCurrent().getTempatureCelcius());

				Calendar localCalendar = LocalTimeUtils.getLocalCalendar(
						weatherInfo, geoPoint);
				int currentSecond = localCalendar.get(Calendar.SECOND);
	
				Bitmap bmp = AppSettings.drawClockBitmap(
							activity, weatherInfo, geoPoint, false,false);
				if(bmp!= null)
				{
					// The result is a copy drawn onto a new bitmap of the same size, not bmp
					// itself.
					result = AppSettings.createEmptyBitmap(bmp.getWidth(),bmp.getHeight());
					Canvas canvas=new Canvas(result);
					canvas.drawBitmap(bmp,0,0,null);
				}
				}
			}

			return result;

		}

		
        @Override
		protected final void onPostExecute(Object result) {
        	// The cast holds because doInBackground only ever returns a Bitmap or null.
        	Bitmap bitmap=(Bitmap)result;
         Logger.info(AppSettings.LOG_TAG,
         "DrawMainClockAsyncTask onPostExecute()");
         
         if(bitmap==null){
         	Logger.info(AppSettings.LOG_TAG,
         			"DrawMainClockAsyncTask onPostExecute() bitmap is NULL");
         }else{
        // onPostExecute runs on the main thread and depends on rootView still pointing to the
        // inflated layout.
        ImageView mClockImage = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherCondition);
        ImageView mClockImageSeconds = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
        ImageView mClockImageSecondDot = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherConditionSecondDot);
        ImageView mTodayWeatherIndicator= (ImageView) rootView.findViewById(R.id.imageViewTodayInformation);
        
        mTodayWeatherIndicator.setColorFilter(ColorUtils.createColorFilter(MainFragmentActivity.getThemeColor(rootView.getContext())));
        
        // Clears the previous minute's animation so that animations do not stack on each refresh.
        mClockImageSeconds.clearAnimation();

    	int seconds=LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint).get(Calendar.SECOND);
        // the seconds hand moves 6 degrees per second
        float smallStep= 360/60;
		// For example, 15 seconds gives a 90 degree offset.
		float offset=seconds*smallStep;
        // The hand makes a full turn around its centre in 60000 ms with linear timing, which is 6
        // degrees per second. The setRotation offset makes the turn start from the current second.
        RotateAnimation rotateAnimation=new RotateAnimation(
				0,
				360f,
				Animation.RELATIVE_TO_SELF,
				0.5f, 
				Animation.RELATIVE_TO_SELF,
				0.5f);

    	rotateAnimation.setDuration(60000L);
    	rotateAnimation.setRepeatCount(Animation.INFINITE);
    	rotateAnimation.setRepeatMode(Animation.RESTART);
    	rotateAnimation.setInterpolator(new LinearInterpolator());
    	mClockImageSeconds.setRotation(offset);

   		mClockImageSeconds.startAnimation(rotateAnimation);
        mClockImageSeconds.setVisibility(View.INVISIBLE);
        
        
        
        
        mClockImage.setImageBitmap(bitmap);
        
        mClockImage.setVisibility(View.VISIBLE);
        mClockImageSeconds.setVisibility(View.VISIBLE);
        mClockImageSecondDot.setVisibility(View.VISIBLE);
        mTodayWeatherIndicator.setVisibility(View.VISIBLE);
        
        // Hides the progress container that setFragmentsLayout showed.
        LinearLayout linearLayoutProgressBarContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
        linearLayoutProgressBarContainer.setVisibility(View.GONE);

        Calendar localCalendar=LocalTimeUtils.getLocalCalendar(weatherInfo, geoPoint);

		// Seconds are read again after drawing. At 42 seconds the next refresh is scheduled 18000
		// ms later.
		seconds=localCalendar.get(Calendar.SECOND);

		// refresh again at the start of the next minute
		if(isUpdating)
			scheduleRefresh((60-seconds)*1000);
			
         }
        }

        
		@Override
		protected final void onPreExecute() {

		}

	}

	/**
	 * Falls back to getView when rootView is unset. Each call reloads the location and weather,
	 * overwriting the cached fields. If either one is missing, the clock views are hidden and no
	 * refresh is scheduled.
	 */
	public final void setFragmentsLayout(Activity activity) {

		if (rootView == null)
			rootView = this.getView();

		if (activity == null) {
			Logger.debug(AppSettings.LOG_TAG,
					"FragmentAnalogClock setFragmentsLayout activity is NULL");
			return;
		}

		if (rootView == null) {
			Logger.debug(
					AppSettings.LOG_TAG,
					"FragmentAnalogClock setFragmentsLayout viewPaint is NULL");
			return;
		}

		ImageView mClockImage = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherCondition);
        ImageView mClockImageSeconds = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
        ImageView mClockImageSecondDot = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherConditionSecondDot);
        ImageView mTodayWeatherIndicator= (ImageView) rootView.findViewById(R.id.imageViewTodayInformation);
        mClockImageSeconds.setColorFilter(ColorUtils.createColorFilter(MainFragmentActivity.getThemeColor(activity)));

		geoPoint = WeatherRepository.getGeoPoint(activity, AppSettings.getSelectedWeatherId(activity));
		if (geoPoint == null) {
			mClockImage.setVisibility(View.GONE);
	        mClockImageSeconds.setVisibility(View.INVISIBLE);
	        mClockImageSeconds.clearAnimation();
	        mClockImageSecondDot.setVisibility(View.GONE);
	        mTodayWeatherIndicator.setVisibility(View.GONE);
		}
		else
		{
			weatherInfo = WeatherRepository.getWeatherInfo(activity, geoPoint);
			if(weatherInfo==null)
			{
				mClockImage.setVisibility(View.GONE);
		        mClockImageSeconds.setVisibility(View.INVISIBLE);
		        mClockImageSeconds.clearAnimation();
		        mClockImageSecondDot.setVisibility(View.GONE);
		        mTodayWeatherIndicator.setVisibility(View.GONE);
			}
			else
			{
				// Hides the soft keyboard only when some view has focus, because its window token
				// is needed.
				if (this.isAdded() && activity != null
						&& activity.getCurrentFocus() != null) {
					InputMethodManager inputManager = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager
							.hideSoftInputFromWindow(
									activity.getCurrentFocus().getWindowToken(),
									0);
				}
	
		        LinearLayout linearLayoutProgressBarContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutMainFragment3ProgressBarContainer);
		        linearLayoutProgressBarContainer.setVisibility(View.VISIBLE);
		        isUpdating=true;
	
		        scheduleRefresh(1);
		        mTodayWeatherIndicator.setOnClickListener(new TodayInformationClickListener(this, activity));
			}
		}

	}
	
	/**
	 * Loads only while the field is null and goes through getGeoPoint, so it may also fill
	 * geoPoint. A non-null value is kept until setFragmentsLayout replaces it.
	 */
	public final WeatherInfo getWeatherInfo(Activity activity) {
		if (weatherInfo == null) {
			WeatherRepository weatherApi = new WeatherRepository();
			weatherInfo = weatherApi.getWeatherInfo(activity,
					getGeoPoint(activity));
		}
		return weatherInfo;
	}

	/**
	 * Loads once for the selected weather id and keeps the value until setFragmentsLayout replaces
	 * it.
	 */
	public final GeoPoint getGeoPoint(Activity activity) {
		if (geoPoint == null) {
			WeatherRepository weatherApi = new WeatherRepository();
			geoPoint = weatherApi.getGeoPoint(activity, AppSettings.getSelectedWeatherId(activity));
			Logger.info(AppSettings.LOG_TAG,
					"NextDayInformationActivity getGeoPoint appWidgetId="
							+ AppSettings.getSelectedWeatherId(activity));
		}
		return geoPoint;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(AppSettings.LOG_TAG, "MainFragment onCreate");
		// Defaults to 1 without an arguments bundle. Bundle.getInt returns 0 when the bundle lacks
		// "num".
		pageIndex = getArguments() != null ? getArguments().getInt("num") : 1;

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflates with attachToRoot false because the fragment framework attaches the returned
		// view.
		rootView = inflater.inflate(R.layout.main_fragment_3, container, false);

		return rootView;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		
		Logger.info(AppSettings.LOG_TAG, "onDestroyView FragmentAnalogClock");
	}

	@Override
	public void onPause() {

		// Clearing isUpdating and cancelling the pending refresh end the refresh chain; onResume
		// restarts it through setFragmentsLayout.
		isUpdating=false;
		if (refreshTimer != null)
			refreshTimer.cancel();
		  // Needs rootView, which onCreateView set.
		  ImageView mClockImageSeconds = (ImageView) rootView.findViewById(R.id.imageViewNext12HourWeatherConditionSecond);
		  mClockImageSeconds.clearAnimation();
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		Logger.info(AppSettings.LOG_TAG, "MainFragment onResume");
		if (weatherApi == null)
			weatherApi = new WeatherRepository();

		if (helper == null)
			helper = new AppSettings();

		// Every resume reloads the data and restarts the refresh chain with a fresh Timer.
		setFragmentsLayout(getActivity());

		super.onResume();
	}

	
	@Override
	public void onStart() {
		
		Logger.debug(AppSettings.LOG_TAG,
				"onStart");
		super.onStart();
	}

	
	@Override
	public void onStop() {
		// Does not cancel the Timer. A draw already under way finishes, but its onPostExecute does
		// not schedule another one.
		isUpdating=false;
		super.onStop();
	}

	/**
	 * Returns the top-left corner {x, y} that places bmp in a quadrant touching the centre. Only
	 * one 4 is subtracted, so 9 becomes 5 and, like 2, falls to the top-right branch. With width
	 * 400, height 300 and a 50x40 bitmap, position 1 gives (150,110) and position 3 gives
	 * (200,150).
	 */
	public static int[] computeDrawPosition(int width, int height, Bitmap bmp,int position) {
		int[] result = new int[2];

	  int correctedPosition=position;
	  if(correctedPosition>POSITION_BOTTOM_LEFT)
		  correctedPosition-=4;
		
		if (correctedPosition == POSITION_TOP_LEFT) {
			result[0] = (width / 2 - bmp.getWidth() );
			result[1] = (height / 2 - bmp.getHeight());
		} else if (correctedPosition == POSITION_BOTTOM_RIGHT) {
			result[0] = (width / 2 );
			result[1] = (height / 2 );
		} else if (correctedPosition == POSITION_BOTTOM_LEFT) {
			result[0] = (width / 2 - bmp.getWidth());
			result[1] = height / 2;
		} else
		{
			result[0] =  (width / 2 );
			result[1] =  (height / 2 - bmp.getHeight());
		}

		return result;

	}
	
}
