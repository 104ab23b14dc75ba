/*
 * Collects which wheels have a flat and a yes/no answer from a radio group, then routes to the
 * next screen of the roadside flow. Four checkbox listeners keep selectedWheelCount in step with
 * the checked boxes and swap each wheel image between orange and blue. The radio listener records
 * the chosen id and the button's label. After each change, toggleButton enables Continue only when
 * at least one wheel is checked and a radio id above 1 is recorded. continueToNext reads the count
 * and the answer to pick a service code and the target activity, and the lifecycle overrides
 * report to the imported Callback class before calling super.
 */
package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;

import java.util.ArrayList;

public class FlatTireActivity extends RoadsideFlowActivity implements View.OnClickListener {
    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.title)
    TextView moreOptions;

    @BindView(R.id.checkBoxLeftTop)
    AppCompatCheckBox checkBoxLeftTop;

    @BindView(R.id.checkBoxLeftBottom)
    AppCompatCheckBox checkBoxLeftBottom;

    @BindView(R.id.checkBoxRightTop)
    AppCompatCheckBox checkBoxRightTop;

    @BindView(R.id.checkBoxRightBottom)
    AppCompatCheckBox checkBoxRightBottom;

    @BindView(R.id.rbYes)
    RadioButton rbYes;

    @BindView(R.id.rbNo)
    RadioButton rbNo;

    @BindView(R.id.rBGPoly)
    RadioGroup rBGPoly;

    @BindView(R.id.ivLeftTop)
    ImageView ivLeftTop;

    @BindView(R.id.ivLeftBottom)
    ImageView ivLeftBottom;

    @BindView(R.id.ivRightBottom)
    ImageView ivRightBottom;

    @BindView(R.id.ivRightTop)
    ImageView ivRightTop;

    private ArrayList<CheckBox> mSelectedChecks;
    private ArrayList<CheckBox> mChecks;
    /**
     * Count of checked wheel boxes, from 0 to 4. Each checkbox event moves it by exactly one, so
     * it matches the number of checked boxes as long as every change passes through the listeners.
     */
    int selectedWheelCount = 0;
    /**
     * Label text of the chosen radio button, compared with Yes and No in continueToNext; it is
     * null until a button is picked.
     */
    String selectedAnswer;
    /**
     * Id of the checked radio button, starting at 0 and set to -1 when the group has no selection;
     * toggleButton requires a value above 1.
     */
    int checkedRadioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_tire);
        // Fields annotated with BindView are assigned here, so no view field may be used before
        // this call.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        moreOptions.setText("Tire Change");
        mChecks = new ArrayList<>();
        mSelectedChecks = new ArrayList<>();
        mChecks.add(checkBoxLeftTop);
        mChecks.add(checkBoxLeftBottom);
        mChecks.add(checkBoxRightTop);
        mChecks.add(checkBoxRightBottom);

        btnContinue.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The group is cleared before its listener is attached, so it starts with no answer and
        // the clear fires no callback here.
        rBGPoly.clearCheck();

        // The id is read back from the group. When nothing is checked the id is -1 and rb is null,
        // so checkedRadioId becomes -1 but selectedAnswer keeps its previous text.
        rBGPoly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                checkedRadioId = rBGPoly.getCheckedRadioButtonId();
                if (null != rb && rBGPoly.getCheckedRadioButtonId() != -1) {
                    // toggleButton runs before selectedAnswer is set; it only reads the count and
                    // checkedRadioId, so this order does not change its result.
                    toggleButton();
                    selectedAnswer = rb.getText().toString();
                }
            }
        });

        // Each checkbox listener adds one when its box is checked and subtracts one when it is
        // unchecked, then re-evaluates Continue. For example, checking two wheels and unchecking
        // one leaves the count at 1.
        checkBoxRightBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleButton();
                    ivRightBottom.setImageResource(R.drawable.selected_orange_wheel_right);
                    selectedWheelCount = selectedWheelCount + 1;
                } else {
                    ivRightBottom.setImageResource(R.drawable.blue_wheel_right);
                    selectedWheelCount = selectedWheelCount - 1;
                }
                toggleButton();
            }
        });


        checkBoxLeftBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleButton();
                    ivLeftBottom.setImageResource(R.drawable.selected_orange_wheel_left);
                    selectedWheelCount = selectedWheelCount + 1;
                } else {
                    ivLeftBottom.setImageResource(R.drawable.blue_wheel_left);
                    selectedWheelCount = selectedWheelCount - 1;
                }
                toggleButton();
            }
        });

        checkBoxLeftTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ivLeftTop.setImageResource(R.drawable.selected_orange_wheel_left);
                    selectedWheelCount = selectedWheelCount + 1;
                } else {
                    ivLeftTop.setImageResource(R.drawable.blue_wheel_left);
                    selectedWheelCount = selectedWheelCount - 1;
                }
                toggleButton();
            }
        });

        checkBoxRightTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ivRightTop.setImageResource(R.drawable.selected_orange_wheel_right);
                    selectedWheelCount = selectedWheelCount + 1;
                } else {
                    ivRightTop.setImageResource(R.drawable.blue_wheel_right);
                    selectedWheelCount = selectedWheelCount - 1;
                }
                toggleButton();
            }
        });
    }

    /**
     * Continue turns active only when at least one wheel is checked and checkedRadioId is above 1;
     * otherwise it is greyed out and made unclickable. For example, a count of 2 with no radio
     * choice (id 0 or -1) stays disabled.
     */
    private void toggleButton() {
        if (selectedWheelCount >= 1 && checkedRadioId > 1) {
            btnContinue.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btnContinue.setTextColor(getResources().getColor(R.color.primary));
            btnContinue.setClickable(true);
        } else {

            btnContinue.setBackgroundResource(R.drawable.button_border_grey);
            btnContinue.setTextColor(getResources().getColor(R.color.text_color_new));
            btnContinue.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; a view that matches neither is ignored.
        if (v.equals(btnContinue)) {
            continueToNext();
        }
        if (v.equals(btnBack)) {
            onBackPressed();
        }

    }

    /**
     * Two or more wheels always lead to the triage flow with service code 2, whatever the answer.
     * With exactly one wheel, No opens triage without writing a code, and Yes stores code 2 and
     * opens MainActivity. Any other label starts nothing, because the comparisons ignore case but
     * need the exact words.
     */
    private void continueToNext() {
        if (selectedWheelCount > 1) {
            // The service code is written to preferences before the next activity starts.
            AppPreferenceHelper.setSpCurrentlySelectedService(this, 2);
            startActivity(new Intent(this, SoftServiceTriageFlow.class));
        } else if ("No".equalsIgnoreCase(selectedAnswer)) {
            startActivity(new Intent(this, SoftServiceTriageFlow.class));
        } else if ("Yes".equalsIgnoreCase(selectedAnswer)) {
            AppPreferenceHelper.setSpCurrentlySelectedService(this, 2);
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        com.dynatrace.android.callback.Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.dynatrace.android.callback.Callback.onStop(this);
        super.onStop();
    }
}
