/*
 * Robolectric tests of the sign-in, sign-up and menu screens. fillIn opens a screen, types the
 * mail and password, clicks the given button and idles the main looper so the completion listener
 * runs; each test then checks the latest toast and, through opened, which activity was started.
 * FirebaseAuth.getInstance() is one object for the whole run, so accounts persist between tests:
 * each test uses an email of its own, and signOut clears the current user before every test.
 */
package com.app.cashtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** No one is signed in at the start of a test: the stand-in keeps its user for the whole run. */
    @Before
    public void signOut() throws Exception {
        // The name must match the field declared in FirebaseAuth, or getDeclaredField throws
        // NoSuchFieldException and every test fails before it starts.
        Field currentUser = FirebaseAuth.class.getDeclaredField("currentUser");
        currentUser.setAccessible(true);
        currentUser.set(FirebaseAuth.getInstance(), null);
    }

    private static <T extends Activity> T fillIn(Class<T> screen, String mail, String parola, int button) {
        // setup() drives the activity through create, start, resume and visible, so the views
        // exist and their click listeners are set before the fields are filled.
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((TextView) activity.findViewById(R.id.mailText)).setText(mail);
        ((TextView) activity.findViewById(R.id.parolaText)).setText(parola);
        activity.findViewById(button).performClick();
        // The completion listener is posted to the main looper rather than run during
        // performClick, so without idling the toast and started intent would not exist yet.
        MainActivityTest.idle();
        return activity;
    }

    private static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call would see the
        // next started activity or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aRegisteredPlayerSignsIn() throws Exception {
        MainActivityTest.newPlayer("in@test");
        // newPlayer leaves the new account signed in, and a signed-in player skips the form (see
        // aSignedInPlayerGoesStraightToTheMenu), so the user is cleared again.
        signOut();
        Login login = fillIn(Login.class, "in@test", "secret", R.id.girisYapButon);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Menu.class.getName(), opened(login));
        // Login finishes itself after starting Menu, so back from the menu does not return to the
        // form.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordOpensNothing() throws Exception {
        MainActivityTest.newPlayer("wrong@test");
        signOut();
        Login login = fillIn(Login.class, "wrong@test", "guess", R.id.girisYapButon);
        assertEquals("Check Your Information", ShadowToast.getTextOfLatestToast());
        assertNull(opened(login));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // No account is made: the empty password must be refused before any sign-in is tried, so
        // the blank-field toast is the latest.
        Login login = fillIn(Login.class, "empty@test", "", R.id.girisYapButon);
        assertEquals("Please Complete Login Information", ShadowToast.getTextOfLatestToast());
        assertNull(opened(login));
    }

    @Test
    public void aSignedInPlayerGoesStraightToTheMenu() {
        // No signOut here, so the account newPlayer made is still current when Login starts and it
        // opens Menu without a click.
        MainActivityTest.newPlayer("again@login");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(Menu.class.getName(), opened(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpCreatesTheAccountAndItsRecord() {
        UyeOl uyeOl = fillIn(UyeOl.class, "new@test", "secret", R.id.uyeOlButton);
        assertEquals(Menu.class.getName(), opened(uyeOl));
        // openTree reads the record sifirla wrote under the new uid; a fresh player shows level 1,
        // no balance and no experience.
        MainActivityTest.assertShows(MainActivityTest.openTree(), "Level 1", "$0", "Exp : %0");
    }

    @Test
    public void signUpWithATakenEmailOpensNothing() {
        MainActivityTest.newPlayer("taken@test");
        // The email was taken by newPlayer, so this sign-up fails whatever the password and no
        // Menu is started.
        UyeOl uyeOl = fillIn(UyeOl.class, "taken@test", "other", R.id.uyeOlButton);
        assertEquals("Check Your Information", ShadowToast.getTextOfLatestToast());
        assertNull(opened(uyeOl));
    }

    @Test
    public void theMenuOpensTheTree() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.agacButon).performClick();
        assertEquals(MainActivity.class.getName(), opened(menu));
    }
}
