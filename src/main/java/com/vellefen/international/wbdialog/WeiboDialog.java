/*
 * Builds two families of dialogs entirely in code: prompt dialogs (title, text or custom content,
 * up to three buttons or one coloured foot button) and single-choice menus. A caller picks a
 * Builder factory method, sets texts, views and listeners, then calls show() or build(). The
 * Builder is handed by reference to a CustomDialog, whose onCreate picks a numeric type and asks a
 * Factory for header, content and button-group builders. Those builders read Builder fields
 * through their dialog and wire click handlers that dismiss before calling the caller's listener.
 * After super.show(), CustomDialog widens the window and, unless wrap height was set, caps its
 * height.
 */
package com.vellefen.international.wbdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.wbs.utils.SizeUtils;
import com.sina.wbs.utils.Utils;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.utility.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds only static members and nested types. The constructor is private, so callers start from a
 * Builder factory method rather than an instance of this class.
 */
public class WeiboDialog {
    /**
     * Both action strings are handed to sendDialogBroadCast: the show action at the end of
     * CustomDialog.show(), and the dismiss action after super.dismiss() in both dismiss variants.
     */
    public static final String ACTION_WEIBO_DIALOG_SHOW = "com.sina.weibo.ACTION_WEIBO_DIALOG_SHOW";
    public static final String ACTION_WEIBO_DIALOG_DISMISS = "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS";

    // prompt dialog style
    private static final int PROMPT_DIALOG_STYLE_1_WITH_TITLE = 1;
    /**
     * These values end up in CustomDialog.mDialogType. Types 1 and 2 are chosen in initView from
     * whether a title is set, while 5, 6 and 7 are preset by the matching Builder factories. The
     * switch in initView matches type 7 with the bare literal 7, which equals
     * PROMPT_DIALOG_STYLE_7_WITH_TITLE.
     */
    private static final int PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE = 2;
    private static final int PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT = 5;
    private static final int PROMPT_DIALOG_STYLE_6_WITH_FOOT = 6;
    private static final int PROMPT_DIALOG_STYLE_7_WITH_TITLE = 7;


    // choice dialog style
    private static final int CHOICE_DIALOG_WITH_CONTENT = 4;
    /**
     * Type 3 is used whenever a choice dialog has no content text. Type 4 is the default once
     * content text is present.
     */
    private static final int CHOICE_DIALOG = 3;

    /**
     * Reached only when the builder came from createSingleChoiceDialogStyle13 and content text is
     * set. Without content text, such a builder still falls back to type 3.
     */
    private static final int CHOICE_DIALOG_STYLE_13_WITH_CONTENT = 13;

    //Text Size Constant
    private static final int HEAD_VIEW_TEXT_SIZE = 17;
    /**
     * Every text size here is in dip, because each use passes TypedValue.COMPLEX_UNIT_DIP.
     */
    private static final int CONTENT_VIEW_TEXT_SIZE = 16;
    private static final int COMMON_SMALL_TEXT_SIZE = 12;
    private static final int FOOT_VIEW_TEXT_SIZE = 16;
    private static final int HAS_FOOT_TEXT_SIZE = 14;
    private static final int CHOICE_ITEM_TEXT_SIZE = 15;

    /**
     * The context argument is ignored and nothing is stored, since all state lives in Builder and
     * CustomDialog.
     */
    private WeiboDialog(Context context) {

    }

