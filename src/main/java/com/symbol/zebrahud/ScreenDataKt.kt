/*
 * Parses layout JSON with Gson, then runs init() with the fallback screen; returns null when
 * parsing throws.
 */
@file:JvmName("ScreenDataKt")

package com.symbol.zebrahud

import com.google.gson.Gson

const val GUIDELINE_MATCH_PARENT = -1

fun createScreenData(json: String, data: ScreenData?): ScreenData? {
    val screenData: ScreenData = try {
        Gson().fromJson(json, ScreenData::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
    screenData.init(data)
    return screenData
}
