/*
 * Gate screen shown before Home. When the device has a secure lock screen, it asks for the device
 * credential and opens Home only if that check succeeds. When there is no secure lock, it opens
 * Home at once. A failed or cancelled check closes every activity in the task through
 * finishAffinity.
 */
package com.solrezo.moneymanager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LockActivity extends AppCompatActivity {

    /**
     * Only used to recognise the credential screen's result in onActivityResult.
     */
    private static final int LOCK_REQUEST_CODE = 123;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(),LockActivity.this);
        super.onCreate(savedInstanceState);
        Home.setBarColor(getBaseContext(),LockActivity.this);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent(
                    getResources().getString(R.string.app_unlock),
                    getResources().getString(R.string.app_auth_lock));
            if(authIntent!=null)
                startActivityForResult(authIntent, LOCK_REQUEST_CODE);
        } else {
            // 🔓 If no screen lock is set, navigate to main screen directly
            goToMain();
        }
    }

    private void goToMain() {
        startActivity(new Intent(this, Home.class));
        // Finishing removes the lock screen from the back stack, so pressing back from Home does
        // not return here.
        finish(); // Close this activity
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode == LOCK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // ✅ Authentication success
                goToMain();
            } else {
                // ❌ Authentication failed or canceled — close the app
                finishAffinity();
            }
        }
    }
}
