/*
 * An account input field that shows an email-suffix view at the right edge of its edit text,
 * unless the text is a non-empty run of digits or the suffix has been switched off. A text watcher
 * decides after every edit whether the suffix shows. Showing the suffix sets the right padding to
 * the suffix's measured width, and hiding it restores the padding from the user_name_padding_end
 * dimension. The suffix view is looked up only in h, so h has to run before any edit reaches the
 * watcher.
 */
package com.meizu.widget.login

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.meizu.common.widget.MzEditInputView
import com.meizu.flyme.find.R

class UserNameInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : MzEditInputView(context, attrs, defStyleAttr) {

    private lateinit var emailSuffix: TextView
    private var isSuffixEnabled: Boolean = true

    val account get() = editText.text.toString()

    /**
     * Traced: "12345" hides the suffix, while "abc" or "" shows it. When the suffix is disabled it
     * is shown and then hidden at once, so it ends GONE. Fields whose inputType is exactly
     * TYPE_CLASS_PHONE are left untouched.
     */
    private val accountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val account = this@UserNameInputView.account

            if (InputType.TYPE_CLASS_PHONE != editText.inputType) {
                if (TextUtils.isDigitsOnly(account) && !TextUtils.isEmpty(account)) {
                    hideEmailSuffix()
                } else {
                    showEmailSuffix()
                }
                // This check comes after the digit test, so disableEmailSuffix overrides whatever
                // the text is.
                if (!isSuffixEnabled) {
                    hideEmailSuffix()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * Ignores value and passes this layout resource instead, then fetches the suffix view and
     * re-enables the suffix, which undoes any earlier disableEmailSuffix.
     */
    override fun h(context: Context, value: Int) {
        super.h(context, R.layout.user_name_edit_input_layout)
        emailSuffix = findViewById(R.id.country_code_account_edit_email)
        isSuffixEnabled = true
    }

    fun disableEmailSuffix() {
        isSuffixEnabled = false
        hideEmailSuffix()
    }

    init {
        editText.addTextChangedListener(accountWatcher)

        editText.setPadding(
                context.resources.getDimensionPixelOffset(R.dimen.user_name_padding_end),
                editText.paddingTop,
                editText.paddingRight,
                editText.paddingBottom
        )
    }

    private fun showEmailSuffix() {
        editText.compoundDrawablePadding = 0
        emailSuffix.visibility = View.VISIBLE

        // measuredWidth is 0 before the first measure pass, and the else branch covers that case.
        val paddingRight = emailSuffix.measuredWidth
        if (paddingRight > 0) {
            editText.setPadding(editText.paddingLeft, editText.paddingTop, paddingRight, editText.paddingBottom)
        } else {
            // The suffix has not been measured yet; apply its width after the next layout
            emailSuffix.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so it runs only once; each call made while
                    // the width is still 0 adds its own listener.
                    emailSuffix.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    editText.setPadding(editText.paddingLeft, editText.paddingTop, emailSuffix.measuredWidth, editText.paddingBottom)
                }
            })
        }
    }

    private fun hideEmailSuffix() {
        emailSuffix.visibility = View.GONE
        val padding = resources.getDimensionPixelOffset(R.dimen.user_name_padding_end)
        editText.setPadding(editText.paddingLeft, editText.paddingTop, padding, editText.paddingBottom)
    }

}