    // 只构建广播 Intent，并不发送
    private static void sendDialogBroadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
    }

    /**
     * Shows both kinds of ChoiceItem. item1 carries only text; item2 leaves itemText null and
     * supplies a custom row view. The anonymous listener implements only
     * OnSingleChoiceDialogClickListener, so that createSingleChoiceDialog overload is chosen and
     * every click arrives as onClick(itemText, view).
     */
    public static void example(final Context context) {
        ChoiceItem item1 = new ChoiceItem();
        item1.itemText = "test1";

        ChoiceItem item2 = new ChoiceItem();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setText("test2");
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(context.getResources()
                .getColor(R.color.main_content_text_color));

        // These 25 by 25 values are raw pixels, not dp, because they go straight into
        // ViewGroup.LayoutParams without conversion.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));

        linearLayout.addView(textView);
        linearLayout.addView(imageView);
        // itemText stays null, so TextUtils.isEmpty passes and this layout is used as the row
        // itself. The choice builder still replaces its background and horizontal padding and
        // forces its height to choice_dialog_item_height.
        item2.itemView = linearLayout;

        // The ChoiceItem[] array selects the array-of-items overload of
        // setSingleChoiceStringMenus, which stores this same array rather than wrapping strings.
        final ChoiceItem[] items = {item1, item2};

        Builder.createSingleChoiceDialog(context,
                new OnSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(String itemText, View view) {
                        // item2's itemText is null, so "test1".equals(null) is false for it. The
                        // identity check against the captured linearLayout then recognises that
                        // row.
                        if ("test1".equals(itemText)) {
                            Toast.makeText(context, "test1", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (linearLayout == view) {
                            Toast.makeText(context, "test2", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).setSingleChoiceStringMenus(items)
                .show();
    }

    /**
     * Dialog whose whole view tree is generated in onCreate from the Builder passed to setBuilder.
     * mBuilder must be set before the first show(), since initView, show() and dismiss() all
     * dereference it without a null check. The three public view fields and mDialogType are filled
     * during onCreate. A field stays null when the chosen type does not build that part.
     */
    public static class CustomDialog extends Dialog {
        public ViewGroup mTitleView = null;
        public ViewGroup mContextView = null;
        public ViewGroup mFooterButton = null;
        public Builder mBuilder;
        public int mDialogType;

        public CustomDialog(Context context) {
            super(context);
        }

        public CustomDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onCreate runs inside the first super.show(). This is why show() can switch on
            // mDialogType right after calling super.show(): the type has already been chosen by
            // then.
            setContentView(initView(getContext()));
        }

        private View initView(Context context) {
            // Prompt dialogs with mType 0 choose by title. setTitleText("Notice") gives 1; no
            // title gives 2. Factories that preset 5, 6 or 7 keep that value. Choice dialogs test
            // content text first: no text gives 3 even when mType is 13; text with mType 0 gives
            // 4; text with mType 13 gives 13.
            if (mBuilder.mIsPromptDialog) {
                if (mBuilder.getType() == 0) {
                    if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                        mDialogType = PROMPT_DIALOG_STYLE_1_WITH_TITLE;
                    } else {
                        mDialogType = PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE;
                    }
                } else {
                    mDialogType = mBuilder.getType();
                }
            } else {
                if (TextUtils.isEmpty(mBuilder.mContentText)) {
                    mDialogType = CHOICE_DIALOG;
                } else {
                    if (mBuilder.getType() != 0) {
                        mDialogType = mBuilder.getType();
                    } else {
                        mDialogType = CHOICE_DIALOG_WITH_CONTENT;
                    }
                }

            }

            // body stacks the parts vertically, in the order each case below adds them. Its
            // LayoutParams request a width of 100dp converted to pixels and wrap-content height.
            LinearLayout body = new LinearLayout(getContext());
            LayoutParams bodyParams = new LayoutParams(SizeUtils.dp2px(100f),
                                                       LayoutParams.WRAP_CONTENT);
            body.setLayoutParams(bodyParams);
            body.setOrientation(LinearLayout.VERTICAL);
            // All three part builders are created on every onCreate, even for types such as 3 and
            // 5 that use only the content builder. They come from the Builder's Factory, so a
            // subclass set through setFactory replaces any of them.
            AbstractDialogHeaderView headerView = mBuilder
                    .getFactory().createHeaderView(getContext(), this);
            AbstractDialogContentView contentView = mBuilder
                    .getFactory().createContentView(getContext(), this);
            AbstractDialogButtonGroupView buttonGroupView = mBuilder
                    .getFactory().createButtonGroupView(getContext(), this);
            switch (mDialogType) {
                case PROMPT_DIALOG_STYLE_1_WITH_TITLE:
                    mTitleView = headerView.getDialogHeaderView(mBuilder
                                                                        .getTitleText());
                    body.addView(mTitleView);
                    mContextView = contentView.getStyle1PromptDialogContentView(
                            mBuilder.getContentText(), mBuilder.getContentView());
                    body.addView(mContextView);

                    // The footer is added only if at least one of the three button texts is
                    // non-empty. With all three empty, a style-1 dialog ends after its content
                    // area.
                    if (!TextUtils.isEmpty(mBuilder.getButton2Text())
                            || !TextUtils.isEmpty(mBuilder.getMidButtonText())
                            || !TextUtils.isEmpty(mBuilder.getButton1Text())) {
                        mFooterButton = buttonGroupView
                                .getDialogButtonGroupView(
                                        mBuilder.getButton2Text(),
                                        mBuilder.getMidButtonText(),
                                        mBuilder.getButton1Text(),
                                        mBuilder.getDialogClickListener());

                        body.addView(mFooterButton);
                    }
                    break;
                // Style 7 passes the custom view plus the description text, never mContentText.
                // The content builder substitutes a placeholder ImageView when no view was set.
                case 7:
                    mTitleView = headerView.getDialogHeaderView(mBuilder.getTitleText());
                    body.addView(mTitleView);
                    mContextView = contentView.getStyle7PromptDialogContentView(
                            mBuilder.getContentView(), mBuilder.getContentDesText());
                    body.addView(mContextView);

                    if (!TextUtils.isEmpty(mBuilder.getButton2Text())
                            || !TextUtils.isEmpty(mBuilder.getMidButtonText())
                            || !TextUtils.isEmpty(mBuilder.getButton1Text())) {
                        mFooterButton = buttonGroupView
                                .getDialogButtonGroupView(
                                        mBuilder.getButton2Text(),
                                        mBuilder.getMidButtonText(),
                                        mBuilder.getButton1Text(),
                                        mBuilder.getDialogClickListener());

                        body.addView(mFooterButton);
                    }
                    break;
                case PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE:
                    // Uses the four-argument overload, so isContentWrapHeight and
                    // getDialogContentMaxHeight control how tall the content area is.
                    mContextView = contentView.getStyle2PromptDialogContentView(
                            mBuilder.getContentText(), mBuilder.getContentView(),
                            mBuilder.isContentWrapHeight(),
                            mBuilder.getDialogContentMaxHeight());
                    body.addView(mContextView);

                    // Unlike styles 1 and 7, the footer here is added unconditionally. With no
                    // button texts, the button group still yields its top divider and an empty row
                    // of button-group height.
                    mFooterButton = buttonGroupView
                            .getDialogButtonGroupView(mBuilder.getButton2Text(),
                                                      mBuilder.getMidButtonText(), mBuilder.getButton1Text(),
                                                      mBuilder.getDialogClickListener());
                    body.addView(mFooterButton);
                    break;

                case CHOICE_DIALOG:
                    // Each factory method sets only one of the two listener fields, so the
                    // fallback just picks whichever exists. This case checks the plain listener
                    // first, while types 4 and 13 check the extended one first.
                    OnSingleChoiceDialogClickListener tempListener = null;
                    if (mBuilder.getSingleChoiceDialogClickListener() != null) {
                        tempListener = mBuilder.getSingleChoiceDialogClickListener();
                    } else {
                        tempListener = mBuilder.getExtSingleChoiceDialogClickListener();
                    }
                    // getSingleChoiceMenus must be non-null here, because the content builder
                    // reads its length directly. An empty array produces a menu with no rows.
                    mContextView = contentView.getChoiceDialogContentView(
                            mBuilder.getSingleChoiceMenus(), tempListener);
                    body.addView(mContextView);
                    break;

                // tempListener is declared in the CHOICE_DIALOG case and reused here through
                // switch scoping. It is reset to null before the lookup.
                case CHOICE_DIALOG_WITH_CONTENT:
                    tempListener = null;
                    if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        tempListener = mBuilder
                                .getExtSingleChoiceDialogClickListener();
                    } else {
                        tempListener = mBuilder
                                .getSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView
                            .getContentChoiceDialogContentView(mBuilder
                                                                       .getContentText(), mBuilder.getSingleChoiceMenus(),
                                                               tempListener);
                    body.addView(mContextView);
                    break;
                // Style 5 has no title and no footer. It contains only the caller's content view,
                // or an empty box at the no-foot minimum height when none was set.
                case PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT:
                    mContextView = contentView
                            .getStyle3PromptDialogContentView(mBuilder
                                                                      .getContentView());
                    body.addView(mContextView);
                    break;
                case PROMPT_DIALOG_STYLE_6_WITH_FOOT:
                    // When no content view is set, the whole content block is skipped, and with it
                    // the close button that the style-4 builder adds.
                    if (mBuilder.getContentView() != null) {
                        mContextView = contentView
                                .getStyle4PromptDialogContentView(
                                        mBuilder.getContentView(),
                                        mBuilder.getFootContentCloseView(),
                                        mBuilder.getDialogFootCloseClickListener());
                        body.addView(mContextView);
                    }

                    // The title, if any, is added after the content, so in style 6 it sits below
                    // the content and above the foot button.
                    if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                        mTitleView = headerView.getDialogHeaderView(mBuilder
                                                                            .getTitleText());
                        body.addView(mTitleView);
                    }
                    // The colours are passed as set on the Builder. A text colour of 0 falls back
                    // to white. A background colour of 0 is applied as-is, which is fully
                    // transparent.
                    mFooterButton = buttonGroupView
                            .getDialogHasFootButtonGroupView(
                                    mBuilder.getFootButtonText(),
                                    mBuilder.getFootBtnTextColor(),
                                    mBuilder.getFootBackgroundColor(),
                                    mBuilder.getmDialogFootClickListener());
                    // 没有底部按钮文字时返回 null
                    if (mFooterButton != null) {
                        body.addView(mFooterButton);
                    }

                    break;
                case CHOICE_DIALOG_STYLE_13_WITH_CONTENT:
                    tempListener = null;
                    if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        tempListener = mBuilder
                                .getExtSingleChoiceDialogClickListener();
                    } else {
                        tempListener = mBuilder
                                .getSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView
                            .getContentChoiceDialogStyle13ContentView(mBuilder
                                                                              .getContentText(), mBuilder.getSingleChoiceMenus(),
                                                                      tempListener);
                    body.addView(mContextView);
                    break;
            }

            // Every dialog type gets the same accessibility content description on its root view.
            body.setContentDescription("弹出功能菜单");
            return body;
        }

        public void setBuilder(Builder builder) {
            mBuilder = builder;
        }

        @Override
        public void show() {
            // Walks down the ContextWrapper chain until it reaches an Activity or a context that
            // is not a wrapper. This way, a themed wrapper around a finishing Activity is still
            // detected.
            Context context = getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }

            // When the Activity is finishing, nothing is shown, and no window sizing, height
            // listener or show action runs. A context that never resolves to an Activity passes
            // this check.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            super.show();

            // The width comes from WApplication.requestScreenWidth(). The prompt_dialog_width
            // dimension is only written to the log and is not applied to the window.
            int screenWidth = WApplication.requestScreenWidth();
            LogUtil.d("dialogdev: screenwidth: " + screenWidth + ", DialogWidth: " + getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_width));
            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = screenWidth; // 宽度设置为全屏
            p.gravity = Gravity.CLIP_HORIZONTAL
                    | Gravity.CLIP_VERTICAL;
            getWindow().setAttributes(p); // 设置生效

            // Height capping is skipped when setWrapHeight(true) was called. Otherwise the cap
            // depends on the type: style 1 uses setDialogWithTitleMaxHeight when it is positive,
            // else prompt_dialog_max_height. Style 5 uses the no-foot dimension. Every other type
            // uses prompt_dialog_max_height.
            if (!mBuilder.isWrapHeight()) {
                final int DIALOGMAXHEIGHT;
                switch (mDialogType) {
                    case PROMPT_DIALOG_STYLE_1_WITH_TITLE:
                        if (mBuilder.getDialogWithTitleMaxHeight() > 0) {
                            DIALOGMAXHEIGHT = mBuilder.getDialogWithTitleMaxHeight();
                        } else {
                            DIALOGMAXHEIGHT = getContext().getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.prompt_dialog_max_height);
                        }
                        break;
                    case PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT:
                        DIALOGMAXHEIGHT = getContext().getResources()
                                .getDimensionPixelSize(
                                        R.dimen.prompt_dialog_no_foot_content_max_height);
                        break;

                    default:
                        DIALOGMAXHEIGHT = getContext().getResources()
                                .getDimensionPixelSize(
                                        R.dimen.prompt_dialog_max_height);
                        break;
                }
                ViewTreeObserver vto = getWindow().getDecorView()
                        .getViewTreeObserver();

                // The listener stays registered and runs after every layout pass. dialogHeight
                // remembers the last height written, starting at WRAP_CONTENT. setAttributes is
                // called only when that choice flips, so the relayout it causes does not write
                // again. With a 400px cap, a 520px decor sets 400; a 300px decor leaves
                // WRAP_CONTENT alone.
                vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                    int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                    @Override
                    public void onGlobalLayout() {

                        int currentHeight = getWindow().getDecorView()
                                .getHeight();

                        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
                        if (currentHeight >= DIALOGMAXHEIGHT) {
                            if (DIALOGMAXHEIGHT != dialogHeight) {
                                dialogHeight = DIALOGMAXHEIGHT;
                                p.height = DIALOGMAXHEIGHT;
                                getWindow().setAttributes(p); // 设置生效
                            }
                        } else {

                            if (ViewGroup.LayoutParams.WRAP_CONTENT != dialogHeight) {
                                dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                getWindow().setAttributes(p); // 设置生效
                            }
                        }

                    }

                });
            }

            // The show action is handled only after sizing. The early return for a finishing
            // Activity skips this step too.
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_SHOW);
        }

        @Override
        public void dismiss() {
            // The cancel listener runs on every dismissal routed through this method, always with
            // a null view. That includes button taps with auto-dismiss on, the close button, and
            // cancellation by Back or outside touch, which Dialog routes through dismiss(). The
            // listener fires after the window is gone.
            super.dismiss();
            if (mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_DISMISS);
        }

        /**
         * Behaves like dismiss() but hands the tapped view to the cancel listener. Only the plain
         * choice list (type 3) calls it, passing the row that was tapped.
         */
        private void dismiss(View view) {
            super.dismiss();
            if (mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(view);
            }
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_DISMISS);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // On a dialog that cannot be cancelled, Back notifies the cancel listener with null. A
            // cancelable dialog notifies it when the default handling cancels and dismisses it.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && !mBuilder.isCancelable()
                    && mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Collects everything the dialog needs, and the dialog keeps a reference to this same object.
     * Values read at click or key time, such as isAutoDismiss and isCancelable in onKeyDown,
     * therefore reflect changes made after show(). Defaults: cancelable and auto-dismiss true,
     * mType 0, wrap height false.
     */
    public static class Builder {
        private Context mContext;
        private String mTitleText;
        private String mContentText;
        private String mContentDesText;
        private View mContentView;
        private String mMidBtnText;
        private String mBtn2Text;
        private String mBtn1Text;
        private String mFootBtnText;
        private int mFootBtnTextColor;
        private int mFootBackgroundColor;
        private Drawable mFootBtnTextBackground;
        private Drawable mFootContentCloseView;
        private boolean mCancelable;
        private OnDialogClickListener mDialogClickListener;
        private OnSingleChoiceDialogClickListener mSingleChoiceDialogClickListener;
        private OnExtSingleChoiceDialogClickListener mExtSingleChoiceDialogClickListener;
        private OnDialogFootClickListener mDialogFootClickListener;
        private OnDialogFootCloseClickListener mDialogFootCloseClickListener;
        private OnDialogCancelListener mDialogCancelListener;
        private ChoiceItem[] mSingleChoiceMenus;
        private boolean mIsPromptDialog;
        private Factory mFactory;
        /**
         * Set by whichever of setContentView (false) or setScrollableView (true) was called last.
         * It decides whether the prompt and choice builders wrap content in a ScrollView or a
         * plain FrameLayout.
         */
        private boolean mScrollable;

        /**
         * Read by every button, row and foot-button click handler at the moment of the click, not
         * when the dialog is built.
         */
        private boolean mIsAutoDismiss = true;
        private boolean mIsMarkDialog = false;
        private boolean mIsContextCenter = false;
        private boolean mWrapHeight;
        private boolean mContentWrapHeight = false;
        private int mDialogContentMaxHeight;
        private int mDialogWithTitleMaxHeight;
        private EditText mEditText;
        /**
         * A value of 0 means initView derives the type from title or content text. Only the style
         * factories preset 5, 6, 7 or 13.
         */
        private int mType = 0;

        private Builder(Context context) {
            mCancelable = true;
            mContext = context;
        }

        public int getType() {
            return mType;
        }

        /**
         * Read only by the four-argument style-2 content builder. A positive value fixes the
         * content area at exactly that many pixels; 0 or less falls back to wrap height with a
         * minimum.
         */
        public int getDialogContentMaxHeight() {
            return mDialogContentMaxHeight;
        }

        public void setDialogContentMaxHeight(int dialogContentMaxHeight) {
            this.mDialogContentMaxHeight = dialogContentMaxHeight;
        }

        /**
         * When true, the style-2 content area wraps its content with only a minimum height, and
         * getDialogContentMaxHeight is ignored.
         */
        public boolean isContentWrapHeight() {
            return mContentWrapHeight;
        }

        public void setContentWrapHeight(boolean contentWrapHeight) {
            this.mContentWrapHeight = contentWrapHeight;
        }

        private boolean mIsPromptDialogNoFoot = false;
        private boolean mIsPromptDialogHasFoot = false;

        /**
         * mType stays 0, so initView picks style 1 or 2 from the title during onCreate. A title
         * set after the dialog is first shown no longer changes the type.
         */
        public static Builder createPromptDialog(Context context,
                                                 OnDialogClickListener onDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = onDialogClickListener;
            return builder;
        }

        /**
         * Presets type 7: a title header, a fixed-height custom view with an optional description
         * below it, and the usual button group.
         */
        public static Builder createPromptDialogStyle7(Context context, OnDialogClickListener onDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = onDialogClickListener;
            builder.mType = PROMPT_DIALOG_STYLE_7_WITH_TITLE;
            return builder;
        }

        /**
         * No click listener is stored and type 5 builds no footer. Closing is left to Back,
         * outside touch or the caller's own content.
         */
        public static Builder createPromptDialogNoFoot(Context context) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mIsPromptDialogNoFoot = true;
            builder.mType = PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT;
            return builder;
        }

        /**
         * Presets type 6: content with a close button, an optional title below it, and a single
         * coloured foot button that reports clicks to this listener.
         */
        public static Builder createPromptDialogHasFoot(Context context,
                                                        OnDialogFootClickListener onDialogFootClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mIsPromptDialogHasFoot = true;
            builder.mDialogFootClickListener = onDialogFootClickListener;
            builder.mType = PROMPT_DIALOG_STYLE_6_WITH_FOOT;
            return builder;
        }

        /**
         * Clicks reach this listener as onClick(itemText, view). itemText is null for rows drawn
         * from a custom itemView.
         */
        public static Builder createSingleChoiceDialog(
                Context context,
                OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mSingleChoiceDialogClickListener = onSingleChoiceDialogClickListener;
            return builder;
        }

        /**
         * Overload resolution prefers this method for any OnExtSingleChoiceDialogClickListener,
         * because it is the more specific type. Rows then call the ChoiceItem variant of onClick.
         */
        public static Builder createSingleChoiceDialog(
                Context context,
                OnExtSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mExtSingleChoiceDialogClickListener = onSingleChoiceDialogClickListener;
            return builder;
        }

        /**
         * Presets type 13, but it only takes effect when setContentText gives non-empty text.
         * Otherwise initView uses type 3.
         */
        public static Builder createSingleChoiceDialogStyle13(
                Context context,
                OnExtSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mExtSingleChoiceDialogClickListener = onSingleChoiceDialogClickListener;
            builder.mType = CHOICE_DIALOG_STYLE_13_WITH_CONTENT;
            return builder;
        }

        // 标记弹窗只是内容区背景颜色不一样
        public void setIsMarkDialog(boolean IsMark) {
            // Read only by the style-1 content builder when choosing the content background. The
            // method returns void, so it cannot be chained like the other setters.
            mIsMarkDialog = IsMark;
        }

        /**
         * When true, prompt texts and menu rows are centered outright, and no line-count listener
         * is installed. When false, prompt texts center at one or two lines and align left from
         * three, while menu rows align left and vertically centered.
         */
        public Builder setContextCenter(boolean isContextCenter) {
            mIsContextCenter = isContextCenter;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public String getTitleText() {
            return mTitleText;
        }

        /**
         * For prompts, non-empty text replaces any content view in styles 1 and 2. For choice
         * dialogs, non-empty text moves the type from 3 to 4 or 13 and shows the text above the
         * rows, limited to two lines.
         */
        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public String getContentText() {
            return mContentText;
        }

        public Builder setContentDesText(String contentDesText) {
            mContentDesText = contentDesText;
            return this;
        }

        public String getContentDesText() {
            return mContentDesText;
        }

        /**
         * Clears the scroll flag, so a later setScrollableView call is needed to get a ScrollView
         * wrapper. The last of the two calls wins.
         */
        public Builder setContentView(View contentView) {
            mScrollable = false;
            mContentView = contentView;
            return this;
        }

        public Builder setEditText(EditText editText) {
            mEditText = editText;
            return this;
        }

        public EditText getEditText() {
            return mEditText;
        }

        /**
         * Same as setContentView, but marks the content for a ScrollView wrapper in styles 1 and 2
         * and in the choice lists.
         */
        public Builder setScrollableView(View contentView) {
            mScrollable = true;
            mContentView = contentView;
            return this;
        }

        public View getContentView() {
            return mContentView;
        }

        public boolean isScrollable() {
            return mScrollable;
        }

        /**
         * Wraps each string in a new ChoiceItem with only itemText set, so every row gets the
         * default text colour. A null array throws on menus.length; an empty one yields a menu
         * with no rows.
         */
        public Builder setSingleChoiceStringMenus(String[] menus) {
            mSingleChoiceMenus = new ChoiceItem[menus.length];
            for (int i = 0; i < menus.length; i++) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.itemText = menus[i];
                mSingleChoiceMenus[i] = choiceItem;
            }

            return this;
        }

        /**
         * Stores the caller's array itself. Changes made to that array before the dialog's
         * onCreate are reflected in the rows.
         */
        public Builder setSingleChoiceStringMenus(ChoiceItem[] menus) {
            mSingleChoiceMenus = menus;

            return this;
        }

        public ChoiceItem[] getSingleChoiceMenus() {
            return mSingleChoiceMenus;
        }

        public Builder setButton1Text(String btn1Text) {
            mBtn1Text = btn1Text;
            return this;
        }

        public String getButton1Text() {
            return mBtn1Text;
        }

        public Builder setMidButtonText(String btnmiddle) {
            mMidBtnText = btnmiddle;
            return this;
        }

        public String getMidButtonText() {
            return mMidBtnText;
        }

        public Builder setButton2Text(String btn2Text) {
            mBtn2Text = btn2Text;
            return this;
        }

        public String getButton2Text() {
            return mBtn2Text;
        }

        /**
         * An empty or null foot text makes getDialogHasFootButtonGroupView return null, so a
         * style-6 dialog then has no foot button.
         */
        public Builder setFootButtonText(String footBtnText) {
            mFootBtnText = footBtnText;
            return this;
        }

        public String getFootButtonText() {
            return mFootBtnText;
        }

        /**
         * A value of 0 means the foot button text falls back to white.
         */
        public Builder setFootButtonTextColor(int footBtnTextColor) {
            mFootBtnTextColor = footBtnTextColor;
            return this;
        }

        public int getFootBtnTextColor() {
            return mFootBtnTextColor;
        }

        /**
         * Applied to the foot strip's background and to every state of the foot button drawable
         * except its first.
         */
        public Builder setFootBackgroundColor(int footBackgroundColor) {
            mFootBackgroundColor = footBackgroundColor;
            return this;
        }

        public int getFootBackgroundColor() {
            return mFootBackgroundColor;
        }

        public Builder setFootBtnTextBackground(Drawable footBtnTextBackground) {
            mFootBtnTextBackground = footBtnTextBackground;
            return this;
        }

        public Drawable getFootContentCloseView() {
            return mFootContentCloseView;
        }

        /**
         * A null drawable makes the style-4 close button use the default close icon resource.
         */
        public Builder setFootContentCloseView(Drawable footContentCloseView) {
            mFootContentCloseView = footContentCloseView;
            return this;
        }

        public Drawable getFootBtnTextBackground() {
            return mFootBtnTextBackground;
        }

        /**
         * Applied at build time as both Back-cancelable and cancel-on-outside-touch. onKeyDown
         * also reads it on each key press, so later changes still affect whether Back alone
         * notifies the cancel listener.
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public boolean isCancelable() {
            return mCancelable;
        }

        /**
         * When false, buttons and rows still call their listeners but leave the dialog open, so
         * the caller must dismiss it.
         */
        public void setAutoDismiss(boolean isAutoDismiss) {
            mIsAutoDismiss = isAutoDismiss;
        }

        public boolean isAutoDismiss() {
            return mIsAutoDismiss;
        }

        public OnDialogClickListener getDialogClickListener() {
            return mDialogClickListener;
        }

        public OnSingleChoiceDialogClickListener getSingleChoiceDialogClickListener() {
            return mSingleChoiceDialogClickListener;
        }

        public OnExtSingleChoiceDialogClickListener getExtSingleChoiceDialogClickListener() {
            return mExtSingleChoiceDialogClickListener;
        }

        public OnDialogCancelListener getDialogCancelListener() {
            return mDialogCancelListener;
        }

        /**
         * Called with null on every dismiss(), and with the tapped row in the plain choice list.
         * It is also called with null on Back when the dialog is not cancelable.
         */
        public void setDialogCancelListener(OnDialogCancelListener dialogCancelListener) {
            mDialogCancelListener = dialogCancelListener;
        }

        public OnDialogFootClickListener getmDialogFootClickListener() {
            return mDialogFootClickListener;
        }

        public OnDialogFootCloseClickListener getDialogFootCloseClickListener() {
            return mDialogFootCloseClickListener;
        }

        public void setDialogFootCloseClickListener(
                OnDialogFootCloseClickListener dialogFootCloseClickListener) {
            mDialogFootCloseClickListener = dialogFootCloseClickListener;
        }

        /**
         * The Factory is used at onCreate. If none is set, show() and build() install the default
         * Factory first.
         */
        public Builder setFactory(Factory factory) {
            mFactory = factory;
            return this;
        }

        public Factory getFactory() {
            return mFactory;
        }

        /**
         * When true, CustomDialog.show() installs no height-capping layout listener, and the
         * window keeps whatever height its content takes.
         */
        public Builder setWrapHeight(boolean wrapHeight) {
            mWrapHeight = wrapHeight;
            return this;
        }

        public boolean isWrapHeight() {
            return mWrapHeight;
        }

        /**
         * Only style 1 reads this value, and only when it is positive. Otherwise the
         * prompt_dialog_max_height dimension is used as the cap.
         */
        public Builder setDialogWithTitleMaxHeight(int dialogWithTitleMaxHeight) {
            mDialogWithTitleMaxHeight = dialogWithTitleMaxHeight;
            return this;
        }

        public int getDialogWithTitleMaxHeight() {
            return mDialogWithTitleMaxHeight;
        }

        /**
         * Fills in the default Factory if none was set, then creates and shows a new CustomDialog
         * on each call. Prompt dialogs use the ED_Light theme and choice dialogs use
         * PromptDialogTheme. The returned dialog is not showing if the context's Activity was
         * finishing.
         */
        public Dialog show() {
            if (mFactory == null) {
                mFactory = new Factory();
            }

            if (mIsPromptDialog) {
                CustomDialog dialog = new CustomDialog(mContext, R.style.ED_Light);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                dialog.setBuilder(this);
                dialog.show();
                return dialog;
            } else {
                CustomDialog dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                dialog.setBuilder(this);
                dialog.show();
                return dialog;
            }

        }

        /**
         * Does the same setup as show() but returns the dialog unshown, using PromptDialogTheme
         * for both families. Views are generated only when the caller first shows it.
         */
        public Dialog build() {
            if (mFactory == null) {
                mFactory = new Factory();
            }

            if (mIsPromptDialog) {
                CustomDialog dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                dialog.setBuilder(this);
                return dialog;
            } else {
                CustomDialog dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                dialog.setBuilder(this);
                return dialog;
            }

        }

    }

    /**
     * Exactly one flag is true per call. The btn2Text button reports (false, false, true), the
     * middle button reports (false, true, false), and the btn1Text button reports (true, false,
     * false). This holds in both the stacked and side-by-side layouts.
     */
    public interface OnDialogClickListener {
        void onClick(boolean btn2Click, boolean btnmiddle, boolean btn1Click);
    }

    /**
     * itemText is null or empty for rows drawn from a custom itemView. Such rows are told apart by
     * the view argument.
     */
    public interface OnSingleChoiceDialogClickListener {
        void onClick(String itemText, View view);
    }

    public interface OnDialogFootClickListener {
        void onClick(View view);
    }

    /**
     * Called after the dialog has already been dismissed, with the close button as its view.
     */
    public interface OnDialogFootCloseClickListener {
        void onClick(View view);
    }

    /**
     * The choice builders test for this subtype with instanceof and call only onClick(ChoiceItem,
     * View). The inherited string variant must still be implemented but is not called by them.
     */
    public interface OnExtSingleChoiceDialogClickListener extends
            OnSingleChoiceDialogClickListener {
        void onClick(ChoiceItem item, View view);
    }

    /**
     * Receives null from dismiss() and Back, or the tapped row from the plain choice list.
     */
    public interface OnDialogCancelListener {
        void onClick(View view);
    }

    /**
     * A row is drawn from itemView only when itemText is empty and itemView is non-null; otherwise
     * a TextView shows itemText. An itemTextColor of 0 means the default content colour is used
     * instead.
     */
    public static final class ChoiceItem {
        public String itemText;
        public int itemTextColor;
        public View itemView;
        public Object itemObject; // 用于区别选项的值，但不渲染到界面上

        // 一般不需要用到颜色的时候调用此方法
        public static ChoiceItem string2ChoiceItem(String itemText) {
            return string2ChoiceItem(itemText, false);
        }

        /**
         * The colour resource is resolved through Utils.getContext(), not through any dialog
         * context. With hasColor false, itemTextColor stays 0, which means the default colour.
         */
        public static ChoiceItem string2ChoiceItem(String itemText, boolean hasColor) {
            ChoiceItem item = new ChoiceItem();

            if (hasColor) {
                item.itemTextColor = Utils.getContext().getResources().getColor(R.color.membership_name_text_color);
            }

            item.itemText = itemText;

            return item;
        }
    }

    /**
     * Subclass this and pass it to Builder.setFactory to replace any part. initView calls all
     * three methods once per onCreate, passing the dialog being created.
     */
    public static class Factory {
        protected AbstractDialogHeaderView createHeaderView(Context context, CustomDialog dialog) {
            return new DialogHeaderView(context, dialog);
        }

        protected AbstractDialogContentView createContentView(Context context, CustomDialog dialog) {
            return new DialogContentView(context, dialog);
        }

        protected AbstractDialogButtonGroupView createButtonGroupView(Context context, CustomDialog dialog) {
            return new DialogButtonGroupView(context, dialog);
        }
    }

    /**
     * The dialog reference gives implementations access to mDialog.mBuilder, which is already set
     * when initView creates them.
     */
    public static abstract class AbstractDialogHeaderView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogHeaderView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        public abstract ViewGroup getDialogHeaderView(String titleText);
    }

    /**
     * Implementations read flags such as mScrollable, mIsContextCenter and mIsMarkDialog through
     * mDialog.mBuilder. They return the view that initView adds to the body.
     */
    public static abstract class AbstractDialogContentView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogContentView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        public abstract ViewGroup getStyle1PromptDialogContentView(
                String contentText, View contentView);

        public abstract ViewGroup getStyle2PromptDialogContentView(
                String contentText, View contentView);

        public abstract ViewGroup getStyle2PromptDialogContentView(
                String contentText, View contentView, boolean isWarpHeight,
                int contentMaxHeight);

        public abstract ViewGroup getStyle3PromptDialogContentView(
                View contentView);

        public abstract ViewGroup getStyle4PromptDialogContentView(
                View contentView, Drawable closeView,
                OnDialogFootCloseClickListener onFootCloseClickListener);

        public abstract ViewGroup getChoiceDialogContentView(
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener);

        public abstract ViewGroup getContentChoiceDialogContentView(
                final String contextText,
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener);

        public abstract ViewGroup getContentChoiceDialogStyle13ContentView(
                final String contextText,
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener);

        public abstract ViewGroup getStyle7PromptDialogContentView(
                View contentView, String contentDesText);

        public abstract ViewGroup getStyle8PromptDialogContentView();
    }

    /**
     * getDialogHasFootButtonGroupView may return null, and initView checks for that before adding
     * the result.
     */
    public static abstract class AbstractDialogButtonGroupView {

        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogButtonGroupView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        public abstract ViewGroup getDialogButtonGroupView(String btn2Text, String btnmiddle, String btn1Text, final OnDialogClickListener onDialogClickListener);

        public abstract ViewGroup getDialogHasFootButtonGroupView(String footBtnText, int textColor, int backgroundColor, final OnDialogFootClickListener onDialogFootClickListener);
    }

    public static class DialogHeaderView extends AbstractDialogHeaderView {
        public DialogHeaderView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public ViewGroup getDialogHeaderView(String titleText) {
            // The FrameLayout gets 15dp padding converted to pixels on every side. The title is
            // placed inside it with bottom, center-horizontal gravity.
            FrameLayout headerView = new FrameLayout(mContext);
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerView
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_headview_background));
            headerView.setPadding(SizeUtils.dp2px(15), SizeUtils
                    .dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(15));

            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                 HEAD_VIEW_TEXT_SIZE);
            textView.setText(titleText);
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.pop_title_text_color));
            textView.setEllipsize(TextUtils.TruncateAt.END);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Bottom, center-horizontal gravity keeps the title centered along the header's lower
            // edge. The 15 margins leave space on either side.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            layoutParams.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            headerView.addView(textView, layoutParams);
            return headerView;
        }
    }

    public static class DialogContentView extends AbstractDialogContentView {

        public DialogContentView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        /**
         * A non-empty contentText wins: a new TextView replaces the contentView argument. With
         * empty text and a null contentView, setLayoutParams is called on null and throws, so one
         * of the two must be supplied.
         */
        @Override
        public ViewGroup getStyle1PromptDialogContentView(String contentText,
                                                          View contentView) {

            LinearLayout contentViewLayout = new LinearLayout(mContext);
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            contentViewLayout.setLayoutParams(layoutParams);
            contentViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_contentview_background));
            // A mark dialog swaps in a different background after the default one is set. No other
            // part of the layout changes.
            if (mDialog.mBuilder.mIsMarkDialog) {
                contentViewLayout
                        .setBackgroundDrawable(mContext
                                                       .getResources()
                                                       .getDrawable(
                                                               R.drawable.weibodialog_following_background));
            }
            // 注，为了最大限度的保证兼容性，这里只能区分用ScrollView和FrameLayout
            FrameLayout scrollView;
            FrameLayout.LayoutParams contentViewParams;
            // Both branches use the same child LayoutParams. Only the wrapper class differs, and
            // it decides whether tall content can scroll.
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                scrollView = new ScrollView(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int scrollPadding = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            scrollViewParams.leftMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            scrollViewParams.rightMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            scrollViewParams.topMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_top_margin);
            scrollViewParams.bottomMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_bottom_margin);

            scrollView.setLayoutParams(scrollViewParams);
            // When text is present, the caller's contentView is discarded and a TextView takes its
            // place.
            if (!TextUtils.isEmpty(contentText)) {
                final TextView textView = new TextView(mContext);
                contentView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                     CONTENT_VIEW_TEXT_SIZE);
                textView.setText(contentText);
                int lineSpace = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_line_space);
                textView.setLineSpacing(lineSpace, 1);
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.main_content_text_color));
                if (mDialog.mBuilder.mIsContextCenter) {
                    textView.setGravity(Gravity.CENTER);
                } else {
                    // getLineCount is only known after layout, hence the global layout listener.
                    // It is never removed, so gravity is re-evaluated after every pass. Example:
                    // text wrapping to 2 lines is centered; text wrapping to 3 lines is
                    // left-aligned.
                    ViewTreeObserver observer = textView
                            .getViewTreeObserver();
                    observer
                            .addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    if (textView.getLineCount() == 1
                                            || textView.getLineCount() == 2) {
                                        textView
                                                .setGravity(Gravity.CENTER);
                                    } else {
                                        textView.setGravity(Gravity.LEFT);
                                    }
                                }
                            });
                }
            }

            contentView.setLayoutParams(contentViewParams);
            scrollView.addView(contentView);
            contentViewLayout.addView(scrollView);
            return contentViewLayout;
        }

        /**
         * Fixed-height variant: the content area is exactly prompt_dialog_content_height tall, and
         * text is always centered. initView uses the four-argument overload instead.
         */
        @Override
        public ViewGroup getStyle2PromptDialogContentView(String contentText,
                                                          View contentView) {

            LinearLayout headViewLayout = new LinearLayout(mContext);
            LayoutParams layoutParams;
            int padding = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            int headheight = mContext
                    .getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_height);

            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, headheight);
            layoutParams.weight = 1;
            headViewLayout.setLayoutParams(layoutParams);

            headViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_headview_background));

            // 注，为了最大限度的保证兼容性，这里只能区分用ScrollView和FrameLayout
            FrameLayout scrollView;
            FrameLayout.LayoutParams contentViewParams;
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                scrollView = new ScrollView(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            scrollViewParams.leftMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            scrollViewParams.rightMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            scrollViewParams.topMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_top_margin);
            scrollViewParams.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_bottom_margin_10);
            scrollViewParams.gravity = Gravity.CENTER;

            scrollView.setLayoutParams(scrollViewParams);
            if (!TextUtils.isEmpty(contentText)) {
                TextView textView = new TextView(mContext);
                contentView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                     CONTENT_VIEW_TEXT_SIZE);
                textView.setText(contentText);
                int lineSpace = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_line_space);
                textView.setLineSpacing(lineSpace, 1);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.main_content_text_color));
            }

            contentView.setLayoutParams(contentViewParams);
            scrollView.addView(contentView);
            headViewLayout.addView(scrollView);
            return headViewLayout;
        }

        /**
         * Sizing rules: with isWarpHeight, the area wraps its content with a
         * prompt_dialog_content_height minimum. Otherwise a positive contentMaxHeight such as 300
         * makes it exactly 300px tall, and 0 wraps with the same minimum.
         */
        @Override
        public ViewGroup getStyle2PromptDialogContentView(String contentText,
                                                          View contentView, boolean isWarpHeight,
                                                          int contentMaxHeight) {

            LinearLayout rootView = new LinearLayout(mContext);
            LayoutParams layoutParams;

            // The minimum height is set on rootView, so it applies even though the LayoutParams
            // ask for wrap content.
            if (isWarpHeight) {

                layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置最小高度
                int minHeight = mContext.getResources().getDimensionPixelSize(
                        R.dimen.prompt_dialog_content_height);
                rootView.setMinimumHeight(minHeight);
            } else {

                int layoutHeight = LayoutParams.WRAP_CONTENT;
                if (contentMaxHeight > 0) {
                    layoutHeight = contentMaxHeight;
                } else {
                    int minHeight = mContext.getResources()
                            .getDimensionPixelSize(
                                    R.dimen.prompt_dialog_content_height);
                    rootView.setMinimumHeight(minHeight);
                }

                layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                layoutHeight);
            }

            layoutParams.weight = 1;

            rootView.setLayoutParams(layoutParams);

            rootView.setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_headview_background));

            // 注，为了最大限度的保证兼容性，这里只能区分用ScrollView和FrameLayout
            FrameLayout scrollView;
            FrameLayout.LayoutParams contentViewParams;
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                scrollView = new ScrollView(mContext);
                contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            scrollViewParams.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            scrollViewParams.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            scrollViewParams.topMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_header_top_padding);
            scrollViewParams.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_bottom_margin);
            scrollViewParams.gravity = Gravity.CENTER;
            scrollView.setLayoutParams(scrollViewParams);
            if (!TextUtils.isEmpty(contentText)) {
                final TextView textView = new TextView(mContext);
                contentView = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                     CONTENT_VIEW_TEXT_SIZE);
                textView.setText(contentText);
                int lineSpace = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_line_space);
                textView.setLineSpacing(lineSpace, 1);
                // Text equal to the dialog_wrong_psw_login string gets 17dp and the title colour.
                // The guard further down skips the default colour for that same text, so this
                // styling survives.
                if (mContext.getString(R.string.dialog_wrong_psw_login).equals(
                        contentText)) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.pop_title_text_color));
                }

                if (mDialog.mBuilder.mIsContextCenter) {
                    textView.setGravity(Gravity.CENTER);
                } else {
                    ViewTreeObserver observer = textView
                            .getViewTreeObserver();
                    observer
                            .addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    if (textView.getLineCount() == 1
                                            || textView.getLineCount() == 2) {
                                        textView
                                                .setGravity(Gravity.CENTER);
                                    } else {
                                        textView.setGravity(Gravity.LEFT);
                                    }
                                }
                            });
                }

                // This check has to stay in step with the special case above. Removing it would
                // overwrite the title colour with the default content colour.
                if (!mContext.getString(R.string.dialog_wrong_psw_login).equals(
                        contentText)) {
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.main_content_text_color));
                }
            }

            contentView.setLayoutParams(contentViewParams);
            scrollView.addView(contentView);
            rootView.addView(scrollView);
            return rootView;
        }

        @Override
        public ViewGroup getStyle3PromptDialogContentView(View contentView) {
            // The style-5 body is a minimum-height box with the item background. The caller's view
            // is added unchanged; with no view, the box stays empty.
            int minHeight = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_no_foot_content_min_height);
            LinearLayout headViewLayout = new LinearLayout(mContext);
            headViewLayout.setMinimumHeight(minHeight);
            headViewLayout.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            headViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_contentview_item01_normal));
            if (contentView != null) {
                headViewLayout.addView(contentView);
            }

            return headViewLayout;
        }

        /**
         * maxHeight comes from getDimension as an unrounded float, which MaxHeightView takes
         * directly. The minimum height comes from getDimensionPixelSize.
         */
        @Override
        public ViewGroup getStyle4PromptDialogContentView(View contentView,
                                                          Drawable closeView,
                                                          final OnDialogFootCloseClickListener onFootCloseClickListener) {
            float maxHeight = mContext
                    .getResources()
                    .getDimension(
                            R.dimen.prompt_dialog_has_foot_content_max_height);
            // A FrameLayout-typed container lets the close button overlay the content. Children
            // added later draw on top of earlier ones.
            FrameLayout headViewLayout = new MaxHeightView(mContext,
                                                           maxHeight);
            int minHeight = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_has_foot_content_min_height);

            FrameLayout.LayoutParams headViewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            headViewLayout.setMinimumHeight(minHeight);
            headViewLayout.setLayoutParams(headViewLayoutParams);
            headViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_headview_background));
            if (contentView != null) {
                headViewLayout.addView(contentView);
            }
            // A TextView serves as the close icon, through its background drawable. It is square,
            // its side taken from prompt_dialog_colse_view_height.
            final TextView closeImage = new TextView(mContext);

            int closeImageWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_colse_view_height);
            int closeImageHeight = closeImageWidth;

            FrameLayout.LayoutParams closeImageParams = new FrameLayout.LayoutParams(
                    closeImageWidth, closeImageHeight);
            // A drawable from setFootContentCloseView takes precedence. Without one, the
            // dialog_icon_close resource is used.
            if (closeView != null) {
                closeImage.setBackgroundDrawable(closeView);
            } else {
                closeImage.setBackgroundDrawable(mContext.getResources()
                                                         .getDrawable(R.drawable.dialog_icon_close));
            }
            closeImageParams.leftMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_colse_view_left_margin);
            closeImageParams.topMargin = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_colse_view_left_margin);
            // NO_GRAVITY puts the button at the top-left corner, offset by the same dimension for
            // both the left and top margins.
            closeImageParams.gravity = Gravity.NO_GRAVITY;
            closeImage.setLayoutParams(closeImageParams);
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the cancel listener fires with null before the close
                    // listener receives the tapped view.
                    mDialog.dismiss();
                    if (onFootCloseClickListener != null) {
                        onFootCloseClickListener.onClick(v);
                    }
                }
            });
            headViewLayout.addView(closeImage);
            return headViewLayout;
        }

        /**
         * The plain choice list (type 3) has no header text. Each row is a fixed-height child of a
         * vertical container, and that container sits inside the FrameLayout or ScrollView
         * wrapper.
         */
        @Override
        public ViewGroup getChoiceDialogContentView(
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            FrameLayout scrollView;
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
            } else {
                scrollView = new ScrollView(mContext);
            }

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            scrollView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout menuContainerLayout = new LinearLayout(mContext);
            menuContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menuContainerLayout.setOrientation(LinearLayout.VERTICAL);
            int padding_15 = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_bg_frame_width);

            final int menuTextViewHeight = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.choice_dialog_item_height);

            int itemLeftPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_right_margin);
            // Rows keep the array's order. A custom itemView is attached directly to the
            // container, so the same ChoiceItem array cannot back two dialogs that are alive at
            // once.
            for (int index = 0; index < choiceArray.length; index++) {
                View menuView;
                ChoiceItem menuItem = choiceArray[index];
                // A custom view is used only when itemText is empty. A ChoiceItem with both text
                // and a view shows the text.
                if (TextUtils.isEmpty(menuItem.itemText) && menuItem.itemView != null) {
                    menuView = menuItem.itemView;
                } else {
                    TextView menuTextView = new TextView(mContext);
                    menuView = menuTextView;
                    if (mDialog.mBuilder.mIsContextCenter) {
                        menuTextView.setGravity(Gravity.CENTER);
                    } else {
                        menuTextView.setGravity(Gravity.LEFT
                                                        | Gravity.CENTER_VERTICAL);
                    }
                    menuTextView
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                         CHOICE_ITEM_TEXT_SIZE);
                    menuTextView.setText(menuItem.itemText);
                    menuTextView.setMaxLines(1);
                    menuTextView.setEllipsize(TextUtils.TruncateAt.END);
                    // An itemTextColor of 0 means use main_content_text_color, so a fully
                    // transparent colour cannot be requested through this field.
                    if (menuItem.itemTextColor != 0) {
                        menuTextView.setTextColor(menuItem.itemTextColor);
                    } else {
                        menuTextView
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.main_content_text_color));
                    }
                }

                // Background by position: one item gets the single background; with 3 items the
                // rows get above, middle and following; with 2, above and following. Every row
                // gets the same left and right padding.
                if (index == 0) {
                    if (choiceArray.length == 1) {
                        // 如果选择菜单内只有一条数据，那么直接用个只有单个item的背景
                        menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.pop_dialog_btn_background));
                        menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);
                    } else {
                        menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.pop_dialog_above_background));
                        menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);
                    }
                } else if (index == choiceArray.length - 1) {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_following_background));
                    menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);
                } else {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_middle_background));
                    menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);
                }

                final View childItemView = menuView;
                final ChoiceItem itemData = menuItem;
                menuView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, and the tapped row is
                        // passed on to the cancel listener. Any exception from dismissing is
                        // swallowed so the selection is still delivered.
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss(childItemView);
                            } catch (Exception e) {
                            }
                        }

                        // Extended listeners receive the whole ChoiceItem, including itemObject.
                        // Plain listeners receive only itemText, which is null for custom-view
                        // rows.
                        if (onSingleChoiceDialogClickListener != null) {
                            if (onSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onSingleChoiceDialogClickListener)
                                        .onClick(itemData, childItemView);
                            } else {
                                onSingleChoiceDialogClickListener.onClick(
                                        itemData.itemText, childItemView);
                            }
                        }
                    }

                });

                // Every row, custom views included, is forced to choice_dialog_item_height and the
                // full width.
                LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, menuTextViewHeight);
                menuContainerLayout.addView(menuView, menuParams);
            }
            scrollView.addView(menuContainerLayout);

            return scrollView;
        }

        /**
         * Type 4: a content text row with the top background precedes the menu rows, so the rows
         * themselves use only the middle and bottom backgrounds.
         */
        @Override
        public ViewGroup getContentChoiceDialogContentView(
                final String contextText,
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            FrameLayout scrollView;
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
            } else {
                scrollView = new ScrollView(mContext);
            }

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            scrollView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout menuContainerLayout = new LinearLayout(mContext);
            menuContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menuContainerLayout.setOrientation(LinearLayout.VERTICAL);
            int padding_15 = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_bg_frame_width);

            final int menuTextViewHeight = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.choice_dialog_item_height);

            int itemLeftPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_right_margin);

            // 这里需要添加文案的TextView，最多两行

            TextView contextTextView = new TextView(mContext);
            // The header text is centered, limited to two lines with an ellipsis, and takes the
            // same fixed height as a menu row.
            contextTextView.setGravity(Gravity.CENTER);
            contextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        CHOICE_ITEM_TEXT_SIZE);
            contextTextView.setText(contextText);
            contextTextView.setMaxLines(2);
            contextTextView.setEllipsize(TextUtils.TruncateAt.END);
            contextTextView.setTextColor(mContext.getResources().getColor(
                    R.color.main_content_text_color));

            contextTextView.setBackgroundDrawable(mContext.getResources()
                                                          .getDrawable(R.drawable.pop_dialog_above_background));

            contextTextView.setPadding(itemLeftPadding, 0, itemRightPadding,
                                       0);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, menuTextViewHeight);

            menuContainerLayout.addView(contextTextView, contentParams);

            for (int index = 0; index < choiceArray.length; index++) {
                View menuView;
                ChoiceItem menuItem = choiceArray[index];
                if (TextUtils.isEmpty(menuItem.itemText) && menuItem.itemView != null) {
                    menuView = menuItem.itemView;
                } else {
                    TextView menuTextView = new TextView(mContext);
                    menuView = menuTextView;
                    if (mDialog.mBuilder.mIsContextCenter) {
                        menuTextView.setGravity(Gravity.CENTER);
                    } else {
                        menuTextView.setGravity(Gravity.LEFT
                                                        | Gravity.CENTER_VERTICAL);
                    }
                    menuTextView
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                         CHOICE_ITEM_TEXT_SIZE);
                    menuTextView.setText(menuItem.itemText);
                    menuTextView.setMaxLines(1);
                    menuTextView.setEllipsize(TextUtils.TruncateAt.END);
                    if (menuItem.itemTextColor != 0) {
                        menuTextView.setTextColor(menuItem.itemTextColor);
                    } else {
                        menuTextView
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.main_content_text_color));
                    }
                }

                // The header already took the top background, so with 3 items the rows are middle,
                // middle, following. A single item gets following.
                if (index == choiceArray.length - 1) {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_following_background));
                } else {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_middle_background));
                }
                menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);


                final View childItemView = menuView;
                final ChoiceItem itemData = menuItem;
                menuView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Calls the public dismiss(), so the cancel listener receives null here,
                        // unlike in the plain type-3 list.
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }

                        if (onSingleChoiceDialogClickListener != null) {
                            if (onSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onSingleChoiceDialogClickListener)
                                        .onClick(itemData, childItemView);
                            } else {
                                onSingleChoiceDialogClickListener.onClick(
                                        itemData.itemText, childItemView);
                            }
                        }
                    }

                });

                LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, menuTextViewHeight);
                menuContainerLayout.addView(menuView, menuParams);
            }
            scrollView.addView(menuContainerLayout);

            return scrollView;
        }

        /**
         * Type 13 matches type 4, except that the header text wraps its height within explicit
         * padding instead of taking a fixed row height.
         */
        @Override
        public ViewGroup getContentChoiceDialogStyle13ContentView(
                final String contextText,
                final ChoiceItem[] choiceArray,
                final OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            FrameLayout scrollView;
            if (!mDialog.mBuilder.mScrollable) {
                scrollView = new FrameLayout(mContext);
            } else {
                scrollView = new ScrollView(mContext);
            }

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(false);

            scrollView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout menuContainerLayout = new LinearLayout(mContext);
            menuContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menuContainerLayout.setOrientation(LinearLayout.VERTICAL);

            final int menuTextViewHeight = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.choice_dialog_item_height);

            int itemLeftPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightPadding = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_item_right_margin);

            int leftPaddingMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            int rightPaddingMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            int topPaddingMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_header_top_padding);
            int bottomPaddingMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);

            // 这里需要添加文案的TextView,使用WrapContent
            int textLayoutHeight = LayoutParams.WRAP_CONTENT;
            // Wrap-content height lets two lines of header text grow the row, while the menu rows
            // below keep the fixed item height.
            TextView contextTextView = new TextView(mContext);
            contextTextView.setGravity(Gravity.CENTER);
            contextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        CHOICE_ITEM_TEXT_SIZE);
            contextTextView.setText(contextText);
            contextTextView.setMaxLines(2);
            contextTextView.setEllipsize(TextUtils.TruncateAt.END);
            contextTextView.setTextColor(mContext.getResources().getColor(
                    R.color.main_content_text_color));

            contextTextView.setBackgroundDrawable(mContext.getResources()
                                                          .getDrawable(R.drawable.pop_dialog_above_background));

            // The header's padding comes from the content margin dimensions, whereas the rows
            // below use the item margins and no vertical padding.
            contextTextView.setPadding(leftPaddingMargin, topPaddingMargin,
                                       rightPaddingMargin, bottomPaddingMargin);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, textLayoutHeight);

            menuContainerLayout.addView(contextTextView, contentParams);

            for (int index = 0; index < choiceArray.length; index++) {
                View menuView;
                ChoiceItem menuItem = choiceArray[index];
                if (TextUtils.isEmpty(menuItem.itemText) && menuItem.itemView != null) {
                    menuView = menuItem.itemView;
                } else {
                    TextView menuTextView = new TextView(mContext);
                    menuView = menuTextView;

                    if (mDialog.mBuilder.mIsContextCenter) {
                        menuTextView.setGravity(Gravity.CENTER);
                    } else {
                        menuTextView.setGravity(Gravity.LEFT
                                                        | Gravity.CENTER_VERTICAL);
                    }
                    menuTextView
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                         CHOICE_ITEM_TEXT_SIZE);
                    menuTextView.setText(menuItem.itemText);
                    menuTextView.setMaxLines(1);
                    menuTextView.setEllipsize(TextUtils.TruncateAt.END);
                    if (menuItem.itemTextColor != 0) {
                        menuTextView.setTextColor(menuItem.itemTextColor);
                    } else {
                        menuTextView
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.main_content_text_color));
                    }
                }

                if (index == choiceArray.length - 1) {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_following_background));
                } else {
                    menuView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.pop_dialog_middle_background));
                }
                menuView.setPadding(itemLeftPadding, 0, itemRightPadding, 0);

                final View childItemView = menuView;
                final ChoiceItem itemData = menuItem;
                menuView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }

                        if (onSingleChoiceDialogClickListener != null) {
                            if (onSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onSingleChoiceDialogClickListener)
                                        .onClick(itemData, childItemView);
                            } else {
                                onSingleChoiceDialogClickListener.onClick(
                                        itemData.itemText, childItemView);
                            }
                        }
                    }

                });

                LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, menuTextViewHeight);
                menuContainerLayout.addView(menuView, menuParams);
            }
            scrollView.addView(menuContainerLayout);

            return scrollView;
        }

        /**
         * Style 7 stacks a custom view of fixed height and an optional description text
         * vertically, on the content background.
         */
        @Override
        public ViewGroup getStyle7PromptDialogContentView(View contentView, String contentDesText) {
            LinearLayout contentViewLayout = new LinearLayout(mContext);
            contentViewLayout.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentViewLayout.setOrientation(LinearLayout.VERTICAL);
            contentViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_contentview_background));
            // 配置图片的高度和布局参数
            int contentViewMinHeight = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_view_height_style7);

            // Without a caller view, a blank ImageView with the content background keeps the area
            // at its full height.
            if (contentView == null) {
                contentView = new ImageView(mContext);
                contentView.setBackgroundDrawable(mContext.getResources()
                                                          .getDrawable(R.drawable.weibodialog_contentview_background));
            }

            // Although the variable is named as a minimum, it becomes the view's exact height
            // through these LayoutParams.
            LayoutParams contentParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, contentViewMinHeight);
            contentParams.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_left_margin_15);
            contentParams.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_right_margin_15);
            contentParams.topMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_top_margin);
            contentView.setLayoutParams(contentParams);

            // 如果有描述文字,使用WRAP_CONTENT
            View desTextView = null;
            // The description is added only when non-empty. Its height wraps up to
            // prompt_dialog_content_Des_text_height, and it uses the same 1–2-line centering rule
            // as style 1.
            if (!TextUtils.isEmpty(contentDesText)) {
                final TextView contentDesTextView = new TextView(mContext);
                desTextView = contentDesTextView;

                LayoutParams contentDesTextParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // 文字高度设定为最高高度
                int contentDesTextMaxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_Des_text_height);
                contentDesTextView.setMaxHeight(contentDesTextMaxHeight);
                contentDesTextParams.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_left_margin_15);
                contentDesTextParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_right_margin_15);
                contentDesTextParams.topMargin = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_top_margin);
                contentDesTextParams.bottomMargin = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.prompt_dialog_content_bottom_margin);

                contentDesTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
                contentDesTextView.setText(contentDesText);
                int lineSpace = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space);
                contentDesTextView.setLineSpacing(lineSpace, 1);

                if (mDialog.mBuilder.mIsContextCenter) {
                    contentDesTextView.setGravity(Gravity.CENTER);
                } else {
                    ViewTreeObserver observer = contentDesTextView
                            .getViewTreeObserver();
                    observer
                            .addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    if (contentDesTextView.getLineCount() == 1
                                            || contentDesTextView.getLineCount() == 2) {
                                        contentDesTextView
                                                .setGravity(Gravity.CENTER);
                                    } else {
                                        contentDesTextView
                                                .setGravity(Gravity.LEFT);
                                    }
                                }
                            });
                }

                contentDesTextView.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                contentDesTextView.setLayoutParams(contentDesTextParams);
            }
            contentViewLayout.addView(contentView);
            if (desTextView != null) {
                contentViewLayout.addView(desTextView);
            }
            return contentViewLayout;
        }

        /**
         * Builds a single-line EditText on the content background, tagged with R.id.weibo_image.
         * Its fixed height comes from the style-8 dimension.
         */
        @Override
        public ViewGroup getStyle8PromptDialogContentView() {
            LinearLayout contentViewLayout = new LinearLayout(mContext);
            contentViewLayout.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentViewLayout.setOrientation(LinearLayout.VERTICAL);
            contentViewLayout
                    .setBackgroundDrawable(mContext
                                                   .getResources()
                                                   .getDrawable(
                                                           R.drawable.weibodialog_contentview_background));

            int contentViewMinHeight = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_content_view_height_style8);

            EditText editText = new EditText(mContext);
            editText.setTag(R.id.weibo_image);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentViewMinHeight);
            params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            // The vertical margins add the frame width to the usual content margins, pushing the
            // field further in from the edges than style 1's text.
            params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin) + mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin) + mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

            editText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_edittext_background));
            editText.setMaxLines(1);
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingTop());
            editText.setEllipsize(TextUtils.TruncateAt.END);

            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            editText.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            editText.setHint(mContext.getResources().getString(R.string.editgroup_item_hint));
            editText.setLayoutParams(params);
            contentViewLayout.addView(editText);

            return contentViewLayout;
        }
    }

    /**
     * Default footer builder. It renders three stacked buttons when all three texts are set and a
     * horizontal row otherwise, then places the result below a top divider.
     */
    public static class DialogButtonGroupView extends AbstractDialogButtonGroupView {

        public DialogButtonGroupView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public ViewGroup getDialogButtonGroupView(String btn2Text, String btnmiddleText, String btn1Text, final OnDialogClickListener onDialogClickListener) {
            // The number of non-empty texts decides the horizontal decoration. Example: btn2
            // "Cancel" and btn1 "OK" give btnCnt 2 and hasmiddle false, which produces a
            // horizontal row with one divider.
            boolean hasBtn2 = !TextUtils.isEmpty(btn2Text);
            boolean hasMidBtn = !TextUtils.isEmpty(btnmiddleText);
            boolean hasBtn1 = !TextUtils.isEmpty(btn1Text);
            int btnCnt = 0;
            if (hasBtn2) {
                btnCnt += 1;
            }
            if (hasMidBtn) {
                btnCnt += 1;
            }
            if (hasBtn1) {
                btnCnt += 1;
            }
            // Only the all-three case sets hasmiddle to true, and that alone selects the vertical
            // stacked layout.
            boolean hasmiddle = false;
            if (hasBtn2 && hasMidBtn && hasBtn1) {
                hasmiddle = true;
            }

            // footview
            LinearLayout footView = new LinearLayout(mContext);
            footView.setOrientation(LinearLayout.VERTICAL);
            footView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_footview_background));

            // The divider separating the content from the buttons is always added, even when no
            // button text is set.
            TextView spanLine = new TextView(mContext);
            spanLine.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)));
            spanLine.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_span_line));
            footView.addView(spanLine);

            LinearLayout footBtnsLayout = new LinearLayout(mContext);

            int footViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_height);
            // Stacked layout from top to bottom: btn2Text, middle, btn1Text, with a horizontal
            // divider after each of the first two. Each button takes the full width at the
            // button-group height.
            if (hasmiddle) {
                footBtnsLayout.setOrientation(LinearLayout.VERTICAL);
                footBtnsLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                footBtnsLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_footview_background));
                footBtnsLayout.setPadding(0, 0, 0, 0);
                // All three texts are known to be non-empty here, so every index builds a button
                // and no index is skipped.
                for (int index = 0; index < 3; index++) {
                    TextView footButton = new TextView(mContext);
                    footButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE);
                    footButton.setGravity(Gravity.CENTER);
                    footButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, footViewHeight));

                    if (index == 0) {

                        footButton
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.weibodialog_footview_cancle_selector));
                        footButton.setText(btn2Text);

                        footButton.setBackgroundDrawable(mContext.getResources()
                                                                 .getDrawable(R.drawable.weibodialog_canclebutton_three_background));
                        // When btn2Text equals the dialog_find_psw_back string, it takes the
                        // confirm colour instead of the cancel colour.
                        if (mContext.getString(R.string.dialog_find_psw_back).equals(btn2Text)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.weibodialog_footview_confirm_selector));
                        }

                        footButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dismiss runs first, so the cancel listener fires with null
                                // before onDialogClickListener reports the tap. Any exception from
                                // dismissing is swallowed.
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {

                                    }

                                }
                                if (onDialogClickListener != null) {
                                    // The btn2Text button reports its tap through the third flag.
                                    onDialogClickListener.onClick(false, false,
                                                                  true);
                                }
                            }
                        });

                        TextView spanLine1 = new TextView(mContext);
                        spanLine1.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                LayoutParams.MATCH_PARENT, mContext.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.prompt_dialog_bg_line_width)));
                        spanLine1.setBackgroundDrawable(mContext.getResources()
                                                                .getDrawable(R.drawable.weibodialog_span_line));
                        footBtnsLayout.addView(footButton);
                        footBtnsLayout.addView(spanLine1);
                    } else if (index == 1) {
                        footButton
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.weibodialog_footview_mid_selector));
                        footButton.setBackgroundDrawable(mContext.getResources()
                                                                 .getDrawable(
                                                                         R.drawable.weibodialog_middlebutton_three_background));

                        footButton.setText(btnmiddleText);
                        footButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {

                                    }

                                }
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClick(false, true,
                                                                  false);
                                }
                            }
                        });

                        TextView spanLine1 = new TextView(mContext);
                        spanLine1.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                LayoutParams.MATCH_PARENT, mContext.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.prompt_dialog_bg_line_width)));
                        spanLine1.setBackgroundDrawable(mContext.getResources()
                                                                .getDrawable(R.drawable.weibodialog_span_line));
                        footBtnsLayout.addView(footButton);
                        footBtnsLayout.addView(spanLine1);

                    } else if (index == 2) {
                        footButton
                                .setTextColor(mContext
                                                      .getResources()
                                                      .getColor(
                                                              R.color.weibodialog_footview_confirm_selector));
                        footButton.setBackgroundDrawable(mContext.getResources()
                                                                 .getDrawable(
                                                                         R.drawable.weibodialog_middlebutton_background));
                        // btn1Text in the stacked layout takes common_yellow when it equals the
                        // auto_rotate_set_tips_setting string. It takes the cancel colour when it
                        // equals the cancel string.
                        if (mContext.getString(
                                R.string.auto_rotate_set_tips_setting)
                                .equals(btn1Text)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.common_yellow));
                        }
                        if (mContext.getString(R.string.cancel).equals(btn1Text)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.weibodialog_footview_cancle_selector));
                        }

                        footButton.setText(btn1Text);
                        // Labels longer than 12 characters drop from 16dp to 12dp. Example: a
                        // 13-character label is drawn at 12dp. btn1Text is non-null here because
                        // the all-three check required it.
                        if (btn1Text.length() > 12) {
                            footButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                        footButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {

                                    }

                                }
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClick(true, false,
                                                                  false);
                                }
                            }
                        });
                        footBtnsLayout.addView(footButton);

                    }
                }

            } else {
                // Horizontal layout: a single row at the button-group height. Buttons with empty
                // text are skipped with continue, so they are neither added nor decorated.
                footBtnsLayout.setOrientation(LinearLayout.HORIZONTAL);
                footBtnsLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, footViewHeight));
                footBtnsLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.weibodialog_footview_background));
                footBtnsLayout.setPadding(0, 0, 0, 0);
                for (int index = 0; index < 3; index++) {
                    TextView footButton = new TextView(mContext);
                    footButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE);
                    footButton.setGravity(Gravity.CENTER);

                    if (index == 0) {
                        // With btn2Text empty, the loop continues and no view is built for index
                        // 0. The same holds for the middle and btn1 indexes.
                        if (!TextUtils.isEmpty(btn2Text)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.weibodialog_footview_cancle_selector));
                            footButton.setText(btn2Text);
                            footButton.setBackgroundDrawable(mContext.getResources()
                                                                     .getDrawable(
                                                                             R.drawable.weibodialog_canclebutton_background));

                            footButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDialog.mBuilder.isAutoDismiss()) {
                                        try {
                                            mDialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                    if (onDialogClickListener != null) {
                                        onDialogClickListener.onClick(false,
                                                                      false, true);
                                    }
                                }
                            });
                        } else {
                            continue;
                        }
                    } else if (index == 1) {
                        if (!TextUtils.isEmpty(btnmiddleText)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.weibodialog_footview_confirm_selector));
                            footButton.setBackgroundDrawable(mContext.getResources()
                                                                     .getDrawable(
                                                                             R.drawable.weibodialog_middlebutton_background));

                            footButton.setText(btnmiddleText);
                            footButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDialog.mBuilder.isAutoDismiss()) {
                                        try {
                                            mDialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                    if (onDialogClickListener != null) {
                                        onDialogClickListener.onClick(false,
                                                                      true, false);
                                    }
                                }
                            });
                        } else {
                            continue;
                        }
                    } else if (index == 2) {
                        if (!TextUtils.isEmpty(btn1Text)) {
                            footButton
                                    .setTextColor(mContext
                                                          .getResources()
                                                          .getColor(
                                                                  R.color.weibodialog_footview_confirm_selector));
                            footButton.setBackgroundDrawable(mContext.getResources()
                                                                     .getDrawable(
                                                                             R.drawable.weibodialog_confirmbutton_background));
                            if (mContext.getString(
                                    R.string.auto_rotate_set_tips_setting)
                                    .equals(btn1Text)) {
                                footButton
                                        .setTextColor(mContext
                                                              .getResources()
                                                              .getColor(
                                                                      R.color.weibodialog_footview_confirm_selector));
                            }

                            footButton.setText(btn1Text);
                            if (btn1Text.length() > 12) {
                                footButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            }
                            footButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mDialog.mBuilder.isAutoDismiss()) {
                                        try {
                                            mDialog.dismiss();
                                        } catch (Exception e) {

                                        }

                                    }
                                    if (onDialogClickListener != null) {
                                        onDialogClickListener.onClick(true, false, false);
                                    }
                                }
                            });
                        } else {
                            continue;
                        }
                    }

                    // Equal weights give each visible button the same share of the row width. Two
                    // buttons each take half.
                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    buttonLayoutParams.weight = 1;

                    // 添加Button的时候
                    footBtnsLayout.addView(footButton, buttonLayoutParams);
                    // 分只有一个Button， 和有两个Button的情况
                    if (btnCnt == 1) {
                        footButton.setBackgroundDrawable(mContext.getResources()
                                                                 .getDrawable(
                                                                         R.drawable.weibodialog_middlebutton_background));
                    } else if (btnCnt == 2) {
                        // With two buttons, the only divider is added after the btn2Text button. A
                        // middle-plus-btn1 pair therefore has no divider between them.
                        if (index == 0) {
                            if (!TextUtils.isEmpty(btn2Text)) {
                                TextView spanLine1 = new TextView(mContext);
                                spanLine1.setBackgroundDrawable(mContext.getResources()
                                                                        .getDrawable(R.drawable.weibodialog_span_line));

                                LayoutParams lp = new LayoutParams(mContext.getResources().getDimensionPixelSize(
                                        R.dimen.prompt_dialog_bg_line_width), LayoutParams.MATCH_PARENT);
                                footBtnsLayout.addView(spanLine1, lp);

                            }
                        } else if (index == 1) {
                            if (hasmiddle) {
                                footButton
                                        .setBackgroundDrawable(mContext
                                                                       .getResources()
                                                                       .getDrawable(
                                                                               R.drawable.weibodialog_middlebutton_three_background));
                                TextView spanLine1 = new TextView(mContext);
                                spanLine1.setBackgroundDrawable(mContext.getResources()
                                                                        .getDrawable(R.drawable.weibodialog_span_line));

                                LayoutParams lp = new LayoutParams(mContext.getResources().getDimensionPixelSize(
                                        R.dimen.prompt_dialog_bg_line_width), LayoutParams.MATCH_PARENT);
                                footBtnsLayout.addView(spanLine1, lp);
                            }
                        }
                    }

                }
            }

            footView.addView(footBtnsLayout);

            return footView;
        }

        @Override
        public ViewGroup getDialogHasFootButtonGroupView(String midFootBtnText, int color, int backgroundColor, final OnDialogFootClickListener onDialogFootClickListener) {
            // Returns null for empty text, and initView then adds no foot. Otherwise it builds a
            // strip of prompt_dialog_has_foot_height with a centered button.
            if (!TextUtils.isEmpty(midFootBtnText)) {

                LinearLayout footView = new LinearLayout(mContext);

                int footViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_height);
                footView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, footViewHeight));
                // mutate() gives this strip its own drawable state, so setColor does not recolour
                // other users of the resource. The cast requires the resource to inflate as a
                // GradientDrawable.
                footView.setBackgroundDrawable(mContext.getResources()
                                                       .getDrawable(R.drawable.weibodialog_footview_background).mutate());
                ((GradientDrawable) footView.getBackground()).setColor(backgroundColor);

                TextView footTextButton = new TextView(mContext);
                int footButtonHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_height);
                int footButtonMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_min_width);
                int footButtonMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_max_width);
                LayoutParams length = new LayoutParams(LayoutParams.WRAP_CONTENT, footButtonHeight);
                footTextButton.setGravity(Gravity.CENTER);
                footTextButton.setMinWidth(footButtonMinWidth);
                footTextButton.setMaxWidth(footButtonMaxWidth);
                // Two tab characters on each side pad the label inside the button. The button's
                // width stays between the min and max width dimensions.
                footTextButton.setText("\t\t" + midFootBtnText + "\t\t");
                footTextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HAS_FOOT_TEXT_SIZE);
                // A colour of 0 falls back to the white resource, so fully transparent text cannot
                // be requested.
                if (color != 0) {
                    footTextButton.setTextColor(color);
                } else {
                    footTextButton.setTextColor(mContext.getResources().getColor(R.color.white));
                }

                footTextButton.setMaxLines(1);
                footTextButton.setEllipsize(TextUtils.TruncateAt.END);
                footTextButton.setBackgroundDrawable(mContext.getResources()
                                                             .getDrawable(R.drawable.weibodialog_footbutton_background).mutate());

                // The background is mutated first so that recolouring its state children affects
                // only this button. The cast requires the resource to inflate as a
                // StateListDrawable.
                StateListDrawable bg = (StateListDrawable) footTextButton.getBackground();
                Drawable.ConstantState constantState = bg.getConstantState();
                try {
                    // 通过反射取出各状态的 GradientDrawable，按下态用浅黑色，其余用背景色
                    Class<?> constantStateClass = constantState.getClass();
                    Method getChildrenMethod = constantStateClass.getMethod("getChildren");
                    getChildrenMethod.setAccessible(true);
                    Drawable[] children = (Drawable[]) getChildrenMethod.invoke(constantState);
                    // Child 0 is the first state listed in the drawable resource. The children
                    // array can hold trailing null slots, and the loop stops at the first null it
                    // meets.
                    for (int i = 0; i < children.length; i++) {
                        GradientDrawable gd = (GradientDrawable) children[i];

                        if (null == gd) {
                            break;
                        }
                        // Alpha 13 out of 255 black is about a 5% dark overlay.
                        int footSelectBackground = Color.argb(13, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));

                        if (i == 0) {
                            gd.setColor(footSelectBackground);
                        } else {
                            gd.setColor(backgroundColor);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // When reflection fails, the stack trace is printed and the button keeps the
                    // resource's own state colours.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed first when auto-dismiss is on, which fires the cancel
                // listener with null, and then the foot listener receives the tapped button.
                footTextButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {

                            }

                        }
                        if (onDialogFootClickListener != null) {
                            onDialogFootClickListener.onClick(v);

                        }
                    }
                });

                footTextButton.setLayoutParams(length);
                footView.setGravity(Gravity.CENTER);
                footView.addView(footTextButton);

                return footView;
            } else {
                return null;
            }
        }

    }

}
