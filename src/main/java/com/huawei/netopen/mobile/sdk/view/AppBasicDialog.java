/*
 * Builds a single-button dialog whose layout is created in code rather than from resources. The
 * Builder collects the title, message, button text and click listener, and create() turns them
 * into a dialog. To do so it fills a DialogContainer by looking up its children by their numeric
 * ids, then wires the button. The setters can be chained in any order, but only values set before
 * create() reach the dialog.
 */
package com.huawei.netopen.mobile.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 对话框
 *
 */
public class AppBasicDialog extends Dialog {

    public AppBasicDialog(Context context, int theme) {
        super(context, theme);
    }

    public AppBasicDialog(Context context) {
        super(context);
    }

    /**
     * 构建者
     */
    public static class Builder {
        private Context context;

        private View container = null;

        private String title;

        private String message;

        private DialogInterface.OnClickListener positiveListener;

        private String positiveText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and a new container, so one Builder can produce several
         * dialogs with the same texts.
         */
        public AppBasicDialog create() {

            AppBasicDialog dialog = new AppBasicDialog(context);
            // The title feature must be removed before any content is added to the window, which
            // is why this comes first; the container supplies its own title view instead.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
            container = new DialogContainer(context);
            dialog.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) container.findViewById(DialogContainer.DIALOG_TITLE);
            titleView.setText(title);
            // The title view is hidden when the title is null or empty, so a message-only dialog
            // shows no blank title row.
            titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // Positive Button
            if (positiveText != null) {
                ((TextView) this.container.findViewById(DialogContainer.DIALOG_BUT)).setText(positiveText);
                // Without a listener the button still shows its text but nothing happens on click.
                // The handler below does not dismiss the dialog either, so the listener has to do
                // that if it is wanted.
                if (positiveListener != null) {
                    ((TextView) this.container.findViewById(DialogContainer.DIALOG_BUT))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener receives the dialog itself and BUTTON_POSITIVE,
                                    // as DialogInterface.OnClickListener expects.
                                    positiveListener.onClick(dialog, BUTTON_POSITIVE);
                                }
                            });
                }
            }
            // Message
            if (message != null) {
                ((TextView) this.container.findViewById(DialogContainer.DIALOG_MSG))
                        .setText(message);
            }

            dialog.setContentView(container);
            return dialog;
        }
    }
}
