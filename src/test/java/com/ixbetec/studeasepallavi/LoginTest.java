/*
 * Checks that the app's launcher entry resolves to Login. It then starts Login and taps the
 * sign-in button with nothing typed, expecting the alert that asks for a username.
 */
package com.ixbetec.studeasepallavi;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLoginAndAsksForTheUsername() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if the package had no launcher entry, the list would
        // be empty and the test would fail here on the index.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(Login.class.getName(), launcher.activityInfo.name);
        Login login = start(Login.class, null);
        click(login, R.id.lb1);
        assertEquals("Please enter Username", alertMessage());
    }
}
