/*
 * Tests PermissionsManager on a bare AppCompatActivity, with its content view as the snackbar
 * anchor. Each request method either asks the system at once, explains first in a snackbar when a
 * rationale is due, or asks nothing when the permission is already held;
 * handleOnRequestPermissionsResult then reports the outcome for a request code and shows the
 * granted or denied text. snackbarText idles the main looper first so any posted work that adds
 * the snackbar has run before the lookup.
 */
package com.syvadex.arsconsumerui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    /**
     * Field initialisers run per test instance, so each test gets a fresh activity and manager
     * with no earlier requests recorded.
     */
    private final PermissionsManager permissions = new PermissionsManager(activity, activity.findViewById(android.R.id.content));

    private String snackbarText() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar has been added, which the tests use to check that nothing
        // was shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void locationIsAskedForAtOnceAndTheGrantIsReported() {
        permissions.requestLocationPermission("We need your location", "Allow");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionsManager.REQUEST_LOCATION, request.requestCode);
        assertArrayEquals(PermissionsManager.PERMISSIONS_LOCATIONS, request.requestedPermissions);
        assertNull(snackbarText());
        // Both location permissions are answered granted, so the method returns true and the
        // snackbar shows the first of the two texts.
        assertTrue(permissions.handleOnRequestPermissionsResult(PermissionsManager.REQUEST_LOCATION,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED}, "Location on", "Location off"));
        assertEquals("Location on", snackbarText());
    }

    @Test
    public void afterARefusalTheSnackbarExplainsAndItsActionAsksAgain() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);

        permissions.requestCallPermission("Calls reach your driver", "Allow");

        // With a rationale due, the manager shows the explanation instead of requesting, so no
        // request is recorded until the snackbar action is clicked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Calls reach your driver", snackbarText());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(PermissionsManager.REQUEST_PHONE_CALL, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty results array counts as not granted, so the result is false, as for a request
        // the user dismissed.
        assertFalse(permissions.handleOnRequestPermissionsResult(PermissionsManager.REQUEST_PHONE_CALL,
                new String[]{Manifest.permission.CALL_PHONE}, new int[0], "Calls on", "Calls off"));
    }

    @Test
    public void aGrantedPermissionIsNotAskedFor() {
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        permissions.requestPhonePermission("Phone state", "Allow");

        // hasSelfPermission sees the grant made through the shadow, and with it held
        // requestPhonePermission records no request.
        assertTrue(permissions.hasSelfPermission(Manifest.permission.READ_PHONE_STATE));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
