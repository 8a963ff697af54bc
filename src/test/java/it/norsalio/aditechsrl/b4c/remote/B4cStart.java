package it.norsalio.aditechsrl.b4c.remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): the server stand-in, then the app from its launcher, printing each
 * screen reached; with -Demail and -Dpassword it logs in on the login screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class B4cStart {

  @Test public void start() throws Exception {
    // The host is closed even if a launch or login step throws.
    try (B4cHost host = new B4cHost(System.out)) {
      host.launch().settle(5000, 60000);
      String email = System.getProperty("email");
      if (email != null) {
        // Only an email given means an empty password.
        host.login(email, System.getProperty("password", ""));
        host.settle(5000, 60000);
      }
    }
  }
}
