package renlania.dev.zzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/, reached through the JVM's
 * proxy setting. Each AsyncTask runs on a thread of its own, as on a device; settle() waits for
 * them and for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	protected Application app;
	private Process server;
	private final AtomicInteger running = new AtomicInteger();

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ZzzActivity.DB_PATH = DListActivity.DB_PATH = app.getDatabasePath(ZzzActivity.DB_NAME).getParent() + "/";
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			new Thread(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			}).start();
		});
		startServer("0");
	}

	@After
	public void stopServer() {
		if (server != null)
			server.destroy();
		server = null;
	}

	/** (Re)starts the stand-in server with the given ads flag. */
	protected void startServer(String flag) throws Exception {
		stopServer();
		server = new ProcessBuilder("python3", "stubs/server.py", "--flag", flag).start();
		proxyPort(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
	}

	/** Points the proxy at a port where nothing answers. */
	protected void serverDown() throws Exception {
		stopServer();
		try (ServerSocket socket = new ServerSocket(0)) {
			proxyPort(Integer.toString(socket.getLocalPort()));
		}
	}

	private static void proxyPort(String port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	/** Runs the main looper until no background task is left. */
	protected void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			assertTrue("background tasks still running", System.currentTimeMillis() < end);
		} while (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	protected SharedPreferences zzz() {
		return app.getSharedPreferences("zzz", 0);
	}

	protected ZzzActivity launch() throws InterruptedException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(ZzzActivity.class, intent);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** A new home-screen widget's view. */
	protected View widget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		return widgets.getViewFor(widgets.createWidget(WidgetActivity.class, R.layout.widget_layout));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static ViewPager pager(TermsActivity terms) {
		return (ViewPager) ((ViewGroup) terms.findViewById(R.id.wordsView)).getChildAt(0);
	}

	/** The interpretation on page i, found by its id as TermsActivity finds it. */
	protected static String page(TermsActivity terms, int i) {
		View scroll = ((ViewGroup) pager(terms).findViewById(i)).getChildAt(0);
		return ((TextView) ((ViewGroup) scroll).getChildAt(0)).getText().toString();
	}

	/** The names shown in a list's rows. */
	protected static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(row(list, i).getContentDescription().toString());
		return names;
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a list's row. */
	protected static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
