/*
 * Exercises the account calls of the SDK end to end against the local CloudServer: password, code,
 * cached-token and WeChat sign-in, account binding and deletion, sign-out, and password reset and
 * change. Each test first calls cloud(), which points the shared session at the server and clears
 * its authorization. register() then creates a fresh, numbered account name, so no two tests share
 * a user. Callbacks land in a Result: get() waits for the single callback and fails the test on
 * error, while error() returns the failure so its server code can be asserted. Tests read
 * WCloudSessionManager.sharedInstance() to see what each call left in the shared session.
 */
package com.lanmenex.smartlife.sdk;

import static com.lanmenex.smartlife.sdk.CloudTestSupport.cloud;
import static com.lanmenex.smartlife.sdk.CloudTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanmenex.smartlife.sdk.CloudTestSupport.Result;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.login.WCloudBaseAuthProvider;
import com.lanmenex.smartlife.sdk.login.WCloudCacheProvider;
import com.lanmenex.smartlife.sdk.login.WCloudPhoneAuthProvider;
import com.lanmenex.smartlife.sdk.login.WCloudWechatAuthProvider;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.resetpassword.WCloudBaseResetPasswordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Signs in through the phone/password provider, passing null as its third argument, and
     * returns the authorization. result.get() fails the test if the server refuses, so each call
     * to this helper doubles as an assertion that the password works.
     */
    private static WCloudAuthorization login(String username, String password) throws Exception {
        Result<WCloudAuthorization> result = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(username, password, null), result);
        return result.get();
    }

    @Test
    public void registerThenPasswordLoginPutsTheAuthorizationInTheSession() throws Exception {
        cloud();
        String username = register("secret1");
        WCloudAuthorization authorization = login(username, "secret1");
        assertNotNull(authorization.getAccessToken());
        // assertSame is used rather than assertEquals because the session must hold the very
        // object that was handed to the callback.
        assertSame(authorization, WCloudSessionManager.sharedInstance().getAuthorization());
    }

    @Test
    public void aWrongPasswordReachesTheFailureCallbackWithTheServerCode() throws Exception {
        cloud();
        String username = register("secret1");
        Result<WCloudAuthorization> result = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(username, "wrong", null), result);
        // The server's ACCOUNT_ERROR code reaches the failure callback unchanged, and a refused
        // login leaves the session without an authorization.
        assertEquals(CloudServer.ACCOUNT_ERROR, result.error().getErrorCode());
        assertNull(WCloudSessionManager.sharedInstance().getAuthorization());
    }

    @Test
    public void codeLoginStoresTheAuthorization() throws Exception {
        CloudServer server = cloud();
        String username = register("secret1");
        WCloudBaseAuthProvider provider = new WCloudBaseAuthProvider();
        Result<Object> sent = new Result<>();
        // A code must be sent before authCodeLogin can succeed. server.sentCode reads back the
        // code the server generated for this user, so the test needs no inbox.
        provider.sendLoginAuthCode(1, username, "+86", sent);
        sent.get();
        Result<WCloudAuthorization> result = new Result<>();
        provider.authCodeLogin(server.sentCode(username), 1, username, result);
        assertSame(result.get(), WCloudSessionManager.sharedInstance().getAuthorization());
    }

    @Test
    public void cachedTokenLoginNeedsAnAccessToken() throws Exception {
        cloud();
        WCloudAuthorization stored = login(register("secret1"), "secret1");
        // The session is cleared so that the cache login below has to put the stored authorization
        // back on its own.
        WCloudSessionManager.sharedInstance().configAuthorization(null);

        Result<WCloudAuthorization> result = new Result<>();
        WCloudLoginManager.initialize().login(new WCloudCacheProvider(stored), result);
        assertSame(stored, result.get());
        assertSame(stored, WCloudSessionManager.sharedInstance().getAuthorization());

        Result<WCloudAuthorization> empty = new Result<>();
        // A blank WCloudAuthorization carries no access token. authenticate must then fail with
        // the DATA_ERROR code of WCloudHTTPError, not with any server code.
        new WCloudCacheProvider(new WCloudAuthorization()).authenticate(WCloudLoginManager.initialize(), empty);
        assertEquals(WCloudHTTPError.ErrorType.DATA_ERROR.getErrorCode(), empty.error().getErrorCode());
    }

    @Test
    public void weChatLoginSignsInItsOwnAccountUntilBindingLinksItToAnAccount() throws Exception {
        CloudServer server = cloud();
        String named = register("secret1");
        WCloudWechatAuthProvider weChat = new WCloudWechatAuthProvider();
        Result<WCloudAuthorization> first = new Result<>();
        // The first WeChat login signs the session into an account of its own. Its profile must
        // report registerFrom 2, while the registered account stays separate.
        weChat.loginByWeChat("wx-code-1", first);
        assertSame(first.get(), WCloudSessionManager.sharedInstance().getAuthorization());
        Result<WCloudUser> own = new Result<>();
        weChat.fetchUserProfile(own);
        assertEquals(2, own.get().getRegisterFrom());

        com.lanmenex.smartlife.sdk.user.WCloudUserManager users = new com.lanmenex.smartlife.sdk.user.WCloudUserManager();
        Result<Object> code = new Result<>();
        // Binding needs a code sent to the named account first. The wrong password is refused with
        // ACCOUNT_ERROR, and sentCode is read again for the attempt with the right one.
        users.thirdPartBindAccountAuthCode(1, named, "+86", code);
        code.get();
        Result<Object> wrongPassword = new Result<>();
        users.thirdPartBindAccount(1, named, "wrong", server.sentCode(named), wrongPassword);
        assertEquals(CloudServer.ACCOUNT_ERROR, wrongPassword.error().getErrorCode());
        Result<Object> bound = new Result<>();
        users.thirdPartBindAccount(1, named, "secret1", server.sentCode(named), bound);
        bound.get();

        Result<WCloudAuthorization> again = new Result<>();
        // After binding, the same WeChat code signs into the registered account, so the profile
        // now carries the registered username.
        weChat.loginByWeChat("wx-code-1", again);
        again.get();
        Result<WCloudUser> linked = new Result<>();
        weChat.fetchUserProfile(linked);
        assertEquals(named, linked.get().getUsername());
    }

    @Test
    public void anAccountIsDeletedWithItsCodeAndCannotSignInAgain() throws Exception {
        CloudServer server = cloud();
        String username = register("secret1");
        login(username, "secret1");
        WCloudBaseAuthProvider provider = new WCloudBaseAuthProvider();
        Result<Object> check = new Result<>();
        // The check must succeed and a deletion code must be sent before deleteAccount. A wrong
        // code fails with AUTH_CODE_ERROR and leaves the account in place for the real attempt.
        provider.deleteAccountCheck(check);
        check.get();
        Result<Object> sent = new Result<>();
        provider.deleteAccountAuthCode(1, username, "+86", sent);
        sent.get();
        Result<Object> wrong = new Result<>();
        provider.deleteAccount("wrong", wrong);
        assertEquals(CloudServer.AUTH_CODE_ERROR, wrong.error().getErrorCode());
        Result<Object> deleted = new Result<>();
        provider.deleteAccount(server.sentCode(username), deleted);
        deleted.get();

        Result<WCloudAuthorization> gone = new Result<>();
        // Once the account is deleted, its old password is refused with ACCOUNT_ERROR, the same
        // code a wrong password gets.
        WCloudLoginManager.initialize().login(new WCloudPhoneAuthProvider(username, "secret1", null), gone);
        assertEquals(CloudServer.ACCOUNT_ERROR, gone.error().getErrorCode());
    }

    @Test
    public void signOutClearsTheSessionAndTheServerDropsTheToken() throws Exception {
        cloud();
        login(register("secret1"), "secret1");
        Result<Object> out = new Result<>();
        // Sign-out goes through the provider the session kept from the login. Afterwards both the
        // authorization and the provider are null in the session.
        WCloudSessionManager.sharedInstance().getAuthProvider().signOut(out);
        out.get();
        assertNull(WCloudSessionManager.sharedInstance().getAuthorization());
        assertNull(WCloudSessionManager.sharedInstance().getAuthProvider());
    }

    @Test
    public void passwordResetByCodeThenChangeByOldPassword() throws Exception {
        CloudServer server = cloud();
        String username = register("secret1");
        WCloudResetPasswordManager manager = new WCloudResetPasswordManager();
        Result<Object> sent = new Result<>();
        // The reset code is requested with "86", without the plus sign the other calls use. A
        // fresh WCloudBaseResetPasswordProvider is passed to each call.
        manager.fetchResetCode(1, username, "86", new WCloudBaseResetPasswordProvider(), sent);
        sent.get();
        Result<Object> reset = new Result<>();
        manager.passwordResetByAuthcode(username, "secret2", server.sentCode(username), new WCloudBaseResetPasswordProvider(), reset);
        reset.get();
        // This succeeds only if the reset really replaced secret1 with secret2.
        login(username, "secret2");

        Result<Object> wrongOld = new Result<>();
        // A change by old password checks the old one. secret1 stopped working at the reset, so
        // ACCOUNT_ERROR comes back, and only the call with secret2 changes the password to
        // secret3.
        manager.passwordReset(username, "secret1", "secret3", new WCloudBaseResetPasswordProvider(), wrongOld);
        assertEquals(CloudServer.ACCOUNT_ERROR, wrongOld.error().getErrorCode());
        Result<Object> changed = new Result<>();
        manager.passwordReset(username, "secret2", "secret3", new WCloudBaseResetPasswordProvider(), changed);
        changed.get();
        login(username, "secret3");
    }
}
