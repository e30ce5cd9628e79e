/*
 * Robolectric tests of the tree screen, MainActivity, driven through its buttons and read through
 * its level, balance and experience labels. newPlayer signs up an account and writes its starting
 * record through MainActivity.sifirla; tests then set record fields such as Tecrübe, Seviye,
 * Bakiye and SonZiyaret directly before openTree builds the screen. Database events and completion
 * listeners arrive on the main looper, so click and openTree idle it before any assertion.
 * Automatic time is switched on before every test, and only automaticTimeOffShowsADialogThatStays
 * turns it off.
 */
package com.app.cashtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity tree;

    @Before
    public void setUp() {
        // The tree treats automatic time being off by showing a Dialogiki, so it is switched on
        // here to keep that dialog out of every other test.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** Signs a new player up, with the record that sign-up writes. */
    static DatabaseReference newPlayer(String email) {
        // The returned task is not awaited: the account becomes current during this call, and a
        // reused email fails and leaves getCurrentUser() null or another player, so each test
        // needs its own email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret");
        DatabaseReference player = FirebaseDatabase.getInstance().getReference("Kullanıcılar")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The same call UyeOl makes after sign-up, so these players start from the record a real
        // sign-up writes.
        MainActivity.sifirla(player);
        return player;
    }

    static void idle() {
        // Runs every task now due on the main looper, including tasks those tasks post, so chains
        // of database events settle before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity openTree() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private void click(int id) {
        tree.findViewById(id).performClick();
        idle();
    }

    /**
     * Exact text comparison, so the label formats, such as "$1.0" and "Exp : %20", are part of
     * what each test checks.
     */
    static void assertShows(MainActivity activity, String seviye, String bakiye, String tecrübe) {
        assertEquals(seviye, ((TextView) activity.findViewById(R.id.seviye)).getText().toString());
        assertEquals(bakiye, ((TextView) activity.findViewById(R.id.bakiye)).getText().toString());
        assertEquals(tecrübe, ((TextView) activity.findViewById(R.id.tecrübeText)).getText().toString());
    }

    @Test
    public void openingTheTreeShowsThePlayer() {
        newPlayer("open@test");
        tree = openTree();
        assertShows(tree, "Level 1", "$0", "Exp : %0");
        assertEquals(View.GONE, tree.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, tree.findViewById(R.id.damlaSulama).getVisibility());
    }

    @Test
    public void wateringWhenDueAddsExpAndSetsTheReminder() {
        newPlayer("water@test");
        // Only create() is run; the loop then steps the looper one task at a time and stops as
        // soon as damlaSulama becomes visible, or when nothing is left to run, so the click comes
        // before any later queued task.
        tree = Robolectric.buildActivity(MainActivity.class).create().get();
        while (tree.findViewById(R.id.damlaSulama).getVisibility() != View.VISIBLE
                && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        click(R.id.damlaSulama);
        // One watering takes experience from %0 to %20 and leaves level and balance as they were.
        assertShows(tree, "Level 1", "$0", "Exp : %20");
        assertEquals("Irrigation Completed", ShadowToast.getTextOfLatestToast());
        long alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs();
        // Integer division floors the gap to whole minutes; accepting two adjacent values allows
        // for the time that passes between scheduling the alarm and this line.
        long minutes = (alarm - Calendar.getInstance().getTimeInMillis()) / 60000;
        assertTrue(minutes == 241 || minutes == 242);
    }

    @Test
    public void wateringAgainAtOnceAddsNothing() {
        newPlayer("again@test");
        tree = openTree();
        click(R.id.damlaSulama);
        // The second click comes straight after the first, so it is refused and experience stays
        // at %20 rather than %40.
        click(R.id.damlaSulama);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("It's not time"));
        assertShows(tree, "Level 1", "$0", "Exp : %20");
    }

    @Test
    public void fertilizingAddsTheLevelsExp() {
        newPlayer("mineral@test");
        tree = openTree();
        // At level 1 a mineral adds 10 experience, taking Exp from %0 to %10.
        click(R.id.gubre);
        assertTrue(ShadowToast.showedToast("Mineral Given"));
        assertShows(tree, "Level 1", "$0", "Exp : %10");
    }

    @Test
    public void levellingUpAtFullExpPaysTheLevelsIncome() {
        DatabaseReference player = newPlayer("level@test");
        // 100 is the full experience that a level-up needs; with less, as in
        // levellingUpBelowFullExpChangesNothing, the button is refused.
        player.child("Tecrübe").setValue(100);
        // SonZiyaret is kept in whole hours since the epoch; setting it to now makes the visit
        // recent, whereas 24 hours earlier resets the player, as aDayAwayResetsThePlayer shows.
        player.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
        tree = openTree();
        click(R.id.seyiyeAtlaButon);
        // Levelling up from Level 1 with Exp 100 moves to Level 2, adds 1.0 to the zero balance
        // and clears experience to %0.
        assertShows(tree, "Level 2", "$1.0", "Exp : %0");
        Intent upLevel = shadowOf(tree).getNextStartedActivity();
        // The amount travels as a string extra named miktar, the key UpLevel reads, so the two
        // screens must agree on it.
        assertEquals("1.0", upLevel.getStringExtra("miktar"));
        UpLevel screen = Robolectric.buildActivity(UpLevel.class, upLevel).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.miktarText)).getText().toString().endsWith("$1.0"));
    }

    @Test
    public void aClosedTreeStopsListening() {
        DatabaseReference player = newPlayer("closed@test");
        player.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Destroying the tree must remove its database listener; otherwise the write of Seviye 2
        // below would redraw the label as Level 2.
        closed.destroy();
        player.child("Seviye").setValue(2);
        idle();
        // The destroyed activity's views keep what they last showed, so they must still read the
        // values from before destroy.
        assertShows(closed.get(), "Level 1", "$0", "Exp : %0");
    }

    @Test
    public void levellingUpBelowFullExpChangesNothing() {
        newPlayer("early@test");
        tree = openTree();
        click(R.id.seyiyeAtlaButon);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You don't have enough experience"));
        assertShows(tree, "Level 1", "$0", "Exp : %0");
        // A refused level-up starts no activity, so no UpLevel screen appears.
        assertNull(shadowOf(tree).getNextStartedActivity());
    }

    @Test
    public void aDayAwayResetsThePlayer() {
        DatabaseReference player = newPlayer("away@test");
        player.child("Seviye").setValue(4);
        player.child("Tecrübe").setValue(50);
        player.child("Bakiye").setValue(2.5);
        // 24 hours before now, in the same whole-hour unit, which the tree treats as a day away
        // and resets level, experience and balance to the starting values.
        player.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS - 24);
        tree = openTree();
        // The tree shows a Dialog under the tag example dialog when it resets a player who has
        // been away.
        assertTrue(tree.getSupportFragmentManager().findFragmentByTag("example dialog") instanceof Dialog);
        assertShows(tree, "Level 1", "$0", "Exp : %0");
    }

    @Test
    public void automaticTimeOffShowsADialogThatStays() {
        // Turns automatic time off for this test only, overriding setUp.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        newPlayer("clock@test");
        tree = openTree();
        DialogFragment dialog = (DialogFragment) tree.getSupportFragmentManager().findFragmentByTag("example dialog");
        assertTrue(dialog instanceof Dialogiki);
        // Back goes straight to the dialog; it still shows afterwards, so back cannot dismiss it
        // while automatic time is off.
        dialog.getDialog().onBackPressed();
        idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void theReminderOpensTheTree() {
        // Calls the receiver directly, as a fired alarm would, with the application as context.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Hello Farmer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It's time to take care of the tree", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent shows that tapping the reminder
        // opens MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
