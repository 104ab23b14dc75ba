/*
 * Lets the user rate a provider and the service, add a comment, and send the result as feedback
 * through the application's SDK service request. onCreate inflates the layout and hands off to
 * initView, which looks up the widgets and attaches the rating, text and button listeners.
 * Submitting copies the bar values and the comment text into fields, then builds the request from
 * those fields and from ids read through AppPreferenceHelper. The SDK outcome and the service
 * rating decide which dialog is shown. Skip, back and several dialog buttons reset the
 * application's editing flag and start a follow-on screen.
 */
package com.syvadex.arsconsumer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSRating;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateFeedbackRequestPayload;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.view.ARSDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the options to rate a provider
 */
public class SubmitRatingsActivity extends BaseActivity {
    private RatingBar rbProvider;
    private RatingBar rbService;
    private Button aabSubmitRatings, aabSkipRatings;
    /**
     * Holds the service bar value truncated to a whole number; it is sent with type APP and
     * compared against 4 to pick the success dialog.
     */
    private int mAppRating;
    /**
     * Holds the provider bar value truncated to a whole number, e.g. 3.5 stars becomes 3.
     */
    private int mProviderRating;
    private String mUserCommentText;
    /**
     * Last outcome text: the raw success response or the SDK error message.
     */
    private String mServiceResponse;
    private ProgressBar progressBar;

    private EditText etUserComments;
    private TextView tvCounter;

