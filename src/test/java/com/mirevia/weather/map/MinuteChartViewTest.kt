/*
 * Renders MinuteChartView at 720×300 with native graphics and checks its pixels. draw lays out the
 * view, sets the data, idles the main looper and then paints over white. lineTops maps each column
 * to its topmost bluish pixel. One test expects rising input to draw a rising line, the other
 * expects only axes for empty data.
 */
package com.mirevia.weather.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MinuteChartViewTest {

    private fun draw(values: List<Double>): Bitmap {
        val view = MinuteChartView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.measure(
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 720, 300)
        view.setData(values)
        // Idling the main looper for one second lets work that setData posted, such as an
        // animation, finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bitmap = Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    //每列最上方的蓝色像素，即折线的位置
    private fun lineTops(bitmap: Bitmap): List<Int> = (0 until bitmap.width).mapNotNull { x ->
        (0 until bitmap.height).firstOrNull { y ->
            val c = bitmap.getPixel(x, y)
            // A pixel counts as line only when blue exceeds red by more than 40, so white, gray
            // and black never match.
            Color.blue(c) - Color.red(c) > 40
        }
    }

    @Test
    fun risingRainDrawsRisingLine() {
        val tops = lineTops(draw(List(120) { it / 119.0 }))
        assertTrue(tops.size > 500)
        //雨量越大折线越高，不得低于此前的最高点
        var highest = tops.first()
        tops.forEach {
            // Smaller y is higher on screen, so each column may sit at most 3 pixels below the
            // highest point so far.
            assertTrue("line falls to $it below $highest", it <= highest + 3)
            highest = minOf(highest, it)
        }
        //最大值1.0到达暴雨顶部
        assertTrue(tops.last() < 30)
    }

    @Test
    fun emptyDataDrawsAxesOnly() {
        val bitmap = draw(emptyList())
        assertEquals(0, lineTops(bitmap).size)
        // Column 360 must cross at least five non-white pixels, so axes are drawn even without
        // data.
        val axis = (0 until 300).count { bitmap.getPixel(360, it) != Color.WHITE }
        assertTrue(axis >= 5)
    }
}
