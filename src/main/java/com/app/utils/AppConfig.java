/*
 * Static helpers shared across the app: screen metrics and unit conversion, parsing and formatting
 * of server timestamps, cache paths, HTML and forum-markup cleanup for WebView content, styled
 * text spans, system intents (SMS, dial, browser, package installer) and routing of advert or push
 * types to screens. Every member is static. The screen, cache, version and installer helpers reach
 * the platform through ThisAppApplication.getInstance(), so that instance must exist before they
 * run, including when the class first loads and mMainAd is built. Most timestamp helpers share one
 * rule: an input of at most 19 characters is parsed as ISO with seconds, and a longer one as ISO
 * with milliseconds.
 */
package com.app.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.ad.AppAdvertEnum;
import com.app.http.HttpUrls;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.activity.tourism.ActivityTourismDetailActivity;
import com.app.ui.activity.activity.vote.ActivityVoteActivity;
import com.app.ui.activity.bbs.BBsDetailActivity;
import com.app.ui.activity.main.NewsDetailActivty;
import com.app.ui.activity.web.JxNewsNlWebActivity;
import com.app.ui.activity.wz.WzDetailActivty;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置
 * 
 */
public class AppConfig {
	/**
	 * Built once, during class initialisation, by appending a file name to getCache(), which
	 * already ends with a separator.
	 */
	public static String mMainAd = AppConfig.getCache()
			+ "mad.dat";

	/**
	 * Returns pixels from the application's display metrics, so the value follows the current
	 * orientation.
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = ThisAppApplication.getInstance().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = ThisAppApplication.getInstance().getResources()
				.getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * Returns the density scale factor (for example 2.0 or 3.0), not the dpi value.
	 */
	public static float getScreenDensityDpi() {
		DisplayMetrics dm = ThisAppApplication.getInstance().getResources()
				.getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Each call builds its own SimpleDateFormat, so calls from several threads never share a
	 * formatter.
	 */
	public static String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		return time;
	}

