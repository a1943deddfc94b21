/*
 * Stands in for google-api-client-android 1.25.0's GoogleAccountCredential, whose served class
 * (same name, in that jar; this one comes first on the class path) gets its OAuth token from
 * Google Play services. No real OAuth here: the account is one of the device's "com.google"
 * accounts, picked with the platform's account chooser, and each request of the Drive client
 * gets the header "Authorization: Bearer <account name>".
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final GoogleAccountManager accountManager;
    private Account selectedAccount;
    private String accountName;

    private GoogleAccountCredential(Context context) {
        accountManager = new GoogleAccountManager(context);
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    // As the served class: a name that is not an account on the device selects none.
    public final GoogleAccountCredential setSelectedAccountName(String accountName) {
        selectedAccount = accountManager.getAccountByName(accountName);
        this.accountName = selectedAccount == null ? null : accountName;
        return this;
    }

    public final String getSelectedAccountName() {
        return accountName;
    }

    // The back-off spaces out retries of a failed token fetch; the token here cannot fail.
    public GoogleAccountCredential setBackOff(BackOff backOff) {
        return this;
    }

    public final Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(selectedAccount, null,
                new String[] {GoogleAccountManager.ACCOUNT_TYPE}, true, null, null, null, null);
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(new HttpExecuteInterceptor() {
            @Override
            public void intercept(HttpRequest request) throws IOException {
                if (accountName == null) {
                    throw new IOException("No Google account selected");
                }
                request.getHeaders().setAuthorization("Bearer " + accountName);
            }
        });
    }
}
