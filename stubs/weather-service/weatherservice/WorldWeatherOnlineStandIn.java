/*
 * Stand-in for the World Weather Online weather service, which cannot be reached here. It answers
 * the weather request the app sends (weather.ashx?format=json&num_of_days=N&tp=1&q=lat,lon) in the
 * service's JSON form. Real weather cannot be had, so it computes plausible values from the
 * latitude, longitude and date: sunrise and sunset from the sun's declination, temperatures from
 * latitude, season and hour, and conditions, wind and rain from a hash of place, day and hour.
 * Run it alone with: java stubs/weather-service/weatherservice/WorldWeatherOnlineStandIn.java [port]
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

public final class WorldWeatherOnlineStandIn {

	private static final String PATH = "/premium/v1/weather.ashx";

	private WorldWeatherOnlineStandIn() {
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Weather service stand-in on http://localhost:"
				+ server.getAddress().getPort() + PATH);
	}

	/** Starts the service on the loopback address; port 0 picks a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, WorldWeatherOnlineStandIn::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String q = null;
		int days = 5;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
			if (kv[0].equals("q")) {
				q = value;
			} else if (kv[0].equals("num_of_days")) {
				days = Integer.parseInt(value);
			}
		}
		String body;
		try {
			String[] latLon = q.split(",");
			body = answer(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]), days,
					ZonedDateTime.now(ZoneOffset.UTC));
		} catch (RuntimeException e) {
			body = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location"
					+ " to the query submitted!\"}]}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The service's answer for the place, with days starting at the place's local date. */
	public static String answer(double lat, double lon, int days, ZonedDateTime nowUtc) {
		int offsetHours = (int) Math.round(lon / 15);
		ZonedDateTime local = nowUtc.withZoneSameInstant(ZoneOffset.ofHours(offsetHours));
		StringBuilder json = new StringBuilder("{\"data\":{\"request\":[{\"type\":\"LatLon\",")
				.append(String.format(Locale.US, "\"query\":\"Lat %.2f and Lon %.2f\"}],", lat, lon))
				.append("\"current_condition\":[{\"observation_time\":\"")
				.append(String.format(Locale.US, "%02d:%02d", nowUtc.getHour(), nowUtc.getMinute()))
				.append("\",").append(hour(lat, lon, local.toLocalDate(), local.getHour(), "temp_"))
				.append("}],\"weather\":[");
		for (int d = 0; d < days; d++) {
			LocalDate date = local.toLocalDate().plusDays(d);
			double[] sun = sunriseSunset(lat, lon, offsetHours, date);
			int max = Integer.MIN_VALUE;
			int min = Integer.MAX_VALUE;
			StringBuilder hourly = new StringBuilder();
			for (int h = 0; h < 24; h++) {
				int t = (int) Math.round(temperature(lat, date, h));
				max = Math.max(max, t);
				min = Math.min(min, t);
				hourly.append(h == 0 ? "" : ",").append("{\"time\":\"").append(h * 100)
						.append("\",").append(hour(lat, lon, date, h, "temp")).append('}');
			}
			json.append(d == 0 ? "" : ",").append("{\"date\":\"").append(date)
					.append("\",\"astronomy\":[{\"sunrise\":\"").append(clock(sun[0]))
					.append("\",\"sunset\":\"").append(clock(sun[1])).append("\"}],")
					.append("\"maxtempC\":\"").append(max).append("\",\"maxtempF\":\"")
					.append(fahrenheit(max)).append("\",\"mintempC\":\"").append(min)
					.append("\",\"mintempF\":\"").append(fahrenheit(min))
					.append("\",\"hourly\":[").append(hourly).append("]}");
		}
		return json.append("],\"time_zone\":[{\"localtime\":\"")
				.append(local.toLocalDate()).append(String.format(Locale.US, " %02d:%02d",
						local.getHour(), local.getMinute()))
				.append("\",\"utcOffset\":\"").append(offsetHours).append(".0\"}]}}").toString();
	}

	/** One hour's fields; the temperature keys are temp_C/temp_F or tempC/tempF. */
	private static String hour(double lat, double lon, LocalDate date, int h, String tempKey) {
		double t = temperature(lat, date, h);
		double random = noise(lat, lon, date.getDayOfYear() * 4 + h / 6);
		int wind = (int) Math.round(5 + 30 * noise(lon, lat, date.getDayOfYear() * 24 + h));
		double precip = random > 0.7 ? (random - 0.7) * 20 : 0;
		int feels = (int) Math.round(t - wind / 10.0);
		return String.format(Locale.US, "\"%1$sC\":\"%2$d\",\"%1$sF\":\"%3$d\","
				+ "\"weatherCode\":\"%4$s\",\"windspeedMiles\":\"%5$d\",\"windspeedKmph\":\"%6$d\","
				+ "\"winddirDegree\":\"%7$d\",\"precipMM\":\"%8$.1f\",\"humidity\":\"%9$d\","
				+ "\"visibility\":\"%10$d\",\"pressure\":\"%11$d\",\"FeelsLikeC\":\"%12$d\","
				+ "\"FeelsLikeF\":\"%13$d\"",
				tempKey, Math.round(t), fahrenheit(Math.round(t)), condition(random, t),
				Math.round(wind / 1.609), wind, (int) (360 * noise(lat + 1, lon, h)), precip,
				(int) (40 + 55 * random), random > 0.7 ? 4 : 10,
				(int) (1025 - 30 * random), feels, fahrenheit(feels));
	}

	private static String condition(double random, double temperature) {
		boolean snow = temperature < 1;
		if (random < 0.35) {
			return "113";
		} else if (random < 0.55) {
			return "116";
		} else if (random < 0.7) {
			return random < 0.65 ? "119" : "143";
		} else if (random < 0.85) {
			return snow ? "326" : "296";
		} else if (random < 0.95) {
			return snow ? "332" : "302";
		}
		return snow ? "395" : "389";
	}

	/** Warmer near the equator and in the local summer, warmest at 15:00. */
	private static double temperature(double lat, LocalDate date, int h) {
		double seasonPeak = lat >= 0 ? 196 : 15;
		double season = Math.abs(lat) / 90 * 14
				* Math.cos(2 * Math.PI * (date.getDayOfYear() - seasonPeak) / 365.0);
		return 28 - 0.45 * Math.abs(lat) + season + 5 * Math.sin(2 * Math.PI * (h - 9) / 24.0);
	}

	/** A value in [0, 1) fixed for the inputs. */
	private static double noise(double a, double b, int c) {
		double x = Math.sin(a * 12.9898 + b * 78.233 + c * 37.719) * 43758.5453;
		return x - Math.floor(x);
	}

	private static long fahrenheit(long celsius) {
		return Math.round(celsius * 9 / 5.0 + 32);
	}

	/** Local sunrise and sunset in hours, from the sun's declination on the date. */
	static double[] sunriseSunset(double lat, double lon, int offsetHours, LocalDate date) {
		double declination = Math.toRadians(23.44)
				* Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
		double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
		double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
		double noon = 12 + offsetHours - lon / 15;
		return new double[] { Math.max(0, noon - halfDay), Math.min(23.99, noon + halfDay) };
	}

	/** Hours as the service writes times, "07:45 AM". */
	private static String clock(double hours) {
		int minutes = (int) Math.round(hours * 60);
		int h = minutes / 60 % 24;
		return String.format(Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60,
				h < 12 ? "AM" : "PM");
	}
}
