/*
 * Tests the password-change view model: the letters-and-digits rule reported through
 * getRegexContent, refusal of mismatched or unchanged passwords before any request, and a
 * successful change that logs out and opens LoginActivity. The main looper is idled after each
 * call so posted LiveData values are visible when asserted.
 */
package com.lanmenex.smartlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.data.database.AppDatabase;
import com.lanmenex.smartlife.data.database.entity.UserDetail;
import com.lanmenex.smartlife.data.repository.data.AppDataRepository;
import com.lanmenex.smartlife.main.LoginActivity;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.user.modify.UserModifyPasswordModel;
import com.lanmenex.smartlife.user.modify.UserModifyPasswordViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    private static UserModifyPasswordViewModel viewModel() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh view model whose model is bound to the test application.
        return new UserModifyPasswordViewModel(app, new UserModifyPasswordModel(app));
    }

    @Test
    public void onlyPasswordsOfLettersAndDigitsPassTheRule() {
        UserModifyPasswordViewModel viewModel = viewModel();
        // "abc1234" mixes letters and digits and passes; "123456" is digits only and fails.
        viewModel.doFinish("abc123", "abc1234", "abc1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewModel.getRegexContent().getValue());
        viewModel.doFinish("abc123", "123456", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewModel.getRegexContent().getValue());
    }

    @Test
    public void aMismatchOrAnUnchangedPasswordIsRefusedBeforeAnyRequest() {
        UserModifyPasswordViewModel viewModel = viewModel();
        viewModel.modifyPassword("abc123", "abc1234", "abc12345");
        shadowOf(Looper.getMainLooper()).idle();
        // Code -2 marks a new password that differs from its confirmation, and -1 a new password
        // equal to the old one.
        assertEquals(-2, viewModel.getShowErrorViewEvent().getValue().code);
        viewModel.modifyPassword("abc123", "abc123", "abc123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, viewModel.getShowErrorViewEvent().getValue().code);
        // No loading event was posted, showing neither refusal started a request.
        assertNull(viewModel.getShowLoadingViewEvent().getValue());
    }

    @Test
    public void aChangedPasswordEndsTheSessionAndOpensTheLogin() throws Exception {
        CloudTestSupport.cloud();
        String username = CloudTestSupport.signIn();
        // The token is saved and a user row inserted so the test can show both are cleared after
        // the change.
        AppDataRepository.saveTokenInfo(WCloudSessionManager.sharedInstance().getAuthorization());
        UserDetail user = new UserDetail();
        user.accountName = username;
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDao().insert(user);

        viewModel().modifyPassword("secret1", "secret2", "secret2");
        Intent login = null;
        // Polls up to 250 times at 20 ms, about five seconds, sleeping in real time for background
        // work and advancing the looper for posted tasks until an activity is started.
        for (int i = 0; i < 250 && login == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login must open with FLAG_ACTIVITY_CLEAR_TASK set, clearing the existing task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Both the saved authorization and the stored user row must be gone after the change.
        assertNull(AppDataRepository.getLoggedInAuthorization());
        assertNull(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDao().getUser());
    }
}