    /**
     * Supplies the SDK service request used on submit; it is set in onCreate before initView
     * attaches any listener.
     */
    private ConsumerApplication mConsumerApplication;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_submit_rating);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        mConsumerApplication = (ConsumerApplication) this.getApplication();
        // initView needs the content view already set, because it finds every widget by id.
        initView();
    }

    private void initView() {
        rbProvider = (RatingBar) this.findViewById(R.id.rbProvider);
        rbService = (RatingBar) this.findViewById(R.id.rbService);
        aabSubmitRatings = (Button) this.findViewById(R.id.aabSubmitRatings);
        aabSkipRatings = (Button) this.findViewById(R.id.aabSkipSubmitRatings);
        etUserComments = (EditText) findViewById(R.id.etUserComments);
        tvCounter = (TextView) findViewById(R.id.tvCounter);
        etUserComments.addTextChangedListener(getTextWatcher());
        // Starts enabled only if the provider bar already has a value; the rating listener below
        // is what enables it later.
        aabSubmitRatings.setEnabled(isProviderRatingFilled());//keeping the button disabled by default
        aabSubmitRatings.setOnClickListener(getSubmitRatingClickListener());
        aabSkipRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the tapped view unclickable stops a second tap from starting another
                // navigation.
                v.setClickable(false);
                Intent intent;
                AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this, false);
                // Picks the follow-on screen by whether the fixed package-style string contains
                // the app id string resource: ValidateUserActivity if so, SelectServiceActivity
                // otherwise. Both dialog listeners repeat the same test.
                if ("com.syvadex.goodsam".contains(SubmitRatingsActivity.this.getString(R.string.app_id_mwc))) {
                    intent = new Intent(SubmitRatingsActivity.this, ValidateUserActivity.class);
                } else {
                    intent = new Intent(SubmitRatingsActivity.this, SelectServiceActivity.class);
                }
                SubmitRatingsActivity.this.getConsumerApplication().setEditingRequest(false);
                // NEW_TASK with CLEAR_TASK empties the current task, so this rating screen is not
                // left behind the next one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Both bars share the same check, so whichever bar changes last decides whether the button
        // turns on.
        rbProvider.setOnRatingBarChangeListener(updateRatingClickListener());
        rbService.setOnRatingBarChangeListener(updateRatingClickListener());
    }

    public RatingBar getProviderRatingBarView() {
        return rbProvider;
    }

    public RatingBar getAppRatingBarView() {
        return rbService;
    }

    public Button getSubmitRatingActivityActionButton() {
        return aabSubmitRatings;
    }

    public EditText getUserCommentsEditText() {
        return etUserComments;
    }

    public TextView getCounterTextView() {
        return tvCounter;
    }

    private RatingBar.OnRatingBarChangeListener updateRatingClickListener() {
        return new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                //Enabling the button when provider and service ratings are given
                if (isProviderRatingFilled() && isServiceRatingFilled()) {
                    // Nothing here disables or restyles the button again, so once both bars have
                    // been above zero it stays enabled even if one is later reset.
                    aabSubmitRatings.setEnabled(true);
                    aabSubmitRatings.setBackground(getResources().getDrawable(R.drawable.card_view_border_loginbtn));
                    aabSubmitRatings.setTextColor(getResources().getColor(R.color.primary));
                }
            }
        };
    }

    private View.OnClickListener getSubmitRatingClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                // Made unclickable on tap; only the onError path makes it clickable again, so
                // after success the button stays inert.
                view.setClickable(false);
                // Logged before the fields are refreshed below, so it carries the values from any
                // earlier submit, or 0, 0 and null on the first.
                ConsumerApplication.createDTXAction("Submit_Rating: App_Rating: " + mAppRating + " Provider_Rating: " +
                        mProviderRating + " Provider_Comments: " + mUserCommentText);
                Utils.preventMultipleClick(aabSubmitRatings);
                AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this, false);
                // These three calls must come before the payload is built, because the payload
                // reads the fields, not the views.
                setProviderRating();
                setAppRating();
                getTextFromUserComments();
                progressBar.setVisibility(View.VISIBLE);
                ARSCreateFeedbackRequest arsCreateFeedbackRequest = new ARSCreateFeedbackRequest();

                arsCreateFeedbackRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(SubmitRatingsActivity.this));

                ARSCreateFeedbackRequestPayload arsCreateFeedbackRequestPayload = new ARSCreateFeedbackRequestPayload();
                arsCreateFeedbackRequestPayload.setProviderId("");
                arsCreateFeedbackRequestPayload.setActionId("");
                arsCreateFeedbackRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(SubmitRatingsActivity.this));
                arsCreateFeedbackRequestPayload.setRequestId(AppPreferenceHelper.getRescueRequestId(SubmitRatingsActivity.this));
                arsCreateFeedbackRequestPayload.setComments(mUserCommentText);

                // The provider rating is always sent; the APP entry is added only when the service
                // bar is above zero, so the list holds one or two entries.
                List<ARSRating> arsRatings = new ArrayList<>();
                ARSRating arsProviderRating = new ARSRating();
                arsProviderRating.setRating(mProviderRating);
                arsProviderRating.setType("PROVIDER");

              /* Setting rating only service rating is provided. otherwise not providing*/
                arsRatings.add(arsProviderRating);
                if (isServiceRatingFilled()) {
                    ARSRating appRating = new ARSRating();
                    appRating.setRating(mAppRating);
                    appRating.setType("APP");
                    arsRatings.add(appRating);
                }
                arsCreateFeedbackRequestPayload.setRatings(arsRatings);
                arsCreateFeedbackRequest.setCreateFeedbackRequestPayload(arsCreateFeedbackRequestPayload);

                // The outcome arrives through this listener; the progress bar shown above is
                // hidden only in its onSuccess or onError.
                mConsumerApplication.getARSSDKServiceRequest().createFeedback(arsCreateFeedbackRequest, new SDKListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                        /*
                          If you get a response from the service,you can show it as a
                          Thank you message or Success message.
                         */
                            mServiceResponse = response;
                            progressBar.setVisibility(View.GONE);
                            // A service rating of 4 or more (e.g. 4.5 stars truncated to 4) gets
                            // the store prompt with its own listener. Anything lower, including an
                            // unset bar at 0, gets the plain thank-you dialog.
                            if (mAppRating >= 4) {
                            /*Create an instance of the dialog fragment and show it*/
                                ARSDialog ars = ARSDialog.newInstance("", "So glad our app was helpful. Please share your story on the App store", "OK", "Not Now", getARSRatingDialogListener());
                                ars.show(getFragmentManager(), "thank_you_message");

                            } else {
                            /*Create an instance of the dialog fragment and show it*/
                                ARSDialog arsDialog = ARSDialog.newInstance("Thank You!", "Thank you for your feedback!");
                                arsDialog.setARSDialogListener(getARSDialogListener());
                                arsDialog.show(getFragmentManager(), "thank_you_message");
                            }
                        } catch (Exception ex) {
//transparent catch block
                        }
                    }

                    @Override
                    public void onError(ARSSDKError arssdkError) {
                        try {
                            // Making the button clickable again lets the user retry after the
                            // error dialog.
                            view.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                        /* If response has an error, show the error message to user. */
                            mServiceResponse = arssdkError.getErrorMessage();
                        /*Create an instance of the dialog fragment and show it*/
                            ARSDialog arsDialog = ARSDialog.newInstance("Error", mServiceResponse);
                            // The error dialog shares the thank-you dialog's listener, so its
                            // positive button also moves on to the follow-on screen.
                            arsDialog.setARSDialogListener(getARSDialogListener());
                            arsDialog.show(getFragmentManager(), "thank_you_message");
                        } catch (Exception ex) {
//Transparent Catch block
                        }
                    }
                });
            }
        };
    }

    private ARSDialogListener getARSDialogListener() {
        // Captured as a Context for setClassName; the target screens are named by class-name
        // strings rather than class literals.
        final Context activity = SubmitRatingsActivity.this;
        return new ARSDialogListener() {
            @Override
            public void onPositiveClicked() {
                Intent callingIntent = new Intent();
                SubmitRatingsActivity.this.getConsumerApplication().setEditingRequest(false);
                if ("com.syvadex.goodsam".contains(SubmitRatingsActivity.this.getString(R.string.app_id_mwc))) {
                    callingIntent.setClassName(activity, "com.syvadex.arsconsumer.ValidateUserActivity");
                } else {
                    callingIntent.setClassName(activity, "com.syvadex.arsconsumer.SelectServiceActivity");
                }
                // Neither clear-task flags nor finish are used here, so this activity stays on the
                // back stack below the started screen.
                startActivity(callingIntent);
            }

            @Override
            public void onNegativeClicked() {

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };
    }

    private ARSDialogListener getARSRatingDialogListener() {
        final Context activity = SubmitRatingsActivity.this;
        return new ARSDialogListener() {

            @Override
            public void onPositiveClicked() {
                // Tries the store app first. If no activity handles that URI, startActivity throws
                // ActivityNotFoundException and the web store page is opened instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of history once the user leaves it, and
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                // Runs after either launch succeeds and closes this rating screen.
                finish();
            }

            @Override
            public void onNegativeClicked() {
                // Declining the store prompt routes the same way as the thank-you dialog's
                // positive button.
                Intent callingIntent = new Intent();
                SubmitRatingsActivity.this.getConsumerApplication().setEditingRequest(false);
                if ("com.syvadex.goodsam".contains(SubmitRatingsActivity.this.getString(R.string.app_id_mwc))) {
                    callingIntent.setClassName(activity, "com.syvadex.arsconsumer.ValidateUserActivity");
                } else {
                    callingIntent.setClassName(activity, "com.syvadex.arsconsumer.SelectServiceActivity");
                }
                startActivity(callingIntent);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };
    }

    /*Setting the rating for the app*/
    public void setAppRating() {
        // The float rating is cast to int, dropping any fraction.
        this.mAppRating = (int) rbService.getRating();
    }

    /*Setting the rating for provider*/
    public void setProviderRating() {
        this.mProviderRating = (int) rbProvider.getRating();
    }

    public int getAppRating() {
        return mAppRating;
    }

    public int getProviderRating() {
        return mProviderRating;
    }

    public boolean isSubmitButtonEnabled() {
        return this.aabSubmitRatings.isEnabled();
    }

    public boolean isProviderRatingFilled() {
        // Any value above zero counts as filled; a bar at 0 is treated as unrated.
        return rbProvider.getRating() > 0.0;
    }

    public boolean isServiceRatingFilled() {
        return rbService.getRating() > 0.0;
    }

    public String getServiceResponse() {
        return this.mServiceResponse;
    }

    public TextWatcher getTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts words by splitting on single spaces, e.g. "hello world" gives 2 and 148
                // remaining. Each run of extra spaces adds an empty piece, so "a  b" counts 3.
                int wordsCount = s.toString().split(" ").length;
                int wordsRemaining = 150 - wordsCount;
                // Blank or all-space text shows the full 150, because splitting an empty string
                // still yields one piece.
                if (etUserComments.getText().toString().trim().length() > 0) {
                    tvCounter.setText("Remaining Words: " + wordsRemaining);
                } else {
                    tvCounter.setText("Remaining Words: " + 150);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void getTextFromUserComments() {
        mUserCommentText = etUserComments.getText().toString();
    }

    public String getUserComments() {
        return mUserCommentText;
    }

    public String getCounterText() {
        return tvCounter.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. SelectServiceActivity is then started in a cleared task,
        // without the app id test used elsewhere, and finish closes this screen.
        super.onBackPressed();
        AppPreferenceHelper.setServiceExist(SubmitRatingsActivity.this, false);
        Intent selectServiceActivity = new Intent(SubmitRatingsActivity.this, SelectServiceActivity.class);
        this.getConsumerApplication().setEditingRequest(false);
        selectServiceActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(selectServiceActivity);
        finish();
    }
}
