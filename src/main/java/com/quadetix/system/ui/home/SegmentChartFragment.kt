/*
 * Draws a line chart of numeric strings passed in through newInstance, marking each point's circle
 * by whether its magnitude reaches a limit. newInstance stores the list and limit in the arguments
 * bundle, and onCreate reads them back into datas and limit. initView then configures the chart
 * and calls setData, so both fields must be filled before the view is built. The y-axis range and
 * the entries are both derived from datas, and a string that does not parse as a number makes
 * toFloat throw.
 */
package com.quadetix.system.ui.home

import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.SizeUtils
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.quadetix.system.R
import com.quadetix.system.base.SimpleFragment
import com.quadetix.system.utils.TextUtil
import kotlinx.android.synthetic.main.fragment_segment_chart.*
import kotlin.math.abs

/**
 * Bundle keys shared by newInstance and onCreate; changing one side alone leaves datas empty or
 * limit at 0.0.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "limit"

/**
 * A simple [Fragment] subclass.
 * Use the [SegmentChartFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SegmentChartFragment : SimpleFragment() {

    private var datas: ArrayList<String> = ArrayList()
    /**
     * Stays 0.0 when no limit argument is given, and then every point counts as at or beyond the
     * limit and is drawn red.
     */
    private var limit: Double = 0.0

    override fun initView() {
        super.initView()

        initChart()


    }

    override fun initData() {
        super.initData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_segment_chart
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing list leaves datas as the empty list instead of null.
            it.getStringArrayList(ARG_PARAM1)?.let { it1 -> datas = it1 }
            limit = it.getDouble(ARG_PARAM2)
        }
    }

    private fun initChart() {
        with(chart) {
            description.isEnabled = false
            setTouchEnabled(true)

            dragDecelerationFrictionCoef = 0.9f

            // enable dragging, disable scaling
            isDragEnabled = true
            setScaleEnabled(false)
            setDrawGridBackground(false)
            isHighlightPerDragEnabled = true

            setPinchZoom(true)

            animateX(1500)
            legend.isEnabled = false
            setDrawBorders(false)

            with(xAxis) {
                textSize = 13f
                position = XAxis.XAxisPosition.BOTTOM
                textColor = Color.parseColor("#676767")
                setDrawGridLines(true)
                setDrawAxisLine(false)
                labelRotationAngle = -90f

                gridColor = Color.parseColor("#80cdcdcd")
                // value is the entry's x index, so labels count down: with 5 values, index 0 shows
                // 5 and index 4 shows 1, each followed by the suffix.
                setValueFormatter { value, axis ->
                    "${(datas.size - value).toInt()}模"
                }
            }

            axisRight.isEnabled = false
            with(axisLeft) {
                isEnabled = true
                addLimitLine(LimitLine(0f))

                // symmetric range around zero, 2 beyond the largest absolute value
                var max = 0f
                datas.forEach {
                    val value = it.toFloat()
                    val result = abs(value)
                    max = if (result > max) result else max
                }
                // For values "-3.5" and "1.2" the largest magnitude is 3.5, giving a range of -5.5
                // to 5.5; with no values the range is -2 to 2.
                max+=2
                axisMinimum = -max
                axisMaximum = max

                setDrawLabels(false)
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }
        }
        setData()


    }

    private fun setData() {
        val values = ArrayList<Entry>()
        val colors = ArrayList<Int>()
        datas.forEachIndexed { index, s ->
            values.add(Entry(index.toFloat(), s.toFloat()))

        }
        val set1: LineDataSet

        // Forcing one label per value places a label at each index from 0 to size-1.
        chart.xAxis.setLabelCount(datas.size, true)

        // When the chart already holds a dataset, only its entries are swapped and the chart is
        // told to recompute, so the styling from the first pass is kept.
        if (chart.data != null &&
            chart.data.dataSetCount > 0
        ) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values

            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values, "DataSet 1")
            set1.mode = LineDataSet.Mode.LINEAR
            set1.setDrawCircles(true)
            set1.setDrawValues(true)
            set1.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler -> TextUtil.formatNumber(value.toString()) }
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.color = Color.parseColor("#333333")
            set1.lineWidth = SizeUtils.dp2px(1.2f).toFloat()
            set1.circleRadius = 5f
            // points at or beyond the limit are drawn red, the rest black
            values.forEach {
                // With limit 3.0, y = 3 and y = -3.5 are marked and y = 2 is not; colors is filled
                // in entry order, so each circle color lines up with its entry.
                if (it.y>=limit||it.y<=-limit){
                    colors.add(0xffff0000.toInt())
                }else{
                    colors.add(0xff000000.toInt())
                }
            }
            set1.circleColors =  colors
            set1.setDrawCircleHole(false)
            set1.isHighlightEnabled = false
            set1.setDrawHorizontalHighlightIndicator(false)

            // create a data object with the datasets
            val data = LineData(set1)
            data.setValueTextColor(Color.GRAY)
            data.setValueTextSize(9f)

            chart.data = data
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(data: ArrayList<String>, limit: Double) =
                SegmentChartFragment().apply {
                    arguments = Bundle().apply {
                        putStringArrayList(ARG_PARAM1, data)
                        putDouble(ARG_PARAM2, limit)
                    }
                }
    }
}
