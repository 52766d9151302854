/*
 * Builds a plain untitled dialog whose content is one padded TextView holding the builder's
 * message. Builder collects the message and cancel options, and each create call applies them to a
 * new dialog without showing it.
 */
package os.sdk.lucksdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/** A dialog that shows its message while a page or a video loads. */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
        // Must be requested before any content is set, which create does only after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both default to true, so the back key and a tap outside close the dialog unless turned
         * off.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDailog create() {
            LoadingDailog dialog = new LoadingDailog(context);
            TextView text = new TextView(context);
            // 24 dp of padding on each side, for example 72 px at density 3.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setText(message);
            dialog.setContentView(text);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
