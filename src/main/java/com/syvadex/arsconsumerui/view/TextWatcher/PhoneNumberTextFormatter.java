/*
 * Formats a phone number while it is typed. beforeTextChanged notes whether a single hyphen or
 * space is about to be deleted at a collapsed cursor, and afterTextChanged then deletes its
 * neighbour as well and inserts the brace, space and hyphen at fixed lengths. The isFormatting
 * flag stops the watcher from reacting to its own edits.
 */
package com.syvadex.arsconsumerui.view.TextWatcher;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public class PhoneNumberTextFormatter implements TextWatcher {
	
	private int hyphenStart;
	/**
	 * These are set in beforeTextChanged and read in the afterTextChanged call that follows it;
	 * hyphenStart is the index of the deleted hyphen or space.
	 */
	private boolean isFormatting, deletingHyphen, deletingBackward, deletingBrace;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int after) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (!isFormatting) {

			int indexStart = Selection.getSelectionStart(s);

			int indexEnd = Selection.getSelectionEnd(s);
			if (s.length() > 1 && count == 1 && after == 0
					&& s.charAt(start) == '-' && indexStart == indexEnd) {
			
				deletingHyphen = true;

				hyphenStart = start;

				// A backspace leaves the cursor just after the deleted character, so a cursor at
				// start + 1 means a backward delete; any other position means a forward delete.
				deletingBackward = (indexStart == start + 1);
			} else {
				deletingHyphen = false;
			}
			if (s.length() > 1 && count == 1 && after == 0
					&& s.charAt(start) == ' ' && indexStart == indexEnd) {
			
				deletingBrace = true;

				hyphenStart = start;

				deletingBackward = (indexStart == start + 1);
			} else {
				deletingBrace = false;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (!isFormatting) {
			isFormatting = true;

			// If a dash was removed, also remove the character before it
			if (deletingHyphen && hyphenStart > 0) {
				if (deletingBackward) {
					if (hyphenStart - 1 < editable.length()) {
						editable.delete(hyphenStart - 1, hyphenStart);
					}
				} else {
					if (hyphenStart < editable.length()) {
						editable.delete(hyphenStart, hyphenStart + 1);
					}
				}
			}
			if (deletingBrace && hyphenStart > 0) {
				if (deletingBackward) {
					if (hyphenStart - 1 < editable.length()) {
						editable.delete(hyphenStart - 2, hyphenStart);
						editable.delete(0, 1);
					}
				} else {
					if (hyphenStart < editable.length()) {
						editable.delete(hyphenStart, hyphenStart + 1);
					}
				}
			}

			// Insert the braces at appropriate positions while typing
			if (editable.length() == 3) {
				// The checks run in order on the already edited text. Typing 123 gives (123, and
				// its new length of 4 triggers the next check, giving "(123) ". Typing 456 after
				// that reaches length 9, which appends the hyphen.
				editable.insert(0, "(");
			}
			if (editable.length() == 4) {
				editable.insert(4, ") ");
			}

			// Insert HYPHEN at appropriate positions while typing
			if (editable.length() == 9) {
				editable.append('-');
			}

			isFormatting = false;
		}
	}
}
