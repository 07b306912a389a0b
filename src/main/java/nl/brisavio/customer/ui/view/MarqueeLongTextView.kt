/*
 * Shows a list of link names one at a time as a single-line ticker, alternating between sideways
 * scrolling and vertical slide transitions. setLinks starts a cycle: updateDisplay shows the next
 * link, and updateAndScroll measures it after layout. Text wider than the view scrolls sideways
 * first, while shorter text just waits. Then the text slides up and out, the following name slides
 * in from below, and updateDisplay runs again, so the loop never ends by itself. Every delayed
 * step captures cycleGeneration and stops if setLinks has bumped it in the meantime.
 */
package nl.brisavio.customer.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.gartetra.aswgandalf.model.GandalfIconLinkComponent
import app.di.pxToDp
import extensions.RecyclerViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.brisavio.customer.R
import androidx.core.content.res.ResourcesCompat

/**
 * Scroll position is driven only by code, never by the user's finger.
 */
class MarqueeLongTextView : HorizontalScrollView {

    private var textView: TextView? = null
    /**
     * Pixel width of the padded text, which becomes the TextView width so scrollX can move past
     * the visible end.
     */
    private var repeatWidth: Int = 0
    private var links: List<GandalfIconLinkComponent>? = null
    var text: String = ""
        private set

    /**
     * Starts at -1 after setLinks so the first advanceLink lands on index 0.
     */
    private var currentLinkIndex: Int = 0

    /**
     * Applied in measureText as the TextView height in pixels, not in dp.
     */
    private var textHeight: Int = 20

    var actualLink = ""
        private set

    private var textColor: Int = Color.rgb(255, 255, 255)

    /**
     * The horizontal loop runs only while this is false and sets it back to true when the scroll
     * distance is reached.
     */
    private var animationDone: Boolean = true

    private var textWidth = 100
    private var slideDistance = 80f
    private var animationDuration = 500L

    /**
     * Set by measureText and read by updateAndScroll to choose between sideways scrolling and a
     * plain pause.
     */
    private var overflowing = true

