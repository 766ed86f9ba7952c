/*
 * Builds and shows a styled confirmation or input dialog from one inflated layout, which can hold
 * a title, a message or custom view, an optional text field, an optional checkbox, and up to three
 * buttons. Callers set fields on the nested Builder with chained setters and then call create(),
 * which reads every setting at that moment and shows or hides the matching views. After the
 * positive button is clicked, the Builder also carries the results back: inputText holds the typed
 * text and checkBoxChecked holds the checkbox state. Callers read them through the same Builder
 * inside their listener.
 */
package com.fenvato.smarthome.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.CommonUtils;

public class AppBasicDialog extends Dialog {

    /**
     * theme is a style resource id; create() always passes R.style.appBasicDialog, so every dialog
     * the Builder makes shares that look.
     */
    public AppBasicDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One Builder can call create() more than once, but rootView, inputText and checkBoxChecked
     * are shared fields. The most recent dialog's views and clicks overwrite them.
     */
    public static class Builder {
        private Context context;
        private String title;

        public String getInputText() {
            return inputText;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        /**
         * Serves both as the text placed in the field before showing and as the result. create()
         * fills it from the field just before the positive listener runs.
         */
        private String inputText;
        private Boolean inputPassword = false;
        /**
         * 32 characters by default. A value of zero or less skips the length filter in create(),
         * so input is unlimited.
         */
        private int maxLength = 32;
        private String hint = "";

        private String positiveText;
        private Boolean hidePositive = false;
        private String negativeText;

        private String feedbackText;
        private DialogInterface.OnClickListener feedbackListener;

        private String message;
        private String checkBoxText;
        private Boolean showEdit;
        private Boolean showCheckBox = false;
        /**
         * Starts true and is rewritten only on a positive click while the checkbox row is visible.
         * Otherwise it keeps its previous value.
         */
        private boolean checkBoxChecked = true;

        private View contentView;
        private View rootView = null;

        public Builder setInputPassword(boolean inputPassword) {
            this.inputPassword = inputPassword;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public String getHint() {
            return hint;
        }

        /**
         * Returns void, so it cannot be chained like the other setters. The focus listener in
         * create() rereads this value each time the field loses focus.
         */
        public void setHint(String hint) {
            this.hint = hint;
        }

        private DialogInterface.OnClickListener positiveListener, negativeListener;


        /**
         * showEdit must be non-null, because create() unboxes it both when choosing the field's
         * visibility and inside the positive click handler.
         */
        public Builder(Context context, Boolean showEdit) {
            this.context = context;
            this.showEdit = showEdit;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public AppBasicDialog create() {
            // Inflates the layout with no parent, fills each section in a fixed order, and applies
            // hidePositive last so it wins over a positive text set earlier.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AppBasicDialog dialog = new AppBasicDialog(context, R.style.appBasicDialog);
            rootView = inflater.inflate(R.layout.dialog_app_basic, null);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) (rootView.findViewById(R.id.dialog_title)))
                    .setText(title);

            ((TextView) (rootView.findViewById(R.id.dialog_title))).setVisibility(
                    CommonUtils.isBlank(title) ? View.GONE : View.VISIBLE);
            // The field is configured even when showEdit is false. It is only hidden afterwards,
            // so inputText, the password type and the hint still land on a hidden view.
            final EditText editText = (EditText) rootView.findViewById(R.id.dialog_edit);
            editText.setText(inputText);
            if (inputPassword) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            editText.setHint(getHint());
            // Clears the hint while the field is focused and restores it on blur, so the hint
            // never shows next to the cursor.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.setHint("");
                    } else {
                        editText.setHint(getHint());
                    }
                }
            });


            final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dialog_checkBox);

            // All three checkbox views start hidden. They appear only when showCheckBox is set and
            // checkBoxText is not blank; a flag without text keeps the row hidden.
            checkBox.setVisibility(View.GONE);
            rootView.findViewById(R.id.checkBoxDisc).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_checkBox_line).setVisibility(View.GONE);

            if (showCheckBox && !CommonUtils.isBlank(checkBoxText)) {
                ((TextView) (rootView.findViewById(R.id.checkBoxDisc))).setText(checkBoxText);
                rootView.findViewById(R.id.dialog_checkBox_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.checkBoxDisc).setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
            }


            if (!showEdit) {
                rootView.findViewById(R.id.dialog_edit).setVisibility(View.GONE);
            } else {
                // With the edit field shown, the content area gets 20 pixel padding on the left,
                // right and bottom. The values are raw pixels, not dp.
                rootView.findViewById(R.id.cont_layout).setPadding(20, 0, 20, 20);
            }

            if (maxLength > 0) {
                // setFilters replaces the field's filter array. With the default 32, a 33rd typed
                // or pasted character is cut off.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) rootView.findViewById(R.id.positive_btn))
                        .setText(positiveText);
                // The button gets a click handler only when a listener exists, and the handler
                // never dismisses the dialog. The listener must call dismiss() itself, or the
                // dialog stays open.
                if (positiveListener != null) {
                    ((rootView.findViewById(R.id.positive_btn)))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (showEdit) {
                                        // Copied before the listener runs, so the listener can
                                        // read getInputText() and get what the user typed.
                                        inputText = editText.getText().toString();
                                    }
                                    if (showCheckBox && !CommonUtils.isBlank(checkBoxText)) {
                                        // Uses the same condition as the visibility check above.
                                        // This means checkBoxChecked changes only when the user
                                        // could actually see the checkbox.
                                        checkBoxChecked = ((CheckBox) rootView.findViewById(R.id.dialog_checkBox)).isChecked();
                                    }
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                rootView.findViewById(R.id.positive_btn).setVisibility(
                        View.GONE);
                // The divider sits between the two buttons, so it is hidden when either the
                // positive or the negative button is missing.
                rootView.findViewById(R.id.btn_vertical_line).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) rootView.findViewById(R.id.negative_btn))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((rootView.findViewById(R.id.negative_btn)))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                rootView.findViewById(R.id.negative_btn).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.btn_vertical_line).setVisibility(
                        View.GONE);
            }

            // The feedback button appears only for non-empty text, and feedbackListener must then
            // be non-null. It reports BUTTON_POSITIVE, so its listener cannot tell it from the
            // positive button by the which argument.
            if (!TextUtils.isEmpty(feedbackText)) {
                Button feedbackBtn = (Button) rootView.findViewById(R.id.feedback_btn);
                feedbackBtn.setText(feedbackText);
                feedbackBtn.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.feedback_vertical_line).setVisibility(View.VISIBLE);
                feedbackBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        feedbackListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set the content message
            if (message != null) {
                // A message takes priority. contentView is used only when message is null, and it
                // then replaces every child of cont_layout.
                rootView.findViewById(R.id.dialog_info).setVisibility(
                        View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.dialog_info))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set add the contentView to the dialog body
                ((LinearLayout) rootView.findViewById(R.id.cont_layout))
                        .removeAllViews();
                ((LinearLayout) rootView.findViewById(R.id.cont_layout))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Hides the positive button and divider even when positiveText and a listener were set
            // above.
            if (hidePositive) {
                rootView.findViewById(R.id.positive_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_vertical_line).setVisibility(View.GONE);
            }

            dialog.setContentView(rootView);
            return dialog;
        }


    }
}
