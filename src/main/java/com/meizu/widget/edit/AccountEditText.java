package com.meizu.widget.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.auth.LoginType;

/**
 * An AccountEditText which supports two types of account<br/>
 * 1. xxx@flyme.cn 2. a mobile phone number which does not contain "@"<br/>
 * For 1. the "@flyme.cn" part is drawn with a highlight color, for 2. the text is drawn as it is.
 * If only phone accounts are supported, nothing but digits can be input. Otherwise any
 * un-matched input is filtered: when trying to input a non-digit, a "@" will be appended
 * automatically, and "flyme.cn" if trying to input '@'. The cursor cannot be placed inside
 * the domain.
 */

public class AccountEditText extends EditText {

    /** the account type currently supported. */
    private LoginType accountType = LoginType.BOTH;
    /** true once the "@flyme.cn" suffix has been entered. */
    private boolean suffixAppended; // NOSONAR

    /**
     * Instantiates a new account edit text.
     *
     * @param context  The context used to create this, not null.
     * @param attrs the attributes of the XML tag that is inflating the view.
     * @param defStyle  the default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public AccountEditText(Context context, AttributeSet attrs, int defStyle) { // NOSONAR
        super(context, attrs, defStyle);
        setSupportAccountType(LoginType.BOTH);
    }

    /**
     * This constructor will be used when creating this by Java code.
     *
     * @param context  the context which is fetched to instantiate this, not null.
     */
    public AccountEditText(Context context) { // NOSONAR
        this(context, null);
    }

    /**
     * This constructor will be called when inflating this from an XML file.
     *
     * @param context  the context which is fetched to instantiate this, not null.
     * @param attrs  the attributes of the XML tag that is inflating the view
     */
    public AccountEditText(Context context, AttributeSet attrs) { // NOSONAR
        this(context, attrs, 0);
    }

    private InputFilter domainFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) { //NOSONAR
            String text;
            if ("".equals(source.toString())) {
                return null;
            }

            // 获取原字符串长度
            int sourceLength = dest.length();

            text = source.toString();

            if (RegexUtils.matches(text, "^[A-Za-z0-9_]+$")){
                return null;
            }

            if (suffixAppended || dend != sourceLength) {
                return "";
            }

            boolean endWithSuffix = text.endsWith("@")
                                    || text.endsWith("@flyme.cn");//NOSONAR

            if (!endWithSuffix) {
                return "";
            } else if (text.endsWith("@flyme.cn")) {//NOSONAR
                suffixAppended = true;
                return null;
            }

            suffixAppended = true;

            return text + "flyme.cn";//NOSONAR
        }
    };

    public InputFilter phoneFilter = new InputFilter() { //NOSONAR
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if ("".equals(source.toString())) {
                return null;
            }

            return TextUtils.isDigitsOnly(source) ? null : "";
        }
    };

    /**
     * set the type of the account we expect.
     *
     * @param accountType the account type which will be checked during input.
     */
    public void setSupportAccountType(LoginType accountType) {
        this.accountType = accountType;
        setText("");
        updateFilters();
    }

    private void updateFilters() {
        int inputType;

        if (accountType == LoginType.PHONE) {
            inputType = InputType.TYPE_CLASS_PHONE;
            setFilters(new InputFilter[] {phoneFilter});
        } else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            setFilters(new InputFilter[] {domainFilter});
        }
        setInputType(inputType);
    }

    private final String hintText = getContext().getString(R.string.p4);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        if (MotionEvent.ACTION_UP == event.getAction()) {
            String text = getText().toString();
            int maxCursorPos = isFlymeAccount() ? text.lastIndexOf("@") : text.length();
            if (maxCursorPos > 0) {
                final int selectionStart = Math.min(getSelectionStart(), maxCursorPos);
                int selectionEnd = Math.min(getSelectionEnd(), maxCursorPos);

                // set new position if selection position does not meet our expectation
                if (selectionStart != getSelectionStart() || selectionEnd != getSelectionEnd()) {
                    if (selectionStart == selectionEnd) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setSelection(selectionStart);
                            }
                        });
                    } else {
                        setSelection(selectionStart, selectionEnd);
                    }
                }
            }
        }

        return consumed;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        String input = text.toString();
        final String account = AccountUtils.stripFlymeSuffix(input);

        boolean digit = TextUtils.isDigitsOnly(account);

        if (lengthAfter < lengthBefore) {
            if ((account.length() <= 0 || digit) && suffixAppended) {
                suffixAppended = false;
                //  remove highlight color when "@flyme.cn" is deleted
                setText(account);
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(account.length());
                    }
                });

                // just return because the spans have been dropped by setText above
                return;
            }
        } else {
            if (!digit && !suffixAppended) {
                append("@");
                return;
            } else if (start + lengthAfter == input.length() && input.endsWith("@flyme.cn")) {
                // avoid cursor landing behind the "flyme.cn"
                final int suffixStart = input.length() - "@flyme.cn".length();
                setSelection(suffixStart);
            }
        }
        highlightSuffix();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * Gets the account without the "@flyme.cn" suffix.
     *
     * @return the account without tail
     */
    public String getAccountWithoutTail() {
        return isFlymeAccount() // NOSONAR
                ? AccountUtils.stripFlymeSuffix(getText().toString()) : getText().toString();
    }

    /**
     * Get the account type of the current text.
     *
     * @return the account type
     */
    public LoginType getAccountType() { // NOSONAR
        return AccountUtils.accountTypeOf(getText().toString());
    }

    /**
     * check if it's a flyme account.
     *
     * @return  true if it's a flyme account
     */
    public boolean isFlymeAccount() {
        return AccountUtils.hasFlymeSuffix(getText().toString());
    }

    /**
     * the highlight color of the "@flyme.cn" suffix.
     */
    private void highlightSuffix() {
        try {
            String account = getText().toString();
            Editable editable = getText();
            int colorEnd = account.length();
            int colorStart = colorEnd;
            // color the "@flyme.cn" suffix if the input is a flyme account
            int color = getResources().getColor(R.color.k6);
            boolean flyme = AccountUtils.hasFlymeSuffix(account);
            boolean highlighted = false;
            if (editable instanceof SpannableStringBuilder) {
                SpannableStringBuilder spanText = (SpannableStringBuilder) editable;
                ForegroundColorSpan[] spans = spanText.getSpans(0, colorEnd, ForegroundColorSpan.class);
                if (spans != null && spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        if (spans[i].getForegroundColor() == color) {
                            if (flyme) {
                                colorStart = spanText.getSpanStart(spans[i]);
                                colorEnd = spanText.getSpanEnd(spans[i]);
                                if (colorEnd == account.length()
                                        && colorStart == account.length() - "@flyme.cn".length()) {
                                    highlighted = true;
                                    continue;
                                }
                            }
                            editable.removeSpan(spans[i]);
                        }
                    }
                }
            }

            if (flyme && !highlighted) {
                colorStart = account.length() - "@flyme.cn".length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                editable.setSpan(colorSpan, colorStart, account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) { //NOSONAR
            e.printStackTrace();
        }
    }
}
