/*
 * hasText is the base check. isEmailAddress and isPhoneNumber pass a pattern and a message to
 * isValid, which calls hasText when the field is required and then matches the trimmed text
 * against the whole pattern. Each call first clears the field's error, so a later passing call
 * removes an earlier message.
 */
package in.zentavia;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks on form fields. Each sets the field's error when the entry is invalid, clears it
 * otherwise, and answers whether the field is valid.
 */
public class FormValidation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String PHONE_MSG = "Invalid mobile number";
    /**
     * String.matches needs the whole text to match, so only exactly ten digits pass: "9876543210"
     * passes, "+919876543210" fails.
     */
    private static final String PHONE_REGEX = "\\d{10}";

    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG, required);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    /**
     * An empty optional field is valid: with required false and text "", both checks are skipped
     * and the method returns true.
     */
    private static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        // hasText sets the Required error itself, so this line only returns false.
        if (required && !hasText(editText)) return false;
        if (text.length() > 0 && !text.matches(regex)) {
            editText.setError(errMsg);
            return false;
        }
        return true;
    }
}
