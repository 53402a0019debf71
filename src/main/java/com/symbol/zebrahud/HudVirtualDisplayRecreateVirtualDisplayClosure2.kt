/*
 * Represents HudVirtualDisplay.imageReader as a bound mutable property reference. get and set
 * access the singleton's field directly, and the name, owner and getter signature describe that
 * field for reflection.
 */
package com.symbol.zebrahud

import android.media.ImageReader
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Property reference to HudVirtualDisplay.imageReader
internal class HudVirtualDisplayRecreateVirtualDisplayClosure2(receiver: HudVirtualDisplay) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return HudVirtualDisplay.imageReader
    }

    /**
     * The cast fails for null or for anything that is not an ImageReader.
     */
    override fun set(value: Any?) {
        HudVirtualDisplay.imageReader = value as ImageReader
    }

    override val name: String
        get() = "imageReader"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HudVirtualDisplay::class.java)
    }

    override fun getSignature(): String {
        return "getImageReader()Landroid/media/ImageReader;"
    }
}
