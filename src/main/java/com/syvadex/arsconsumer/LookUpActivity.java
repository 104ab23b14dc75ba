/*
 * Lets the user enter a member id to look up or continue straight to choosing a service; both
 * buttons start the next screen.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Member lookup: a member id to look up, or skipping straight to the service list.
 */
public class LookUpActivity extends AppCompatActivity {

    Button btnContinue;
    Button btNext;
    EditText etMemberID;
    TextView etWhatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_up);
        ButterKnife.bind(this);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so an id of only spaces counts as empty and shows the error instead of
                // starting the lookup.
                String memberId = etMemberID.getText().toString().trim();
                if (memberId.isEmpty()) {
                    etMemberID.setError(getString(R.string.membership_id_error_message));
                } else {
                    // The trimmed id goes to the lookup screen under the extra key
                    // ValidateUserActivity defines, without finishing this one.
                    startActivity(new Intent(LookUpActivity.this, MemberLookUp.class)
                            .putExtra(ValidateUserActivity.EXTRA_MEMBER_ID, memberId));
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LookUpActivity.this, SelectServiceActivity.class));
                // Finishing keeps this screen off the back stack, so Back from the service list
                // does not return here.
                finish();
            }
        });
    }
}
