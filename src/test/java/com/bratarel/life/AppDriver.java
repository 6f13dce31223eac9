package com.bratarel.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.bratarel.life.ui.MainActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.SignInResponse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Addresses;
import stubserver.StubServer;

/** Drives the app under Robolectric the way Android would, against the in-process stub server. */
public final class AppDriver {
    private static StubServer server;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    private AppDriver() {
    }

    /** Starts the stub server once and points every base URL of the app at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(0).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("bratarel.server", server.url());
        }
        return server;
    }

    /** A new member on the stub server, with a mobile of its own so tests don't share one. */
    public static String newMember(String password) {
        String mobile = "139" + String.format("%08d", MOBILES.incrementAndGet());
        server().store().addMember(mobile, password, "User" + mobile.substring(7));
        return mobile;
    }

    /** The id of the district of that name in the server's address book. */
    public static long districtId(String name) {
        Addresses book = server().store().addresses();
        for (Addresses.Region province : book.children(0)) {
            for (Addresses.Region city : book.children(province.id)) {
                for (Addresses.Region district : book.children(city.id)) {
                    if (district.name.equals(name)) {
                        return district.id;
                    }
                }
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Signs in as LoginFragment does (the SDK's sign-in request stores the session, then the
     * sticky SignedInEvent goes out) and waits for the user info that UserInfoManage loads.
     */
    public static void signIn(String mobile, String password) {
        boolean[] done = new boolean[1];
        SDKApiClient.getInstance().requestSignIn(mobile, password, new ApiCallback<SignInResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, SignInResponse response) {
                SDKEventBus.getDefault().postSticky(new SignedInEvent(response));
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String message) {
                throw new AssertionError("sign-in failed: " + statusCode + " " + throwable);
            }

            @Override
            public void onApiStatusCode(int code, Map<String, String> headers, String message) {
                throw new AssertionError("sign-in refused: " + code + " " + message);
            }
        });
        waitFor("the sign-in", () -> done[0] && LifeApplication.getApplication().hasUserInfo());
    }

    /**
     * Runs the main looper until the condition holds, letting network and image threads answer;
     * the looper's clock moves on with the real one, so timers and delayed messages fire too.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            advance(30);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(30);
        }
    }

    /** Lets virtual time pass on the main looper (timers, delayed messages). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The launcher Activity of the manifest, started as the home screen starts it. */
    public static Activity launchApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** Creates, starts and resumes the Activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            if (activity instanceof MainActivity) {
                // The main screen asks for an anonymous session when it has none; a user acts once it is there.
                waitFor("the app's session", () -> LoginLibrary.getInstance().hasSessionId());
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until some Activity asks to start another, then starts that one. */
    public static <T extends Activity> T followStarted(String what) {
        return start(nextStarted(what));
    }

    /** Waits until some Activity asks to start another and returns its Intent, unstarted. */
    public static Intent nextStarted() {
        return nextStarted("a screen to open");
    }

    public static Intent nextStarted(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A plain started Activity, for screens that are launched from one. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The dialog fragment the screen shows, once it shows one. */
    public static DialogFragment waitForDialog(FragmentActivity activity) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor("a dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = (DialogFragment) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text of the TextView with that id, or "" where there is none. */
    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The first view of the type under a view, depth first, or null. */
    public static <T> T findFirst(View view, Class<T> type) {
        return type.cast(findFirst(view, type::isInstance));
    }

    /** The first shown TextView under a view with exactly that text, depth first, or null. */
    public static View findText(View view, String text) {
        return findFirst(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    private static View findFirst(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static WebView webViewIn(Activity activity) {
        return findFirst(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The texts of the list's row at the position, bound afresh whether or not it is laid out. */
    public static List<String> rowTexts(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints what the screen shows and saves a PNG of it under target/screens/. */
    public static void snapshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
