/*
 * Builds a bottom sheet of buttons in code. Builder collects the cancel title, the other titles
 * and a listener; show creates the ActionSheet, copies those values into its fields and shows it
 * through the FragmentManager. onCreateDialog reads colours from the theme, stacks one button per
 * other title with a cancel button beneath them, and pins the window to the bottom at full width.
 * A tap on another button reports its index and dismisses the sheet, and every dismissal then
 * reaches onDismiss, which tells the listener whether the sheet was cancelled.
 */
package com.hh85.mamaquan.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hh85.mamaquan.R;

public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String mCancelButtonTitle;
    private String[] mOtherButtonTitles;
    private ActionSheetListener mListener;
    /**
     * Starts true and is cleared only by a tap on one of the other buttons, so the cancel button
     * or any other way of closing reports isCancel as true.
     */
    private boolean mCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme values override the defaults given here, and recycle has to follow the reads so
        // the TypedArray is returned to the system.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
        int sheetBackground = a.getColor(R.styleable.ActionSheet_actionSheetBackground, Color.parseColor("#E6E6EA"));
        int buttonBackground = a.getColor(R.styleable.ActionSheet_buttonBackground, Color.WHITE);
        int otherTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.parseColor("#007AFF"));
        int cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.parseColor("#007AFF"));
        a.recycle();

        // Converts 8dp to pixels; at density 2.0 the gap is 16 px, used for the sheet padding and
        // the space above the cancel button.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout sheet = new LinearLayout(getActivity());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(gap, gap, gap, gap);
        for (int i = 0; i < mOtherButtonTitles.length; i++) {
            final int index = i;
            // A 1 px top margin lets a thin line of the sheet background show between stacked
            // buttons.
            Button button = createButton(mOtherButtonTitles[i], otherTextColor, buttonBackground, 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so that the onDismiss that follows reports a choice,
                    // not a cancel; the listener sees the click first.
                    mCancel = false;
                    mListener.onOtherButtonClick(ActionSheet.this, index);
                    dismiss();
                }
            });
            sheet.addView(button);
        }
        Button cancel = createButton(mCancelButtonTitle, cancelTextColor, buttonBackground, gap);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sheet.addView(cancel);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(sheetBackground));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private Button createButton(String title, int textColor, int background, int topMargin) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setAllCaps(false);
        button.setTextSize(17);
        button.setTextColor(textColor);
        button.setBackgroundColor(background);
        // The height is 48dp in pixels, for example 96 px at density 2.0, and the width fills the
        // sheet.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density));
        params.topMargin = topMargin;
        button.setLayoutParams(params);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, including the one after another button's click.
        mListener.onDismiss(this, mCancel);
    }

    public static class Builder {

        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private ActionSheetListener mListener;

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The values go straight into the new fragment's fields, so set all of them on the Builder
         * before calling show. Every sheet uses the same tag.
         */
        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.mCancelButtonTitle = mCancelButtonTitle;
            actionSheet.mOtherButtonTitles = mOtherButtonTitles;
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
