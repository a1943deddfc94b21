/*
 * Questions come from the security_questions array resource and are shown in a spinner. The save
 * button needs a non-empty trimmed answer, stores it with the selected question, then opens
 * MainActivity and finishes. Nothing is written before the button is pressed, so leaving with back
 * keeps any earlier question.
 */
package com.evneza.photo.video.hider2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evneza.photo.video.hider2019.utils.AppSettings;

/**
 * Sets the security question and its answer (AppSettings), with which ForgetPasscodeActivity
 * later recovers the passcode. MainActivity opens it and closes itself, so a saved question leads
 * back to the home screen.
 */
public class SecurityQuestionActivity extends AppCompatActivity {

    Spinner questionSpinner;
    EditText answerInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        questionSpinner = findViewById(R.id.questionSpinner);
        answerInput = findViewById(R.id.answerInput);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.security_questions));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);

        findViewById(R.id.saveQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is trimmed before both the empty check and the save, so "   " counts
                // as empty and stored answers have no outer spaces, which matches the trim in
                // ForgetPasscodeActivity.
                String answer = answerInput.getText().toString().trim();
                if (answer.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.security_answer_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // getSelectedItem gives the question text, so the question is stored as words, not
                // as a position in the array.
                AppSettings.saveSecurityQuestion(getApplicationContext(), questionSpinner.getSelectedItem().toString(), answer);
                Toast.makeText(getApplicationContext(), R.string.security_question_saved, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }
}
