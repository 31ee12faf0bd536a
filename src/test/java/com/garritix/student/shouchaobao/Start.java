package com.garritix.student.shouchaobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garritix.student.shouchaobao.activity.MainActivity;
import com.garritix.student.shouchaobao.common.OkManager;
import com.sun.net.httpserver.HttpServer;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import server.ContentServer;

/**
 * The host's part for the README's start command: starts the content server stand-in, opens
 * MainActivity under Robolectric and prints what each screen shows. -Dsteps="a;b;..." then goes
 * through the app a step at a time: a text on the screen taps it (a list row by one of its
 * texts), "collect" taps the title bar's right button, "hold URL" long-presses a picture of
 * that URL in the web page, "open SCREEN key=value ..." starts that activity with those
 * extras, "allow" grants the permissions that the screen last asked for, and "back" closes the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static HttpServer server;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Toast lastToast;
    private ShadowActivity.PermissionsRequest lastRequest;

    /** Starts the content server on the given data file, once for the JVM. */
    public static void server(String dataFile) throws Exception {
        if (server == null) {
            server = ContentServer.start(dataFile);
        }
    }

    /**
     * Runs the main thread for a second and on while the app's requests are open (at most ten
     * seconds), so that what they and the picture loads post to it has run.
     */
    public static void settle() throws InterruptedException {
        OkHttpClient client = ReflectionHelpers.getField(OkManager.getInstance(), "client");
        for (int i = 0; i < 200 && (i < 20 || client.dispatcher().runningCallsCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        server(System.getProperty("data", ContentServer.DEFAULT_DATA));
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().visible());
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n> " + step.trim());
                step(step.trim());
                show();
            }
        }
    }

    private void step(String step) throws Exception {
        Activity top = screens.peek().get();
        if (step.equals("back")) {
            top.finish();
        } else if (step.equals("allow")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(top).getLastRequestedPermission().requestedPermissions);
        } else if (step.equals("collect")) {
            ((CommonTitleBar) top.findViewById(R.id.titleBar)).getRightImageButton().performClick();
        } else if (step.startsWith("open ")) {
            String[] words = step.split(" ");
            Intent intent = new Intent(top, Class.forName(MainActivity.class.getPackage().getName() + "." + words[1]));
            for (int i = 2; i < words.length; i++) {
                intent.putExtra(words[i].split("=", 2)[0], words[i].split("=", 2)[1]);
            }
            top.startActivity(intent);
        } else if (step.startsWith("hold ")) {
            WebView webView = top.findViewById(R.id.webview);
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, step.substring(5)));
            shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        } else {
            View view = popup() != null ? find(popup().getContentView(), step) : null;
            view = view != null ? view : find(top.getWindow().getDecorView(), step);
            if (view == null) {
                System.out.println("nothing on the screen shows: " + step);
                return;
            }
            tap(view);
        }
        settle();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (top.isFinishing()) {
            screens.pop().pause().stop().destroy();
            if (!screens.isEmpty()) {
                screens.peek().resume();
            }
        } else if (next != null && next.getComponent() != null) {
            screens.peek().pause();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(screen, next).setup().visible());
        }
        settle();
    }

    /** Taps the view, or the list row it stands in when the view itself takes no tap. */
    private static void tap(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private void show() throws Exception {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (screens.isEmpty()) {
            System.out.println("(the app is closed)");
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(screens.peek().get()).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            System.out.println("asks for: " + String.join(", ", request.requestedPermissions));
        }
        System.out.println("== " + screens.peek().get().getClass().getSimpleName());
        print(screens.peek().get().getWindow().getDecorView());
        if (popup() != null) {
            System.out.println("-- popup");
            print(popup().getContentView());
        }
    }

    /** Prints the visible texts, and for a web page the text and pictures that its URL serves. */
    private static void print(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("[web page " + url + "]");
            try (InputStream in = new URL(url).openStream()) {
                String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                System.out.println(html.replaceAll("<img src=\"([^\"]*)\"[^>]*>", " [picture $1] ")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
