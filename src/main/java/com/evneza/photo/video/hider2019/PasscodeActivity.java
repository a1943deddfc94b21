/*
 * A lock screen that lets the user into MainActivity only after a numeric passcode is entered, and
 * that also creates or changes that passcode and shows a native banner ad. onCreate first sends
 * the user away to MainActivity or PatternLockActivity when the launch extras and stored
 * preferences say this screen is not needed, then wires a digit keypad whose input builds up in
 * answerText. The done button runs a two-step create-and-confirm flow when savedPasscode is null
 * and otherwise compares the input against the stored passcode. onResume can offer fingerprint
 * unlock through Reprint and registers a HomeKeyWatcher that closes the screen on a home press.
 * Recovery dialogs lead to a security-question screen or an email request sent by
 * PasscodeMailTask, and loadAds picks an ad network by priority with one fallback between Facebook
 * and AdMob.
 */
package com.evneza.photo.video.hider2019;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evneza.photo.video.hider2019.utils.AppSettings;
import com.evneza.photo.video.hider2019.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PasscodeActivity extends AppCompatActivity {
    /**
     * Root view of the layout; it also anchors the no-internet Snackbar in onCreate and
     * loadAdsByType.
     */
    RelativeLayout mainLayout;
    View recoveryView,emailView,emailInputView;
    TextView answerText, passcodeText, forgotPasswordText;
    LinearLayout clearButton, doneButton, digit7Button, digit8Button, digit9Button, digit4Button, digit5Button, digit6Button, digit1Button, digit2Button, digit3Button, digit0Button;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Dialog recoveryDialog,emailDialog,emailInputDialog;
    /**
     * Passcode read from AppSettings in onCreate. Null means the done button runs the
     * create-and-confirm flow, either because none is stored or because change mode cleared it;
     * non-null means unlock by comparison.
     */
    String savedPasscode = "";
    /**
     * First entry of the create flow. It stays null until the first done press and then holds the
     * value the second entry must match.
     */
    String pendingPasscode = null;
    /**
     * Most digits the keypad accepts, and the exact length that enables the done button while a
     * passcode is being created.
     */
    Integer passcodeLength = 4;
    HomeKeyWatcher homeKeyWatcher;

    /**
     * Taken from the "ChangePasscode" extra. When true the stored passcode is ignored, a confirmed
     * new one just finishes back to the caller, and back uses the default behaviour.
     */
    boolean changePasscodeMode = false;
    /**
     * Read in onCreate and checked in onResume before starting fingerprint authentication.
     */
    boolean fingerprintEnabled = false;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static PasscodeActivity instance;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView and the full-screen flag is applied at the same stage.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // One default SharedPreferences file holds the passcode flags, the pattern choice, the
        // registered email and the ad unit ids read below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        instance = PasscodeActivity.this;

        // Unless launched with "oyeSetFirst", a device whose initial-password flag is not set yet
        // is sent to MainActivity. finish() does not end onCreate, so the rest of the setup still
        // runs on this closing activity.
        if(!getIntent().getBooleanExtra("oyeSetFirst",false)){
            if (!prefs.getBoolean(MainActivity.keyInitialPassword, false)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        MobileAds.initialize(this, "");

        // The extra is read only when present, so changePasscodeMode otherwise keeps its false
        // default.
        if (getIntent().hasExtra("ChangePasscode")) {
            changePasscodeMode = getIntent().getBooleanExtra("ChangePasscode", false);
        }

        // On an ordinary unlock launch, a user who chose the pattern lock ("patternUse") is sent
        // to PatternLockActivity. The "fromPatternActivity" extra stops the redirect when that
        // screen passes control here, and change mode never redirects.
        if (!changePasscodeMode && !getIntent().getBooleanExtra("fromPatternActivity", false)) {
            if (prefs.getBoolean("patternUse", false)) {
                Intent intent = new Intent(getApplicationContext(), PatternLockActivity.class);
                startActivity(intent);
                finish();
            }
        }

        setContentView(R.layout.activity_passcode);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        initViews();


        parentAdsContainer = (RelativeLayout) findViewById(R.id.parentAdsContainer);
        googleAdsLayout = (RelativeLayout) findViewById(R.id.googleAdsLayout);
        startAppAdLayout = (RelativeLayout) findViewById(R.id.startAppAdLayout);
        facebookAdsLayout = (RelativeLayout) findViewById(R.id.facebookAdsLayout);



        // All four ad loaders are started only when a network is reachable; otherwise the user
        // just sees a short Snackbar and no loader runs.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new AdsConfig.AdIdsLoader(this).execute();
            new AdsConfig.InterstitialAdsLoader(this);
            new AdsConfig.SmallBannerAdsLoader(this, "pin").execute();
            new AdsConfig.RewardAdsLoader(this).execute();
        }else {
            Snackbar.make(mainLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();
        }

        ((FrameLayout) findViewById(R.id.moveToPatternActivity)).setVisibility(View.GONE); //disable

        ((FrameLayout) findViewById(R.id.moveToPatternActivity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), PatternLockActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // Stored settings are read after the views are bound, because the branches below write the
        // prompt into passcodeText.
        fingerprintEnabled = AppSettings.isFingerprintEnabled(this);
        savedPasscode = AppSettings.getPasscode(this);

        answerText.setText("");

        // No stored passcode means first creation, so the prompt asks for a passcode of
        // passcodeLength digits (4 by default) and the pattern shortcut stays hidden.
        if (savedPasscode == null) {
            ((FrameLayout) findViewById(R.id.moveToPatternActivity)).setVisibility(View.GONE);
            passcodeText.setVisibility(View.VISIBLE);
            String message = "Create a " + passcodeLength + "-digit passcode";
            passcodeText.setText(message);
        } else {
            if (prefs.getBoolean("patternUse", false))
                ((FrameLayout) findViewById(R.id.moveToPatternActivity)).setVisibility(View.VISIBLE);
        }

        // Change mode runs after the branch above and discards the loaded passcode, so the create
        // flow runs even when one exists. Because savedPasscode is now null, onResume also skips
        // fingerprint unlock.
        if (changePasscodeMode) {
            savedPasscode = null;
            passcodeText.setVisibility(View.VISIBLE);
            String message = "Create a new " + passcodeLength + "-digit passcode";
            passcodeText.setText(message);
            ((FrameLayout) findViewById(R.id.moveToPatternActivity)).setVisibility(View.GONE);
        }

        // The watcher toggles the done button only while a passcode is being created; in unlock
        // mode the button keeps whatever state it had. Example with passcodeLength 4: "123"
        // disables it and "1234" enables it.
        answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (savedPasscode == null) {
                    if (s.length() == passcodeLength) {
                        doneButton.setEnabled(true);
                    } else {
                        doneButton.setEnabled(false);
                    }
                }
            }
        });

        // Each digit button appends its digit only while fewer than passcodeLength digits are
        // entered, so the entry can never exceed 4 characters. The same pattern repeats for every
        // digit from 0 to 9 below.
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "1");
                }
            }
        });
        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "2");
                }
            }
        });
        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "3");
                }
            }
        });
        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "4");
                }
            }
        });
        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "5");
                }
            }
        });
        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "6");
                }
            }
        });
        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "7");
                }
            }
        });
        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "8");
                }
            }
        });
        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "9");
                }
            }
        });
        digit0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();
                if (answer.length() < passcodeLength) {
                    answerText.setText(answer + "0");
                }
            }
        });

        // The done button is the single decision point: an empty entry is rejected, a null
        // savedPasscode means create or confirm, and anything else is an unlock attempt.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerText.getText().toString();

                if (answer.isEmpty()) {
                    Toast.makeText(PasscodeActivity.this, "Enter 4 digit password", Toast.LENGTH_SHORT).show();
                } else if (savedPasscode == null) {

                    // First press of the create flow: the entry is stored as pendingPasscode, the
                    // prompt changes to "Confirm passcode" and the field is cleared for the second
                    // entry.
                    if (pendingPasscode == null) {
                        pendingPasscode = answer;
                        passcodeText.setText("Confirm passcode");
                        answerText.setText("");
                    } else {
                        // The comparison ignores case, which makes no difference for digits.
                        // Example: "1234" then "1234" saves the passcode. "1234" then "1243" shows
                        // the mismatch toast and clears only the second entry; pendingPasscode
                        // stays "1234", so the next entry is checked against it again.
                        if (pendingPasscode.equalsIgnoreCase(answer)) {
                            // In change mode the new passcode is saved and the screen simply
                            // finishes, returning to whichever screen opened it.
                            if (changePasscodeMode) {
                                AppSettings.savePasscode(getApplicationContext(), pendingPasscode);

                                finish();
                            } else {
                                AppSettings.savePasscode(getApplicationContext(), pendingPasscode);
                                Log.e("whatt", " 11111111111 ------------| MainActivity ------------ ");
                                // First setup also marks keyInitialPassword. commit() writes the
                                // flag synchronously before MainActivity starts, so MainActivity's
                                // launch sees the updated flag.
                                prefsEditor.putBoolean(MainActivity.keyInitialPassword, true);
                                prefsEditor.commit();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Passcode does not match.", Toast.LENGTH_SHORT).show();
                            answerText.setText("");
                        }
                    }


                } else {

                    // Unlock path: a matching entry opens MainActivity and closes this screen; a
                    // wrong one clears the field and shows a toast, with no limit on attempts.
                    if (!answer.equalsIgnoreCase("")) {
                        if (answer.equalsIgnoreCase(savedPasscode)) {
                            Log.e("whatt", " 22222222222 ------------| MainActivity ------------ ");
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            answerText.setText("");
                            Toast.makeText(getApplicationContext(), "Please enter right password", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });

        // Clear wipes the whole entry; the keypad has no single-digit backspace.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerText.setText("");
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRecoveryDialog();


            }
        });

    }

    /**
     * Binds the keypad and text views. It must run after setContentView, because findViewById
     * searches the inflated layout and would return null before it.
     */
    private void initViews() {
        answerText = (TextView) findViewById(R.id.txt_answer);
        passcodeText = (TextView) findViewById(R.id.txt_passcode_text);
        forgotPasswordText = (TextView) findViewById(R.id.txtForgetPassword);
        digit1Button = (LinearLayout) findViewById(R.id.btn_calc_1);
        digit2Button = (LinearLayout) findViewById(R.id.btn_calc_2);
        digit3Button = (LinearLayout) findViewById(R.id.btn_calc_3);
        digit4Button = (LinearLayout) findViewById(R.id.btn_calc_4);
        digit5Button = (LinearLayout) findViewById(R.id.btn_calc_5);
        digit6Button = (LinearLayout) findViewById(R.id.btn_calc_6);
        digit7Button = (LinearLayout) findViewById(R.id.btn_calc_7);
        digit8Button = (LinearLayout) findViewById(R.id.btn_calc_8);
        digit9Button = (LinearLayout) findViewById(R.id.btn_calc_9);
        digit0Button = (LinearLayout) findViewById(R.id.btn_calc_0);
        doneButton = (LinearLayout) findViewById(R.id.btn_calc_done);
        clearButton = (LinearLayout) findViewById(R.id.btn_calc_clear);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fingerprint unlock is offered only when it is enabled and a passcode is in force, which
        // excludes first creation and change mode. Success goes straight to MainActivity. Failures
        // are ignored, so the keypad stays usable.
        if (fingerprintEnabled && savedPasscode != null) {
            com.github.ajalt.reprint.core.Reprint.initialize(this);

            com.github.ajalt.reprint.core.Reprint.authenticate(new com.github.ajalt.reprint.core.AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onFailure(com.github.ajalt.reprint.core.AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {

                }
            });

        }

        // A new HomeKeyWatcher is registered on every resume. Its listener unregisters it and
        // finishes the screen when home is pressed, so the screen has to be unlocked again on
        // return. Any exception during setup is swallowed.
        try{
            homeKeyWatcher = new HomeKeyWatcher(PasscodeActivity.this);
            homeKeyWatcher.setListener(new HomeKeyWatcher.OnHomePressListener() {
                @Override
                public void onHomePressed() {
                    try{
                        Log.e("checkHome","------------ onHomePressed ------------------");
                        homeKeyWatcher.unregister();
                        finish();
                    }catch (Exception ex){

                    }

                }
            });
            homeKeyWatcher.register();
        }catch (Exception ex){

        }

    }



    /**
     * With "oyeSetFirst", back closes MainActivity's current instance as well as this screen. On
     * an unlock screen, back opens the launcher in a new task instead of revealing the screen
     * underneath. Only change mode uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(getIntent().getBooleanExtra("oyeSetFirst",false)){
           Log.e("checkHome","------------ onBackPressed ASAP  ------------------");
            if(MainActivity.currentInstance!=null){
                MainActivity.currentInstance.finish();
            }
            finish();
        }else {
            if (!changePasscodeMode) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Builds a fresh dialog that offers two ways to recover. The email option shows the input
     * dialog when the stored "regEmail" is shorter than 2 characters, and the display dialog
     * otherwise. The security-question option opens ForgetPasscodeActivity and closes this screen.
     * Any exception is swallowed, so a layout problem just means no dialog appears.
     */
    public void showRecoveryDialog() {
        try {
            recoveryView = getLayoutInflater().inflate(R.layout.layout_recovery_dialog, null);
            recoveryDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            if (!recoveryDialog.isShowing()) {

                RelativeLayout byEmail = (RelativeLayout) recoveryView.findViewById(R.id.byEmail);
                byEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recoveryDialog.dismiss();
                        recoveryDialog.dismiss();
                        if(prefs.getString("regEmail","").length()<2){
                            showEmailInputDialog();
                        }else {
                            showEmailDialog();
                        }

                    }
                });
                RelativeLayout bySecurityQuestion = (RelativeLayout) recoveryView.findViewById(R.id.bySecurityQuestion);
                bySecurityQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recoveryDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), ForgetPasscodeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                recoveryDialog.setContentView(recoveryView);
                recoveryDialog.setCancelable(true);
                recoveryDialog.show();
                // The cancel listener is attached after show(); it only dismisses the dialog.
                recoveryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        recoveryDialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the stored "regEmail" and, on send, dismisses the dialog and starts the email request
     * only when a network is reachable. Without a network the dialog stays open behind a toast, so
     * the user can retry.
     */
    public void showEmailDialog() {
            try {
                emailView = getLayoutInflater().inflate(R.layout.layout_display_email, null);
                emailDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                if (!emailDialog.isShowing()) {

                    TextView emailTxt = (TextView) emailView.findViewById(R.id.actualEmail);
                    emailTxt.setText(prefs.getString("regEmail",""));

                    RelativeLayout sendEmail = (RelativeLayout) emailView.findViewById(R.id.sendMailFinally);
                    sendEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                emailDialog.dismiss();
                                sendPasswordEmail();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    emailDialog.setContentView(emailView);
                    emailDialog.setCancelable(true);
                    emailDialog.show();
                    emailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            emailDialog.dismiss();
                        }
                    });
                }
            } catch (Exception ex) {
            }

    }

    /**
     * Builds one request URL from the forgot_password_url resource and stored values and hands it
     * to PasscodeMailTask, which fetches it off the main thread and toasts the outcome.
     */
    public void sendPasswordEmail(){

        PasscodeMailTask passcodeMailTask = new PasscodeMailTask(PasscodeActivity.this);
        passcodeMailTask.execute(new String[]{getString(R.string.forgot_password_url)+prefs.getString("regEmail","")+"&password="+savedPasscode});
    }

    /**
     * Asks for an email address. An empty field gets a prompt. An entry is accepted only if it
     * passes isValidEmail and equals the stored "regEmail" ignoring case; it is then stored and
     * the request is sent when a network is reachable.
     */
    public void showEmailInputDialog(){
        try {
            emailInputView = getLayoutInflater().inflate(R.layout.layout_input_email, null);
            emailInputDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);

            if (!emailInputDialog.isShowing()) {

                EditText userInput = (EditText) emailInputView.findViewById(R.id.input);

                RelativeLayout sendEmail = (RelativeLayout) emailInputView.findViewById(R.id.sendMailFinally);
                sendEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The EditText is read when send is pressed, not when the dialog is built,
                        // so the text typed so far is what gets checked.
                        String emailString = userInput.getText().toString();
                        if (TextUtils.isEmpty(emailString)) {
                            Toast.makeText(PasscodeActivity.this, "Enter email address", Toast.LENGTH_SHORT).show();
                        } else if (isValidEmail(emailString) && emailString.equalsIgnoreCase(prefs.getString("regEmail",""))) {

                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                emailInputDialog.dismiss();
                                prefsEditor.putString("regEmail",emailString);
                                prefsEditor.commit();
                                sendPasswordEmail();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection !", Toast.LENGTH_LONG).show();
                            }


                        } else {
                            Toast.makeText(PasscodeActivity.this, "Invalid email address", Toast.LENGTH_SHORT).show();
                        }
                    }
                });



                emailInputDialog.setContentView(emailInputView);
                emailInputDialog.setCancelable(true);
                emailInputDialog.show();
                emailInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        emailInputDialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false for null or empty input, otherwise requires the whole string to match
     * Patterns.EMAIL_ADDRESS. For example "name@" fails because the domain part is missing.
     */
    public static final boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Ad containers are looked up in onCreate; loaders show one network's layout and hide the
     * other two.
     */
    RelativeLayout parentAdsContainer;
    RelativeLayout googleAdsLayout, facebookAdsLayout, startAppAdLayout;

    /**
     * When PreferenceHelper.getFlag returns true the whole ad container is hidden. Otherwise
     * priorities 1 to 4 are checked in order and the first not equal to "disable" is loaded.
     * Example: priority 1 "disable" and priority 2 "admob" give loadAdsByType("admob"). If all
     * four are "disable" nothing loads and the container stays visible.
     */
    public void loadAds() {
        Log.e("typeAd", " displayingAds() priorityWise------------- ");

        try {
            Log.e("typeAd", " isStatusInAppPurchaseNoAds()------------- " + PreferenceHelper.getFlag(this));
        } catch (Exception ex) {
            Log.e("typeAd", "-----sError--------" + ex.getMessage());

        }

        if (!PreferenceHelper.getFlag(this)) {
            //show Ads

            String AdPriorityString = AdsConfig.getSmallBannerPriority1(this);
            Log.e("typeAd", "AdPriorityString------------- " + AdPriorityString);
            if (AdPriorityString.equals("disable")) {
                AdPriorityString = AdsConfig.getSmallBannerPriority2(this);
                if (AdPriorityString.equals("disable")) {
                    AdPriorityString = AdsConfig.getSmallBannerPriority3(this);
                    if (AdPriorityString.equals("disable")) {
                        AdPriorityString = AdsConfig.getSmallBannerPriority4(this);
                        if (AdPriorityString.equals("disable")) {

                        } else {
                            loadAdsByType(AdPriorityString);
                        }
                    } else {
                        loadAdsByType(AdPriorityString);
                    }
                } else {
                    loadAdsByType(AdPriorityString);
                }
            } else {
                loadAdsByType(AdPriorityString);
            }

        } else {
            parentAdsContainer.setVisibility(View.GONE);
        }

    }

    /****************************************** FACEBOOK ADS SETTING *********************************************/

    private RelativeLayout nativeBannerAdContainer, adChoicesContainer;
    /**
     * Facebook ad currently in use; it is destroyed before a replacement is created and again in
     * onDestroy.
     */
    private com.facebook.ads.NativeBannerAd facebookNativeAd;
    /**
     * Ensures an inflated Facebook ad view is added to nativeBannerAdContainer only once.
     */
    private boolean adViewAttached;
    /**
     * Shared by both networks' failure handlers, so a failure switches to the other network at
     * most once per activity. This stops Facebook and AdMob from retrying each other in an endless
     * loop.
     */
    private boolean adFallbackTried;
    private LinearLayout nativeBannerAdView;

    /**
     * Copies the ad's call to action, advertiser name, social context and sponsored label into the
     * inflated view. A missing call to action becomes INVISIBLE, so it keeps its space. Only the
     * call-to-action button is registered as clickable, with the icon view passed to the SDK.
     * Exceptions are swallowed.
     */
    private void populateFacebookAdView(com.facebook.ads.NativeBannerAd nativeAd, View adView, Context context) {
        try {

            // Create native UI using the ad metadata.

            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text.
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeAd.getAdvertiserName());

            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Register the CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);

            nativeAd.registerViewForInteraction(adView, nativeAdIcon,clickableViews);

        } catch (Exception ex){

        }
    }

    /**
     * AdChoices icon, created on the first successful Facebook load and reused afterwards.
     */
    private com.facebook.ads.AdChoicesView adChoicesView;

    /**
     * Shows the Facebook layout and hides the other two, destroys any previous ad, inflates a new
     * ad unit view and loads a NativeBannerAd. The unit id comes from the stored
     * "KEY_FB_NATIVE_PASSCODE_ACTIVITY" value, falling back to the string resource.
     * MediaCacheFlag.ALL asks the SDK to cache all media before onAdLoaded.
     */
    public void loadFacebookAd() {
        try {

            googleAdsLayout.setVisibility(View.GONE);
            facebookAdsLayout.setVisibility(View.VISIBLE);
            startAppAdLayout.setVisibility(View.GONE);

            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }


            nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);

            nativeBannerAdView = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.native_banner_ad_unit_primary_background, nativeBannerAdContainer, false);

            adChoicesContainer = (RelativeLayout) nativeBannerAdView.findViewById(R.id.ad_choices_container);


            facebookNativeAd = new com.facebook.ads.NativeBannerAd(this, prefs.getString("KEY_FB_NATIVE_PASSCODE_ACTIVITY", getString(R.string.KEY_FB_NATIVE_PASSCODE_ACTIVITY)));


            facebookNativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    Log.e("typeAd", "========facebook onMediaDownloaded---------------- " + ad);
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    try {
                        // A Facebook failure tries AdMob once, unless a fallback already happened
                        // in either direction.
                        if (!adFallbackTried) {
                            adFallbackTried = true;
                            loadAdmobAd();
                        }
                    } catch (Exception ex){
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    try {
                        Log.e("typeAd", "========facebook onAdLoaded---------------- ");
                        // Ignores callbacks for an ad that is no longer the current one, for
                        // example a late load of an ad already replaced by a later loadFacebookAd
                        // call.
                        if (facebookNativeAd == null || facebookNativeAd != ad) {
                            return;
                        }
                        // Add the Ad view into the ad container.
                        if (!adViewAttached) {
                            adViewAttached = true;
                            nativeBannerAdContainer.addView(nativeBannerAdView);
                        }

                        // Any earlier registration is removed before populateFacebookAdView
                        // registers the view again, so the ad is never bound twice.
                        facebookNativeAd.unregisterView();

                        // Add the AdChoices icon once.
                        if (adChoicesView == null) {
                            adChoicesView = new com.facebook.ads.AdChoicesView(PasscodeActivity.this, facebookNativeAd, true);
                            adChoicesContainer.addView(adChoicesView, 0);
                        }

                        // Population happens only after the view is attached and AdChoices is
                        // present, so the registered view is already on screen.
                        populateFacebookAdView(facebookNativeAd, nativeBannerAdView, PasscodeActivity.this);

                        // The touch listener always returns false, so touches still reach the
                        // SDK's own click handling.
                        facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    view.getId();
                                }
                                return false;
                            }
                        });
                    } catch (Exception ex){

                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            facebookNativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
        }catch (Exception ex){

        }
    }

    /************************************** ADMOB ADS SETTING ************************************************/


    UnifiedNativeAdView admobNativeAdView;

    /**
     * Shows the AdMob layout, builds an AdLoader for a unified native ad with video muted at
     * start, and loads it. The unit id comes from the stored "KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY"
     * value, falling back to the string resource. On failure it tries Facebook once through
     * adFallbackTried.
     */
    public void loadAdmobAd() {
        try {
            googleAdsLayout.setVisibility(View.VISIBLE);
            facebookAdsLayout.setVisibility(View.GONE);
            startAppAdLayout.setVisibility(View.GONE);

            Log.e("WhatsError","AdsUtils.KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY---------------- | "+prefs.getString("KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY",""));

            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, prefs.getString("KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY", getString(R.string.KEY_ADMOB_NATIVE_PASSCODE_ACTIVITY)));

            builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                            // Each loaded ad inflates its own ad_unified_admob_small view. The
                            // view is filled before it is put into the placeholder, so it never
                            // appears empty.
                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                            Log.e("WhatsError","111111111111----------------adView   | ");
                            admobNativeAdView = (UnifiedNativeAdView)getLayoutInflater().inflate(R.layout.ad_unified_admob_small, null);
                            Log.e("WhatsError","222222222222----------------adView   | "+admobNativeAdView);
                            populateAdmobAdView(nativeAd, admobNativeAdView);
                            // Clearing the placeholder first keeps only the newest ad on screen.
                            frameLayout.removeAllViews();
                            frameLayout.addView(admobNativeAdView);
                        }
                    });

            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(true).build();

            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            builder.withAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("", "adId----- onAdFailedToLoad---errorCode-----| "+errorCode);
                    if (!adFallbackTried) {
                        adFallbackTried = true;
                        loadFacebookAd();
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }catch (Exception ex){

        }
    }

    /**
     * Binds each asset view to the UnifiedNativeAdView before setNativeAd, so the SDK knows which
     * views show which assets and tracks them. A missing icon is set to GONE and a missing
     * advertiser to INVISIBLE, so the advertiser slot keeps its space. setNativeAd comes last,
     * after every asset is bound.
     */
    private void populateAdmobAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * Releases whichever ad objects were created, so ad resources do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if(admobNativeAdView != null){
            admobNativeAdView.destroy();
        }
    }

    /**
     * Does nothing unless AdsConfig reports small banner ads as enabled. Without a network it
     * shows the no-internet Snackbar, finding mainLayout again if it is still null. "fan" and
     * "startapp" both load Facebook, "admob" loads AdMob, and any other value also loads AdMob.
     * Each branch catches its own exceptions.
     */
    public void loadAdsByType(String typeAd) {
        if (AdsConfig.isSmallBannerAdsEnabled(this)) {
            if (NetworkUtils.isNetworkAvailable(this)) {

                if (typeAd.equals("fan")) {
                    Log.e("typeAd", "========typeAd   FACEBOOK-------------- " + typeAd);
                    try {
                        loadFacebookAd();
                    } catch (Exception ex) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + ex.getMessage());
                    }
                } else if (typeAd.equals("admob")) {
                    Log.e("typeAd", "========typeAd   GOOGLE---------------- " + typeAd);
                    try {
                        loadAdmobAd();
                    } catch (Exception ex) {

                    }
                } else if (typeAd.equals("startapp")) {
                    try {
                        loadFacebookAd();
                    } catch (Exception ex) {
                        Log.e("typeAd", "========facebookAdsExceptions------------- " + ex.getMessage());
                    }
                } else{
                    try{
                        loadAdmobAd();
                        Log.e("typeAd", "========typeAd   MOPUB---------------- " + typeAd);
                    }catch (Exception ex){

                    }

                }
            } else {
                if (mainLayout == null) {
                    mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
                }
                Snackbar.make(mainLayout, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fires the recovery request on a background thread and reports the result in toasts. Being a
     * static class it keeps no hidden reference to the activity; the Context it needs for toasts
     * is passed in and stored.
     */
    public static class PasscodeMailTask extends AsyncTask {

        Context context;

        public PasscodeMailTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the toast appears right away.
            Toast.makeText(context, "Sending mail..", Toast.LENGTH_LONG).show();
            super.onPreExecute();
        }

        /**
         * execute receives a String[] directly as its varargs array, so this cast succeeds.
         * Passing separate objects would create a plain Object[] and fail here.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return requestUrl((String[]) params);
        }

        /**
         * Uses only the first URL. Any status from 200 to 399 returns a fixed success message.
         * Other statuses return the whole error body, read in one piece with the "\A" delimiter.
         * Any exception returns null, including a null error stream, which makes the Scanner
         * throw, or an empty body, which makes next() throw.
         */
        protected String requestUrl(String... urls) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode >= 200 && responseCode <= 399) {
                    return "password has been sent. you will receive your mail soon.";
                }
                return new java.util.Scanner(httpURLConnection.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The connection is released on every path, including the null return after an
                // exception.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        /**
         * A null result means the request threw, so a generic failure toast is shown; any other
         * string, success message or server error body, is toasted as it is.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(context, "Failed. check your internet connection.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "" + result, Toast.LENGTH_LONG).show();
        }

        /**
         * Runs on the main thread with doInBackground's return value and hands it to showResult as
         * a String.
         */
        @Override
        protected void onPostExecute(Object object) {
            showResult((String) object);
        }
    }


}
