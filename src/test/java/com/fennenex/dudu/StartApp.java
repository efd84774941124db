package com.fennenex.dudu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennenex.dudu.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in its host, Robolectric, as the launcher would. It starts the
 * stand-in server, launches WelcomeActivity, follows each activity that the app starts and prints the visible
 * text of each screen. What a user would tap is given as -Dtaps=text1,text2 (the first visible view, or web
 * page link, showing that text). The last screen is saved as target/last-screen.png.
 * Not a test: surefire runs it only when asked, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final Deque<String> taps = new ArrayDeque<String>();
	private final java.util.Map<WebView, String> pages = new java.util.HashMap<WebView, String>();
	private ShadowActivity.PermissionsRequest answered;

	@Test
	public void start() throws Exception {
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				taps.add(tap.trim());
			}
		}
		Application app = Host.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, WelcomeActivity.class.getName());
		Activity current = null;
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, intent).setup().get();
			intent = settle(app);
			while (intent == null && allow(current, app)) {
				intent = settle(app);
			}
			print(current);
			while (intent == null && !taps.isEmpty() && (intent = tap(current, app)) == null) {
				print(current);
			}
		}
		save(current);
	}

	private Intent settle(Application app) throws Exception {
		return Host.next(app, 10000);
	}

	/** The system's permission dialog, answered "allow" as the user would. */
	private boolean allow(Activity activity, Application app) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null || request == answered) {
			return false;
		}
		answered = request;
		System.out.println("-- 允许权限 " + Arrays.toString(request.requestedPermissions));
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return true;
	}

	private void print(Activity activity) throws Exception {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("\n  [对话框]");
			collect(dialog.getWindow().getDecorView(), text);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + text);
	}

	private void collect(View view, StringBuilder text) throws Exception {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			String url = page((WebView) view);
			text.append("\n  [网页 ").append(url).append("]");
			String page = fetch(url);
			if (page != null) {
				text.append("\n  ").append(page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The page a web view shows (script calls aside); the first time, it reports the page finished, as a web view does. */
	private String page(WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || !url.startsWith("http")) {
			return pages.get(view);
		}
		if (!url.equals(pages.put(view, url)) && shadowOf(view).getWebViewClient() != null) {
			shadowOf(view).getWebViewClient().onPageFinished(view, url);
		}
		return url;
	}

	/** Taps the next given text: a view that shows it, or a link of the web page. */
	private Intent tap(Activity activity, Application app) throws Exception {
		String wanted = taps.poll();
		View view = find(activity.getWindow().getDecorView(), wanted);
		if (view == null) {
			System.out.println("-- 找不到 " + wanted);
			return null;
		}
		System.out.println("-- 点击 " + wanted);
		if (view instanceof WebView) {
			Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(wanted) + "</a>")
					.matcher(fetch(page((WebView) view)));
			if (link.find()) {
				shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, link.group(1));
			}
		} else {
			while (!view.isClickable() && view.getParent() instanceof View
					&& !(view.getParent() instanceof android.widget.AdapterView)) {
				view = (View) view.getParent();
			}
			if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				view.performClick();
			}
		}
		return settle(app);
	}

	private View find(View view, String wanted) throws Exception {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof WebView) {
			String page = fetch(page((WebView) view));
			return page != null && page.contains(">" + wanted + "</a>") ? view : null;
		}
		if (view instanceof TextView && wanted.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the host's web view would load: the page, from the stand-in server. */
	private String fetch(String url) throws Exception {
		if (url == null || !url.startsWith("http")) {
			return null;
		}
		InputStream in = new URL(url).openStream();
		try {
			java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			in.close();
		}
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/last-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("== 截图 " + file.getAbsolutePath() + " " + Arrays.toString(new int[] {bitmap.getWidth(), bitmap.getHeight()}));
	}
}
