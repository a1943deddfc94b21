/*
 * The question and answer are read from AppSettings, where SecurityQuestionActivity stores them.
 * When no question is stored, the input and the submit button are hidden and only a notice shows.
 * Each submit compares the trimmed input with the stored answer, then either reveals the passcode
 * below or clears the field and shows a toast.
 */
package com.evneza.photo.video.hider2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.utils.AppSettings;

/**
 * Recovery by security question, opened from the lock screens' "forgot" dialog (which close
 * themselves). The right answer (case and outer spaces aside) shows the passcode; a wrong one is
 * refused. Back returns to the lock screen.
 */
public class ForgetPasscodeActivity extends AppCompatActivity {

    TextView questionText, recoveredPasscode;
    EditText answerInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);

        questionText = findViewById(R.id.questionText);
        answerInput = findViewById(R.id.answerInput);
        recoveredPasscode = findViewById(R.id.recoveredPasscode);
        View submit = findViewById(R.id.submitAnswer);

        String question = AppSettings.getSecurityQuestion(this);
        if (question == null) {
            questionText.setText(R.string.no_security_question);
            answerInput.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        } else {
            questionText.setText(question);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = answerInput.getText().toString().trim();
                // The input is trimmed and compared without case, so "  Paris " matches a stored
                // "paris"; a null stored answer never matches, since equalsIgnoreCase returns
                // false for null.
                if (answer.equalsIgnoreCase(AppSettings.getSecurityAnswer(getApplicationContext()))) {
                    recoveredPasscode.setText(getString(R.string.your_passcode, AppSettings.getPasscode(getApplicationContext())));
                    recoveredPasscode.setVisibility(View.VISIBLE);
                } else {
                    answerInput.setText("");
                    Toast.makeText(getApplicationContext(), R.string.security_answer_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens PasscodeActivity explicitly and then finishes, because the lock screen closed
        // itself when it opened this one.
        startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
        finish();
    }
}
