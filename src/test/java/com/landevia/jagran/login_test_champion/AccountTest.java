/*
 * Drives the account screens against the test backend: sign-up, sign-in, field checks, forgot
 * password, change password and sign-out. Results are read from toasts, from whether a screen
 * finishes, and from the local user table. The static helpers fill the URL table, set a device id,
 * type into fields, click and read toasts, and create users. Each test gets a fresh device id in
 * setUp, so device bindings on the server from other tests do not apply.
 */
package com.landevia.jagran.login_test_champion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.parser.TitleUrlParser;
import com.landevia.jagran.pojo.Login;
import com.landevia.jagran.ssc.android.activity.QuestionBank;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.Settings;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // nanoTime keeps the device id unique for every test run against the shared backend.
        urlTableAndDevice("acct-" + System.nanoTime());
    }

    /** Fills the URL table from the asset, as Home does on the first start, and sets the device id. */
    public static void urlTableAndDevice(String deviceId) throws Exception {
        // The "\\A" delimiter makes the Scanner return the whole asset as one token.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ssc_V2.json")) {
            TitleUrlParser.Parser(RuntimeEnvironment.getApplication(), new Scanner(in).useDelimiter("\\A").next(), new URLResponse() {
                @Override
                public void onReceived(String r) { }
            });
        }
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, deviceId);
    }

    public static void type(Activity a, Object... idText) {
        // Arguments come in pairs of view id and text; an odd count would fail on the missing
        // text.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
    }

    public static String toastAfterClick(Activity a, int id) {
        // Resetting first means the toast read afterwards can only come from this click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Signin signIn(Activity from, String email, String pass) {
        // A Signin is used as it is; any other screen is expected to have just started Signin.
        Signin signin = from instanceof Signin ? (Signin) from : follow(from);
        type(signin, R.id.email, email, R.id.pass, pass);
        signin.findViewById(R.id.login_btn).performClick();
        return signin;
    }

    public static String newEmail() {
        // nanoTime gives each sign-up an e-mail the backend has not seen.
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Signs a new user up on SignUpEmail; returns the e-mail. */
    public static String signUp(String pass) {
        SignUpEmail signUp = Robolectric.buildActivity(SignUpEmail.class).setup().get();
        String email = newEmail();
        type(signUp, R.id.name, "Pat", R.id.email, email, R.id.mobile, "9123456780", R.id.pass, pass, R.id.confirm_pass, pass);
        signUp.findViewById(R.id.login_btn).performClick();
        // A finishing SignUpEmail is taken as the sign-up being accepted.
        await(signUp::isFinishing);
        return email;
    }

    @Test
    public void signUpFromSettingsThenSignInStoresUserAndBindsTheDevice() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.rl_Sync).performClick();
        // The request intent is kept so that Settings can later receive Signin's result for it.
        Intent forResult = shadowOf(settings).getNextStartedActivityForResult().intent;
        Signin signin = follow(settings);
        signin.findViewById(R.id.signup).performClick();
        SignUpEmail signUp = follow(signin);
        String email = newEmail();
        type(signUp, R.id.name, "New User", R.id.email, email, R.id.mobile, "9876543210", R.id.pass, "secret1", R.id.confirm_pass, "secret1");
        signUp.findViewById(R.id.login_btn).performClick();
        await(signUp::isFinishing);
        // Sign-up alone stores no user locally; only the later sign-in fills the user row.
        assertEquals("", LoginDBHelper.getUserData(signUp).getmEmail());

        signIn(signin, email, "secret1");
        await(signin::isFinishing);
        Login user = LoginDBHelper.getUserData(signin);
        assertEquals("New User", user.getUserName());
        assertEquals(email, user.getmEmail());
        assertEquals("9876543210", user.getmPhone());

        // Settings checks the device binding: a new user goes on to the question bank.
        shadowOf(settings).receiveResult(forResult, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(settings::isFinishing);
        assertEquals(QuestionBank.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        Signin signin = signIn(Robolectric.buildActivity(Signin.class).setup().get(), "demo@example.com", "wrong1");
        awaitToast("Email id or password doesn't match with our database");
        assertFalse(signin.isFinishing());
        // A failed sign-in leaves no user row.
        assertEquals(0, LoginDBHelper.getCount(signin));
    }

    @Test
    public void fieldChecksRejectBadInputWithoutPosting() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        assertEquals("Email or Password field should not empty", toastAfterClick(signin, R.id.login_btn));
        String[][] emails = {{"demo.example.com", "email_address_should_have_at_symbol"}, {"demo@example", "email_address_should_have_dot"},
                {"demo@example.c", "email_address_not_have_valid_format"}, {"@demo.example.com", "email_address_dont_start_with_dot"},
                {"www.demo@example.com", "email_address_dont_start_with_www"}, {"de mo@example.com", "email_address_not_have_valid_format"}};
        for (String[] e : emails) {
            type(signin, R.id.email, e[0], R.id.pass, "demo123");
            // The expected message is looked up by resource name, and the e-mail is the assertion
            // message so a failing case is easy to spot.
            int res = signin.getResources().getIdentifier(e[1], "string", signin.getPackageName());
            assertEquals(e[0], signin.getString(res), toastAfterClick(signin, R.id.login_btn));
        }

        SignUpEmail signUp = Robolectric.buildActivity(SignUpEmail.class).setup().get();
        // Rows give name, e-mail, mobile, password, confirmation and the expected toast, in the
        // order the fields are checked.
        String[][] forms = {{"", "a@b.co", "9876543210", "secret1", "secret1", "Name should not be empty"},
                {"Ann", "a@b.co", "98765", "secret1", "secret1", "Phone number should contain 10 digits"},
                {"Ann", "a@b.co", "9876543210", "abc", "abc", "Password should contain atleast 6 characters"},
                {"Ann", "a@b.co", "9876543210", "secret1", "secret2", "Password did not match"},
                {"Ann1", "a@b.co", "9876543210", "secret1", "secret1", "Name is not valid"},
                {"Ann", "a@b", "9876543210", "secret1", "secret1", signUp.getString(R.string.email_address_should_have_dot)}};
        for (String[] f : forms) {
            type(signUp, R.id.name, f[0], R.id.email, f[1], R.id.mobile, f[2], R.id.pass, f[3], R.id.confirm_pass, f[4]);
            assertEquals(f[5], toastAfterClick(signUp, R.id.login_btn));
        }

        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // A new password of four characters is rejected before anything is posted.
        type(change, R.id.email, "demo@example.com", R.id.oldpass, "demo123", R.id.pass, "new1", R.id.confirm_pass, "new1");
        assertEquals("Password should contain atleast 6 characters", toastAfterClick(change, R.id.login_btn));
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.email, "demo@example");
        assertEquals("Enter a valid email id", toastAfterClick(forgot, R.id.login_btn));
        // Idles for a second so that any delayed work would run. None of the four screens may
        // close after invalid input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(signin.isFinishing() || signUp.isFinishing() || change.isFinishing() || forgot.isFinishing());
    }

    @Test
    public void forgotPasswordClosesOnlyForAKnownEmail() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.forgot_btn).performClick();
        ForgotPassword forgot = follow(signin);
        type(forgot, R.id.email, newEmail());
        forgot.findViewById(R.id.login_btn).performClick();
        // An e-mail nobody registered gets the server's message and keeps the screen open.
        awaitToast("This email id is not registered with us");
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.email, "demo@example.com");
        forgot.findViewById(R.id.login_btn).performClick();
        await(forgot::isFinishing);
        assertEquals("Your password has been sent at given email id successfully. Kindly check your email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordFromSettingsThenSignInWithTheNewOneAndSignOut() {
        // Creates a new account so that changing its password does not affect other tests.
        String email = signUp("first1");

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.cngpwd).performClick();
        ChangePassword change = follow(settings);
        type(change, R.id.email, email, R.id.oldpass, "first1", R.id.pass, "second2", R.id.confirm_pass, "second2");
        change.findViewById(R.id.login_btn).performClick();
        await(change::isFinishing);
        assertEquals("Your password has been changed successfully", ShadowToast.getTextOfLatestToast());

        signIn(Robolectric.buildActivity(Signin.class).setup().get(), email, "first1");
        // After the change, the old password must be refused.
        awaitToast("Email id or password doesn't match with our database");
        Signin signin = signIn(Robolectric.buildActivity(Signin.class).setup().get(), email, "second2");
        await(signin::isFinishing);
        assertEquals(email, LoginDBHelper.getUserData(signin).getmEmail());

        // Signing out removes the user row, so the sync entry goes to Signin again.
        settings.findViewById(R.id.signout).performClick();
        assertEquals("Sign Out", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LoginDBHelper.getCount(settings));
        settings.findViewById(R.id.rl_Sync).performClick();
        assertEquals(Signin.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
