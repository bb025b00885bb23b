/*
 * Runs the sign-in, My Team, notes and contact screens end to end under Robolectric, opening each
 * one from the intent that fromMenu builds for a menu entry. Each test types into views, clicks,
 * and then waits through TestServer.await for the server's answer to show up as a toast, a started
 * activity or list rows. The helpers build activities from intents and drain the main looper after
 * each click. They lay out RecyclerViews at a fixed size so rows exist, and gather visible text
 * from view trees. Failure cases use serveFrom to point the application's ApiService at an
 * erroring or unreachable address, and use told to check that the spinner hides and the retry
 * toast shows.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quavino.connectmodicare.TestServer.fromMenu;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.quavino.connectmodicare.activity.AddEditNoteActivity;
import com.quavino.connectmodicare.activity.ContactUsActivity;
import com.quavino.connectmodicare.activity.EmailVerificationActivity;
import com.quavino.connectmodicare.activity.MyTeamLoginActivity;
import com.quavino.connectmodicare.activity.MyTeamsActivity;
import com.quavino.connectmodicare.activity.NotesActivity;
import com.quavino.connectmodicare.activity.OtpValidationActivity;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.model.Note;
import com.quavino.connectmodicare.adapter.TeamAdapter;
import com.quavino.connectmodicare.api.ApiService;
import com.quavino.connectmodicare.model.TeamListResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.io.PrintStream;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Sign-in, My Team, notes and contact us: each opened as BaseActivity.openMenuItem opens it. */
@RunWith(RobolectricTestRunner.class)
public class TeamNotesContactJobsTest {

    /**
     * Runs once before any test. The tests below call TestServer.start() again and use the
     * returned string as a base URL, appending a path to it for serveFrom.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Covers the account path from the registration form through email verification to
     * MyTeamsActivity. It then covers email and password login, the forgot-password dialog, and
     * phone login completed by an SMS code.
     */
    @Test
    public void signInByRegistrationPasswordAndOtpReachesMyTeam() {
        // The same intent is reused further down to build a fresh login screen for each sign-in
        // method.
        Intent loginIntent = fromMenu("2", "My Team");
        assertEquals(MyTeamLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = build(loginIntent);
        click(login, R.id.newregister);
        type(login, R.id.registername, "Signup Tester");
        type(login, R.id.registeremail, "signup@example.com");
        type(login, R.id.registernumber, "9999900023");
        type(login, R.id.firstpassword, "pw1234");
        type(login, R.id.Confirmpassword, "pw1234");
        click(login, R.id.register);
        // awaitStarted consumes queued starts until one matches, so the null check below proves no
        // second verification screen was queued after it.
        Intent verifyIntent = awaitStarted(i -> is(i, EmailVerificationActivity.class));
        assertNull("the verification screen opens once", shadowOf(app()).getNextStartedActivity());
        Activity verify = build(verifyIntent);
        click(verify, R.id.resend);
        // String.valueOf turns a missing toast into the text "null", which fails startsWith
        // instead of throwing, so the wait simply keeps going.
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Verification mail sent"));
        click(verify, R.id.verifyButton);
        awaitStarted(i -> is(i, MyTeamsActivity.class) && "MyTeam".equals(i.getStringExtra("isFrom")));
        // A non-empty userId in the preferences shows that verification stored the signed-in user.
        assertFalse(prefs().getString(AppPreferences.userId, "").isEmpty());

        // A new login activity is built from the saved intent, because the previous screen has
        // already navigated away.
        login = build(loginIntent);
        type(login, R.id.emailLogin, "signup@example.com");
        type(login, R.id.passwordLogin, "pw1234");
        click(login, R.id.cirLoginButton);
        awaitStarted(i -> is(i, MyTeamsActivity.class));

        // The forgot-password dialog is fetched as the latest dialog, so it must be the one opened
        // by this click.
        click(login, R.id.forgotPassword);
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.t_edt_dialog_forgot)).setText("signup@example.com");
        forgot.findViewById(R.id.submit).performClick();
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your password has been sent"));

