/*
 * Lets the user pick or type an email and stores it under "regEmail" in the default shared
 * preferences. On API 26 and up, with no saved email, a Google account chooser is launched and the
 * chosen name comes back through onActivityResult; on older levels GET_ACCOUNTS is requested and
 * device account names that look like emails are listed. Both paths end in showEmailList, which
 * prefills the field, fills the tappable list, or falls back to the saved email. The save menu
 * item checks the text against a stricter pattern, commits it with a visit counter of 3, then
 * closes the screen.
 */
package com.evneza.photo.video.hider2019;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetEmailActivity extends AppCompatActivity {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    EditText emailEditText;

    ListView emailsList;

    /**
     * OAuth scope handed to the credential; here the credential is only used to build the account
     * chooser intent.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/drive.appdata"};

    /**
     * Only assigned in the API 26+ branch of onCreate; onRequestPermissionsResult reuses it to
     * relaunch the chooser.
     */
    public GoogleAccountCredential credential;

    /**
     * Read from the "fromReset" intent extra; when true, showEmailList prefills the saved email
     * instead of the first listed account.
     */
    boolean fromReset;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so the account list stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fromReset = getIntent().getBooleanExtra("fromReset", false);
        setContentView(R.layout.layout_setmail);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Set Email");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        emailEditText = findViewById(R.id.editText1);
        emailsList = findViewById(R.id.emailsList);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Under two characters counts as no saved email, so the chooser only opens on a first
            // setup.
            if (prefs.getString("regEmail", "").length() < 2) {

                try {

                    credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
                    startActivityForResult(credential.newChooseAccountIntent(), 1001);

                } catch (Exception e) {

                }
            }
        } else {

            // Runs loadAccounts directly as well, so whatever getAccounts returns without the
            // grant is shown at once; onResume reloads after a later grant.
            requestAccountsPermission(Manifest.permission.GET_ACCOUNTS, 6);

            loadAccounts();
        }
    }

    /**
     * The local part is runs of letters, digits, underscore, hyphen or plus joined by single dots
     * (plus only in the first run), and the domain must end in a dot and two or more letters. A
     * domain with no dot fails, as does one whose last label is a single letter.
     */
    private boolean isValidEmail(String usr_email) {

        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        Matcher matcher = pattern.matcher(usr_email);
        return matcher.matches();
    }

    /**
     * Keeps only account names that match the platform email pattern, so accounts named by
     * something other than an email are dropped, then hands the rest to showEmailList in
     * AccountManager's order.
     */
    public void loadAccounts() {

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        Log.e("ticktick", "accounts------------" + accounts);
        ArrayList<String> listEmails = new ArrayList<>();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                listEmails.add(account.name);
                Log.e("ticktick", "------------" + account.name);
            }
        }

        Log.e("ticktick", "listEmails.size()------------" + listEmails.size());

        showEmailList(listEmails);
    }

    public void showEmailList(final ArrayList<String> emails) {

        // An empty list hides both the list and its label in the else branch, leaving the field
        // for manual entry.
        if (!emails.isEmpty()) {

            if (!fromReset) {

                emailEditText.setText(emails.get(0));

            } else {

                // Uses more than two characters as the test here, so a saved value of exactly two
                // characters is never shown.
                if (prefs.getString("regEmail", "").length() > 2)
                    emailEditText.setText("" + prefs.getString("regEmail", ""));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.tv_email_raw_item, emails);
            emailsList.setAdapter(adapter);

            emailsList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Indexes the same list passed in, so the position from the click
                            // always matches the adapter's row.
                            emailEditText.setText(emails.get(position));
                        }
                    });

        } else {

            if (prefs.getString("regEmail", "").length() > 2)
                emailEditText.setText("" + prefs.getString("regEmail", ""));
            emailsList.setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used for every chooser launch; a cancelled chooser returns no
        // OK and changes nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

            try {
                if (data.getExtras() != null) {

                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    Log.e("ticktick", "accountName7                 "+accountName);

                    emailEditText.setText(accountName);

                    ArrayList<String> emails = new ArrayList<>();

                    emails.add(accountName);

                    // Routes the single chosen name through showEmailList so the list shows it as
                    // a tappable row.
                    showEmailList(emails);
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloading on each resume shows the accounts once the permission is granted, in the
        // dialog or outside the app; a denial is not asked again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

            loadAccounts();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Supplies the item_save entry that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_set_email, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        } else if (item.getItemId() == R.id.item_save) {

            // Trimmed first so surrounding spaces neither fail the pattern nor end up in the saved
            // value.
            String email = emailEditText.getText().toString().trim();

            if (email.length() < 1 || !isValidEmail(email)) {

                Toast.makeText(getApplicationContext(), "Please enter valid mail address", Toast.LENGTH_LONG).show();

                return true;
            }

            // commit writes synchronously, so the value is on disk before finish returns to the
            // caller.
            editor.putString("regEmail", email);
            editor.commit();

            // Sets the counter kept under MainActivity's key to 3 once an email is saved.
            editor.putInt(MainActivity.keyVisitCounter, 3);
            editor.commit();

            finish();
        }

        // Returns true for every item, so other menu items are treated as consumed without any
        // action.
        return true;
    }

    private void requestAccountsPermission(String inPermission, Integer inRequestCode) {

        try {

            // Both branches below request the same permission; no rationale is shown before
            // asking.
            if (ContextCompat.checkSelfPermission(this, inPermission) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, inPermission)) {

                    ActivityCompat.requestPermissions(this, new String[]{inPermission}, inRequestCode);

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this, new String[]{inPermission}, inRequestCode);

                }
            } else {

                //accounts permission available
                loadAccounts();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reads the current grant state for the first requested permission rather than
        // grantResults; a refusal only shows a hint to type the email.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(this, "Please enter email manually", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 6) {

            //accounts permission available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if (prefs.getString("regEmail", "").length() < 2) {

                    try {

                        startActivityForResult(credential.newChooseAccountIntent(), 1001);

                    } catch (Exception e) {

                    }
                }

            } else {

                // Below API 24 the granted accounts are listed directly.
                loadAccounts();
            }
        }
    }
}
