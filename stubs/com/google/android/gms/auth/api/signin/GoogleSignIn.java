// Stand-in for Google sign-in (Play services auth/base/tasks; a plain stand-in here): the account comes from the device account chooser.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account in the chooser's reply: extras "email" (or the chooser's account name), "id"
     * (else the email), "displayName", "idToken", "photoUrl". Without an email the sign-in was
     * cancelled: the task fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        String email = extras == null ? null : extras.getString("email", extras.getString(AccountManager.KEY_ACCOUNT_NAME));
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(new Status(Status.SIGN_IN_CANCELLED)));
        }
        String photoUrl = extras.getString("photoUrl");
        return Tasks.forResult(new GoogleSignInAccount(extras.getString("id", email), email,
                extras.getString("displayName"), extras.getString("idToken"),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