    /**
     * Read from Default-dispatcher coroutines and written on the main thread, so it is marked
     * volatile.
     */
    @Volatile
    private var cycleGeneration = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        setupTextView()
        handler?.removeCallbacksAndMessages(null)
    }

    private fun setupTextView() {
        removeAllViews()
        textView =
            TextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER_VERTICAL
                textSize = 11f
                typeface = ResourcesCompat.getFont(context, R.font.gandalf_bold)
            }
        addView(textView)
    }

    /**
     * Consumes every touch without passing it to HorizontalScrollView, so dragging cannot move the
     * text.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean = true

    private fun updateDisplay() {
        advanceLink()
        textView?.setTextColor(textColor)

        textView?.text = text

        val generation = cycleGeneration
        // Measuring needs measuredWidth, so the work waits for layout and is dropped if a newer
        // cycle has begun.
        RecyclerViewUtils.afterLayout(this) { if (generation == cycleGeneration) updateAndScroll() }
    }

    private fun updateAndScroll() {
        val generation = cycleGeneration
        measureText()
        handler?.removeCallbacksAndMessages(null)
        if (overflowing) {
            startHorizontalMarquee()
        } else {
            // Text that fits is held for 2 s before it slides out, instead of 1 s before
            // scrolling.
            CoroutineScope(Dispatchers.Default).launch {
                delay(2000)
                if (generation == cycleGeneration) startVerticalOutTransaction()
            }
        }
    }

    private fun startHorizontalMarquee() {
        if (text.isNotEmpty()) {
            val generation = cycleGeneration
            CoroutineScope(Dispatchers.Default).launch {
                delay(1000)
                if (generation != cycleGeneration) return@launch
                animationDone = false
                runnableHorizontal.run()
            }
        }
    }

    fun setLinks(links: List<GandalfIconLinkComponent>) {
        this.links = links
        currentLinkIndex = -1
        // Bumping the generation makes every pending coroutine and animator callback of the old
        // cycle do nothing.
        cycleGeneration++
        textView?.translationY = 0f
        scrollX = 0
        updateDisplay()
    }

    fun setTextColor(color: Int) {
        textColor = color
        textView?.setTextColor(color)
    }

    private fun advanceLink() {
        links?.let { linkList ->
            if (currentLinkIndex < linkList.size - 1) {
                currentLinkIndex += 1
            } else {
                currentLinkIndex = 0
            }

            linkList[currentLinkIndex].let {
                actualLink = it.localizedUrl ?: ""
                text = it.linkName ?: ""
            }
        }
    }

    private fun getNextMessageText(): String {
        links?.let { linkList ->
            val nextIndex = if (currentLinkIndex < linkList.size - 1) currentLinkIndex + 1 else 0
            return linkList[nextIndex].linkName ?: ""
        }
        return ""
    }

    private val runnableHorizontal =
        Runnable {
            runHorizontalMarquee()
        }

    private fun runHorizontalMarquee() {
        val generation = cycleGeneration
        CoroutineScope(Dispatchers.Default).launch {
            var xPosition = 0
            // Scroll one pixel every 10 ms until two thirds of the text width have passed
            while (!animationDone && generation == cycleGeneration) {
                // The threshold is two thirds of the text width, e.g. 300 px gives 200. done is
                // tested before the increment, so scrollX stops at 201 after about 2 s.
                val done = (xPosition >= (textWidth / 1.5).toInt())
                xPosition++
                delay(10)
                // scrollX is a view property, so it is written on the main thread.
                withContext(Dispatchers.Main) { scrollX = xPosition }

                if (done && generation == cycleGeneration) {
                    animationDone = true
                    startVerticalOutTransaction()
                }
            }
        }
    }

    private val runnableSlideOut =
        Runnable {
            animateSlideOut()
        }

    private fun animateSlideOut() {
        val generation = cycleGeneration
        val animator = ValueAnimator.ofFloat(0f, -slideDistance)
        val view = textView
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            if (generation == cycleGeneration) view?.translationY = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (generation == cycleGeneration) {
                    // Parks the text below the view so the slide-in starts from there, not from
                    // its old spot above.
                    view?.translationY = slideDistance
                    endVerticalTransaction()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = animationDuration
        animator.start()
    }

    private suspend fun startVerticalOutTransaction() {
        if (text.isNotEmpty()) {
            val generation = cycleGeneration
            delay(1000)
            // The animator is started on the main thread because callers run this from
            // Default-dispatcher coroutines.
            withContext(Dispatchers.Main) { if (generation == cycleGeneration) runnableSlideOut.run() }
        }
    }

    fun endVerticalTransaction() {
        scrollX = 0
        val generation = cycleGeneration
        CoroutineScope(Dispatchers.Main).launch {
            if (generation != cycleGeneration) return@launch
            getNextMessageText().also { nextText ->
                if (nextText.isNotEmpty()) {
                    // text is stored in upper case, but the TextView gets the raw name.
                    // measureText then measures that raw name before replacing it with
                    // text.uppercase().
                    text = nextText.uppercase()
                    textView?.text = nextText
                    measureText()
                    runnableSlideIn.run()
                }
            }
        }
    }

    private val runnableSlideIn =
        Runnable {
            animateSlideIn()
        }

    private fun animateSlideIn() {
        val generation = cycleGeneration
        val animator = ValueAnimator.ofFloat(slideDistance, 0f)
        val view = textView
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            if (generation == cycleGeneration) view?.translationY = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Finishing the slide-in starts the next round, and updateDisplay moves
                // currentLinkIndex onto the link just shown.
                if (generation == cycleGeneration) updateDisplay()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = animationDuration
        animator.start()
    }

    private fun measureText() {
        repeatWidth = 0
        textWidth = textView?.paint?.measureText("${textView?.text}")?.toInt() ?: 0
        // Both widths are converted with pxToDp before comparing, so overflowing is true only when
        // the text is wider than the view.
        overflowing = textWidth.pxToDp() > measuredWidth.pxToDp()

        // Pad the text until the view is at least as wide as the measured text
        while (repeatWidth < textWidth) {
            // Each pass wraps the text in a leading space and a trailing ideographic space until
            // the measured width reaches textWidth.
            textView?.text = (" ${textView?.text}\u3000").uppercase()
            repeatWidth = textView?.paint?.measureText("${textView?.text}")?.toInt() ?: 0
        }
        textView?.width = repeatWidth
        // Only the width from the padding is kept, and the visible text goes back to the plain
        // upper-case value.
        textView?.text = text.uppercase()
        textView?.height = textHeight
    }

    companion object
}
