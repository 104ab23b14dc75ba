/*
 * Builds ConsumerEditText from attribute sets as a layout would and checks what the attributes
 * become: input type flags, the hint on the inner EditText, the required flag, and a validation
 * type that hasError applies to the current text. field always marks the field required and sets
 * the same hint, so only the input and validation types vary between tests.
 */
package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;

import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsumerEditTextTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    private ConsumerEditText field(String inputType, String validationType) {
        return new ConsumerEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ars_consumer_common_required, "true")
                .addAttribute(R.attr.ars_consumer_common_input_type, inputType)
                .addAttribute(R.attr.ars_consumer_common_validation_type, validationType)
                .addAttribute(R.attr.ars_consumer_common_text_hint, "E-mail")
                .build());
    }

    @Test
    public void layoutAttributesSetTheInputTypeTheHintAndTheEmailCheck() {
        ConsumerEditText email = field("text|capWords", "email");
        // Idling the main looper briefly lets any posted setup run before the hint and input type
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        // The flag string "text|capWords" becomes the two InputType constants combined with a
        // bitwise or.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, email.getInputType());
        assertEquals("E-mail", email.getEditText().getHint().toString());
        assertTrue(email.isRequired());
        assertTrue(email.isEmpty());
        email.setText("John@Example.com");
        assertFalse(email.hasError());
        email.setText("john@");
        assertTrue(email.hasError());
        email.showError(email.getErrorMessage());
        // No error message attribute is set, so this text is the one the field supplies on its
        // own.
        assertEquals("This field is not valid.", email.getError().toString());
    }

    @Test
    public void theVinCheckWantsSeventeenVinCharacters() {
        ConsumerEditText vin = field("text|capCharacters", "vin");

        vin.setText("1HGCM82633A004352");
        assertFalse(vin.hasError());
        vin.setText(",,,,,,,,,,,123456");
        // Seventeen characters alone are not enough: eleven commas make this fail, and the next
        // case fails with sixteen valid characters, so both the character set and the exact length
        // are checked.
        assertTrue(vin.hasError());
        vin.setText("1HGCM82633A00435");
        assertTrue(vin.hasError());
    }
}
