package picker;

import android.content.Context;

/**
 * The file picker's pending pick: the settings of the request and its outcome (the picked files or
 * directory path in result, or the error code and message).
 */
public class PickerDelegate {
    public final Context context;
    public String fileType = "*/*";
    public boolean compressImages;
    public int quality;
    public boolean withData;
    public Object result;
    public String errorCode;
    public String errorMessage;

    public PickerDelegate(Context context) {
        this.context = context;
    }

    public void succeed(Object result) {
        this.result = result;
    }

    public void fail(String code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }
}
