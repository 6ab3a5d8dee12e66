/*
 * Provides a text view that counts up to a target number with a ValueAnimator. withNumber stores
 * the target and picks a start value a little below it, and startRise runs a float or int animator
 * from there. Each update writes the current value, formatted to two decimals in the float case.
 * The state field links these steps: withNumber and setTextNew set it idle, startRise sets it
 * animating, and an update that finds it idle cancels its animator and writes the target instead.
 */
package kk.filemanager.junk_clean

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class RiseNumberTextView : AppCompatTextView {
    private val stateIdle = 0
    private val stateAnimating = 1

    private var state = stateIdle
    /**
     * The largest value with 1 to 10 digits; the last entry, Int.MAX_VALUE, ends the search in
     * findDigitCount.
     */
    private val thresholds = intArrayOf(9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Int.MAX_VALUE)
    private var number = 0F
    private var fromNumber = 0F
    private var duration = 700L
    private var animationMode = ONLY_FRACTION
    /**
     * Set up in init with Locale.ENGLISH and pattern ##0.00, so output always has two decimals and
     * a dot, e.g. 3.14159 shows as 3.14.
     */
    private val formatter: DecimalFormat

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {

    }

    init {
        formatter = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        formatter.applyPattern("##0.00")
    }

    private fun isRunning(): Boolean {
        return state == stateAnimating
    }

    private fun animateFloat() {
        val animator = ValueAnimator.ofFloat(fromNumber, number)
        animator.duration = duration
        animator.addUpdateListener {
            onFloatUpdate(this, it)
        }
        animator.start()
    }

    /**
     * Shows the animated float value, or the final number once idle.
     */
    private fun onFloatUpdate(view: RiseNumberTextView, valueAnimator: ValueAnimator) {
        if (view.state == stateIdle) {
            valueAnimator.cancel()
            view.text = formatter.format(view.number.toDouble())
        } else {
            // The animated value is turned into a string and parsed back to a double before
            // formatting.
            val currentValue = valueAnimator.animatedValue.toString()
            view.text = formatter.format(currentValue.toDouble())
        }

    }

    private fun animateInt() {
        val animator = ValueAnimator.ofInt(fromNumber.toInt(), number.toInt())
        animator.duration = this.duration
        animator.addUpdateListener {
            onIntUpdate(this, it)
        }
        animator.start()
    }

    /**
     * Shows the animated int value, or the final number once idle.
     */
    private fun onIntUpdate(view: RiseNumberTextView, valueAnimator: ValueAnimator) {
        if (view.state == stateIdle) {
            valueAnimator.cancel()
            view.text = view.number.toString()
        } else {
            val currentValue = valueAnimator.animatedValue.toString()
            view.text = currentValue
        }
    }

    /**
     * @param value Number to find.
     * @return The length of the number.
     */
    private fun findDigitCount(value: Int): Int {
        // Example: 150 passes 9 and 99 but not 999, so it returns 3; 0 and any negative value
        // return 1; no Int exceeds the last threshold, so the result is at most 10.
        var count = 0
        while (true) {
            if (value > thresholds[count]) {
                count++
            } else {
                return count + 1
            }
        }
    }

    /**
     * Start run the animation.
     */
    fun startRise() {
        // A call while already animating is ignored; only withNumber or setTextNew set the state
        // back to idle.
        if (!isRunning()) {
            state = stateAnimating
            when (animationMode) {
                ONLY_INTEGER -> animateInt()

                else -> animateFloat()
            }
        }
    }

    /**
     * Set the target number.
     */
    fun withNumber(number: Float): RiseNumberTextView {
        state = stateIdle
        this.number = number
        this.animationMode = ONLY_FRACTION
        // Example: 150 has 3 digits, so the start is 150 - 10^1 = 140; 5 has 1 digit, so the start
        // is 5 - 0.1 = 4.9. Setting the state idle above also stops a running animation at its
        // next update.
        val digitCount = findDigitCount(number.toInt())
        this.fromNumber = number - Math.pow(10.0, (digitCount - 2).toDouble()).toFloat()
        return this
    }

    fun setTextNew(text: String) {
        state = stateIdle
        this.text = text
    }

    companion object {
        const val ONLY_INTEGER = 1
        const val ONLY_FRACTION = 2
    }
}
