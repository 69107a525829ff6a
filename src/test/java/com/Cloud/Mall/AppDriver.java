package com.Cloud.Mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Cloud.Mall.activity.loadingActivity;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestOperaExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;

import apistub.ApiServer;
import contactstub.PhoneContacts;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would under Robolectric: starts the activities it asks for, hands results
 * back, waits for its request threads, and reads the screen. The API stand-in is started anew for
 * each test, empty, and every HTTP(S) request is sent to it through the JVM's proxy settings
 * (HTTPS through its TLS entry, whose self-signed certificate the app's connections trust).
 */
public class AppDriver {

	public static ApiServer server;

	/** One started activity and who started it for a result. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent requestIntent;
		boolean forResult;
		/** 被上面的界面盖住，已暂停、停止 */
		boolean stopped;
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	private ShadowActivity.IntentForResult external;
	private int toastsSeen;
	private ShadowSmsManager.TextSmsParams smsSeen;

	/** The test whose stand-in runs: each test gets a stand-in of its own, as it gets the app's storage */
	private static Object serverTest;

	public static void startServer() {
		if (server == null || serverTest != RuntimeEnvironment.getApplication()) {
			if (server != null)
				server.stop();
			serverTest = RuntimeEnvironment.getApplication();
			server = ApiServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("http.nonProxyHosts", "");
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
			// This applies only to HttpsURLConnections created after this call.
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiServer.sslContext().getSocketFactory());
		}
	}

	/** Launches the app from its launcher activity and lets the splash run out. */
	public static AppDriver launch() {
		// 2000 ms lets the splash screen's timer fire.
		return open(loadingActivity.class).idle(2000);
	}

	/** Opens one screen of the app, on a phone with its storage card in. */
	public static AppDriver open(Class<? extends Activity> screen) {
		return open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen the intent names, with its extras. */
	public static AppDriver open(Intent intent) {
		startServer();
		// With all threads started every task passes through a queue, so none goes unseen
		for (ThreadPoolExecutor pool : pools())
			pool.prestartAllCoreThreads();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 手机通讯录由PhoneContacts代替
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
		AppDriver driver = new AppDriver();
		driver.open(intent, null, false);
		driver.settle();
		return driver;
	}

	/** Ends the process and starts the app again, as after a reboot: only stored data remains. */
	public AppDriver relaunch() {
		// This driver's stack is left as it was. Use the driver that is returned.
		for (Screen screen : stack)
			close(screen);
		// The static user is cleared, so only stored login data survives.
		TApplication.userBean = null;
		RuntimeEnvironment.getApplication().onCreate();
		return launch();
	}

	/** Starts a screen from the top one, as the app's own code opens it. */
	public AppDriver start(Class<? extends Activity> screen) {
		// The request is only recorded here. settle and follow build the new screen.
		top().startActivity(new Intent(top(), screen));
		settle();
		return this;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(idName, "id", "com.Cloud.Mall");
		// 系统对话框的按钮等：android:id/button1为确定
		if (id == 0)
			id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
		Dialog dialog = shownDialog();
		View view = null;
		// The dialog is searched first, so its buttons win over views with the same id on the
		// screen below.
		if (dialog != null)
			view = dialog.findViewById(id);
		if (view == null)
			view = top().findViewById(id);
		if (view == null)
			throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
		return view;
	}

	public AppDriver type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle();
		return this;
	}

	public AppDriver click(String idName) {
		view(idName).performClick();
		settle();
		return this;
	}

	/** 点列表的第N行（从0起），给出ID时点该行里的这个控件 */
	public AppDriver item(String listId, int n, String idName) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		// n is the adapter position, counting header views such as XListView's refresh header at
		// 0. The row must be on screen.
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		if (row == null)
			throw new IllegalArgumentException("no row " + n + " in " + listId);
		if (idName == null)
			list.performItemClick(row, n, list.getItemIdAtPosition(n));
		else
			row.findViewById(row.getResources().getIdentifier(idName, "id", "com.Cloud.Mall")).performClick();
		settle();
		return this;
	}

	/** Drags the list down from its top by 400 px and lets go, as to refresh it. */
	public AppDriver pull(String listId) {
		View list = view(listId);
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Ten moves of 40 px take an XListView header to (int) steps of 40 / 1.8, ending at 222
		// px. The release then refreshes if the header content is shorter than that.
		for (int y = 50; y <= 410; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 410, 0));
		settle();
		return this;
	}

	/** 最近发出的短信 */
	public ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	public AppDriver back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		return this;
	}

	/**
	 * Plays the other app that the top screen asked for: the gallery picks FILE, the camera writes
	 * FILE where it was asked to, and the crop returns the picture it was given.
	 */
	public AppDriver answer(String path) {
		// An outside request must have been recorded by follow first. Otherwise external is null
		// and this throws.
		Intent request = external.intent;
		Intent data = new Intent();
		try {
			// The crop answers with a bitmap decoded from the file it was given, in the "data"
			// extra.
			if ("com.android.camera.action.CROP".equals(request.getAction())) {
				data.putExtra("data", BitmapFactory.decodeFile(request.getData().getPath()));
			} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
				Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				Files.copy(Paths.get(path), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
				// The camera answers with no data. The picture is at EXTRA_OUTPUT.
				data = null;
			} else {
				data.setData(Uri.fromFile(new File(path)));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		external = null;
		// The result goes to the top screen, taken to be the one that asked.
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
		settle();
		return this;
	}

	/** Lets the given time pass on the main looper, as for timers. */
	public AppDriver idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
		return this;
	}

	/** The dialog on top: the last shown that still shows, or null. */
	private static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** The message of the dialog on screen, or null. */
	public String dialogText() {
		Dialog dialog = shownDialog();
		if (dialog == null)
			return null;
		if (dialog instanceof android.app.AlertDialog)
			return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
		return texts(dialog.getWindow().getDecorView());
	}

	public void dismissDialog() {
		Dialog dialog = shownDialog();
		if (dialog != null)
			dialog.dismiss();
		settle();
	}

	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of the top screen, one view a line. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		out.append(texts(top().getWindow().getDecorView()));
		String dialog = dialogText();
		if (dialog != null)
			out.append("-- dialog: ").append(dialog).append('\n');
		// Each toast is reported once, by comparing counts.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("-- toast: ").append(lastToast()).append('\n');
		}
		// The SMS is compared by identity with the last one reported, so each shows once.
		if (lastSms() != null && lastSms() != smsSeen) {
			smsSeen = lastSms();
			out.append("-- sms to ").append(smsSeen.getDestinationAddress()).append(": ").append(smsSeen.getText()).append('\n');
		}
		return out.toString();
	}

	private String texts(View view) {
		StringBuilder out = new StringBuilder();
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof WebView)
			out.append("page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!name.isEmpty() || !shown.isEmpty())
				out.append(name).append(": ").append(shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/**
	 * Runs the main looper and waits for the request threads until nothing is left to do: quiet
	 * at two looks 10 ms apart.
	 */
	public void settle() {
		// After 30 s this returns without error, even if never quiet.
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 2) {
			shadowOf(Looper.getMainLooper()).idle();
			// Starting or closing screens can post more work, so any change resets the count.
			if (busy() || follow())
				quiet = 0;
			else
				quiet++;
			sleep();
		}
	}

	/** Starts what the top screen asked for and closes the screens that finished. */
	private boolean follow() {
		if (stack.isEmpty())
			return false;
		boolean changed = false;
		ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		while (next != null) {
			String name = next.intent.getComponent() == null ? null : next.intent.getComponent().getClassName();
			// Only the app's own screens are built. Any other request is kept in external for
			// answer.
			if (name != null && name.startsWith("com.Cloud.Mall.")) {
				if (!bringBack(next.intent))
					open(next.intent, next.intent, next.requestCode >= 0);
				changed = true;
			} else {
				external = next;
			}
			next = shadowOf(top()).getNextStartedActivityForResult();
		}
		// Going from the top down keeps indexes valid while removing. A result goes to the screen
		// just below.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (!screen.controller.get().isFinishing())
				continue;
			stack.remove(i);
			close(screen);
			if (screen.forResult && i > 0) {
				ShadowActivity finished = shadowOf(screen.controller.get());
				shadowOf(stack.get(i - 1).controller.get()).receiveResult(screen.requestIntent,
						finished.getResultCode(), finished.getResultIntent());
			}
			changed = true;
		}
		// The screen that comes back on top is started and resumed again
		Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The screen left on top is restarted and resumed only if this driver stopped it.
		if (top != null && top.stopped) {
			top.stopped = false;
			top.controller.restart().resume();
			changed = true;
		}
		return changed;
	}

	/** 应用的界面都已关闭 */
	public boolean closed() {
		return stack.isEmpty();
	}

	/**
	 * A singleTask screen already open comes back on top with the new intent (onNewIntent), and
	 * the screens above it close, as Android does.
	 */
	private boolean bringBack(Intent intent) {
		try {
			// The launch mode is read from the manifest. Anything but singleTask opens a new
			// screen.
			if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
					!= ActivityInfo.LAUNCH_SINGLE_TASK)
				return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).controller.get().getClass().getName().equals(intent.getComponent().getClassName()))
				continue;
			while (stack.size() > i + 1)
				close(stack.remove(stack.size() - 1));
			stack.get(i).controller.newIntent(intent);
			return true;
		}
		return false;
	}

	/** Destroys a screen, pausing and stopping it first unless it is stopped already. */
	private static void close(Screen screen) {
		// Stopped screens are already paused and stopped, so those calls are not repeated.
		if (!screen.stopped)
			screen.controller.pause().stop();
		screen.controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Intent requestIntent, boolean forResult) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Screen screen = new Screen();
			screen.requestIntent = requestIntent;
			screen.forResult = forResult;
			screen.controller = Robolectric.buildActivity(cls, intent);
			// The screen below goes to the background
			if (!stack.isEmpty() && !stack.get(stack.size() - 1).stopped) {
				stack.get(stack.size() - 1).controller.pause().stop();
				stack.get(stack.size() - 1).stopped = true;
			}
			stack.add(screen);
			// setup runs create, start and resume. Pages requested during those calls are finished
			// next.
			screen.controller.setup();
			finishPages(screen.controller.get().getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Robolectric loads no web page: tells each WebView's client that its page has loaded. */
	private static void finishPages(View view) {
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			if (web.getLastLoadedUrl() != null && web.getWebViewClient() != null)
				web.getWebViewClient().onPageFinished((WebView) view, web.getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				finishPages(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The app's request thread pools. */
	private static ThreadPoolExecutor[] pools() {
		try {
			ThreadPoolExecutor[] pools = new ThreadPoolExecutor[2];
			Class<?>[] executors = { RequestExecutor.class, RequestOperaExecutor.class };
			for (int i = 0; i < pools.length; i++) {
				// This reads the private static executorService by reflection. Renaming that field
				// breaks every settle.
				Field field = executors[i].getDeclaredField("executorService");
				field.setAccessible(true);
				pools[i] = (ThreadPoolExecutor) field.get(null);
			}
			return pools;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean busy() {
		for (ThreadPoolExecutor pool : pools())
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
				return true;
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
