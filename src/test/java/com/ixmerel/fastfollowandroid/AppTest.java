/*
 * Robolectric base class for the app's tests. Each test gets the FFApplication, and after each
 * test the Parse static state is cleared by reflection so that the next test's Parse
 * initialization starts afresh. The helpers drive the Login screen as its WebView would. They wait
 * for the authorize URL to load, fetch that page from the test server, and pass the result to the
 * page's JSONRESULT bridge on a separate thread, then wait for Login to finish. waitFor moves the
 * main looper's clock on between checks, so posted and delayed work runs.
 */
package com.ixmerel.fastfollowandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.ixmerel.fastfollowandroid.view.Login;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app on the backend stand-ins that stubs/start serves (localhost:1337, as the
 * manifest's settings say).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected FFApplication app;

	@Before
	public void setUpApp() {
		app = (FFApplication) RuntimeEnvironment.getApplication();
	}

	/** Parse keeps its state in statics, which outlive the test's application. */
	@After
	public void resetParse() throws Exception {
		// Lets the screens' background work end first; what it posts back is not run.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 10 ms, for up to 3000 rounds (about 30 seconds), until the AsyncTask pool
		// has no active or queued work; after that it goes on even if work remains.
		for (int i = 0; i < 3000 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
			Thread.sleep(10);
		}
		// Clears the static eventuallyQueue field, then resets ParsePlugins and the
		// ParseCorePlugins singleton through their non-public reset methods.
		Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
		reset.setAccessible(true);
		reset.invoke(null);
		Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
		Method getInstance = corePlugins.getDeclaredMethod("getInstance");
		getInstance.setAccessible(true);
		Method resetCore = corePlugins.getDeclaredMethod("reset");
		resetCore.setAccessible(true);
		resetCore.invoke(getInstance.invoke(null));
	}

	/**
	 * Runs the main looper while background work goes on, until the condition holds. The host's
	 * clock moves on with it, as Picasso hands a loaded picture over only after a delay on it.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The time limit is 30 seconds of wall-clock time; the looper's clock is separate and
		// moves 10 ms per round.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// idleFor moves the paused main looper's clock on and runs what falls due, and the
			// real sleep gives background threads time to make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// A final idle runs whatever the last round posted, so callers see its results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// InputStream.transferTo needs Java 9 or newer on the test JVM.
		in.transferTo(body);
		in.close();
		return body.toString("UTF-8");
	}

	/** The authorize page that Login loads once it has the Instagram app id. */
	protected static String authorizePage(Login login) throws Exception {
		final WebView webView = (WebView) login.findViewById(R.id.webview_login);
		waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * Does what Login's WebView does: opens the authorize page that Login loads (served here by
	 * the Instagram replacement), picks the user, follows the redirect and hands the page to
	 * the JSONRESULT interface.
	 */
	protected static String loginPage(Login login, String username) throws Exception {
		// The Instagram host is replaced by the API root without its /v1 path, so the page comes
		// from the same server that the app's requests use.
		String authorize = authorizePage(login)
				.replace("https://api.instagram.com", Request.apiRoot.replace("/v1", ""));
		return get(authorize + "&username=" + username);
	}

	/** Calls the page's JSONRESULT interface on a thread of its own, as the WebView does. */
	protected static void handToLogin(Login login, String method, String page) throws Exception {
		Object bridge = shadowOf((WebView) login.findViewById(R.id.webview_login)).getJavascriptInterface("JSONRESULT");
		// getDeclaredMethod finds only methods declared on the bridge's own class, not inherited
		// ones.
		Method handler = bridge.getClass().getDeclaredMethod(method, String.class);
		handler.setAccessible(true);
		// A separate thread matches the WebView, which calls bridge methods off the main thread.
		// join waits only for the handler to return; work it posts to the main looper runs later,
		// inside waitFor.
		Thread bridgeThread = new Thread(() -> {
			try {
				handler.invoke(bridge, page);
			} catch (ReflectiveOperationException e) {
				// Wrapping is needed because a Runnable lambda cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		});
		bridgeThread.start();
		bridgeThread.join();
	}

	/** Logs the Instagram user into the app, as a new user does on the Login screen. */
	protected Login logIn(String username) throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		handToLogin(login, "processHTML", loginPage(login, username));
		// Login finishing marks the end of the sign-in flow, including the work posted back from
		// the bridge.
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** Puts an app on the device, as far as the package manager tells. */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with the shadow package manager, so Utils.packageExists and
		// Startup.isPackageInstalled report it as installed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
