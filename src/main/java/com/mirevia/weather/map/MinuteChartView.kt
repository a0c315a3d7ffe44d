/*
 * Draws a two-hour precipitation chart. setData maps each value onto four equal-height bands and
 * stores pixel heights, then starts an 800 ms animation. Each animation frame sets scale from 0 to
 * 1 and triggers a redraw. onDraw builds a stroked line and a gradient-filled area from the
 * heights times scale, then draws the grid and the rain-level labels on top. setData reads the
 * view height, so it gives useful heights only after layout.
 */
package com.mirevia.weather.map

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.mirevia.weather.R

class MinuteChartView : View {

    //上下间距
    private val marginTopBottom by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.minute_chart_margin_top_bottom)
    }

    private val axisMarginStart by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.minute_chart_axis_margin_start)
    }

    private val lineMarginStart by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.minute_chart_line_margin_start)
    }

    private val textSize by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.minute_chart_text_size)
    }

    private val textColor by lazy {
        context.resources.getColor(R.color.public_sub_text_color)
    }

    private val gradientStartColor by lazy {
        context.resources.getColor(R.color.amap_chart_line_bg_start)
    }

    private val gradientEndColor by lazy {
        context.resources.getColor(R.color.amap_chart_line_bg_end)
    }

    private val axisColor by lazy {
        context.resources.getColor(R.color.amap_chart_axis_color)
    }

    private val lineColor by lazy {
        context.resources.getColor(R.color.amap_chart_line_color)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePath = Path()
    private val fillPath = Path()
    private var maxHeight = 0f
    private var gradient: LinearGradient? = null

    private var scale: Float = 1f
    private var animator: ValueAnimator? = null

    private var precipitationPoints: List<Float>? = null

    private fun drawAxis(canvas: Canvas?) {
        //坐标轴
        val itemHeight = (height - marginTopBottom * 2) * 1f / 4
        //水平线
        val lineStartX = axisMarginStart.toFloat()
        val lineStopX = width * 1f - axisMarginStart
        // Five lines for i = 0..4 mark the top edge, the three band boundaries and the bottom
        // edge.
        for (i in 0..4) {
            val y = marginTopBottom + i * itemHeight
            linePaint.apply {
                style = Paint.Style.STROKE
                strokeWidth = 1f
                color = axisColor
                shader = null
            }
            // linePaint is shared with onDraw, so style, width, color and shader are all reset
            // before use.
            canvas?.drawLine(lineStartX, y, lineStopX, y, linePaint)
        }

        //坐标轴文本
        textPaint.apply {
            textSize = this@MinuteChartView.textSize.toFloat()
            textAlign = Paint.Align.CENTER
            color = textColor
        }

        // Centers each label in the lineMarginStart strip that lies left of where the plotted line
        // starts.
        val textX = axisMarginStart + lineMarginStart * 1f / 2
        //暴雨
        val textY = marginTopBottom + itemHeight / 2f
        // Labels sit in band order from the top, heaviest rain first. That matches setData, where
        // larger values get taller points.
        canvas?.drawText("暴雨", textX, textY, textPaint)

        //大雨
        val textYBigRain = textY + itemHeight
        canvas?.drawText("大雨", textX, textYBigRain, textPaint)

        //中雨
        val textYMiddleRain = textY + itemHeight * 2
        canvas?.drawText("中雨", textX, textYMiddleRain, textPaint)

        //小雨
        val textYSmallRain = textY + itemHeight * 3
        canvas?.drawText("小雨", textX, textYSmallRain, textPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!precipitationPoints.isNullOrEmpty()) {
            val bottomY = height - marginTopBottom * 1f
            // Built once on the first draw that has data, using the maxHeight known then, and
            // reused on later draws.
            if (gradient == null) {
                gradient = LinearGradient(
                    0f,
                    maxHeight,
                    0f,
                    bottomY,
                    intArrayOf(gradientStartColor, gradientEndColor),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            //数量
            val count = 120
            linePath.reset()
            fillPath.reset()
            // Splits the plot width into 120 slots. For example, width 1000, axisMarginStart 20
            // and lineMarginStart 60 give (1000-40-60)/120 = 7.5 px per point.
            val itemWidth = (width - axisMarginStart * 2 - lineMarginStart) * 1f / count
            precipitationPoints?.forEachIndexed { index, pointHeight ->
                val x = axisMarginStart + lineMarginStart + index * itemWidth
                // Heights are measured up from the baseline and multiplied by the animated scale,
                // so the curve rises from flat to full height.
                val y = bottomY - pointHeight * scale
                // The fill outline starts at the baseline under the first point. It drops back to
                // the baseline at the last point and closes there, making a solid area under the
                // line.
                if (index == 0) {
                    //第一个点
                    linePath.moveTo(x, y)
                    fillPath.moveTo(x, bottomY)
                    fillPath.lineTo(x, y)
                } else if (index in 1 until precipitationPoints!!.size - 1) {
                    //中间点
                    linePath.lineTo(x, y)
                    fillPath.lineTo(x, y)
                } else {
                    //最后一个点
                    linePath.lineTo(x, y)
                    fillPath.lineTo(x, y)
                    fillPath.lineTo(x, bottomY)
                    fillPath.close()
                }
            }
            // The shader is cleared so the stroke uses the plain line color, not the gradient left
            // by the previous fill.
            linePaint.apply {
                color = lineColor
                strokeWidth = 3f
                style = Paint.Style.STROKE
                shader = null
            }
            canvas.drawPath(linePath, linePaint)

            linePaint.apply {
                style = Paint.Style.FILL
                shader = gradient
            }
            // The gradient set as shader colors this fill instead of lineColor.
            canvas.drawPath(fillPath, linePaint)
        }

        //绘制坐标轴
        drawAxis(canvas)
    }

    /**
     * 0.031 - 0.25  1
     * 0.25 - 0.35   2
     * 0.35 - 0.48   3
     * 0.48 -        4
     */
    fun setData(precipitation2h: List<Double>) {
        // An empty list is ignored, and the previous points stay on screen.
        if (precipitation2h.isNotEmpty()) {
            val itemHeight = (height - marginTopBottom * 2) * 1f / 4
            precipitationPoints = precipitation2h.map {
                // Piecewise-linear map from value to height. With itemHeight 100, 0.30 falls in
                // the second band and gives 100 + 0.05*100/0.1 = 150. The value 1.0 gives 300 +
                // 0.52*100/0.52 = 400, the full chart height. Values at or below 0.031 get a 2 px
                // stub.
                val pointHeight = when {
                    it <= 0.031 -> {
                        //0-1
                        0.02f * itemHeight
                    }
                    it in 0.031..0.25 -> {
                        //1
                        itemHeight * (it.toFloat() - 0.031f) / 0.219f
                    }
                    it in 0.25..0.35 -> {
                        //2
                        (itemHeight + (it.toFloat() - 0.25f) * itemHeight / 0.1f)
                    }
                    it in 0.35..0.48 -> {
                        //3
                        2 * itemHeight + (it.toFloat() - 0.35f) * itemHeight / 0.13f
                    }
                    else -> {
                        // 4
                        3 * itemHeight + (it.toFloat() - 0.48f) * itemHeight / 0.52f
                    }
                }
                // maxHeight is never reset, so across calls it only grows.
                if (pointHeight > maxHeight) {
                    maxHeight = pointHeight
                }
                pointHeight
            }


            if (precipitationPoints?.isEmpty() == true) {
                postDelayed({ startAnimation() }, 300)
            } else {
                startAnimation()
            }
        }
    }

    /**
     * 0-1
     */
    private fun startAnimation() {
        // A single animator is created and then reused, so each setData call replays the rise from
        // 0 to 1.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 800
                interpolator = LinearInterpolator()
                addUpdateListener {
                    // Each frame stores the current fraction and requests a redraw that uses it.
                    scale = it.animatedValue as Float
                    invalidate()
                }
            }
        } else {
            animator?.setFloatValues(0f, 1f)
        }
        animator?.start()
    }
}