        // OTP: the server texts the code (its console stands in for the SMS gateway); MySms gets it.
        type(login, R.id.emailLogin, "");
        // With the email emptied and a number typed, the same login button is expected to open the
        // OTP screen instead of an email login.
        type(login, R.id.editTextnumber, "9999900023");
        // System.out is wrapped so that every println is both copied into the buffer and still
        // printed. The original stream is restored in the finally block.
        PrintStream console = System.out;
        StringBuffer said = new StringBuffer();
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                said.append(line).append('\n');
                super.println(line);
            }
        });
        Intent otpIntent;
        // A StringBuffer is a CharSequence, so after each reset() this matcher reads whatever has
        // been appended to the buffer so far.
        Matcher sms = Pattern.compile("SMS to 9999900023: (.*)").matcher(said);
        try {
            click(login, R.id.cirLoginButton);
            otpIntent = awaitStarted(i -> is(i, OtpValidationActivity.class));
            // The user waits out the countdown and asks for a new code; that one signs in.
            Activity otp = build(otpIntent);
            // Advancing the main looper's clock by sixty seconds lets the resend countdown finish,
            // so the resend button acts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            click(otp, R.id.btnResend);
            // Two finds are needed: one for the first login click and one for the resend. After
            // the second find, group(1) holds the resent code, which is the code sent on below.
            TestServer.await(() -> sms.reset().find() && sms.find());
        } finally {
            // Restoring the console in finally keeps a failed wait from leaving later tests
            // writing into the buffer.
            System.setOut(console);
        }
        assertEquals("Login", otpIntent.getStringExtra("isFrom"));
        assertEquals("9999900023", otpIntent.getStringExtra("Number"));
        // The stored userId is removed so that the check at the end proves that the SMS path, and
        // not the earlier sign-in, set it again.
        prefs().edit().remove(AppPreferences.userId).commit();
        // This builds the broadcast that the SMS Retriever API delivers, with a SUCCESS status and
        // the captured message. idle() then runs the receiver on the main looper.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        retrieved.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.group(1));
        app().sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idle();
        awaitStarted(i -> is(i, MyTeamsActivity.class));
        assertFalse(prefs().getString(AppPreferences.userId, "").isEmpty());
    }

    /**
     * Each step here is wrapped in told, which passes only when the progress bar is gone and the
     * retry toast is shown.
     */
    @Test
    public void signInFailuresStopTheSpinnerAndAreTold() {
        Activity login = build(fromMenu("2", "My Team"));
        Activity otp = build(new Intent(app(), OtpValidationActivity.class)
                .putExtra("Number", "9999900000").putExtra("Token", "t").putExtra("isFrom", "Login"));
        int[] digits = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        // The server answers an HTTP error (no body): forgot password, verifying a login code.
        serveFrom(TestServer.start() + "nosuch/");
        click(login, R.id.forgotPassword);
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.t_edt_dialog_forgot)).setText("demo@example.com");
        told(forgot.findViewById(R.id.progressbar), () -> forgot.findViewById(R.id.submit).performClick());
        // After a failed request the dialog stays open, so the user can submit again.
        assertTrue(forgot.isShowing());
        // No button is clicked here: filling all six digit fields is expected to start
        // verification on its own.
        told(otp.findViewById(R.id.progressbar), () -> {
            for (int id : digits) {
                type(otp, id, "1");
            }
        });
        // The server cannot be reached: verifying a login code, asking for a new one, verifying an account.
        serveFrom("http://127.0.0.1:1/");
        told(otp.findViewById(R.id.progressbar), () -> click(otp, R.id.btnVerify));
        // The countdown has to run out before btnResend sends a new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        told(otp.findViewById(R.id.progressbar), () -> click(otp, R.id.btnResend));
        // Without a Number extra and with isFrom set to Register, this screen takes the
        // account-verification branch.
        Activity account = build(new Intent(app(), OtpValidationActivity.class).putExtra("Token", "t").putExtra("isFrom", "Register"));
        told(account.findViewById(R.id.progressbar), () -> {
            for (int id : digits) {
                type(account, id, "1");
            }
        });
    }

    /**
     * These mistakes are caught on the device: an empty name and a malformed email each set an
     * error on their field. The server catches the others: a wrong password and an unknown code
     * request each end in a toast.
     */
    @Test
    public void harmlessMistakesAreCaughtBeforeOrByTheServer() {
        Activity login = build(fromMenu("2", "My Team"));
        click(login, R.id.newregister);
        type(login, R.id.registeremail, "someone@example.com");
        click(login, R.id.register);
        // The name error is set on the TextInputLayout and not on the text field, so it is read
        // from TLName.
        assertEquals("Please Enter Name", String.valueOf(((com.google.android.material.textfield.TextInputLayout) login.findViewById(R.id.TLName)).getError()));

        type(login, R.id.emailLogin, "not-an-email");
        type(login, R.id.passwordLogin, "demo123");
        click(login, R.id.cirLoginButton);
        assertEquals("Please Enter Email", String.valueOf(((TextView) login.findViewById(R.id.emailLogin)).getError()));

        // This email is well formed, so the request reaches the server, and the server's own
        // message is shown as the toast.
        type(login, R.id.emailLogin, "demo@example.com");
        type(login, R.id.passwordLogin, "wrong");
        click(login, R.id.cirLoginButton);
        TestServer.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        // The server does not know this token, so verification is refused, and the assertNull
        // below shows that no screen was opened.
        Intent otpIntent = new Intent(app(), OtpValidationActivity.class)
                .putExtra("Number", "9999900000").putExtra("Token", "no-such-request").putExtra("isFrom", "Login");
        Activity otp = build(otpIntent);
        // Backspace in the third digit goes back one field, not two.
        otp.findViewById(R.id.otp3).requestFocus();
        // A down and an up event make one full key press, and together they must move focus back
        // by exactly one field.
        otp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        otp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertTrue(otp.findViewById(R.id.otp2).isFocused());
        int[] digits = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        for (int id : digits) {
            type(otp, id, "1");
        }
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unknown code request"));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void myTeamListsAddsEditsDeletesSearchesAndShares() {
        // The userId chosen here decides which member list the server returns for this test.
        AppPreferences.setUserId(app(), "1002");
        Intent intent = fromMenu("2", "My Team");
        assertEquals("MyTeam", intent.getStringExtra("isFrom"));
        MyTeamsActivity teams = (MyTeamsActivity) build(intent);
        RecyclerView list = teams.findViewById(R.id.stateStoreRecycler);
        // Rows appear only after the server answers, so the test waits until the seeded member is
        // drawn.
        TestServer.await(() -> rowsText(list).contains("Kiran Rao"));

        click(teams, R.id.add);
        fillMember(teams, "Sunil Shetty", "Goa", "Panaji");
        TestServer.await(() -> rowsText(list).contains("Sunil Shetty"));
        // The address label shows only on rows that have an address, and fillMember always types
        // one.
        assertTrue(rowsText(list).contains("Address : "));

        click(row(list, "Sunil Shetty"), R.id.editBtn);
        Spinner city = teams.findViewById(R.id.spnCity);
        // The edit form loads its city list from the server. The stored city is selected only once
        // that list has arrived, so the rename waits for it.
        TestServer.await(() -> "Panaji".equals(city.getSelectedItem()));
        type(teams, R.id.edtname, "Sunil S Shetty");
        click(teams, R.id.submit);
        TestServer.await(() -> rowsText(list).contains("Sunil S Shetty"));

        // After an update the form adds again: the edited member stays.
        click(teams, R.id.add);
        fillMember(teams, "Asha Kulkarni", "Maharashtra", "Pune");
        TestServer.await(() -> rowsText(list).contains("Asha Kulkarni"));
        assertTrue(rowsText(list).contains("Sunil S Shetty"));

        // Removal waits for the confirmation dialog, and the dialog's button is found by its text.
        click(row(list, "Asha Kulkarni"), R.id.deleteBtn);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        TestServer.await(() -> !rowsText(list).contains("Asha Kulkarni") && rowsText(list).contains("Kiran Rao"));

        ((CheckBox) row(list, "Kiran Rao").findViewById(R.id.checkbox)).performClick();
        // The member checked just before this line must still be checked after a search hides it
        // and the query is cleared. The member shown during the search must not pick up that
        // check.
        SearchView search = find(teams.getWindow().getDecorView(), SearchView.class);
        search.setQuery("Sunil", false);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(((CheckBox) row(list, "Sunil").findViewById(R.id.checkbox)).isChecked());
        search.setQuery("", false);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(((CheckBox) row(list, "Kiran Rao").findViewById(R.id.checkbox)).isChecked());
        ((CheckBox) row(list, "Sunil").findViewById(R.id.checkbox)).performClick();
        // The shared text numbers the checked members in list order. With two members checked, the
        // first is "1." and the second is "2.".
        click(teams, R.id.sharebutton);
        String shared = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()))
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("1. Member Name : Kiran Rao") && shared.contains("2. Member Name : Sunil S Shetty"));
        // Sharing a single row gives the text without a number in front, so it starts directly
        // with "Member Name".
        click(row(list, "Kiran Rao"), R.id.shareBtn);
        shared = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()))
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Member Name : Kiran Rao"));

        // A member removed during a search leaves the shown list.
        search.setQuery("Kiran", false);
        // The search is allowed to narrow the list to one row before the delete, so the delete
        // acts on a filtered list.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, "Kiran Rao"), R.id.deleteBtn);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myTeamFailuresAreToldAndTheListFollowsTheServer() throws Exception {
        // This user's list is expected to include the member who is edited further down.
        AppPreferences.setUserId(app(), "1001");
        MyTeamsActivity teams = (MyTeamsActivity) build(fromMenu("2", "My Team"));
        RecyclerView list = teams.findViewById(R.id.stateStoreRecycler);
        View progress = teams.findViewById(R.id.progressbar);
        TestServer.await(() -> rowsText(list).contains("Ravi Kumar"));

        // A search's matching runs on a worker thread and leaves the shown list alone; a member
        // without a number, city or state is simply not matched.
        TeamAdapter adapter = new TeamAdapter(teams, new Gson().fromJson("{\"teamlist\":[{\"name\":\"Ravi Kumar\"},"
                + "{\"name\":\"Anita Desai\",\"mobileno\":\"98\",\"cityname\":\"Mumbai\",\"statename\":\"MH\",\"mcano\":\"M2\"}]}",
                TeamListResponse.class).getTeamList());
        // Of the two members, only the second has the city "Mumbai", so the lowercase query
        // "mumbai" matches one. The member with only a name gives no match and throws no error.
        assertEquals(1, TestServer.filtered(adapter, "mumbai"));

        // An update, then an add, that the server answers with an HTTP error.
        click(row(list, "Ravi Kumar"), R.id.editBtn);
        Spinner city = teams.findViewById(R.id.spnCity);
        // The edit form is fully loaded only when a real city has replaced the placeholder, so the
        // failing submit is tested against a complete form.
        TestServer.await(() -> city.getSelectedItem() != null && !"---- Select city ----".equals(city.getSelectedItem()));
        // The working service is kept so it can be put back before the reload step.
        ApiService server = serveFrom(TestServer.start() + "nosuch/");
        told(progress, () -> click(teams, R.id.submit));
        teams.onBackPressed();
        // Opening the add form is itself a server call, because it loads the state list, so that
        // click is also expected to fail with the toast.
        told(progress, () -> click(teams, R.id.add));
        type(teams, R.id.edtname, "Meena Iyer");
        type(teams, R.id.edtmCano, "MCA20001");
        type(teams, R.id.edtnumber, "9800000001");
        told(progress, () -> click(teams, R.id.submit));

        // A pull-to-refresh reload (loadTeamList) that the server refuses empties the drawn list.
        teams.onBackPressed();
        // After the failed update and add, the list still shows the member it had before.
        assertTrue(rowsText(list).contains("Ravi Kumar"));
        ((MyApplication) app()).apiService = server;
        // The working service is back in place, but the server does not know this userId. Its
        // refusal must both show the toast and remove every drawn row.
        AppPreferences.setUserId(app(), "no-such-user");
        teams.loadTeamList();
        TestServer.await(() -> "Unknown user, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // Drawn children are counted directly instead of using rowsText, which would lay the list
        // out again.
        assertEquals("rows drawn", 0, list.getChildCount());
    }

    /**
     * Notes are kept on the device through CartDatabaseHelper, so this test needs no server. The
     * list is reloaded by pausing and resuming the notes screen.
     */
    @Test
    public void notesAreAddedListedEditedSharedAndDeleted() {
        Intent intent = fromMenu("2003", "Notes");
        ActivityController<NotesActivity> notesController = Robolectric.buildActivity(NotesActivity.class, intent).setup();
        NotesActivity notes = notesController.get();
        // With no notes saved, the empty-list text is shown.
        assertEquals(View.VISIBLE, notes.findViewById(R.id.nodatatxt).getVisibility());

        click(notes, R.id.addNoteBtn);
        Activity add = build(awaitStarted(i -> is(i, AddEditNoteActivity.class)));
        type(add, R.id.edtTitle, "Shopping");
        type(add, R.id.edtNoteTxt, "Protein powder");
        click(add, R.id.addNoteBtn);
        // Saving a note closes the editor, and the pause and resume that follow make the notes
        // screen reload its list.
        assertTrue(add.isFinishing());
        notesController.pause().resume();
        RecyclerView list = notes.findViewById(R.id.notesRecycler);
        assertTrue(rowsText(list).contains("Protein powder"));

        click(row(list, "Shopping"), R.id.btnEdit);
        Activity edit = build(awaitStarted(i -> is(i, AddEditNoteActivity.class)));
        assertEquals("Protein powder", ((TextView) edit.findViewById(R.id.edtNoteTxt)).getText().toString());
        type(edit, R.id.edtNoteTxt, "Protein powder, shampoo");
        click(edit, R.id.addNoteBtn);
        assertEquals("Note Updated", ShadowToast.getTextOfLatestToast());
        notesController.pause().resume();
        assertTrue(rowsText(list).contains("Protein powder, shampoo"));

        click(row(list, "Shopping"), R.id.btnShare);
        String shared = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()))
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text puts the title and the note on separate lines, with a blank line between
        // them.
        assertTrue(shared, shared.startsWith("Title  : Shopping\n\nNote : Protein powder, shampoo"));

        // A search passes over a note without a title; deleting the note it shows removes that
        // note and its row.
        new CartDatabaseHelper(notes).insertNote(new Note(null, "Gym shoes", "01-01-2000 07:00:00", ""));
        // The note inserted just above has no title. The search for "shop" must skip it without
        // error and still count only the titled note.
        notesController.pause().resume();
        assertEquals(1, TestServer.filtered(list.getAdapter(), "shop"));
        click(row(list, "Shopping"), R.id.btnDelete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button of the confirmation dialog is clicked, idle() runs the delete.
        // The row disappears before any reload, and it stays gone after the reload.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rowsText(list).contains("Shopping"));
        notesController.pause().resume();
        assertTrue(rowsText(list).contains("Gym shoes") && !rowsText(list).contains("Shopping"));

        click(row(list, "Gym shoes"), R.id.btnDelete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the last note is deleted, the empty-list text is shown at once and is still shown
        // after a reload.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.nodatatxt).getVisibility());
        notesController.pause().resume();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.nodatatxt).getVisibility());
    }

    @Test
    public void contactMessageReachesServerAndItsAnswerShows() {
        // The contact form posts to the server, and the server's reply becomes the toast the test
        // waits for.
        Intent intent = fromMenu("17", "Contact Us");
        Activity contact = build(intent);
        assertTrue(contact instanceof ContactUsActivity);
        type(contact, R.id.editTextName, "Contact Tester");
        type(contact, R.id.editEmail, "contact@example.com");
        type(contact, R.id.remarks, "Please call me about the monsoon offer.");
        click(contact, R.id.cirLoginButton);
        TestServer.await(() -> "Thank you, we will get back to you soon.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** Points the app at another address, as when its server errs or is out of reach; returns the ApiService it had. */
    private static ApiService serveFrom(String baseUrl) {
        // Retrofit requires the base URL to end with a slash, and every caller passes one. The old
        // service is returned so a test can put it back later.
        MyApplication application = (MyApplication) app();
        ApiService had = application.apiService;
        application.apiService = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
        return had;
    }

    /** Takes a step whose request fails, then waits until its spinner is gone and the user is told to try again. */
    private static void told(View progress, Runnable step) {
        // The toast is reset first, so a retry toast left over from an earlier step cannot satisfy
        // this wait.
        ShadowToast.reset();
        step.run();
        TestServer.await(() -> progress.getVisibility() == View.GONE
                && "Please try again after sometime.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences prefs() {
        // The assertions read the preferences directly in private mode (0), so this name must
        // match the file the app writes to.
        return app().getSharedPreferences("connectmodicare.pref", 0);
    }

    /**
     * The intent must name an explicit component, because the activity class is loaded from it by
     * name. setup() runs create, start and resume. If the class is missing, the test fails with an
     * AssertionError.
     */
    private static Activity build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean is(Intent intent, Class<?> type) {
        // Implicit intents such as choosers have no component, so for them this returns false
        // instead of throwing.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Waits for a started activity that matches, passing over others. */
    private static Intent awaitStarted(Predicate<Intent> wanted) {
        // Any non-matching start is taken off the queue and dropped. The one-element array carries
        // the match out of the lambda.
        Intent[] found = new Intent[1];
        TestServer.await(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * setText notifies the field's TextWatchers the way typing does, which is how the OTP fields
     * react to each digit.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * After the click, idle() runs all work posted to the main looper. Replies that arrive later
     * from the network still need an await.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * contentEquals compares the characters of any CharSequence, so styled text matches too. The
     * first match in depth-first order is clicked.
     */
    private static void clickText(View root, String text) {
        find(root, TextView.class, v -> text.contentEquals(v.getText())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    /**
     * The search is depth first and checks the root before its children. It returns the first
     * match, or null when no view passes.
     */
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A RecyclerView creates its row views only after it has been measured and laid out. The exact
     * size of 1080 by 5000 pixels leaves room for every row these tests create.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /**
     * The text of each TextView whose own visibility is VISIBLE is gathered depth first, one line
     * per view.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * A hidden list gives an empty string, so an empty list with its no-data view showing counts
     * as having no rows.
     */
    private static String rowsText(RecyclerView list) {
        layout(list);
        return list.getVisibility() == View.VISIBLE ? text(list) : "";
    }

    /**
     * Rows are matched by substring, so "Sunil" also finds the renamed "Sunil S Shetty". When no
     * row matches, the error includes all the list's text.
     */
    private static View row(RecyclerView list, String containing) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(containing)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + containing + " in " + text(list));
    }

    /** Fills the open member form; state and city come from the server into the spinners. */
    private static void fillMember(MyTeamsActivity teams, String name, String state, String city) {
        // The spinner is awaited twice: once for the state list to load, and again after picking a
        // state, because that choice loads its cities.
        View progress = teams.findViewById(R.id.progressbar);
        TestServer.await(() -> progress.getVisibility() == View.GONE);
        pick(teams.findViewById(R.id.spnState), state);
        TestServer.await(() -> progress.getVisibility() == View.GONE);
        pick(teams.findViewById(R.id.spnCity), city);
        type(teams, R.id.edtname, name);
        // The remainder is taken before Math.abs, so the result stays below 100000 and cannot
        // overflow. For example, a hash of -1234567 gives -34567, and the field gets MCA34567.
        type(teams, R.id.edtmCano, "MCA" + Math.abs(name.hashCode() % 100000));
        type(teams, R.id.edtnumber, "9800000000");
        type(teams, R.id.edtemail, "member@example.com");
        type(teams, R.id.edtAddress, "Main Road, " + city);
        click(teams, R.id.submit);
    }

    /**
     * The first wait lasts until the adapter exists and holds an item equal to this one. The
     * second wait lasts until the selection has taken effect. Adapter items are compared with
     * equals, so they must be Strings.
     */
    private static void pick(Spinner spinner, String item) {
        TestServer.await(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (item.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        TestServer.await(() -> item.equals(spinner.getSelectedItem()));
    }
}
