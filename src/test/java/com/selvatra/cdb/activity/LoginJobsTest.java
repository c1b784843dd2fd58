package com.selvatra.cdb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.upass.activity.PinActivity;
import com.selvatra.cdb.utils.SessionManager;

import org.junit.Test;


/** Job 3 (first-time login) and job 27 (fraud step-up in that login). */
public class LoginJobsTest extends AppTest {

    // A maker (role 2): the encrypted password is checked, profile and role stored, walkthrough → drawer.
    @Test
    public void firstLoginStoresProfileAndRole() throws Exception {
        DrawerActivity drawer = AppFlow.firstLogin("maker", "Maker@1234");
        JsonObject sent = server.last("IBLoginServices/FTLMobile");
        assertEquals("MAKER", sent.getAsJsonObject("headerRequest").get("id").getAsString());
        assertNotEquals("Maker@1234", sent.getAsJsonObject("bodyRequest").get("password").getAsString());
        assertEquals("2", SessionManager.getInstance(drawer).getUserRole());
        assertEquals("MAKER", SQLiteCipherHelper.getInstance(drawer).getProfileDao().queryForAll().get(0).getUname());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        LoginActivity login = AppFlow.welcomeToLogin();
        AppFlow.submitLogin(login, "", "");
        assertEquals("Please enter your username.", error(login, R.id.input_username));
        assertEquals("Please enter your password.", error(login, R.id.input_password));
        AppHost.settled();
        assertTrue(server.requests("IBLoginServices/FTLMobile").isEmpty());
    }

    // Adding a user (account manager) whose id is already stored on the device is refused.
    @Test
    public void addingStoredUserIdIsRefused() {
        DrawerActivity drawer = AppFlow.firstLogin("maker", "Maker@1234");
        AppFlow.accountManager(drawer).findViewById(R.id.btn_add_user).performClick();
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        LoginActivity login = AppFlow.acceptWelcome(AppFlow.next(WelcomeActivity.class));
        for (String name : new String[]{"maker ", "maker"}) {
            AppFlow.submitLogin(login, name, "Maker@1234");
            assertEquals(name, "This username is already registered on this device.", error(login, R.id.input_username));
        }
    }

    // An "01" answer shows the server's message; a vasco token user (tokenType "2") is
    // stopped with the token alert. Neither stores a profile.
    @Test
    public void refusedLoginsShowAlertsAndStoreNothing() throws Exception {
        LoginActivity login = AppFlow.welcomeToLogin();
        AppFlow.submitLogin(login, "aina", "Wrong@1234");
        assertEquals("Error: Invalid user ID or password", alert());
        AppFlow.submitLogin(login, "vasco", "Vasco@1234");
        assertEquals("Token Check: Please check your security token and try again.", alert());
        assertTrue(server.requests("IBLoginServices/LoginWelcome").isEmpty());
        assertTrue(SessionManager.getInstance(login).isFTL());
    }

    // Job 27: farid is asked his security question; an empty answer is refused on the screen, a
    // wrong one by the server, the right one continues the login to the new-PIN screen.
    @Test
    public void fraudStepUpAsksQuestionThenContinuesLogin() throws Exception {
        LoginActivity login = AppFlow.welcomeToLogin();
        AppFlow.submitLogin(login, "farid", "Farid@1234");
        SecurityQuestionActivity question = AppFlow.next(SecurityQuestionActivity.class);
        assertEquals("What is the name of your first school?",
                ((TextView) question.findViewById(R.id.input_question)).getText().toString());
        int sent = server.requests("IBLoginServices/FTLMobile").size();
        answer(question, "");
        assertEquals(View.VISIBLE, question.findViewById(R.id.error_msg).getVisibility());
        AppHost.settled();
        assertEquals(sent, server.requests("IBLoginServices/FTLMobile").size());
        answer(question, "Sekolah Lain");
        assertEquals("Error: Incorrect answer to the security question", alert());
        answer(question, "Tunas Bakti");
        assertEquals("new", AppFlow.next(PinActivity.class).getIntent().getStringExtra("mode"));
        assertEquals("FARID", SessionManager.getInstance(login).getCurrentUsername());
        assertEquals("1", SessionManager.getInstance(login).getUserRole());
    }

    private static void answer(Activity question, String text) {
        ((EditText) question.findViewById(R.id.input_answer)).setText(text);
        question.findViewById(R.id.button_submit).performClick();
    }

    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** Waits for the app's basic alert; returns "title: message" and closes it. */
    private static String alert() {
        Dialog d = AppFlow.dialogWith(R.id.text_title);
        d.dismiss();
        return ((TextView) d.findViewById(R.id.text_title)).getText() + ": "
                + ((TextView) d.findViewById(R.id.text_dialog)).getText();
    }
}
