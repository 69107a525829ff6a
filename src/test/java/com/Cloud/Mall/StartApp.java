package com.Cloud.Mall;

import com.Cloud.Mall.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import contactstub.PhoneContacts;

/**
 * The start command: launches the app under Robolectric with the API stand-in up, prints the screen
 * it reaches, then reads commands from standard input, one a line, printing the screen after each:
 * {@code type ID TEXT}, {@code click ID}, {@code back}, {@code answer [FILE]} (the gallery, camera or crop asked for),
 * {@code dismiss} (closes the dialog), {@code item LIST N [ID]} (taps the Nth row of a list, or the view ID in it),
 * {@code relaunch} (ends the app and starts it again, the server's data kept);
 * {@code pull LIST} (drags the list down to refresh it); {@code wheel ID N} (turns the wheel to its Nth item);
 * {@code api METHOD KEY=VALUE…} (calls the API stand-in as another client would, e.g. another member publishing);
 * closing its last screen ends the app (and so does the end of input when it is run with java alone: Maven keeps its own input open). The phone's address book is read from stubs/server/contactstub/contacts.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void startServer() {
		AppDriver.startServer();
	}

	@Test
	public void run() throws Exception {
		PhoneContacts.load("contacts.txt");
		AppDriver app = AppDriver.launch();
		System.out.print(app.screen());
		// The input is read as UTF-8 so that Chinese text given to type and api arrives intact.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		long last = System.currentTimeMillis();
		while ((line = in.readLine()) != null) {
			// 界面的计时按真实经过的时间走
			app.idle(System.currentTimeMillis() - last);
			// The time is reset before the command runs, so the time spent handling a command
			// counts toward the next idle.
			last = System.currentTimeMillis();
			// The split limit of 3 keeps spaces in the third word. This lets type TEXT hold
			// spaces, lets item carry "N ID" to be split again, and lets api keep all its fields
			// together.
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
				case "type":
					app.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "click":
					app.click(words[1]);
					break;
				case "back":
					app.back();
					break;
				case "answer":
					app.answer(words.length > 1 ? words[1] : null);
					break;
				case "relaunch":
					app = app.relaunch();
					break;
				case "item":
					// With no N given, the first row (0) is tapped.
					String[] row = words.length > 2 ? words[2].split(" ") : new String[] { "0" };
					app.item(words[1], Integer.parseInt(row[0]), row.length > 1 ? row[1] : null);
					break;
				case "pull":
					app.pull(words[1]);
					break;
				case "wheel":
					((WheelView) app.view(words[1])).setCurrentItem(Integer.parseInt(words[2]));
					break;
				case "api":
					System.out.println("-- api: " + api(words[1], words.length > 2 ? words[2] : ""));
					// The reply is printed in place of the screen, because another client's call
					// does not change what the app shows.
					continue;
				case "dismiss":
					app.dismissDialog();
					break;
				default:
					// Unknown commands and blank lines are ignored, with no screen printed.
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("!! " + e);
			}
			if (app.closed()) {
				System.out.println("== app closed");
				return;
			}
			System.out.print(app.screen());
		}
	}

	/** 以别的客户端的身份调用 API 替身的接口：字段为 key=value，以空格分开，值中的空格写作+；返回回复 */
	private static String api(String method, String fields) throws Exception {
		StringBuilder body = new StringBuilder("method=" + method);
		// With no fields, trim and split give one empty string, so the body ends in a lone "&".
		// For example, "x a=1 b=2" gives "method=x&a=1&b=2".
		for (String field : fields.trim().split(" +"))
			body.append('&').append(field);
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.server.port() + "/router/rest")
				.openConnection(Proxy.NO_PROXY);
		// Enabling output makes HttpURLConnection send a POST.
		http.setDoOutput(true);
		http.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}

	public static void main(String[] args) {
		// Running through JUnitCore makes the Robolectric runner and @BeforeClass apply when the
		// class is started with java alone.
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit code is 0 only if every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
