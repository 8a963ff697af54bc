package it.norsalio.aditechsrl.b4c.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.startup.AppInitializer;

import b4cserver.B4cServer;
import hostkeystore.AndroidKeyStoreProvider;
import hostmediastore.MediaStoreProvider;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.service.B4cService;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStoreManager;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityLogin;
import it.norsalio.mmc.core.engine.state.MmcDeviceCapabilities;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the app under Robolectric: the server stand-in, the service the app
 * starts, the main looper and the clock, and the activities the app starts; it prints each screen
 * the user reaches with its visible texts.
 */
public class B4cHost implements AutoCloseable {

  /**
   * Each step moves the app's clock 50 ms, so a 10000 ms timeout is 200 steps, each with its real
   * 10 ms sleep.
   */
  private static final long STEP_MS = 50;

  private final Application app = RuntimeEnvironment.getApplication();
  private final B4cServer server;
  private final PrintStream out;
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private ServiceController<B4cService> service;
  /**
   * Each startCommand gets a new id, as the system gives one per start.
   */
  private int startId;
  private Toast lastToast;
  private String lastScreen = "";

  /** The device's part first: its keystore and MediaStore, and the content providers the app's manifest declares. */
  @SuppressWarnings("unchecked")
  public B4cHost(PrintStream out) throws Exception {
    this.out = out;
    // Runs first, so statics left by the previous test in this JVM cannot serve its database or
    // store.
    freshInstall();
    AndroidKeyStoreProvider.install(new File(app.getDataDir(), "keystore"));
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
    // Each provider the manifest declares is created with its own ProviderInfo. GET_META_DATA is
    // needed for androidx.startup's provider, which finds its initializers in that meta-data.
    for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
      Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
    }
    // stop() in close() releases the port for the next test.
    server = new B4cServer(new File(B4cServer.DATA)).start(B4cServer.PORT);
  }

  /**
   * Robolectric keeps the statics of one test for the next, where a new process of a fresh install
   * starts from none: the start-up initializers run again and the app opens its database and data store anew.
   */
  private void freshInstall() throws ReflectiveOperationException {
    // The fields are named as strings; renaming one fails here with NoSuchFieldException. Nulling
    // AppInitializer's instance lets the start-up initializers run again.
    for (Field field : new Field[] {AppInitializer.class.getDeclaredField("sInstance"), B4cDatabase.class.getDeclaredField("INSTANCE"),
        MmcDeviceCapabilities.class.getDeclaredField("instance"), B4cDataStoreManager.class.getDeclaredField("instance")}) {
      field.setAccessible(true);
      field.set(null, null);
    }
    B4cAppState.reset(app);
    // The phone has Bluetooth LE, which the app reads once as its process starts.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    MmcDeviceCapabilities.init(app);
  }

  /** Starts the app as its launcher icon does. */
  public B4cHost launch() {
    show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    step();
    return this;
  }

  /** Ends the app as the system does when it reclaims its process: screens, then the service. */
  public void stopApp() {
    // Only the top screen is resumed; the ones below were already stopped when show() covered
    // them.
    if (!stack.isEmpty()) stack.peek().pause().stop();
    while (!stack.isEmpty()) stack.pop().destroy();
    if (service != null) service.destroy();
    service = null;
    // A condition that never holds runs the full 1000 ms, so work posted by the destroyed
    // components drains.
    runUntil(() -> false, 1000);
  }

  /** Runs the app until the condition holds, for at most timeoutMs of its clock. */
  public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
    // The condition is checked before each step, so one that already holds returns at once. With
    // timeoutMs 0 it is checked once and the clock does not move.
    for (long t = 0; t < timeoutMs; t += STEP_MS) {
      if (condition.getAsBoolean()) return true;
      step();
    }
    return condition.getAsBoolean();
  }

  /** Runs the app until its screen has stayed the same for quietMs, for at most timeoutMs. */
  public void settle(long quietMs, long timeoutMs) {
    long quiet = 0;
    // Any change resets the count: a quietMs of 500 needs 10 unchanged steps in a row.
    for (long t = 0; t < timeoutMs && quiet < quietMs; t += STEP_MS) {
      String before = lastScreen;
      step();
      quiet = before.equals(lastScreen) ? quiet + STEP_MS : 0;
    }
  }

  public B4cServer server() {
    return server;
  }

  public Activity activity() {
    return stack.isEmpty() ? null : stack.peek().get();
  }

  public boolean showing(Class<? extends Activity> screen) {
    Activity a = activity();
    // The activity holding its first frame does not count as shown yet.
    return a != null && a.getClass() == screen && !isSplash();
  }

  /** The visible texts of the activity on top, and of its open dialog if there is one. */
  public String screen() {
    Activity a = activity();
    if (a == null) return "(no screen)\n";
    StringBuilder sb = new StringBuilder("== ").append(a.getClass().getSimpleName()).append('\n');
    if (isSplash()) return sb.append("  (splash screen)\n").toString();
    texts(a.getWindow().getDecorView(), "  ", sb);
    Dialog dialog = openDialog();
    if (dialog != null) texts(dialog.getWindow().getDecorView(), "  dialog| ", sb);
    return sb.toString();
  }

  public void type(int id, String text) {
    ((TextView) visible(id)).setText(text);
    step();
  }

  public void tap(int id) {
    visible(id).performClick();
    step();
  }

  /** Taps what shows this text, on the open dialog if there is one, as a finger would. */
  public void tap(String text) {
    Dialog dialog = openDialog();
    View view = find(dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView(), text);
    if (view == null) throw new AssertionError("Nothing shows \"" + text + "\" on\n" + screen());
    // Climbs to the nearest clicked ancestor, since a label inside a row has no listener of its
    // own. It stops at a list's child, because list rows are clicked through the list's item
    // listener.
    while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
      view = (View) view.getParent();
    }
    if (view.getParent() instanceof AdapterView) { // a row of a list, such as a dialog's items
      AdapterView<?> list = (AdapterView<?>) view.getParent();
      int position = list.getPositionForView(view);
      list.performItemClick(view, position, list.getItemIdAtPosition(position));
    } else {
      view.performClick();
    }
    step();
  }

  /** Types the credentials into the login screen, ticks the privacy consent and taps Login. */
  public void login(String email, String password) {
    // A fresh launch may hold the splash frame first, hence the longer wait.
    if (!runUntil(() -> showing(B4cActivityLogin.class), 30000)) throw new AssertionError("No login screen:\n" + screen());
    // A dialog over the login screen would make visible() refuse every field.
    if (openDialog() != null) tap(app.getString(android.R.string.ok));
    type(R.id.username, email);
    type(R.id.password, password);
    CompoundButton privacy = (CompoundButton) visible(R.id.privacy);
    // Tapping toggles the box, so an already ticked consent is left alone; a repeated login keeps
    // it ticked.
    if (!privacy.isChecked()) tap(R.id.privacy);
    tap(R.id.btn_login);
  }

  public Dialog openDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // getLatestDialog still returns a dismissed dialog, hence the isShowing check.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The app's process ends with the test: the next test starts from none, without this one's database and store. */
  @Override public void close() {
    stopApp();
    server.stop();
    // Closed before freshInstall drops the only reference to this database instance.
    B4cDatabase.getAppDatabase(app).close();
    try {
      freshInstall();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** One step of the host: the clock and the main looper move on, then what the app asked for. */
  private void step() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    try {
      // Real time lets threads outside the main looper, such as requests to the server, progress
      // between steps; the looper clock does not drive them.
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // The service is built on the first start and kept; every later start only delivers another
    // startCommand.
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
      if (service == null) service = Robolectric.buildService(B4cService.class, intent).create();
      service.withIntent(intent).startCommand(0, ++startId);
    }
    for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) show(intent);
    // A loop, because several screens may finish in one step; each one uncovered is restarted and
    // resumed.
    while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
      stack.pop().pause().stop().destroy();
      if (!stack.isEmpty()) stack.peek().restart().resume();
    }
    print();
  }

  @SuppressWarnings("unchecked")
  private void show(Intent intent) {
    if (intent.getComponent() == null) { // another app's, such as a browser or a viewer: the phone leaves for it
      // The action is cut to its last segment, so android.intent.action.VIEW prints as VIEW.
      if (out != null) out.println("intent| " + intent.getAction().replaceFirst(".*\\.", "") + " " + intent.getData() + " " + intent.getType());
      return;
    }
    Class<? extends Activity> screen;
    try {
      screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    ActivityController<? extends Activity> below = stack.peek();
    // The new screen is set up before the one below is stopped, as on a device. A screen that
    // finished while starting the next is destroyed at once.
    if (below != null) below.pause();
    stack.push(Robolectric.buildActivity(screen, intent).setup());
    if (below != null) {
      below.stop();
      if (below.get().isFinishing()) {
        below.destroy();
        stack.remove(below);
      }
    }
  }

  private void print() {
    String screen = screen();
    Toast toast = ShadowToast.getLatestToast();
    // Compared by identity, so each toast is printed once.
    if (toast != null && toast != lastToast) {
      lastToast = toast;
      screen += "  toast| " + ShadowToast.getTextOfLatestToast() + "\n";
    }
    if (!screen.equals(lastScreen) && out != null) out.print(screen);
    lastScreen = screen;
  }

  /** Whether the app still holds its first frame, as its splash screen does. */
  private boolean isSplash() {
    // True while a pre-draw listener cancels the draw, as a splash screen held on screen does.
    // Calling this runs those listeners.
    return activity().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
  }

  private View visible(int id) {
    Dialog dialog = openDialog();
    View view = activity().findViewById(id);
    // An open dialog covers the activity, so nothing beneath it is usable.
    if (dialog != null || view == null || !view.isShown() || !view.isEnabled()) {
      throw new AssertionError("No " + app.getResources().getResourceEntryName(id) + " to use on\n" + screen());
    }
    return view;
  }

  private static View find(View view, String text) {
    if (!view.isShown()) return null;
    // The whole text must match, not a part of it.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private void texts(View view, String indent, StringBuilder sb) {
    if (!view.isShown()) return;
    if (view instanceof EditText) {
      EditText edit = (EditText) view;
      // Passwords print as one '*' per character, so printed screens never hold a typed password.
      boolean secret = (edit.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
      String text = secret ? edit.getText().toString().replaceAll(".", "*") : edit.getText().toString();
      sb.append(indent).append('[').append(edit.getHint()).append(": ").append(text).append(']');
      if (edit.getError() != null) sb.append(" ! ").append(edit.getError());
      sb.append('\n');
    } else if (view instanceof CompoundButton) {
      sb.append(indent).append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(((CompoundButton) view).getText()).append('\n');
    } else if (view instanceof TextView && ((TextView) view).length() > 0) {
      boolean button = view.hasOnClickListeners();
      sb.append(indent).append(button ? "(" : "").append(((TextView) view).getText()).append(button ? ")\n" : "\n");
    } else if (view instanceof ImageView && view.hasOnClickListeners() && view.getId() != View.NO_ID) {
      // A clicked image has no text, so it prints its resource entry name.
      sb.append(indent).append('(').append(app.getResources().getResourceEntryName(view.getId())).append(")\n");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent, sb);
    }
  }
}
