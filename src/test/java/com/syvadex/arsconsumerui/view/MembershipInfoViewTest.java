/*
 * Builds MembershipInfoView with a regex and a maximum length per field and checks how
 * areAllInputFieldsFilled judges the four inputs. Lengths cap what can be typed, while patterns
 * are checked when validation runs, which marks each failing field with an error. Built without
 * attributes, the view has no patterns, so any text is accepted.
 */
package com.syvadex.arsconsumerui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.text.InputType;

import com.syvadex.arsconsumerui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipInfoViewTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void eachFieldIsCheckedAgainstItsPatternAndLength() {
        MembershipInfoView view = new MembershipInfoView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arsFirstNameRegex, "[A-Za-z]+")
                .addAttribute(R.attr.arsFirstNameMaxLength, "20")
                .addAttribute(R.attr.arsLastNameRegex, "[A-Za-z]+")
                .addAttribute(R.attr.arsLastNameMaxLength, "20")
                .addAttribute(R.attr.arsMembershipIdRegex, "\\d{9}")
                .addAttribute(R.attr.arsMembershipIdMaxLength, "9")
                .addAttribute(R.attr.arsZipCodeRegex, "\\d{5}")
                .addAttribute(R.attr.arsZipCodeMaxLength, "5")
                .addAttribute(R.attr.arsZipCodeInputType, "2")
                .build());
        // The zip input type attribute is given as the raw number 2, which this assertion ties to
        // InputType.TYPE_CLASS_NUMBER.
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.getEtZipCode().getInputType());

        view.getEtFirstName().setText("Ann");
        view.getEtLastName().setText("Lee");
        view.getmEtMembershipId().setText("1234567890");
        view.getEtZipCode().setText("1234");
        // Ten digits were typed but the maximum length of 9 drops the last, so the stored id is
        // 123456789 and matches its nine-digit pattern.
        assertEquals("123456789", view.getmEtMembershipId().getText().toString());
        assertFalse(view.areAllInputFieldsFilled(true));
        assertNull(view.getEtFirstName().getError());
        // Only failing fields get an error: the four-digit zip fails its five-digit pattern while
        // the valid first name keeps none.
        assertEquals("Please enter a valid ZIP code", view.getEtZipCode().getError().toString());

        view.getEtZipCode().setText("12345");
        // With the zip now five digits every field matches, so the same call returns true.
        assertTrue(view.areAllInputFieldsFilled(true));
    }

    @Test
    public void withoutPatternsAnyTextPasses() {
        // "anything" would fail a digit pattern; it passes here only because no pattern was
        // configured.
        MembershipInfoView view = new MembershipInfoView(activity);
        view.getEtZipCode().setText("anything");

        assertTrue(view.areAllInputFieldsFilled(true));
    }
}
