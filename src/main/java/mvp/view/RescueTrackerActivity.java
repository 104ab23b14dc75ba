package mvp.view;

import android.os.Bundle;
import android.widget.TextView;

import com.syvadex.arsconsumer.R;
import com.syvadex.arsconsumerui.activity.NavdrawerActivity;

/**
 * The rescue tracker. Until the tracking issue fills it in, it only says that the tracker comes
 * later.
 */
public class RescueTrackerActivity extends NavdrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        ((TextView) findViewById(R.id.tvPlaceholder)).setText(R.string.rescue_tracker_later);
    }
}
