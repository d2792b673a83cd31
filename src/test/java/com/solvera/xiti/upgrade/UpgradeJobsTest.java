package com.solvera.xiti.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.solvera.xiti.Host;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.request.PasswordLoginRequest;
import com.solvera.xiti.request.callback.LoginListener;
import com.solvera.xiti.request.response.LoginResponse;
import com.v.service.lib.base.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    @Test
    public void probe() throws Exception {
        Host.server();
        Host.grantAll();
        final boolean[] done = {false};
        new PasswordLoginRequest("phone-t9", new LoginListener() {
            public void onLogin(LoginResponse data) { done[0] = true; }
            public void onStatus(int code, String msg) { done[0] = true; System.out.println("status " + code + msg); }
        }).send();
        assertTrue(Host.waitFor(() -> done[0], 10000));
        MainActivity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog, 10000);
        System.out.println(Host.screen(main));
    }
}
