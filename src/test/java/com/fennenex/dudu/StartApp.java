package com.fennenex.dudu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.dudu.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in its host, Robolectric, as the launcher and the system would. It
 * starts the stand-in server, launches WelcomeActivity (or what -Dstart names), keeps the stack of started screens,
 * and prints the visible text of each screen, its dialogs and the toasts. -Dtaps=a,b,... lists what a user does, in
 * order: tap a text (a view, a dialog button, a list item, or a web page link), type with name=text, or press
 * [back], [enter] in the field typed into, [wait N] seconds, or [start X]: the system starts X as -Dstart does.
 * -Duser=PHONE signs the device in as that user of the stand-in server;
 * -Dapps=p1,p2 installs other apps; -Dpush=JSON and -Dmipush=JSON send the app a push once its first screen shows;
 * -Dqr=TEXT is the code the camera films once a scan screen shows; the device's gallery and crop app answer the
 * screens that ask them. The last screen is saved as target/last-screen.png. Not a test: surefire runs it only when asked, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

	private static final int MAX_SCREENS = 60;
	private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

	/** A started screen and the intent that started it, with the screen below that asked for its result. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		boolean forResult;
		int state = RESUMED;

		Activity activity() {
			return controller.get();
		}
	}

	private final Deque<String> taps = new ArrayDeque<String>();
	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final java.util.Map<WebView, String> pages = new java.util.HashMap<WebView, String>();
	private ShadowActivity.PermissionsRequest answered;
	private Application app;
	private int toasts;
	private EditText typedInto;
	/** Matches still to pass over before the one tapped (text#N taps the N-th). */
	private int skip;
	/**
	 * The share app in front (an intent to its package) until the user comes back with [back], the screen that handed it
	 * the share and that screen's start of it.
	 */
	private Intent shareApp;
	private Activity sharer;
	private ShadowActivity.IntentForResult shareRequest;

	@Test
	public void start() throws Exception {
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				taps.add(tap.trim());
			}
		}
		app = Host.start();
		Device.pictures(app);
		for (String installed : System.getProperty("apps", "").split(",")) {
			if (!installed.trim().isEmpty()) {
				Device.install(app, installed.trim());
			}
		}
		String user = System.getProperty("user");
		if (user != null && !user.isEmpty()) {
			Host.signIn(user);
			System.out.println("-- 已登录 " + user);
		}
		Intent intent = launch(System.getProperty("start", ""));
		String push = System.getProperty("push", System.getProperty("mipush", ""));
		String qr = System.getProperty("qr", "");
		int screens = 0;
		while (true) {
			while (intent != null && screens++ < MAX_SCREENS) {
				intent = open(intent);
			}
			intent = closeFinished();
			if (stack.isEmpty()) {
				System.out.println("-- 应用已退出");
				return;
			}
			if (intent != null) {
				continue;
			}
			if (shareApp != null) {
				System.out.println("== " + shareApp.getPackage() + "（另一个应用，[back] 返回）");
			} else {
				print(stack.peek().activity());
			}
			if (!push.isEmpty()) {
				System.out.println("-- 推送 " + push);
				Device.inFront(stack.peek().activity());
				if (System.getProperty("push") != null) {
					Device.push(app, push);
				} else {
					Device.miPush(app, push);
				}
				push = "";
				intent = settle();
				continue;
			}
			if (!qr.isEmpty() && stack.peek().activity() instanceof android.view.SurfaceHolder.Callback) {
				System.out.println("-- 扫码 " + qr);
				Device.scan(stack.peek().activity(), qr);
				qr = "";
				intent = settle();
				continue;
			}
			if (taps.isEmpty() || screens >= MAX_SCREENS) {
				break;
			}
			intent = act(taps.poll());
		}
		save(stack.peek().activity());
	}

	/** The intent the system starts with: the launcher's, a declared activity by name, or a link. */
	private Intent launch(String start) {
		if (start.isEmpty()) {
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(app, WelcomeActivity.class.getName());
		}
		if (start.contains("://")) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(start)).addCategory(Intent.CATEGORY_BROWSABLE);
			android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
			if (info == null) {
				throw new IllegalArgumentException("no activity takes " + start);
			}
			return link.setClassName(app, info.activityInfo.name);
		}
		Intent named = new Intent(Intent.ACTION_MAIN).setClassName(app, start.startsWith(".") ? app.getPackageName() + start : start);
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("extra.")) {
				named.putExtra(name.substring(6), System.getProperty(name));
			}
		}
		return named;
	}

	/** Starts the screen on top of the stack, as the system does, and returns the next intent the app starts. */
	private Intent open(Intent intent) throws Exception {
		Screen below = stack.peek();
		if (intent.getComponent() == null) {
			// a share app of the device (Host.next) comes to the front with the share that the top screen handed it
			shareApp = intent;
			sharer = below.activity();
			shareRequest = Device.toShareApp(below.controller, intent);
			below.state = STOPPED;
			return null;
		}
		Screen screen = new Screen();
		screen.intent = intent;
		if (below != null) {
			ShadowActivity.IntentForResult request = shadowOf(below.activity()).getNextStartedActivityForResult();
			screen.forResult = request != null && request.requestCode >= 0 && request.intent.filterEquals(intent);
			if (below.state == RESUMED) {
				below.controller.pause();
				below.state = PAUSED;
			}
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screen.controller = Robolectric.buildActivity(type, intent).setup();
		if (below != null && below.state == PAUSED && !below.activity().isFinishing()) {
			below.controller.stop();
			below.state = STOPPED;
		}
		stack.push(screen);
		Intent next = settle();
		while (next == null && allow(screen.activity())) {
			next = settle();
		}
		if (next != null) {
			print(screen.activity());
		}
		return next;
	}

	/**
	 * Takes finished screens off the stack, handing each result to the screen below it that asked for it; when the
	 * top changed, the new top comes back to the front. Returns the next intent the app starts then.
	 */
	private Intent closeFinished() throws Exception {
		List<Screen> screens = new ArrayList<Screen>(stack);
		stack.clear();
		Screen finishedAbove = null;
		boolean back = false;
		for (Screen screen : screens) {
			if (screen.activity().isFinishing()) {
				if (screen.state < STOPPED) {
					(screen.state == RESUMED ? screen.controller.pause() : screen.controller).stop();
				}
				screen.controller.destroy();
				finishedAbove = screen;
				continue;
			}
			if (stack.isEmpty() && screen.state == STOPPED && shareApp == null) {
				screen.controller.restart();
				back = true;
			}
			if (finishedAbove != null && finishedAbove.forResult) {
				shadowOf(asker(screen.activity())).receiveResult(finishedAbove.intent,
						shadowOf(finishedAbove.activity()).getResultCode(), shadowOf(finishedAbove.activity()).getResultIntent());
			}
			if (back) {
				screen.controller.resume();
				screen.state = RESUMED;
				back = false;
			}
			finishedAbove = null;
			stack.addLast(screen);
		}
		return !stack.isEmpty() && stack.peek() != screens.get(0) ? settle() : null;
	}

	/** The screen that asks for results: a tab host's page (ActivityGroup hands results on to it), or the screen. */
	private static Activity asker(Activity screen) {
		Activity page = screen instanceof android.app.ActivityGroup
				? ((android.app.ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() : null;
		return page != null ? page : screen;
	}

	private Intent settle() throws Exception {
		Intent next = Host.settle(app, 10000);
		Activity top = stack.isEmpty() ? null : stack.peek().activity();
		ShadowActivity.IntentForResult request;
		while (next == null && top != null && (request = shadowOf(top).peekNextStartedActivityForResult()) != null
				&& request.intent.getComponent() == null) {
			// an app of the device's own (gallery, crop) answers the screen that asked it for a result
			shadowOf(top).getNextStartedActivityForResult();
			Intent result = request.requestCode < 0 ? null : Device.answer(app, request.intent);
			if (result == null) {
				continue;
			}
			System.out.println("-- 系统应用 " + request.intent.getAction() + " 返回 "
					+ (result.getData() != null ? result.getData() : result.getExtras()));
			shadowOf(asker(top)).receiveResult(request.intent, Activity.RESULT_OK, result);
			next = Host.settle(app, 10000);
		}
		for (List<Toast> shown = shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++) {
			Toast toast = shown.get(toasts);
			String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
			StringBuilder out = new StringBuilder(text == null ? "" : text);
			if (toast.getView() != null) {
				collect(toast.getView(), out);
			}
			System.out.println("-- 提示 " + out.toString().replaceAll("\\s+", " ").trim());
		}
		return next;
	}

	/** The system's permission dialog, answered "allow" as the user would. */
	private boolean allow(Activity activity) {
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

	/** One thing the user does: [back], name=text, or a tap on a text. */
	private Intent act(String what) throws Exception {
		Activity activity = stack.peek().activity();
		if (shareApp != null) {
			// the user is in the share app: [back] comes back to the app's top screen, with the answer for the sharer
			if (!what.equals("[back]")) {
				System.out.println("-- 找不到 " + what + "（" + shareApp.getPackage() + " 在前台）");
				return null;
			}
			System.out.println("-- 返回键 回到应用");
			Device.backFromShareApp(stack.peek().controller, activity == sharer ? shareApp : null, shareRequest);
			stack.peek().state = RESUMED;
			shareApp = null;
			return settle();
		}
		if (what.equals("[back]")) {
			System.out.println("-- 返回键");
			Dialog dialog = dialog();
			PopupWindow popup = popup();
			if (popup != null) {
				popup.dismiss();
			} else if (dialog != null) {
				dialog.onBackPressed();
			} else {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			return settle();
		}
		if (what.matches("\\[start .+\\]")) {
			System.out.println("-- 启动 " + what.substring(7, what.length() - 1));
			return launch(what.substring(7, what.length() - 1));
		}
		if (what.matches("\\[wait \\d+\\]")) {
			System.out.println("-- 等待 " + what.replaceAll("\\D", "") + " 秒");
			Intent next = Host.next(app, Long.parseLong(what.replaceAll("\\D", "")) * 1000);
			settle();
			return next;
		}
		if (what.equals("[enter]")) {
			if (typedInto == null) {
				System.out.println("-- 没有输入框");
				return null;
			}
			int action = typedInto.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
			System.out.println("-- 回车");
			typedInto.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
			return settle();
		}
		int eq = what.indexOf('=');
		if (eq > 0) {
			return type(what.substring(0, eq), what.substring(eq + 1));
		}
		return tap(what);
	}

	/** Types into the edit field named by its hint, the label just before it, or its id; or gives a rating bar (by id) its stars. */
	private Intent type(String name, String text) throws Exception {
		List<View> views = new ArrayList<View>();
		for (View root : roots()) {
			flatten(root, views);
		}
		String label = null;
		for (View view : views) {
			if (view instanceof android.widget.RatingBar && name.equals(idName(view))) {
				System.out.println("-- 评分 " + name + " = " + text);
				((android.widget.RatingBar) view).setRating(Float.parseFloat(text));
				return settle();
			}
			if (view instanceof EditText) {
				EditText field = (EditText) view;
				if (name.contentEquals(String.valueOf(field.getHint())) || name.equals(label) || name.equals(idName(field))) {
					System.out.println("-- 输入 " + name + " = " + text);
					field.requestFocus();
					field.setText(text);
					field.setSelection(field.getText().length());
					typedInto = field;
					return settle();
				}
			}
			if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
				label = ((TextView) view).getText().toString().trim();
			}
		}
		System.out.println("-- 找不到输入框 " + name);
		return null;
	}

	/** Taps the given text: a view that shows it (or has that id), a list item, or a link of the web page. */
	private Intent tap(String wanted) throws Exception {
		String shown = wanted;
		if (wanted.matches(".+#\\d+")) {
			skip = Integer.parseInt(wanted.substring(wanted.lastIndexOf('#') + 1)) - 1;
			wanted = wanted.substring(0, wanted.lastIndexOf('#'));
		}
		View view = null;
		for (View root : roots()) {
			view = view != null ? view : find(root, wanted);
		}
		for (View root : roots()) {
			view = view != null ? view : reveal(root, wanted);
		}
		skip = 0;
		if (view == null) {
			System.out.println("-- 找不到 " + shown);
			return null;
		}
		System.out.println("-- 点击 " + shown);
		if (view instanceof WebView) {
			Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(wanted) + "</a>")
					.matcher(fetch(page((WebView) view)));
			if (link.find()) {
				shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, link.group(1));
			}
		} else {
			while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
				view = (View) view.getParent();
			}
			if (!view.isEnabled()) {
				System.out.println("-- 不可点击 " + wanted);
				return null;
			}
			touchRow(view);
			if (!view.isClickable() && view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				view.performClick();
			}
		}
		return settle();
	}

	/** The finger lands on the list row that holds the view first, as a real tap's does (lists note the row touched). */
	private static void touchRow(View view) {
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				View list = (View) row.getParent();
				float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
				long now = android.os.SystemClock.uptimeMillis();
				list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
				list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
				return;
			}
		}
	}

	/** What the user sees on top: a pop-up window, else a dialog (which keeps taps from the screen), else the screen. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = popup();
		Dialog dialog = dialog();
		if (popup != null) {
			roots.add(popup.getContentView());
		}
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		} else {
			roots.add(stack.peek().activity().getWindow().getDecorView());
		}
		return roots;
	}

	/** The newest dialog showing over the top screen (a dialog of a screen below stays out of sight). */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context owner = owner(shown.get(i).getContext());
			if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == stack.peek().activity())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The newest pop-up window showing over the top screen (one left by a closed screen went with it). */
	private PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == stack.peek().activity() ? popup : null;
	}

	private static android.content.Context owner(android.content.Context context) {
		while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	private void print(Activity activity) throws Exception {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		Dialog dialog = dialog();
		if (dialog != null) {
			text.append("\n  [对话框]");
			collect(dialog.getWindow().getDecorView(), text);
		}
		PopupWindow popup = popup();
		if (popup != null) {
			text.append("\n  [弹出窗口]");
			collect(popup.getContentView(), text);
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
		} else if (view instanceof EditText) {
			text.append("\n  [输入框 ").append(((EditText) view).getHint() == null ? idName(view) : ((EditText) view).getHint())
					.append("] ").append(((EditText) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private void flatten(View view, List<View> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		into.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				flatten(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	private String idName(View view) {
		try {
			return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (android.content.res.Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * The page a web view shows (script calls aside); the first time, it reports the page finished, as a web view
	 * does, and answers the page's title script with the page's title.
	 */
	private String page(WebView view) throws Exception {
		String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || !url.startsWith("http")) {
			return pages.get(view);
		}
		if (!url.equals(pages.put(view, url)) && shadowOf(view).getWebViewClient() != null) {
			shadowOf(view).getWebViewClient().onPageFinished(view, url);
			String script = shadowOf(view).getLastLoadedUrl();
			Object bridge = shadowOf(view).getJavascriptInterface("ralsario");
			Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(String.valueOf(fetch(url)));
			if (script != null && script.contains("onGetTitle(") && bridge != null && title.find()) {
				java.lang.reflect.Method onGetTitle = bridge.getClass().getDeclaredMethod("onGetTitle", String.class);
				onGetTitle.setAccessible(true);
				onGetTitle.invoke(bridge, title.group(1));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		return url;
	}

	private View find(View view, String wanted) throws Exception {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof WebView) {
			String page = fetch(page((WebView) view));
			return page != null && page.contains(">" + wanted + "</a>") ? view : null;
		}
		if ((view instanceof TextView && wanted.contentEquals(((TextView) view).getText())
				|| wanted.equals(idName(view)) || wanted.contentEquals(String.valueOf(view.getContentDescription())))
				&& skip-- == 0) {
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

	/** Scrolls each list and grid through its items, and swipes each pager through its pages, until the text shows. */
	private View reveal(View view, String wanted) throws Exception {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) view).getAdapter() != null) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page, false);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				View found = find(pager, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		int count = view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
				? ((AdapterView<?>) view).getAdapter().getCount()
				: view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
						? ((RecyclerView) view).getAdapter().getItemCount() : 0;
		for (int position = 0; position < count; position++) {
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setSelection(position);
			} else {
				((RecyclerView) view).scrollToPosition(position);
			}
			view.requestLayout();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View found = find(view, wanted);
			if (found != null) {
				return found;
			}
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = reveal(((ViewGroup) view).getChildAt(i), wanted);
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
		// the device's screen, as its window lays the screen out
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// the screen draws again as pictures fade in (Fresco: 300 ms from their first draw)
		root.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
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
