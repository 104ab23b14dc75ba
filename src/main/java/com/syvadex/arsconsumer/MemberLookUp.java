package com.syvadex.arsconsumer;

/**
 * Validates the member whose id LookUpActivity took, the same way ValidateUserActivity does.
 */
public class MemberLookUp extends ValidateUserActivity {
}
