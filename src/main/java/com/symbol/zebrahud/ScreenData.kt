/*
 * Turns a screen layout parsed from JSON into guideline-based placement data. A Widget gives its
 * rectangle as top-left position plus size, or as a center point plus size. init() converts each
 * visible widget's four edges into indexes in a shared, deduplicated guideline list. It records
 * each widget with those indexes in listWidgets. init() must run after parsing to fill both
 * transient lists.
 */
package com.symbol.zebrahud

class ScreenData {
    enum class Pos {
        X,
        Y,
        W,
        H
    }
    data class Widget(
        val visible: Boolean = true,
        val sort: Int = 0,
        val type: WidgetType = WidgetType.TEXT,
        val position: IntArray = intArrayOf(0, 0, 0, 0),
        val positionPoint: IntArray = intArrayOf(0, 0, 0, 0),
        val data: String = "",
        val lines: Int = 0,
        val color: String = "white",
        val colorBack: String = "",
        val gravity: GravityType = GravityType.CENTER,
        val bold: Boolean = false,
        val imageScale: ImageScale = ImageScale.FIT_CENTER,
    )
    /**
     * fraction is derived from percent unless passed explicitly, e.g. percent 25 gives 0.25.
     */
    data class Guideline(
        val percent: Int = 0,
        val vertical: Boolean = true,
        val fraction: Float = percent.toFloat()/100,
    )

    /**
     * Each gindex points into listGuidelines, or is -1 when that edge lies at or beyond 0 or 100.
     */
    data class WidgetParsed(
        val widget: Widget,
        val gindexLeft: Int,
        val gindexRight: Int,
        val gindexTop: Int,
        val gindexBottom: Int,
    )

    var frameColor: String? = null
    var showFrame: Boolean? = null
    private val widgets: List<Widget> = listOf()
    /**
     * Transient fields are skipped by Gson, so these lists are built only by init().
     */
    @Transient val listGuidelines: MutableList<Guideline> = mutableListOf()
    @Transient val listWidgets: MutableList<WidgetParsed> = mutableListOf()

    /**
     * Edges equal to one another share one guideline, e.g. two widgets both ending at 50
     * vertically get the same index; 0 or 100 yields -1.
     */
    private fun addGuideline(percent: Int, vertical: Boolean): Int {
        if (percent > 0 && percent < 100) {
            listGuidelines.forEachIndexed { index, g ->
                if (g.percent == percent && g.vertical == vertical)
                    return index
            }
            listGuidelines.add(Guideline(percent, vertical))
            return listGuidelines.size - 1
        }
        return -1
    }
    fun init(data: ScreenData?) {
        // Frame settings fall back to those of data only when this screen's JSON left them unset.
        if (showFrame == null) showFrame = data?.showFrame ?: false
        if (frameColor == null) frameColor = data?.frameColor ?: ""

        if (widgets.isNullOrEmpty()) return

        // Widgets are processed in ascending sort order, which fixes the order of listWidgets and
        // of newly added guidelines.
        widgets.sortedBy{w -> w.sort}.forEach{w ->
            if (w.visible) {
                // A non-zero positionPoint means the widget is given as a center point plus size
                val usePoint = w.positionPoint[Pos.X.ordinal] + w.positionPoint[Pos.Y.ordinal] + w.positionPoint[Pos.W.ordinal] + w.positionPoint[Pos.H.ordinal] > 0
                // Example: positionPoint (50, 50, 20, 10) gives left 40, right 60, top 45, bottom
                // 55; position (10, 20, 30, 40) gives left 10, right 40, top 20, bottom 60.
                val left = if (usePoint) w.positionPoint[Pos.X.ordinal] - w.positionPoint[Pos.W.ordinal] / 2 else w.position[Pos.X.ordinal]
                val right = (if (usePoint) w.positionPoint[Pos.X.ordinal] else w.position[Pos.X.ordinal]) + (if (usePoint) w.positionPoint[Pos.W.ordinal] / 2 else w.position[Pos.W.ordinal])
                val top = if (usePoint) w.positionPoint[Pos.Y.ordinal] - w.positionPoint[Pos.H.ordinal] / 2 else w.position[Pos.Y.ordinal]
                val bottom = (if (usePoint) w.positionPoint[Pos.Y.ordinal] else w.position[Pos.Y.ordinal]) + (if (usePoint) w.positionPoint[Pos.H.ordinal] / 2 else w.position[Pos.H.ordinal])

                // A widget whose edges all sum to zero is dropped.
                if (left + right + top + bottom > 0) {
                    listWidgets.add(WidgetParsed(w,
                            addGuideline(left, true),
                            addGuideline(right, true),
                            addGuideline(top, false),
                            addGuideline(bottom, false)
                    ))
                }
            }
        }
    }
}
