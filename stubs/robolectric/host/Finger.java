// Stand-in for the phone's screen and the user's finger under Robolectric (the start's driver, also the tests' harness):
// it plays the system's part of starting the Activities and Services the program asks for, and prints what the screen
// shows (with any floating window a Service shows over it).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Finger {
	/** One screen of the task stack. */
	public static class Screen {
		public final ActivityController<? extends Activity> controller;
		public final Activity caller;
		public final int requestCode;
		boolean started = true;
		Screen(ActivityController<? extends Activity> c, Activity caller, int requestCode) {
			this.controller = c; this.caller = caller; this.requestCode = requestCode;
		}
	}

	public final List<Screen> stack = new ArrayList<>();
	/** Every Intent the program started, in order (in-app and external). */
	public final List<Intent> started = new ArrayList<>();
	public PrintStream out = null;
	private final Application app = RuntimeEnvironment.getApplication();
	/** The running Services, by class name. */
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private String lastToast;
	private Dialog lastDialog;

	public Finger() {
		// the phone's free memory (Robolectric reports none)
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 2048L * 1024 * 1024;
		mi.totalMem = 4096L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		// and free space on its external storage (Robolectric reports none)
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
		// the phone's media player opens any sound or video (Robolectric knows none unless told)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		// the phone's media store (files are indexed by the system; Robolectric has no such provider)
		Robolectric.setupContentProvider(MediaStoreIndex.class, "media");
		// the phone's date setting: time from the network (Robolectric holds no such setting)
		android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.AUTO_TIME, 1);
	}

	/** The system's media index as the app sees it: it holds no rows of its own, so removing one removes none. */
	public static class MediaStoreIndex extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new android.database.MatrixCursor(p == null ? new String[]{"_id"} : p); }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	public Finger grantAll() {
		try {
			String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(perms);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** Screen frames follow the clock as on a phone: one runs only when time passes (waitFor), so an endless animation can't spin settle(). */
	public Finger framesByClock() {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		return this;
	}

	/** The phone's network: on Wi-Fi (connected), with the mobile network idle. */
	public Finger wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		return this;
	}

	/** The program's launch: the package's launch intent with the given data and extras. */
	public Finger launch(Uri data, Bundle extras) {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (data != null) i.setData(data);
		if (extras != null) i.putExtras(extras);
		return start(i);
	}

	public Finger start(Intent intent) {
		open(intent, null, -1);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	private Class<? extends Activity> resolve(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) return null;
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		if (!app.getPackageName().equals(cn.getPackageName())) return null;
		try {
			return Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void open(Intent intent, Activity caller, int requestCode) {
		started.add(intent);
		Class<? extends Activity> cls = resolve(intent);
		if (cls == null) {
			print("started (outside the app): " + describe(intent));
			return;
		}
		print("started: " + describe(intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
		int flags = intent.getFlags();
		if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == cls) {
					if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
						Screen s = stack.remove(i);
						if (top() != null) stack.get(stack.size() - 1).controller.pause().stop();
						stack.add(s);
						i = stack.size() - 1;
					} else {
						while (stack.size() - 1 > i) close(stack.get(stack.size() - 1), false);
						stack.get(i).controller.pause();
					}
					stack.get(i == stack.size() ? stack.size() - 1 : i).controller.newIntent(intent).resume();
					return;
				}
			}
		}
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) close(stack.get(stack.size() - 1), false);
		}
		if (top() != null) stack.get(stack.size() - 1).controller.pause().stop();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		if (caller != null) shadowOf(c.get()).setCallingActivity(caller.getComponentName());
		Screen s = new Screen(c, caller, requestCode);
		stack.add(s);
		c.create();
		// an Activity that finishes in its onCreate is destroyed at once: the phone neither starts nor resumes it, nor draws its views
		s.started = !c.get().isFinishing();
		if (s.started) c.start().postCreate(null).resume().visible().topActivityResumed(true);
		else clearAnimations(c.get().getWindow().getDecorView());
	}

	/** A view that is never drawn never runs its animation. */
	private void clearAnimations(View v) {
		v.clearAnimation();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) clearAnimations(((ViewGroup) v).getChildAt(i));
	}

	/** Creates the Service of intent (unless it runs) and hands it the start. */
	private void startService(Intent intent) {
		print("service started: " + describe(intent));
		try {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> s = services.get(name);
			if (s == null) {
				s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, s);
			}
			s.get().onStartCommand(intent, 0, 1);
		} catch (Exception e) {
			print("(service " + describe(intent) + " threw " + e + ")");
		}
	}

	/** The floating windows Services show over the screen. */
	private List<View> overlays() {
		List<View> out = new ArrayList<>();
		Object wm = app.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
		}
		return out;
	}

	private void close(Screen s, boolean resumeBelow) {
		stack.remove(s);
		Activity a = s.controller.get();
		try {
			if (s.started) s.controller.pause().stop();
			s.controller.destroy();
		} catch (RuntimeException e) {
			print("(closing " + a.getClass().getSimpleName() + " threw " + e + ")");
		}
		if (s.caller != null && s.requestCode >= 0 && stack.contains(screenOf(s.caller))) {
			ShadowActivity sa = shadowOf(a);
			Intent requestIntent = a.getIntent();
			shadowOf(s.caller).receiveResult(requestIntent, sa.getResultCode(), sa.getResultIntent());
			print("result " + sa.getResultCode() + " to " + s.caller.getClass().getSimpleName() + describeExtras(sa.getResultIntent()));
		}
		if (resumeBelow && top() != null && !top().isFinishing()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			below.restart().resume();
		}
	}

	private Screen screenOf(Activity a) {
		for (Screen s : stack) if (s.controller.get() == a) return s;
		return null;
	}

	/** Runs the main looper and the system's part until nothing changes. */
	public Finger settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Map<Intent, Integer> forResult = new IdentityHashMap<>();
			Activity caller = top();
			if (caller != null) {
				ShadowActivity.IntentForResult r;
				while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) forResult.put(r.intent, r.requestCode);
			}
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				Integer rc = forResult.get(next);
				open(next, rc == null ? null : caller, rc == null ? -1 : rc);
				changed = true;
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				startService(next);
				changed = true;
			}
			for (String name : new ArrayList<>(services.keySet())) { // a Service that stopped itself is destroyed
				if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (i < stack.size() && stack.get(i).controller.get().isFinishing()) {
					close(stack.get(i), i == stack.size() - 1);
					changed = true;
				}
			}
			if (!changed) break;
		}
		return this;
	}

	/** Lets background work and timers run for the given seconds, looking at the screen as it goes. */
	public Finger waitFor(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
		return this;
	}

	/** Lets background work and timers run until the condition holds (at most the given seconds); returns whether it held. */
	public boolean waitUntil(java.util.function.BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		settle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			waitFor(0.1);
		}
		return true;
	}

	/** Waits as a user does: until the screen or dialog differs from the given ones and has held for half a second with no progress dialog, at most the given seconds. */
	public Finger waitForChange(Activity fromScreen, Dialog fromDialog, double seconds) {
		Object[] seen = {fromScreen, fromDialog};
		long[] since = {0};
		waitUntil(() -> {
			Dialog d = dialog();
			if (top() != seen[0] || d != seen[1]) {
				seen[0] = top();
				seen[1] = d;
				since[0] = System.currentTimeMillis();
			}
			return since[0] > 0 && !(d instanceof android.app.ProgressDialog) && System.currentTimeMillis() - since[0] >= 500;
		}, seconds);
		return this;
	}

	/** Waits until the foreground screen is of the given class. */
	public boolean waitFor(Class<? extends Activity> screen, double seconds) {
		return waitUntil(() -> top() != null && top().getClass() == screen, seconds);
	}

	public Dialog dialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) lastDialog = d;
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) return d;
		return lastDialog != null && lastDialog.isShowing() ? lastDialog : null;
	}

	/** The view of that id name (the app's or the system's), in the dialog on top first, then on the screen. */
	public View find(String idName) {
		int[] ids = {app.getResources().getIdentifier(idName, "id", app.getPackageName()), app.getResources().getIdentifier(idName, "id", "android")};
		if (ids[0] == 0 && ids[1] == 0) throw new IllegalArgumentException("no id " + idName);
		Dialog d = dialog();
		View v = null;
		for (View root : new View[]{d != null && d.getWindow() != null ? d.getWindow().getDecorView() : null, top() != null ? top().getWindow().getDecorView() : null}) {
			for (int id : ids) if (v == null && root != null && id != 0) v = root.findViewById(id);
		}
		for (View w : overlays()) for (int id : ids) if (v == null && id != 0) v = w.findViewById(id);
		if (v == null) throw new IllegalArgumentException("no view " + idName + " on the screen");
		if (!v.isShown()) { // a page pushed in a flipper may reuse the ids of the one below it: the shown one
			View shown = findShown(v.getRootView(), v.getId());
			if (shown != null) v = shown;
		}
		return v;
	}

	private View findShown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findShown(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	public Finger click(String idName) {
		View v = find(idName);
		boolean was = v instanceof Checkable && ((Checkable) v).isChecked();
		// a CheckBox toggles itself in performClick; other Checkables only when nothing handled the click
		if (!v.performClick() && v instanceof Checkable && ((Checkable) v).isChecked() == was) ((Checkable) v).toggle();
		return settle();
	}

	public Finger type(String idName, String text) {
		((TextView) find(idName)).setText(text);
		return settle();
	}

	/** Presses the keyboard's action key on a field: the named IME action (search, done, go, next, send), else the field's own. */
	public Finger enter(String idName, String action) {
		TextView v = (TextView) find(idName);
		int code = java.util.Arrays.asList("unspecified", "none", "go", "search", "send", "next", "done").indexOf(action);
		if (code < 0) code = v.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
		// a field that names no action of its own gets the keyboard's done key
		v.onEditorAction(code == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : code);
		return settle();
	}

	/** Picks row n of a list view (an AdapterView, or a plain ViewGroup whose children are the rows). */
	public Finger row(String idName, int n) {
		return row(find(idName), n);
	}

	private Finger row(View v, int n) {
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			Adapter a = av.getAdapter();
			View rowView = a.getView(n, null, av);
			// a row that handles its own taps gets the tap; otherwise the list's item click
			if (rowView.hasOnClickListeners()) rowView.performClick();
			else av.performItemClick(rowView, n, a.getItemId(n));
		} else {
			((ViewGroup) v).getChildAt(n).performClick();
		}
		return settle();
	}

	/** Presses a dialog button (positive, negative, neutral, or the button's text), or taps the item of the dialog's list with that text. */
	public Finger press(String which) {
		Dialog d = dialog();
		if (d == null) throw new IllegalStateException("no dialog on the screen");
		View b = null;
		int whichButton = "positive".equals(which) ? Dialog.BUTTON_POSITIVE : "negative".equals(which) ? Dialog.BUTTON_NEGATIVE
				: "neutral".equals(which) ? Dialog.BUTTON_NEUTRAL : 0;
		if (whichButton != 0 && d instanceof AlertDialog) b = ((AlertDialog) d).getButton(whichButton);
		if (whichButton != 0 && d instanceof androidx.appcompat.app.AlertDialog) b = ((androidx.appcompat.app.AlertDialog) d).getButton(whichButton);
		AdapterView<?> list = b == null ? findList(d.getWindow().getDecorView()) : null;
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (which.equals(String.valueOf(list.getAdapter().getItem(i)))) return row(list, i);
		}
		if (b == null) b = findText(d.getWindow().getDecorView(), which);
		if (b == null) throw new IllegalArgumentException("no button " + which);
		b.performClick();
		return settle();
	}

	private View findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private AdapterView<?> findList(View v) {
		if (v instanceof AdapterView && v.isShown()) return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> f = findList(((ViewGroup) v).getChildAt(i));
			if (f != null) return f;
		}
		return null;
	}

	public Finger back() {
		Dialog d = dialog();
		if (d != null) d.onBackPressed();
		else if (top() != null) top().onBackPressed();
		return settle();
	}

	public WebView webView() {
		return top() == null ? null : findWebView(top().getWindow().getDecorView());
	}

	private WebView findWebView(View v) {
		if (v instanceof WebView && v.isShown()) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	/** Taps a link in the page: the URL goes to the page's WebViewClient as a tap would hand it. */
	public Finger link(String url) {
		return navigate(url, false);
	}

	/** A navigation that reaches the page's WebViewClient as a redirect (the server or a script sends the page on). */
	public Finger redirect(String url) {
		return navigate(url, true);
	}

	private Finger navigate(String url, boolean redirect) {
		WebView w = webView();
		if (w == null) throw new IllegalStateException("no web page on the screen");
		Uri uri = Uri.parse(url);
		WebResourceRequest req = new WebResourceRequest() {
			public Uri getUrl() { return uri; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return redirect; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
		android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(w, req)) w.loadUrl(url);
		return settle();
	}

	/** Answers the screen's last permission request. */
	public Finger answerPermissions(boolean grant) {
		Activity a = top();
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		if (r == null) throw new IllegalStateException("no permission request");
		int[] results = new int[r.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
		else shadowOf(app).denyPermissions(r.requestedPermissions);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
		return settle();
	}

	// ---- what the screen shows ----

	public String describe(Intent i) {
		StringBuilder b = new StringBuilder();
		if (i.getComponent() != null) b.append(i.getComponent().getClassName());
		if (i.getAction() != null) b.append(" action=").append(i.getAction());
		if (i.getData() != null) b.append(" data=").append(i.getData());
		if (i.getPackage() != null) b.append(" package=").append(i.getPackage());
		return b.append(describeExtras(i)).toString();
	}

	private String describeExtras(Intent i) {
		if (i == null || i.getExtras() == null) return "";
		StringBuilder b = new StringBuilder(" extras{");
		Bundle e = i.getExtras();
		for (String k : new java.util.TreeSet<>(e.keySet())) b.append(k).append('=').append(e.get(k)).append(", ");
		return b.append('}').toString();
	}

	/** The visible texts of the screen, id name first. */
	public String screenText() {
		StringBuilder b = new StringBuilder();
		Activity a = top();
		b.append("screen: ").append(a == null ? "(none)" : a.getClass().getName()).append('\n');
		if (a != null) texts(a.getWindow().getDecorView(), b, "  ");
		WebView w = webView();
		if (w != null) b.append("  web page: ").append(shadowOf(w).getLastLoadedUrl()).append(postedText(w)).append('\n');
		for (View o : overlays()) {
			b.append("floating window:\n");
			texts(o, b, "  ");
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			b.append("dialog:\n");
			texts(d.getWindow().getDecorView(), b, "  ");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) b.append("toast: ").append(toast).append('\n');
		lastToast = toast;
		return b.toString();
	}

	private void texts(View v, StringBuilder b, String indent) {
		if (!v.isShown()) return;
		String name = "";
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException ignored) {
			}
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0 || !name.isEmpty()) {
				b.append(indent).append(name.isEmpty() ? "" : name + ": ").append('"').append(t).append('"');
				if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
				b.append('\n');
			}
		} else if (!name.isEmpty() && v.isClickable()) {
			b.append(indent).append('[').append(name).append("]\n");
		}
		if (v instanceof ViewGroup && !(v instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b, indent);
		}
	}

	void print(String s) {
		if (out != null) out.println(s);
	}

	/** The phone's WebView posting a form (Robolectric's drops postUrl): the page shows the posted URL and keeps the body.
	 *  A test class takes it with @Config(shadows = Finger.PostingWebView.class); read it with posted(webView). */
	@org.robolectric.annotation.Implements(WebView.class)
	public static class PostingWebView extends org.robolectric.shadows.ShadowWebView {
		public String posted;
		String postedUrl;

		@org.robolectric.annotation.Implementation
		protected void postUrl(String url, byte[] postData) {
			posted = new String(postData);
			postedUrl = url;
			loadUrl(url);
		}
	}

	/** " POST <body>" when the page shown was posted (with PostingWebView). */
	private static String postedText(WebView w) {
		Object s = org.robolectric.shadow.api.Shadow.extract(w);
		return s instanceof PostingWebView && ((PostingWebView) s).postedUrl != null && ((PostingWebView) s).postedUrl.equals(shadowOf(w).getLastLoadedUrl())
				? " POST " + ((PostingWebView) s).posted : "";
	}

	/** The last form body the web page posted (needs PostingWebView). */
	public static String posted(WebView w) {
		return ((PostingWebView) org.robolectric.shadow.api.Shadow.extract(w)).posted;
	}
}
