/*
 * Runs the log-in flows from the launcher through B4cHost with a null print stream, so nothing is
 * printed, and each test's host resets the app on close for the next one. Checks read
 * host.screen(), so every failure carries the whole screen dump; waits go through host.runUntil on
 * the app's clock.
 */
package it.norsalio.aditechsrl.b4c.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityCaredBy;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHome;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityLogin;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityUserProfile;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log-in jobs, run from the launcher as a user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class B4cLoginJobsTest {

  /**
   * Credentials the server's data accepts for a patient account, which lands on Home after login.
   */
  private static final String PATIENT = "mario.rossi@example.com";
  private static final String PATIENT_PASSWORD = "Patient#2024";

  private final Context app = RuntimeEnvironment.getApplication();
  private B4cHost host;

  @Before public void setUp() throws Exception {
    // A null stream is allowed here, because B4cHost checks for it before printing.
    host = new B4cHost(null).launch();
  }

  @After public void tearDown() {
    host.close();
  }

  private void loginAs(String email, String password, Class<? extends Activity> screen) {
    host.login(email, password);
    assertTrue(host.screen(), host.runUntil(() -> host.showing(screen), 10000));
  }

  private void assertShows(String... texts) {
    String screen = host.screen();
    // Reads one snapshot without waiting, so it is only used after runUntil or loginAs has let the
    // screen reach the expected state.
    for (String text : texts) assertTrue(text + " not on\n" + screen, screen.contains(text));
  }

  @Test public void storedAccountLogsInOnStart() {
    loginAs(PATIENT, PATIENT_PASSWORD, B4cActivityHome.class);
    // Ends the process but keeps the stored data, so the second launch shows the splash screen and
    // then reaches Home with no login.
    host.stopApp();
    host.launch();
    assertShows("(splash screen)");
    assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHome.class), 10000));
    assertShows("Mario");
  }

  @Test public void patientLogsInToHome() {
    loginAs(PATIENT, PATIENT_PASSWORD, B4cActivityHome.class);
    assertShows("Mario");
  }

  @Test public void doctorPicksPatientFromServerList() {
    // A doctor account lands on the cared-by list, whose patients come from the server, hence the
    // wait for a name before the checks.
    loginAs("anna.verdi@example.com", "Doctor#2024", B4cActivityCaredBy.class);
    assertTrue(host.screen(), host.runUntil(() -> host.screen().contains("Lucia"), 10000));
    assertShows("Mario", "Rossi", "Bruni");
    // Taps the patient's row by full name; the host climbs to a clickable parent or clicks the
    // list item.
    host.tap("Lucia Bruni");
    assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityHome.class), 10000));
    assertShows("Lucia");
  }

  @Test public void wrongPasswordShowsServerError() {
    host.login(PATIENT, "Wrong#pass1");
    assertTrue(host.screen(), host.runUntil(() -> host.screen().contains("Wrong email or password"), 10000));
    assertTrue(host.showing(B4cActivityLogin.class));
  }

  @Test public void loginScreenRefusesEmptyOrMalformedEmail() {
    for (String email : new String[] {"", "mario.rossi"}) {
      host.login(email, PATIENT_PASSWORD);
      // Lets 2000 ms of steps pass because there is no screen change to wait for; the host's dump
      // renders the EditText error as "! " plus its text. The loop works because login() retypes
      // both fields on the same screen.
      host.runUntil(() -> false, 2000);
      assertShows("! " + app.getString(R.string.app_error_login_email));
      assertTrue(host.showing(B4cActivityLogin.class));
    }
  }

  @Test public void logoutReturnsToLoginAndEndsTheSession() throws Exception {
    loginAs(PATIENT, PATIENT_PASSWORD, B4cActivityHome.class);
    // The token is kept so it can be tried against the server after logout.
    String token = B4cAppState.getCurrentAccount().token();
    host.tap(R.id.btn_logout);
    host.tap(app.getString(android.R.string.ok));
    assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityLogin.class), 10000));
    HttpURLConnection caring = (HttpURLConnection) new URL(app.getString(R.string.default_server_url) + "api/caring").openConnection();
    caring.setRequestProperty("Authorization", "Bearer " + token);
    // A direct request to api/caring with the old token must get 401, which shows that logout
    // ended the session on the server and not only in the app.
    assertEquals(401, caring.getResponseCode());
  }

  @Test public void profileShowsServerProfile() {
    loginAs(PATIENT, PATIENT_PASSWORD, B4cActivityHome.class);
    host.tap(R.id.btn_profile);
    assertTrue(host.screen(), host.runUntil(() -> host.showing(B4cActivityUserProfile.class), 5000));
    assertShows("Mario", "Rossi", "12/03/1950", "172", "78.5");
  }
}
