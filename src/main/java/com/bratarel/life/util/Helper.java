/*
 * Static helpers for character classes, bitmap decoding and tinting, state-based drawables and
 * colours, date and number formatting, text measuring and truncation, and generic type lookup.
 * Each method works only on its arguments and the platform, with no state shared between calls, so
 * they can be called in any order. setBitmapOptions is the one two-step helper: it reads an
 * image's bounds and returns options that the caller must pass to a second decode.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

	private static final Canvas sharedCanvas = new Canvas();
	private static final Rect sharedRect = new Rect();

	private static float defaultSize = 15;
	private static float defaultSpacing = 15;
	private static int defaultCount = 10;



	public static void playRecord(String fileName) {

	}


	/**
	 * Accepts a CJK character in the range U+4E00 to U+9FA5 or any regex word character, so
	 * letters, digits and underscore also return true.
	 */
	public static boolean isChineseChar(char c) {
		String temp = String.valueOf(c);
		return temp.matches("[\\u4e00-\\u9fa5\\w]");
	}

	public static boolean isAlphaNum_(char c) {
		String temp = String.valueOf(c);
		return temp.matches("[0-9a-zA-Z_]");
	}

	/**
	 * Gives a display weight: ASCII letters, digits and underscore are checked first and count 1,
	 * other isChineseChar matches count 2, everything else counts 1, so "ab中" gives 1 + 1 + 2 = 4.
	 * A null name throws.
	 */
	public static int getChineseAlphaLength(String name) {
		int i = 0;

		for (int index = 0; index < name.length(); index ++) {
			char c = name.charAt(index);

			if (isAlphaNum_(c)) {
				i++;
			} else if (isChineseChar(c)) {
				i+=2;
			} else {
				i++;
			}
		}

		return i;
	}

	/**
	 * Only fills in options; the caller decodes pathName again with the returned options to get a
	 * downsampled RGB_565 bitmap.
	 */
	public static BitmapFactory.Options setBitmapOptions(String pathName,
			int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		int sampleSize = 1;
		// Example with a 4000x3000 image and an 800x600 limit: width is larger, so sampleSize =
		// round(3000 / 600) = 5. Then 12,000,000 / 25 = 480,000 is within 800 * 600 * 2 = 960,000,
		// so 5 is kept.
		if (actualHeight > maxHeight || actualWidth > maxWidth) {
			if (actualWidth > actualHeight) {
				sampleSize = Math.round((float) actualHeight / maxHeight);
			} else {
				sampleSize = Math.round((float) actualWidth / maxWidth);
			}

			float pixelCount = actualWidth * actualHeight;
			float maxPixelCount = maxWidth * maxHeight * 2;

			// Raises the sample size until the decoded pixel count is no more than twice the
			// target area.
			while ((pixelCount / (sampleSize * sampleSize)) > maxPixelCount) {
				sampleSize = sampleSize + 1;
			}
		}

		options.inDither = false;

		options.inPreferredConfig = Bitmap.Config.RGB_565;

		options.inSampleSize = sampleSize;
		// Must be reset so the caller's next decode returns real pixels rather than bounds only.
		options.inJustDecodeBounds = false;

		return options;
	}

	public static int dpToPx(float dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Divides by the density and rounds half up, so 30px at density 2.0 gives 15.
	 */
	public static int pxToDp(float px, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Returns a copy of the bitmap with a 50%-alpha black point drawn over each pixel whose value
	 * is not 0. Fully transparent pixels stay untouched, so the shape keeps its outline. A null
	 * input returns null. The cost is one getPixel call per pixel.
	 */
	public static Bitmap createPressedEffect(Bitmap bitmap) {
		Bitmap pressedBitmap = null;

		if (null == bitmap) {
			return pressedBitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		pressedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pressedBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint ptPaint = new Paint();
		ptPaint.setARGB(0x7F, 0x00, 0x00, 0x00);
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int pt = bitmap.getPixel(i, j);
				if (pt != 0) {
					canvas.drawPoint(i, j, ptPaint);
				}
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return pressedBitmap;
	}

	/**
	 * Pass -1 for any id to leave that state out.
	 */
	public static StateListDrawable getDrawableList(Context context,
			int normalId, int pressedId, int selectedId) {
		StateListDrawable drawableList = new StateListDrawable();

		// States are added selected, then pressed, then default because StateListDrawable uses the
		// first matching entry. The empty state set matches everything, so it has to come last.
		if (selectedId != -1) {
			drawableList.addState(new int[] { android.R.attr.state_selected },
					context.getResources().getDrawable(selectedId));
		}

		if (pressedId != -1) {
			drawableList.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(pressedId));
		}

		if (normalId != -1) {
			drawableList.addState(new int[] { },
					context.getResources().getDrawable(normalId));
		}

		return drawableList;
	}


	/**
	 * Uses the pressed drawable for the selected state as well.
	 */
	public static StateListDrawable getDrawableList(Context context,
			int normalId, int pressedId) {
		return getDrawableList(context, normalId, pressedId, pressedId);
	}

	public static ColorStateList getColorList(int normalColor,
			int pressedColor, int selectColor) {

		// Specs are matched in order, so pressed wins over selected. The final spec, which holds
		// only 0, is the fallback that yields normalColor.
		return new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] { 0 } },
				new int[] { pressedColor, selectColor, normalColor });
	}

	public static String getDate(long date) {
		Calendar calendarRecent = Calendar.getInstance();

		Calendar calendarNow = Calendar.getInstance();

		calendarNow.setTimeInMillis(date);

		calendarRecent.setTimeInMillis(System.currentTimeMillis());

		// Formats the epoch milliseconds as month-day hour:minute in the default locale and time
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());

		return dateFormat.format(date);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". Any exception, including null input, is printed to standard
	 * output, and the method then returns null.
	 */
	public static Date convertStringToDate(String date) {
		Date ret = null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		try {
			ret = dateFormat.parse(date);
		} catch (Exception ex) {
			System.out.println(ex);
		}

		return ret;
	}

	/**
	 * Returns true for any time at or after the start of today in the default time zone, so future
	 * times also count as today. A ParseException returns false.
	 */
	public static boolean isToday(long time) {

		boolean flag = false;
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		try {

			// Formatting and reparsing with a date-only pattern truncates now to local midnight.
			Date today = simpleDateformat.parse(simpleDateformat
					.format(System.currentTimeMillis()));

			flag = today.getTime() - time <= 0 ? true : false;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;
	}

	public static String formatDate(long time, String format) {
		return formatDate(new Date(time), format);
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format,
				Locale.getDefault());

		return dateFormat.format(date);
	}

	/**
	 * A null context makes this a silent no-op. The short toast is centred on screen.
	 */
	public static void showToast(Context context, String content) {

		if (context != null) {

			Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);

			toast.setGravity(Gravity.CENTER, 0, 0);

			toast.show();
		}
	}

	/**
	 * Measures with a default Paint at txtSize pixels and truncates the float width.
	 */
	public static int getTextWidth(String text, int txtSize) {
		Paint paint = new Paint();
		paint.setTextSize(txtSize);
		float textWidth = paint.measureText(text);
		return (int) textWidth;
	}

	/**
	 * Keeps the longest prefix whose GBK-encoded byte length fits dataLength. For "ab中" with
	 * dataLength 3, the running totals are 1, 2 and 4, so the result is "ab".
	 */
	public static String subString(String str, int dataLength) {
		int allLength = str.length();
		int calLength = 0;
		int countLength = 0;
		for (int i = 0; i < allLength; i++) {
			try {
				String tempStr = str.substring(i, i + 1);
				int length = tempStr.getBytes("GBK").length;
				calLength += length;
				// Once the running total passes the limit it stays above it, so no later
				// characters are counted.
				if (calLength <= dataLength) {
					countLength++;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
		return str.substring(0, countLength);
	}

	/**
	 * Removes every non-digit, so "a1-2 3" becomes "123".
	 */
	public static String filterUnNumber(String str) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF turns negative bytes into 0 to 255. A single hex digit is
			// left-padded, so {0x0A, 0xFF} gives "0aff".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	/**
	 * Inserts size suffixes before the last '.', so "x/b.jpg" with 200 and 100 gives
	 * "x/b_200_100.jpg". A zero size is left out, and when both are zero the url comes back
	 * unchanged.
	 */
	public static String resetUrl(String url, int width, int height) {
		// When either size is non-zero the url must contain a '.', because a position of -1 makes
		// substring throw.
		int position = url.lastIndexOf(".");

		if (width == 0 && height == 0) {
			return url;
		} else {
			if (width == 0) {
				return url.substring(0, position) + "_" + height
						+ url.substring(position, url.length());
			} else if (height == 0) {
				return url.substring(0, position) + "_" + width
						+ url.substring(position, url.length());
			} else {
				return url.substring(0, position) + "_" + width + "_" + height
						+ url.substring(position, url.length());
			}
		}
	}

	/**
	 * Decodes a raw resource as RGB_565 with the purgeable and input-shareable flags. The stream
	 * is closed in finally whether or not decoding succeeds.
	 */
	public static Bitmap readBitMap(Context context, int resId) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);

		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Below five digits the string comes back as is, and an empty string gives null. Larger values
	 * keep one truncated decimal with a unit suffix: "123456" gives "12.3万" and "1234567890" gives
	 * "12.3亿".
	 */
	public static String parseNumber(String number) {
		String finalN = null;

		int numberLength = number.length();

		if (numberLength <= 0) {
			return finalN;
		} else {
			if (numberLength < 5) {
				return number;
			} else if (numberLength >= 5 && numberLength < 9) {
				finalN = number.substring(0, numberLength - 4) + "."
						+ number.substring(numberLength - 4, numberLength - 3)
						+ "万";
			} else if (numberLength >= 9) {
				finalN = number.substring(0, numberLength - 8) + "."
						+ number.substring(numberLength - 8, numberLength - 7)
						+ "亿";
			}
			return finalN;
		}
	}

	/**
	 * Works like parseNumber for 5 to 6 digits and adds a plus sign, so "123456" gives "12.3万+".
	 * Seven or more digits are capped at the fixed text set below.
	 */
	public static String parseChannelNumber(String number) {
		String finalN = null;
		int numberLength = number.length();

		if (numberLength <= 0) {
			return finalN;
		} else {
			if (numberLength < 5) {
				return number;
			} else if (numberLength >= 5 && numberLength < 7) {
				finalN = number.substring(0, numberLength - 4) + "."
						+ number.substring(numberLength - 4, numberLength - 3)
						+ "万+";
			} else if (numberLength >= 7) {
				finalN = "99.9" + "万+";
			}
			return finalN;
		}

	}

	/**
	 * Null or empty input gives 0. Any other non-numeric text throws NumberFormatException. The
	 * same holds for parseFloat and parseDouble.
	 */
	public static int parseInt(String str) {
		if (str == null || str.length() <= 0) {
			return 0;
		} else {
			return Integer.parseInt(str);
		}
	}

	public static float parseFloat(String str) {
		if (str == null || str.length() <= 0) {
			return 0f;
		} else {
			return Float.parseFloat(str);
		}
	}

	public static double parseDouble(String str) {
		if (str == null || str.length() <= 0) {
			return 0d;
		} else {
			return Double.parseDouble(str);
		}
	}

	public static void logv(String log) {
	}

	public final static void logv(String tag, String log) {
	}


	/**
	 * Splits a millisecond duration into hours, minutes and seconds and shows only the units from
	 * the first non-zero one on. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds.
	 */
	public static String getInitTime(long end_time) {
		long day = 0;
		long hours = (end_time - day * 24 * 60 * 60 * 1000) / (3600 * 1000);
		long iminutes = (end_time - day * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000)
				/ (60 * 1000);
		long seconds = (end_time - day * 24 * 60 * 60 * 1000 - hours * 60 * 60
				* 1000 - iminutes * 60 * 1000) / 1000;

		if (seconds >= 60) {
			long _iminutes = seconds / 60;
			iminutes = iminutes + _iminutes;
			seconds = seconds % 60;
		}

		if (iminutes >= 60) {
			long _hours = iminutes / 60;
			hours = hours + _hours;
			iminutes = iminutes % 60;
		}
		// These padded strings are used only in the output printed below.
		String shours = hours < 10 ? "0 " + String.valueOf(hours) : String
				.valueOf(hours);
		String siminutes = iminutes < 10 ? "0 " + String.valueOf(iminutes)
				: String.valueOf(iminutes);
		String sseconds = seconds < 10 ? "0 " + String.valueOf(seconds)
				: String.valueOf(seconds);
		System.out.println(shours + siminutes + sseconds);
		System.out.println(day + "--" + hours + "a " + iminutes + "a "
				+ seconds + "a ");
		StringBuilder mRecLen = new StringBuilder();
		if (hours > 0) {
			mRecLen.append(hours).append("时")
					.append(iminutes).append("分").append(seconds).append("秒后失效");
		} else if (iminutes > 0) {
			mRecLen.append(iminutes).append("分")
					.append(seconds).append("秒后失效");

		} else {
			mRecLen.append(seconds).append("秒后失效");
		}
		return mRecLen.toString();
	}

	/**
	 * Counts only characters in U+4E00 to U+9FA5; letters and digits are not counted.
	 */
	public static int count(String s) {

		int count = 0;

		for (int i = 0; i < s.length(); i++) {
			String str = Character.toString(s.charAt(i));
			if (str.matches("^[\u4e00-\u9fa5]{1}$")) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Reads type arguments from the direct generic superclass: for Foo extends Base<User>, index 0
	 * gives User.class. A class without a parameterized superclass, or a non-Class argument,
	 * throws ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getActualTypeArgument(Class clazz, int index) {
		return (Class) ((ParameterizedType) clazz.getGenericSuperclass())
				.getActualTypeArguments()[index];
	}
}