	/**
	 * timetype is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
	 */
	public static String getNowTimeFormat(String timetype) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(timetype);
		String time = format.format(date);
		return time;
	}

	public static String getNowTime(String fm) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(fm);
		String time = format.format(date);
		return time;
	}

	/**
	 * The 0.5 rounds to nearest once the caller casts to int: 1dp at density 2.625 gives 3.125,
	 * which becomes 3.
	 */
	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	/**
	 * Uses scaledDensity, so the result follows the user's font-size setting, and no rounding
	 * offset is added.
	 */
	public static float sp2px(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	/**
	 * Turns a server ISO timestamp into a relative label, checking thresholds from small to large.
	 * A time 90 seconds old gives the one-minute label. 150 minutes gives hours = 2, so the label
	 * shows 2 hours. A future time makes seconds negative and falls into the first branch. If
	 * parsing fails, the empty string is returned.
	 */
	public static String timeAgo(String time, String format) {
		String formatTime = "";
		if (StringUtil.isEmptyString(time)) {
			return "";
		}

		try {
			// timestamps with milliseconds are longer than 19 characters
			SimpleDateFormat sdf;
			// For example, "2000-01-01T10:20:30" is exactly 19 characters; anything longer is
			// taken to carry a fractional-seconds part.
			if (time.length() <= 19) {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			}
			Date da = sdf.parse(time);
			long timeStamp = da.getTime();

			Date currentTime = new Date();
			long currentTimeStamp = currentTime.getTime();
			long seconds = (currentTimeStamp - timeStamp) / 1000;
			long minutes = Math.abs(seconds / 60);
			long hours = Math.abs(minutes / 60);
			long days = Math.abs(hours / 24);
			if (seconds <= 15) {
				formatTime = "刚刚";
			} else if (seconds < 60) {// 60 seconds
				formatTime = seconds + "秒前";
			} else if (seconds < 120) {// 120 seconds [2 minutes]
				formatTime = "1分钟前";
			} else if (minutes < 60) {// 60 minutes
				formatTime = minutes + "分钟前";
			} else if (minutes < 120) {// 120 minutes [2 hours]
				formatTime = "1小时前";
			} else if (hours < 24) {// 24 hours
				formatTime = hours + "小时前";
			} else if (hours < 48) {// 48 hours [2 days]
				formatTime = "1天前";
			} else if (days < 30) {// 30 days [1 month]
				formatTime = days + "天前";
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
				formatTime = formatter.format(da);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * Re-renders an ISO timestamp in format, which defaults to "yyyy-MM-dd HH:mm:ss" when empty.
	 * Returns "" on empty input or a parse failure.
	 */
	public static String getFormatTime(String time, String format) {
		String formatTime = "";
		if (StringUtil.isEmptyString(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		if (StringUtil.isEmptyString(time)) {
			return "";
		}

		try {
			// timestamps with milliseconds are longer than 19 characters
			SimpleDateFormat sdf;
			if (time.length() <= 19) {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			}
			SimpleDateFormat sdfT = new SimpleDateFormat(format);
			Date da = sdf.parse(time);

			formatTime = sdfT.format(da);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}
	/**
	 * Returns null both for empty input and when the ISO parse fails; getAgeByBirthday relies on
	 * that null to try a plain date pattern next.
	 */
	public static Date getFormatDate(String time) {

		if (StringUtil.isEmptyString(time)) {
			return null;
		}
		Date da = null;
		try {
			// timestamps with milliseconds are longer than 19 characters
			SimpleDateFormat sdf;
			if (time.length() <= 19) {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			}

			da = sdf.parse(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return da;
	}
	/**
	 * time must already be written in format. The text is parsed and printed again with the same
	 * pattern, so the result keeps that pattern.
	 */
	public static String getFormatTime1(String time, String format) {
		String formatTime = "";

		if (StringUtil.isEmptyString(time)) {
			return "";
		}

		try {
			SimpleDateFormat sdfT = new SimpleDateFormat(format);
			Date da = sdfT.parse(time);

			formatTime = sdfT.format(da);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * Parses to epoch milliseconds and returns 0 for empty or unparseable input. Only text
	 * containing "T" is read as ISO. Any other text is parsed with format, for example "2020-05-01
	 * 08:00:00" with the default pattern.
	 */
	public static long getFormatTimeMillis(String time, String format) {
		long millis = 0;
		if (StringUtil.isEmptyString(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		if (StringUtil.isEmptyString(time)) {
			return millis;
		}

		try {
			// timestamps with milliseconds are longer than 19 characters
			SimpleDateFormat sdf;
			if (time.contains("T")) {
				if (time.length() <= 19) {
					sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				} else {
					sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				}
			} else {
				sdf = new SimpleDateFormat(format);
			}
			Date da = sdf.parse(time);

			millis = da.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * Inverse of getFormatTimeMillis for the default pattern, using the device's time zone.
	 */
	public static String getLongTime(long time) {
		// 设置时间格式
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	public static long getNowTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Filled lazily by initNotificationManager and then reused by every caller.
	 */
	public static NotificationManager mNotificationManager;

	/**
	 * The service is fetched from the first context passed in. Later calls return the cached
	 * instance and ignore their argument.
	 */
	public static NotificationManager initNotificationManager(Context context) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * Returns "" when the package lookup fails, so callers never get null from that path.
	 */
	public static String getVersionName() {
		PackageManager packageManager = ThisAppApplication.getInstance()
				.getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(ThisAppApplication.getInstance()
					.getPackageName(), 0);
			if (packInfo != null) {
				version = packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void setJpushAliasAndTags(){
	}

	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission at run time.
	 */
	public static String getImei() {
		String imei = ((TelephonyManager) ThisAppApplication.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE)).getDeviceId();
		return imei;
	}

	/**
	 * The trailing separator lets callers append a file name directly, as mMainAd does.
	 */
	public static String getCache() {

		return ThisAppApplication.getInstance().getCacheDir().getAbsolutePath()
				+ File.separator;
	}

	/**
	 * Creates the cache directory if it is absent. java.io.File drops the trailing separator, so
	 * unlike getCache the result has none.
	 */
	public static String getDiskCacheDir() {
		File imgCacheDir = new File(getCache());

		if (!imgCacheDir.exists()) {
			imgCacheDir.mkdirs();
		}
		return imgCacheDir.toString();
	}

	/**
	 * Rewrites every <img src="..."> so that relative sources are prefixed with
	 * HttpUrls.PRIMARY_URL. It also adds an onClick that calls imgclick.onImageClick(src), so the
	 * hosting WebView has to expose a JavaScript object under the name imgclick. quoteReplacement
	 * keeps '$' or '\' inside a URL from being read as group references.
	 */
	public static String getStringToImg(String content) {
		if (StringUtil.isEmptyString(content)) {
			return "";
		}
		// Group 1 keeps everything up to the opening quote, and group 2 is the source, which
		// cannot contain whitespace.
		String regEx = "(<img[^>]+src=\")(\\S+)\"";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(content);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String src = matcher.group(2);
			if (StringUtil.isEmptyString(src)
					|| !((src.contains("http://") || src.contains("https://")))) {
				src = HttpUrls.PRIMARY_URL + src;
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(
					matcher.group(1) + src + "\""
							+ " onClick=\"javascript:imgclick.onImageClick('"
							+ src + "')\""));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Wraps a body fragment in a full page whose CSS forces images to full width with proportional
	 * height and sets a base font size and line height.
	 */
	public static String webViewImgAuto(String html) {
		html = "<html><head><style type='text/css'>"
				+ "img{width:100% !important;height:auto !important"
				+ "}\nbody,div,td,th{" + "font-size:0.95em;" + "line-height:1.3em;"
				+ "}</style></head><body>" + html + "</body></html>";
		return html;
	}
	/**
	 * Defines three page functions for the host to call: load_night darkens the background and
	 * dims span and strong text, load_day restores light colours, and textsize(size) sets span
	 * font size and line height in px.
	 */
	public static String webViewAddJavaScript() {
		String script = "<script type=\"text/javascript\">";
		script += " function load_night(){document.body.style.backgroundColor='#222222';"
				+ "document.body.style.opacity ='0.5';"
				+ "var spans=document.getElementsByTagName('span');"
				+ "for(var i=0;i<spans.length;i++){spans[i].style.color='#7F7E7E';}"
				+ "var strongs=document.getElementsByTagName('strong');"
				+ "for(var i=0;i<strongs.length;i++){strongs[i].firstChild.style.color='#7F7E7E';}}"
				+ "function load_day(){" + "document.body.style.backgroundColor='#ffffff';"
				+ "document.body.style.opacity ='1';"
				+ "var spans=document.getElementsByTagName('span');"
				+ "for(var i=0;i<spans.length;i++){spans[i].style.color='#3D3D3D';}"
				+ "var strongs=document.getElementsByTagName('strong');"
				+ "for(var i=0;i<strongs.length;i++){strongs[i].firstChild.style.color='#3D3D3D';}}";
		script += " function textsize(size){"
				+ "var ps=document.getElementsByTagName('span');"
				+ "for(var i=0;i<ps.length;i++){" + "ps[i].style.fontSize=size+'px';"
				+ "ps[i].style.lineHeight=size+'px'}}" + "</script>";
		return script;
	}

	/**
	 * Scales a size designed against a 940-pixel-high screen: 20 on a 1880-pixel screen gives 40.
	 */
	public static int getFontSize(int height) {
		int h = (int) ((float) height * AppConfig.getScreenHeight() / 940);
		return h;
	}

	/**
	 * Multiplies by the density factor, so 14 at density 3.0 gives 42.
	 */
	public static int textFontSize(int height) {
		int h = (int) ((float) height * AppConfig.getScreenDensityDpi());
		return h;
	}

	/**
	 * Opens the SMS composer prefilled with who as recipient and msg as body; the caller's context
	 * must be able to start activities.
	 */
	public static void sendMessageInfo(String who, String msg, Context c) {
		Uri uri = Uri.parse("smsto:" + who);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		c.startActivity(it);
	}

	/**
	 * Masks the middle of a number: "13812345678" becomes "138****5678". The output keeps
	 * characters 0 to 2 and everything from index 7, and text with no match of 3 digits, more
	 * digits, then 4 digits is returned unchanged.
	 */
	public static String replacePhone(String phone) {
		Pattern p = Pattern.compile("(\\d{3})\\d+(\\d{4})");
		Matcher m = p.matcher(phone);
		if (m.find()) {
			return phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length());
		} else {
			return phone;
		}
	}

	/**
	 * Only the single most recent task is requested. The check therefore compares the base
	 * activity of that task and does not look at the top activity.
	 */
	public static boolean isActivityRunning(Context mContext,
                                            String activityClassName) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				ComponentName component = tasks.get(i).baseActivity;
				if (activityClassName.equals(component.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static void callPhone(Context c, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		c.startActivity(intent);
	}

	/**
	 * color is a colour resource id. start and end are character offsets into str and must lie
	 * within it. With EXCLUSIVE_INCLUSIVE, text inserted at end also takes the colour.
	 */
	public static SpannableStringBuilder textViewColor(Context c, String str,
                                                       int color, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(c.getResources().getColor(color)),
				start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * size is a dimension resource id and color a colour resource id; both spans cover the same
	 * start to end range.
	 */
	public static Spannable textViewColorAndBold(Context c, String str, int color, int start,
                                                 int end, int size) {

		Spannable span = new SpannableString(str);
		span.setSpan(
				new AbsoluteSizeSpan(c.getResources().getDimensionPixelOffset(
						size), true), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(
				new ForegroundColorSpan(c.getResources().getColor(color)),
				start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}

	/**
	 * Applies the colour and a bold StyleSpan to the same range.
	 */
	public static SpannableStringBuilder textViewBold(Context c, String str,
                                                      int color, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		style.setSpan(new ForegroundColorSpan(c.getResources().getColor(color)),
				start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * True when the scheme text appears anywhere in url, not only at its start. A null url throws
	 * NullPointerException.
	 */
	public static boolean getHost(String url) {
		if (url.contains("http://") || url.contains("https://")) {
			return true;
		}
		return false;
	}

	/**
	 * Relative paths are prefixed with HttpUrls.PRIMARY_URL; absolute http or https URLs pass
	 * through unchanged.
	 */
	public static String fullUrl(String url) {
		if (AppConfig.getHost(url)) {
			return url;
		} else {
			return HttpUrls.PRIMARY_URL + url;
		}
	}

	/**
	 * Height an image must have to fill the screen width at its aspect ratio: 400x800 on a 1080
	 * screen gives 540.
	 */
	public static int imgScreenScale(int h, int w) {
		float screenWidth = AppConfig.getScreenWidth();
		float scale = screenWidth / w;
		float height = h * scale;
		return (int) height;
	}

	/**
	 * Collects the src value of every <img> tag in document order. The lazy .+? parts need at
	 * least one character before src and after the closing quote.
	 */
	public static List<String> getWebViewImgUrl(String content) {
		List<String> pic = new ArrayList<>();
		String regEx = "<img.+?src=['\"](.+?)['\"].+?\\/?>";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(content);
		while (matcher.find()) {
			pic.add(matcher.group(1));
		}

		return pic;
	}

	/**
	 * Trims trailing zeros after a decimal point: "12.500" gives "12.5", and "3.0" gives "3." and
	 * then "3". Text with no point, such as "100", or with a leading point, such as ".50", is
	 * returned as is.
	 */
	public static String formatStringZero(String str) {
		if (StringUtil.isEmptyString(str)) {
			return "";
		} else {
			if (str.indexOf(".") > 0) {
				str = str.replaceAll("0+?$", "");// 去掉多余的0
				str = str.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
			return str;
		}
	}

	/**
	 * Strips tags, line breaks and tabs, and the "&nbsp" text. Spaces between words are kept.
	 */
	public static String replaceStringHtml(String html) {
		if (StringUtil.isEmptyString(html)) {
			return html;
		}
		return html.replaceAll("<.+?>", "")
				.replaceAll("\n|\r|\t", "")
				.replaceAll("&nbsp", "");
	}

	/**
	 * Removes script and style blocks with their content first, so their inner code is not left
	 * behind once the generic tag pattern runs. The whitespace step then deletes every whitespace
	 * character, including spaces between words.
	 */
	public static String deleteStringHtml(String htmlStr) {
		if (StringUtil.isEmptyString(htmlStr)) {
			return htmlStr;
		}
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
		String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
		htmlStr = htmlStr.replaceAll(regEx_script, ""); // 过滤script标签
		htmlStr = htmlStr.replaceAll(regEx_style, ""); // 过滤style标签
		htmlStr = htmlStr.replaceAll(regEx_html, ""); // 过滤html标签

		htmlStr = htmlStr.replaceAll(regEx_space, "");// 替换空格回车换行空格
		htmlStr = htmlStr.replaceAll("&nbsp", ""); // 过滤html标签&nbsp/空字符
		return htmlStr; // 返回文本字符串
	}

	/**
	 * Drops every bracketed markup tag such as [b] or [/b] and keeps the text between them.
	 */
	public static String replaceStringUbb(String html) {
		if (StringUtil.isEmptyString(html)) {
			return html;
		}
		return html.replaceAll("\\[[^\\]]+\\]", "");
	}

	/**
	 * Removes whole [quote]...[/quote] blocks together with the quoted text. '.' does not match a
	 * line break.
	 */
	public static String replaceStringUbbAndContent(String html) {
		if (StringUtil.isEmptyString(html)) {
			return html;
		}
		return html.replaceAll("\\[quote\\].+?\\[/quote\\]", "");
	}

	/**
	 * Maps an advert or push type to a target screen. An unknown type falls back to getEnum(0). A
	 * non-empty param must be a number, because Integer.valueOf throws NumberFormatException
	 * otherwise. An empty param usually opens MainActivity with the tab index under "postion".
	 * NEW_TASK is added so the start also works from a non-activity context.
	 */
	public static void startTypeActivity(int type, String param, Context c, boolean ispush) {

		Intent in = new Intent();
		AppAdvertEnum ad = AppAdvertEnum.getEnum(type);
		if (ad == null) {
			ad = AppAdvertEnum.getEnum(0);
		}
		switch (ad) {
		case None:
			in.setClass(c, MainActivity.class);
			break;
		case Web:
			in.putExtra("id", param);
			in.setClass(c, JxNewsNlWebActivity.class);
			break;
		case News:
			in.putExtra("type", 1);
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, NewsDetailActivty.class);
			}
			break;
		case Activity:
			in.putExtra("type", 2);
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, ActivityTourismDetailActivity.class);
			}
			break;
		case BBS:
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, BBsDetailActivity.class);
			}
			break;
		case Politics:
			in.putExtra("type", 0);
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, WzDetailActivty.class);
			}
			break;
		case TopNews:
		case HotNews:
		case SharpNews:
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, NewsDetailActivty.class);
			}
			break;
		case LineNews:
			if (StringUtil.isEmptyString(param)) {
				in.putExtra("postion", ad.getIndex());
				in.setClass(c, MainActivity.class);
			} else {
				in.putExtra("id", Integer.valueOf(param));

				in.putExtra("type", 3);
				in.setClass(c, NewsDetailActivty.class);
			}
			break;
		case Video:
			in.putExtra("postion", ad.getIndex());
			in.setClass(c, MainActivity.class);
			break;
		// With an empty param no target is set here, so the check below decides whether anything
		// starts.
		case Vote:
			if (!StringUtil.isEmptyString(param)) {
				in.putExtra("id", Integer.valueOf(param));
				in.setClass(c, ActivityVoteActivity.class);
			}
			break;

		default:
			in.setClass(c, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			break;
		}
		// without a target only a push falls back to the main screen
		if (in.getComponent() == null) {
			if (!ispush) {
				return;
			} else {
				in.setClass(c, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		}
		in.putExtra("push", ispush);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(in);
	}

	/**
	 * The method get current moth
	 */

	public static int getCurrentMoth() {
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH);
		return month;
	}

	/**
	 * The method get current year
	 */

	public static int getCurrentYear() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		return year;
	}

	/**
	 * The token comes from v, so v must be attached to a window for the keyboard to close.
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * The method get filename from file path
	 */

	public static String getFileName(String fName) {
		if (StringUtil.isEmptyString(fName)) {
			return "";
		}
		File tempFile = new File(fName.trim());
		String fileName = tempFile.getName();
		return fileName;
	}

	/**
	 * The method opens the installer for an apk file
	 */

	public static void Instanll(File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ThisAppApplication.getInstance().getApplicationContext().startActivity(intent);
	}

	/**
	 * Returns {height, width}. height is a fraction of the screen height, and the division is done
	 * in int before multiplying: 1920 / 3 * 1 gives 640. width keeps the image's aspect ratio: a
	 * 320x480 image gives a scale of 2 and a width of 960.
	 */
	public static int[] imgScreenHeightScale(int imgh, int imgw, int screenWeight, int imgWeight) {
		float height = AppConfig.getScreenHeight() / screenWeight
				* imgWeight;
		float scale = height / imgh;
		float width = imgw * scale;

		int[] result = new int[2];
		result[0] = (int) height;
		result[1] = (int) width;

		return result;
	}

	// true when time lies before nowtime
	public static boolean expiredTime(String nowtime, String time,
			String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		boolean before = false;
		try {
			Date d = sdf.parse(time);
			Date now = sdf.parse(nowtime);
			before = d.before(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return before;
	}

	/**
	 * 将一个list均分成n个list,主要通过偏移量来实现的
	 * 
	 */
	public static <T> List<List<T>> splitList(List<T> list, int pageSize) {

		int listSize = list.size(); // list的大小
		int page = (listSize + (pageSize - 1)) / pageSize;// 页数
		List<List<T>> listArray = new ArrayList<>();// 创建list数组
		// 获取指定大小的集合

		for (int i = 0; i < page; i++) {
			List<T> subList = new ArrayList<>();// 每次新建list
			for (int j = 0; j < listSize; j++) {
				int pageIndex = ((j + 1) + (pageSize - 1)) / pageSize;

				if (pageIndex == (i + 1)) {// 按照pageIndex来添加对象到同一个list中
					subList.add(list.get(j));
				}
				if ((j + 1) == ((i + 1) * pageSize)) {
					break;
				}
			}
			listArray.add(subList);
		}
		return listArray;
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param filePath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String filePath) {
		boolean flag = false;
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// 遍历删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				flag = files[i].delete();
				if (!flag)
					break;
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前空目录
		return dirFile.delete();
	}

	/**
	 * 获取用户年龄
	 * 
	 * @param birthday
	 *            用户生日
	 * @return age 用户年龄
	 */

	public static int getAgeByBirthday(String birthday) {
		Date birthDate = getFormatDate(birthday);
		if (birthDate == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				birthDate = sdf.parse(birthday);
			} catch (ParseException e) {
				throw new IllegalArgumentException("The birthDay is not a date: " + birthday, e);
			}
		}
		Calendar cal = Calendar.getInstance();

		if (cal.getTime().before(birthDate)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR); // 当前年份
		int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
		cal.setTime(birthDate);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth; // 计算整岁数
		// The year difference is reduced by one when the birthday has not yet come this year:
		// birth on the 15th of the current month with today the 14th gives one year less.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}
	/**
	 * 设置字符串的删除线
	 * @param txt
	 */
	public static void setTextViewCenterLine(TextView txt){
		TextPaint tp = txt.getPaint();
		tp.setAntiAlias(true);
		tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
	}
	
	/**
	 * 开启浏览器
	 * @param url
	 * @param ac
	 */
	public static void startWebView(String url,BaseActivity<?> ac) {
		Intent intent=new Intent();     
		intent.setAction("android.intent.action.VIEW");   
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		ac.startMyActivity(intent);  
	}

	/**
	 * 获取底部虚拟导航栏的高度，通用的方法
	 * @param ac
	 * @return
	 */
	public static int getNavigationBarHeight(BaseActivity<?> ac) {
		Resources resources = ac.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
				"android");
		//获取NavigationBar的高度
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}
	
	/**
	 * 设置控件大小
	 * @param v
	 * @param h
	 * @param w
	 * @param viewWeight
	 */
	public static void setViewLayoutViewHeight(View v,int h,int w,int viewWeight) {
		float scale = (float)viewWeight / w;
		float height = h * scale;
		v.getLayoutParams().width = viewWeight;
		v.getLayoutParams().height = (int)height;
	}
	
	/**
	 * 替换标签中的某个属性
	 * @param tag
	 * @param attr
	 * @param replace
	 * @param html
	 * @return
	 */
	public static String replaceHtmlStyle(String tag, String attr, String replace,String html) {

		String regEx = "(\\<"+tag+".+?"+attr+"\\=\").+?(\".+?>)";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(html);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result,matcher.group(1) + replace + matcher.group(2));
		}
		matcher.appendTail(result);
		return result.toString();
	}
	

}
